/*
 * Looks up and rewrites the item master file, whose records are 169 bytes of fixed-width fields
 * plus the '*' CR LF ending, 172 bytes in all. save writes the given list as is. findItem
 * binary-searches by the item code stored after the 3-byte department code, so lookups only work
 * on a file saved in ascending String.compareTo order of trimmed item codes. convert decodes one
 * record into an ItemGM.
 */
package com.lorrorex.dns.ht.dao.file;

import com.lorrorex.dns.ht.entity.ItemGM;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.List;

public class FileItemDao extends FileDaoSupport {

    public FileItemDao(File dir, String filename) {
        super(dir, filename);
    }

    /**
     * Returns the item with exactly that code, or null. A missing file, or a length not divisible
     * by 172, throws instead.
     */
    public ItemGM findItem(String itemCode) throws Exception {
        RandomAccessFile raf = null;
        try {
            if (!file.exists()) {
                throw new Exception("找不到文件:" + file.getName());
            }
            int recordSize = 0;
            // Two fields use ITEM_PRICE_LEN: the sale price and the normal purchase price.
            recordSize += DEPT_CODE_LEN + ITEM_CODE_LEN + ITEM_NAME_LEN + ITEM_CAP_LEN + ORDER_UNIT_LEN + STOCK_UNIT_LEN + PACK_SIZE_LEN + STORAGE_NO_LEN + ITEM_PRICE_LEN + STOCK_QTY_LEN + WEEK_SALE_LEN + ONWAY_QTY_LEN + ITEM_PRICE_LEN + ending.length;
            int fileLength = (int) file.length();
            if (fileLength % recordSize != 0) {
                throw new Exception("文件格式错误:" + file.getName());
            }
            byte[] buffer = new byte[recordSize];
            raf = new RandomAccessFile(file, "r");
            // binary search over fixed-size records sorted by item code
            int low = 0;
            // Example: a 1720-byte file holds 10 records, so the first probe reads record 4 at
            // byte 688.
            int hig = fileLength / recordSize - 1;
            while (low <= hig) {
                int mid = (low + hig) / 2;
                raf.seek(mid * recordSize);
                int count = raf.read(buffer);
                if (count != recordSize) {
                    throw new Exception("文件读取错误:" + file.getName());
                }
                // The key is bytes 3 to 15, and trimming drops the padding, so itemCode must match
                // exactly, without spaces.
                String code = new String(buffer, DEPT_CODE_LEN, ITEM_CODE_LEN).trim();
                int cmpCode = itemCode.compareTo(code);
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
     * Offsets run 0, 3, 16, 56, 76, 86, 96, 99, 119, 129, 139, 149 and 159, with the purchase
     * price ending at 169; the ending bytes are not decoded.
     */
    ItemGM convert(byte[] buffer) throws Exception {
        ItemGM item = new ItemGM();
        int offset = 0;
        int size = DEPT_CODE_LEN;
        item.deptCode = new String(buffer, offset, size, charset).trim();

        offset += size;
        size = ITEM_CODE_LEN;
        item.itemCode = new String(buffer, offset, size, charset).trim();

        offset += size;
        size = ITEM_NAME_LEN;
        item.itemName = new String(buffer, offset, size, charset).trim();

        offset += size;
        size = ITEM_CAP_LEN;
        item.itemCap = new String(buffer, offset, size, charset).trim();

        offset += size;
        size = ORDER_UNIT_LEN;
        item.orderUnit = new String(buffer, offset, size, charset).trim();

        offset += size;
        size = STOCK_UNIT_LEN;
        item.stockUnit = new String(buffer, offset, size, charset).trim();

        offset += size;
        size = PACK_SIZE_LEN;
        item.packSize = new String(buffer, offset, size, charset).trim();

        offset += size;
        size = STORAGE_NO_LEN;
        item.storageNo = new String(buffer, offset, size, charset).trim();

        offset += size;
        size = ITEM_PRICE_LEN;
        item.price = new String(buffer, offset, size, charset).trim();

        offset += size;
        size = STOCK_QTY_LEN;
        item.stockQty = new String(buffer, offset, size, charset).trim();

        offset += size;
        size = WEEK_SALE_LEN;
        item.weekSale = new String(buffer, offset, size, charset).trim();

        offset += size;
        size = ONWAY_QTY_LEN;
        item.onWayQty = new String(buffer, offset, size, charset).trim();

        offset += size;
        size = ITEM_PRICE_LEN;
        item.normPurPrice = new String(buffer, offset, size, charset).trim();

        offset += size;
        return item;
    }

    /**
     * Truncates and rewrites the whole file. Fields go out in the order convert reads them, each
     * record followed by the 3-byte ending, so the list must already be sorted by item code for
     * findItem to work.
     */
    public void save(List<ItemGM> items) throws Exception {
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        try {
            fos = new FileOutputStream(file);
            bos = new BufferedOutputStream(fos);
            for (ItemGM item : items) {
                write(bos, item.deptCode, DEPT_CODE_LEN);
                write(bos, item.itemCode, ITEM_CODE_LEN);
                write(bos, item.itemName, ITEM_NAME_LEN);
                write(bos, item.itemCap, ITEM_CAP_LEN);
                write(bos, item.orderUnit, ORDER_UNIT_LEN);
                write(bos, item.stockUnit, STOCK_UNIT_LEN);
                write(bos, item.packSize, PACK_SIZE_LEN);
                write(bos, item.storageNo, STORAGE_NO_LEN);
                write(bos, item.price, ITEM_PRICE_LEN);
                write(bos, item.stockQty, STOCK_QTY_LEN);
                write(bos, item.weekSale, WEEK_SALE_LEN);
                write(bos, item.onWayQty, ONWAY_QTY_LEN);
                write(bos, item.normPurPrice, ITEM_PRICE_LEN);
                bos.write(ending);
            }
            // Flushing pushes the buffered bytes to the file before the streams are closed.
            bos.flush();
        } finally {
            closeQuietly(bos);
            closeQuietly(fos);
        }
    }
}
