package com.lorrorex.dns.ht.entity;

import java.io.Serializable;

public class PoH  implements Serializable{//采购表 PKPO002
	private static final long serialVersionUID = 1L;
	public String CustomCode;//,   String 10  客户 
	public String PoNo;//,   String 14  采购单号 
	public String DeptCode;//,   String 5  部门 
	public String DeptName;//  ,   String 50  部门名称 
	public String VendCode;//,   String 14  供应商 
	public String VendName;//,   String 50  供应商 
	public String QtyCount;//,   Qty1,   decimal  单据总箱数 
	public String ItemCount;//,   Qty1,   decimal  单据总品项 
	public String SumQty;//,   Qty1,   decimal  总验数量 
	public String SumCheckQty;//   decimal  SumCheckQty 
	public String BillStatus;//    String 10  单据状态 
	public String BillDate;//    date  单据日期 
}
