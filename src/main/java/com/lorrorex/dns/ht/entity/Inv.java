package com.lorrorex.dns.ht.entity;

public class Inv {
	public String wsid;//   String 13  仓库，主机名 
	public String deptCode;//   String 5  部门代号 
	public String itemCode;//   String 14  货号 
	public String barCode;//   String 100  条码  
	public String qty;//   Qty1,  decimal  数量 
	public String monitor;//   String 10  监盘人 
	public String tackDate;//   date  盘点日期 
	public String shelfCode;//   String 5  区号 
	public String shelfLevel;//   String 5  货位 
	public String userCode;//   String 10  人员编号 
	public String dateTime;//   date   
	public String isDayTack;//   decimal  是否日常盘点 
	public String inDate;//   datetime  入库日期/生产日期 
	public String itemName;//  ,   String 50  商品名称 
	public String rfNo;//   String 20  所属零售机 
	public String yieldDate;//   datetime  技术保质期 
	public String locCode;//   code  货位 
}
