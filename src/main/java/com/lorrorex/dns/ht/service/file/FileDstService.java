/*
 * Offline transfer (dst) service. Plan lookups go to a FileDstPlanDao over the input folder, and
 * record reads and writes go to a FileDstDao over the output folder. Each DAO is built fresh for
 * every call from the store's directories. findDstGap, confirm and genPackageNo throw
 * UnsupportedOperationException naming the method, so callers must avoid or catch them offline.
 */
package com.lorrorex.dns.ht.service.file;

import com.lorrorex.dns.ht.dao.file.FileDstDao;
import com.lorrorex.dns.ht.dao.file.FileDstPlanDao;
import com.lorrorex.dns.ht.entity.Dst;
import com.lorrorex.dns.ht.entity.DstPlan;
import com.lorrorex.dns.ht.service.DstService;

import java.util.List;

/**
 * 离线调货接口:调货计划读取下载目录的ht_dstplan.txt,调货数据保存在上传目录的ht_dst.txt。
 * 调用方按DAO的参数顺序传参(findDstByItem的第一个参数为wsid,findDstPlan为storeCode, dstNo, itemCode),
 * 此处按位置转交。
 */
public class FileDstService extends FileServiceSupport implements DstService {

	public FileDstService(String customCode, String storeCode, String wsid) {
		super(customCode, storeCode, wsid);
	}

	/**
	 * A new DAO is made for each call. makeDir recreates the output folder if it is absent, so no
	 * state carries over between calls.
	 */
	FileDstDao dstDao() {
		return new FileDstDao(getOutputDir(), "ht_dst.txt");
	}

	FileDstPlanDao planDao() {
		return new FileDstPlanDao(getInputDir(), "ht_dstplan.txt");
	}

	@Override
	public List<Dst> findDstGap(String dstNo) throws Exception {
		throw notOffline("DstService.findDstGap");
	}

	@Override
	public void confirm(String wsid, String userCode, String dstNo) throws Exception {
		throw notOffline("DstService.confirm");
	}

	@Override
	public DstPlan findDstPlan(String storeCode, String dstNo, String itemCode) throws Exception {
		return planDao().findDstPlan(storeCode, dstNo, itemCode);
	}

	@Override
	public void saveDst(Dst dst) throws Exception {
		// Both steps use the same DAO instance. delete runs before insert, so anything delete
		// matches for this record is removed before the new copy is written, not after it.
		FileDstDao dao = dstDao();
		dao.delete(dst);
		dao.insert(dst);
	}

	@Override
	public List<Dst> findDstByPackage(String wsid, String dstNo, String packageNo) throws Exception {
		return dstDao().findDstByPackage(wsid, dstNo, packageNo);
	}

	@Override
	public Dst findDstByItem(String wsid, String dstNo, String itemCode) throws Exception {
		return dstDao().findDstByItem(wsid, dstNo, itemCode);
	}

	@Override
	public List<DstPlan> findDstPlan() throws Exception {
		return planDao().findDstPlan();
	}

	@Override
	public List<String> genPackageNo(String count) throws Exception {
		throw notOffline("DstService.genPackageNo");
	}
}
