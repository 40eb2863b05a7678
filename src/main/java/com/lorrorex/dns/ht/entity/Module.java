package com.lorrorex.dns.ht.entity;

public class Module {
	public String moduleCode;//   String 3 模块编号
	public String moduleName;//  ,   String 34 模块名称
	public String isleaf;
	public String moduleLevel;//  ,   String 4 等级
	public String moduleActivity;//   String 3
	public String openMode;//,   String 20 开模式
	public String openParameter;// ,   String 10 开参数
	public Module(){
		
	}
	public void reset(){
		moduleCode = "";//   String 4 模块编号
		moduleName = "";//  ,   String 34 模块名称
		isleaf = "";
		moduleLevel = "";//  ,   String 4 等级
		moduleActivity = "";//   String 3
		openMode = "";//,   String 20 开模式
		openParameter = "";// ,   String 10 开参数
	}
}
