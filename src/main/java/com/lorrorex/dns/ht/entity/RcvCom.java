package com.lorrorex.dns.ht.entity;

public class RcvCom {
	public String RcvComID;//   String 14 单号 
	public String RcvNo;//   String 14 检收单号 
	public String ItemCode;//   String 14 品号 
	public String Qty;//   decimal  理论数量 
	public String TotComCount;//   decimal  托装总个数 
	public String RcvComCount;//   decimal  入库总个数 
	public String Status;//   String 1 状态 
	public String PoSeqNo;//   String 14 订单编号 
	public String Pcs;//   decimal  总箱数  
	public String Odd;//   decimal  总尾件数  
	public String PackSize;//   String 14 订单规格  
	public String AdjustQty;//   decimal  调整数量 
	public String RealQty;//   decimal  实际数量 
	public String DeptCode;//   String 5 部门代号 
}
