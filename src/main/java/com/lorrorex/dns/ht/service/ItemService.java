package com.lorrorex.dns.ht.service;

import com.lorrorex.dns.ht.entity.Bar;
import com.lorrorex.dns.ht.entity.BarInfo;
import com.lorrorex.dns.ht.entity.Item;
import com.lorrorex.dns.ht.entity.ItemExt;
import com.lorrorex.dns.ht.entity.ItemGM;

import java.util.List;
import java.util.Map;

/**
 * 
* @Title: ItemService.java
* @Package com.lorrorex.dns.ht.service
* @Description: 商品业务接口
*
 */
public interface ItemService {
	/**
	 * 
	 * @return
	 * @throws Exception
	 */
	public List<BarInfo> findBarInfo() throws Exception;
	/**
	 * 
	 * @param itemNo
	 * @param branchNo
	 * @return
	 * @throws Exception
	 */
	public Bar findBar(final String itemNo,final String branchNo) throws Exception;
	/**
	 * 
	 * @param itemNo
	 * @param barCode
	 * @param storeCode
	 * @return
	 * @throws Exception
	 */
	public ItemGM findItem(final String itemNo, final String barCode,final String storeCode) throws Exception;
	
	/**
	 * 通用型查询，有些执行操作并不需要操作表
	 * 此处是商品详尽信息的提取，filter是其中的过滤条件,例：filter为LastDate
	 * @param itemNo
	 * @param rcvNo
	 * @param barCode
	 * @param filter
	 * @return
	 * @throws Exception
	 */
	public	ItemExt			GetItemAllInfo	(String itemNo,String rcvNo, String barCode, String filter) throws Exception;
	/**
	 * Has the same parameter list and return type as GetItemAllInfo, so calling one in place of
	 * the other compiles without error.
	 */
	public	ItemExt			GetItemAllInfo2	(String itemNo,String rcvNo, String barCode,String filter) throws Exception;
	/**
	 * Takes three separate filter strings after the item keys; all arguments are strings, so their
	 * order must be kept.
	 */
	public	ItemExt			GetItemQty		(String itemNo,String rcvNo, String barCode, String filter,String filter2,String filter3) throws Exception;
	/**
	 * Unlike its neighbours it has no barCode parameter; itemNo and rcvNo are followed directly by
	 * three filters.
	 */
	public	ItemExt			GetItemPromSale	(String itemNo,String rcvNo,String filter, String filter2,String filter3) throws Exception;
	public	ItemExt			GetItemRQty		(String itemNo, String rcvNo, String barCode, String filter,String UploadDate) throws Exception;
	/**
	 * Returns a list of string maps rather than ItemExt; memoKey is the last argument.
	 */
	public	List<Map<String,String>>	GetSaleDayList	(String itemNo,String rcvNo,String filter,String filter2,String filter3,String memoKey) throws Exception;
	
	/**
	 * 商品查询：商品编码
	 * @param sItemNo
	 * @return
	 */
	public Item findItemByCode(final String sItemNo,String sBranchNo) throws Exception;
}
