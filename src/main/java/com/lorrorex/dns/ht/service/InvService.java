package com.lorrorex.dns.ht.service;

import com.lorrorex.dns.ht.entity.DayStockTackInfo;
import com.lorrorex.dns.ht.entity.Inv;
import com.lorrorex.dns.ht.entity.InvInput;
import com.lorrorex.dns.ht.entity.InvQuery;

import java.util.List;

/**
 *
 * @Title: InvService.java
 * @Package com.lorrorex.dns.ht.service
 * @Description: 缺货业务接口
 *
 */
public interface InvService {
	/**
	 * 获取盘点单号
	 */
	public List<Inv> findInv(final String wsid)throws Exception;
	
	
	/**
	 * 
	 * @param wsid
	 * @throws Exception
	 */
	public void confirm(final String wsid,String Loginid) throws Exception;
	
	
	
	/**
	 * 
	 * @param inv
	 * @throws Exception
	 */
	public void saveInv(final Inv inv) throws Exception;
	
	/**
	 * 
	 * @param wsid
	 * @return
	 * @throws Exception
	 */
	public Inv findLastInv(final String wsid,String itemCode) throws Exception;
	
	/**
	 * 
	 * @param wsid
	 * @return
	 * @throws Exception
	 */
	public String findInvQty(final String wsid,String itemCode) throws Exception;

	/**
	 * 
	 * @param status
	 * @return
	 * @throws Exception
	 */
	public InvInput findTackData(String status,String tackDate,String storeCode
			,String hjCode,String floor,String isDayTack,String customCode,String barCode) throws Exception;

	/**
	 * 获取结帐时间
	 * @return
	 * @throws Exception
	 */
	public String getTackDate()throws Exception;

	/**
	 * 获取前同一品号的最大序列号
	 * @param tackDate
	 * @param storeCode
	 * @param hjCode
	 * @return
	 * @throws Exception
	 */
	public String getTackMaxSeqNo(String tackDate, String storeCode,
			String hjCode) throws Exception;
	/**
	 * 添加盘点信息
	 * @param tackDate
	 * @param storeCode
	 * @param hjCode
	 * @param floor
	 * @param seqNo
	 * @param deptCode
	 * @param itemCode
	 * @param barCode
	 * @param tackQty
	 * @param userCode
	 * @param status
	 * @param monitor
	 * @param isDayTack
	 * @param importDate
	 * @throws Exception
	 */
	public void insertTackData(String tackDate, String storeCode,String hjCode, String floor, String seqNo,
			String deptCode, String itemCode, String barCode, String tackQty,
			String userCode, String status, String monitor, String isDayTack,String importDate) throws Exception;
	
	/**
	 * 删除记录
	 * @param storeCode
	 * @param tackDate
	 * @param itemCode
	 * @param hjCode
	 * @param floor
	 * @param status
	 * @throws Exception
	 */
	public void deleteTackData(String storeCode, String tackDate,
			String itemCode, String hjCode, String floor,String status) throws Exception;
	/**
	 * 
	 * @param tackQty
	 * @param userCode
	 * @param monitor
	 * @param storeCode
	 * @param tackDate
	 * @param itemCode
	 * @param hjCode
	 * @param floor
	 * @param seqNo
	 * @param isDayTack
	 * @throws Exception
	 */
	public void updateTackData(String tackQty, String userCode,
			String monitor, String storeCode, String tackDate,String itemCode,String hjCode,String floor,String seqNo,String isDayTack) throws Exception;
	
	/**
	 * 
	 * @param tackDate
	 * @param storeCode
	 * @return
	 * @throws Exception
	 */
	public List<InvQuery> findTackList(String tackDate, String storeCode,String itemCode,String isDayTack) throws Exception;
	
	/**
	 * 
	 * @param status
	 * @param tackDate
	 * @param storeCode
	 * @return
	 * @throws Exception
	 */
	public DayStockTackInfo GetStockTackAll(String status, String tackDate,String storeCode,String shelfCode,String shelfLevel,String isDayTack,String customCode,String barCode) throws Exception;
}
