package com.lorrorex.dns.ht.entity;

import java.io.Serializable;

public class RcvComDiff implements Serializable{
	private static final long serialVersionUID = 1L;
	public String RcvNo;//   String 14 单号 
	public String ItemCode;//   String 14 品号 
	public String Qty;//   decimal  单据数量 
	public String RealQty;//   decimal  实际数量 
	public String Reason;//   decimal  差异原因 
	public String Status;//   String 1 状态（Y=确认 N=未确认） 
	public String ItemName;//   String 50  商品名称
	public String StoreCode;//   String 14 门店编号 
}
