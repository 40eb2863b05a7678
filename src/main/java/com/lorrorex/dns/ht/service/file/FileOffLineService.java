/*
 * Offline loader for user, bar-code, item and stock-take records. The three master lookups read
 * files in the input folder, while the stock-take list reads a per-device file from the output
 * folder. Each method builds a fresh FileOffLineDao over the file it needs and passes its single
 * argument on, whatever that argument means for the lookup.
 */
package com.lorrorex.dns.ht.service.file;

import com.lorrorex.dns.ht.dao.file.FileOffLineDao;
import com.lorrorex.dns.ht.entity.BarInfo;
import com.lorrorex.dns.ht.entity.Inv;
import com.lorrorex.dns.ht.entity.ItemGM;
import com.lorrorex.dns.ht.entity.User;
import com.lorrorex.dns.ht.service.OffLineService;

import java.util.List;

/**
 * 离线接口:用户、条码、商品读取下载目录的ht_userinfo.txt、ht_barinfo.txt、ht_iteminfo.txt,
 * 盘点数据读取上传目录的ht_inventory.&lt;rfNo&gt;.txt(UnlineStockTackInputActivity写入,TransferActivity上传)
 */
public class FileOffLineService extends FileServiceSupport implements OffLineService {

	public FileOffLineService(String customCode, String storeCode, String wsid) {
		super(customCode, storeCode, wsid);
	}

	/**
	 * @param storeno 用户代码
	 */
	@Override
	public User UserLoadUnLine(String storeno) throws Exception {
		FileOffLineDao dao = new FileOffLineDao(getInputDir(), "ht_userinfo.txt");
		return dao.findUser(storeno);
	}

	/**
	 * @param storeno 条码
	 */
	@Override
	public BarInfo BarLoadUnLine(String storeno) throws Exception {
		FileOffLineDao dao = new FileOffLineDao(getInputDir(), "ht_barinfo.txt");
		return dao.findBarInfo(storeno);
	}

	/**
	 * @param storeno 商品编码
	 */
	@Override
	public ItemGM ItemLoadUnLine(String storeno) throws Exception {
		FileOffLineDao dao = new FileOffLineDao(getInputDir(), "ht_iteminfo.txt");
		return dao.findItem(storeno);
	}

	/**
	 * @param storeno 盘点器编号(rfNo)
	 */
	@Override
	public List<Inv> InvLoadUnLine(String storeno) throws Exception {
		// The file name is built from the argument: rfNo 03 gives ht_inventory.03.txt. The same
		// value is then passed again to findInvList.
		FileOffLineDao dao = new FileOffLineDao(getOutputDir(), "ht_inventory." + storeno + ".txt");
		return dao.findInvList(storeno);
	}
}
