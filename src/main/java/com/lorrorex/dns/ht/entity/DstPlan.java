package com.lorrorex.dns.ht.entity;

import java.io.Serializable;

public class DstPlan implements Serializable {//调拨预扣 PORF01012
	private static final long serialVersionUID = 1L;
	
	public String storeCode;//   String 10 门店编号
	public String dstDate;//   date  出货单日
	public String qty;//   正生数量,   decimal  可出货量
	public String itemCode;//   String 14 商品代号
	public String dstNo;//   String 10 出货单号
	public String marketCode;//   String 10 卖场代号
	public String marketName;//  ,   String 100 摘要
}
