/*
 * Reads and writes stock-count data in two tables: HT_Import rows tagged with BusiType 'inv', and
 * temp_pandian_rf count records keyed by date, store, shelf code (HJCode), floor and sequence
 * number, joined with item, barcode and department data. Every method builds its SQL text with
 * String.format, passing text arguments through literal() and numeric ones through numeric(), and
 * then runs it on the inherited database. Query results are read by column position, so each
 * select list must stay in step with the order of the getFieldString calls that follow it. The
 * only state is that database; the import flow is insert, then findLastInv, findInvQty or findInv,
 * then confirm.
 */
package com.lorrorex.dns.ht.dao.sql;

import com.lorrorex.dns.ht.entity.DayStockTack;
import com.lorrorex.dns.ht.entity.DayStockTackInfo;
import com.lorrorex.dns.ht.entity.Dept;
import com.lorrorex.dns.ht.entity.Inv;
import com.lorrorex.dns.ht.entity.InvInput;
import com.lorrorex.dns.ht.entity.InvQuery;
import com.lorrorex.dns.ht.entity.Item;
import com.lorrorex.rpc.sql.Database;
import com.lorrorex.rpc.sql.Recordset;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Holds no state of its own; every call goes straight to the database passed to the constructor.
 */
public class SqlInvDao extends SqlDaoSupport {

	public SqlInvDao(Database database) {
		super(database);
	}

	/**
	 * Doubles each single quote so that the value fits inside a '...' SQL literal, e.g. O'Neil
	 * becomes O''Neil. A null comes back as null, and String.format then prints it as the text
	 * null.
	 */
	private static String literal(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Trims the value and parses it as a BigDecimal, so non-numeric text throws
	 * NumberFormatException before any SQL runs. It emits plain notation for unquoted numeric
	 * slots, e.g. " 007 " becomes "7" and "1.50E2" becomes "150". A null stays null and prints as
	 * the bare SQL keyword null.
	 */
	private static String numeric(String value) {
		return value == null ? null : new BigDecimal(value.trim()).toPlainString();
	}

	/**
	 * Adds one count line for a workstation, always with BusiType 'inv' and Status '1' and the
	 * server's current time. Those are the values that findLastInv, findInvQty and findInv filter
	 * on.
	 */
	public void insert(Inv inv) throws Exception {
		StringBuilder sb = new StringBuilder();
		sb.append("insert into HT_Import");
		sb.append("(BusiType, WSID, DeptCode, ItemCode, BarCode, LocCode, Qty, Status, LastModifiedUser, LastModifiedTime)");
		sb.append("values");
		// Qty is the only unquoted slot, which is why it goes through numeric() and not literal().
		sb.append("('%s',     '%s', '%s',     '%s',     '%s',    '%s',    %s, '1',     '%s',             getdate())");
		String format = sb.toString();
		String sql = String.format(format, "inv", literal(inv.wsid), literal(inv.deptCode), literal(inv.itemCode),
				literal(inv.barCode), literal(inv.locCode), numeric(inv.qty), literal(inv.userCode));
		database.execute(sql);
	}

	/**
	 * Returns the newest active 'inv' line for this workstation and item, or null when there is
	 * none.
	 */
	public Inv findLastInv(String wsid, String itemCode) throws Exception  {
		StringBuilder sb = new StringBuilder();
		sb.append("select WSID");
		sb.append("     , DeptCode");
		sb.append("     , ItemCode");
		sb.append("     , BarCode");
		sb.append("     , LocCode");
		sb.append("     , Qty");
		sb.append("     , LastModifiedUser");
		// Styles 111 and 108 give yyyy/mm/dd and hh:mi:ss, so the text reads like 2024/01/31
		// 14:05:09.
		sb.append("     , convert(varchar, LastModifiedTime, 111) + ' ' + convert(varchar, LastModifiedTime, 108) LastModifiedTime");
		sb.append("  from HT_Import");
		sb.append(" where BusiType = '%s'");
		sb.append("   and WSID = '%s'");
		sb.append("   and ItemCode = '%s'");
		sb.append("   and Status = '1'");
		// Only the first row is read below, so this descending order is what makes the result the
		// latest line.
		sb.append(" order by LastModifiedTime desc");
		String format = sb.toString();
		String sql = String.format(format, "inv", literal(wsid), literal(itemCode));
		Recordset rs = database.query(sql);
		if (rs.isEOF()) {
			return null;
		} else {
			// The index walks the eight select columns in order; the last one fills dateTime with
			// the formatted time.
			int i = 0;
			Inv inv = new Inv();
			inv.wsid = rs.getFieldString(i++);
			inv.deptCode = rs.getFieldString(i++);
			inv.itemCode = rs.getFieldString(i++);
			inv.barCode = rs.getFieldString(i++);
			inv.locCode = rs.getFieldString(i++);
			inv.qty = rs.getFieldString(i++);
			inv.userCode = rs.getFieldString(i++);
			inv.dateTime = rs.getFieldString(i++);
			return inv;
		}
	}

	/**
	 * Totals Qty over the active 'inv' lines for one workstation and item and returns it as text.
	 */
	public String findInvQty(String wsid, String itemCode) throws Exception {
		StringBuilder sb = new StringBuilder();
		sb.append("select sum(Qty)");
		sb.append("  from HT_Import");
		sb.append(" where BusiType = '%s'");
		sb.append("   and WSID = '%s'");
		sb.append("   and ItemCode = '%s'");
		sb.append("   and Status = '1'");
		String format = sb.toString();
		String sql = String.format(format, "inv", literal(wsid), literal(itemCode));
		Recordset rs = database.query(sql);
		// sum() over no matching rows yields a single NULL row, not an empty result, so the empty
		// check and the "0" fallback cover both cases.
		if (!rs.isEOF()) {
			String invQty = rs.getFieldString(0);
			if (invQty != null && !invQty.isEmpty())
				return invQty;
		}
		return "0";
	}

	/**
	 * Lists every active 'inv' line of one workstation, newest first, and returns an empty list
	 * when there are none.
	 */
	public List<Inv> findInv(String wsid) throws Exception {
		StringBuilder sb = new StringBuilder();
		sb.append("select WSID");
		sb.append("     , DeptCode");
		sb.append("     , ItemCode");
		sb.append("     , BarCode");
		sb.append("     , LocCode");
		sb.append("     , Qty");
		sb.append("     , LastModifiedUser");
		sb.append("     , convert(varchar, LastModifiedTime, 111) + ' ' + convert(varchar, LastModifiedTime, 108) LastModifiedTime");
		sb.append("  from HT_Import");
		sb.append(" where BusiType = '%s'");
		sb.append("   and WSID = '%s'");
		sb.append("   and Status = '1'");
		sb.append(" order by LastModifiedTime desc");
		String format = sb.toString();
		String sql = String.format(format, "inv", literal(wsid));
		Recordset rs = database.query(sql);
		List<Inv> list = new ArrayList<Inv>();
		// Each pass maps the current row by column position and then moves on; without moveNext
		// the loop would not end.
		while (!rs.isEOF()) {
			int i = 0;
			Inv inv = new Inv();
			inv.wsid = rs.getFieldString(i++);
			inv.deptCode = rs.getFieldString(i++);
			inv.itemCode = rs.getFieldString(i++);
			inv.barCode = rs.getFieldString(i++);
			inv.locCode = rs.getFieldString(i++);
			inv.qty = rs.getFieldString(i++);
			inv.userCode = rs.getFieldString(i++);
			inv.dateTime = rs.getFieldString(i++);
			list.add(inv);
			rs.moveNext();
		}
		return list;
	}

	/**
	 * Runs the p_HT_Import procedure through the JDBC call escape with the workstation, business
	 * type 'inv', user and an empty fourth argument.
	 */
	public void confirm(String wsid, String userCode) throws Exception {
		String format = "{call p_HT_Import('%s', '%s', '%s', '%s')}";
		String sql = String.format(format, literal(wsid), "inv", literal(userCode), "");
		Recordset rs = database.query(sql);
		// The procedure must return a row whose first column is a result code and whose second is
		// a message; no row at all is an error.
		if (rs.isEOF())
			throw new Exception("存储过程没有返回结果");
		String errCode = rs.getFieldString(0);
		String errText = rs.getFieldString(1);
		// Only the code "1" counts as success. Any other code, null included, throws with the
		// procedure's message appended.
		if (!StringUtils.equals(errCode, "1")) {
			String message = "确认盘点信息失败:" + errText;
			throw new Exception(message);
		}
	}

	/**
	 * Lists the count records of one item in one store on one count date, in order of entry time.
	 * The IsDayTack argument chooses which kinds of record are included.
	 */
	public List<InvQuery> findTackList(String TackDate, String StoreCode, String ItemCode,
			String IsDayTack) throws Exception {
		List<InvQuery> list = new ArrayList<InvQuery>();		
		StringBuffer sql = new StringBuffer();
			sql.append("SELECT p.HJCode, ");
			sql.append("       p.Floor, ");
			sql.append("       p.TackQty, ");
			sql.append("       p.UserCode, ");
			// Style 102 with style 108 gives a time such as 2024.01.31 14:05:09; style 112 further
			// down gives TackDate as 20240131.
			sql.append("       CONVERT(VARCHAR(10), p.TackTime, 102) + ' ' + CONVERT(VARCHAR(12), p.TackTime, 108) TackTime, ");
			sql.append("       p.SeqNo, ");
			sql.append("       p.IsDayTack, ");
			sql.append("       p.StoreCode, ");
			sql.append("       CONVERT(VARCHAR(10), p.TackDate, 112) TackDate, ");
			sql.append("       p.Monitor, ");
			sql.append("       p.ItemCode, ");
			sql.append("       p.DeptCode, ");
			sql.append("       p.Status ");
			sql.append("FROM   temp_pandian_rf p ");
			sql.append("WHERE  p.TackDate = '%s' ");
			sql.append("       AND p.StoreCode = '%s' ");
			sql.append("       AND p.ItemCode = '%s' ");
			// IsDayTack must not be null, since equals is called on it. "全部" takes all three
			// kinds: code 0 with status 1 or 2, and codes 1 and 2 with status 2 only.
			if(IsDayTack.equals("全部")){
			sql.append("   AND ( ( p.IsDayTack = '0' AND p.Status in('1','2') ) ");
			sql.append("      OR ( p.IsDayTack = '1' AND p.Status = '2' ) ");
			sql.append("      OR ( p.IsDayTack = '2' AND p.Status = '2' ) ");
			sql.append("       ) ");
			}
					
			// The next three labels each pick one of those three cases. Any label other than the
			// four listed adds no filter, so every IsDayTack and Status value matches.
			if(IsDayTack.equals("预扫描")){
			 sql.append("       AND ( p.IsDayTack = '0' AND p.Status in ('1','2')  )");
			} 
			if(IsDayTack.equals("盘点录入")){
			 sql.append("       AND ( p.IsDayTack = '1' AND p.Status = '2'  )");
			}
			if(IsDayTack.equals("修改增加")){
			 sql.append("       AND ( p.IsDayTack = '2' AND p.Status = '2'  )");
			}
			sql.append("ORDER  BY p.TackTime ASC ");
		
		// The three placeholders sit before the optional filters, so the argument count stays at
		// three whichever branch was taken.
		String sql_format = String.format(sql.toString(), literal(TackDate), literal(StoreCode), literal(ItemCode));
		Recordset rs = database.query(sql_format);
		// Columns are read in select order into InvQuery; HJCode is stored in HjCode.
		while (!rs.isEOF()) {
			int i = 0;
			InvQuery item = new InvQuery();
			item.HjCode = rs.getFieldString(i++);
			item.Floor = rs.getFieldString(i++);
			item.TackQty = rs.getFieldString(i++);
			item.UserCode = rs.getFieldString(i++);
			item.TackTime = rs.getFieldString(i++);
			item.SeqNo = rs.getFieldString(i++);
			item.IsDayTack = rs.getFieldString(i++);
			item.StoreCode = rs.getFieldString(i++);
			item.TackDate = rs.getFieldString(i++);
			item.Monitor = rs.getFieldString(i++);
			item.ItemCode = rs.getFieldString(i++);
			item.DeptCode = rs.getFieldString(i++);
			item.Status = rs.getFieldString(i++);
			list.add(item);
			rs.moveNext();
		}
		
		return list;
		}

	/**
	 * Overwrites the quantity, user and monitor of the count records that match all seven key
	 * columns, and stamps TackTime with the server time.
	 */
	public void updateTackData(String TackQty, String UserCode,String Monitor, String StoreCode, String TackDate, String ItemCode, String HJCode,
			String Floor, String SeqNo, String IsDayTack) throws Exception {
		StringBuilder sb = new StringBuilder();
		sb.append("update temp_pandian_rf ");
		// %.3f needs a numeric argument, so the quantity is parsed into a BigDecimal first; "2.5"
		// is written as 2.500.
		sb.append("set TackQty=%.3f");
		sb.append(",TackTime=getdate()");
		sb.append(",UserCode='%s'");
		sb.append(",Monitor='%s' ");
		sb.append("where StoreCode='%s' ");
		sb.append("and TackDate='%s' ");
		sb.append("and ItemCode='%s' ");
		sb.append("and HJCode='%s' ");
		// Floor and SeqNo are compared as unquoted numbers, so they go through numeric();
		// IsDayTack stays quoted.
		sb.append("and Floor=%s ");
		sb.append("and SeqNo=%s ");
		sb.append("and IsDayTack='%s' ");
		
		// A null TackQty throws NullPointerException and non-numeric text throws
		// NumberFormatException, both before the update runs.
		BigDecimal bigQty = new BigDecimal(TackQty);
		String format = sb.toString();
		String sql = String.format(format, bigQty, literal(UserCode), literal(Monitor), literal(StoreCode), literal(TackDate),
				literal(ItemCode), literal(HJCode), numeric(Floor), numeric(SeqNo), literal(IsDayTack));
		
		database.execute(sql);
		
	}

	/**
	 * Removes every count record for this store, date, item, shelf code and floor that has the
	 * given status. Unlike the update, it does not filter on SeqNo or IsDayTack, so it can remove
	 * several rows.
	 */
	public void deleteTackData(String StoreCode, String TackDate, String ItemCode,
			String HJCode, String Floor, String Status) throws Exception {
		StringBuilder sb=new StringBuilder();
		sb.append("delete temp_pandian_rf ");
		sb.append("where StoreCode='%s' ");
		sb.append("and	TackDate='%s' ");
		sb.append("and	ItemCode='%s' ");
		sb.append("and HJCode='%s' ");
		sb.append("and Floor=%s ");
		sb.append("and Status=%s ");
		
		// Status is placed unquoted, so it must be numeric text such as "2".
		String sql=String.format(sb.toString(),literal(StoreCode),literal(TackDate),literal(ItemCode),literal(HJCode),numeric(Floor),numeric(Status));
		database.execute(sql);
		
	}

	/**
	 * Looks up an item by customer code and barcode and returns its master data together with any
	 * count record on the given shelf position. It returns null only when the barcode, item and
	 * department do not all match.
	 */
	public InvInput findTackData(String Status, String TackDate, String StoreCode, String HJCode,
			String Floor, String IsDayTack, String CustomCode, String BarCode)
			throws Exception {
		StringBuffer sql=new StringBuffer();
		    sql.append("SELECT ii.PackSize, ");
			sql.append("       ii.InKeep, ");
			sql.append("       ii.ShelfLife, ");
			sql.append("       bi.BarCode, ");
			sql.append("       ii.Capacity, ");
			sql.append("       ii.CustomCode, ");
			sql.append("       ii.ItemCode, ");
			sql.append("       ii.LocName, ");
			sql.append("       ii.DangerFlag, ");
			sql.append("       ii.VendCode, ");
			sql.append("       ii.RPrice, ");
			sql.append("       CONVERT(VARCHAR(10), ii.StopTime, 102), ");
			sql.append("       ii.Specific, ");
			sql.append("       dt.DeptCode, ");
			sql.append("       dt.LocName DeptName, ");
			sql.append("       CONVERT(VARCHAR(10), pd.TackDate, 102), ");
			sql.append("       pd.HJCode, ");
			sql.append("       pd.Floor, ");
			sql.append("       convert(char(10),pd.SeqNo) SeqNo, ");
			sql.append("       pd.TackQty, ");
			sql.append("       CONVERT(VARCHAR(10), pd.TackTime, 102), ");
			sql.append("       pd.UserCode, ");
			sql.append("       pd.Status, ");
			sql.append("       CONVERT(VARCHAR(10), pd.ImportDate, 102), ");
			sql.append("       pd.Monitor, ");
			sql.append("       pd.IsDayTack ");
			sql.append("FROM   ItemInfo ii, ");
			sql.append("       DeptmentInfo dt, ");
			sql.append("       BarInfo bi ");
			// The left join keeps the item row even when no count record matches, in which case
			// every pd column, from TackDate to IsDayTack, comes back null.
			sql.append("       LEFT JOIN temp_pandian_rf pd ");
			sql.append("              ON ( pd.Status = '%s' ");
			sql.append("                   AND pd.ItemCode = bi.ItemCode ");
			sql.append("                   AND pd.BarCode = bi.BarCode ");
			sql.append("                   AND pd.TackDate = '%s' ");
			sql.append("                   AND pd.StoreCode = '%s' ");
			sql.append("                   AND pd.HJCode = '%s' ");
			sql.append("                   AND pd.Floor = %s ");
			sql.append("                   AND pd.IsDayTack = '%s' ) ");
			sql.append("WHERE  bi.CustomCode = '%s' ");
			sql.append("       AND bi.BarCode = '%s' ");
			sql.append("       AND bi.CustomCode = ii.CustomCode ");
			sql.append("       AND bi.DeptCode = ii.DeptCode ");
			sql.append("       AND bi.ItemCode = ii.ItemCode ");
			sql.append("       AND bi.CustomCode = dt.CustomCode ");
			sql.append("       AND bi.DeptCode = dt.DeptCode ");
		// The eight arguments follow the placeholders in order: five for the join, then Floor as a
		// number, IsDayTack, and the two for the where clause.
		String sql_format=String.format(sql.toString(), literal(Status),literal(TackDate),literal(StoreCode),literal(HJCode),
				numeric(Floor),literal(IsDayTack),literal(CustomCode),literal(BarCode));
		Recordset rs=database.query(sql_format);
		// Only the first row is read, even if the joins return more than one.
		if (rs.isEOF()) {
			return null;
		} else {
			int i = 0;
			InvInput item= new InvInput();
			
			item.PackSize=rs.getFieldString(i++);
			item.InKeep=rs.getFieldString(i++);
			item.ShelfLife=rs.getFieldString(i++);
			item.BarCode=rs.getFieldString(i++);
			item.Capacity=rs.getFieldString(i++);
			item.CustomCode=rs.getFieldString(i++);
			item.ItemCode=rs.getFieldString(i++);
			// ItemName is filled from ii.LocName, the eighth column.
			item.ItemName=rs.getFieldString(i++);
			item.DangerFlag=rs.getFieldString(i++);
			item.VendCode=rs.getFieldString(i++);
			item.RPrice=rs.getFieldString(i++);
			item.StopTime=rs.getFieldString(i++);
			item.Specific=rs.getFieldString(i++);
			item.DeptCode=rs.getFieldString(i++);
			item.DeptName=rs.getFieldString(i++);
			item.TackDate=rs.getFieldString(i++);
			item.HJCode=rs.getFieldString(i++);
			item.Floor=rs.getFieldString(i++);
			item.SeqNo=rs.getFieldString(i++);
			item.TackQty=rs.getFieldString(i++);
			item.TackTime=rs.getFieldString(i++);
			item.UserCode=rs.getFieldString(i++);
			item.Status=rs.getFieldString(i++);
			item.ImportDate=rs.getFieldString(i++);
			item.Monitor=rs.getFieldString(i++);
			item.IsDayTack=rs.getFieldString(i++);
			return item;
		}
		
	
	}

	/**
	 * Adds one count record with the server time as TackTime. Floor, SeqNo and TackQty are written
	 * as numbers and the rest as quoted text.
	 */
	public void insertTackData(String TackDate, String StoreCode, String HJCode,
			String Floor, String SeqNo, String DeptCode, String ItemCode,
			String BarCode, String TackQty, String UserCode, String Status,
			String Monitor, String IsDayTack, String ImportDate) throws Exception {
		StringBuilder sb=new StringBuilder();
		sb.append("insert into temp_pandian_rf(");
		sb.append("TackDate");
		sb.append(",StoreCode");
		sb.append(",HJCode");
		sb.append(",Floor");
		sb.append(",SeqNo");
		sb.append(",DeptCode");
		sb.append(",ItemCode");
		sb.append(",BarCode");
		sb.append(",TackQty");
		sb.append(",TackTime");
		sb.append(",UserCode");
		sb.append(",Status");
		sb.append(",Monitor");
		sb.append(",IsDayTack");
		sb.append(",ImportDate)");
		sb.append("values(");
		// TackDate is given twice so that an empty string is stored as NULL rather than '';
		// ImportDate is handled the same way at the end.
		sb.append("case when '%s'='' then null else '%s' end");
		sb.append(",'%s'");
		sb.append(",'%s'");
		sb.append(", %s");
		sb.append(", %s");
		sb.append(", '%s'");
		sb.append(", '%s'");
		sb.append(", '%s'");
		sb.append(", %s");
		sb.append(",getdate()");
		sb.append(",'%s'");
		sb.append(",'%s'");
		sb.append(",'%s'");
		sb.append(",'%s'");
		sb.append(",case when '%s'='' then null else '%s' end)");
		// The sixteen arguments follow the placeholders one for one, with TackDate and ImportDate
		// each appearing twice.
		String sql=String.format(sb.toString(),literal(TackDate),literal(TackDate),literal(StoreCode),literal(HJCode),
				numeric(Floor),numeric(SeqNo),literal(DeptCode),literal(ItemCode),literal(BarCode),numeric(TackQty),
				literal(UserCode),literal(Status),literal(Monitor),literal(IsDayTack),literal(ImportDate),literal(ImportDate));
		database.execute(sql);
		
	}

	/**
	 * Reads the TackDate value under the System key of the Registry table and returns "" when the
	 * row is missing or its value is empty.
	 */
	public String getTackDate() throws Exception {
		StringBuilder sb=new StringBuilder();
		sb.append("select RegValue from Registry where RegKey='System' and ValueName='TackDate' ");
		String format=sb.toString();
		String sql=String.format(format);
		Recordset rs=database.query(sql);
		if(!rs.isEOF()){
			String getTackDate=rs.getFieldString(0);
			if(getTackDate!=null&&!getTackDate.isEmpty()){
				return getTackDate;
			}
		}
		return "";
	}

	/**
	 * Returns the highest SeqNo already used for a store, date and shelf code; when no record
	 * exists, max() yields NULL and the method returns "1".
	 */
	public String getTackMaxSeqNo(String TackDate, String StoreCode,
			String HJCode) throws Exception {
		StringBuilder sb=new StringBuilder();
		// char(10) is fixed width, so the number comes back padded with trailing blanks, e.g. "5"
		// followed by nine spaces.
		sb.append("select convert(char(10),max(SeqNo)) from temp_pandian_rf where TackDate='%s' and StoreCode='%s' and HJCode='%s' ");
		String format=sb.toString();
		String sql=String.format(format,literal(TackDate),literal(StoreCode),literal(HJCode));
		Recordset rs=database.query(sql);
		if(!rs.isEOF()){
			String SeqNo=rs.getFieldString(0);
			if(SeqNo!=null&&!SeqNo.isEmpty()){
				return SeqNo;
			}
		}
		return "1";
	}

	/**
	 * Runs the same item, barcode and count-record lookup as findTackData but splits the row into
	 * item, department and count objects inside a DayStockTackInfo. ShelfCode and ShelfLevel fill
	 * the HJCode and Floor conditions.
	 */
	public DayStockTackInfo GetStockTackAll(String Status,String TackDate,String StoreCode, String ShelfCode,
			String ShelfLevel, String IsDayTack, String CustomCode,String BarCode) throws Exception {
	
		StringBuilder sb=new StringBuilder();
		sb.append("select ii.PackSize");
		sb.append(",ii.InKeep");
		sb.append(",ii.ShelfLife");
		sb.append(",bi.BarCode");
		sb.append(",ii.Capacity");
		sb.append(",ii.CustomCode");
		sb.append(",ii.ItemCode");
		sb.append(",ii.LocName");
		// This list also selects ii.DeptCode after the item name, so it has one more column than
		// findTackData, and the reads below are one position later from there on.
		sb.append(",ii.DeptCode");
		sb.append(",ii.DangerFlag");
		sb.append(",ii.VendCode");
		sb.append(",ii.RPrice");
		sb.append(",convert(varchar(10),ii.StopTime,102)");
		sb.append(",ii.Specific");
		sb.append(",dt.DeptCode");
		sb.append(",dt.LocName");
		sb.append(",convert(varchar(10),pd.TackDate,102)");
		sb.append(",pd.HJCode");
		sb.append(",pd.Floor");
		sb.append(",pd.SeqNo");
		sb.append(",pd.TackQty");
		sb.append(",convert(varchar(10),pd.TackTime,102)");
		sb.append(",pd.UserCode");
		sb.append(",pd.Status");
		sb.append(",convert(varchar(10),pd.ImportDate,102)");
		sb.append(",pd.Monitor");
		sb.append(",pd.IsDayTack ");
		sb.append("from ItemInfo ii");
		sb.append(",DeptmentInfo dt");
		sb.append(",BarInfo bi ");
		sb.append("left join temp_pandian_rf pd ");
		sb.append("on ( pd.Status = '%s' ");
		sb.append("and pd.ItemCode = bi.ItemCode ");
		sb.append("and pd.BarCode = bi.BarCode ");
		sb.append("and pd.TackDate = '%s' ");
		sb.append("and pd.StoreCode = '%s' ");
		sb.append("and pd.HJCode = '%s' ");
		sb.append("and pd.Floor = %s ");
		sb.append("and pd.IsDayTack = '%s')");
		sb.append("where bi.CustomCode = '%s' ");
		sb.append("and bi.BarCode = '%s' ");
		sb.append("and bi.CustomCode = ii.CustomCode ");
		sb.append("and bi.DeptCode = ii.DeptCode ");
		sb.append("and bi.ItemCode = ii.ItemCode ");
		sb.append("and bi.CustomCode = dt.CustomCode ");
		sb.append("and bi.DeptCode = dt.DeptCode  ");
		
		String format=sb.toString();
		String sql=String.format(format,literal(Status),literal(TackDate),literal(StoreCode),literal(ShelfCode),
				numeric(ShelfLevel),literal(IsDayTack),literal(CustomCode),literal(BarCode));
		Recordset rs=database.query(sql);
		if(rs.isEOF()){
			// No match on barcode, item and department gives null. A match without a count record
			// still returns all three objects, with the count fields read from the database left
			// null.
			return null;
		}else{
			
			int i=0;
			Item item =new Item();
			Dept dept =new Dept();
			DayStockTack tack=new DayStockTack();
			
			item.PackSize=rs.getFieldString(i++);
			item.InKeepDays=rs.getFieldString(i++);
			item.ShelfLifeDays=rs.getFieldString(i++);
			item.BarCode=rs.getFieldString(i++);
			item.Capacity=rs.getFieldString(i++);
			item.CustomCode=rs.getFieldString(i++);
			item.ItemCode=rs.getFieldString(i++);
			item.ItemName=rs.getFieldString(i++);
			item.DeptCode=rs.getFieldString(i++);
			item.DangerFlag=rs.getFieldString(i++);
			item.VendCode=rs.getFieldString(i++);
			item.RPrice=rs.getFieldString(i++);
			item.StopTime=rs.getFieldString(i++);
			item.Specific=rs.getFieldString(i++);
			dept.DeptCode=rs.getFieldString(i++);
			dept.DeptName=rs.getFieldString(i++);
			dept.CustomCode=item.CustomCode;//部分相同属性
			tack.TackDate=rs.getFieldString(i++);
			// HJCode, Floor, TackTime and UserCode are stored as ShelfCode, ShelfLevel, ExeTime
			// and Executor.
			tack.ShelfCode=rs.getFieldString(i++);
			tack.ShelfLevel=rs.getFieldString(i++);
			tack.SeqNo=rs.getFieldString(i++);
			tack.TackQty=rs.getFieldString(i++);
			tack.ExeTime=rs.getFieldString(i++);
			tack.Executor=rs.getFieldString(i++);
			tack.Status=rs.getFieldString(i++);
			tack.ImportDate=rs.getFieldString(i++);
			tack.Monitor=rs.getFieldString(i++);
			tack.IsDayTack=rs.getFieldString(i++);
			
			// These key fields are copied from the item row, and StoreCode from the argument, so
			// they are set even when the left join found no count record.
			tack.DeptCode=item.DeptCode;//部分相同属性
			tack.ItemCode=item.ItemCode;
			tack.StoreCode=StoreCode;
			tack.BarCode=item.BarCode;
	
			DayStockTackInfo dayStockTackInfo=new DayStockTackInfo();
			dayStockTackInfo.item=item;
			dayStockTackInfo.dept=dept;
			dayStockTackInfo.tack=tack;
			return dayStockTackInfo;
		}
	}
}
