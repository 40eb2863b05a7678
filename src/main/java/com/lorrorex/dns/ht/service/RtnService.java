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
	 * @param rtnNo
	 * @return
	 */
	public Rtn findRtn(final String rtnNo,String username)throws Exception;
	/**
	 *
	 * @param rtnNo
	 */
	public void confirm(final String rtnNo,String username)throws Exception;
	
	
	
	
	/**
	 * 
	 * @param svo
	 * @throws Exception
	 */
	public void saveRtn(final Rtn svo) throws Exception;
}
