package com.lorrorex.dns.ht.service;

import java.util.List;
import java.util.Map;

/**
 *
 * @Title: ReportService.java
 * @Package com.lorrorex.dns.ht.service
 * @Description: 报表接口
 *
 */
public interface ReportService {
	
	/**
	 * 已售商品
	 */
	public List<Map<String,String>> GetSaleList(String arrivalNo) throws Exception;
	
	/**
	 * 已售商品明细
	 * @param sBillNo
	 * @return
	 * @throws Exception
	 */
	public List<Map<String,String>> GetSaleListByBillNo(String sBillNo) throws Exception;
	
	/**
	 * 商品贴条价格信息
	 * @param ArrService
	 * @param itemNo 商品号
	 * @return
	 * @throws Exception
	 */
	public List<Map<String,String>> GetPosProm(String ArrService,String itemNo) throws Exception;
	
	/**
	 * 改价统计
	 * @param arrivalGap
	 * @return
	 * @throws Exception
	 */
	public List<Map<String,String>> GetPosPromAnaFrm(String arrivalGap) throws Exception;
	
	/**
	 * 商品维度的改价统计
	 * @param arrivalGap
	 * @param itemNo 商品号
	 * @return
	 * @throws Exception
	 */
	public List<Map<String,String>> GetPosPromAnaItem(String arrivalGap,String itemNo) throws Exception;
	
	/**
	 * 降价商品明细
	 * @param ItemService
	 * @param itemNo 商品号
	 * @return
	 * @throws Exception
	 */
	public List<Map<String,String>> GetPosPromType4(String ItemService,String itemNo) throws Exception;
	
	/**
	 * 贴条头信息
	 */
	public List<Map<String,String>> GetStruPromH(String ArrService,String itemNo) throws Exception;
	
	/**
	 * 贴条商品信息
	 */
	public List<Map<String,String>> GetStruPromM(String ArrService,String itemNo) throws Exception;
}
