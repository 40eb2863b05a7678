package com.lorrorex.dns.ht.entity;

public class RcvExe {
	public String SeqNo;//   String 14 序号 
	public String RcvComID;//   String 14 单号 
	public String RcvNo;//   String 14 检收单号 
	public String InputSource;//   String 14 资料来源 
	public String InDate;// datetime  日期时间(入库的日期时间) 
	public String ExeTime;// datetime  执行时间 
	public String ItemCode;// String 14 品号 
	public String BarCode;// String 100 条码  
	public String LotNo;// String 14 批号 
	public String YieldDate;// datetime  保质期/有效日期 
	public String Executor;// String 30 执行人员 
	public String ContainerCode;// String 118 容器编码：托盘、板车 
	public String LocName;// String 10 储位(货位)  
	public String DeptCode;// String 5 部门代号 
	public String Qty;// decimal  数量 
	public String OperType;// String 1 操作类型(入库/入库取消) 
	public String Pcs;// decimal  箱数 
	public String Odd;// decimal  尾数 
	public String PackSize;// String 14 规格  
	public String AdjustQty;// decimal  调整数量 
	public String Duration;// 固定资产耗时 
	public String Capacity;// 规格
}
