/*
 * Stages return (rtn) lines in the HT_Import table and then hands them to the p_HT_Import stored
 * procedure. Rows are keyed by BusiType rtn, WSID and ItemCode, with Status 1 marking them
 * pending. delete and findRtn use exactly that key, so calling delete before insert replaces a
 * pending line instead of adding a second. confirm works on a whole WSID and turns a failing
 * procedure result into an exception.
 */
package com.lorrorex.dns.ht.dao.sql;

import com.lorrorex.dns.ht.entity.Rtn;
import com.lorrorex.rpc.sql.Database;
import com.lorrorex.rpc.sql.Recordset;

import org.apache.commons.lang.StringUtils;

import java.math.BigDecimal;

public class SqlRtnDao extends SqlDaoSupport {

	public SqlRtnDao(Database database) {
		super(database);
	}

	private static String literal(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Normalises a quantity for the unquoted Qty slot: trims it and writes the BigDecimal in plain
	 * digits, so " 1.5E2 " becomes 150; non-numeric text throws NumberFormatException before any
	 * SQL runs.
	 */
	private static String number(String value) {
		return value == null ? null : new BigDecimal(value.trim()).toPlainString();
	}

	public void delete(Rtn rtn) throws Exception {
		StringBuilder sb = new StringBuilder();
		sb.append("delete from HT_Import");
		sb.append(" where BusiType = '%s'");
		sb.append("   and WSID = '%s'");
		sb.append("   and ItemCode = '%s'");
		sb.append("   and Status = '1'");
		
		String strSQL = sb.toString();
		strSQL = String.format(strSQL, "rtn", literal(rtn.wsid), literal(rtn.itemCode));
		database.execute(strSQL);
	}

	public void insert(Rtn rtn) throws Exception {
		StringBuilder sb = new StringBuilder();
		sb.append("insert into HT_Import");
		sb.append("(BusiType, WSID, DeptCode, ItemCode, BarCode, Qty, Status, LastModifiedUser, LastModifiedTime)");
		sb.append("values");
		// Qty has no quotes because number already yields a numeric literal; Status is fixed to
		// pending and the time comes from the server's getdate().
		sb.append("('%s',     '%s', '%s',     '%s',     '%s',    %s,  '1',    '%s',             getdate())");
		
		String strSQL = sb.toString();
		strSQL = String.format(strSQL
				, "rtn"
				, literal(rtn.wsid)
				, literal(rtn.deptCode)
				, literal(rtn.itemCode)
				, literal(rtn.barCode)
				, number(rtn.qty)
				, literal(rtn.userCode));
		database.execute(strSQL);
	}

	public Rtn findRtn(String wsid, String itemCode) throws Exception {
		StringBuilder sb = new StringBuilder();
		sb.append("select WSID");
		sb.append("     , DeptCode");
		sb.append("     , ItemCode");
		sb.append("     , BarCode");
		sb.append("     , Qty");
		sb.append("     , LastModifiedUser");
		// Styles 111 and 108 give the date as year/month/day and the time as
		// hours:minutes:seconds, joined by a space into one string.
		sb.append("     , convert(varchar, LastModifiedTime, 111) + ' ' + convert(varchar, LastModifiedTime, 108) as DateTime");
		sb.append("  from HT_Import");
		sb.append(" where BusiType = '%s'");
		sb.append("   and WSID = '%s'");
		sb.append("   and ItemCode = '%s'");
		sb.append("   and Status = '1'");
		
		String strSQL = sb.toString();
		strSQL = String.format(strSQL, "rtn", literal(wsid), literal(itemCode));
		
		Recordset rst = database.query(strSQL);

		Rtn rtn = null;
		if (!rst.isEOF()) {		
			int fldIdx = 0;
			rtn = new Rtn();
			rtn.wsid = rst.getFieldString(fldIdx++);
			rtn.deptCode = rst.getFieldString(fldIdx++);
			rtn.itemCode = rst.getFieldString(fldIdx++);
			rtn.barCode = rst.getFieldString(fldIdx++);
			rtn.qty = rst.getFieldString(fldIdx++);
			rtn.userCode = rst.getFieldString(fldIdx++);
			rtn.dateTime = rst.getFieldString(fldIdx++);
		}
		return rtn;
	}

	/**
	 * Passes WSID, the type rtn, the user and an empty fourth argument; the first row's first
	 * column must be 1 for success, any other code throws with the second column's text, and no
	 * row at all also throws.
	 */
	public void confirm(String wsid, String userCode) throws Exception {
		String strSQL = "{call %s('%s', '%s', '%s', '%s')}";
		strSQL = String.format(strSQL, "p_HT_Import", literal(wsid), "rtn", literal(userCode), "");
		Recordset rst = database.query(strSQL);
		if (!rst.isEOF()) {
			String errCode = rst.getFieldString(0);
			String errText = rst.getFieldString(1);
			if (!StringUtils.equals(errCode, "1")) {
				throw new Exception("确认退货信息失败:" +  errText);
			}
		} else {
			throw new Exception("存储过程没有返回结果");
		}
	}
}
