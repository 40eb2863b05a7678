/*
 * Offline return service. findRtn and saveRtn delegate to a FileRtnDao over the output folder,
 * made for each call. confirm throws UnsupportedOperationException, so return confirmation is
 * online only.
 */
package com.lorrorex.dns.ht.service.file;

import com.lorrorex.dns.ht.dao.file.FileRtnDao;
import com.lorrorex.dns.ht.entity.Rtn;
import com.lorrorex.dns.ht.service.RtnService;

/**
 * 离线退货接口:数据保存在上传目录的ht_rtn.txt。
 * 调用方按DAO的参数顺序传参(第一个参数为wsid),此处按位置转交FileRtnDao。
 */
public class FileRtnService extends FileServiceSupport implements RtnService {

	public FileRtnService(String customCode, String storeCode, String wsid) {
		super(customCode, storeCode, wsid);
	}

	FileRtnDao dao() {
		return new FileRtnDao(getOutputDir(), "ht_rtn.txt");
	}

	@Override
	public Rtn findRtn(String wsid, String itemCode) throws Exception {
		return dao().findRtn(wsid, itemCode);
	}

	@Override
	public void confirm(String wsid, String username) throws Exception {
		throw notOffline("RtnService.confirm");
	}

	@Override
	public void saveRtn(Rtn rtn) throws Exception {
		// Save is an update through the DAO, the same pattern as FileOrdService.saveOrd.
		dao().update(rtn);
	}
}
