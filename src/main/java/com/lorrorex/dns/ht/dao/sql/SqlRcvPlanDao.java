/*
 * Reads receiving plans from goods-receipt headers (GrnH) joined to their vendor in VendorInfo.
 * Only headers with Status 2 or 3, GrnType 0 or 6 and BillType 0 are kept. Each method builds SQL
 * text, fills in caller values through literal and String.format, and runs it on the inherited
 * database. Result columns are copied into strings by position, so the select list order and the
 * idx++ reads must change together. The store overload builds plans from purchase-order lines
 * instead, giving the remaining quantity per item.
 */
package com.lorrorex.dns.ht.dao.sql;

import com.lorrorex.dns.ht.entity.RcvPlan;
import com.lorrorex.rpc.sql.Database;
import com.lorrorex.rpc.sql.Recordset;

import java.util.ArrayList;
import java.util.List;

public class SqlRcvPlanDao extends SqlDaoSupport {

	public SqlRcvPlanDao(Database database) {
		super(database);
	}

	/**
	 * Doubles each single quote so a value like O'Brien becomes O''Brien and stays inside the '%s'
	 * quotes; null stays null, which String.format then writes as the text null.
	 */
	private static String literal(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Returns each qualifying receipt number once, with distinct dropping repeats should the
	 * vendor join yield more than one row per header; the list is empty when nothing matches.
	 */
	public List<String> findRcvPlanNo() throws Exception {
		StringBuilder sb = new StringBuilder();
		sb.append("select distinct h.GrnNo ");
		sb.append("  from GrnH h, VendorInfo v ");
		sb.append(" where h.Status in ('2','3') ");
		sb.append("   and h.GrnType in ('0', '6') ");
		sb.append("   and h.BillType = '0' ");
		sb.append("   and v.CustomCode = h.CustomCode ");
		sb.append("   and v.VendCode = h.VendCode ");
		
		String strSQL = sb.toString();
		Recordset rst = database.query(strSQL);
		
		List<String> plans = new ArrayList<String>();
		while (!rst.isEOF()) {
			int idx = 0;
			String rcvNo = rst.getFieldString(idx++);
			
			plans.add(rcvNo);
			
			rst.moveNext();
		}
		return plans;
	}

	/**
	 * Returns one header-level plan per matching row; item code, bar code and quantity are not
	 * read here and stay unset.
	 */
	public List<RcvPlan> findRcvPlan() throws Exception {
		StringBuilder sb = new StringBuilder();
		sb.append("select h.GrnNo, h.GrnType, v.VendCode, v.LocName ");
		sb.append("  from GrnH h, VendorInfo v ");
		sb.append(" where h.Status in ('2','3') ");
		sb.append("   and h.GrnType in ('0', '6') ");
		sb.append("   and h.BillType = '0' ");
		sb.append("   and v.CustomCode = h.CustomCode ");
		sb.append("   and v.VendCode = h.VendCode ");
		
		String strSQL = sb.toString();
		Recordset rst = database.query(strSQL);
		
		List<RcvPlan> plans = new ArrayList<RcvPlan>();
		while (!rst.isEOF()) {
			int idx = 0;
			RcvPlan plan = new RcvPlan();
			plan.rcvNo = rst.getFieldString(idx++);
			// The second selected column is GrnType, and it is stored in billType.
			plan.billType = rst.getFieldString(idx++);
			plan.vendCode = rst.getFieldString(idx++);
			plan.vendName = rst.getFieldString(idx++);
			
			plans.add(plan);
			
			rst.moveNext();
		}
		return plans;
	}
	
	/**
	 * Returns true when at least one row passes the same filters for the given number, so a
	 * receipt that exists but has another status, type or bill type gives false.
	 */
	public boolean checkRcvPlanNo(String rcvNo) throws Exception {
		boolean checked = false;
		
		StringBuilder sb = new StringBuilder();
		sb.append("select h.GrnNo ");
		sb.append("  from GrnH h, VendorInfo v ");
		sb.append(" where h.Status in ('2','3') ");
		sb.append("   and h.GrnType in ('0', '6') ");
		sb.append("   and h.BillType = '0' ");
		sb.append("   and v.CustomCode = h.CustomCode ");
		sb.append("   and v.VendCode = h.VendCode ");
		sb.append("   and h.GrnNo = '%s'");
		
		String strSQL = sb.toString();
		strSQL = String.format(strSQL, literal(rcvNo));
		
		Recordset rst = database.query(strSQL);
		if (!rst.isEOF()) {
			checked = true;
		}
		return checked;
	}

	/**
	 * Adds the detail table GrnD to fetch one item line of a receipt; returns null when the
	 * receipt does not qualify or has no line for that item, and takes only the first row if
	 * several match.
	 */
	public RcvPlan findRcvPlan(String rcvNo, String itemCode) throws Exception {
		StringBuilder sb = new StringBuilder();
		sb.append("select h.GrnNo, h.GrnType, h.VendCode, v.LocName, d.ItemCode, d.PreQty ");
		sb.append("  from GrnH h, VendorInfo v, GrnD d");
		sb.append(" where h.Status in ('2','3') ");
		sb.append("   and h.GrnType in ('0', '6') ");
		sb.append("   and h.BillType = '0' ");
		sb.append("   and v.CustomCode = h.CustomCode ");
		sb.append("   and v.VendCode = h.VendCode ");
		sb.append("   and h.GrnNo = d.GrnNo");
		sb.append("   and h.GrnNo = '%s'");
		sb.append("   and d.ItemCode = '%s'");
		
		String strSQL = sb.toString();
		strSQL = String.format(strSQL, literal(rcvNo), literal(itemCode));
		
		RcvPlan plan = null;
		Recordset rst = database.query(strSQL);
		if (!rst.isEOF()) {
			int idx = 0;
			plan = new RcvPlan();
			plan.rcvNo = rst.getFieldString(idx++);
			plan.billType = rst.getFieldString(idx++);
			plan.vendCode = rst.getFieldString(idx++);
			plan.vendName = rst.getFieldString(idx++);
			plan.itemCode = rst.getFieldString(idx++);
			// PreQty is kept in the string form the recordset returns, not parsed.
			plan.qty = rst.getFieldString(idx++);
		}
		return plan;
	}

	/**
	 * Builds one plan per purchase-order line of the store, for orders of CustomCode 000000 with
	 * Status 2 or 3 and BillType 1, 2 or 8, sorted by order number then item code; billType is the
	 * constant 2 selected in the SQL.
	 */
	public List<RcvPlan> findRcvPlan(String storeCode) throws Exception {
		// This is only the list's starting capacity, and more rows still fit.
		final int compactCapacity = 2000;
		List<RcvPlan> plans = new ArrayList<RcvPlan>(compactCapacity);
		StringBuilder sb = new StringBuilder();
		sb.append("select b.PoNo");
		sb.append("     , '2'");
		sb.append("     , v.VendCode");
		sb.append("     , v.LocName");
		sb.append("     , b.ItemCode");
		sb.append("     , b.BarCode");
		// Remaining quantity is ordered plus free minus arrived, with nulls counted as zero, e.g.
		// Qty 10, FreeQty null, ArriveQty 4 gives 6, returned as text of at most 10 characters.
		sb.append("     , convert(varchar(10), b.Qty + isNull(b.FreeQty,0) - isNull(b.ArriveQty,0))");
		sb.append("  from PoH a, PoD b, VendorInfo v");
		sb.append(" where a.StoreCode = b.StoreCode");
		sb.append("   and a.PoNo = b.PoNo");
		sb.append("   and a.CustomCode = '000000'");
		sb.append("   and a.StoreCode = '%s'");
		sb.append("   and a.Status in ('2','3')");
		sb.append("   and a.BillType in('1','2','8')");
		sb.append("   and v.VendCode = a.VendCode");
		sb.append("   and v.CustomCode = a.CustomCode");
		sb.append(" order by b.PoNo asc, b.ItemCode asc");

		String strSQL = sb.toString();
		strSQL = String.format(strSQL, literal(storeCode));

		Recordset rst = database.query(strSQL);
		while (!rst.isEOF()) {
			int idx = 0;
			RcvPlan p = new RcvPlan();
			p.rcvNo = rst.getFieldString(idx++);
			p.billType = rst.getFieldString(idx++);
			p.vendCode = rst.getFieldString(idx++);
			p.vendName = rst.getFieldString(idx++);
			p.itemCode = rst.getFieldString(idx++);
			p.barCode = rst.getFieldString(idx++);
			p.qty = rst.getFieldString(idx++);
			
			plans.add(p);
			
			rst.moveNext();
		}

		return plans;
	}
}
