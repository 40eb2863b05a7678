package com.lorrorex.dns.ht.entity;

import java.io.Serializable;

public class InvInput  implements Serializable{//盘点录入
	private static final long serialVersionUID = 1L;
	public String SeqNo;//   String 14 盘点文号 
	public String BarCode;//   String 100 条码 
	public String ItemCode;//   String 14 货号 
	public String VendCode;//   String 14 供应商 
	public String DeptCode;//   String 5 部门代号 
	public String TackDate;//   date  盘点日期 
	public String TackTime;//   date  盘点时间 
	public String StopTime;//   datetime  冻结日期 
	public String Status;//   String 1 订单状态 
	public String UserCode;//   String 10 使用者代号 
	public String ImportDate;//   date  导入日期 
	public String IsDayTack;//   String 1 是否为日常盘点 
	public String TackQty;//   decimal  盘点数量 
	public String Monitor;//  ,    String 50 监盘人 
	public String ItemName;//   String 100 商品名称 
	public String Capacity;//  ,    String 30 规格 
	public String PackSize;//   String 50 箱入数 
	public String DangerFlag;//  ,    String 10 危险品标志 
	public String ShelfLife;//   String 10 保质期 
	public String HJCode;//   String 10 货架 
	public String Specific;//  ,    String 50 特征描述 
	public String InKeep;//   String 10 养护期 
	public String CustomCode;//   String 10 客户 
	public String Floor;//   String 10 楼层 
	public String RPrice;//   BigDecimal  物流配送价 
	public String DeptName;//  ,   String 50 部门名称
		
}
