/*
 * Reads and writes the 'dst' rows of HT_Import, and calls stored procedures that confirm a bill
 * and hand out package numbers. Each method builds its SQL text with String.format from
 * quote-doubled values. It runs the text on the inherited database handle: query for reads and
 * procedure calls, execute for deletes and inserts. Row readers map columns to Dst fields strictly
 * by select-list position, so a column added or moved in a query must be matched in the index
 * sequence that reads it. A procedure call that reports failure becomes an Exception carrying the
 * returned error text.
 */
package com.lorrorex.dns.ht.dao.sql;

import com.lorrorex.dns.ht.entity.Dst;
import com.lorrorex.rpc.sql.Database;
import com.lorrorex.rpc.sql.Recordset;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class SqlDstDao extends SqlDaoSupport {

    public SqlDstDao(Database database) {
        super(database);
    }

    /**
     * Returns the Status '1' row for one item on one bill and workstation, or null when none
     * matches. If several rows match, only the first one returned is read. Convert styles 111 and
     * 108 are joined with a space, so LastModifiedTime arrives as a yyyy/mm/dd hh:mi:ss string.
     */
    public Dst findDstByItem(String wsid, String dstNo, String itemCode) throws Exception {
        StringBuilder builder = new StringBuilder();
        builder.append("select WSID");
        builder.append("     , BillNo");
        builder.append("     , DeptCode");
        builder.append("     , ItemCode");
        builder.append("     , BarCode");
        builder.append("     , Qty");
        builder.append("     , PackageNo");
        builder.append("     , LastModifiedUser");
        builder.append("     , convert(varchar, LastModifiedTime, 111) + ' ' + convert(varchar, LastModifiedTime, 108) LastModifiedTime");
        builder.append("  from HT_Import");
        builder.append(" where BusiType = '%s'");
        builder.append("   and WSID = '%s'");
        builder.append("   and BillNo = '%s'");
        builder.append("   and ItemCode = '%s'");
        builder.append("   and Status = '1'");
        
        String format = builder.toString();
        // single quotes in values are doubled so they stay inside the SQL literals
        String sql = String.format(format, "dst", StringUtils.replace(wsid, "'", "''"),
                StringUtils.replace(dstNo, "'", "''"), StringUtils.replace(itemCode, "'", "''"));
        Recordset rs = database.query(sql);
        
        Dst data;
        if (rs.isEOF()) {
            data = null;
        }
        else {
            int index = 0;
            data = new Dst();
            data.wsid = rs.getFieldString(index++);
            data.dstNo = rs.getFieldString(index++);
            data.deptCode = rs.getFieldString(index++);
            data.itemCode = rs.getFieldString(index++);
            data.barCode = rs.getFieldString(index++);
            data.qty = rs.getFieldString(index++);
            data.packageNo = rs.getFieldString(index++);
            data.userCode = rs.getFieldString(index++);
            data.dateTime = rs.getFieldString(index++);
        }
        
        return data;
    }

    /**
     * Lists every row of one package on a bill, oldest change first, each with the item's LocName
     * from ItemInfo. Unlike findDstByItem, it applies no Status filter. Rows whose ItemCode has no
     * ItemInfo entry are dropped by the inner join. Returns an empty list when nothing matches.
     */
    public List<Dst> findDstByPackage(String wsid, String dstNo, String packageNo) throws Exception {
        StringBuilder builder = new StringBuilder();
        builder.append("select h.WSID");
        builder.append("     , h.BillNo");
        builder.append("     , h.DeptCode");
        builder.append("     , h.ItemCode");
        builder.append("     , h.BarCode");
        builder.append("     , h.Qty");
        builder.append("     , h.PackageNo");
        builder.append("     , h.LastModifiedUser");
        builder.append("     , convert(varchar, h.LastModifiedTime, 111) + ' ' + convert(varchar, h.LastModifiedTime, 108) LastModifiedTime");
        builder.append("     , i.LocName ItemName");
        builder.append("  from HT_Import h JOIN ItemInfo i on i.ItemCode = h.ItemCode");
        builder.append(" where h.BusiType = '%s'");
        builder.append("   and h.WSID = '%s'");
        builder.append("   and h.BillNo = '%s'");
        builder.append("   and h.PackageNo = '%s'");
        builder.append(" order by h.LastModifiedTime asc");
        
        String format = builder.toString();
        String sql = String.format(format, "dst", StringUtils.replace(wsid, "'", "''"),
                StringUtils.replace(dstNo, "'", "''"), StringUtils.replace(packageNo, "'", "''"));
        Recordset rs = database.query(sql);
        
        Dst data;
        List<Dst> list = new ArrayList<Dst>();
        while (!rs.isEOF()) {
            int index = 0;
            data = new Dst();
            data.wsid = rs.getFieldString(index++);
            data.dstNo = rs.getFieldString(index++);
            data.deptCode = rs.getFieldString(index++);
            data.itemCode = rs.getFieldString(index++);
            data.barCode = rs.getFieldString(index++);
            data.qty = rs.getFieldString(index++);
            data.packageNo = rs.getFieldString(index++);
            data.userCode = rs.getFieldString(index++);
            data.dateTime = rs.getFieldString(index++);
            data.itemName = rs.getFieldString(index++);
            list.add(data);
            // Advancing is what lets the loop reach EOF; without it the same row would be added
            // forever.
            rs.moveNext();
        }
        
        return list;
    }

    /**
     * Removes every row for the bill, workstation and item whatever its Status, so an insert after
     * this leaves a single row for that key.
     */
    public void delete(Dst dst) throws Exception {
        StringBuilder builder = new StringBuilder();
        builder.append("delete from HT_Import");
        builder.append(" where BusiType = '%s'");
        builder.append("   and WSID = '%s'");
        builder.append("   and BillNo = '%s'");
        builder.append("   and ItemCode = '%s'");
        
        String format = builder.toString();
        String sql = String.format(format, "dst", StringUtils.replace(dst.wsid, "'", "''"),
                StringUtils.replace(dst.dstNo, "'", "''"), StringUtils.replace(dst.itemCode, "'", "''"));
        database.execute(sql);
    }

    public void insert(Dst dst) throws Exception {
        StringBuilder builder = new StringBuilder();
        builder.append("insert into HT_Import");
        builder.append("(BusiType, WSID, BillNo, DeptCode, ItemCode, BarCode, Qty, PackageNo, Status, LastModifiedUser, LastModifiedTime)");
        builder.append("values");
        // Qty is the only unquoted placeholder, so it must be a plain number. Status is fixed at
        // '1', and the timestamp comes from the database clock through getdate().
        builder.append("('%s',     '%s', '%s',   '%s',     '%s',     '%s',    %s,  '%s',      '1',    '%s',             getdate())");
        
        String format = builder.toString();
        // numeric(dst.qty) runs before any SQL is sent, so a quantity that is not a number throws
        // NumberFormatException and nothing is inserted.
        String sql = String.format(format, "dst", StringUtils.replace(dst.wsid, "'", "''"),
                StringUtils.replace(dst.dstNo, "'", "''"), StringUtils.replace(dst.deptCode, "'", "''"),
                StringUtils.replace(dst.itemCode, "'", "''"), StringUtils.replace(dst.barCode, "'", "''"), numeric(dst.qty),
                StringUtils.replace(dst.packageNo, "'", "''"), StringUtils.replace(dst.userCode, "'", "''"));
        database.execute(sql);
    }

    /**
     * Calls p_HT_Import with workstation, 'dst', user and bill number in that order. The first
     * result row carries a code in column 0 and text in column 1. Only code "1" counts as success;
     * any other code becomes an Exception with the text appended, and an empty result also throws.
     */
    public void confirm(String wsid, String userCode, String dstNo) throws Exception {
        String format = "{call p_HT_Import('%s', '%s', '%s', '%s')}";
        String sql = String.format(format, StringUtils.replace(wsid, "'", "''"), "dst",
                StringUtils.replace(userCode, "'", "''"), StringUtils.replace(dstNo, "'", "''"));
        
        Recordset rs = database.query(sql);
        if (rs.isEOF()) {
            throw new Exception("存储过程没有返回结果");
        }
        
        String errCode = rs.getFieldString(0);
        String errText = rs.getFieldString(1);
        
        if (!StringUtils.equals(errCode, "1")) {
            String message = "确认发货信息失败:" + errText;
            throw new Exception(message);
        }
    }

    /**
     * Asks p_genbillno for count numbers of kind PkgRtnNo. count must parse as an int, or
     * NumberFormatException is thrown before the call. Here success is code "0", not "1", and on
     * success the second column holds the numbers themselves.
     */
    public List<String> genPackageNo(String count) throws Exception {
        ArrayList<String> list = new ArrayList<String>();
        
        String format = "{call p_genbillno ('PkgRtnNo', %s, '', 'java')}";
        String sql = String.format(format, Integer.parseInt(count));
        Recordset rs = database.query(sql);
        if (rs.isEOF()) {
            throw new Exception("存储过程没有返回结果");
        }
        
        String errCode = rs.getFieldString(0);
        String errText = rs.getFieldString(1);
        
        if (!StringUtils.equals(errCode, "0")) {
            String message = "箱码生成失败:" + errText;
            throw new Exception(message);
        }
        
        // The numbers arrive comma-separated. For example, "00123,00124," splits into three
        // pieces, and the empty third piece is skipped.
        String[] packagenos = errText.split(",");
        for (String s : packagenos) {
            if (s != null && !s.isEmpty()) {
                list.add(s);
            }
        }
        
        int c = Integer.parseInt(count);
        
        // fewer numbers than requested: continue counting from the first one, zero-padded to its length
        if (list.size() < c) {
            // If the procedure returned no number at all, this get(0) throws
            // IndexOutOfBoundsException.
            String packageno = list.get(0);
            int len = packageno.length();
            
            String padding = "";
            for (int i = 0; i < len; ++i) {
                padding = padding + "0";
            }
            
            BigDecimal dec = new BigDecimal(packageno);
            
            for (int i = list.size(); i < c; ++i) {
                // Each extra number is the first number plus the current list size, which assumes
                // the returned numbers run on from the first. Example: "00123,00124" with count 4
                // gives i=2 → 123+2=125, padded to "00000125" and cut to the last five digits
                // "00125", then "00126". A sum longer than len keeps only its last len digits.
                String s = dec.add(new BigDecimal(list.size())).toPlainString();
                s = padding + s;
                s = s.substring(s.length() - len);
                list.add(s);
            }
            return list;
        }
        
        return list;
    }

    /**
     * Reports the items of a distribution bill whose planned total differs from the scanned total.
     * Planned amounts are summed from DistD per item, department and price. Scanned amounts are
     * summed from all 'dst' HT_Import rows of the bill, across workstations and any Status. The
     * inner joins drop items that were planned but never scanned, or scanned but never planned. An
     * item with two prices is compared once per price against its whole scanned total.
     */
    public List<Dst> findDstGap(String dstNo) throws Exception {
        StringBuilder builder = new StringBuilder();
        builder.append("select a.DeptCode, a.ItemCode, i.BarCode, i.LocName, i.Capacity, a.DistQty, a.Price, b.ActuDistQty");
        builder.append("  from (select ItemCode, DeptCode, DistPrice Price, sum(isnull(DistQty, 0)) DistQty");
        builder.append("      from DistD");
        builder.append("     where DistNo = '%s'");
        builder.append("     group by ItemCode, DeptCode, DistPrice");
        builder.append("  ) a ");
        builder.append("  join (");
        builder.append("    select ItemCode, DeptCode, sum(isnull(Qty, 0)) ActuDistQty");
        builder.append("      from HT_Import");
        builder.append("     where BusiType = 'dst'");
        builder.append("       and BillNo = '%s'");
        builder.append("     group by ItemCode, DeptCode");
        builder.append("  ) b on b.ItemCode = a.ItemCode and b.DeptCode = a.DeptCode");
        builder.append("  join ItemInfo i on i.DeptCode = a.DeptCode and i.ItemCode = a.ItemCode");
        builder.append(" where a.DistQty <> b.ActuDistQty");
        
        String format = builder.toString();
        // The bill number fills both placeholders: the DistD filter and the HT_Import filter.
        String sql = String.format(format, StringUtils.replace(dstNo, "'", "''"), StringUtils.replace(dstNo, "'", "''"));
        Recordset rs = database.query(sql);
        
        Dst item;
        List<Dst> list = new ArrayList<Dst>();
        while (!rs.isEOF()) {
            int index = 0;
            item = new Dst();
            // wsid is blank because the totals span all workstations. planQty holds the planned
            // sum and qty the scanned sum, while dstNo, packageNo and the user fields stay unset.
            item.wsid = "";
            item.deptCode = rs.getFieldString(index++);
            item.itemCode = rs.getFieldString(index++);
            item.barCode = rs.getFieldString(index++);
            item.itemName = rs.getFieldString(index++);
            item.itemCap = rs.getFieldString(index++);
            item.planQty = rs.getFieldString(index++);
            item.price = rs.getFieldString(index++);
            item.qty = rs.getFieldString(index++);
            
            list.add(item);
            rs.moveNext();
        }
        
        return list;
    }

    /**
     * Prepares a quantity for an unquoted SQL slot by trimming it and writing it in plain
     * notation, so " 1E+2 " becomes "100". null passes through, and String.format then writes it
     * as the text null.
     */
    private static String numeric(String value) {
        return value == null ? null : new BigDecimal(value.trim()).toPlainString();
    }

}
