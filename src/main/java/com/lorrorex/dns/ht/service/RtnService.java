package com.lorrorex.dns.ht.service;

import com.lorrorex.dns.ht.entity.Rtn;

/**
 *
* @Title: RtnService.java
* @Package com.lorrorex.dns.ht.service
 */
public interface RtnService {
	/**
	 * 
	 * @param wsid
	 * @return
	 */
	public Rtn findRtn(final String wsid,String itemCode)throws Exception;
	/**
	 *
	 * @param wsid
	 */
	public void confirm(final String wsid,String username)throws Exception;
	
	
	
	
	/**
	 * 
	 * @param rtn
	 * @throws Exception
	 */
	public void saveRtn(final Rtn rtn) throws Exception;
}
