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
	 * @param wsid
	 * @return
	 */
	public Ord findOrd(final String wsid,String itemCode)throws Exception;
	/**
	 *
	 * @param wsid
	 */
	public void confirm(final String wsid,String Loginid)throws Exception;

	
	
	/**
	 * 
	 * @param ord
	 * @throws Exception
	 */
	public void saveOrd(final Ord ord) throws Exception;
}
