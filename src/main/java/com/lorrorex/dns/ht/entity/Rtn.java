package com.lorrorex.dns.ht.entity;

public class Rtn {
	public String deptCode;//   String 5 部门代号 
	public String itemCode;//   String 14 货号 
	public String barCode;//   String 100 条码 
	public String qty;//   Qty1,  decimal  数量  
	public String userCode;//   String 10 使用者 
	public String dateTime;//    date 时间 
	public String wsid;//    String 13 工号 
	

}
