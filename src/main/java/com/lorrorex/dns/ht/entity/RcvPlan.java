package com.lorrorex.dns.ht.entity;

import java.io.Serializable;

public class RcvPlan implements Serializable {//检收总表 
	private static final long serialVersionUID = 1L;
	public String rcvNo;//   String 14 检收单号 
	public String billType;//   String 4 单据类型 
	public String vendCode;//   String 14 供应商 
	public String vendName;//   String 50 供应商名称 
	public String itemCode;//   String 14 品号 
	public String barCode;//    String 100 条码 
	public String qty;//   decimal  单据数量 
	
	public RcvPlan(){
	}
	public void reset(){
		rcvNo = "";//   String 10 盘点单号 
		billType = "";//   String 2 单据类型(01采购入库,11调拨入库) 
		vendCode = "";//   String 8 供应商代码(调入门店) 
		vendName = "";//  ,   String 40 供应商名称(调拨门店) 
		itemCode = "";//,   String 13 品号 
		barCode = "";//    String 100 条码 
		qty = "";//,   decimal  单据数量 
	}
}
