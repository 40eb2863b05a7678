/*
 * Adds and removes LabelAppend rows keyed by customer, store, department and item code, always
 * with SubCode '001'. Both statements are built with String.format from quote-doubled values and
 * run through execute on the inherited database handle, returning nothing.
 */
package com.lorrorex.dns.ht.dao.sql;

import com.lorrorex.dns.ht.entity.PrnInfo;
import com.lorrorex.rpc.sql.Database;

import org.apache.commons.lang.StringUtils;

public class SqlPrnDao extends SqlDaoSupport {
    
    public SqlPrnDao(Database database) {
        super(database);
    }
    
    /**
     * Deletes only the '001' row for the key; rows with any other SubCode are left in place.
     */
    public void delete(PrnInfo item) throws Exception {
        StringBuilder query = new StringBuilder();
        query.append("delete from LabelAppend");
        query.append(" where CustomCode = '%s'");
        query.append("   and StoreCode = '%s'");
        query.append("   and DeptCode = '%s'");
        query.append("   and ItemCode = '%s'");
        query.append("   and SubCode = '001'");
        
        String format = query.toString();
        // single quotes in values are doubled so they stay inside the SQL literals
        String sql = String.format(format, StringUtils.replace(item.customCode, "'", "''"),
                StringUtils.replace(item.storeCode, "'", "''"), StringUtils.replace(item.deptCode, "'", "''"),
                StringUtils.replace(item.itemCode, "'", "''"));
        database.execute(sql);
    }
    
    /**
     * Adds one '001' row. A key already present gets a further row unless the table forbids it, so
     * calling delete first replaces the row instead.
     */
    public void insert(PrnInfo item) throws Exception {
        StringBuilder query = new StringBuilder();
        query.append("insert into LabelAppend");
        query.append("(CustomCode, StoreCode, DeptCode, ItemCode, SubCode)");
        query.append("values ('%s'");
        query.append(", '%s'");
        query.append(", '%s'");
        query.append(", '%s'");
        query.append(", '001')");
        
        String format = query.toString();
        String sql = String.format(format, StringUtils.replace(item.customCode, "'", "''"),
                StringUtils.replace(item.storeCode, "'", "''"), StringUtils.replace(item.deptCode, "'", "''"),
                StringUtils.replace(item.itemCode, "'", "''"));
        database.execute(sql);
    }

}
