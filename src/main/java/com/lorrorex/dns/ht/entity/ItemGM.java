package com.lorrorex.dns.ht.entity;

public class ItemGM {
	public String deptCode;//   String 5 用户部门，作业部门 
	public String deptname;
	public String itemCode;//   String 14 货号 
	public String barCode;//    String 100 条码 
	public String itemName;//  ,   String 100 商品名称
	public String itemCap;//  ,  String 100 规格 
	public String orderUnit;//   String 5 进货单位     WIMC01001.Unit10
	public String stockUnit;//   String 5 库存单位     PORFTB010.StockUnit
	public String packSize;//   String 10 箱入数（便于进货单位和库存单位的变换）    
	public String storageNo;//   String 14 货架/储位号    
	public String price;//   decimal  商品售价     
	public String stockQty;//    String 50 货架面上（未销售）的库存量     
	public String weekSale;//   decimal  一周销售量，日销售量乘以7 ,CONVERT(varchar(12), o.RQty)
	public String normPrice;//   decimal  正常售价  
	public String promPrice;//   decimal  促销售价  
	public String onWayQty;//    String 20 在轨道上（未销售）的库存量 
	public String shelfLife;//    String 18 保质期 
	public String normPurPrice;
	public ItemGM(){
		
	}
	public boolean isValid(){
		return this.itemCode!=null && !this.itemCode.isEmpty();
	}
	public void reset(){
		this.deptCode = "";//    String 5 用户部门，作业部门 
		this.itemCode = "";//   String 14 货号 
		this.barCode = "";//    String 100 条码 
		this.itemName = "";//  ,   String 100 商品名称 
		this.itemCap = "";//  , String 100 规格 
		this.orderUnit = "";//   String 5 进货单位 
		this.stockUnit = "";//   String 5 库存单位 
		this.packSize = "";//   String 10 箱入数 
		this.storageNo = "";//   String 14 货架/储位号 
		this.price = "";//   decimal  商品售价 
		this.stockQty = "";//   String 50 货架面上（未销售）的库存量 
		this.weekSale = "";//   decimal  一周销售量，日销售量乘以7 
		this.normPrice = "";
		this.promPrice = "";
		this.onWayQty = "";
		this.shelfLife = "";
		this.normPurPrice = "";
	}
	public String getUnitPack(){
		String sUnitPack = this.orderUnit;
		if(this.stockUnit!=null && !this.stockUnit.isEmpty()){
			sUnitPack += "-" + this.stockUnit;	
		}
		if(this.packSize!=null && !this.packSize.isEmpty()){
			sUnitPack += "-" + this.packSize;
		}
		return sUnitPack;
	}
	public String getItemCodeEx(){
		return this.itemCode;
	}
}
