/*
 * Reads distribution plans from the DistH header and DistD detail tables, with the market's
 * LocName from BranchInfo. One method lists recent headers selected by flag, status and type; the
 * other looks up a single item line of one plan. Both run one query on the inherited database
 * handle. Both fill DstPlan objects by column position, so the select list and the index sequence
 * must stay in step.
 */
package com.lorrorex.dns.ht.dao.sql;

import com.lorrorex.dns.ht.entity.DstPlan;
import com.lorrorex.rpc.sql.Database;
import com.lorrorex.rpc.sql.Recordset;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class SqlDstPlanDao extends SqlDaoSupport {

    public SqlDstPlanDao(Database database) {
        super(database);
    }

    /**
     * Lists headers with PkgFlag '0', Status '2' and DistType 1 or 5 whose DistDate is later than
     * five days before the current server time, time of day included. Style 111 returns the date
     * as yyyy/mm/dd. BranchInfo is matched on both CustomCode and StoreCode. Returns an empty list
     * when nothing matches.
     */
    public List<DstPlan> findDstPlan() throws Exception {
        StringBuilder query = new StringBuilder();
        query.append("select a.StoreCode");
        query.append("     , a.DistNo");
        query.append("     , convert(varchar, a.DistDate, 111) DistDate");
        query.append("     , a.MarketCode");
        query.append("     , b.LocName as MarketName");
        query.append("  from DistH a, BranchInfo b ");
        query.append(" where a.PkgFlag = '0' ");
        query.append("   and a.Status = '2' ");
        query.append("   and a.DistType in ('1','5') ");
        query.append("   and a.DistDate > dateadd(dd,-5,getdate()) ");
        query.append("   and b.CustomCode = a.CustomCode");
        query.append("   and b.StoreCode = a.MarketCode");

        String sql = query.toString();
        Recordset rs = database.query(sql);

        List<DstPlan> list = new ArrayList<DstPlan>();

        while (!rs.isEOF()) {
            int index = 0;
            DstPlan item = new DstPlan();
            // Store Code
            item.storeCode = rs.getFieldString(index++);
            // DST No.
            item.dstNo = rs.getFieldString(index++);
            // DST Date
            item.dstDate = rs.getFieldString(index++);
            // Market Code
            item.marketCode = rs.getFieldString(index++);
            // Market Name
            item.marketName = rs.getFieldString(index++);

            list.add(item);

            // Without this step the loop never reaches EOF and keeps adding the same row.
            rs.moveNext();
        }

        return list;
    }

    /**
     * Returns the plan line for one item on one plan, or null. Unlike the list query, DistDate is
     * not converted, so its text is whatever the record set produces, and BranchInfo is matched on
     * StoreCode alone. When several detail rows exist for the item, only the first one the
     * database returns is read, in no set order.
     */
    public DstPlan findDstPlan(String storeCode, String dstNo, String itemCode) throws Exception {
        StringBuilder builder = new StringBuilder();
        builder.append("select h.StoreCode");
        builder.append("     , h.DistNo");
        builder.append("     , h.DistDate");
        builder.append("     , h.MarketCode");
        builder.append("     , b.LocName as MarketName");
        builder.append("     , d.ItemCode");
        builder.append("     , d.DistQty");
        builder.append("  from DistH h");
        builder.append("  join DistD d on d.StoreCode = h.StoreCode and d.DistNo = h.DistNo");
        builder.append("  join BranchInfo b on b.StoreCode = h.MarketCode");
        builder.append(" where h.StoreCode = '%s'");
        builder.append("   and h.DistNo = '%s'");
        builder.append("   and d.ItemCode = '%s'");

        String format = builder.toString();
        // single quotes in values are doubled so they stay inside the SQL literals
        String sql = String.format(format, StringUtils.replace(storeCode, "'", "''"),
                StringUtils.replace(dstNo, "'", "''"), StringUtils.replace(itemCode, "'", "''"));
        Recordset rs = database.query(sql);

        DstPlan data;
        if (rs.isEOF()) {
            data = null;
        }
        else {
            int index = 0;
            data = new DstPlan();
            // Store Code
            data.storeCode = rs.getFieldString(index++);
            // DST No.
            data.dstNo = rs.getFieldString(index++);
            // DST Date
            data.dstDate = rs.getFieldString(index++);
            // Market Code
            data.marketCode = rs.getFieldString(index++);
            // Market Name
            data.marketName = rs.getFieldString(index++);
            // Item Code
            data.itemCode = rs.getFieldString(index++);
            // Quantity
            data.qty = rs.getFieldString(index++);
        }
        return data;
    }

}
