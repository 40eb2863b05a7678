package com.lorrorex.dns.ht.entity;

public class PrnInfo {
	public String customCode;//,   String 10 客户 
	public String deptCode;//,   String 5 部门代号 
	public String itemCode;//,   String 14 货号 
	public String barCode;//   String 100 条码 
	public String qty;//   decimal( 12 , 0 ) 数量 
	public String storeCode;//   String 14 门店代号 
	public String userCode;//,   String 10 使用者代号 
	public String dateTime;//    date 
	public String wsid;//    String 13 机器名 
	
	
	public String normPrice;//   decimal  物流配送价 
	public String promPrice;//   decimal  促销价
	public void reset(){
		this.customCode = "";//,   String 10 客户 
		this.storeCode = "";//   String 14 门店代号 
		this.deptCode = "";//,   String 5 部门代号 
		this.itemCode = "";//,   String 14 货号 
		this.barCode = "";//   String 100 条码 
		this.qty = "";//   decimal( 12 , 0 ) 数量 
		this.userCode = "";//,   String 10 使用者代号 
		this.dateTime = "";//    date 
		this.normPrice = "";//   decimal  物流配送价 
		this.promPrice = "";//   decimal  促销价
	}
}
