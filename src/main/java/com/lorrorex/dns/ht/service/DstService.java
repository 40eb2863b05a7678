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
	 * @param storeCode
	 * @return
	 */
	public List<Dst> findDstGap(final String storeCode) throws Exception;
	
	/**
	 * 
	 * @param dstNo
	 * @param itemNo
	 * @param loginId
	 */
	public void confirm(final String dstNo,final String itemNo,final String loginId) throws Exception;
		
	/**
	 * 
	 * @param dstNo
	 * @param storeCode
	 * @param filter
	 * @return
	 * @throws Exception
	 */
	public DstPlan findDstPlan(final String dstNo,final String storeCode,final String filter) throws Exception;
	/**
	 * 
	 * @param saveDst
	 * @throws Exception
	 */
	public void saveDst(final Dst saveDst) throws Exception;
	
	/**
	 * 
	 * @param strDistrPackageNo
	 * @return
	 * @throws Exception
	 */
	public List<Dst> findDstByPackage(final String strDistrPackageNo,final String strDistrNo,final String filter) throws Exception;
	
	/**
	 * 
	 * @param strDistrPackageNo
	 * @return
	 * @throws Exception
	 */
	public Dst findDstByItem(final String strDistrPackageNo,final String strDistrNo,final String filter) throws Exception;
	
	/**
	 * 查询调货计划列表
	 */
	public List<DstPlan> findDstPlan() throws Exception;
		
	/**
	 * 
	 * @param strDstNo
	 * @return
	 * @throws Exception
	 */
	public List<String> genPackageNo(final String strDstNo) throws Exception;
}
