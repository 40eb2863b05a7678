package com.lorrorex.dns.ht.entity;

import java.io.Serializable;

public class RFZKMPrint  implements Serializable{//作业表，散价打印 RFZKMPrint
	private static final long serialVersionUID = 1L;
	public String StoreCode;// StoreCode,   String 14  门店代号 
	public String InputDate;// InputDate,    date  录入日期 
	public String InputUser;// InputUser,   String 10  录入人 
	public String BillNo;// BillNo,   String 14  单号 
	public String DeptCode;// DeptCode,   String 5  部门代号 
	public String ItemCode;// ItemCode,   String 14  货号 
	public String BarCode;// BarCode,    String 100  条码 
	public String Discount;// Discount,    decimal  卖场扣率 
	public String Status;// Status,   String 1  标志 
	public String Qty;// Qty,   String 0  数量 
	public String ItemName;// ItemName,   String 100  商品名称 
	public String PrintUser;//   String 10 打印人 
	public String PrintDate;//  ,  date 打印日期 	
}
