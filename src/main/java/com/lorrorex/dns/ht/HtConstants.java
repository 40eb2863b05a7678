/*
 * Shared constants for the app. They cover the preferences file name used for Config, field
 * lengths for codes, names, quantities, dates and prices, and short string codes for business
 * types and for the RCVH_BK options. DATE_TIME_LEN of 19 and DATE_LEN of 10 match the text
 * produced by HtActivity.now and currDate2.
 */
package com.lorrorex.dns.ht;

public class HtConstants {
	/**
	 * HtApplication passes this to Config.load and Config.save as the SharedPreferences file name.
	 * Changing it makes the app start again from load's defaults.
	 */
	public static final String CONFIG_KEY = "com.lorrorex.dns.ht.HtApplication";
	
	/**
	 * 使用用户编号长度
	 */
	public static final int USER_CODE_LEN = 6;
	
	/**
	 * 使用用户姓名长度
	 */
	public static final int USER_NAME_LEN = 10;
	
	/**
	 * 使用用户的密码长度
	 */
	public static final int USER_PWD_LEN = 32;
	
	/**
	 * 收货单号长度
	 */
	public static final int RCV_NO_LEN = 20;
	
	/**
	 * 部门编号长度
	 */
	public static final int DEPT_CODE_LEN = 3;
	
	/**
	 * 单据类型长度
	 */
	public static final int BILL_TYPE_LEN = 1;
	
	/**
	 * 储位编号长度
	 */
	public static final int LOC_CODE_LEN = 10;
	
	/**
	 * 商品编号长度
	 */
	public static final int ITEM_CODE_LEN = 13;
	
	/**
	 * 条形码长度
	 */
	public static final int BAR_CODE_LEN = 13;
	
	/**
	 * 商品名称长度
	 */
	public static final int ITEM_NAME_LEN = 40;
	
	/**
	 * 商品规格长度
	 */
	public static final int ITEM_CAP_LEN = 20;
	
	/**
	 * 包装尺寸长度
	 */
	public static final int PACK_SIZE_LEN = 3;
	
	/**
	 * 订货单位长度
	 */
	public static final int ORDER_UNIT_LEN = 10;
	
	/**
	 * 库存单位长度
	 */
	public static final int STOCK_UNIT_LEN = 10;
	
	/**
	 * 库存数量长度
	 */
	public static final int STOCK_QTY_LEN = 10;
	
	/**
	 * 数量长度
	 */
	public static final int QTY_LEN = 10;
	
	/**
	 * 日期时间长度
	 */
	public static final int DATE_TIME_LEN = 19;
	
	/**
	 * 日期长度
	 */
	public static final int DATE_LEN = 10;
	
	/**
	 * 供应商编号长度
	 */
	public static final int VEND_CODE_LEN = 12;
	
	/**
	 * 供应商名称长度
	 */
	public static final int VEND_NAME_LEN = 40;
	
	/**
	 * 商品售价长度
	 */
	public static final int	ITEM_PRICE_LEN = 10;
	
	/**
	 * 周均销售长度
	 */
	public static final int	WEEK_SALE_LEN = 10;
	
	/**
	 * 储位条码长度
	 */
	public static final int	STORAGE_NO_LEN = 20;

	/***
	 * 单据类型-本地采购
	 */
	public static final String BUSI_TYPE_INV = "inv";

	/***
	 * 单据类型-直流
	 */
	public static final String BUSI_TYPE_DST = "dst";

	/***
	 * 单据类型-定期订单
	 */
	public static final String BUSI_TYPE_ORD = "ord";

	/***
	 * 单据类型-要货单
	 */
	public static final String BUSI_TYPE_RCV = "rcv";

	/***
	 * 单据类型-退货
	 */
	public static final String BUSI_TYPE_RTN = "rtn";

	/***
	 * 当前急直送做为账款
	 */
	public static final String RCVH_BK_CURR = "0";

	/***
	 * CBLZ
	 */
	public static final String RCVH_BK_CBLZ = "1";

	/***
	 * 直拨
	 */
	public static final String RCVH_BK_DELI = "2";
	
	/***
	 * MD
	 */
	public static final String RCVH_BK_PRES = "3";

}
