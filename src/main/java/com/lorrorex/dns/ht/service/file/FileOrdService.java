/*
 * Offline order service. findOrd and saveOrd go through a FileOrdDao over the output folder, built
 * anew for each call. confirm throws UnsupportedOperationException, so confirmation is online
 * only.
 */
package com.lorrorex.dns.ht.service.file;

import com.lorrorex.dns.ht.dao.file.FileOrdDao;
import com.lorrorex.dns.ht.entity.Ord;
import com.lorrorex.dns.ht.service.OrdService;

/**
 * 离线订货接口:数据保存在上传目录的ht_ord.txt。
 * 调用方按DAO的参数顺序传参(第一个参数为wsid),此处按位置转交FileOrdDao。
 */
public class FileOrdService extends FileServiceSupport implements OrdService {

	public FileOrdService(String customCode, String storeCode, String wsid) {
		super(customCode, storeCode, wsid);
	}

	FileOrdDao dao() {
		return new FileOrdDao(getOutputDir(), "ht_ord.txt");
	}

	@Override
	public Ord findOrd(String wsid, String itemCode) throws Exception {
		return dao().findOrd(wsid, itemCode);
	}

	@Override
	public void confirm(String wsid, String Loginid) throws Exception {
		throw notOffline("OrdService.confirm");
	}

	@Override
	public void saveOrd(Ord ord) throws Exception {
		// Save is an update call, unlike the plain insert in FileInvService and the
		// delete-then-insert in FileDstService.
		dao().update(ord);
	}
}
