/*
 * Reads reference data from a SQL Server database and records label requests. It does this by
 * formatting SQL text and walking the Recordset returned by the inherited database. Single-key
 * loaders escape their arguments into a condition and pass it to a matching Where or Pool method,
 * which inserts that condition verbatim, runs the query and maps columns to entity fields by
 * position. Single-row loaders return the first row or null, while pool loaders return a list that
 * is empty when nothing matches. Item lookup chains through the bar loader, so a barcode and an
 * item code can both be resolved.
 */
package com.lorrorex.dns.ht.dao.sql;

import com.lorrorex.dns.ht.entity.Bar;
import com.lorrorex.dns.ht.entity.Branch;
import com.lorrorex.dns.ht.entity.Company;
import com.lorrorex.dns.ht.entity.Dept;
import com.lorrorex.dns.ht.entity.Item;
import com.lorrorex.dns.ht.entity.Registry;
import com.lorrorex.rpc.sql.Database;
import com.lorrorex.rpc.sql.Recordset;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds no state of its own; every query goes through the database passed to the constructor.
 */
public class SqlBaseInfoDao extends SqlDaoSupport {

	public SqlBaseInfoDao(Database database) {
		super(database);
	}

	public String getCurrDate() throws Exception {
		
		// Style 102 renders the server date as yyyy.mm.dd and style 108 renders the time as
		// hh:mi:ss, joined by a space, giving a 19-character string.
		String sql = "select convert(varchar, getdate(), 102) + ' ' + convert(varchar, getdate(), 108)"; 
		
		Recordset rst = database.query(sql);
		if (rst.isEOF())
            return null;

    	// The first 10 characters are the date part, and removing the dots gives yyyymmdd taken
    	// from the database clock rather than the JVM clock.
    	return rst.getFieldString(0).substring(0, 10).replace(".", "");

	}

	public String getCurrDateTime() throws Exception {
		
		String sql = "select convert(varchar, getdate(), 102) + ' ' + convert(varchar, getdate(), 108)"; 
		
		Recordset rst = database.query(sql);
		if (rst.isEOF())
            return null;

    	// Same query as getCurrDate; turning the dots into dashes yields yyyy-mm-dd hh:mi:ss.
    	return rst.getFieldString(0).replace(".", "-");

	}

	public String getWeekday() throws Exception {

		// Sets the session's first day of the week to Monday, so the datepart below returns 1 for
		// Monday through 7 for Sunday; it must run before the query on the same database.
		database.execute("set datefirst 1");
		
		String sql = "select datepart(weekday,getdate()) days"; 
		
		Recordset rst = database.query(sql);
		if (rst.isEOF())
            return null;

    	// Returned as text, for example "3" for Wednesday.
    	return rst.getFieldString(0);

	}

	public Registry RegistryLoad(
			String RegKey, String ValueName
			) throws Exception {

		String sql, format;
		StringBuilder builder = new StringBuilder();
		
		builder.append("select RegValue");
		builder.append(",ValueParm");
		builder.append(",RegKey");
		builder.append(",ValueName");
		builder.append(" from Registry");
		builder.append(" where RegKey='%s'");
		builder.append(" and ValueName='%s'");
		
		format = builder.toString();
		// Both keys are escaped, so a value like it's becomes it''s and stays inside its quotes.
		sql = String.format(format,escape(RegKey),escape(ValueName));
		
		Recordset rst = database.query(sql);
		if (rst.isEOF())
			return null;

		Registry item = new Registry();

		// Fields are read by position, so this order must match the select list; only the first
		// matching row is used.
		int i=0;
		item.RegValue=rst.getFieldString(i++);
		item.ValueParm=rst.getFieldString(i++);
		item.RegKey=rst.getFieldString(i++);
		item.ValueName=rst.getFieldString(i++);

    	return item;

	}

	public Branch BranchLoad(String BranchCode) throws Exception {

		String where, format;
		StringBuilder builder = new StringBuilder();
		
		// The branch code is compared with the StoreCode column.
		builder.append(" StoreCode = '%s' ");
		
		format = builder.toString();
		where = String.format(format,escape(BranchCode));
		
    	return BranchLoadWhere(where);

	}

	public Branch BranchLoadWhere(String Where) throws Exception {

		String sql, format;
		StringBuilder builder = new StringBuilder();
		
		builder.append("select StoreCode, LocName from BranchInfo where %s ");
		
		format = builder.toString();
		// The condition is inserted as given, without escaping, so callers must pass a ready SQL
		// condition with any values already escaped.
		sql = String.format(format, Where);
		
		Recordset rst = database.query(sql);
		if (rst.isEOF())
			return null;

		Branch item = new Branch();
		
		int i=0;
		// StoreCode fills BranchCode and LocName fills BranchName.
		item.BranchCode=rst.getFieldString(i++);
		item.BranchName=rst.getFieldString(i++);
		
    	return item;

	}

	public Company CompanyLoad(String VendCode, String CustomCode) throws Exception {

		String where, format;
		StringBuilder builder = new StringBuilder();
		
		// Both columns of VendorInfo must match; the row is mapped by CompanyLoadWhere.
		builder.append("VendCode = '%s' ");
		builder.append("and CustomCode = '%s' ");
		
		format = builder.toString();
		where = String.format(format,escape(VendCode),escape(CustomCode));
		
    	return CompanyLoadWhere(where);

	}

	public Company CompanyLoadWhere(String Where) throws Exception {

		String sql, format;
		StringBuilder builder = new StringBuilder();
		
		builder.append("select CustomCode, VendCode, LocName from VendorInfo where %s ");
		
		format = builder.toString();
		sql = String.format(format, Where);
		
		Recordset rst = database.query(sql);
		if (rst.isEOF())
			return null;

    	Company item = new Company();
		
		int i=0;
		item.CustomCode=rst.getFieldString(i++);
		item.VendCode=rst.getFieldString(i++);
		// LocName is stored as the vendor name.
		item.VendName=rst.getFieldString(i++);
		
    	return item;

	}

	public Dept DeptLoad(String VendCode, String CustomCode) throws Exception {

		String where, format;
		StringBuilder builder = new StringBuilder();
		
		// The first argument is compared with DeptCode, whatever its parameter name.
		builder.append("DeptCode = '%s' ");
		builder.append("and CustomCode = '%s' ");
		
		format = builder.toString();
		where = String.format(format,escape(VendCode),escape(CustomCode));
		
    	return DeptLoadWhere(where);

	}

	public Dept DeptLoadWhere(String Where) throws Exception {

		String sql, format;
		StringBuilder builder = new StringBuilder();
		
		// Reads DeptmentInfo; as in the other Where methods, the condition is used verbatim.
		builder.append("select CustomCode, DeptCode, LocName from DeptmentInfo where %s ");
		
		format = builder.toString();
		sql = String.format(format, Where);
		
		Recordset rst = database.query(sql);
		if (rst.isEOF())
			return null;

    	Dept item = new Dept();
		
		int i=0;
		item.CustomCode=rst.getFieldString(i++);
		item.DeptCode=rst.getFieldString(i++);
		item.DeptName=rst.getFieldString(i++);
		
    	return item;

	}

	public Bar BarAccestorLoad(String CustomCode, String BarCode) throws Exception {

		String where, format;
		StringBuilder builder = new StringBuilder();
		
		builder.append("CustomCode = '%s' ");
		builder.append("and BarCode = '%s' ");
		
		format = builder.toString();
		where = String.format(format,escape(CustomCode),escape(BarCode));
		
		List<Bar> list = BarAccestorLoadPool(where);
		
    	// Only the first bar of the pool is returned, and an empty list gives null.
    	return list != null && !list.isEmpty() ? list.get(0) : null;

	}

	public List<Bar> BarAccestorLoadPool(String Where) throws Exception {

		String sql, format;
		StringBuilder builder = new StringBuilder();
		
		builder.append("select BarCode");
		builder.append(",ItemCode");
		builder.append(",CustomCode");
		builder.append(",UnitCode");
		// IsNull makes a missing price come back from the query as 0 instead of NULL.
		builder.append(",IsNull(NormPrice,0)");
		builder.append(",IsNull(VIPPrice,0)");
		builder.append(",IsNull(BonusPrice,0)");
		builder.append(",IsNull(PromPrice,0)");
		builder.append("from BarInfo ");
		builder.append("where %s ");
		
		format = builder.toString();
		sql = String.format(format, Where);
		
		Recordset rs = database.query(sql);
		List<Bar> list = new ArrayList<Bar>();
		
		// Walks every row, advancing with moveNext; an empty result gives an empty list, never
		// null.
		while (!rs.isEOF()) {
			
			int i=0;
			Bar item = new Bar();
			
			item.BarCode=rs.getFieldString(i++);
			item.ItemCode=rs.getFieldString(i++);
			item.CustomCode=rs.getFieldString(i++);
			item.UnitCode=rs.getFieldString(i++);
			// The NormPrice column fills the RPrice field.
			item.RPrice=rs.getFieldString(i++);
			item.VIPPrice=rs.getFieldString(i++);
			item.BonusPrice=rs.getFieldString(i++);
			item.PromPrice=rs.getFieldString(i++);
			
			list.add(item);
			rs.moveNext();
		}
		
    	return list;

	}

	public Item ItemAccestorLoadFullInfo(String ItemCode) throws Exception {

		String sql, format;
		StringBuilder builder = new StringBuilder();
		
		builder.append("select PackSize");
		builder.append(",InKeepDays");
		builder.append(",ShelfLifeDays");
		builder.append(",BarCode");
		builder.append(",Capacity");
		builder.append(",CustomCode");
		builder.append(",ItemCode");
		builder.append(",LocName");
		builder.append(",DeptCode");
		builder.append(",DangerFlag");
		builder.append(",VendCode");
		builder.append(",RPrice");
		// Style 102 turns StopTime into yyyy.mm.dd text, and a NULL StopTime stays NULL.
		builder.append(",convert(varchar(10),StopTime,102) ");
		builder.append("from ItemInfo ");
		builder.append("where ItemCode = '%s'");
		
		format = builder.toString();
		sql = String.format(format,escape(ItemCode));
		
		Recordset rs = database.query(sql);
		// Unlike the pool method, this query reads no Specific column and returns only the first
		// matching row.
		if (rs.isEOF())
			return null;

    	Item item = new Item();
		
		int i=0;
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
		
    	return item;

	}

	public Item ItemAccestorLoad(String CustomCode, String Code) throws Exception {

		// Code is first tried as a barcode under the given CustomCode.
		Bar bar = BarAccestorLoad(CustomCode,Code);
		
		String where;
		// Without a matching bar, Code itself is taken as the item code; with one, the bar's
		// ItemCode is used. For example, a barcode found in BarInfo resolves to its ItemCode,
		// while an unknown code is looked up in ItemInfo unchanged.
		if (bar==null) {
			where = "ItemCode = '%s'";
			where = String.format(where,escape(Code));
		}
		else {
			where = "ItemCode = '%s'";
			where = String.format(where,escape(bar.ItemCode));
		}
		
		// The item query filters only on ItemCode, not on CustomCode.
		List<Item> list = ItemAccestorLoadPool(where);
		
    	return list != null && !list.isEmpty() ? list.get(0) : null;

	}

	public List<Item> ItemAccestorLoadPool(String Where) throws Exception {

		String sql, format;
		StringBuilder builder = new StringBuilder();
		
		builder.append("select PackSize");
		builder.append(",InKeep");
		builder.append(",ShelfLife");
		builder.append(",BarCode");
		builder.append(",Capacity");
		builder.append(",CustomCode");
		builder.append(",ItemCode");
		builder.append(",LocName");
		builder.append(",DeptCode");
		builder.append(",DangerFlag");
		builder.append(",VendCode");
		builder.append(",RPrice");
		builder.append(",convert(varchar(10),StopTime,102)");
		builder.append(",Specific ");
		builder.append("from ItemInfo ");
		builder.append("where %s");
		
		format = builder.toString();
		sql = String.format(format, Where);
		
		Recordset rs = database.query(sql);
		
		List<Item> list = new ArrayList<Item>();
		
		// Each row becomes one Item, with Specific read last as the fourteenth column.
		while (!rs.isEOF()) {

        	Item item = new Item();

    		int i=0;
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
		
			list.add(item);
			rs.moveNext();
			
		}
		
    	return list;

	}

	public void ItemAccestorLabelAppend(String CustomCode, String StoreCode, String DeptCode, String ItemCode, String SubCode, String UserCode, String InTime, String Flag, String NormPrice, String PromPrice) throws Exception {

		String sql, format;
		StringBuilder builder = new StringBuilder();
		
		// Looks for an existing label row with the same five key values before inserting.
		builder.append("select ItemCode ");
		builder.append("from LabelAppend ");
		builder.append("where CustomCode = '%s' ");
		builder.append("and StoreCode = '%s' ");
		builder.append("and DeptCode = '%s' ");
		builder.append("and ItemCode = '%s' ");
		builder.append("and SubCode = '%s' ");
		
		format = builder.toString();
		sql = String.format(format,escape(CustomCode),escape(StoreCode),escape(DeptCode),escape(ItemCode),escape(SubCode));
		
		Recordset rs = database.query(sql);
		
		// The insert proceeds only when the recordset is at both BOF and EOF, that is, when the
		// lookup found no row; otherwise the call returns without writing.
		if (!rs.isBOF() || !rs.isEOF())
			return;
		
		// Clears the builder so it can be reused for the insert statement.
		builder.delete(0, builder.length());
		builder.append("insert into LabelAppend(");
		builder.append("CustomCode");
		builder.append(",StoreCode");
		builder.append(",DeptCode");
		builder.append(",ItemCode");
		builder.append(",SubCode");
		builder.append(",UserCode");
		builder.append(",InTime");
		builder.append(",Flag");
		builder.append(",NormPrice");
		builder.append(",PromPrice)");
		builder.append("values('%s'");
		builder.append(",'%s'");
		builder.append(",'%s'");
		builder.append(",'%s'");
		builder.append(",'%s'");
		builder.append(",'%s'");
		builder.append(",'%s'");
		// The Flag column is always written as the literal '0'.
		builder.append(",'0'");
		// Prices go in unquoted, as the numbers produced by numeric.
		builder.append(",%s");
		builder.append(",%s)");
		
		format = builder.toString();
		// numeric runs before execute, so a non-numeric price throws NumberFormatException and
		// nothing is inserted.
		sql = String.format(format, escape(CustomCode), escape(StoreCode), escape(DeptCode), escape(ItemCode), escape(SubCode), escape(UserCode), escape(InTime), numeric(NormPrice), numeric(PromPrice));
		
		database.execute(sql);

	}

	/**
	 * Normalizes a price string, so " 12.50 " becomes 12.50 and 1E+2 becomes 100. A null value
	 * stays null, and String.format then writes the word null, which SQL reads as NULL.
	 */
	private String numeric(String value) {
		return value == null ? null : new BigDecimal(value.trim()).toPlainString();
	}

}
