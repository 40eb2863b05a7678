package com.lorrorex.dns.ht.entity;

public class Registry {//基础信息表 系统注册表 SysRegistry
	public String RegKey;//   String 50 注册码
	public String ValueName;//  ,   String 50 变量名
	public String RegValue;//   String 50 变量值
	public String ValueParm;//   String 50 变量参数

}
