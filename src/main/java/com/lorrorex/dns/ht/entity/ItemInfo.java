/*
 * Serializable record of one item's codes, prices, stock levels and flags, with every field a
 * String filled in by callers.
 */
package com.lorrorex.dns.ht.entity;

import java.io.Serializable;

public class ItemInfo implements Serializable {
	/**
	 * An explicit id stops Java from deriving one from the class shape, so adding or removing
	 * fields does not by itself reject older serialized data.
	 */
	private static final long serialVersionUID = 1L;
	public String ItemCode; // 14 goods number
	public String ItemName; // 100 goods name
	public String RPrice; // decimal Logistics distribution price
	public String NewSalePrice;
	public String OldSalePrice;
	public String LastPrice;
	public String StockQty;
	public String OnWayQty;
	public String LastGrnDate;
	public String PackSize;
	public String OddFlag;
	public String SPFlag;
	public String StoreCode;
	public String SuppType;
	public String UnitCode;
	public String MinMpoQty;
	public String MQty;
	public String BarCode;
	public String DeptCode;
	public String MinRebate;
	public String Unknown;
}
