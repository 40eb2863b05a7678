/*
 * Reads transfer plan records from a 116-byte fixed-width file; nothing here writes it.
 * findDstPlan() lists one entry per bill number, and the three-argument findDstPlan looks up a
 * single item line. Both scan the file in order through a buffered stream and decode each record
 * with convert. A missing file yields an empty list or null, and a trailing partial record throws.
 */
package com.lorrorex.dns.ht.dao.file;

import com.lorrorex.dns.ht.entity.DstPlan;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * 调拨计划文件结构:<br>
 * <pre>
 * STORECODE 10 门店编号
 * DSTNO 20 出货单号
 * DSTDATE 10 出货单日
 * MARKETCODE 10 卖场代号
 * MARKETNAME 40 卖场名称
 * ITEMCODE 13
 * QTY 10 可出货量
 * ENDING 3
 * </pre>
 */
public class FileDstPlanDao extends FileDaoSupport {

    public FileDstPlanDao(File dir, String filename) {
        super(dir, filename);
    }

    /**
     * Returns one plan per distinct bill, in file order. The list is empty when the file is
     * missing.
     */
    public List<DstPlan> findDstPlan() throws Exception {
        List<DstPlan> list = new ArrayList<>();
        FileInputStream fis = null;
        BufferedInputStream bis = null;
        try {
            if (!file.exists()) {
                return list;
            }
            int recordSize = recordSize();
            byte[] buffer = new byte[recordSize];
            fis = new FileInputStream(file);
            bis = new BufferedInputStream(fis);
            // Holds the bill numbers already returned. Only the first record of each bill is kept,
            // so the returned entry's item code and quantity come from that first line, not from
            // the bill as a whole.
            Set<String> set = new HashSet<>();
            while (true) {
                int count = bis.read(buffer);
                if (count <= 0) {
                    break;
                }
                // A short read means the file length is not a multiple of 116.
                if (count != recordSize) {
                    String message = String.format(Locale.CHINA, "文件读取错误:file=%s, read=%d/%d", file.getName(), recordSize, count);
                    throw new Exception(message);
                }
                DstPlan dstPlan = convert(buffer);
                if (set.contains(dstPlan.dstNo)) {
                    continue;
                }
                set.add(dstPlan.dstNo);
                list.add(dstPlan);
            }
        } finally {
            closeQuietly(fis);
            closeQuietly(bis);
        }
        return list;
    }

    /**
     * Returns the item line of the store's bill, or null when the file is missing or no line
     * matches.
     */
    public DstPlan findDstPlan(String storeCode, String dstNo, String itemCode) throws Exception {
        FileInputStream fis = null;
        BufferedInputStream bis = null;
        try {
            if (!file.exists()) {
                return null;
            }
            int recordSize = recordSize();
            byte[] buffer = new byte[recordSize];
            fis = new FileInputStream(file);
            bis = new BufferedInputStream(fis);
            while (true) {
                int count = bis.read(buffer);
                if (count <= 0) {
                    break;
                }
                if (count != recordSize) {
                    String message = String.format(Locale.CHINA, "文件读取错误:file=%s, read=%d/%d", file.getName(), recordSize, count);
                    throw new Exception(message);
                }
                DstPlan dstPlan = convert(buffer);
                // All three keys must equal the trimmed fields, and the first matching line in
                // file order is returned.
                if (storeCode.equals(dstPlan.storeCode) && dstNo.equals(dstPlan.dstNo) && itemCode.equals(dstPlan.itemCode)) {
                    return dstPlan;
                }
            }
        } finally {
            closeQuietly(fis);
            closeQuietly(bis);
        }
        return null;
    }

    /**
     * 10 + 20 + 10 + 10 + 40 + 13 + 10 + 3 = 116 bytes.
     */
    int recordSize() {
        // Counts a 3-byte ending, matching the inherited '*' CR LF rather than the 2-byte endings
        // of the transfer and inventory files.
        int recordSize = 3; // record ending
        // Store code, market code and market name use the literal widths 10, 10 and 40 rather than
        // shared constants, so convert must use the same literals.
        recordSize += 10; // storeCode
        recordSize += RCV_NO_LEN; // dstNo
        recordSize += DATE_LEN; // dstDate
        recordSize += 10; // marketCode
        recordSize += 40; // marketName
        recordSize += ITEM_CODE_LEN;
        recordSize += QTY_LEN;
        return recordSize;
    }

    /**
     * Fields start at offsets 0, 10, 30, 40, 50, 90 and 103, and the quantity ends at 113; bytes
     * 113 to 115 are the ending and are not read.
     */
    DstPlan convert(byte[] buffer) throws Exception {
        DstPlan dstPlan = new DstPlan();
        int offset = 0;
        int size = 10;
        dstPlan.storeCode = new String(buffer, offset, size, charset).trim();

        offset += size;
        size = RCV_NO_LEN;
        dstPlan.dstNo = new String(buffer, offset, size, charset).trim();

        offset += size;
        size = DATE_LEN;
        dstPlan.dstDate = new String(buffer, offset, size, charset).trim();

        offset += size;
        size = 10;
        dstPlan.marketCode = new String(buffer, offset, size, charset).trim();

        offset += size;
        size = 40;
        dstPlan.marketName = new String(buffer, offset, size, charset).trim();

        offset += size;
        size = ITEM_CODE_LEN;
        dstPlan.itemCode = new String(buffer, offset, size, charset).trim();

        offset += size;
        size = QTY_LEN;
        dstPlan.qty = new String(buffer, offset, size, charset).trim();

        return dstPlan;
    }
}
