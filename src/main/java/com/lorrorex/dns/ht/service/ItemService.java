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
	 * @param customCode
	 * @param barCode
	 * @return
	 * @throws Exception
	 */
	public Bar findBar(final String customCode,final String barCode) throws Exception;
	/**
	 * 
	 * @param customCode
	 * @param storeCode
	 * @param itemCode
	 * @return
	 * @throws Exception
	 */
	public ItemGM findItem(final String customCode, final String storeCode,final String itemCode) throws Exception;
	
	/**
	 * 通用型查询，有些执行操作并不需要操作表
	 * 此处是商品详尽信息的提取，filter是其中的过滤条件,例：filter为LastDate
	 * @param customCode
	 * @param storeCode
	 * @param currentDate
	 * @param barCode
	 * @return
	 * @throws Exception
	 */
	public	ItemExt			GetItemAllInfo	(String customCode,String storeCode, String currentDate, String barCode) throws Exception;
	/**
	 * Has the same parameter list and return type as GetItemAllInfo, so calling one in place of
	 * the other compiles without error.
	 */
	public	ItemExt			GetItemAllInfo2	(String customCode,String storeCode, String currentDate,String barCode) throws Exception;
	/**
	 * Takes the department, vendor and item codes after the store and date; all arguments are
	 * strings, so their order must be kept.
	 */
	public	ItemExt			GetItemQty		(String customCode,String storeCode, String currentDate, String deptCode,String vendCode,String itemCode) throws Exception;
	/**
	 * Unlike its neighbours it has no barCode parameter; the store and date are followed directly
	 * by the department and item codes.
	 */
	public	ItemExt			GetItemPromSale	(String customCode,String storeCode,String currentDate, String deptCode,String itemCode) throws Exception;
	public	ItemExt			GetItemRQty		(String customCode, String storeCode, String currentDate, String deptCode,String itemCode) throws Exception;
	/**
	 * Returns a list of string maps rather than ItemExt; endDate is the last argument.
	 */
	public	List<Map<String,String>>	GetSaleDayList	(String customCode,String storeCode,String deptCode,String itemCode,String startDate,String endDate) throws Exception;
	
	/**
	 * 商品查询：商品编码
	 * @param customCode
	 * @return
	 */
	public Item findItemByCode(final String customCode,String itemCode) throws Exception;
}
