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
	public List<Inv> findInv(final String invNo)throws Exception;
	
	
	/**
	 * 
	 * @param invNo
	 * @throws Exception
	 */
	public void confirm(final String invNo,String Loginid) throws Exception;
	
	
	
	/**
	 * 
	 * @param svo
	 * @throws Exception
	 */
	public void saveInv(final Inv svo) throws Exception;
	
	/**
	 * 
	 * @param invNo
	 * @return
	 * @throws Exception
	 */
	public Inv findLastInv(final String invNo,String Loginid) throws Exception;
	
	/**
	 * 
	 * @param ordNo
	 * @return
	 * @throws Exception
	 */
	public String findInvQty(final String ordNo,String Loginid) throws Exception;

	/**
	 * 
	 * @param invNo
	 * @return
	 * @throws Exception
	 */
	public InvInput findTackData(String invNo,String itemNo,String packageNo
			,String stockType,String storeCode,String operId,String calcNo,String tackType) throws Exception;

	/**
	 * 获取结帐时间
	 * @return
	 * @throws Exception
	 */
	public String getTackDate()throws Exception;

	/**
	 * 获取前同一品号的最大序列号
	 * @param invNo
	 * @param itemNo
	 * @param packageNo
	 * @return
	 * @throws Exception
	 */
	public String getTackMaxSeqNo(String invNo, String itemNo,
			String packageNo) throws Exception;
	/**
	 * 添加盘点信息
	 * @param bizType
	 * @param stockType
	 * @param tackDate
	 * @param itemNo
	 * @param seqNo
	 * @param packageNo
	 * @param tackQty
	 * @param calcNo
	 * @param operId
	 * @param strFlag
	 * @param invNo
	 * @param invBatchNo
	 * @param reason
	 * @param username
	 * @throws Exception
	 */
	public void insertTackData(String bizType, String stockType,String tackDate, String itemNo, String seqNo,
			String packageNo, String tackQty, String calcNo, String operId,
			String strFlag, String invNo, String invBatchNo, String reason,String username) throws Exception;
	
	/**
	 * 删除记录
	 * @param bizType
	 * @param stockType
	 * @param tackDate
	 * @param itemNo
	 * @param seqNo
	 * @param username
	 * @throws Exception
	 */
	public void deleteTackData(String bizType, String stockType,
			String tackDate, String itemNo, String seqNo,String username) throws Exception;
	/**
	 * 
	 * @param bizType
	 * @param stockType
	 * @param tackDate
	 * @param itemNo
	 * @param operId
	 * @param seqNo
	 * @param strFlag
	 * @param tackQty
	 * @param reason
	 * @param username
	 * @throws Exception
	 */
	public void updateTackData(String bizType, String stockType,
			String tackDate, String itemNo, String operId,String seqNo,String strFlag,String tackQty,String reason,String username) throws Exception;
	
	/**
	 * 
	 * @param tackDate
	 * @param oderBy
	 * @return
	 * @throws Exception
	 */
	public List<InvQuery> findTackList(String tackDate, String oderBy,String username,String itemNo) throws Exception;
	
	/**
	 * 
	 * @param hjNo
	 * @param status
	 * @param itemNo
	 * @return
	 * @throws Exception
	 */
	public DayStockTackInfo GetStockTackAll(String hjNo, String status,String itemNo,String rfType,String rfStoreNo,String loginId,String memo_2,String memo_3) throws Exception;
}
