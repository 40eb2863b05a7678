package com.lorrorex.dns.ht.service.file;

import android.os.Environment;

import java.io.File;

/**
 * Base of the file services. The offline files live on the device's external storage under
 * dnsht/&lt;customCode&gt;/&lt;storeCode&gt;/:
 * <pre>
 * input   master files downloaded by TransferActivity (ht_userinfo.txt, ht_barinfo.txt,
 *         ht_iteminfo.txt) and the plans (ht_rcvplan.txt, ht_dstplan.txt)
 * output  data made on the device, to be uploaded (ht_inventory.&lt;rfNo&gt;.txt and the
 *         ht_inv/ord/rtn/prn/rcv/dst.txt files of the file services)
 * </pre>
 * Both folders are made when missing; they do not depend on wsid.
 */
public class FileServiceSupport {

	protected String customCode;
	protected String storeCode;

	public FileServiceSupport(String customCode, String storeCode, String wsid) {
		this.customCode = customCode;
		this.storeCode = storeCode;
	}

	/**
	 * 下载的主档文件目录
	 */
	public File getInputDir() {
		return makeDir("input");
	}

	/**
	 * 本机产生、待上传的数据文件目录
	 */
	public File getOutputDir() {
		return makeDir("output");
	}

	File makeDir(String name) {
		File root = Environment.getExternalStorageDirectory();
		File dir = new File(root, "dnsht" + File.separator + customCode + File.separator + storeCode + File.separator + name);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	/**
	 * 离线模式下没有文件保存该数据的方法抛出此异常,
	 * 与OfflineObjectFactory对整个服务返回null相同:该功能只能通过在线模式使用
	 */
	protected UnsupportedOperationException notOffline(String method) {
		return new UnsupportedOperationException("离线模式不提供此功能:" + method);
	}
}
