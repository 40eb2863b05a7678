package com.lorrorex.dns.ht.entity;

public class PackageRtn {//退货表,PORFTB019
	public String CustomCode;//   String 10 客户 
	public String PackageRtnDate;//   datetime  退货日期 
	public String PackageRtnNo;//   String 14 退货验收单号
	public String Pcs;//   decimal  件数
	public String RtnQty;//   decimal  总数量 
	public String StoreCode;//   String 14 门店编号
	public String VendCode;//   String 14 供应商 
	public String Status;//   String 10 状态（揃货、發货、完成、取消） 
	public String SalesMan;//   String 20 销售员   
	public String ItemCode;//  ,    String 14 商品代号  
	public String PkgFlag;//    String 10 包裹标记 
	public String Keeper;//   String 20 揃货员 
	public String PoNo;//,    String 14 退货单号 
	public String DeptCode;//    String 14 作业班次 
	public String SubCode;//    String 20 储位代号 
			
	
}
