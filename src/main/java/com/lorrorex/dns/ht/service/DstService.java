package com.lorrorex.dns.ht.service;

import com.lorrorex.dns.ht.entity.Dst;
import com.lorrorex.dns.ht.entity.DstPlan;

import java.util.List;

/**
 * 
* @Title: DstService.java
* @Package com.lorrorex.dns.ht.service
* @Description: 调货业务接口
*
 */
public interface DstService {
	
	/**
	 * 
	 * @param dstNo
	 * @return
	 */
	public List<Dst> findDstGap(final String dstNo) throws Exception;
	
	/**
	 * 
	 * @param wsid
	 * @param userCode
	 * @param dstNo
	 */
	public void confirm(final String wsid,final String userCode,final String dstNo) throws Exception;
		
	/**
	 * 
	 * @param storeCode
	 * @param dstNo
	 * @param itemCode
	 * @return
	 * @throws Exception
	 */
	public DstPlan findDstPlan(final String storeCode,final String dstNo,final String itemCode) throws Exception;
	/**
	 * 
	 * @param dst
	 * @throws Exception
	 */
	public void saveDst(final Dst dst) throws Exception;
	
	/**
	 * 
	 * @param wsid
	 * @return
	 * @throws Exception
	 */
	public List<Dst> findDstByPackage(final String wsid,final String dstNo,final String packageNo) throws Exception;
	
	/**
	 * 
	 * @param wsid
	 * @return
	 * @throws Exception
	 */
	public Dst findDstByItem(final String wsid,final String dstNo,final String itemCode) throws Exception;
	
	/**
	 * 查询调货计划列表
	 */
	public List<DstPlan> findDstPlan() throws Exception;
		
	/**
	 * 
	 * @param count
	 * @return
	 * @throws Exception
	 */
	public List<String> genPackageNo(final String count) throws Exception;
}
