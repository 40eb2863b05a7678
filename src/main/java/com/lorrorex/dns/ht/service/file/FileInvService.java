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

	FileInvDao dao() {
		return new FileInvDao(getOutputDir(), "ht_inv.txt");
	}

	@Override
	public List<Inv> findInv(String invNo) throws Exception {
		return dao().findInv(invNo);
	}

	@Override
	public void confirm(String invNo, String Loginid) throws Exception {
		throw notOffline("InvService.confirm");
	}

	@Override
	public void saveInv(Inv svo) throws Exception {
		dao().insert(svo);
	}

	@Override
	public Inv findLastInv(String invNo, String Loginid) throws Exception {
		return dao().findLastInv(invNo, Loginid);
	}

	@Override
	public String findInvQty(String ordNo, String Loginid) throws Exception {
		return dao().findInvQty(ordNo, Loginid);
	}

	@Override
	public InvInput findTackData(String invNo, String itemNo, String packageNo, String stockType,
			String storeCode, String operId, String calcNo, String tackType) throws Exception {
		throw notOffline("InvService.findTackData");
	}

	@Override
	public String getTackDate() throws Exception {
		throw notOffline("InvService.getTackDate");
	}

	@Override
	public String getTackMaxSeqNo(String invNo, String itemNo, String packageNo) throws Exception {
		throw notOffline("InvService.getTackMaxSeqNo");
	}

	@Override
	public void insertTackData(String bizType, String stockType, String tackDate, String itemNo,
			String seqNo, String packageNo, String tackQty, String calcNo, String operId,
			String strFlag, String invNo, String invBatchNo, String reason, String username) throws Exception {
		throw notOffline("InvService.insertTackData");
	}

	@Override
	public void deleteTackData(String bizType, String stockType, String tackDate, String itemNo,
			String seqNo, String username) throws Exception {
		throw notOffline("InvService.deleteTackData");
	}

	@Override
	public void updateTackData(String bizType, String stockType, String tackDate, String itemNo,
			String operId, String seqNo, String strFlag, String tackQty, String reason, String username) throws Exception {
		throw notOffline("InvService.updateTackData");
	}

	@Override
	public List<InvQuery> findTackList(String tackDate, String oderBy, String username, String itemNo) throws Exception {
		throw notOffline("InvService.findTackList");
	}

	@Override
	public DayStockTackInfo GetStockTackAll(String hjNo, String status, String itemNo, String rfType,
			String rfStoreNo, String loginId, String memo_2, String memo_3) throws Exception {
		throw notOffline("InvService.GetStockTackAll");
	}
}
