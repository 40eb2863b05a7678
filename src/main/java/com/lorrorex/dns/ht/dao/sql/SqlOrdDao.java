/*
 * Keeps the 'ord' rows of HT_Import, keyed by workstation and item with no bill number, and
 * confirms them through p_HT_Import. Inserts, deletes and the lookup build SQL with String.format
 * from quote-doubled values and run it on the inherited database handle. The lookup maps columns
 * to Ord fields by select-list position. Confirmation failures surface as an Exception with the
 * procedure's text.
 */
package com.lorrorex.dns.ht.dao.sql;

import com.lorrorex.dns.ht.entity.Ord;
import com.lorrorex.rpc.sql.Database;
import com.lorrorex.rpc.sql.Recordset;

import java.math.BigDecimal;

import org.apache.commons.lang.StringUtils;

public class SqlOrdDao extends SqlDaoSupport {
    
    public SqlOrdDao(Database database) {
        super(database);
    }
    
    /**
     * Removes only the Status '1' rows for the workstation and item; rows at any other Status are
     * kept. The 'dst' delete, by contrast, ignores Status.
     */
    public void delete(Ord item) throws Exception {
        StringBuilder query = new StringBuilder();
        query.append("delete from HT_Import");
        query.append(" where BusiType = '%s'");
        query.append("   and WSID = '%s'");
        query.append("   and ItemCode = '%s'");
        query.append("   and Status = '1'");
        
        String format = query.toString();
        // single quotes in values are doubled so they stay inside the SQL literals
        String sql = String.format(format, "ord", StringUtils.replace(item.wsid, "'", "''"),
                StringUtils.replace(item.itemCode, "'", "''"));
        database.execute(sql);
    }
    
    public void insert(Ord item) throws Exception {
        StringBuilder query = new StringBuilder();
        query.append("insert into HT_Import");
        query.append("(BusiType, WSID, DeptCode, ItemCode, BarCode, Qty, Status, LastModifiedUser, LastModifiedTime)");
        query.append("values");
        // Qty is unquoted and must be numeric. BillNo and PackageNo are not set by this insert,
        // and Status starts at '1'.
        query.append("('%s',     '%s', '%s',     '%s',     '%s',    %s,  '1',    '%s',             getdate())");
        
        String format = query.toString();
        // numeric throws NumberFormatException for a non-numeric qty before any SQL is sent.
        String sql = String.format(format, "ord", StringUtils.replace(item.wsid, "'", "''"),
                StringUtils.replace(item.deptCode, "'", "''"), StringUtils.replace(item.itemCode, "'", "''"),
                StringUtils.replace(item.barCode, "'", "''"), numeric(item.qty), StringUtils.replace(item.userCode, "'", "''"));
        database.execute(sql);
    }

    /**
     * Returns the first row for the workstation and item in any Status, or null. The time comes
     * back as yyyy/mm/dd hh:mi:ss text built from styles 111 and 108. Because delete clears only
     * Status '1' rows, this can still find a row after a delete.
     */
    public Ord findOrd(String wsid, String itemCode) throws Exception {
        StringBuilder query = new StringBuilder();
        query.append("select WSID");
        query.append("     , DeptCode");
        query.append("     , ItemCode");
        query.append("     , BarCode");
        query.append("     , Qty");
        query.append("     , LastModifiedUser");
        query.append("     , convert(varchar, LastModifiedTime, 111) + ' ' + convert(varchar, LastModifiedTime, 108) LastModifiedTime");
        query.append("  from HT_Import");
        query.append(" where BusiType = '%s'");
        query.append("   and WSID = '%s'");
        query.append("   and ItemCode = '%s'");
        
        String format = query.toString();
        String sql = String.format(format, "ord", StringUtils.replace(wsid, "'", "''"),
                StringUtils.replace(itemCode, "'", "''"));
        Recordset rs = database.query(sql);
        
        Ord data;
        if (rs.isEOF()) {
            data = null;
        }
        else {
            int index = 0;
            data = new Ord();
            data.wsid = rs.getFieldString(index++);
            data.deptCode = rs.getFieldString(index++);
            data.itemCode = rs.getFieldString(index++);
            data.barCode = rs.getFieldString(index++);
            data.qty = rs.getFieldString(index++);
            data.userCode = rs.getFieldString(index++);
            data.dateTime = rs.getFieldString(index++);
        }
        
        return data;
    }
    
    /**
     * Calls p_HT_Import with workstation, 'ord', user and an empty bill number. Success is code
     * "1" in the first column of the first row. Any other code, or no row at all, throws an
     * Exception, and a failure code carries the second column's text.
     */
    public void confirm(String wsid, String userCode) throws Exception {
        String format = "{call p_HT_Import('%s', '%s', '%s', '%s')}";
        String sql = String.format(format, StringUtils.replace(wsid, "'", "''"), "ord",
                StringUtils.replace(userCode, "'", "''"), "");
        
        Recordset rs = database.query(sql);
        if (rs.isEOF()) {
            throw new Exception("存储过程没有返回结果");
        }
        
        String errCode = rs.getFieldString(0);
        String errText = rs.getFieldString(1);
        
        if (!StringUtils.equals(errCode, "1")) {
            String message = "确认补货信息失败:" + errText;
            throw new Exception(message);
        }
    }
    
    /**
     * Trims the quantity and writes it in plain notation, so "2.50 " becomes "2.50" and "1E+2"
     * becomes "100". null stays null.
     */
    private static String numeric(String value) {
        return value == null ? null : new BigDecimal(value.trim()).toPlainString();
    }
    
}
