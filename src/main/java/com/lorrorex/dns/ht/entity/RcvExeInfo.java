package com.lorrorex.dns.ht.entity;

public class RcvExeInfo {//入库查询执行结果
	public Dept dept;//部门
	public Item item;//商品
	public RcvCom rcvCom;//检收明细
	public RcvExe rcvExe;//执行明细档
}
