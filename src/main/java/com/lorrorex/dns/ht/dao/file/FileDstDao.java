/*
 * Stores transfer records as 106-byte fixed-width lines in one file. insert appends them one at a
 * time, and delete removes them per bill and item by rewriting the whole file. Both finders scan
 * from the start through a buffered stream, decoding each full record with convert(byte[]).
 * convert(Dst) builds the bytes that insert appends, so the two converters and recordSize must
 * stay in step. A missing file reads as no data, and a trailing partial record makes every scan
 * throw.
 */
package com.lorrorex.dns.ht.dao.file;

import com.lorrorex.dns.ht.entity.Dst;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 调货数据文件结构:<br>
 * <pre>
 * DSTNO 20 调拨单号
 * DEPTCODE 3
 * ITEMCODE 13
 * BARCODE 13
 * QTY 10 数量
 * PACKAGENO 20 箱号
 * USERCODE 6 操作员
 * DATETIME 19
 * ENDING 2
 * </pre>
 * As in the other bill files, wsid is accepted by the finders but not stored or compared.
 */
public class FileDstDao extends FileDaoSupport {

    public FileDstDao(File dir, String filename) {
        super(dir, filename);
    }

    /**
     * Returns the first record of the bill for the item, or null when the file is missing or no
     * record matches.
     */
    public Dst findDstByItem(String wsid, String dstNo, String itemCode) throws Exception {
        FileInputStream fis = null;
        BufferedInputStream bis = null;
        try {
            if (!file.exists()) {
                return null;
            }
            fis = new FileInputStream(file);
            bis = new BufferedInputStream(fis);
            int recordSize = recordSize();
            byte[] buffer = new byte[recordSize];
            // Each pass reads one record; a read of 0 or -1 bytes marks the end of the file.
            while (true) {
                int count = bis.read(buffer);
                if (count <= 0) {
                    break;
                }
                // A shorter read means the file length is not a multiple of 106. The message
                // reports the expected size first, then the bytes actually read.
                if (count != recordSize) {
                    String message = String.format(Locale.CHINA, "文件读取错误:file=%s, read=%d/%d", file.getName(), recordSize, count);
                    throw new Exception(message);
                }
                Dst dst = convert(buffer);
                // Only the bill number and item code are compared, so when an item has lines in
                // several packages, the first one in file order is returned.
                if (dstNo.equals(dst.dstNo) && itemCode.equals(dst.itemCode)) {
                    return dst;
                }
            }
        } finally {
            closeQuietly(fis);
            closeQuietly(bis);
        }
        return null;
    }

    /**
     * Returns the records of the bill packed into the package, in file order. The list is empty
     * when the file is missing.
     */
    public List<Dst> findDstByPackage(String wsid, String dstNo, String packageNo) throws Exception {
        List<Dst> data = new ArrayList<>();
        FileInputStream fis = null;
        BufferedInputStream bis = null;
        try {
            if (!file.exists()) {
                return data;
            }
            fis = new FileInputStream(file);
            bis = new BufferedInputStream(fis);
            int recordSize = recordSize();
            byte[] buffer = new byte[recordSize];
            while (true) {
                int count = bis.read(buffer);
                if (count <= 0) {
                    break;
                }
                if (count != recordSize) {
                    String message = String.format(Locale.CHINA, "文件读取错误:file=%s, read=%d/%d", file.getName(), recordSize, count);
                    throw new Exception(message);
                }
                Dst dst = convert(buffer);
                // Both arguments are compared against trimmed fields, so values carrying padding
                // spaces never match.
                if (dstNo.equals(dst.dstNo) && packageNo.equals(dst.packageNo)) {
                    data.add(dst);
                }
            }
        } finally {
            closeQuietly(fis);
            closeQuietly(bis);
        }
        return data;
    }

    /**
     * Appends one record at the end of the file. Mode "rw" creates the file if it does not exist
     * yet.
     */
    public void insert(Dst dst) throws Exception {
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(file, "rw");
            // Seeking to the current length makes the write an append after the last record; on a
            // new file the length is 0.
            raf.seek(file.length());
            raf.write(convert(dst));
        } finally {
            closeQuietly(raf);
        }
    }

    /**
     * Removes every record of the bill for the item and rewrites the file with the rest.
     */
    public void delete(Dst dst) throws Exception {
        if (!file.exists()) {
            return;
        }
        // Records to keep are collected in memory first. The file is truncated only after the
        // whole read has succeeded, so a read error leaves it unchanged.
        ByteArrayOutputStream rest = new ByteArrayOutputStream();
        FileInputStream fis = null;
        BufferedInputStream bis = null;
        try {
            fis = new FileInputStream(file);
            bis = new BufferedInputStream(fis);
            int recordSize = recordSize();
            byte[] buffer = new byte[recordSize];
            while (true) {
                int count = bis.read(buffer);
                if (count <= 0) {
                    break;
                }
                if (count != recordSize) {
                    String message = String.format(Locale.CHINA, "文件读取错误:file=%s, read=%d/%d", file.getName(), recordSize, count);
                    throw new Exception(message);
                }
                Dst tmp = convert(buffer);
                // The package number is not compared, so the item's lines in every package of the
                // bill are removed together.
                if (dst.dstNo.equals(tmp.dstNo) && dst.itemCode.equals(tmp.itemCode)) {
                    continue;
                }
                rest.write(buffer);
            }
        } finally {
            closeQuietly(fis);
            closeQuietly(bis);
        }
        FileOutputStream fos = null;
        try {
            // Opening this stream truncates the file; if no records were kept, the file ends up
            // empty rather than deleted.
            fos = new FileOutputStream(file);
            rest.writeTo(fos);
        } finally {
            closeQuietly(fos);
        }
    }

    /**
     * 20 + 3 + 13 + 13 + 10 + 20 + 6 + 19 + 2 = 106 bytes.
     */
    int recordSize() {
        // records end with CR LF only
        int recordSize = 2;
        // Bill and package numbers both use the 20-byte RCV_NO_LEN width.
        recordSize += RCV_NO_LEN; // DSTNO
        recordSize += DEPT_CODE_LEN;
        recordSize += ITEM_CODE_LEN;
        recordSize += BAR_CODE_LEN;
        recordSize += QTY_LEN;
        recordSize += RCV_NO_LEN; // PACKAGENO
        recordSize += USER_CODE_LEN;
        recordSize += DATE_TIME_LEN;
        return recordSize;
    }

    /**
     * Field offsets run 0, 20, 23, 36, 49, 59, 79 and 85, with the date and time ending at 104;
     * the CR LF at bytes 104 and 105 is skipped.
     */
    Dst convert(byte[] buffer) throws Exception {
        Dst dst = new Dst();
        int offset = 0;
        int size = RCV_NO_LEN;
        dst.dstNo = new String(buffer, offset, size, charset).trim();

        offset += size;
        size = DEPT_CODE_LEN;
        dst.deptCode = new String(buffer, offset, size, charset).trim();

        offset += size;
        size = ITEM_CODE_LEN;
        dst.itemCode = new String(buffer, offset, size, charset).trim();

        offset += size;
        size = BAR_CODE_LEN;
        dst.barCode = new String(buffer, offset, size, charset).trim();

        offset += size;
        size = QTY_LEN;
        dst.qty = new String(buffer, offset, size, charset).trim();

        offset += size;
        size = RCV_NO_LEN;
        dst.packageNo = new String(buffer, offset, size, charset).trim();

        offset += size;
        size = USER_CODE_LEN;
        dst.userCode = new String(buffer, offset, size, charset).trim();

        offset += size;
        size = DATE_TIME_LEN;
        dst.dateTime = new String(buffer, offset, size, charset).trim();

        offset += size;
        return dst;
    }

    /**
     * Field order must mirror convert(byte[]).
     */
    byte[] convert(Dst dst) throws Exception {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        write(baos, dst.dstNo, RCV_NO_LEN);
        write(baos, dst.deptCode, DEPT_CODE_LEN);
        write(baos, dst.itemCode, ITEM_CODE_LEN);
        write(baos, dst.barCode, BAR_CODE_LEN);
        write(baos, dst.qty, QTY_LEN);
        write(baos, dst.packageNo, RCV_NO_LEN);
        write(baos, dst.userCode, USER_CODE_LEN);
        write(baos, dst.dateTime, DATE_TIME_LEN);
        // Writes CR LF instead of the inherited three-byte ending, giving 104 + 2 = 106 bytes to
        // match recordSize.
        baos.write(13);
        baos.write(10);
        return baos.toByteArray();
    }
}
