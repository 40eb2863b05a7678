package com.lorrorex.dns.ht.entity;

import java.io.Serializable;

public class RFPml implements Serializable {//RFPml 货架表
	private static final long serialVersionUID = 1L;
	public String DeptCode;//   String 5 部门编号 
	public String SeqNo;//   String 14 序号 
	public String Flag;//   String 1 标志 
	public String StoreCode;//   String 14 门店编号 
	public String PmlNo;//   String 14 货号 
	public String HJCode;//   String 10 货架 
	public String ItemCode;
	public String BarCode;//   String 100 条码 
	public String ItemName;//  ,   String 50 商品名称 
	public String StockQty;//   decimal  库存量 
	public String OnDate;//   datetime  上架日期/生效日期(从几点开始) 
	public String OnPerson;//   String 20 上架人 
	public String DownDate;//   datetime  下架日期 
	public String DownPerson;//   String 10 下架人 
	public String InTime;//   datetime  导入日期 
	public String LastUpdateDate;//   date  最后更新日期 
	public String LastUpdatePerson;//   String 20 最后更新人 
	public String LastGrnDate;//   date  最后收货日期 
	public String SafeStockQty;//   decimal  安全库存量 
	public String Pml;//   decimal  板量 
	public String MaxShowQty;//   decimal  货架最大陈列量 
	public String AvgSaleQty;//   decimal  日均销量 
	public String CanSaleDays;//   decimal  可销售天数 
	public String Floor;//   String 10  
	public String ShowFlag;//   String 1 标识 1,2,3 
}
