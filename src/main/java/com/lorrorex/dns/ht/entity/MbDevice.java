package com.lorrorex.dns.ht.entity;

public class MbDevice {
	
	public String DeviceId;// ,    String 128 设备码 
	public String StoreCode;// ,   String 14 门店编号 
	public String UseFlag;// ,    String 1 是否启用 
}
