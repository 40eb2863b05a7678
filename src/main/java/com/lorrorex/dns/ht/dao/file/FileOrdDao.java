/*
 * Keeps order records of fixed width in one file and reads and rewrites them through
 * RandomAccessFile. Lookups scan sequentially from the start. update overwrites the first record
 * with the same item code in place, or appends a new record when none matches. recordSize and both
 * convert methods share one field order, so a change to any width must be made in all three.
 */
package com.lorrorex.dns.ht.dao.file;

import com.lorrorex.dns.ht.entity.Ord;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

/**
 * 订货数据文件结构:<br>
 * <pre>
 * DEPTCODE 3
 * ITEMCODE 13
 * BARCODE 13
 * QTY 10 数量
 * USERCODE 6 操作员
 * DATETIME 19
 * ENDING 2
 * </pre>
 */
public class FileOrdDao extends FileDaoSupport {

	public FileOrdDao(File dir, String filename) {
		super(dir, filename);
	}

	/**
	 * 得到单个订货对象
	 */
	public Ord findOrd(String wsid, String itemCode) throws Exception {
		// Returns the first record whose item code matches, or null when none matches or the file
		// is missing.
		Ord ord = null;
		RandomAccessFile raf = null;
		try {
			if (!file.exists()) {
				return ord;
			}
			//顺序读取
			int recordSize = recordSize();
			byte[] buffer = new byte[recordSize];
			raf = new RandomAccessFile(file, "r");
			long fileLength = file.length();
			// The loop ends when the pointer reaches the length taken before reading, so a partial
			// last record throws at the read check instead.
			while (raf.getFilePointer() != fileLength) {
				//读取一行
				int count = raf.read(buffer);
				if (count != recordSize) {
					throw new Exception("文件读取错误:" + file.getName());
				}
				// ITEMCODE 13 位于 DEPTCODE 3 之后
				String itemCodeTmp = new String(buffer, DEPT_CODE_LEN, ITEM_CODE_LEN, charset).trim();
				if (itemCode.equals(itemCodeTmp)) {
					ord = convert(buffer);
					break;
				}
			}
		} finally {
			closeQuietly(raf);
		}
		return ord;
	}

	/**
	 * 根据商品代码更新对应记录,找不到时追加到文件末尾
	 */
	public void update(Ord ord) throws Exception {
		RandomAccessFile raf = null;
		try {
			// Mode "rw" creates the file when it is missing, so the first update on a new file
			// just writes one record.
			raf = new RandomAccessFile(file, "rw");
			int recordSize = recordSize();
			byte[] buffer = new byte[recordSize];
			long fileLength = file.length();

			while (raf.getFilePointer() != fileLength) {
				int count = raf.read(buffer);
				if (count != recordSize) {
					throw new Exception("文件读取错误:" + file.getName());
				}
				String itemCodeTmp = new String(buffer, DEPT_CODE_LEN, ITEM_CODE_LEN, charset).trim();
				if (ord.itemCode.equals(itemCodeTmp)) {
					// Stepping back one record puts the pointer at the start of the match. For
					// example, after reading the second 66-byte record the pointer is at 132 and
					// moves to 66. With no match the pointer stays at the end, so the write
					// appends.
					raf.seek(raf.getFilePointer() - recordSize);
					break;
				}
			}
			byte[] bytes = convert(ord);
			raf.write(bytes);
		} finally {
			closeQuietly(raf);
		}
	}

	/**
	 * With the commented widths a record is 2 + 3 + 13 + 13 + 10 + 6 + 19 = 66 bytes.
	 */
	int recordSize() {
		int recordSize = 2; // ENDING
		recordSize = recordSize + DEPT_CODE_LEN; // DEPTCODE 3
		recordSize = recordSize + ITEM_CODE_LEN; // ITEMCODE 13
		recordSize = recordSize + BAR_CODE_LEN; // BARCODE 13
		recordSize = recordSize + QTY_LEN; // QTY 10
		recordSize = recordSize + USER_CODE_LEN; // USERCODE 6
		recordSize = recordSize + DATE_TIME_LEN; // DATETIME 19
		return recordSize;
	}

	Ord convert(byte[] buffer) throws Exception {
		Ord ord = new Ord();
		int offset = 0;
		// DEPTCODE 3
		int size = DEPT_CODE_LEN;
		ord.deptCode = new String(buffer, offset, size, charset).trim();
		// ITEMCODE 13
		offset = offset + size;
		size = ITEM_CODE_LEN;
		ord.itemCode = new String(buffer, offset, size, charset).trim();
		// BARCODE 13
		offset = offset + size;
		size = BAR_CODE_LEN;
		ord.barCode = new String(buffer, offset, size, charset).trim();
		// QTY 10
		offset = offset + size;
		size = QTY_LEN;
		ord.qty = new String(buffer, offset, size, charset).trim();
		// USERCODE 6
		offset = offset + size;
		size = USER_CODE_LEN;
		ord.userCode = new String(buffer, offset, size, charset).trim();
		// DATETIME 19
		offset = offset + size;
		size = DATE_TIME_LEN;
		ord.dateTime = new String(buffer, offset, size, charset).trim();
		offset = offset + size;
		return ord;
	}

	/**
	 * Field order and widths must sum to recordSize so that an in-place write in update covers
	 * exactly one record.
	 */
	byte[] convert(Ord ord) throws Exception {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// DEPTCODE 3
		write(baos, ord.deptCode, DEPT_CODE_LEN);
		// ITEMCODE 13
		write(baos, ord.itemCode, ITEM_CODE_LEN);
		// BARCODE 13
		write(baos, ord.barCode, BAR_CODE_LEN);
		// QTY 10
		write(baos, ord.qty, QTY_LEN);
		// USERCODE 6
		write(baos, ord.userCode, USER_CODE_LEN);
		// DATETIME 19
		write(baos, ord.dateTime, DATE_TIME_LEN);
		// ENDING
		baos.write(13);
		baos.write(10);
		return baos.toByteArray();
	}

	/**
	 * Returns every order record in file order, or an empty list when the file is missing.
	 */
	public List<Ord> findOrd(String wsid) throws Exception {
		List<Ord> list = new ArrayList<Ord>();
		RandomAccessFile raf = null;
		try {
			if (!file.exists()) {
				return list;
			}
			//顺序读取
			int recordSize = recordSize();
			byte[] buffer = new byte[recordSize];
			raf = new RandomAccessFile(file, "r");
			long fileLength = file.length();
			while (raf.getFilePointer() != fileLength) {
				//读取一行
				int count = raf.read(buffer);
				if (count != recordSize) {
					throw new Exception("文件读取错误:" + file.getName());
				}
				Ord ord = convert(buffer);
				list.add(ord);
			}
		} finally {
			closeQuietly(raf);
		}
		return list;
	}
	
}
