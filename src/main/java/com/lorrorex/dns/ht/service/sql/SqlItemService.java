/*
 * Serves the item, barcode and sales look-ups of ItemService by forwarding each call to a DAO
 * built from the given Database. Each result is returned unchanged and each exception rises as
 * thrown. The DAO is the only state held.
 */
package com.lorrorex.dns.ht.service.sql;

import com.lorrorex.dns.ht.dao.sql.SqlItemDao;
import com.lorrorex.dns.ht.entity.Bar;
import com.lorrorex.dns.ht.entity.BarInfo;
import com.lorrorex.dns.ht.entity.Item;
import com.lorrorex.dns.ht.entity.ItemExt;
import com.lorrorex.dns.ht.entity.ItemGM;
import com.lorrorex.dns.ht.service.ItemService;
import com.lorrorex.rpc.sql.Database;

import java.util.List;
import java.util.Map;

/**
 * Hands every call on to SqlItemDao. Arguments keep the DAO's order, which is the order the
 * screens and TestObject pass them in (customCode first).
 */
public class SqlItemService implements ItemService {

	SqlItemDao itemDao;

	public SqlItemService(Database database) {
		itemDao = new SqlItemDao(database);
	}

	@Override
	public List<BarInfo> findBarInfo() throws Exception {
		return itemDao.findBarInfo();
	}

	@Override
	public Bar findBar(String customCode, String barCode) throws Exception {
		return itemDao.findBar(customCode, barCode);
	}

	/**
	 * Looks the item up by item code (TestObject passes customCode, storeCode, itemCode).
	 */
	@Override
	public ItemGM findItem(String customCode, String storeCode, String itemCode) throws Exception {
		// This is the only method here whose DAO method has a different name: it reaches
		// findByItemCode, not a findItem.
		return itemDao.findByItemCode(customCode, storeCode, itemCode);
	}

	@Override
	public ItemExt GetItemAllInfo(String CustomCode, String StoreCode, String CurrentDate, String BarCode) throws Exception {
		return itemDao.GetItemAllInfo(CustomCode, StoreCode, CurrentDate, BarCode);
	}

	/**
	 * Takes the same four arguments as GetItemAllInfo. The only difference at this layer is that
	 * it runs the DAO's GetItemAllInfo2.
	 */
	@Override
	public ItemExt GetItemAllInfo2(String CustomCode, String StoreCode, String CurrentDate, String BarCode) throws Exception {
		return itemDao.GetItemAllInfo2(CustomCode, StoreCode, CurrentDate, BarCode);
	}

	/**
	 * VendCode sits between DeptCode and ItemCode. GetItemPromSale and GetItemRQty take the same
	 * list without it.
	 */
	@Override
	public ItemExt GetItemQty(String CustomCode, String StoreCode, String CurrentDate, String DeptCode,
			String VendCode, String ItemCode) throws Exception {
		return itemDao.GetItemQty(CustomCode, StoreCode, CurrentDate, DeptCode, VendCode, ItemCode);
	}

	@Override
	public ItemExt GetItemPromSale(String CustomCode, String StoreCode, String CurrentDate, String DeptCode,
			String ItemCode) throws Exception {
		return itemDao.GetItemPromSale(CustomCode, StoreCode, CurrentDate, DeptCode, ItemCode);
	}

	@Override
	public ItemExt GetItemRQty(String CustomCode, String StoreCode, String CurrentDate, String DeptCode,
			String ItemCode) throws Exception {
		return itemDao.GetItemRQty(CustomCode, StoreCode, CurrentDate, DeptCode, ItemCode);
	}

	/**
	 * StartDate and EndDate come last, and rows come back as string maps.
	 */
	@Override
	public List<Map<String, String>> GetSaleDayList(String CustomCode, String StoreCode, String DeptCode,
			String ItemCode, String StartDate, String EndDate) throws Exception {
		return itemDao.GetSaleDayList(CustomCode, StoreCode, DeptCode, ItemCode, StartDate, EndDate);
	}

	@Override
	public Item findItemByCode(String customCode, String itemCode) throws Exception {
		return itemDao.findItemByCode(customCode, itemCode);
	}
}
