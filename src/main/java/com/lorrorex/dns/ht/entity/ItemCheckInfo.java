/*
 * Groups a company, item and department with ordered and checked quantities as strings.
 */
package com.lorrorex.dns.ht.entity;

public class ItemCheckInfo {
	public Company company;
	public Item item;
	public String ItemName;//商品名称
	public String Qty;//订货数量 
	public String CheckQty;// 验收数量
	public String BarCode;
	public String PackSize;
	public Dept dept;
}
