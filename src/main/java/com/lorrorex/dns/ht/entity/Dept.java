package com.lorrorex.dns.ht.entity;

public class Dept {
	public String CustomCode;//CustomCode,   String 10 客户 
	public String DeptCode;//WIMB01003.Department 部门代号
	public String DeptName;//  ,   String 50 部门名称 
}
