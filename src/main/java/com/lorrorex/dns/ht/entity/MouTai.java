package com.lorrorex.dns.ht.entity;

import java.io.Serializable;

public class MouTai implements Serializable{
	private static final long serialVersionUID = 1L;
	public String SeqNo;//   String 14 序号 
	public String InTime;//   datetime  导入时间 
	public String RcvNo;//......,   String 14 出入库单号 
	public String GrnNo;//   String 14 订单号/领货单号 
	public String ItemCode;//  ,   String 14 商品代号 
	public String StoreCode;//   String 14 门店编号 
	public String BoxCode;
}
