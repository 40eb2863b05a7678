/*
 * Builds SQL Server statements for a receiving and returns workflow and maps the result rows onto
 * entity objects or display maps. The statements stage scanned quantities in HT_Import, read
 * goods-receipt headers and lines, track purchase-order checks, record package returns, market
 * return lines, receipt difference reasons and box codes. Every method fills a String.format
 * template with values passed through sqlText or sqlNumber and runs it on the inherited database.
 * Stored-procedure calls read a code and a text column from the first row. RcvHConfirm chains into
 * LotConfirm, and GetRcvDiffList2 issues one GetRcvComDiffReason query per differing item; no
 * other state is kept between calls.
 */
package com.lorrorex.dns.ht.dao.sql;

import com.lorrorex.dns.ht.entity.Company;
import com.lorrorex.dns.ht.entity.Dept;
import com.lorrorex.dns.ht.entity.GrnH;
import com.lorrorex.dns.ht.entity.Item;
import com.lorrorex.dns.ht.entity.ItemCheckInfo;
import com.lorrorex.dns.ht.entity.ItemExt;
import com.lorrorex.dns.ht.entity.MouTai;
import com.lorrorex.dns.ht.entity.PackageRtn;
import com.lorrorex.dns.ht.entity.PoD;
import com.lorrorex.dns.ht.entity.PoH;
import com.lorrorex.dns.ht.entity.ProcResult;
import com.lorrorex.dns.ht.entity.Rcv;
import com.lorrorex.dns.ht.entity.RcvCom;
import com.lorrorex.dns.ht.entity.RcvComDiff;
import com.lorrorex.dns.ht.entity.RcvExe;
import com.lorrorex.dns.ht.entity.RcvExeInfo;
import com.lorrorex.dns.ht.entity.Reason;
import com.lorrorex.rpc.sql.Database;
import com.lorrorex.rpc.sql.Recordset;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * Holds no fields of its own; every query and update goes through the database object kept by
 * SqlDaoSupport, so methods may be called in any order apart from the chains noted on RcvHConfirm
 * and GetRcvDiffList2.
 */
public class SqlRcvDao extends SqlDaoSupport {
	
	/**
	 * The Database handed in here is the only connection this class uses; all reads and writes
	 * below go through it.
	 */
	public SqlRcvDao(Database database) {
		super(database);
	}

	/**
	 * Removes staged receiving rows (BusiType rcv, Status 1) for one WSID and item. BillNo is not
	 * in the filter, so rows for that item under every bill of the same WSID are removed together.
	 */
	public void delete(Rcv rcv) throws Exception {
		StringBuilder sb = new StringBuilder();
		sb.append("delete from HT_Import");
		sb.append(" where BusiType = '%s'");
		sb.append("   and WSID = '%s'");
		sb.append("   and ItemCode = '%s'");
		sb.append("   and Status = '1'");
		String format = sb.toString();
		// The business type is passed as the fixed text rcv, while the WSID and item code are
		// passed through sqlText. That doubles any apostrophe, so an item code such as O'K ends up
		// as O''K inside the literal.
		String sql = String.format(format, "rcv", sqlText(rcv.wsid), sqlText(rcv.itemCode));
		database.execute(sql);
	}

	/**
	 * Stages one scanned line. Status is always written as 1, and LastModifiedTime comes from the
	 * server clock through getdate(), not from the caller.
	 */
	public void insert(Rcv rcv) throws Exception {
		StringBuilder sb = new StringBuilder();
		sb.append("insert into HT_Import");
		sb.append("(BusiType, WSID, BillNo, DeptCode, ItemCode, BarCode, Qty, Status, LastModifiedUser, LastModifiedTime, YieldDate, InDate)");
		sb.append("values");
		// Qty is the only unquoted slot. Each placeholder lines up by position with the argument
		// list below, so adding a column means changing the column list, this values line and the
		// arguments together.
		sb.append("('%s',     '%s', '%s',   '%s',     '%s',     '%s',     %s, '1',    '%s',             getdate(),        '%s',      '%s')");
		String format = sb.toString();
		// sqlNumber parses qty first, so a non-numeric quantity throws NumberFormatException here
		// and nothing reaches the database.
		String sql = String.format(format, 
				"rcv", 
				sqlText(rcv.wsid), 
				sqlText(rcv.rcvNo), 
				sqlText(rcv.deptCode), 
				sqlText(rcv.itemCode), 
				sqlText(rcv.barCode), 
				sqlNumber(rcv.qty), 
				sqlText(rcv.userCode), 
				sqlText(rcv.yieldDate), 
				sqlText(rcv.inDate));
		database.execute(sql);
	}

	/**
	 * Returns the first staged row for one WSID, bill and item, or null when none has Status 1.
	 * Dates come back as text built by SQL Server convert: style 111 gives yyyy/mm/dd and style
	 * 108 gives hh:mi:ss, so LastModifiedTime reads like 2020/01/31 08:15:00.
	 */
	public Rcv findRcv(String wsid, String rcvNo, String itemCode) throws Exception {
		StringBuilder sb = new StringBuilder();
		sb.append("select WSID");
		sb.append("     , BillNo");
		sb.append("     , DeptCode");
		sb.append("     , ItemCode");
		sb.append("     , BarCode");
		sb.append("     , Qty");
		sb.append("     , LastModifiedUser");
		sb.append("     , convert(varchar, LastModifiedTime, 111) + ' ' + convert(varchar, LastModifiedTime, 108) LastModifiedTime");
		sb.append("     , convert(varchar, YieldDate, 111) YieldDate");
		sb.append("     , convert(varchar, InDate, 111) InDate");
		sb.append("  from HT_Import");
		sb.append(" where BusiType = '%s'");
		sb.append("   and WSID = '%s'");
		sb.append("   and BillNo = '%s'");
		sb.append("   and ItemCode = '%s'");
		sb.append("   and Status = '1'");
		String format = sb.toString();
		String sql = String.format(format, "rcv", sqlText(wsid), sqlText(rcvNo), sqlText(itemCode));
		Recordset rs = database.query(sql);
		if (rs.isEOF()) {
			return null;
		}
		else {
			// Columns are read by position; the field counter must step in the same order as the
			// select list, so inserting a column in the SQL means inserting a read at the matching
			// place.
			int field = 0;
			Rcv rcv = new Rcv();
			rcv.wsid = rs.getFieldString(field++);         // WSID
			rcv.rcvNo = rs.getFieldString(field++);        // BillNo
			rcv.deptCode = rs.getFieldString(field++);     // DeptCode
			rcv.itemCode = rs.getFieldString(field++);     // ItemCode
			rcv.barCode = rs.getFieldString(field++);      // BarCode
			rcv.qty = rs.getFieldString(field++);          // Qty
			rcv.userCode = rs.getFieldString(field++);     // LastModifiedUser
			rcv.dateTime = rs.getFieldString(field++);     // LastModifiedTime
			rcv.yieldDate = rs.getFieldString(field++);    // YieldDate
			rcv.inDate = rs.getFieldString(field++);       // InDate

			// Both dates are passed through the inherited htdate after reading; the list variant
			// below returns them in the raw style 111 form.
			rcv.yieldDate = htdate(rcv.yieldDate);
			rcv.inDate = htdate(rcv.inDate);
			return rcv;
		}
	}

	
	/**
	 * Same query as the single-row lookup without the item filter. It walks every staged row of
	 * the bill and returns an empty list, not null, when there are none.
	 */
	public List<Rcv> findRcv(String wsid, String rcvNo) throws Exception {
		StringBuilder sb = new StringBuilder();
		sb.append("select WSID");
		sb.append("     , BillNo");
		sb.append("     , DeptCode");
		sb.append("     , ItemCode");
		sb.append("     , BarCode");
		sb.append("     , Qty");
		sb.append("     , LastModifiedUser");
		sb.append("     , convert(varchar, LastModifiedTime, 111) + ' ' + convert(varchar, LastModifiedTime, 108) LastModifiedTime");
		sb.append("     , convert(varchar, YieldDate, 111) YieldDate");
		sb.append("     , convert(varchar, InDate, 111) InDate");
		sb.append("  from HT_Import");
		sb.append(" where BusiType = '%s'");
		sb.append("   and WSID = '%s'");
		sb.append("   and BillNo = '%s'");
		sb.append("   and Status = '1'");
		String format = sb.toString();
		String sql = String.format(format, "rcv", sqlText(wsid), sqlText(rcvNo));
		Recordset rs = database.query(sql);
		List<Rcv> rcvs = new ArrayList<Rcv>();
		while (!rs.isEOF()) {
			int field = 0;
			Rcv rcv = new Rcv();
			rcv.wsid = rs.getFieldString(field++);         // WSID
			rcv.rcvNo = rs.getFieldString(field++);        // BillNo
			rcv.deptCode = rs.getFieldString(field++);     // DeptCode
			rcv.itemCode = rs.getFieldString(field++);     // ItemCode
			rcv.barCode = rs.getFieldString(field++);      // BarCode
			rcv.qty = rs.getFieldString(field++);          // Qty
			rcv.userCode = rs.getFieldString(field++);     // LastModifiedUser
			rcv.dateTime = rs.getFieldString(field++);     // LastModifiedTime
			rcv.yieldDate = rs.getFieldString(field++);    // YieldDate
			rcv.inDate = rs.getFieldString(field++);       // InDate
			rcvs.add(rcv);
			rs.moveNext();
		}
		return rcvs;
	}

	/**
	 * Lists GRN lines of one bill whose planned quantity differs from what has been staged.
	 * Planned is PreQty plus PreFreeQty. The LEFT JOIN sums matching HT_Import rows, and a line
	 * with no staged rows counts as 0. For example, PreQty 10, PreFreeQty 2 and staged rows of 5
	 * and 4 compare 12 with 9, so the line is returned with planQty 12 and qty 9.
	 */
	public List<Rcv> findRcvGap(String rcvNo) throws Exception {
		StringBuilder sb = new StringBuilder();
		sb.append("SELECT a.DeptCode, a.ItemCode, a.BarCode, i.LocName, i.Capacity, isNull(a.PreQty,0) + isNull(a.PreFreeQty,0), isNull(a.Price,0), isNull(sum(b.Qty),0)");
		sb.append("  FROM GrnD a INNER JOIN ItemInfo i ON i.ItemCode = a.ItemCode ");
		sb.append("  LEFT JOIN HT_Import b ON (b.BusiType = 'rcv' and a.GrnNo = b.BillNo AND a.DeptCode = b.DeptCode AND a.ItemCode = b.ItemCode ) ");
		sb.append(" WHERE a.GrnNo = '%s'");
		sb.append(" GROUP BY a.DeptCode, a.ItemCode, a.BarCode, i.LocName, i.Capacity, a.PreQty, a.PreFreeQty, a.Price");
		// PreQty is not wrapped in isNull in this comparison, so a line with null PreQty gives an
		// unknown result and is not returned, while a line that matches exactly is filtered out.
		sb.append(" HAVING a.PreQty + isNull(a.PreFreeQty,0) <> isNull(sum(b.Qty),0)");
		String format = sb.toString();
		String sql = String.format(format, sqlText(rcvNo));
		Recordset rs = database.query(sql);
		List<Rcv> rcvs = new ArrayList<Rcv>();
		while (!rs.isEOF()) {
			int field = 0;
			Rcv rcv = new Rcv();
			// The gap rows carry no WSID or bill number. itemName is filled from ItemInfo.LocName
			// and itemCap from Capacity, so callers get display data not present in the staged
			// rows.
			rcv.wsid = "";
			rcv.deptCode = rs.getFieldString(field++);     // DeptCode
			rcv.itemCode = rs.getFieldString(field++);     // ItemCode
			rcv.barCode = rs.getFieldString(field++);      // BarCode
			rcv.itemName = rs.getFieldString(field++);     // ItemName
			rcv.itemCap= rs.getFieldString(field++);       // ItemCap
			rcv.planQty = rs.getFieldString(field++);      // PlanQty
			rcv.price= rs.getFieldString(field++);         // Price
			rcv.qty = rs.getFieldString(field++);          // Qty
			rcvs.add(rcv);
			rs.moveNext();
		}
		return rcvs;
	}
	
	/**
	 * Sums staged quantity times GRN price for the bill, rounded to two decimals. GRN lines with
	 * no staged rows contribute null, which sum skips. For example, 3 at 1.50 and 2 at 4.00 give
	 * 12.50, and a bill with nothing staged gives 0 through IsNull.
	 */
	public String findRcvTotal(String rcvNo) throws Exception {
		StringBuilder sb = new StringBuilder();
		sb.append("SELECT IsNull(round(sum(b.Qty*a.Price),2),0)");
		sb.append("  FROM GrnD a ");
		sb.append(" INNER JOIN ItemInfo i ON i.ItemCode = a.ItemCode ");
		sb.append("  LEFT JOIN HT_Import b ON (b.BusiType = 'rcv' and a.GrnNo = b.BillNo AND a.DeptCode = b.DeptCode AND a.ItemCode = b.ItemCode ) ");
		sb.append(" WHERE a.GrnNo = '%s'");
		String format = sb.toString();
		String sql = String.format(format, sqlText(rcvNo));
		Recordset rs = database.query(sql);
		// An aggregate with no GROUP BY returns one row, so the default "0" only stands if the
		// recordset itself is empty.
		String total = "0";
		if (!rs.isEOF()) {
			int field = 0;
			total = rs.getFieldString(field++);
		}
		return total;
	}
	
	/**
	 * Runs p_HT_Import for the WSID with business type rcv. Unlike the ProcResult methods, failure
	 * is signalled by exceptions. An empty result throws, and any code other than 1 throws with
	 * the procedure's text appended to the prefix message.
	 */
	public void confirm(String wsid, String userCode, String rcvNo) throws Exception {
		String format = "{call p_HT_Import('%s', '%s', '%s', '%s')}";
		String sql = String.format(format, sqlText(wsid), "rcv", sqlText(userCode), sqlText(rcvNo));
		Recordset rs = database.query(sql);
		if (rs.isEOF())
			throw new Exception("存储过程没有返回结果");
		int field = 0;
		String errCode = rs.getFieldString(field++);
		String errText = rs.getFieldString(field++);
		if (!StringUtils.equals(errCode, "1")) {
			String message = "确认收货信息失败:" + errText;
			throw new Exception(message);
		}
	}
	
	/**
	 * Lists GRN headers of GrnType 0, Status 2 and BillType 0 for one store, customer and vendor.
	 * Each row carries its department, number and date (style 102, yyyy.mm.dd), the count of
	 * distinct items, and total PreQty with nulls taken as 0. The last column shows whether
	 * RcvVSGrn links the header.
	 */
	public List<GrnH> GetGrnHList(String StoreCode,String CustomCode,String VendCode) throws Exception{
		StringBuilder sb = new StringBuilder();
		sb.append("select h.DeptCode");
		sb.append(",h.GrnNo");
		sb.append(",convert(varchar(10),h.GrnDate,102)");
		sb.append(",count(distinct d.ItemCode)");
		sb.append(",sum(case when d.PreQty is null then 0 else d.PreQty end)");
		sb.append(",case when g.GrnNo is null then '0' else '1' end ");
		// The comma join lists GrnD and GrnH, and the left join binds to GrnH only. GrnD is tied
		// to the header by the WHERE conditions on GrnNo, StoreCode and DeptCode.
		sb.append("from GrnD d");
		sb.append(", GrnH h ");
		sb.append("left join RcvVSGrn  g ");
		sb.append("on h.StoreCode = g.StoreCode ");
		sb.append("and h.GrnNo = g.GrnNo ");
		sb.append("where h.GrnType = '0' ");
		sb.append("and h.Status = '2' ");
		sb.append("and h.BillType = '0' ");
		sb.append("and h.StoreCode = '%s' ");
		sb.append("and h.CustomCode = '%s' ");
		sb.append("and h.VendCode = '%s' ");
		sb.append("and d.GrnNo = h.GrnNo ");
		sb.append("and d.StoreCode = h.StoreCode ");
		sb.append("and d.DeptCode = h.DeptCode ");
		// g.GrnNo is grouped so the link flag can be selected; RcvVSGrn has the header's StoreCode
		// and GrnNo in its join, so each header falls into one group per distinct linked GrnNo.
		sb.append("group by h.GrnNo,h.GrnDate,h.DeptCode,g.GrnNo ");

		String format = sb.toString();
		String sql = String.format(format, sqlText(StoreCode),sqlText(CustomCode),sqlText(VendCode));
		Recordset rs = database.query(sql);
		
		List<GrnH> list = new ArrayList<GrnH>();
		while(!rs.isEOF()){
			int field = 0;
			GrnH grnh = new GrnH();
			// The select does not return customer or store, so both are copied from the arguments.
			grnh.CustomCode = CustomCode;
			grnh.StoreCode = StoreCode;
			grnh.DeptCode = rs.getFieldString(field++);
			grnh.GrnNo = rs.getFieldString(field++);
			grnh.GrnDate = rs.getFieldString(field++);
			grnh.ItemCount = rs.getFieldString(field++);
			grnh.PreQty = rs.getFieldString(field++);
			grnh.BillStatus = rs.getFieldString(field++);
			// The flag 1 becomes the in-inspection label and 0 becomes the awaiting-inspection
			// label. The second test runs after the first has replaced 1, and the replacement text
			// never equals "0", so the two ifs cannot both fire.
			if(grnh.BillStatus.equals("1")){
				grnh.BillStatus = "验收中";
			}
			if(grnh.BillStatus.equals("0")){
				grnh.BillStatus = "待验收";
			}
			list.add(grnh);
			rs.moveNext();
		}
		return list;
	}
	
	
	/**
	 * Lists GRN headers of GrnType 2, Status 2 and BillType 0 whose DeliverNo equals some
	 * department code followed by the argument. With department 05 and argument 123, a header with
	 * DeliverNo 05123 matches. Departments 13 to 16 are excluded by the literal filters below.
	 */
	public List<GrnH> GetGrnHList(String DeliverNo) throws Exception{
		StringBuilder sb = new StringBuilder();
		sb.append("select h.DeptCode");
		sb.append(",h.GrnNo");
		sb.append(",convert(varchar(10),h.GrnDate,102)");
		sb.append(",count(distinct  d.ItemCode)");
		sb.append(",IsNull(sum(IsNull(d.PreQty,0)),0) ");
		// A header counts as linked when RcvVSGrn has a row with the same GrnNo and StoreCode; the
		// flag then becomes a label in the loop exactly as in the other overload.
		sb.append(",case when g.GrnNo is null then '0' else '1' end");
		sb.append(",h.StoreCode ");
		sb.append("from GrnD d");
		sb.append(",DeptmentInfo a");
		sb.append(",GrnH h ");
		sb.append("left join RcvVSGrn g ");
		sb.append("on (h.GrnNo = g.GrnNo ");
		sb.append("and h.StoreCode = g.StoreCode) ");
		sb.append("where h.GrnType = '2' ");
		sb.append("and h.Status = '2' ");
		sb.append("and h.BillType = '0' ");
		sb.append("and h.StoreCode = d.StoreCode ");
		sb.append("and h.GrnNo = d.GrnNo ");
		sb.append("and h.DeliverNo = a.DeptCode + '%s' ");
		sb.append("and h.DeptCode <> '13' ");
		sb.append("and h.DeptCode <> '14' ");
		sb.append("and h.DeptCode <> '15' ");
		sb.append("and h.DeptCode <> '16' ");
		sb.append("group by h.GrnNo,h.GrnDate,h.DeptCode,g.GrnNo,h.DeliverNo,h.StoreCode");
		
		String format = sb.toString();
		String sql = String.format(format, sqlText(DeliverNo));
		Recordset rs = database.query(sql);
		
		// Only the six leading columns are mapped; CustomCode and StoreCode stay as GrnH
		// initialises them in this overload.
		List<GrnH> list = new ArrayList<GrnH>();
		while(!rs.isEOF()){
			int field = 0;
			GrnH grnh = new GrnH();
			grnh.DeptCode = rs.getFieldString(field++);
			grnh.GrnNo = rs.getFieldString(field++);
			grnh.GrnDate = rs.getFieldString(field++);
			grnh.ItemCount = rs.getFieldString(field++);
			grnh.PreQty = rs.getFieldString(field++);
			grnh.BillStatus = rs.getFieldString(field++);
			if(grnh.BillStatus.equals("1")){
				grnh.BillStatus = "验收中";
			}
			if(grnh.BillStatus.equals("0")){
				grnh.BillStatus = "待验收";
			}
			list.add(grnh);
			rs.moveNext();
		}
		return list;
	}
	
	/**
	 * Groups one receipt's RcvCom lines by department and counts distinct items in each. Only
	 * RcvNo, DeptCode and ItemCount are set on the returned headers.
	 */
	public List<GrnH> GetGrnHListMerge(String RcvNo) throws Exception{
		StringBuilder sb = new StringBuilder();
		sb.append("SELECT RcvNo, ");
		sb.append("       DeptCode, ");
		sb.append("       Count(DISTINCT ItemCode) ItemCnt ");
		sb.append("FROM   RcvCom ");
		sb.append("WHERE  RcvNo = '%s' ");
		sb.append("GROUP  BY RcvNo, ");
		sb.append("          DeptCode ");

		String format = sb.toString();
		String sql = String.format(format, sqlText(RcvNo));
		Recordset rs = database.query(sql);
		
		List<GrnH> list = new ArrayList<GrnH>();
		while(!rs.isEOF()){
			int field = 0;
			GrnH grnh = new GrnH();
			grnh.RcvNo = rs.getFieldString(field++);
			grnh.DeptCode = rs.getFieldString(field++);
			grnh.ItemCount = rs.getFieldString(field++);
			list.add(grnh);
			rs.moveNext();
		}
		return list;
	}
	
	/**
	 * Total planned quantity of a receipt from RcvCom. IsNull makes a receipt with no lines report
	 * 0.
	 */
	public String GetPreQty(String RcvNo) throws Exception{
		StringBuilder sb = new StringBuilder();
		sb.append("SELECT IsNull(Sum(Qty),0) ");
		sb.append("FROM   RcvCom ");
		sb.append("WHERE  RcvNo = '%s' ");

		String format = sb.toString();
		String sql = String.format(format, sqlText(RcvNo));
		Recordset rs = database.query(sql);
		String total = "0";
		if (!rs.isEOF()) {
			int field = 0;
			total = rs.getFieldString(field++);
		}
		return total;
	}
	
	/**
	 * Total executed quantity of a receipt, found by joining its RcvCom lines to RcvExe through
	 * RcvComID. Inner IsNull treats a null execution quantity as 0, and the outer one covers a
	 * receipt with no executions.
	 */
	public String GetRealQty(String RcvNo) throws Exception{
		StringBuilder sb = new StringBuilder();
		sb.append("select IsNull(sum(IsNull(e.Qty,0)),0) ");
		sb.append("from RcvCom c");
		sb.append(",RcvExe e ");
		sb.append("where c.RcvComID = e.RcvComID ");
		sb.append("and c.RcvNo = '%s'");

		String format = sb.toString();
		String sql = String.format(format, sqlText(RcvNo));
		Recordset rs = database.query(sql);
		String total = "0";
		if (!rs.isEOF()) {
			int field = 0;
			total = rs.getFieldString(field++);
		}
		return total;
	}
	
	
	
	/**
	 * Resolves a barcode scanned against a receipt into item, department, receipt line and
	 * execution data. It returns null when the barcode, customer and receipt match nothing.
	 * RcvCom, RcvExe and GrnD are left joined, so an item still comes back when no receipt line or
	 * execution exists; those fields then read as nulls or the IsNull zeros.
	 */
	public RcvExeInfo GetRcvExeInfo(String RcvNo, String CustomCode, String BarCode) throws Exception{

		StringBuilder sb = new StringBuilder();
		sb.append("select ii.PackSize");
		sb.append(",ii.InKeep");
		sb.append(",ii.ShelfLife");
		sb.append(",bi.BarCode");
		sb.append(",ii.Capacity");
		sb.append(",ii.CustomCode");
		sb.append(",ii.ItemCode");
		sb.append(",ii.LocName");
		sb.append(",ii.DeptCode");
		sb.append(",ii.DangerFlag");
		sb.append(",ii.VendCode");
		sb.append(",ii.RPrice");
		sb.append(",convert(varchar(10),ii.StopTime,102)");
		sb.append(",ii.Specific");
		//部类
		sb.append(",dp.DeptCode");
		sb.append(",dp.LocName");
		//收货头
		sb.append(",rc.RcvComID");
		sb.append(",rc.RcvNo");
		sb.append(",rc.Status");
		sb.append(",rc.DeptCode");
		sb.append(",rc.ItemCode");
		sb.append(",IsNull(rc.PackSize,0)");
		sb.append(",IsNull(rc.Pcs,0)");
		sb.append(",IsNull(rc.Odd,0)");
		sb.append(",IsNull(rc.Qty,0)");
		sb.append(",IsNull(rc.RealQty,0)");
		sb.append(",IsNull(rc.AdjustQty,0)");
		// This constant column keeps the positions aligned and is read into rcv.PoSeqNo, which
		// therefore always reads 0.
		sb.append(",0");
		//收货执行
		sb.append(",e.RcvComID");
		sb.append(",e.RcvNo");
		sb.append(",e.SeqNo");
		sb.append(",IsNull(e.PackSize,0)");
		sb.append(",IsNull(e.Pcs,0)");
		sb.append(",IsNull(e.Odd,0)");
		sb.append(",IsNull(e.Qty,0)");
		sb.append(",IsNull(e.AdjustQty,0)");
		// Yield and in-dates prefer the execution row and fall back to the GRN line, both
		// formatted yyyy.mm.dd.
		sb.append(",convert(varchar(10),isNull(e.YieldDate,d.YieldDate),102)");
		sb.append(",convert(varchar(10),isNull(e.InDate,d.InDate),102)");
		sb.append(",e.Executor");
		sb.append(",e.ExeTime");
		sb.append(",e.BarCode");
		sb.append(",e.Duration");
		sb.append(",e.InputSource");
		//物品信息
		sb.append(",ii.ItemCode");
		sb.append(",ii.LocName");
		sb.append(",ii.Capacity");
		sb.append(",e.ContainerCode");
		sb.append(",e.LotNo");
		sb.append(" from RcvVSGrn rg");
		// BarInfo is joined with 1=1 and narrowed only by the WHERE filters on customer and
		// barcode.
		sb.append(" inner join BarInfo bi ON (1=1)");
		sb.append(" inner join ItemInfo ii ON (ii.ItemCode = bi.ItemCode)");
		sb.append(" inner join DeptmentInfo dp ON (dp.CustomCode = ii.CustomCode and dp.DeptCode = ii.DeptCode)");
		sb.append(" left join RcvCom rc on (rc.RcvNo = rg.RcvNo and rc.ItemCode = ii.ItemCode)");
		sb.append(" left join RcvExe e on (e.ItemCode = ii.ItemCode and e.RcvComID = rc.RcvComID)");
		sb.append(" left join GrnD d ON (d.StoreCode = rg.StoreCode AND d.GrnNo = rg.GrnNo AND d.DeptCode = ii.DeptCode AND d.ItemCode = ii.ItemCode)");
		sb.append(" where bi.CustomCode = '%s'");
		sb.append(" and bi.BarCode = '%s'");
		sb.append(" and rg.RcvNo = '%s'");
		// A GRN line with no yield date sorts as 3000.01.01, so lines with real dates come first
		// and the earliest one lands on the row read below.
		sb.append(" order by isnull(d.YieldDate,'3000.01.01')");
		
		String format = sb.toString();
		String sql = String.format(format, sqlText(CustomCode), sqlText(BarCode),sqlText(RcvNo));
		Recordset rs = database.query(sql);
		if(rs.isEOF()){
			return null;
		}
		// Only the first row is mapped; when an item has several execution rows or GRN lines the
		// rest are not read.
		int field = 0;
		Item item = new Item();
		Dept dept = new Dept();
		RcvCom rcv = new RcvCom();
		RcvExe re = new RcvExe();
		
		item.PackSize=rs.getFieldString(field++);
		item.InKeepDays=rs.getFieldString(field++);
		item.ShelfLifeDays=rs.getFieldString(field++);
		item.BarCode=rs.getFieldString(field++);
		item.Capacity=rs.getFieldString(field++);
		item.CustomCode=rs.getFieldString(field++);
		item.ItemCode=rs.getFieldString(field++);
		item.ItemName=rs.getFieldString(field++);
		item.DeptCode=rs.getFieldString(field++);
		item.DangerFlag=rs.getFieldString(field++);
		item.VendCode=rs.getFieldString(field++);
		item.RPrice=rs.getFieldString(field++);
		item.StopTime=rs.getFieldString(field++);
		item.Specific=rs.getFieldString(field++);
		
		dept.DeptCode=rs.getFieldString(field++);
		dept.DeptName=rs.getFieldString(field++);
		
		rcv.RcvComID=rs.getFieldString(field++);
		rcv.RcvNo=rs.getFieldString(field++);
		rcv.Status=rs.getFieldString(field++);
		rcv.DeptCode=rs.getFieldString(field++);
		rcv.ItemCode=rs.getFieldString(field++);
		rcv.PackSize=rs.getFieldString(field++);
		rcv.Pcs=rs.getFieldString(field++);
		rcv.Odd=rs.getFieldString(field++);
		rcv.Qty=rs.getFieldString(field++);
		rcv.RealQty=rs.getFieldString(field++);
		rcv.AdjustQty=rs.getFieldString(field++);
		rcv.PoSeqNo=rs.getFieldString(field++);
		
		re.RcvComID=rs.getFieldString(field++);
		re.RcvNo=rs.getFieldString(field++);
		re.SeqNo=rs.getFieldString(field++);
		re.PackSize=rs.getFieldString(field++);
		re.Pcs=rs.getFieldString(field++);
		re.Odd=rs.getFieldString(field++);
		re.Qty=rs.getFieldString(field++);
		re.AdjustQty=rs.getFieldString(field++);
		re.YieldDate=rs.getFieldString(field++);
		re.InDate=rs.getFieldString(field++);
		re.Executor=rs.getFieldString(field++);
		re.ExeTime=rs.getFieldString(field++);
		re.BarCode=rs.getFieldString(field++);
		re.Duration=rs.getFieldString(field++);
		re.InputSource=rs.getFieldString(field++);

		re.ItemCode=rs.getFieldString(field++);
		re.LocName=rs.getFieldString(field++);
		re.Capacity=rs.getFieldString(field++);
		re.ContainerCode=rs.getFieldString(field++);
		re.LotNo=rs.getFieldString(field++);
		
		RcvExeInfo result = new RcvExeInfo();
		result.item=item;
		result.dept=dept;
		result.rcvCom=rcv;
		result.rcvExe=re;
		return result;
		
	}
	
	public ProcResult GenRcv(String StoreCode, String CustomCode, String VendCode,String PoNos,String UserCode) throws Exception{
		String format = "{call p_AllGenRcv_Ht('%s', '%s', '%s', '%s', '%s')}";
		String sql = String.format(format, sqlText(StoreCode),sqlText(CustomCode),sqlText(VendCode),sqlText(PoNos),sqlText(UserCode));
		Recordset rs = database.query(sql);
		
		// The procedure's first row supplies Code from column 0 and Text from column 1. An empty
		// result gives Code 0 and a fixed message, so callers test Code in both cases. PoNos is
		// passed as one text argument.
		ProcResult result = new ProcResult();
		if (rs.isEOF()) {
			result.Code = "0";
			result.Text = "存储过程没有返回结果!";
		} else {
			result.Code = rs.getFieldString(0);
			result.Text = rs.getFieldString(1);
		}
		return result;
	}
	
	
	/**
	 * Confirms the receipt with p_RcvH_Confirm. StoreCode is only used by the follow-up call.
	 */
	public ProcResult RcvHConfirm(String RcvNo,String UserCode,String StoreCode) throws Exception{
		String format = "{call p_RcvH_Confirm('%s','%s')}";
		String sql = String.format(format, sqlText(RcvNo),sqlText(UserCode));
		Recordset rs = database.query(sql);
		
		ProcResult result = new ProcResult();
		if (rs.isEOF()) {
			result.Code = "0";
			result.Text = "存储过程没有返回结果!";
		} else {
			result.Code = rs.getFieldString(0);
			result.Text = rs.getFieldString(1);
			// On code 1 the confirm result is replaced by LotConfirm's result, so a caller sees
			// the lot step's outcome. Any other code returns the confirm failure and lot
			// confirmation is not attempted.
			if(result.Code.equals("1")){
				result = this.LotConfirm(StoreCode, RcvNo);
			}
		}
		return result;
	}
	
	/**
	 * Runs p_Lot_Confirm for a store and receipt and reports its first row in the same Code and
	 * Text convention.
	 */
	public ProcResult LotConfirm(String StoreCode,String RcvNo) throws Exception{
		String format = "{call p_Lot_Confirm('%s','%s')}";
		String sql = String.format(format, sqlText(StoreCode),sqlText(RcvNo));
		Recordset rs = database.query(sql);
		
		ProcResult result = new ProcResult();
		if (rs.isEOF()) {
			result.Code = "0";
			result.Text = "存储过程没有返回结果!";
		} else {
			result.Code = rs.getFieldString(0);
			result.Text = rs.getFieldString(1);
		}
		return result;
	}
	
	/**
	 * Runs p_GenRcv_Alloc_Ht for a receipt and user; an empty result maps to Code 0 with a fixed
	 * message.
	 */
	public ProcResult GenRcvAllocHt(String RcvNo,String UserCode) throws Exception{
		String format = "{call p_GenRcv_Alloc_Ht('%s', '%s')}";
		String sql = String.format(format, sqlText(RcvNo),sqlText(UserCode));
		Recordset rs = database.query(sql);
		
		ProcResult result = new ProcResult();
		if (rs.isEOF()) {
			result.Code = "0";
			result.Text = "存储过程没有返回结果!";
		} else {
			result.Code = rs.getFieldString(0);
			result.Text = rs.getFieldString(1);
		}
		return result;
	}
	
	/**
	 * Runs p_AllGenRcv_DC_Ht for a store, delivery number and department, using the same Code and
	 * Text convention.
	 */
	public ProcResult GenRcvDcHt(String StoreCode,String DeliverNo,String DeptCode) throws Exception{
		String format = "{call p_AllGenRcv_DC_Ht('%s', '%s', '%s')}";
		String sql = String.format(format, sqlText(StoreCode),sqlText(DeliverNo),sqlText(DeptCode));
		Recordset rs = database.query(sql);
		
		ProcResult result = new ProcResult();
		if (rs.isEOF()) {
			result.Code = "0";
			result.Text = "存储过程没有返回结果!";
		} else {
			result.Code = rs.getFieldString(0);
			result.Text = rs.getFieldString(1);
		}
		return result;
	}
	
	
	/**
	 * Finds the GRN header of GrnType 1, BillType 0 and Status 2 with this exact delivery number.
	 * It adds vendor and department names from the customer's master data and returns null when
	 * nothing matches. When several headers match, only the first row is returned.
	 */
	public GrnH GetGrnHByDeliver(String CustomCode,String DeliverNo) throws Exception{
		StringBuilder sb = new StringBuilder();
		sb.append("select h.DeliverNo");
		sb.append(",h.DeptCode");
		sb.append(",h.GrnNo");
		sb.append(",h.VendCode");
		sb.append(",h.CustomCode");
		sb.append(",convert(varchar(10),h.GrnDate,102)");
		sb.append(",count(distinct  d.ItemCode)");
		sb.append(",sum(IsNull(d.PreQty,0))");
		sb.append(",case when g.GrnNo is null then '0' else '1' end");
		sb.append(",h.StoreCode");
		sb.append(",v.LocName");
		sb.append(",dp.DeptCode");
		sb.append(",dp.LocName ");
		sb.append("from GrnD d");
		sb.append(",VendorInfo v");
		sb.append(",DeptmentInfo dp");
		sb.append(",GrnH h ");
		sb.append("left join RcvVSGrn  g ");
		sb.append("on h.GrnNo = g.GrnNo ");
		sb.append("and h.StoreCode = g.StoreCode ");
		sb.append("where h.GrnType = '1' ");
		sb.append("and h.BillType = '0' ");
		sb.append("and h.Status = '2' ");
		sb.append("and h.StoreCode = d.StoreCode ");
		sb.append("and h.GrnNo = d.GrnNo ");
		sb.append("and h.DeliverNo = '%s' ");
		sb.append("and v.CustomCode = '%s' ");
		sb.append("and v.VendCode = h.VendCode ");
		sb.append("and dp.CustomCode = '%s' ");
		sb.append("and dp.DeptCode = h.DeptCode ");
		sb.append("group by h.DeptCode,h.GrnNo,h.CustomCode,h.GrnDate,h.VendCode,g.GrnNo,h.DeliverNo,h.StoreCode");
		sb.append(",v.LocName,dp.LocName");
		
		String format = sb.toString();
		// CustomCode fills two placeholders, one for the vendor master and one for the department
		// master, so the argument count stays three for four-way data.
		String sql = String.format(format,sqlText(DeliverNo),sqlText(CustomCode),sqlText(CustomCode));
		Recordset rs = database.query(sql);
		
		if(rs.isEOF()){
			return null;
		}
		int field = 0;
		GrnH grnh = new GrnH();
		grnh.DeliverNo = rs.getFieldString(field++);
		grnh.DeptCode = rs.getFieldString(field++);
		grnh.GrnNo = rs.getFieldString(field++);
		grnh.VendCode = rs.getFieldString(field++);
		grnh.CustomCode = rs.getFieldString(field++);
		grnh.GrnDate = rs.getFieldString(field++);
		grnh.ItemCount = rs.getFieldString(field++);
		grnh.Qty = rs.getFieldString(field++);
		grnh.BillStatus = rs.getFieldString(field++);
		grnh.StoreCode = rs.getFieldString(field++);
		grnh.VendName = rs.getFieldString(field++);
		// DeptCode is read a second time from DeptmentInfo; the join makes it equal to the
		// header's department, so the overwrite changes nothing.
		grnh.DeptCode = rs.getFieldString(field++);
		grnh.DeptName = rs.getFieldString(field++);
		if(grnh.BillStatus.equals("1")){
			grnh.BillStatus = "验收中";
		}else if(grnh.BillStatus.equals("0")){
			grnh.BillStatus = "待验收";
		}
		return grnh;
	}
	
	
	/**
	 * Builds one map of display strings for a receipt: pieces and quantity actually executed,
	 * planned quantity, and number of differing items. It is returned as a single-element list.
	 * String.valueOf on a double always prints a decimal part, so 3 pieces shows as 3.0.
	 */
	public List<Map<String,String>> GetNormalRcvInfo(String RcvNo) throws Exception{
		List<Map<String,String>> result = new ArrayList<Map<String,String>>();
		Map<String,String> m = new HashMap<String,String>();
		StringBuilder sb = new StringBuilder();
		sb.append("select count(distinct ItemCode)");//收货品种数
		sb.append(",IsNull(sum(Pcs),0)");//件数
		sb.append(",IsNull(sum(Qty),0) ");
		sb.append("from RcvExe ");
		sb.append("where RcvComID in ");
		sb.append("(select RcvComID ");
		sb.append("from RcvCom ");
		sb.append("where RcvNo = '%s')");
		
		String format = sb.toString();
		String sql = String.format(format, sqlText(RcvNo));
		Recordset rs = database.query(sql);
		
		// Each aggregate query here has no GROUP BY and returns one row, so these null returns
		// apply only when the recordset itself comes back empty.
		if(rs.isEOF()){
			return null;
		}
		int field = 0;
		int iItemNum = rs.getFieldInt(field++);
		double dPcs = rs.getFieldDouble(field++);
		double dQty = rs.getFieldDouble(field++);
		String strList = "";
		strList = String.format(Locale.CHINESE, "件数: %s", String.valueOf(dPcs));
		m.put("pcs", strList);
		strList=String.format(Locale.CHINESE, "验收品种: %s  数量: %s", String.valueOf(iItemNum),String.valueOf(dQty));
		m.put("qty", strList);
		// The builder is cleared and reused for the planned-quantity query, so the previous SQL
		// must already be formatted into sql.
		sb.delete(0, sb.length());  
		sb.append("select count(distinct ItemCode)");//预检品种数
		sb.append(",IsNull(sum(Pcs),0)");//件数
		sb.append(",IsNull(sum(Qty),0) ");
		sb.append("from RcvCom ");
		sb.append("where RcvNo = '%s'");
		
		format = sb.toString();
		sql = String.format(Locale.CHINESE,format, sqlText(RcvNo));
		rs = database.query(sql);
		
		if(rs.isEOF()){
			return null;
		}
		field = 0;
		int iPreItemNum = rs.getFieldInt(field++);
		double dPrePcs = rs.getFieldDouble(field++);
		double dPreQty = rs.getFieldDouble(field++);
		
		strList=String.format(Locale.CHINESE, "预检品种: %s  数量: %s", String.valueOf(iPreItemNum),String.valueOf(dPreQty));
		m.put("preqty", strList);
		// The exact double comparison decides whether the third query runs. For example, executed
		// 48 against planned 50 counts items whose RcvCom Qty differs from RealQty, with null
		// RealQty taken as 0. Equal totals write a zero count without querying.
		if(dQty !=dPreQty){
			sb.delete(0, sb.length());  
			sb.append("select count(distinct ItemCode) ");
			sb.append("from RcvCom ");
			sb.append("where Qty <> case when RealQty is null then 0 else RealQty end "); 
			sb.append("and RcvNo = '%s'");
			format = sb.toString();
			sql = String.format(Locale.CHINESE, format, sqlText(RcvNo));
			rs = database.query(sql);
			if(rs.isEOF()){
				return null;
			}
			field = 0;
			int iDifItemNum = rs.getFieldInt(field++);
			strList=String.format(Locale.CHINESE, "差异品种: %s", String.valueOf(iDifItemNum));
			m.put("diffqty", strList);
		}else{
			strList="差异品种: 0 ";
			m.put("diffqty", strList);
		}
		if(m!=null){
			result.add(m);
		}
	
		return result;
	}
	
	
	
	
	
	/**
	 * Produces display rows of planned against received quantity for a receipt's items in one
	 * store. DiffType 1 limits the rows to receipt lines recorded in RcvComD for ContainerCode;
	 * any other DiffType ignores ContainerCode. Rows are ordered by GrnNo, then ItemCode.
	 */
	public List<Map<String,String>> GetRcvDiffList(String StoreCode,String RcvNo,String VendCode,String DiffType,String ContainerCode) throws Exception{
		StringBuilder sb = new StringBuilder();
		String format="";
		String sql="";
		if(DiffType.equals("1")){
			sb.append("SELECT DISTINCT i.ItemCode, ");	
			sb.append("                i.LocName, ");
			sb.append("                i.BarCode, ");
			sb.append("                Isnull(c.Qty, 0) AS PreQty, ");
			sb.append("                CASE ");	        
			sb.append("                  WHEN c.RealQty IS NULL THEN 0 ");
			sb.append("                  ELSE c.RealQty ");
			sb.append("                END              AS RealQty, ");
			sb.append("                c.PackSize, ");
			sb.append("                g.GrnNo ");
			sb.append("FROM   RcvCom c, ");
			sb.append("       ItemInfo i, ");
			sb.append("       RcvComD r, ");
			sb.append("       RcvVSGrn v, ");
			sb.append("       GrnD g ");
			sb.append("WHERE  c.RcvNo = '%s' ");
			sb.append("       AND r.RcvComID = c.RcvComID ");
			sb.append("       AND r.ContainerCode = '%s' ");
			sb.append("       AND c.ItemCode = i.ItemCode ");
			sb.append("       AND v.RcvNo = c.RcvNo ");
			sb.append("       AND g.StoreCode = '%s' ");
			sb.append("       AND g.GrnNo = v.GrnNo ");
			sb.append("       AND g.ItemCode = c.ItemCode ");
			sb.append("ORDER  BY g.GrnNo, ");
			sb.append("          i.ItemCode ASC ");
			format = sb.toString();
			sql = String.format(Locale.CHINESE, format, sqlText(RcvNo),sqlText(ContainerCode),sqlText(StoreCode));
		}else{
			sb.append("SELECT DISTINCT i.ItemCode, ");	
			sb.append("                i.LocName, ");
			sb.append("                i.BarCode, ");
			sb.append("                Isnull(c.Qty, 0) AS PreQty, ");
			sb.append("                CASE ");	        
			sb.append("                  WHEN c.RealQty IS NULL THEN 0 ");
			sb.append("                  ELSE c.RealQty ");
			sb.append("                END              AS RealQty, ");
			sb.append("                c.PackSize, ");
			sb.append("                g.GrnNo ");
			sb.append("FROM   RcvCom c, ");
			sb.append("       ItemInfo i, ");
			sb.append("       RcvVSGrn v, ");
			sb.append("       GrnD g ");
			sb.append("WHERE  c.RcvNo = '%s' ");
			sb.append("       AND c.ItemCode = i.ItemCode ");
			sb.append("       AND v.RcvNo = c.RcvNo ");
			sb.append("       AND g.StoreCode = '%s' ");
			sb.append("       AND g.GrnNo = v.GrnNo ");
			sb.append("       AND g.ItemCode = c.ItemCode ");
			sb.append("ORDER  BY g.GrnNo, ");
			sb.append("          i.ItemCode ASC ");
			format = sb.toString();
			sql = String.format(Locale.CHINESE, format, sqlText(RcvNo),sqlText(StoreCode));
		}
		
		Recordset rs = database.query(sql);
		
		List<Map<String,String>> result = new ArrayList<Map<String,String>>();
		
		// The # sentinels differ from any real code, so the first row always opens both a new GRN
		// group and a new item.
		String strOldItemCode = "#";
		String strOldGrnNo = "#";
		while(!rs.isEOF()){
			int field = 0;
			Map<String,String> m = new HashMap<String,String>();
			String strItemCode = rs.getFieldString(field++);
			String strLocName = rs.getFieldString(field++);
			String strBarCode = rs.getFieldString(field++);
			double dPreQty = rs.getFieldDouble(field++);
			double dRealQty = rs.getFieldDouble(field++);
			double dPackSize = rs.getFieldDouble(field++);
			String strGrnNo = rs.getFieldString(field++);
			// A row whose ItemCode equals the previous row's is skipped entirely. It adds no map
			// and leaves strOldGrnNo unchanged.
			if(!strOldItemCode.equals(strItemCode)){
				// The grnno key is put only on the first item map of each new GRN, so callers
				// treat its presence as a group header and its absence as a continuation.
				if(!strOldGrnNo.equals(strGrnNo)){
					strOldGrnNo = strGrnNo;
					String strList = "----------%s---------";
					strList = String.format(strList, strGrnNo);
					m.put("grnno", strList);
				}
				String strList = strLocName;
				m.put("itemname", strList);
				// The difference is planned minus received. For example, planned 24 and received
				// 20 give the text barcode 共收: 20.0 总差: 4.0, and over-receipt shows a negative
				// difference.
				double dDiffQty = dPreQty-dRealQty;
				
				double d = dDiffQty/dPackSize;
				strList = "%s 共收: %s 总差: %s";
				strList = String.format(strList, strBarCode,String.valueOf(dRealQty),String.valueOf(dDiffQty));
				m.put("diff", strList);
				result.add(m);
			}		
			strOldItemCode=strItemCode;
			rs.moveNext();
		}
		return result;
	}
	
	/**
	 * Sums planned and received quantity per item for a receipt in one store, leaving out RcvCom
	 * lines with Status 3. It returns only items whose sums differ, each carrying its stored
	 * difference reason.
	 */
	public List<RcvComDiff> GetRcvDiffList2(String StoreCode,String RcvNo) throws Exception{
		StringBuilder sb = new StringBuilder();
		sb.append("SELECT i.ItemCode,  ");
		sb.append("       i.LocName,  ");
		sb.append("       Sum(c.Qty) Qty, ");
		sb.append("       Sum(CASE ");
		sb.append("             WHEN c.RealQty IS NULL THEN 0 ");
		sb.append("             ELSE c.RealQty ");
		sb.append("           END)   RealQty ");
		sb.append("FROM   RcvCom c, ");
		sb.append("       ItemInfo i, ");
		sb.append("       RcvVSGrn v, ");
		sb.append("       GrnD g ");
		sb.append("WHERE  c.RcvNo = '%s' ");
		sb.append("       AND c.Status <> '3' ");
		sb.append("       AND c.ItemCode = i.ItemCode ");
		sb.append("       AND v.RcvNo = c.RcvNo ");
		sb.append("       AND g.StoreCode = '%s' ");
		sb.append("       AND g.GrnNo = v.GrnNo ");
		sb.append("       AND g.ItemCode = c.ItemCode ");
		sb.append("GROUP  BY i.ItemCode, ");
		sb.append("          i.LocName ");
		sb.append("ORDER  BY i.ItemCode ASC ");
		
		String format = sb.toString();
		String sql = String.format(Locale.CHINESE, format, sqlText(RcvNo),sqlText(StoreCode));
		Recordset rs = database.query(sql);
		
		List<RcvComDiff> result = new ArrayList<RcvComDiff>();
		int i=1;
		while(!rs.isEOF()){
			int field = 0;
			RcvComDiff rcv = new RcvComDiff();
			String ItemCode = rs.getFieldString(field++);
			String ItemName = rs.getFieldString(field++);
			String Qty = rs.getFieldString(field++);
			String RealQty = rs.getFieldString(field++);
			// Both sums arrive as text and are parsed here; parseDouble throws
			// NumberFormatException if a sum is not numeric text.
			Double qty = Double.parseDouble(Qty);
			Double realqty = Double.parseDouble(RealQty);
			Double diff = qty - realqty;
			// Math.abs(diff) is nonzero exactly when diff is, so planned 10 and received 10 are
			// dropped and 10 against 7 is kept.
			if(Math.abs(diff)!=0){
				rcv.RcvNo = RcvNo;
				rcv.StoreCode = StoreCode;
				rcv.ItemCode = ItemCode;
				rcv.ItemName = ItemName;
				rcv.Qty = Qty;
				rcv.RealQty = RealQty;
				// Runs one extra query per differing item; the reason is empty text when no
				// RcvComDiff row exists.
				String Reason = this.GetRcvComDiffReason(StoreCode,RcvNo,ItemCode);
				rcv.Reason = Reason;
				result.add(rcv);
			}
			rs.moveNext();
			i=i+1;
		}
		return result;
	}
	
	/**
	 * Resolves a barcode to item, vendor and sales data for one customer and store. Every table is
	 * inner joined, so a missing vendor-store, vendor-item-store or ItemExtend row (SubCode 001)
	 * makes the method return null.
	 */
	public ItemExt GetItemExtend(String CustomCode,String StoreCode,String BarCode) throws Exception{
		StringBuilder sb = new StringBuilder();
		sb.append("select ii.PackSize");
		sb.append(",ii.InKeep");
		sb.append(",ii.ShelfLife");
		sb.append(",bi.BarCode");
		sb.append(",ii.Capacity");
		sb.append(",ii.CustomCode");
		sb.append(",ii.ItemCode");
		sb.append(",ii.LocName");
		sb.append(",ii.DeptCode");
		sb.append(",ii.DangerFlag");
		sb.append(",ii.VendCode");
		sb.append(",ii.RPrice");
		sb.append(",convert(varchar(10),ii.StopTime,102)");
		sb.append(",ii.Specific");
		sb.append(",ii.ItemType");
		sb.append(",vi.CustomCode");
		sb.append(",vi.VendCode");
		sb.append(",vi.LocName");
		sb.append(",vi.DeliveryDay");
		sb.append(",vs.VendType");
		// Inside the promotion window, inclusive of both PSDate and PEDate, the promotional
		// purchase prices are chosen; otherwise the normal ones. Either way they are stored in
		// NormPurPri and NNormPurPri.
		sb.append(",case when getdate() >= vis.PSDate and getdate() <= vis.PEDate then vis.PromPurPri else vis.NormPurPri end");
		sb.append(",case when getdate() >= vis.PSDate and getdate() <= vis.PEDate then vis.NPromPurPri else vis.NNormPurPri end");
		sb.append(",IsNull(ie.AvgSaleQty,0)");
		sb.append(",convert(varchar(10),ie.LastGrnDate,102)");
		sb.append(",convert(varchar(10),ie.LastSaleDate,102)");
		sb.append(",IsNull(ie.OnWayQty,0)");
		sb.append(",IsNull(ie.StockQty,0) ");
		sb.append("from BarInfo bi");
		sb.append(",ItemInfo ii");
		sb.append(",VendorInfo vi");
		sb.append(",VendorStore vs");
		sb.append(",VendItemStore vis");
		sb.append(",ItemExtend ie ");
		sb.append("where bi.CustomCode = '%s' ");
		sb.append("and bi.BarCode = '%s' ");
		sb.append("and ii.ItemCode = bi.ItemCode ");
		sb.append("and  vi.VendCode = ii.VendCode ");
		sb.append("and vi.CustomCode = '%s' ");
		sb.append("and vs.CustomCode ='%s' ");
		sb.append("and vs.StoreCode = '%s' ");
		sb.append("and vs.DeptCode = ii.DeptCode ");
		sb.append("and vs.VendCode = ii.VendCode ");
		sb.append("and vis.CustomCode = '%s' ");
		sb.append("and vis.StoreCode = '%s' ");
		sb.append("and vis.DeptCode = ii.DeptCode ");
		sb.append("and vis.VendCode = ii.VendCode ");
		sb.append("and vis.ItemCode = ii.ItemCode ");
		sb.append("and ie.StoreCode = '%s' ");
		sb.append("and ie.CustomCode = '%s' ");
		sb.append("and ie.DeptCode = ii.DeptCode ");
		sb.append("and ie.ItemCode = ii.ItemCode ");
		sb.append("and ie.SubCode = '001'");
		
		String format = sb.toString();
		// The nine arguments follow placeholder order: customer, barcode, customer, customer,
		// store, customer, store, store, customer.
		String sql = String.format(format, sqlText(CustomCode),sqlText(BarCode),sqlText(CustomCode),sqlText(CustomCode),sqlText(StoreCode),sqlText(CustomCode),sqlText(StoreCode),sqlText(StoreCode),sqlText(CustomCode));
		Recordset rs = database.query(sql);
		
		if(rs.isEOF()){
			return null;
		}
		
		int field = 0;
		Item item = new Item();
		Company company = new Company();
		ItemExt itemExt = new ItemExt();
		
		item.PackSize = rs.getFieldString(field++);
		item.InKeepDays = rs.getFieldString(field++);
		item.ShelfLifeDays = rs.getFieldString(field++);
		item.BarCode = rs.getFieldString(field++);
		item.Capacity = rs.getFieldString(field++);
		item.CustomCode = rs.getFieldString(field++);
		item.ItemCode = rs.getFieldString(field++);
		item.ItemName = rs.getFieldString(field++);
		item.DeptCode = rs.getFieldString(field++);
		item.DangerFlag = rs.getFieldString(field++);
		item.VendCode = rs.getFieldString(field++);
		item.RPrice = rs.getFieldString(field++);
		item.StopTime = rs.getFieldString(field++);
		item.Specific = rs.getFieldString(field++);
		item.ItemType = rs.getFieldString(field++);
		company.CustomCode = rs.getFieldString(field++);
		company.VendCode = rs.getFieldString(field++);
		company.VendName = rs.getFieldString(field++);
		company.DeliveryDay = rs.getFieldString(field++);
		itemExt.VendType = rs.getFieldString(field++);
		itemExt.NormPurPri = rs.getFieldString(field++);
		itemExt.NNormPurPri = rs.getFieldString(field++);
		itemExt.AvgSaleQty = rs.getFieldString(field++);
		itemExt.LastGrnDate = rs.getFieldString(field++);
		itemExt.LastSaleDate = rs.getFieldString(field++);
		itemExt.OnWayQty = rs.getFieldString(field++);
		itemExt.StockQty = rs.getFieldString(field++);
		itemExt.item = item;
		itemExt.company = company;
		return itemExt;
	}
	
	/**
	 * Looks up vendor type and current purchase prices for one customer, store, department, vendor
	 * and item, with the same promotion-window choice as GetItemExtend. The returned ItemExt has
	 * only these three fields set, and it is null when no row matches.
	 */
	public ItemExt GetVendorStore(String CustomCode,String StoreCode,String DeptCode,String VendCode,String ItemCode) throws Exception{
		StringBuilder sb = new StringBuilder();
		sb.append("select vs.VendType");
		sb.append(",case when getdate() >= vis.PSDate ");
		sb.append("and getdate() <= vis.PEDate ");
		sb.append("then vis.PromPurPri ");
		sb.append("else vis.NormPurPri ");
		sb.append("end");
		sb.append(",case when getdate() >= vis.PSDate ");
		sb.append("and getdate() <= vis.PEDate ");
		sb.append("then vis.NPromPurPri ");
		sb.append("else vis.NNormPurPri ");
		sb.append("end ");
		sb.append("from VendorStore vs");
		sb.append(",VendItemStore vis ");
		sb.append("where vs.CustomCode = vis.CustomCode ");
		sb.append("and vs.StoreCode = vis.StoreCode ");
		sb.append("and vs.DeptCode = vis.DeptCode ");
		sb.append("and vs.VendCode = vis.VendCode ");
		sb.append("and vis.CustomCode = '%s' ");
		sb.append("and vis.StoreCode = '%s' ");
		sb.append("and vis.DeptCode = '%s' ");
		sb.append("and vis.VendCode = '%s' ");
		sb.append("and vis.ItemCode = '%s' ");
		
		String format = sb.toString();
		String sql = String.format(format, sqlText(CustomCode),sqlText(StoreCode),sqlText(DeptCode), sqlText(VendCode),sqlText(ItemCode));
		Recordset rs = database.query(sql);
		
		if(rs.isEOF()){
			return null;
		}
		
		int field = 0;
		ItemExt iext = new ItemExt();
		iext.VendType = rs.getFieldString(field++);
		iext.NormPurPri = rs.getFieldString(field++);
		iext.NNormPurPri = rs.getFieldString(field++);
		return iext;
		
	}
	
	/**
	 * Writes or updates a market return line in MarketPoD_Rt. The quantity is split into whole
	 * packs and remainder and stored negated. Rows are keyed by store, department, item and the
	 * first two characters of Reason; GetReasonList returns each entry as Code followed by Name. A
	 * Reason shorter than two characters makes substring throw before any SQL runs.
	 */
	public void MarketPoDInputSave(Boolean IsUpdate,ItemExt itemExt,String Reason,String Qty,String CurrentDate) throws Exception{
		String sql = "";
		StringBuilder sb = new StringBuilder();
		double m_dQty = Double.valueOf(Qty);
		double m_dPackSize = Double.valueOf(itemExt.item.PackSize);
		// Whole packs truncate toward zero. With Qty 25 and PackSize 12 this gives 2 packs and an
		// odd of 1.0, stored as -2, -1.0 and -25. A PackSize of 0 makes the quotient infinite,
		// which the int cast turns into Integer.MAX_VALUE.
		int m_dPcs = (int) (m_dQty/m_dPackSize);
		double m_dOdd = m_dQty - m_dPcs*m_dPackSize;
		String mPcs = "-" + String.valueOf(m_dPcs);
		String mOdd = "-" + String.valueOf(m_dOdd);
		String mQty = "-" + Qty;
		if(IsUpdate){
			sb.append("update MarketPoD_Rt set ");
			sb.append("PackSize = %s");
			sb.append(",StockQty = %s");
			sb.append(",DMS = %s");
			sb.append(",MPcs = %s");
			sb.append(",MOdd = %s");
			sb.append(",MQty = %s");
			sb.append(",OnWayQty = %s");
			sb.append(",Price = %s");
			sb.append(",NetPrice = %s");
			// An empty CurrentDate stores a null podate; any other text is stored as given.
			sb.append(",podate = case when '%s' = '' then null else '%s' end");
			sb.append(",RtReason = '%s'");
			sb.append(",VendCode = '%s'");
			sb.append(",ProcType = '%s' ");
			sb.append("where StoreCode = '%s' ");
			sb.append("and DeptCode = '%s' ");
			sb.append("and  ItemCode = '%s' ");
			sb.append("and  RtReason = '%s'");
			String format = sb.toString();
			// PackSize goes in without sqlNumber, but it has already passed Double.valueOf above,
			// so non-numeric text has thrown by then.
			sql = String.format(format,
					                   itemExt.item.PackSize
									  ,sqlNumber(itemExt.StockQty)
									  ,sqlNumber(itemExt.AvgSaleQty)
									  ,mPcs
									  ,mOdd
									  ,mQty
									  ,sqlNumber(itemExt.OnWayQty)
									  ,sqlNumber(itemExt.NormPurPri)
									  ,sqlNumber(itemExt.NNormPurPri)
									  ,sqlText(CurrentDate),sqlText(CurrentDate)
									  ,sqlText(Reason.substring(0, 2))
									  ,sqlText(itemExt.item.VendCode)
									  ,sqlText(itemExt.VendType)
									  ,sqlText(itemExt.StoreCode)
									  ,sqlText(itemExt.item.DeptCode)
									  ,sqlText(itemExt.item.ItemCode)
									  ,sqlText(Reason.substring(0, 2)));
			database.execute(sql);
		}else{
			sb.append("insert into MarketPoD_Rt(");
			sb.append("StoreCode");
			sb.append(",DeptCode");
			sb.append(",CustomCode");
			sb.append(",ItemCode");
			sb.append(",SubCode");
			sb.append(",PackSize");
			sb.append(",StockQty");
			sb.append(",DMS");
			sb.append(",MPcs");
			sb.append(",MOdd");
			sb.append(",MQty");
			sb.append(",OnWayQty");
			sb.append(",Price");
			sb.append(",NetPrice");
			sb.append(",LastGrnDate");
			sb.append(",LastSaleDate");
			sb.append(",podate");
			sb.append(",RtReason");
			sb.append(",VendCode");
			sb.append(",Qty");
			sb.append(",SQty");
			sb.append(",PoNo");
			sb.append(",ItemType");
			sb.append(",flg");
			sb.append(",RtnFlag");
			sb.append(",ProcType)");
			sb.append("values('%s'");
			sb.append(",'%s'");
			sb.append(",'%s'");
			sb.append(",'%s'");
			sb.append(",'%s'");
			sb.append(",%s");
			sb.append(",%s");
			sb.append(",%s");
			sb.append(",%s");
			sb.append(",%s");
			sb.append(",%s");
			sb.append(",%s");
			sb.append(",%s");
			sb.append(",%s");
			// The three date slots use # as the no-value marker. That text becomes a null column,
			// and other text is stored as written.
			sb.append(",case when '%s' = '#' then null else '%s' end");
			sb.append(",case when '%s' = '#' then null else '%s' end");
			sb.append(",case when '%s' = '#' then null else '%s' end");
			sb.append(",'%s'");
			sb.append(",'%s'");
			sb.append(",0");
			sb.append(",0");
			sb.append(",'%s'");
			sb.append(",'%s'");
			sb.append(",'%s'");
			sb.append(",'%s'");
			sb.append(",'%s')");
			String format = sb.toString();
			// Values fill the 26 columns strictly by position. Qty and SQty are written as 0 in
			// the template, and the trailing arguments fill the PoNo, ItemType, flg, RtnFlag and
			// ProcType slots in that order.
			sql = String.format(format,
							  sqlText(itemExt.StoreCode)
							 ,sqlText(itemExt.item.DeptCode)
							 ,sqlText(itemExt.item.CustomCode)
							 ,sqlText(itemExt.item.ItemCode)
							 ,"001"
							 ,itemExt.item.PackSize
							 ,sqlNumber(itemExt.StockQty)
							 ,sqlNumber(itemExt.AvgSaleQty)
							 ,mPcs
							 ,mOdd
							 ,mQty
							 ,sqlNumber(itemExt.OnWayQty)
							 ,sqlNumber(itemExt.NormPurPri)
							 ,sqlNumber(itemExt.NNormPurPri)
							 ,sqlText(itemExt.LastGrnDate)
							 ,sqlText(itemExt.LastGrnDate)
							 ,sqlText(itemExt.LastSaleDate)
							 ,sqlText(itemExt.LastSaleDate)
							 ,sqlText(CurrentDate),sqlText(CurrentDate)
							 ,sqlText(Reason.substring(0, 2))
							 ,sqlText(itemExt.item.VendCode)
							 ,sqlText(itemExt.item.DeliveryDay)
							 ,sqlText(itemExt.item.ItemType)
							 ,'0'
							 ,'N'
							 ,sqlText(itemExt.VendType));
			database.execute(sql);
		}
	
	
	}
	
	/**
	 * Returns the stored MQty of the return line for the same key MarketPoDInputSave uses. A
	 * missing row returns "0", which cannot be told apart from a stored zero.
	 */
	public String GetMarketPoQty(String StoreCode,String DeptCode,String ItemCode,String Reason) throws Exception{
		StringBuilder sb = new StringBuilder();
		sb.append("select MQty ");
		sb.append("from MarketPoD_Rt ");
		sb.append("where StoreCode = '%s' ");
		sb.append("and DeptCode = '%s' ");
		sb.append("and ItemCode = '%s' ");
		sb.append("and RtReason = '%s' ");
		String format = sb.toString();
		String sql = String.format(format, sqlText(StoreCode),sqlText(DeptCode),sqlText(ItemCode),sqlText(Reason.substring(0, 2)));
		Recordset rs = database.query(sql);
		
		if(rs.isEOF()){
			return "0";
		}
		return rs.getFieldString(0);
	}
	
	/**
	 * Reads the reason list kept in SimpleObject under CustomCode and ObjectCode return. Each
	 * entry is Code and Name concatenated with no separator.
	 */
	public List<String> GetReasonList() throws Exception{
		StringBuilder sb = new StringBuilder();
		sb.append("select Code");
		sb.append(",Name ");
		sb.append("from SimpleObject ");
		sb.append("where CustomCode ='return' ");
		sb.append("and ObjectCode ='return' ");
		String sql = sb.toString();
		Recordset rs = database.query(sql);
		
		List<String> list = new ArrayList<String>();
		while(!rs.isEOF()){
			int field = 0;
			Reason reason = new Reason();
			reason.Code = rs.getFieldString(field++);
			reason.Name = rs.getFieldString(field++);
			String ss = reason.Code + reason.Name;
			list.add(ss);
			rs.moveNext();
		}
		return list;
	}
	
	/**
	 * Lists POs of BillType 4 and SourceType 10 in Status 2 whose AcceptFlag is null or 0, for one
	 * store and vendor, newest bill date first. A positive summed CheckQty gives the in-inspection
	 * label; zero or less gives the awaiting label.
	 */
	public List<PoH> GetCheckList(String StoreCode,String VendCode) throws Exception{
		StringBuilder sb = new StringBuilder();
		sb.append("select h.DeptCode");
		sb.append(",h.PoNo");
		sb.append(",convert(varchar(10),h.BillDate,102)");
		sb.append(",sum(d.CheckQty) ");
		sb.append("from PoH h");
		sb.append(",PoD d ");
		sb.append("where h.Status = '2' ");
		sb.append("and h.BillType = '4' ");
		sb.append("and h.SourceType = '10' ");
		sb.append("and isnull(h.AcceptFlag,'0') = '0' ");
		sb.append("and d.StoreCode = '%s' ");
		sb.append("and d.PoNo = h.PoNo ");
		sb.append("and h.VendCode = '%s' ");
		sb.append("group by h.PoNo,h.DeptCode,h.BillDate ");
		sb.append("order by h.BillDate desc");
		
		String format = sb.toString();
		String sql = String.format(format, sqlText(StoreCode),sqlText(VendCode));
		Recordset rs = database.query(sql);
		
		List<PoH> list = new ArrayList<PoH>();
		while(!rs.isEOF()){
			int field = 0;
			PoH po = new PoH();
			po.DeptCode = rs.getFieldString(field++);
			po.PoNo = rs.getFieldString(field++);
			po.BillDate = rs.getFieldString(field++);
			double dCheckQty = rs.getFieldDouble(field++);
			if(dCheckQty>0){
				po.BillStatus = "验收中";
			}else{
				po.BillStatus = "待验收";
			}
			list.add(po);
			rs.moveNext();
		}
		return list;
	}
	
	/**
	 * Summarises one PO for checking: department, vendor, checked and ordered totals, item count
	 * and names. It returns null when the PO is not in Status 2, BillType 4 and SourceType 10 with
	 * an open AcceptFlag.
	 */
	public PoH GetPoH(String CustomCode,String StoreCode,String PoNo) throws Exception{
		StringBuilder sb = new StringBuilder();
		sb.append("select h.DeptCode");
		sb.append(",h.VendCode");
		sb.append(",IsNull(sum(d.CheckQty),0)");
		sb.append(",sum(d.Qty)");
		sb.append(",count(distinct d.ItemCode)");
		sb.append(",vi.LocName");
		sb.append(",di.LocName ");
		sb.append("from PoH h,PoD d");
		sb.append(",VendorInfo vi");
		sb.append(",DeptmentInfo di ");
		sb.append("where h.StoreCode = d.StoreCode ");
		sb.append("and d.PoNo = h.PoNo ");
		sb.append("and h.PoNo = '%s' ");
		sb.append("and h.Status = '2' ");
		sb.append("and h.BillType = '4' ");
		sb.append("and h.SourceType = '10' ");
		sb.append("and isnull(h.AcceptFlag,'0') = '0' ");
		sb.append("and vi.CustomCode = '%s' ");
		sb.append("and vi.VendCode = h.VendCode ");
		sb.append("and di.CustomCode = '%s' ");
		sb.append("and di.DeptCode = h.DeptCode ");
		sb.append("group by h.DeptCode,h.VendCode");
		sb.append(",vi.LocName,di.LocName ");
		
		String format = sb.toString();
		String sql = String.format(format, sqlText(PoNo),sqlText(CustomCode),sqlText(CustomCode));
		Recordset rs = database.query(sql);
		
		if(rs.isEOF()){
			return null;
		}
		
		int field = 0;
		PoH h = new PoH();
		h.DeptCode = rs.getFieldString(field++);
		h.VendCode = rs.getFieldString(field++);
		h.SumCheckQty = rs.getFieldString(field++);
		h.SumQty = rs.getFieldString(field++);
		h.ItemCount = rs.getFieldString(field++);
		h.VendName = rs.getFieldString(field++);
		h.DeptName = rs.getFieldString(field++);
		h.CustomCode = CustomCode;
		double dSumCheckQty = Double.valueOf(h.SumCheckQty);
		double dSumQty = Double.valueOf(h.SumQty);
		// Status comes from the two totals. 0 checked gives awaiting, for example 50 of 50 gives
		// the complete label, and 30 of 50 gives the in-progress label.
		if(dSumCheckQty==0){
			h.BillStatus = "待验收";
		}else if(dSumCheckQty==dSumQty){
			h.BillStatus = "验收完成";
		}else{
			h.BillStatus = "验收中";
		}
		h.QtyCount = "0";
		// The checked-item count is queried only when something has been checked; otherwise
		// QtyCount stays 0 without a query.
		if(dSumCheckQty!=0){
			sb = new StringBuilder();
			sb.append("select count(distinct ItemCode) ");
			sb.append("from PoD ");
			sb.append("where CheckQty is not null ");
			sb.append("and CheckQty > 0 ");
			sb.append("and PoNo = '%s' ");
			sb.append("and CustomCode = '%s' ");
			sb.append("and StoreCode = '%s' ");
			format = sb.toString();
			sql = String.format(format, sqlText(PoNo),sqlText(CustomCode),sqlText(StoreCode));
			rs = database.query(sql);
			if(rs.isEOF()){
				h.QtyCount = "0";
			}else{
				field = 0;
				h.QtyCount = rs.getFieldString(field++);
			}
		}
		
		
		return h;
	}
	
	
	/**
	 * Runs p_cbGrn_Confirm for a store, check number and user, and returns the procedure's code
	 * and text, or Code 0 with a fixed message when it returns nothing.
	 */
	public ProcResult ItemCheckConfirm(String StoreCode,String CheckNo,String UserCode) throws Exception{
		String format = "{call p_cbGrn_Confirm('%s','%s','%s')}";
		String sql = String.format(format, sqlText(StoreCode),sqlText(CheckNo),sqlText(UserCode));
		Recordset rs = database.query(sql);
		
		ProcResult result = new ProcResult();
		if (rs.isEOF()) {
			result.Code = "0";
			result.Text = "存储过程没有返回结果!";
		} else {
			result.Code = rs.getFieldString(0);
			result.Text = rs.getFieldString(1);
		}
		return result;
	}
	
	
	/**
	 * Finds the PO line matching a scanned barcode, treating the check number as PoD.PoNo. It
	 * returns quantities with the item, department and vendor wrapped in ItemCheckInfo, or null
	 * when the barcode is not on that order. Null CheckQty, Qty and PackSize read as 0.
	 */
	public ItemCheckInfo GetItemCheckInfo(String CustomCode,String StoreCode,String CheckNo,String BarCode) throws Exception{
		StringBuilder sb = new StringBuilder();
		sb.append("select IsNull(d.CheckQty,0)");
		sb.append(",IsNull(d.Qty,0)");
		sb.append(",IsNull(d.PackSize,0)");
		sb.append(",ii.LocName");
		sb.append(",bi.BarCode");
		sb.append(",d.DeptCode");
		sb.append(",ii.VendCode");
		sb.append(",dp.LocName");
		sb.append(",v.LocName");
		sb.append(",ii.ItemCode");
		sb.append(",ii.PackSize");
		sb.append(",ii.Capacity ");
		sb.append("from PoD d");
		sb.append(",ItemInfo ii");
		sb.append(",BarInfo bi");
		sb.append(",DeptmentInfo dp");
		sb.append(",VendorInfo v ");
		sb.append("where d.StoreCode = '%s' ");
		sb.append("and d.PoNo = '%s' ");
		sb.append("and d.ItemCode = ii.ItemCode ");
		sb.append("and ii.ItemCode = bi.ItemCode ");
		sb.append("and bi.CustomCode = '%s' ");
		sb.append("and bi.BarCode = '%s' ");
		sb.append("and dp.CustomCode = '%s' ");
		sb.append("and dp.DeptCode = ii.DeptCode ");
		sb.append("and v.CustomCode = '%s' ");
		sb.append("and v.VendCode = ii.VendCode ");
		
		String format = sb.toString();
		String sql = String.format(format, sqlText(StoreCode),sqlText(CheckNo),sqlText(CustomCode),sqlText(BarCode),sqlText(CustomCode),sqlText(CustomCode));
		Recordset rs = database.query(sql);
		if(rs.isEOF()){
			return null;
		}
		int field = 0;
		Item item = new Item();
		Dept dept = new Dept();
		Company company = new Company();
		ItemCheckInfo cb = new ItemCheckInfo();
		
		cb.CheckQty = rs.getFieldString(field++);
		cb.Qty = rs.getFieldString(field++);
		cb.PackSize = rs.getFieldString(field++);
		item.ItemName = rs.getFieldString(field++);
		item.BarCode = rs.getFieldString(field++);
		item.DeptCode = rs.getFieldString(field++);
		item.VendCode = rs.getFieldString(field++);
		dept.DeptName = rs.getFieldString(field++);
		company.VendName = rs.getFieldString(field++);
		item.ItemCode = rs.getFieldString(field++);
		item.PackSize = rs.getFieldString(field++);
		item.Capacity = rs.getFieldString(field++);
		// Department and vendor codes are copied from the item fields and the customer from the
		// argument, because the query returns only their names.
		dept.CustomCode = CustomCode;
		dept.DeptCode = item.DeptCode;
		company.CustomCode = CustomCode;
		company.VendCode = item.VendCode;
		
		cb.dept = dept;
		cb.item = item;
		cb.company = company;
		
		return cb;
	}
	
	/**
	 * Overwrites the checked quantity, odd, pieces and pack size of one PO line. All four numbers
	 * go through sqlNumber, so any non-numeric value throws before the update is sent.
	 */
	public void UpdateCheckInfo(String CheckQty,String Odd,String Pcs,String PackSize,String StoreCode,String CheckNo,String ItemCode,String DeptCode) throws Exception{
		StringBuilder sb = new StringBuilder();
		sb.append("update PoD ");
		sb.append("set CheckQty = %s");
		sb.append(",CheckOdd = %s");
		sb.append(",CheckPcs = %s");
		sb.append(",PackSize = %s");
		sb.append("where StoreCode = '%s' ");
		sb.append("and PoNo = '%s' ");
		sb.append("and ItemCode = '%s' ");
		sb.append("and DeptCode = '%s' ");
		
		
		String format = sb.toString();
		String sql = String.format(format,sqlNumber(CheckQty),sqlNumber(Odd),sqlNumber(Pcs),sqlNumber(PackSize),sqlText(StoreCode),sqlText(CheckNo),sqlText(ItemCode),sqlText(DeptCode));
		database.execute(sql);
		
	}
	
	/**
	 * Lists every line of a check with barcode, item name, checked and ordered quantity as text;
	 * CheckQty is not wrapped, so an unchecked line carries whatever the recordset gives for null.
	 */
	public List<ItemCheckInfo> GetCheckItemList(String StoreCode,String CheckNo) throws Exception{
		StringBuilder sb = new StringBuilder();
		sb.append("select ii.BarCode");
		sb.append(",ii.LocName");
		sb.append(",d.CheckQty");
		sb.append(",d.Qty ");
		sb.append("from PoD d");
		sb.append(",ItemInfo ii ");
		sb.append("where StoreCode = '%s' ");
		sb.append("and PoNo = '%s' ");
		sb.append("and ii.ItemCode = d.ItemCode");
		
		String format = sb.toString();
		String sql = String.format(format,sqlText(StoreCode),sqlText(CheckNo));
		Recordset rs = database.query(sql);
		
		List<ItemCheckInfo> list = new ArrayList<ItemCheckInfo>();
		while(!rs.isEOF()){
			int field = 0;
			ItemCheckInfo ci = new ItemCheckInfo();
			ci.BarCode = rs.getFieldString(field++);
			ci.ItemName = rs.getFieldString(field++);
			ci.CheckQty = rs.getFieldString(field++);
			ci.Qty = rs.getFieldString(field++);
			
			list.add(ci);
			rs.moveNext();
		}
		return list;
	}
	
	/**
	 * Lists lines of a BillType 6 PO in Status 2 with how much of each is already in package
	 * returns. Only PackageRtn rows whose Status is not 0 are counted. For example, ordered 20
	 * with packed rows of 8 and 5 gives CheckQty 13. Grouping on every selected line column keeps
	 * one row per PO line.
	 */
	public List<PoD> GetPoInfo(String StoreCode,String PoNo) throws Exception{
		StringBuilder sb = new StringBuilder();
		sb.append("select sum(case when p.PackageRtnQty is null then 0 else p.PackageRtnQty end)");//已经装箱数量
		sb.append(",d.Qty");//数量
		sb.append(",d.SeqNo");
		sb.append(",d.BarCode");
		sb.append(",d.CustomCode");
		sb.append(",d.DeptCode");
		sb.append(",d.ItemCode");
		sb.append(",d.PoNo");
		sb.append(",d.StoreCode");
		sb.append(",d.SubCode");
		sb.append(",h.VendCode");
		sb.append(",h.OldVendCode");
		sb.append(",i.LocName");
		sb.append(",h.Operator");
		sb.append(",d.PackSize");
		sb.append(",h.SourceType ");
		sb.append("from ItemInfo i");
		sb.append(",PoH h");
		sb.append(",PoD d ");
		sb.append("left join PackageRtn p ");
		sb.append("on p.StoreCode=d.StoreCode ");
		sb.append("and p.PoNo=d.PoNo ");
		sb.append("and p.ItemCode=d.ItemCode ");
		sb.append("and p.Status<>'0' ");
		sb.append("where d.StoreCode='%s' ");
		sb.append("and d.PoNo='%s' ");
		sb.append("and i.ItemCode=d.ItemCode ");
		sb.append("and h.StoreCode=d.StoreCode ");
		sb.append("and h.PoNo=d.PoNo ");
		sb.append("and h.Status='2' ");
		sb.append("and h.BillType='6' ");
		sb.append("group by d.Qty,d.SeqNo,d.BarCode,d.CustomCode,d.DeptCode");
		sb.append(",d.ItemCode,d.PoNo,d.StoreCode,d.SubCode");
		sb.append(",h.VendCode,h.OldVendCode,i.LocName,h.Operator,d.PackSize,h.SourceType");
		
		String format = sb.toString();
		String sql = String.format(Locale.CHINESE,format, sqlText(StoreCode),sqlText(PoNo));
		Recordset rs = database.query(sql);
		
		List<PoD> list =new ArrayList<PoD>();
		while(!rs.isEOF()){
			int field = 0;
			PoD po = new PoD();
			po.CheckQty = rs.getFieldString(field++);
			po.Qty = rs.getFieldString(field++);
			po.SeqNo = rs.getFieldString(field++);
			po.BarCode = rs.getFieldString(field++);
			po.CustomCode = rs.getFieldString(field++);
			po.DeptCode = rs.getFieldString(field++);
			po.ItemCode = rs.getFieldString(field++);
			po.Pono=rs.getFieldString(field++);
			po.StoreCode = rs.getFieldString(field++);
			po.SubCode = rs.getFieldString(field++);
			po.VendCode = rs.getFieldString(field++);
			po.OldVendCode = rs.getFieldString(field++);
			po.ItemName = rs.getFieldString(field++);
			po.Operator = rs.getFieldString(field++);
			po.PackSize = rs.getFieldString(field++);
			po.SourceType = rs.getFieldString(field++);
			list.add(po);
			rs.moveNext();
		}
		return list;
	}
	
	/**
	 * Summarises one package-return number per PO and item: total returned quantity and pieces. A
	 * PkgFlag of 1 shows quantity only; any other flag also shows pieces.
	 */
	public List<Map<String,String>> ShowPackageDtls(String StoreCode,String PkgRtnNo) throws Exception{
		StringBuilder sb = new StringBuilder();
		sb.append("SELECT p.PoNo");
		sb.append(",i.LocName");
		sb.append(",SUM(p.PackageRtnQty)");
		sb.append(",SUM(p.Pcs)");
		sb.append(",p.PkgFlag ");
		sb.append("FROM PackageRtn p ");
		sb.append("JOIN ItemInfo i ");
		sb.append("ON i.CustomCode=p.CustomCode ");
		sb.append("AND i.DeptCode=p.DeptCode ");
		sb.append("AND i.ItemCode=p.ItemCode ");
		sb.append("WHERE p.StoreCode='%s' ");
		sb.append("AND p.PackageRtnNo='%s' ");
		sb.append("GROUP BY p.PoNo,i.LocName,p.PkgFlag");
		
		String format = sb.toString();
		String sql = String.format(Locale.CHINESE,format, sqlText(StoreCode),sqlText(PkgRtnNo));
		Recordset rs = database.query(sql);
		
		List<Map<String,String>> list =new ArrayList<Map<String,String>>();
		while(!rs.isEOF()){
			int field = 0;
			Map<String,String> m = new HashMap<String,String>();
			String pono = rs.getFieldString(field++);
			String itemname = rs.getFieldString(field++);
			String qty = rs.getFieldString(field++);
			String pcs = rs.getFieldString(field++);
			String pkgflag = rs.getFieldString(field++);
			m.put("pono", "单号:"+pono);
			m.put("itemname", "品名:"+itemname);
			if(pkgflag.equals("1")){
				m.put("qty", "数量:"+qty);
			}else{
				m.put("qty", "数量:"+qty+" 件数:"+pcs);
			}
			list.add(m);
			rs.moveNext();
		}
		return list;
	}
	
	
	/**
	 * Shows, for each PO line, the ordered quantity, how much is already packed and what remains.
	 * For example, total 20 with 13 packed gives 未装:7.0. PackageRtn rows of every status for that
	 * store and PO are counted here, unlike GetPoInfo.
	 */
	public List<Map<String,String>> ShowUnPkgRtnDetail(String StoreCode,String PoNo) throws Exception{
		StringBuilder sb = new StringBuilder();
		sb.append("select i.LocName");//商品名称
		sb.append("     , i.BarCode");//条码
		sb.append("     , d.Qty");
		sb.append("     , sum(IsNull(p.PackageRtnQty,0))");
		sb.append("  from PoD d ");
		sb.append("  left join ItemInfo i on i.CustomCode = d.CustomCode");
		sb.append("   and i.DeptCode = d.DeptCode");
		sb.append("   and i.ItemCode = d.ItemCode");
		sb.append("   and i.DeptCode = d.DeptCode");
		sb.append("  left join PackageRtn p on p.ItemCode = d.ItemCode");
		sb.append("   and p.StoreCode = '%s'");
		sb.append("   and p.PoNo = '%s' ");
		sb.append(" where d.StoreCode = '%s'");
		sb.append("   and d.PoNo = '%s'");
		sb.append(" group by i.LocName , i.BarCode , d.Qty");
		
		String format = sb.toString();
		String sql = String.format(Locale.CHINESE,format, sqlText(StoreCode),sqlText(PoNo),sqlText(StoreCode),sqlText(PoNo));
		Recordset rs = database.query(sql);
		
		List<Map<String,String>> list =new ArrayList<Map<String,String>>();
		while(!rs.isEOF()){
			int field = 0;
			Map<String,String> m = new HashMap<String,String>();
			String itemname = rs.getFieldString(field++);
			String barcode = rs.getFieldString(field++);
			String qty = rs.getFieldString(field++);
			String pkgqty = rs.getFieldString(field++);
			// qty and pkgqty are shown as fetched, while the remainder is a double, so it always
			// prints with a decimal part.
			double dQty = Double.valueOf(qty);
			double dPkgQty = Double.valueOf(pkgqty);
			double dDiffQty = dQty - dPkgQty;
			String strList = "总数:%s 已装:%s 未装:%s";
			strList = String.format(Locale.CHINESE, strList, qty,pkgqty,String.valueOf(dDiffQty));
			m.put("itemname", "品名:"+itemname);
			m.put("barcode", "条码:"+barcode);
			m.put("qty", strList);
			list.add(m);
			rs.moveNext();
		}
		return list;
	}
	
	
	/**
	 * Runs the same grouped query and display rules as ShowPackageDtls for one package-return
	 * number.
	 */
	public List<Map<String,String>> ShowPkgNoDetail(String StoreCode,String PkgRtnNo) throws Exception{
		StringBuilder sb = new StringBuilder();
		sb.append("SELECT p.PoNo");
		sb.append(",      i.LocName");
		sb.append(",  SUM(p.PackageRtnQty)");
		sb.append(",  SUM(p.Pcs)");
		sb.append(",      p.PkgFlag");
		sb.append("  FROM PackageRtn p");
		sb.append("  JOIN ItemInfo i");
		sb.append("    ON i.CustomCode = p.CustomCode");
		sb.append("   AND i.DeptCode = p.DeptCode");
		sb.append("   AND i.ItemCode = p.ItemCode");
		sb.append(" WHERE p.StoreCode = '%s'");
		sb.append("   AND p.PackageRtnNo = '%s'");
		sb.append("GROUP BY p.PoNo");
		sb.append(",      i.LocName");
		sb.append(",      p.PkgFlag");
		
		String format = sb.toString();
		String sql = String.format(Locale.CHINESE,format, sqlText(StoreCode),sqlText(PkgRtnNo));
		
		Recordset rs = database.query(sql);
		
		List<Map<String,String>> list =new ArrayList<Map<String,String>>();
		while(!rs.isEOF()){
			int field = 0;
			Map<String,String> m = new HashMap<String,String>();
			String pono = rs.getFieldString(field++);
			String itemname = rs.getFieldString(field++);
			String qty = rs.getFieldString(field++);
			String pcs = rs.getFieldString(field++);
			String pkgflag = rs.getFieldString(field++);
			m.put("pono", "单号:"+pono);
			m.put("itemname", "品名:"+itemname);
			if(pkgflag.equals("1")){
				m.put("qty", "数量:"+qty);
			}else{
				m.put("qty", "数量:"+qty+" 件数:"+pcs);
			}
			list.add(m);
			rs.moveNext();
		}
		return list;
	}
	
	/**
	 * Adds one line to a package return by selecting from the PO header, which supplies the
	 * Salesman from h.Operator. If the PO is not in PoH for that store, the SELECT yields no row
	 * and nothing is inserted.
	 */
	public void SavePackageRtn(PackageRtn data) throws Exception{
		StringBuilder  sb = new StringBuilder();
		sb.append("INSERT INTO PackageRtn(");
		sb.append("CustomCode,StoreCode,PackageRtnNo,SeqNo");
		sb.append(",DeptCode,PoNo,ItemCode,SubCode,PackageRtnQty");
		sb.append(",VendCode,Salesman,Keeper,PackageRtnDate");
		sb.append(",Status,PkgFlag,Pcs)");
		sb.append("SELECT '%s','%s','%s',");
		// SeqNo is one more than the highest existing SeqNo of this package-return number, or 1
		// for a new number. Existing 1, 2 and 3 give 4.
		sb.append("case when max(r.SeqNo) is null then 0 else max(r.SeqNo) end + 1,'%s','%s',");
		sb.append("'%s','%s',%s,'%s',h.Operator,'%s',");
		sb.append("case when '%s' = '' then null else '%s' end,");
		sb.append("'%s','%s', %s ");
		sb.append("FROM PoH h ");
		sb.append("LEFT JOIN PackageRtn r ");
		sb.append("ON r.StoreCode = h.StoreCode ");
		sb.append("AND r.PackageRtnNo = '%s' ");
		sb.append("WHERE h.StoreCode = '%s' ");
		sb.append("AND h.PoNo = '%s' ");
		sb.append("GROUP by h.Operator");
		
	    String format = sb.toString();
	    // Eighteen arguments follow placeholder order. PackageRtnDate appears twice so an empty
	    // date stores null. PackageRtnNo, StoreCode and PoNo repeat at the end for the join and
	    // filter.
	    String sql = String.format(format, sqlText(data.CustomCode), sqlText(data.StoreCode), sqlText(data.PackageRtnNo), sqlText(data.DeptCode), sqlText(data.PoNo), sqlText(data.ItemCode),
	                   sqlText(data.SubCode),sqlNumber(data.RtnQty),sqlText(data.VendCode),sqlText(data.Keeper),sqlText(data.PackageRtnDate),sqlText(data.PackageRtnDate),sqlText(data.Status),sqlText(data.PkgFlag),sqlNumber(data.Pcs),sqlText(data.PackageRtnNo),sqlText(data.StoreCode),sqlText(data.PoNo));
	    database.execute(sql);
	}
	
	/**
	 * Sets Status 2 on every line of the package-return number at once.
	 */
	public void UpdatePackageRtn(String StoreCode,String PackageRtnNo) throws Exception{
		StringBuilder sb = new StringBuilder();
		sb.append("UPDATE PackageRtn ");
		sb.append("SET Status = '2' ");
		sb.append("WHERE StoreCode = '%s' ");
		sb.append("AND PackageRtnNo = '%s'");
		String format = sb.toString();
		String sql = String.format(format, sqlText(StoreCode), sqlText(PackageRtnNo));
		
		database.execute(sql);
	}
	
	/**
	 * Compares a vendor with the original vendor of the PO already in a package return. It returns
	 * 1 when they differ and 0 when they match. It also returns 0 when the package has no lines or
	 * the PO header is missing. Only the highest PoNo in the package is checked.
	 */
	public String CheckVendCode(String StoreCode,String PackageRtnNo,String VendCode) throws Exception{
		String format="";
		String sql="";
		//1、查询当前装箱单对应的单号
		format = "SELECT isnull(max(PoNo),'0') FROM PackageRtn WHERE StoreCode='%s' AND PackageRtnNo='%s' ";
		sql = String.format(format, sqlText(StoreCode),sqlText(PackageRtnNo));
		Recordset rs = database.query(sql);
		if(rs.isEOF()){
			return "0";
		}
		int field = 0;
		String PoNo = rs.getFieldString(field++);
		//2、根据单号查询对应的供应商
		if(PoNo.equals("0")){
			return "0";
		}else{
		   format = "SELECT OldVendCode FROM PoH WHERE StoreCode='%s' AND PoNo='%s' ";
		   sql = String.format(format, sqlText(StoreCode),sqlText(PoNo));
		   rs = database.query(sql);
	      if(rs.isEOF()){
			return "0";
		   }
	      field = 0;
	      String OldVendCode = rs.getFieldString(field++);
		  //3、比较两个不一致则返回1，一致返回0
		  if(VendCode.equals(OldVendCode)){
			//供应商一致
			return "0";
		  }else{
		    //供应商不一致
			return "1";
		  }
	   }
	}
	
	
	/**
	 * Counts lines of a package return whose PO has the opposite source type to the one given: 10
	 * looks for 15 and 15 looks for 10. Any other value returns "0" without querying. The mapped
	 * value is one of two fixed literals, so it skips sqlText.
	 */
	public String CheckSourceType(String StoreCode,String PackageRtnNo,String SourceType) throws Exception{
		StringBuilder  sb = new StringBuilder();
		sb.append("SELECT COUNT(*) ");
		sb.append("FROM PackageRtn p,");
		sb.append("PoH h ");
		sb.append("WHERE h.StoreCode = p.StoreCode ");
		sb.append("AND h.PoNo = p.PoNo ");
		sb.append("AND h.SourceType = '%s' ");
		sb.append("AND p.StoreCode='%s' ");
		sb.append("AND p.PackageRtnNo='%s' ");
		
		String str_SourceType;
		if(SourceType.equals("10")){
			str_SourceType = "15";
		}else if(SourceType.equals("15")){
			str_SourceType = "10";
		}else{
			return "0";
		}
		String format = sb.toString();
		String sql = String.format(format, str_SourceType,sqlText(StoreCode),sqlText(PackageRtnNo));
		Recordset rs = database.query(sql);
		if(rs.isEOF()){
			return "0";
		}
		return rs.getFieldString(0);
	}
	
	/**
	 * Counts the lines of a package return carrying the given PkgFlag; the count comes back as
	 * text, "0" when none.
	 */
	public String CheckPackagerNo(String StoreCode,String PackageRtnNo,String iScPkgFlag)throws Exception{
		StringBuilder sb = new StringBuilder();
		sb.append("SELECT COUNT(*) FROM PackageRtn ");
		sb.append("WHERE StoreCode='%s' ");
		sb.append("AND PackageRtnNo='%s' ");
		sb.append("AND PkgFlag = '%s'");
		String format = sb.toString();
		String sql = String.format(format, sqlText(StoreCode),sqlText(PackageRtnNo),sqlText(iScPkgFlag));
		Recordset rs = database.query(sql);
		if(rs.isEOF()){
			return "0";
		}
		return rs.getFieldString(0);
	}
	
	/**
	 * Counts earlier POs of BillType 3, 4 or 6 in Status 2 or 3 for a vendor and store. BillDate
	 * is sent as a quoted literal, and the server compares it against PoH.BillDate with a strict
	 * less-than.
	 */
	public String CheckPoHRtn(String VendCode, String StoreCode,String BillDate) throws Exception{
		StringBuilder  sb = new StringBuilder();
		sb.append("SELECT Count(*) ");
		sb.append("FROM   PoH ");
		sb.append("WHERE  BillType IN ( '3', '4', '6' ) ");
		sb.append("       AND Status IN ( '2', '3' ) ");
		sb.append("       AND VendCode = '%s' ");
		sb.append("       AND StoreCode = '%s' ");
		sb.append("       AND BillDate < '%s' ");
		
		String format = sb.toString();
		String sql = String.format(format, sqlText(VendCode),sqlText(StoreCode),sqlText(BillDate));
		Recordset rs = database.query(sql);
		if(rs.isEOF()){
			return "0";
		}
		return rs.getFieldString(0);
		
	}
	
	/**
	 * Records why a receipt item differs. An update changes only the reason of Status 1 rows
	 * matched by store, receipt and item, and ignores DeptCode, Qty and RealQty. An insert writes
	 * all fields with Status 1. A null IsUpdate throws on unboxing.
	 */
	public void UpdateRcvComDiffReason(Boolean IsUpdate,String StoreCode,String RcvNo,String DeptCode,String ItemCode,String Qty,String RealQty,String Reason) throws Exception{
		//更新RcvComDiff
		if(IsUpdate){
			StringBuilder  sb = new StringBuilder();
			sb.append("update RcvComDiff ");
			sb.append("set Reason='%s' ");
			sb.append("where StoreCode='%s' ");
			sb.append("and RcvNo ='%s' ");
			sb.append("and ItemCode = '%s' ");
			sb.append("and Status ='1' ");
			
			String format = sb.toString();
			String sql = String.format(format, sqlText(Reason),sqlText(StoreCode),sqlText(RcvNo),sqlText(ItemCode));
			database.execute(sql);
		}else{
		    //插入到RcvComDiff表
			StringBuilder  sb = new StringBuilder();
			sb.append("INSERT INTO RcvComDiff ");
            sb.append("            (StoreCode, ");
            sb.append("             RcvNo, ");
            sb.append("             DeptCode, ");
            sb.append("             ItemCode, ");
            sb.append("             Qty, ");
            sb.append("             RealQty, ");
            sb.append("             Reason, ");
            sb.append("             Status) ");
            sb.append("VALUES      ('%s', ");
            sb.append("             '%s', ");
            sb.append("             '%s', ");
            sb.append("             '%s', ");
            sb.append("             %s, ");
            sb.append("             %s, ");
            sb.append("             '%s', ");
            sb.append("             '%s')");
            String format = sb.toString();
			// The last argument is the char 1, which %s prints as 1; Qty and RealQty go through
			// sqlNumber and throw if not numeric.
			String sql = String.format(format, sqlText(StoreCode),sqlText(RcvNo),sqlText(DeptCode),sqlText(ItemCode),sqlNumber(Qty),sqlNumber(RealQty),sqlText(Reason),'1');
			database.execute(sql);
		}
	}
	
	/**
	 * Returns the first stored reason for a store, receipt and item, or empty text when none
	 * exists. The lookup does not filter on Status.
	 */
	public String GetRcvComDiffReason(String StoreCode,String RcvNo,String ItemCode) throws Exception{
		StringBuilder sb = new StringBuilder();
		sb.append("select Reason ");
		sb.append("from RcvComDiff ");
		sb.append("where StoreCode = '%s' ");
		sb.append("and RcvNo = '%s' ");
		sb.append("and ItemCode = '%s' ");
		
		String format = sb.toString();
		String sql = String.format(format,sqlText(StoreCode),sqlText(RcvNo),sqlText(ItemCode));
		Recordset rs = database.query(sql);
		if(rs.isEOF()){
			return "";
		}else{
			return rs.getFieldString(0);
		}
	}
	
	/**
	 * Finds the first GRN line, by GrnNo, for an item on GrnType 2 headers linked to the receipt
	 * in one store, and returns null if none. The conditions on g sit in the WHERE, so headers
	 * without a RcvVSGrn row drop out despite the left join.
	 */
	public MouTai GetMouTaiInfo(String RcvNo,String StoreCode,String ItemCode) throws Exception{
		StringBuilder sb = new StringBuilder();
		sb.append("SELECT h.GrnNo, ");
		sb.append("       d.ItemCode, ");
		sb.append("       d.SeqNo ");
		sb.append("FROM   GrnD d, ");
		sb.append("       GrnH h ");
		sb.append("       LEFT JOIN RcvVSGrn g ");
		sb.append("              ON ( h.GrnNo = g.GrnNo ");
		sb.append("                   AND h.StoreCode = g.StoreCode ) ");
		sb.append("WHERE  h.GrnType = '2' ");
		sb.append("       AND h.Status = '2' ");
		sb.append("       AND h.BillType = '0' ");
		sb.append("       AND h.StoreCode = d.StoreCode ");
		sb.append("       AND h.GrnNo = d.GrnNo ");
		sb.append("       AND g.RcvNo = '%s' ");
		sb.append("       AND g.StoreCode = '%s' ");
		sb.append("       AND d.ItemCode = '%s' ");
		sb.append("GROUP  BY h.GrnNo, ");
		sb.append("          d.SeqNo, ");
		sb.append("          d.ItemCode ");
		sb.append("ORDER  BY h.GrnNo ");
		
		String format = sb.toString();
		String sql = String.format(format,sqlText(RcvNo),sqlText(StoreCode),sqlText(ItemCode));
		Recordset rs = database.query(sql);
		if(rs.isEOF()){
			return null;
		}
		int field = 0;
		MouTai mt = new MouTai();
		mt.GrnNo = rs.getFieldString(field++);
		mt.ItemCode = rs.getFieldString(field++);
		mt.SeqNo = rs.getFieldString(field++);
		return mt;
	}
	
	/**
	 * Counts box codes already saved for a receipt, store and item; count(*) returns one row even
	 * when none exist.
	 */
	public int GetMouTaiBoxQty(String RcvNo,String StoreCode,String ItemCode) throws Exception{
		StringBuilder sb = new StringBuilder();
		sb.append("SELECT count(*) FROM MouTaiBoxCode ");
		sb.append("WHERE StoreCode = '%s' AND RcvNo = '%s' AND ItemCode = '%s' ");
		String format = sb.toString();
		String sql = String.format(format,sqlText(StoreCode),sqlText(RcvNo),sqlText(ItemCode));
		Recordset rs = database.query(sql);
		if(rs.isEOF()){
			
		}
		return rs.getFieldInt(0);
	}
	
	/**
	 * Saves one box code unless the same store, GRN, item and box code already exist. It returns
	 * "0" after inserting and "1" for a duplicate. RcvNo is stored but not part of the duplicate
	 * check, so the same box under another receipt of the same GRN is still a duplicate.
	 */
	public String MouTaiSave(MouTai mt,String currDate) throws Exception{
		StringBuilder sb = new StringBuilder();
		StringBuilder sb2 = new StringBuilder();
		sb.append("SELECT count(*) FROM MouTaiBoxCode ");
		sb.append("WHERE StoreCode = '%s' AND GrnNo = '%s' AND ItemCode = '%s' AND BoxCode = '%s' ");
		String format = sb.toString();
		String sql = String.format(format,sqlText(mt.StoreCode),sqlText(mt.GrnNo),sqlText(mt.ItemCode),sqlText(mt.BoxCode));
		Recordset rs = database.query(sql);
		if(rs.isEOF()){
			
		}
		String iInserted = "0";//表示没有重复的数据
		if(rs.getFieldInt(0)==0){
			sb2.append("insert into MouTaiBoxCode(");
			sb2.append("BoxCode");
			sb2.append(",ItemCode");
			sb2.append(",StoreCode");
			sb2.append(",GrnNo");
			sb2.append(",SeqNo");
			sb2.append(",InTime");
			sb2.append(",RcvNo)");
			sb2.append("values(");
			sb2.append("'%s'");
			sb2.append(",'%s'");
			sb2.append(",'%s'");
			sb2.append(",'%s'");
			sb2.append(",%s");
			sb2.append(",'%s'");
			sb2.append(",'%s')");
			String format2 = sb2.toString();
			// SeqNo is the only unquoted value and goes through sqlNumber. InTime comes from the
			// MouTai object, and the currDate argument is not used.
			String sql2 = String.format(format2,sqlText(mt.BoxCode)
							 ,sqlText(mt.ItemCode)
							 ,sqlText(mt.StoreCode)
							 ,sqlText(mt.GrnNo)
							 ,sqlNumber(mt.SeqNo)
							 ,sqlText(mt.InTime)
							 ,sqlText(mt.RcvNo));
			database.execute(sql2);
		}else{
			//表示存在重复的数据
			iInserted = "1";
		}
		return iInserted;
	}
	
	/**
	 * Doubles every single quote so the value fits inside a quoted SQL literal; for example, it's
	 * becomes it''s. A null value is returned as null, which String.format prints as the text
	 * null, so a quoted slot then holds the four letters null.
	 */
	private static String sqlText(Object value) {
		if (value == null) {
			return null;
		}
		return value.toString().replace("'", "''");
	}
	
	/**
	 * Checks that the text parses as a double and returns it unchanged, so 12.5 stays 12.5 and abc
	 * throws NumberFormatException. A null value returns null, which prints as null, and in an
	 * unquoted slot SQL reads that as NULL.
	 */
	private static String sqlNumber(Object value) {
		if (value == null) {
			return null;
		}
		String text = value.toString();
		Double.parseDouble(text);
		return text;
	}
	
}
