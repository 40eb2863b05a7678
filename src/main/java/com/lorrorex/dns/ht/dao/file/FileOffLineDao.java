/*
 * Reads and writes fixed-width text records for offline users, items, barcodes and inventory
 * counts in the single file that the superclass resolves from a directory and a file name. The
 * user, item and barcode lookups binary-search by seeking to record offsets. Those files must
 * therefore hold equal-size records sorted ascending by the key field. The save methods rewrite
 * the whole file from a list in the order given. Inventory records are read sequentially into a
 * list, and each convert method walks a byte buffer field by field, advancing an offset by each
 * width and trimming the decoded text.
 */
package com.lorrorex.dns.ht.dao.file;

import com.lorrorex.dns.ht.entity.BarInfo;
import com.lorrorex.dns.ht.entity.Inv;
import com.lorrorex.dns.ht.entity.ItemGM;
import com.lorrorex.dns.ht.entity.User;
import com.lorrorex.dns.ht.util.D64;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 脱机数据文件结构如下:<br>
 * 用户文件
 * <pre>
 * TBCDID 6  用户代码
 * RNAME  10 用户名称
 * PWD 32 登陆密码
 * ISDAY 1 标志(为"+"时密码需经D64加密)
 * </pre>
 * 物品文件
 * <pre>
 * DEPTCODE 3 门店代码
 * ITEMCODE 13 商品编码
 * ITEMNAME 40 商品名称
 * ITEMCAP 20 商品容量规格
 * ORDERUNIT 10 进货单位
 * STOCKUNIT 10
 * PACKSIZE 3
 * PRICE 10 价格
 * </pre>
 * 物品条码
 * <pre>
 * BARCODE 13
 * DEPTCODE 3
 * ITEMCODE 13
 * NORMPRICE 10 原价
 * PROMPRICE 10
 * </pre>
 * 盘点数据
 * <pre>
 * DEPTCODE 3 门店代码
 * ITEMCODE 13 商品编码
 * BARCODE 13
 * ITEMNAME 40
 * SHELFCODE 20 货位
 * SHELFLEVEL 2 层
 * QTY 10 数量
 * USERCODE 6 操作人员
 * MONITOR 6 复核人
 * TACKDATE 19
 * RFNO 3  盘点器编号
 * ISDAYTACK 1
 * </pre>
 * @see BarInfo
 * @see ItemGM
 * @see User
 * @see Inv
 */
public class FileOffLineDao extends FileDaoSupport {

	public FileOffLineDao(File dir, String filename) {
		super(dir, filename);
	}

	/**
	 * Returns the user whose trimmed code equals userCode, or null when none matches. A missing
	 * file, or a length that is not a whole number of records, throws.
	 */
	public User findUser(String userCode) throws Exception {
		RandomAccessFile raf = null;
		try {
			if (!file.exists()) {
				throw new Exception("找不到文件:" + file.getName());
			}
			//二分法查找
			int size = 3; //ISDAY 1 + ENDING
			// With the widths in the comments a record is 3 + 6 + 10 + 32 = 51 bytes, so a
			// 204-byte file holds 4 records.
			int recordSize = size + USER_CODE_LEN; //TBCDID 6
			recordSize = recordSize + USER_NAME_LEN; //RNAME 10
			recordSize = recordSize + USER_PWD_LEN; //PWD 32

			// The file length is cast to int, and its remainder by recordSize must be zero or the
			// file is rejected as malformed.
			int fileLength = (int) file.length();
			if ((fileLength % recordSize) != 0) {
				throw new Exception("文件格式错误:" + file.getName());
			}
			byte[] buffer = new byte[recordSize];
			raf = new RandomAccessFile(file, "r");
			int low = 0;
			// For 4 records hig starts at 3 and the first probe reads record 1 at byte 51. An
			// empty file gives hig = -1, so the loop is skipped and null is returned.
			int hig = fileLength / recordSize - 1;
			while (low <= hig) {
				int mid = (low + hig) / 2;
				raf.seek(mid * recordSize);
				int count = raf.read(buffer);
				// A short read means the file ended early or changed after its length was taken,
				// and it is reported as an exception rather than parsed.
				if (count != recordSize) {
					throw new Exception("文件读取错误:" + file.getName());
				}
				// The key is the leading user-code field, compared with String.compareTo, so
				// records must be sorted in that order for halving to reach a match.
				String code = new String(buffer, 0, USER_CODE_LEN).trim();
				int cmpCode = userCode.compareTo(code);
				if (cmpCode == 0) {
					return convertUser(buffer);
				} else if (cmpCode < 0) {
					hig = mid - 1;
				} else {
					low = mid + 1;
				}
			}
			return null;
		} finally {
			closeQuietly(raf);
		}
	}

	/**
	 * Slices one user record in file order: code, name, password, then the one-byte flag. Any
	 * bytes after the flag are not read.
	 */
	User convertUser(byte[] buffer) throws Exception {
		User user = new User();
		//TBCDID 6
		int offset = 0;
		int size = USER_CODE_LEN;
		user.userCode = new String(buffer, offset, size, charset).trim();
		//RNAME 10;
		offset = offset + size;
		size = USER_NAME_LEN;
		user.userName = new String(buffer, offset, size, charset).trim();
		//PWD 32
		offset = offset + size;
		size = USER_PWD_LEN;
		user.userPwd = new String(buffer, offset, size, charset).trim();
		//ISDAY 1
		offset = offset + size;
		size = 1;
		String asterisk = new String(buffer, offset, size, charset).trim();
		offset = offset + size;
		// When the flag is "+", the stored password is replaced by its D64-encrypted form, so
		// callers receive the transformed value rather than the file text.
		if ("+".equals(asterisk)) {
			D64 d64 = new D64();
			d64.setKey("CHANGEME");
			user.userPwd = d64.encrypt(user.userPwd);
		}
		return user;
	}

	/**
	 * Writes one record per user in list order, passing each field its declared width and
	 * following it with the line ending. findUser only finds entries if this list is already
	 * sorted by user code.
	 */
	public void saveUser(List<User> users) throws Exception {
		FileOutputStream fos = null;
		BufferedOutputStream bos = null;
		try {
			// Opening the FileOutputStream without append mode discards any previous content of
			// the file.
			fos = new FileOutputStream(file);
			bos = new BufferedOutputStream(fos);
			for (User user : users) {
				//TBCDID 6
				write(bos, user.userCode, USER_CODE_LEN);
				//RNAME 10
				write(bos, user.userName, USER_NAME_LEN);
				//PWD 32
				write(bos, user.userPwd, USER_PWD_LEN);
				//ENDING
				bos.write(ending);
			}
			// Flushing here lets a write error propagate from this method before the streams are
			// closed in the finally block.
			bos.flush();
		} finally {
			// The buffered stream is closed before the file stream it wraps.
			closeQuietly(bos);
			closeQuietly(fos);
		}
	}

	/**
	 * Binary-searches item records by item code and returns the parsed item, or null. It applies
	 * the same missing-file, length and short-read checks as findUser.
	 */
	public ItemGM findItem(String itemCode) throws Exception {
		RandomAccessFile raf = null;
		try {
			if (!file.exists()) {
				throw new Exception("找不到文件:" + file.getName());
			}
			//二分法查找
			int recordSize = 3;
			recordSize = recordSize + DEPT_CODE_LEN; //DEPTCODE 3
			recordSize = recordSize + ITEM_CODE_LEN; //ITEMCODE 13
			recordSize = recordSize + ITEM_NAME_LEN; //ITEMNAME 40
			recordSize = recordSize + ITEM_CAP_LEN; //ITEMCAP 20
			recordSize = recordSize + ORDER_UNIT_LEN; //ORDERUNIT 10
			recordSize = recordSize + STOCK_UNIT_LEN; //STOCKUNIT 10
			recordSize = recordSize + PACK_SIZE_LEN; //PACKSIZE 3
			recordSize = recordSize + ITEM_PRICE_LEN; //PRICE 10

			int fileLength = (int) file.length();
			if ((fileLength % recordSize) != 0) {
				throw new Exception("文件格式错误:" + file.getName());
			}
			byte[] buffer = new byte[recordSize];
			raf = new RandomAccessFile(file, "r");
			int low = 0;
			int hig = fileLength / recordSize - 1;
			while (low <= hig) {
				int mid = (low + hig) / 2;
				raf.seek(mid * recordSize);
				int count = raf.read(buffer);
				if (count != recordSize) {
					throw new Exception("文件读取错误:" + file.getName());
				}
				// DEPTCODE 3 + ITEMCODE 13
				int offset = DEPT_CODE_LEN;
				int size = ITEM_CODE_LEN;
				String code = new String(buffer, offset, size).trim();
				int cmpCode = itemCode.compareTo(code);
				if (cmpCode == 0) {
					return convertItem(buffer);
				} else if (cmpCode < 0) {
					hig = mid - 1;
				} else {
					low = mid + 1;
				}
			}
			return null;
		} finally {
			closeQuietly(raf);
		}
	}

	/**
	 * Decodes the eight item fields in file order, where each offset is the sum of the widths
	 * before it. For example, the item name starts at 3 + 13 = 16.
	 */
	ItemGM convertItem(byte[] buffer) throws Exception {
		ItemGM item = new ItemGM();
		int offset = 0;
		//DEPTCODE 3 
		int size = DEPT_CODE_LEN;
		item.deptCode = new String(buffer, offset, size, charset).trim();
		//ITEMCODE 13
		offset = offset + size;
		size = ITEM_CODE_LEN;
		item.itemCode = new String(buffer, offset, size, charset).trim();
		//ITEMNAME 40
		offset = offset + size;
		size = ITEM_NAME_LEN;
		item.itemName = new String(buffer, offset, size, charset).trim();
		//ITEMCAP 20
		offset = offset + size;
		size = ITEM_CAP_LEN;
		item.itemCap = new String(buffer, offset, size, charset).trim();
		//ORDERUNIT 10
		offset = offset + size;
		size = ORDER_UNIT_LEN;
		item.orderUnit = new String(buffer, offset, size, charset).trim();
		//STOCKUNIT 10
		offset = offset + size;
		size = STOCK_UNIT_LEN;
		item.stockUnit = new String(buffer, offset, size, charset).trim();
		//PACKSIZE 3
		offset = offset + size;
		size = PACK_SIZE_LEN;
		item.packSize = new String(buffer, offset, size, charset).trim();
		//PRICE 10
		offset = offset + size;
		size = ITEM_PRICE_LEN;
		item.price = new String(buffer, offset, size, charset).trim();
		offset = offset + size;
		return item;
	}

	/**
	 * Replaces the file with the given items in list order. findItem requires that order to be
	 * ascending by item code.
	 */
	public void saveItem(List<ItemGM> items) throws Exception {
		FileOutputStream fos = null;
		BufferedOutputStream bos = null;
		try {
			fos = new FileOutputStream(file);
			bos = new BufferedOutputStream(fos);
			for (ItemGM item : items) {
				//DEPTCODE 3
				write(bos, item.deptCode, DEPT_CODE_LEN);
				//ITEMCODE 13
				write(bos, item.itemCode, ITEM_CODE_LEN);
				//ITEMNAME 40
				write(bos, item.itemName, ITEM_NAME_LEN);
				//ITEMCAP 20
				write(bos, item.itemCap, ITEM_CAP_LEN);
				//ORDERUNIT 10
				write(bos, item.orderUnit, ORDER_UNIT_LEN);
				//STOCKUNIT 10
				write(bos, item.stockUnit, STOCK_UNIT_LEN);
				//PACKSIZE 3
				write(bos, item.packSize, PACK_SIZE_LEN);
				//PRICE 10
				write(bos, item.price, ITEM_PRICE_LEN);
				//ENDING
				bos.write(ending);
			}
			bos.flush();
		} finally {
			closeQuietly(bos);
			closeQuietly(fos);
		}
	}

	/**
	 * Binary-searches barcode records by the leading barcode field and returns the parsed record,
	 * or null when none matches.
	 */
	public BarInfo findBarInfo(String barCode) throws Exception {
		RandomAccessFile raf = null;
		try {
			if (!file.exists()) {
				throw new Exception("找不到文件:" + file.getName());
			}
			//二分法查找
			int recordSize = 3;
			recordSize = recordSize + BAR_CODE_LEN; //BARCODE 13
			recordSize = recordSize + DEPT_CODE_LEN; //DEPTCODE 3
			recordSize = recordSize + ITEM_CODE_LEN; //ITEMCODE 13
			recordSize = recordSize + ITEM_PRICE_LEN; //NORMPRICE 10
			recordSize = recordSize + ITEM_PRICE_LEN; //PROMPRICE 10
			int fileLength = (int) file.length();
			if ((fileLength % recordSize) != 0) {
				throw new Exception("文件格式错误:" + file.getName());
			}
			byte[] buffer = new byte[recordSize];
			raf = new RandomAccessFile(file, "r");
			int low = 0;
			int hig = fileLength / recordSize - 1;
			while (low <= hig) {
				int mid = (low + hig) / 2;
				raf.seek(mid * recordSize);
				int count = raf.read(buffer);
				if (count != recordSize) {
					throw new Exception("文件读取错误:" + file.getName());
				}
				String code = new String(buffer, 0, BAR_CODE_LEN).trim();
				int cmpCode = barCode.compareTo(code);
				if (cmpCode == 0) {
					return convertBarInfo(buffer);
				} else if (cmpCode < 0) {
					hig = mid - 1;
				} else {
					low = mid + 1;
				}
			}
			return null;
		} finally {
			closeQuietly(raf);
		}
	}

	/**
	 * Decodes barcode, department, item code, normal price and promotion price, keeping the prices
	 * as trimmed text.
	 */
	BarInfo convertBarInfo(byte[] buffer) throws Exception {
		BarInfo barinfo = new BarInfo();
		int offset = 0;
		//BARCODE 13
		int size = BAR_CODE_LEN;
		barinfo.barCode = new String(buffer, offset, size, charset).trim();
		//DEPTCODE 3 
		offset = offset + size;
		size = DEPT_CODE_LEN;
		barinfo.deptCode = new String(buffer, offset, size, charset).trim();
		//ITEMCODE 13
		offset = offset + size;
		size = ITEM_CODE_LEN;
		barinfo.itemCode = new String(buffer, offset, size, charset).trim();
		//NORMPRICE 10
		offset = offset + size;
		size = ITEM_PRICE_LEN;
		barinfo.normPrice = new String(buffer, offset, size, charset).trim();
		//PROMPRICE 10
		offset = offset + size;
		size = ITEM_PRICE_LEN;
		barinfo.promPrice = new String(buffer, offset, size, charset).trim();
		offset = offset + size;
		return barinfo;
	}

	/**
	 * Rewrites the file from the list in order. findBarInfo needs that order to be ascending by
	 * barcode.
	 */
	public void saveBarInfo(List<BarInfo> bars) throws Exception {
		FileOutputStream fos = null;
		BufferedOutputStream bos = null;
		try {
			fos = new FileOutputStream(file);
			bos = new BufferedOutputStream(fos);
			for (BarInfo bar : bars) {
				//BARCODE 13
				write(bos, bar.barCode, BAR_CODE_LEN);
				//DEPTCODE 3
				write(bos, bar.deptCode, DEPT_CODE_LEN);
				//ITEMCODE 13
				write(bos, bar.itemCode, ITEM_CODE_LEN);
				//NORMPRICE 10
				write(bos, bar.normPrice, ITEM_PRICE_LEN);
				//PROMPRICE 10
				write(bos, bar.promPrice, ITEM_PRICE_LEN);
				//ENDING
				bos.write(ending);
			}
			bos.flush();
		} finally {
			closeQuietly(bos);
			closeQuietly(fos);
		}
	}

	/**
	 * 顺序读取全部盘点数据<br>
	 * <pre>
	 * public String deptCode; // 3 门店代码
	 * public String itemCode; // 13 商品编码 
	 * public String barCode; // 13 商品条码 
	 * public String itemName; // 40 商品名称 
	 * public String shelfCode; // 20 货位 
	 * public String shelfLevel; // 2 层次 
	 * public String qty; // 10 数量
	 * public String userCode; // 6 操作员用户代码
	 * public String monitor;// 6 监督人
	 * public String tackDate;// 19
	 * public String rfNo;// 3 盘点器编号
	 * public String isDayTack;//1
	 * </pre>
	 */
	public List<Inv> findInvList(String RfNo) throws Exception {
		// Reads every inventory record in file order. A missing file yields an empty list instead
		// of an error.
		List<Inv> list = new ArrayList<Inv>();
		FileInputStream fis = null;
		BufferedInputStream bis = null;
		try {
			if (!file.exists()) {
				return list;
			}
			fis = new FileInputStream(file);
			bis = new BufferedInputStream(fis);

			// With the commented widths a record is 139 bytes: 3 extra plus 3 + 13 + 13 + 40 + 20
			// + 2 + 10 + 6 + 6 + 19 + 3 + 1.
			int recordSize = 3;
			recordSize = recordSize + DEPT_CODE_LEN; //DEPTCODE 3
			recordSize = recordSize + ITEM_CODE_LEN; //ITEMCODE 13
			recordSize = recordSize + BAR_CODE_LEN; //BARCODE 13
			recordSize = recordSize + ITEM_NAME_LEN; //ITEMNAME 40
			recordSize = recordSize + SHELFCODE_LEN; //SHELFCODE 20
			recordSize = recordSize + SHELFLEVEL_LEN; //SHELFLEVEL 2
			recordSize = recordSize + QTY_LEN; //QTY 10
			recordSize = recordSize + USER_CODE_LEN; //USERCODE 6
			recordSize = recordSize + MONITOR_LEN; //MONITOR 6
			recordSize = recordSize + TACKDATE_LEN; //TACKDATE 19
			recordSize = recordSize + RFNO_LEN; //RFNO 3
			recordSize = recordSize + ISDAYTACK_LEN; //ISDAYTACK 1
			byte[] buffer = new byte[recordSize];
			while (true) {
				int count = bis.read(buffer);
				// A read returning zero or -1 bytes marks the end of the file and ends the loop
				// normally.
				if (count <= 0) {
					break;
				}
				// A trailing fragment shorter than a record, such as 100 bytes of a 139-byte
				// record, throws instead of being parsed.
				if (count != recordSize) {
					String message = String.format(Locale.CHINA, "文件读取错误:file=%s, read=%d/%d", this.file.getName(), recordSize, count);
					throw new Exception(message);
				}
				// A new Inv with new strings is built each pass, so the next read overwriting the
				// buffer does not change entries already in the list.
				Inv inv = convertInv(buffer);
				list.add(inv);
			}
		} finally {
			closeQuietly(fis);
			closeQuietly(bis);
		}
		return list;
	}

	/**
	 * Decodes the twelve inventory fields in the same order that findInvList counts them, leaving
	 * the bytes after ISDAYTACK unread.
	 */
	Inv convertInv(byte[] buffer) throws Exception {
		Inv inv = new Inv();
		int offset = 0;
		//DEPTCODE 3
		int size = DEPT_CODE_LEN;
		inv.deptCode = new String(buffer, offset, size, charset).trim();
		//ITEMCODE 13
		offset = offset + size;
		size = ITEM_CODE_LEN;
		inv.itemCode = new String(buffer, offset, size, charset).trim();
		//BARCODE 13
		offset = offset + size;
		size = BAR_CODE_LEN;
		inv.barCode = new String(buffer, offset, size, charset).trim();
		//ITEMNAME 40
		offset = offset + size;
		size = ITEM_NAME_LEN;
		inv.itemName = new String(buffer, offset, size, charset).trim();
		//SHELFCODE 20
		offset = offset + size;
		size = SHELFCODE_LEN;
		inv.shelfCode = new String(buffer, offset, size, charset).trim();
		//SHELFLEVEL 2
		offset = offset + size;
		size = SHELFLEVEL_LEN;
		inv.shelfLevel = new String(buffer, offset, size, charset).trim();
		//QTY 10
		offset = offset + size;
		size = QTY_LEN;
		inv.qty = new String(buffer, offset, size, charset).trim();
		//USERCODE 6
		offset = offset + size;
		size = USER_CODE_LEN;
		inv.userCode = new String(buffer, offset, size, charset).trim();
		//MONITOR 6
		offset = offset + size;
		size = MONITOR_LEN;
		inv.monitor = new String(buffer, offset, size, charset).trim();
		//TACKDATE 19
		offset = offset + size;
		size = TACKDATE_LEN;
		inv.tackDate = new String(buffer, offset, size, charset).trim();
		//RF_NO 3
		offset = offset + size;
		size = RFNO_LEN;
		inv.rfNo = new String(buffer, offset, size, charset).trim();
		//ISDAYTACK 1
		offset = offset + size;
		size = ISDAYTACK_LEN;
		inv.isDayTack = new String(buffer, offset, size, charset).trim();
		offset = offset + size;
		return inv;
	}

	/**
	 * Encodes an Inv in the field order that convertInv(byte[]) reads, ending the record with
	 * carriage return and line feed (bytes 13 and 10).
	 */
	byte[] convertInv(Inv inv) throws Exception {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		//DEPTCODE 3
		write(baos, inv.deptCode, DEPT_CODE_LEN);
		//ITEMCODE 13
		write(baos, inv.itemCode, ITEM_CODE_LEN);
		//BARCODE 13
		write(baos, inv.barCode, BAR_CODE_LEN);
		//ITEMNAME 40
		write(baos, inv.itemName, ITEM_NAME_LEN);
		//SHELFCODE 20
		write(baos, inv.shelfCode, SHELFCODE_LEN);
		//SHELFLEVEL 2
		write(baos, inv.shelfLevel, SHELFLEVEL_LEN);
		//QTY 10
		write(baos, inv.qty, QTY_LEN);
		//USERCODE 6
		write(baos, inv.userCode, USER_CODE_LEN);
		//MONITOR 6
		write(baos, inv.monitor, MONITOR_LEN);
		//TACKDATE 19
		write(baos, inv.tackDate, TACKDATE_LEN);
		//RF_NO 3
		write(baos, inv.rfNo, RFNO_LEN);
		//ISDAYTACK 1
		write(baos, inv.isDayTack, ISDAYTACK_LEN);
		//ENDING
		baos.write(13);
		baos.write(10);
		return baos.toByteArray();
	}
}
