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
	public List<Map<String,String>> GetSaleList(String barCode) throws Exception;
	
	/**
	 * 已售商品明细
	 * @param sBillNo
	 * @return
	 * @throws Exception
	 */
	public List<Map<String,String>> GetSaleListByBillNo(String sBillNo) throws Exception;
	
	/**
	 * 商品贴条价格信息
	 * @param bDate
	 * @param eDate
	 * @return
	 * @throws Exception
	 */
	public List<Map<String,String>> GetPosProm(String bDate,String eDate) throws Exception;
	
	/**
	 * 改价统计
	 * @param dmNo
	 * @return
	 * @throws Exception
	 */
	public List<Map<String,String>> GetPosPromAnaFrm(String dmNo) throws Exception;
	
	/**
	 * 商品维度的改价统计
	 * @param dmNo
	 * @param groupFmCode
	 * @return
	 * @throws Exception
	 */
	public List<Map<String,String>> GetPosPromAnaItem(String dmNo,String groupFmCode) throws Exception;
	
	/**
	 * 降价商品明细
	 * @param bDate
	 * @param eDate
	 * @return
	 * @throws Exception
	 */
	public List<Map<String,String>> GetPosPromType4(String bDate,String eDate) throws Exception;
	
	/**
	 * 贴条头信息
	 */
	public List<Map<String,String>> GetStruPromH(String bDate,String eDate) throws Exception;
	
	/**
	 * 贴条商品信息
	 */
	public List<Map<String,String>> GetStruPromM(String customCode,String struPromNo) throws Exception;
}
