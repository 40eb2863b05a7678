package com.lorrorex.dns.ht.service;

import com.lorrorex.dns.ht.entity.PrnInfo;

/**
 *
 * @Title: PrnService.java
 * @Package com.lorrorex.dns.ht.service
 * @Description: 打印接口
 *
 */
public interface PrnService {

	/**
	 * 
	 * @param prnInfo:PRNINFO
	 * @throws Exception
	 */
	public void savePrn(PrnInfo prnInfo) throws Exception;
}
