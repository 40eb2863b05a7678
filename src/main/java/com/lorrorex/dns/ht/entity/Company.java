package com.lorrorex.dns.ht.entity;

public class Company {
	public String CustomCode;// CustomCode,   String 10 客户 
	public String VendCode;//   String 14 供应商 
	public String VendName;//  ,   String 100 供应商名称
	public String DeliveryDay;// 订货周期
}
