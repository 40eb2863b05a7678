/*
 * Plain holder pairing a barcode with its item, unit, customer and four price strings.
 */
package com.lorrorex.dns.ht.entity;

public class Bar {
	public String BarCode;
	public String ItemCode;
	public String UnitCode;
	public String CustomCode;
	public String RPrice;
	public String VIPPrice;
	public String PromPrice;
	public String BonusPrice;
}
