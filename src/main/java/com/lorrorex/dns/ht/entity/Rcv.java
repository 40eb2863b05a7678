package com.lorrorex.dns.ht.entity;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class Rcv {
	public String wsid;//   String 13 仓库，主机名 
	public String rcvNo;//   String 14 订单号 
	public String deptCode;//   String 5 部门代号 
	public String itemCode;//   String 14 货号 
	public String barCode;//    String 100 条码 
	public String qty;//   decimal  数量 
	public String userCode;//   String 10 使用者 
	public String dateTime;//    date  日期/时间 
	
	public String yieldDate;// 有效日期 
	public String inDate;// 入库日期 
	public String itemName;// 商品名称 
	public String itemCap;// 规格 
	public String planQty;// 计划数量 
	public String price;// 单价 
	
	
	public void reset(){
		wsid = "";//   String 13 仓库，主机名 
		rcvNo = "";//   String 14 订单号 
		deptCode = "";//   String 5 部门代号 
		itemCode = "";//   String 14 货号 
		barCode = "";//    String 100 条码 
		qty = "";//   decimal  数量 
		userCode = "";//   String 10 使用者 
		dateTime = "";//   date  日期/时间
		
		this.yieldDate = "";// 有效日期 
		this.inDate = "";// 入库日期 
		this.itemName = "";// 商品名称 
		this.itemCap = "";// 规格 
		this.planQty = "";// 计划数量 
		this.price = "";// 单价
	} 
	public BigDecimal getDiffAmt(){
		BigDecimal diffAmt = null;
		try{
			BigDecimal dPrice = new BigDecimal(this.price);
			BigDecimal dPlanQty = new BigDecimal(this.planQty);
			BigDecimal dQty = new BigDecimal(this.qty);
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
