package com.lorrorex.dns.ht.entity;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class Dst {
	public String wsid;//   String 13 仓库，主机名 
	public String itemCode;//   String 14 货号 
	public String dstNo;//   String 14 调拨单号 
	public String deptCode;//   String 5 部门代号 
	public String barCode;//    String 100 条码 
	public String qty;//   Qty1,   decimal  数量 
	public String userCode;//   String 10  
	public String dateTime;//    date  
	public String packageNo;//   String 14 
	public String itemName;//   String 30 商品名称 
	public String itemCap;//  ,  String 30 规格 
	public String planQty;//   decimal  计划数量(预拨数量,不参与计算) 
	public String price;//   decimal  单价(预拨单价,不参与计算) 
	
	public void reset(){
		wsid = "";//   String 13 仓库，主机名 
		dstNo = "";//   String 14 调拨单号 
		deptCode = "";//   String 5 部门代号 
		itemCode = "";//   String 14 货号 
		barCode = "";//    String 100 条码 
		qty = "";//   Qty1,数量 
		userCode = "";//   String 10 使用者 
		dateTime = "";//   date时间 
		packageNo = "";////   String 14 
		itemName = "";//   String 30 商品名称 
		itemCap = "";//  ,  String 30 规格 
		planQty = "";//   decimal  计划数量(预拨数量,不参与计算) 
		price = "";//   decimal  单价(预拨单价,不参与计算) 
	} 
	public BigDecimal getDiffAmt(){
		BigDecimal diffAmt = null;
		try{
			BigDecimal dPrice = new BigDecimal(price);
			BigDecimal dPlanQty = new BigDecimal(planQty);
			BigDecimal dQty = new BigDecimal(qty);
			BigDecimal dDiffQty = dPlanQty.subtract(dQty);
			diffAmt = dPrice.multiply(dDiffQty).setScale(2, RoundingMode.HALF_UP);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return diffAmt;
	}
}
