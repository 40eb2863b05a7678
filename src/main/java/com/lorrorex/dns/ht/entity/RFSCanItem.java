package com.lorrorex.dns.ht.entity;

public class RFSCanItem {
	public String ItemCode;//   String 14 货号 
	public String DeptCode;//   String 5 部门代号 
	public String StoreCode;//   String 14 门店编号 
	public String BarCode;//    String 100 条码 
	public String HJCode;//   String 10 货架 
	public String Floor;//   String 10 楼层 
	public String LabelFlag;//   String 1 标签打印标志 
	public String SCanFlag;//   String 1 上下架扫描标志 
	public String SalePrice;//   decimal  售价 
	public String PriceFlag;//   String 1 价格改变标志 N,M,P,L,R 
	public String SCanDate;//   date  扫描日期 
	public String SCanPerson;//   String 20 扫描人 
	public String Qty;//   decimal  数量 
}
