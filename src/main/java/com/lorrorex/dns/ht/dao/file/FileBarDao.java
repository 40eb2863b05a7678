/*
 * Looks up and rewrites a file of fixed-width bar code records. Each record is 13 + 3 + 13 + 10 +
 * 10 bytes of fields plus the 3-byte '*' CR LF ending, 52 bytes in all. save writes the whole list
 * in the order given, and findBarInfo binary-searches the file, so lookups only work when the list
 * was saved sorted by bar code in String.compareTo order. convert decodes one record read by
 * findBarInfo.
 */
package com.lorrorex.dns.ht.dao.file;

import com.lorrorex.dns.ht.entity.BarInfo;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.List;

public class FileBarDao extends FileDaoSupport {

    public FileBarDao(File dir, String filename) {
        super(dir, filename);
    }

    /**
     * Returns the record whose trimmed bar code equals barCode, or null. A missing file, or a file
     * length not divisible by 52, throws instead of returning null.
     */
    public BarInfo findBarInfo(String barCode) throws Exception {
        RandomAccessFile raf = null;
        try {
            if (!file.exists()) {
                throw new Exception("找不到文件:" + file.getName());
            }
            int recordSize = 0;
            recordSize += BAR_CODE_LEN + DEPT_CODE_LEN + ITEM_CODE_LEN + ITEM_PRICE_LEN + ITEM_PRICE_LEN + ending.length;
            int fileLength = (int) file.length();
            if (fileLength % recordSize != 0) {
                throw new Exception("文件格式错误:" + file.getName());
            }
            byte[] buffer = new byte[recordSize];
            raf = new RandomAccessFile(file, "r");
            // binary search over fixed-size records sorted by bar code
            int low = 0;
            // Example: a 520-byte file holds 10 records, so the search starts over 0..9 and first
            // reads record 4 at byte 208.
            int hig = fileLength / recordSize - 1;
            while (low <= hig) {
                int mid = (low + hig) / 2;
                raf.seek(mid * recordSize);
                int count = raf.read(buffer);
                if (count != recordSize) {
                    throw new Exception("文件读取错误:" + file.getName());
                }
                // The first 13 bytes hold the bar code, and trimming drops the space padding that
                // write adds, so barCode must be passed without padding to compare equal.
                String code = new String(buffer, 0, BAR_CODE_LEN).trim();
                int cmpCode = barCode.compareTo(code);
                if (cmpCode == 0) {
                    return convert(buffer);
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
     * Splits the buffer into fields at running offsets 0, 13, 16, 29 and 39, ending at 49; the
     * three ending bytes after that are not decoded.
     */
    BarInfo convert(byte[] buffer) throws Exception {
        BarInfo barinfo = new BarInfo();
        int offset = 0;
        int size = BAR_CODE_LEN;
        barinfo.barCode = new String(buffer, offset, size, charset).trim();

        offset += size;
        size = DEPT_CODE_LEN;
        barinfo.deptCode = new String(buffer, offset, size, charset).trim();

        offset += size;
        size = ITEM_CODE_LEN;
        barinfo.itemCode = new String(buffer, offset, size, charset).trim();

        offset += size;
        size = ITEM_PRICE_LEN;
        barinfo.normPrice = new String(buffer, offset, size, charset).trim();

        offset += size;
        size = ITEM_PRICE_LEN;
        barinfo.promPrice = new String(buffer, offset, size, charset).trim();

        offset += size;
        return barinfo;
    }

    /**
     * Replaces the file contents: FileOutputStream truncates it, then each bar is written field by
     * field in the same order convert reads them, followed by the 3-byte ending.
     */
    public void save(List<BarInfo> bars) throws Exception {
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        try {
            fos = new FileOutputStream(file);
            bos = new BufferedOutputStream(fos);
            for (BarInfo bar : bars) {
                write(bos, bar.barCode, BAR_CODE_LEN);
                write(bos, bar.deptCode, DEPT_CODE_LEN);
                write(bos, bar.itemCode, ITEM_CODE_LEN);
                write(bos, bar.normPrice, ITEM_PRICE_LEN);
                write(bos, bar.promPrice, ITEM_PRICE_LEN);
                bos.write(ending);
            }
            bos.flush();
        } finally {
            closeQuietly(bos);
            closeQuietly(fos);
        }
    }
}
