package com.lorrorex.dns.ht.entity;

public class ItemExt {//商品扩展信息
	public String DeptCode;//,   String 5  部门代号 
	public String ItemCode;//,   String 14  商品代号 
	public String CustomCode;//,   String 10  客户 
	public String VendCode;//,   String 14  供应商 
	public String VendType;//,    String 1  供应商类型 
	public String RQty;//,   decimal订货批量 
	public String NewPurPrice;//,   decimal  新生效进价 
	public String NormPurPri;//,   decimal  正常进货价 
	public String PromDate;//,    date  促销进货价起算日期 
	public String OldPurPrice;//,   decimal  原进货价
	public String NNormPurPri;//,   decimal  新正常进货价 
	public String StartDate;//,    date 新进货价起始日期 
	public String EndDate;//,    date  新进货价有效期限 
	public String InTime;//,    datetime  最新进货价时间 
	public String AvgSaleQty;//,   decimal  日均销量
	public String StockQty;//,   汇总所有可用的合格库存（含在仓、在途），decimal  合格库存 
	public String OnWayQty;//,   decimal  在途数量
	public String LastGrnDate;//,    date  上一进货日期 
	public String LastSaleDate;//,    date  最近销售日期 
	public String StoreCode;//   String 14 门店编号 
	public String StopDate;//   date  定时开关单截止日期 
	public Item item;
	public Bar bar;
	public Company company;
}
