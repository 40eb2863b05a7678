/*
 * Shared base for the file DAOs. It holds the target file, the GBK charset, the '*' CR LF record
 * ending and the byte widths of every fixed-width field. It also provides helpers that write one
 * padded field and that close streams without throwing. Subclasses build each record by calling
 * write once per field in a set order, and decode it by slicing the same widths at running
 * offsets, so the widths here define the layout of every data file.
 */
package com.lorrorex.dns.ht.dao.file;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

public class FileDaoSupport {

    /** 单据号长度 */
    public static final int RCV_NO_LEN = 20;
    /** 部门编号长度 */
    public static final int DEPT_CODE_LEN = 3;
    /** 条形码长度 */
    public static final int BAR_CODE_LEN = 13;
    /** 货架编号长度 */
    public static final int SHELFCODE_LEN = 20;
    /** 货架层数长度 */
    public static final int SHELFLEVEL_LEN = 2;
    /** 商品编号长度 */
    public static final int ITEM_CODE_LEN = 13;
    /** 商品名称长度 */
    public static final int ITEM_NAME_LEN = 40;
    /** 容量长度 */
    public static final int ITEM_CAP_LEN = 20;
    /** 商品价格长度 */
    public static final int ITEM_PRICE_LEN = 10;
    /** 储位长度 */
    public static final int STORAGE_NO_LEN = 20;
    /** 在途数量长度 */
    public static final int ONWAY_QTY_LEN = 10;
    /** 库存单位长度 */
    public static final int STOCK_UNIT_LEN = 10;
    /** 订货单位长度 */
    public static final int ORDER_UNIT_LEN = 10;
    /** 库存量长度 */
    public static final int STOCK_QTY_LEN = 10;
    /** 数量长度 */
    public static final int QTY_LEN = 10;
    /** 上周销售量长度 */
    public static final int WEEK_SALE_LEN = 10;
    /** 位置编号长度 */
    public static final int LOC_CODE_LEN = 10;
    /** 供应商编号长度 */
    public static final int VEND_CODE_LEN = 12;
    /** 供应商名称长度 */
    public static final int VEND_NAME_LEN = 40;
    /** 商品包装大小长度 */
    public static final int PACK_SIZE_LEN = 3;
    /** 单据类型长度 */
    public static final int BILL_TYPE_LEN = 1;
    /** 陈列位长度 */
    public static final int RFNO_LEN = 3;
    /** 是否逐日陈列长度 */
    public static final int ISDAYTACK_LEN = 1;
    /** 陈列日期长度 */
    public static final int TACKDATE_LEN = 19;
    /** 日期时间长度 */
    public static final int DATE_TIME_LEN = 19;
    /** 日期长度 */
    public static final int DATE_LEN = 10;
    /** 用户编号长度 */
    public static final int USER_CODE_LEN = 6;
    /** 用户名称长度 */
    public static final int USER_NAME_LEN = 10;
    /** 用户密码长度 */
    public static final int USER_PWD_LEN = 32;
    public static final int MONITOR_LEN = 6;

    /**
     * Resolved once in the constructor; every read and write a subclass makes goes to this one
     * file.
     */
    protected File file;
    protected String charset = "GBK";
    /**
     * Three bytes, '*', CR (13) and LF (10). The bar and item files count and write all three; the
     * transfer and inventory files write only CR LF from their own converters.
     */
    protected byte[] ending = new byte[]{'*', 13, 10};

    FileDaoSupport(File dir, String filename) {
        this.file = new File(dir, filename);
    }

    /**
     * Close failures are printed and swallowed, so cleanup in a finally block cannot replace the
     * exception thrown by the body.
     */
    protected void closeQuietly(RandomAccessFile raf) {
        if (raf != null) {
            try {
                raf.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    protected void closeQuietly(InputStream is) {
        if (is != null) {
            try {
                is.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** Writes data as a fixed-width field: truncated to size, padded with spaces. */
    protected void write(OutputStream os, String data, int size) throws Exception {
        // A null value becomes a field of spaces only, which reads back as an empty string after
        // trim.
        if (data == null) {
            data = "";
        }
        byte[] bytes = data.getBytes(charset);
        int i = 0;
        int count = 0;
        // Truncation counts bytes, not characters. With size 5, "abc" gives a, b, c and two
        // spaces, and a 7-byte value keeps only its first 5 bytes, so a two-byte GBK character can
        // be cut in half.
        if (bytes.length <= size) {
            count = bytes.length;
        } else {
            count = size;
        }
        for (i = 0; i < count; ++i) {
            os.write(bytes[i]);
        }
        for (i = count; i < size; ++i) {
            os.write(' ');
        }
    }

    protected void closeQuietly(OutputStream os) {
        if (os != null) {
            try {
                os.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
