package com.lorrorex.dns.ht.entity;

public class DayStockTack {//PORFTB019
	public String ImportDate;//   date  导入日期 
	public String SeqNo;//   String 20 序号 
	public String StoreCode;//   String 14 门店编号 
	public String ShelfCode;//   String 5 货架 
	public String ShelfLevel;//   String 5 货层 
	public String DeptCode;//  ,   String 5 区号 
	public String BarCode;//   , String 20 商品条码 
	public String ItemCode;//   String 14 商品代号 
	public String ItemName;//  ,   String 100 商品名称 
	public String TackDate;//   date  盘点日期 
	public String TackQty;//  ,   decimal  盘点数量 
	public String Executor;// 至执行人
	public String Monitor;// ,    String 50 监盘人 
	public String ExeTime;// 至执行时间
	public String IsDayTack;//   String 1 是否为日常盘点 
	public String Status;// ,    String 10 状态 
	
}
