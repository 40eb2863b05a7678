package com.lorrorex.dns.ht.entity;

public class RcvComD {
	public String RcvComID;//   String 14 单号 
	public String RcvNo;//   String 14 检收单号 
	public String ContainerCode;//   String 118 容器编码：托盘、板车 
	public String ItemNum;//   decimal  入库个数 
	public String RealQty;//   decimal (实际验到箱数数量) 
	public String AllItemNum;//   decimal  总托装个数 
	public String Pcs;//   decimal  总托装箱数  
	public String Qty;//   decimal 理论数量（订单数量 
	public String Odd;//   decimal  尾数数量  
	public String PackSize;//   String 14 规格  
}
