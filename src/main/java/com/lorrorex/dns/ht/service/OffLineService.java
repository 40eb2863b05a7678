/*
 * Declares offline lookups that each take a store code string and return that store's user, bar
 * info, item or inventory records, any of which may throw Exception.
 */
package com.lorrorex.dns.ht.service;

import com.lorrorex.dns.ht.entity.BarInfo;
import com.lorrorex.dns.ht.entity.Inv;
import com.lorrorex.dns.ht.entity.ItemGM;
import com.lorrorex.dns.ht.entity.User;

import java.util.List;

/**
 *
 * @Title: OffLineService.java
 * @Package com.lorrorex.dns.ht.service
 * @Description: 所有离线接口
 *
 */
public interface OffLineService {
	/**
	 * 查询账号信息
	 * @param storeno 门店代码
	 * @throws Exception
	 */
	public User UserLoadUnLine(final String storeno)throws Exception;
	/**
	 * Returns one BarInfo per store code rather than a list.
	 */
	public BarInfo BarLoadUnLine(String storeno) throws Exception;
	public ItemGM ItemLoadUnLine(String storeno) throws Exception;
	/**
	 * The only lookup here that returns a list, holding the store's Inv records.
	 */
	public List<Inv> InvLoadUnLine(String storeno) throws Exception;
	
}
