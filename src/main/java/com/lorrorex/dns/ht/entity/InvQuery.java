package com.lorrorex.dns.ht.entity;

import java.io.Serializable;

public class InvQuery implements Serializable {//盘点录入查询条件
	private static final long serialVersionUID = 1L;
	public String Status;
	public String TackDate;
	public String StoreCode;//   String 10 门店编号    
	public String DeptCode;//   String 5 部门代号   
	public String IsDayTack;//   String 1 是否为日常盘点    
	public String Monitor;//    String 50 监盘人    
	public String ItemCode;//   String 14 货号 
	public String HjCode;
	public String TackTime;//   date  盘点时间
	public String UserCode;
	public String SeqNo;//   String 14 盘点文号 
	public String Floor;//   String 10 楼层 
	public String TackQty;//   decimal  盘点数量     
	
}
