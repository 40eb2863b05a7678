package com.lorrorex.dns.ht.service;

import com.lorrorex.dns.ht.entity.Ord;

/**
 *
 * @Title: OrdService.java
 * @Package com.lorrorex.dns.ht.service
 *
 */
public interface OrdService {
	/**
	 *
	 * @param ordNo
	 * @return
	 */
	public Ord findOrd(final String ordNo,String Loginid)throws Exception;
	/**
	 *
	 * @param ordNo
	 */
	public void confirm(final String ordNo,String Loginid)throws Exception;

	
	
	/**
	 * 
	 * @param svo
	 * @throws Exception
	 */
	public void saveOrd(final Ord svo) throws Exception;
}
