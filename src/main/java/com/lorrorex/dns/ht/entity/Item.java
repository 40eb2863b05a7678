package com.lorrorex.dns.ht.entity;

public class Item {//商品
	public String ItemCode;//WIMC01001 商品代号
	public String ItemName;//WIMC01001 商品名称 
	public String ShortName;//PORF01001 ShortName 简拼 
	public String CustomCode;//WIMB01001 客户代号
	public String BarCode;//WIMC01002.BarCode 商品条码
	public String RPrice;//WIMC01002 定价
	public String Origin;//WIMC01001 产地
	public String DeptCode;//WIMB01003 部门代号
	public String DeptName;//  关联 
	public String VendCode;//PORF01001.VendCode 供应商代号，	PORFTB012.VendCode 供应商代号
	public String PackSize;//PORFTB010.PackSize 箱入数 
	public String Capacity;//WIMC01001 规格
	public String StockUnit;//WIMC01001 库存单位 
	public String OrderUnit;//WIMC01001 进货单位 PORF01001.UnitCode 订货单位 
	public String InKeepDays;//RFPmMST.InKeepDays 养护期
	public String ShelfLifeDays;//RFPmMST.ShelfLifeDays 保质期
	public String StopTime;//RFPML.StopTime 手工/中央开关单日期
	public String StopTime2;// 业务提供的开关单日期
	public String DeliveryDay;//配送时间
	public String ItemType;//NowOrderRF.ItemType 0 非生鲜商品
	public String DangerFlag;//ZV14_WIMC01024 危险品
	public String Grade;//WIMC01001 档次
	public String Specific;//特征描述
						
}
