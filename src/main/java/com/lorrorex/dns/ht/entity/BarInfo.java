package com.lorrorex.dns.ht.entity;

public class BarInfo {
	public String itemCode;//PORF01001.ItemCode 商品代号
	public String barCode;//PORF01001.BarCode 商品条码
	public String deptCode;//PORF01001.DeptCode 商品部类
	public String promPrice;//PORF01001.PromPrice 促销价
	public String normPrice;//PORF01001.RPrice 正常售价 
}
