/*
 * Keeps inventory count records in a 76-byte fixed-width file, to which insert appends one record
 * per call. The readers scan the file in order through a buffered stream. findLastInv returns the
 * latest record for an item, findInvQty sums the item's quantities, and findInv decodes every
 * record. convert(Inv) and convert(byte[]) share one field order, and recordSize must add up to
 * it.
 */
package com.lorrorex.dns.ht.dao.file;

import com.lorrorex.dns.ht.entity.Inv;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.RandomAccessFile;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FileInvDao extends FileDaoSupport {

    public FileInvDao(File dir, String filename) {
        super(dir, filename);
    }

    public void insert(Inv inv) throws Exception {
        RandomAccessFile raf = null;
        try {
            // Mode "rw" creates the file when it is missing, and seeking to its length makes each
            // write an append.
            raf = new RandomAccessFile(file, "rw");
            long fileLength = file.length();
            raf.seek(fileLength);
            byte[] bytes = convert(inv);
            raf.write(bytes);
        } finally {
            closeQuietly(raf);
        }
    }

    /**
     * Returns the last matching record in file order, which is the most recently inserted one.
     * Returns null when the file is missing or nothing matches.
     */
    public Inv findLastInv(String wsid, String itemCode) throws Exception {
        Inv inv = null;
        FileInputStream fis = null;
        BufferedInputStream bis = null;
        try {
            if (!file.exists()) {
                return inv;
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
                // The item code follows the 3-byte department code, so only bytes 3 to 15 are
                // decoded before deciding whether the full record is needed.
                int offset = DEPT_CODE_LEN;
                String itemCodeTmp = new String(buffer, offset, ITEM_CODE_LEN, charset).trim();
                // A record matches when its trimmed item code equals the trimmed itemCode.
                if (itemCodeTmp.equals(itemCode.trim())) {
                    // A later match overwrites an earlier one instead of returning at the first.
                    inv = convert(buffer);
                }
            }
        } finally {
            closeQuietly(fis);
            closeQuietly(bis);
        }
        return inv;
    }

    /**
     * Sums the quantity over all matching records, using the same matching rule as findLastInv.
     * Returns "0" if the file is missing.
     */
    public String findInvQty(String wsid, String itemCode) throws Exception {
        BigDecimal qty = BigDecimal.ZERO;
        FileInputStream fis = null;
        BufferedInputStream bis = null;
        try {
            if (!file.exists()) {
                return qty.toPlainString();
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
                int offset = DEPT_CODE_LEN;
                String itemCodeTmp = new String(buffer, offset, ITEM_CODE_LEN, charset).trim();
                if (itemCodeTmp.equals(itemCode.trim())) {
                    Inv inv = convert(buffer);
                    // Each quantity field is parsed as a BigDecimal, so a blank or non-numeric
                    // field throws NumberFormatException. Example: quantities 3, -1 and 2.5 sum to
                    // 4.5.
                    qty = qty.add(new BigDecimal(inv.qty));
                }
            }
        } finally {
            closeQuietly(fis);
            closeQuietly(bis);
        }
        // toPlainString keeps the result free of exponent notation, so 1E+3 prints as 1000.
        return qty.toPlainString();

    }

    /**
     * Returns every record in file order, or an empty list when the file is missing; a trailing
     * partial record throws.
     */
    public List<Inv> findInv(String wsid) throws Exception {
        List<Inv> list = new ArrayList<>();
        FileInputStream fis = null;
        BufferedInputStream bis = null;
        try {
            if (!file.exists()) {
                return list;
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
                Inv inv = convert(buffer);
                list.add(inv);
            }
        } finally {
            closeQuietly(fis);
            closeQuietly(bis);
        }
        return list;
    }

    int recordSize() {
        // records end with CR LF only
        int recordSize = 2;
        // The fields take 3 + 13 + 13 + 10 + 10 + 6 + 19 = 74 bytes, and the CR LF brings the
        // record to 76.
        recordSize += DEPT_CODE_LEN;
        recordSize += ITEM_CODE_LEN;
        recordSize += BAR_CODE_LEN;
        recordSize += LOC_CODE_LEN;
        recordSize += QTY_LEN;
        recordSize += USER_CODE_LEN;
        recordSize += DATE_TIME_LEN;
        return recordSize;
    }

    /**
     * Offsets run 0, 3, 16, 29, 39, 49 and 55, with the date and time ending at 74 before the CR
     * LF.
     */
    Inv convert(byte[] buffer) throws Exception {
        Inv inv = new Inv();
        int offset = 0;
        int size = DEPT_CODE_LEN;
        inv.deptCode = new String(buffer, offset, size, charset).trim();

        offset += size;
        size = ITEM_CODE_LEN;
        inv.itemCode = new String(buffer, offset, size, charset).trim();

        offset += size;
        size = BAR_CODE_LEN;
        inv.barCode = new String(buffer, offset, size, charset).trim();

        offset += size;
        size = LOC_CODE_LEN;
        inv.locCode = new String(buffer, offset, size, charset).trim();

        offset += size;
        size = QTY_LEN;
        inv.qty = new String(buffer, offset, size, charset).trim();

        offset += size;
        size = USER_CODE_LEN;
        inv.userCode = new String(buffer, offset, size, charset).trim();

        offset += size;
        size = DATE_TIME_LEN;
        inv.dateTime = new String(buffer, offset, size, charset).trim();

        offset += size;
        return inv;
    }

    byte[] convert(Inv inv) throws Exception {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        write(baos, inv.deptCode, DEPT_CODE_LEN);
        write(baos, inv.itemCode, ITEM_CODE_LEN);
        write(baos, inv.barCode, BAR_CODE_LEN);
        write(baos, inv.locCode, LOC_CODE_LEN);
        write(baos, inv.qty, QTY_LEN);
        write(baos, inv.userCode, USER_CODE_LEN);
        write(baos, inv.dateTime, DATE_TIME_LEN);
        // Writes a two-byte CR LF ending, matching the 2 counted in recordSize rather than the
        // inherited three-byte ending.
        baos.write(13);
        baos.write(10);
        return baos.toByteArray();
    }
}
