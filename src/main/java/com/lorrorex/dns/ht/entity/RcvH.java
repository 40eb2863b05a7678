package com.lorrorex.dns.ht.entity;

import java.io.Serializable;

public class RcvH  implements Serializable{
	private static final long serialVersionUID = 1L;
	public String RcvComCount;//   decimal  入库总个数 
	public String RcvNo;//   String 14 检收单号 
	public String CustomCode;//   String 14 客户 
	public String GrnNo;//   String 14 订单号 
	public String StoreCode;//   String 14 门店编号 
	public String DeliverNo;//   String 20 送货单号 
	public String BizType;//   String 14 业务类型 
	public String VendCode;//   String 14 供应商 
	public String DeptCode;//   String 5 部门代号 
	public String BizKind;
	public String TotComCount;//   decimal  托装总个数 
	public String Usercode;//   使用者代号 
	public String Remark;//  ,   String 20  备注 
	public String BizSource;//  ,    String 10  业务来源 
	public String Status;// ,    String 1  状态 
	public String isAllComplete;
	public String InputSource;//  ,    String 20  资料来源 
	
}
