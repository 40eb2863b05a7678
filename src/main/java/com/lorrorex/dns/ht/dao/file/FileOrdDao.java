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
			while (raf.getFilePointer() != fileLength) {
				//读取一行
				int count = raf.read(buffer);
				if (count != recordSize) {
					throw new Exception("文件读取错误:" + file.getName());
				}
				// ITEMCODE 13 位于 DEPTCODE 3 之后
				String itemCodeTmp = new String(buffer, 3, 13, charset).trim();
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
			raf = new RandomAccessFile(file, "rw");
			int recordSize = recordSize();
			byte[] buffer = new byte[recordSize];
			long fileLength = file.length();

			while (raf.getFilePointer() != fileLength) {
				int count = raf.read(buffer);
				if (count != recordSize) {
					throw new Exception("文件读取错误:" + file.getName());
				}
				String itemCodeTmp = new String(buffer, 3, 13, charset).trim();
				if (ord.itemCode.equals(itemCodeTmp)) {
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

	int recordSize() {
		int recordSize = 2; // ENDING
		recordSize = recordSize + 3; // DEPTCODE 3
		recordSize = recordSize + 13; // ITEMCODE 13
		recordSize = recordSize + 13; // BARCODE 13
		recordSize = recordSize + 10; // QTY 10
		recordSize = recordSize + 6; // USERCODE 6
		recordSize = recordSize + 19; // DATETIME 19
		return recordSize;
	}

	Ord convert(byte[] buffer) throws Exception {
		Ord ord = new Ord();
		int offset = 0;
		// DEPTCODE 3
		int size = 3;
		ord.deptCode = new String(buffer, offset, size, charset).trim();
		// ITEMCODE 13
		offset = offset + size;
		size = 13;
		ord.itemCode = new String(buffer, offset, size, charset).trim();
		// BARCODE 13
		offset = offset + size;
		size = 13;
		ord.barCode = new String(buffer, offset, size, charset).trim();
		// QTY 10
		offset = offset + size;
		size = 10;
		ord.qty = new String(buffer, offset, size, charset).trim();
		// USERCODE 6
		offset = offset + size;
		size = 6;
		ord.userCode = new String(buffer, offset, size, charset).trim();
		// DATETIME 19
		offset = offset + size;
		size = 19;
		ord.dateTime = new String(buffer, offset, size, charset).trim();
		offset = offset + size;
		return ord;
	}

	byte[] convert(Ord ord) throws Exception {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// DEPTCODE 3
		write(baos, ord.deptCode, 3);
		// ITEMCODE 13
		write(baos, ord.itemCode, 13);
		// BARCODE 13
		write(baos, ord.barCode, 13);
		// QTY 10
		write(baos, ord.qty, 10);
		// USERCODE 6
		write(baos, ord.userCode, 6);
		// DATETIME 19
		write(baos, ord.dateTime, 19);
		// ENDING
		baos.write(13);
		baos.write(10);
		byte[] bytes = baos.toByteArray();
		return bytes;
	}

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
