package com.lorrorex.dns.ht.entity;

public class Branch {
	public String BranchCode; // WIMB01001.BranchCode 门店代号
	public String BranchName; // 门店名称 
}
