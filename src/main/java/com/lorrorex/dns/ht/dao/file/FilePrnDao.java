/*
 * Stores print records of fixed width keyed by item code. update scans from the start of the file
 * and either overwrites the matching record in place or appends a new one.
 */
package com.lorrorex.dns.ht.dao.file;

import com.lorrorex.dns.ht.entity.PrnInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.RandomAccessFile;

/**
 * 打印数据文件结构:<br>
 * <pre>
 * ITEMCODE 13
 * BARCODE 13
 * QTY 10 数量
 * USERCODE 6 操作员
 * DATETIME 19
 * ENDING 2
 * </pre>
 *
 */
public class FilePrnDao extends FileDaoSupport {
	public FilePrnDao(File dir, String filename) {
		super(dir, filename);
	}

	/**
	 * 根据商品代码更新对应记录,找不到时追加到文件末尾
	 */
	public void update(PrnInfo prn) throws Exception {
		RandomAccessFile raf = null;
		try {
			raf = new RandomAccessFile(file, "rw");
			// With the commented widths a record is 2 + 13 + 13 + 10 + 6 + 19 = 63 bytes.
			int recordSize = 2; //ENDING
			recordSize = recordSize + ITEM_CODE_LEN; //ITEMCODE 13
			recordSize = recordSize + BAR_CODE_LEN; //BARCODE 13
			recordSize = recordSize + QTY_LEN; //QTY 10
			recordSize = recordSize + USER_CODE_LEN; //USERCODE 6
			recordSize = recordSize + DATE_TIME_LEN; //DATETIME 19
			byte[] buffer = new byte[recordSize];
			long fileLength = file.length();

			while (raf.getFilePointer() != fileLength) {
				int count = raf.read(buffer);
				if (count != recordSize) {
					throw new Exception("文件读取错误:" + file.getName());
				}
				// The item code is the first field in this layout, so the key is read from offset
				// 0.
				String itemCode = new String(buffer, 0, ITEM_CODE_LEN, charset).trim();
				if (itemCode.equals(prn.itemCode)) {
					// Moving back one record makes the write replace the match in place. Without a
					// match the pointer stays at the end of the file and the write appends.
					raf.seek(raf.getFilePointer() - recordSize);
					break;
				}
			}
			byte[] bytes = convert(prn);
			raf.write(bytes);
		} finally {
			closeQuietly(raf);
		}
	}

	/**
	 * Field order must match the record size summed in update so that in-place writes cover
	 * exactly one record. The record ends with bytes 13 and 10.
	 */
	byte[] convert(PrnInfo prn) throws Exception {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// ITEMCODE 13
		write(baos, prn.itemCode, ITEM_CODE_LEN);
		// BARCODE 13
		write(baos, prn.barCode, BAR_CODE_LEN);
		// QTY 10
		write(baos, prn.qty, QTY_LEN);
		// USERCODE 6
		write(baos, prn.userCode, USER_CODE_LEN);
		// DATETIME 19
		write(baos, prn.dateTime, DATE_TIME_LEN);
		// ENDING
		baos.write(13);
		baos.write(10);
		return baos.toByteArray();
	}
}
