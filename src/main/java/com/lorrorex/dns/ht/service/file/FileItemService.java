/*
 * Offline item service. Only findItem works; it reads the downloaded item master through
 * FileOffLineDao, the same DAO and file that FileOffLineService.ItemLoadUnLine uses. The bar
 * lookups throw UnsupportedOperationException from notOffline, as do the extended item info,
 * quantity, promotion and sales-day queries, and findItemByCode. Screens that use them need online
 * mode or must catch the exception.
 */
package com.lorrorex.dns.ht.service.file;

import com.lorrorex.dns.ht.dao.file.FileOffLineDao;
import com.lorrorex.dns.ht.entity.Bar;
import com.lorrorex.dns.ht.entity.BarInfo;
import com.lorrorex.dns.ht.entity.Item;
import com.lorrorex.dns.ht.entity.ItemExt;
import com.lorrorex.dns.ht.entity.ItemGM;
import com.lorrorex.dns.ht.service.ItemService;

import java.util.List;
import java.util.Map;

/**
 * 离线商品接口:商品读取下载目录的ht_iteminfo.txt(TransferActivity下载,112字节记录,
 * 由FileOffLineDao读取),其余方法离线模式不提供
 */
public class FileItemService extends FileServiceSupport implements ItemService {

	public FileItemService(String customCode, String storeCode, String wsid) {
		super(customCode, storeCode, wsid);
	}

	@Override
	public List<BarInfo> findBarInfo() throws Exception {
		// There is no bar-code file here, and the exception message carries this method's name so
		// the failing call can be traced.
		throw notOffline("ItemService.findBarInfo");
	}

	@Override
	public Bar findBar(String customCode, String barCode) throws Exception {
		throw notOffline("ItemService.findBar");
	}

	/**
	 * 调用方按(customCode, storeCode, itemCode)传参,第三个参数为商品编码
	 */
	@Override
	public ItemGM findItem(String customCode, String storeCode, String itemCode) throws Exception {
		// customCode and storeCode are not passed on. The input folder path is already built from
		// the customCode and storeCode given to the constructor, so the lookup needs only the item
		// code.
		FileOffLineDao dao = new FileOffLineDao(getInputDir(), "ht_iteminfo.txt");
		return dao.findItem(itemCode);
	}

	@Override
	public ItemExt GetItemAllInfo(String customCode, String storeCode, String currentDate, String barCode) throws Exception {
		throw notOffline("ItemService.GetItemAllInfo");
	}

	@Override
	public ItemExt GetItemAllInfo2(String customCode, String storeCode, String currentDate, String barCode) throws Exception {
		throw notOffline("ItemService.GetItemAllInfo2");
	}

	@Override
	public ItemExt GetItemQty(String customCode, String storeCode, String currentDate, String deptCode, String vendCode,
			String itemCode) throws Exception {
		throw notOffline("ItemService.GetItemQty");
	}

	@Override
	public ItemExt GetItemPromSale(String customCode, String storeCode, String currentDate, String deptCode, String itemCode) throws Exception {
		throw notOffline("ItemService.GetItemPromSale");
	}

	@Override
	public ItemExt GetItemRQty(String customCode, String storeCode, String currentDate, String deptCode, String itemCode) throws Exception {
		throw notOffline("ItemService.GetItemRQty");
	}

	@Override
	public List<Map<String, String>> GetSaleDayList(String customCode, String storeCode, String deptCode, String itemCode,
			String startDate, String endDate) throws Exception {
		throw notOffline("ItemService.GetSaleDayList");
	}

	@Override
	public Item findItemByCode(String customCode, String itemCode) throws Exception {
		// Even the single-item lookup by code throws here. findItem is the method in this class
		// that reads the offline item file.
		throw notOffline("ItemService.findItemByCode");
	}
}
