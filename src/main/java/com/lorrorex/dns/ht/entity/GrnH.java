package com.lorrorex.dns.ht.entity;

public class GrnH {
	public String GrnNo;//,   String 14 单号 
	public String GrnDate;//,   datetime  单据日期
	public String CustomCode;//   String 10 客户
	public String VendCode;//   String 14 供应商
	public String VendName;//  ,   String 100 供应商名称
	public String StoreCode;//   String 14 门店编号
	public String RcvNo;//检收单号
	public String DeliverNo;// ,  String 20 送货单号
	public String ItemCount;//   decimal  商品品项
	public String Qty;//   decimal  箱数
	public String PreQty;//   decimal  总件数
	public String DeptCode;//   String 5 作业班次
	public String DeptName;//  ,   String 50 作业说明
	public String BillStatus;//  ,   String 50 开立/封单/过账/冲销
	
		
}
