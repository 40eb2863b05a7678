package com.lorrorex.dns.ht.entity;

import java.io.Serializable;

public class PoD implements Serializable {
	private static final long serialVersionUID = 1L;
	public String SeqNo;//   String 14 序号 
	public String VendCode;//   String 14 供应商 
	public String ItemCode;//   String 14 商品代号 
	public String BarCode;//   String 100 商品条码 
	public String Qty;//   decimal( 8 ) 订货数量 
	public String DeptCode;//   String 5 作业班次 
	public String StoreCode;//   String 14 门店编号 
	public String Pono;//   String 14 单号 
	public String CheckQty;//   decimal( 8 ) 验收数量 
	public String SourceType;//   String 4 来源系统(C=商场系统)  
	public String OldVendCode;//   String 14 转移前供应商代号  
	public String Operator;//   String 14 使用者代号  
	public String ItemName;//  ,  String 50 商品名称  
	public String CustomCode;//   String 14 客户 
	public String PackSize;//   String 14 箱入数 
	public String SubCode;//   ,  String 20		储位代号 
					
	
}
