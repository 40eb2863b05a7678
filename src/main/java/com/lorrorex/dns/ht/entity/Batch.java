/*
 * Plain record of one received batch line, with every value, including quantity and dates, held as
 * a String.
 */
package com.lorrorex.dns.ht.entity;

public class Batch {//PORFTB012
	public String Id;
	public String RcvNo;//接收单号,盘点单号或调拨单号
	public String Lot;// ,   String 20 批号 
	public String ShelfLifeDays;
	public String DeptCode;// ,   String 5 区号 
	public String StoreCode;
	public String ItemCode;
	public String BarCode;
	public String ItemName;
	/**
	 * Quantity is text, so callers must parse it before any arithmetic.
	 */
	public String Qty;// 12,3 数量 
	public String InDate;
	public String VendCode;
	public String YieldDate;
	public String Status;
	public String Confirm;
	public String RcvComId;
}
