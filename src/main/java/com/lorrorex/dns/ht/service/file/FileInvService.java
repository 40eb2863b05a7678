/*
 * Offline shortage (inv) service. Four methods pass their arguments unchanged to a FileInvDao over
 * the output folder: listing by wsid, saving, last record per item and quantity per item.
 * Confirmation and every stocktake (tack) method throw the UnsupportedOperationException built by
 * notOffline, whose message names the interface method, so those screens work only online. saveInv
 * calls insert alone, without the delete that FileDstService.saveDst runs first.
 */
package com.lorrorex.dns.ht.service.file;

import com.lorrorex.dns.ht.dao.file.FileInvDao;
import com.lorrorex.dns.ht.entity.DayStockTackInfo;
import com.lorrorex.dns.ht.entity.Inv;
import com.lorrorex.dns.ht.entity.InvInput;
import com.lorrorex.dns.ht.entity.InvQuery;
import com.lorrorex.dns.ht.service.InvService;

import java.util.List;

/**
 * 离线缺货接口:数据保存在上传目录的ht_inv.txt。
 * 调用方按DAO的参数顺序传参(第一个参数为wsid),此处按位置转交FileInvDao。
 */
public class FileInvService extends FileServiceSupport implements InvService {

	public FileInvService(String customCode, String storeCode, String wsid) {
		super(customCode, storeCode, wsid);
	}

	/**
	 * Built per call, so each operation sees the output folder as it is at that moment, recreated
	 * by makeDir if it was removed.
	 */
	FileInvDao dao() {
		return new FileInvDao(getOutputDir(), "ht_inv.txt");
	}

	@Override
	public List<Inv> findInv(String wsid) throws Exception {
		return dao().findInv(wsid);
	}

	@Override
	public void confirm(String wsid, String Loginid) throws Exception {
		throw notOffline("InvService.confirm");
	}

	@Override
	public void saveInv(Inv inv) throws Exception {
		// Insert only: nothing here removes an earlier record for the same item first.
		dao().insert(inv);
	}

	@Override
	public Inv findLastInv(String wsid, String itemCode) throws Exception {
		return dao().findLastInv(wsid, itemCode);
	}

	@Override
	public String findInvQty(String wsid, String itemCode) throws Exception {
		// The quantity is returned as the String the DAO gives, with no parsing or conversion in
		// this layer.
		return dao().findInvQty(wsid, itemCode);
	}

	@Override
	public InvInput findTackData(String status, String tackDate, String storeCode, String hjCode,
			String floor, String isDayTack, String customCode, String barCode) throws Exception {
		// Throws rather than returning null, so callers get an exception whose message carries
		// InvService.findTackData instead of an empty result.
		throw notOffline("InvService.findTackData");
	}

	@Override
	public String getTackDate() throws Exception {
		throw notOffline("InvService.getTackDate");
	}

	@Override
	public String getTackMaxSeqNo(String tackDate, String storeCode, String hjCode) throws Exception {
		throw notOffline("InvService.getTackMaxSeqNo");
	}

	@Override
	public void insertTackData(String tackDate, String storeCode, String hjCode, String floor,
			String seqNo, String deptCode, String itemCode, String barCode, String tackQty,
			String userCode, String status, String monitor, String isDayTack, String importDate) throws Exception {
		throw notOffline("InvService.insertTackData");
	}

	@Override
	public void deleteTackData(String storeCode, String tackDate, String itemCode, String hjCode,
			String floor, String status) throws Exception {
		throw notOffline("InvService.deleteTackData");
	}

	@Override
	public void updateTackData(String tackQty, String userCode, String monitor, String storeCode,
			String tackDate, String itemCode, String hjCode, String floor, String seqNo, String isDayTack) throws Exception {
		throw notOffline("InvService.updateTackData");
	}

	@Override
	public List<InvQuery> findTackList(String tackDate, String storeCode, String itemCode, String isDayTack) throws Exception {
		throw notOffline("InvService.findTackList");
	}

	@Override
	public DayStockTackInfo GetStockTackAll(String status, String tackDate, String storeCode, String shelfCode,
			String shelfLevel, String isDayTack, String customCode, String barCode) throws Exception {
		throw notOffline("InvService.GetStockTackAll");
	}
}
