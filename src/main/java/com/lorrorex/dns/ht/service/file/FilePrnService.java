/*
 * Offline print service with one operation: savePrn builds a FilePrnDao over the output folder's
 * print file and hands the record to its update method.
 */
package com.lorrorex.dns.ht.service.file;

import com.lorrorex.dns.ht.dao.file.FilePrnDao;
import com.lorrorex.dns.ht.entity.PrnInfo;
import com.lorrorex.dns.ht.service.PrnService;

/**
 * 离线打印接口:数据保存在上传目录的ht_prn.txt
 */
public class FilePrnService extends FileServiceSupport implements PrnService {

	public FilePrnService(String customCode, String storeCode, String wsid) {
		super(customCode, storeCode, wsid);
	}

	@Override
	public void savePrn(PrnInfo prnInfo) throws Exception {
		FilePrnDao dao = new FilePrnDao(getOutputDir(), "ht_prn.txt");
		dao.update(prnInfo);
	}
}
