package com.lorrorex.dns.ht.entity;

public class DayStockTackInfo {//查询日常盘点
	public DayStockTack tack;
	public Dept dept;//WIMB01003.Department 部门代号
	public Item item;//WIMC01001在PORF01001中无
}
