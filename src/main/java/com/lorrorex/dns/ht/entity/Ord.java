package com.lorrorex.dns.ht.entity;

public class Ord {
	public String wsid;//   String 13 仓库，主机名 
	public String deptCode;//   String 5 部门代号 
	public String itemCode;//   String 14 货号 
	public String barCode;//   String 100 条码 
	public String qty;//   Qty1,  decimal  数量 
	public String userCode;
	public String dateTime;
	
	public void reset(){
		wsid = "";//   String 13 仓库，主机名 
		deptCode = "";//   String 5 部门代号 
		itemCode = "";//   String 14 货号 
		barCode = "";//   String 100 条码 
		qty = "";//   Qty1,  decimal  数量
		userCode = "";
		dateTime = "";
	} 
}
