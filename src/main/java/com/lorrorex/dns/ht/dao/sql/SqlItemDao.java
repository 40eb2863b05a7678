/*
 * Reads item, barcode, stock, sales and promotion data for a retail store from a SQL Server
 * database and maps each result row onto plain entity objects or string maps. Queries that take
 * parameters are built as text with %s placeholders and filled through String.format, after
 * sqlLiteral doubles the single quotes in each caller-supplied value. Results come back through
 * the inherited database handle as a Recordset that is read by zero-based column index, so each
 * mapping block depends on the exact order of the select list above it. Single-record lookups read
 * only the first row and return null when nothing matches. List methods walk the Recordset with
 * moveNext until isEOF. Dates are fetched as style 102 text (yyyy.mm.dd), and many are then turned
 * into yyyymmdd by deleting the dots.
 */
package com.lorrorex.dns.ht.dao.sql;

import com.lorrorex.dns.ht.entity.Bar;
import com.lorrorex.dns.ht.entity.BarInfo;
import com.lorrorex.dns.ht.entity.Company;
import com.lorrorex.dns.ht.entity.Item;
import com.lorrorex.dns.ht.entity.ItemExt;
import com.lorrorex.dns.ht.entity.ItemGM;
import com.lorrorex.rpc.sql.Database;
import com.lorrorex.rpc.sql.Recordset;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * Every query runs through the database field inherited from SqlDaoSupport, which the constructor
 * passes to the superclass.
 */
public class SqlItemDao extends SqlDaoSupport {

	public SqlItemDao(Database database) {
		super(database);
	}

	//转义SQL字符串常量中的单引号
	private static String sqlLiteral(String value) {
		// Doubling each single quote keeps a value inside its quoted SQL literal, so it's becomes
		// it''s. Null is passed through unchanged, and String.format then writes it as the text
		// null between the quotes, so the query compares against that four-letter string rather
		// than SQL NULL.
		return value == null ? null : value.replace("'", "''");
	}
	
	//根据条码从数据库中查询商品【计算毛利】
		public ItemGM findByBarCode(String customCode, String storeCode, String barCode) throws Exception{
			// Looks up one item by barcode by joining ItemInfo, BarInfo and ItemExtend for a
			// customer and store. BarInfo is matched on ItemCode, so any barcode listed for the
			// item can find it. ItemExtend must also have a row for that store with the barcode's
			// SubCode; otherwise the result is null.
			StringBuilder sb = new StringBuilder();
			sb.append("select i.DeptCode");
			sb.append("     , i.ItemCode");
			sb.append("     , b.BarCode");
			sb.append("     , i.LocName as ItemName");
			sb.append("     , i.Capacity as ItemCap");
			sb.append("     , i.OrderUnit");
			sb.append("     , i.StockUnit");
			sb.append("     , i.PackSize");
			// StorageNo is a constant empty string here, so storageNo on the result is blank. Only
			// findItem fills it from a warehouse location.
			sb.append("     , '' as StorageNo");
			sb.append("     , RPrice as Price");
			sb.append("     , x.StockQty as StockQty");
			sb.append("     , x.LastWeekQty as WeekSale");
			sb.append("     , b.NormPrice");
			sb.append("     , b.PromPrice");
			sb.append("     , x.OnWayQty");
			sb.append("     , i.ShelfLife");
			sb.append("     , i.NormPurPrice");
			sb.append("  from ItemInfo i, BarInfo b, ItemExtend x");
			sb.append(" where b.CustomCode = i.CustomCode");
			sb.append("   and b.ItemCode = i.ItemCode");
			sb.append("   and x.CustomCode = i.CustomCode");
			sb.append("   and x.DeptCode = i.DeptCode");
			sb.append("   and x.ItemCode = i.ItemCode");
			sb.append("   and x.SubCode = b.SubCode");
			sb.append("   and i.CustomCode = '%s'");
			sb.append("   and x.StoreCode = '%s'");
			sb.append("   and b.BarCode = '%s'");
			// The three placeholders are filled in the order customer, store, barcode, which
			// matches the three quoted conditions at the end of the where clause.
			String sql = String.format(sb.toString(), sqlLiteral(customCode), sqlLiteral(storeCode), sqlLiteral(barCode));
			Recordset rs = database.query(sql);
			// Only the first row is mapped, and any further matching rows are ignored.
			if(rs.isEOF()){
				return null;
			}else{
				// The index i advances once per column, so the assignments below must follow the
				// 17-column select list exactly. Inserting a column above without a matching line
				// here shifts every later field by one.
				int i = 0;
				ItemGM item = new ItemGM();
				item.deptCode = rs.getFieldString(i++);
				item.itemCode = rs.getFieldString(i++);
				item.barCode = rs.getFieldString(i++);
				item.itemName = rs.getFieldString(i++);
				item.itemCap = rs.getFieldString(i++);
				item.orderUnit = rs.getFieldString(i++);
				item.stockUnit = rs.getFieldString(i++);
				item.packSize = rs.getFieldString(i++);
				item.storageNo = rs.getFieldString(i++);
				item.price = rs.getFieldString(i++);
				item.stockQty = rs.getFieldString(i++);
				item.weekSale = rs.getFieldString(i++);
				item.normPrice = rs.getFieldString(i++);//原价
				item.promPrice = rs.getFieldString(i++);//卖价
				item.onWayQty = rs.getFieldString(i++);//在途
				item.shelfLife = rs.getFieldString(i++);//保质
				item.normPurPrice = rs.getFieldString(i++);//成本价
				return item;
			}
		}
		
		//根据货号从数据库中查询商品【计算毛利】
				public ItemGM findByItemCode(String customCode, String storeCode, String itemCode) throws Exception{

					// Uses the same select list and mapping as findByBarCode, but keyed by item
					// code. Here BarInfo is joined on i.BarCode, so only the barcode stored on the
					// ItemInfo record is used, and its SubCode decides which ItemExtend row
					// supplies the stock and sales figures.
					StringBuilder sb = new StringBuilder();
					sb.append("select i.DeptCode");
					sb.append("     , i.ItemCode");
					sb.append("     , b.BarCode");
					sb.append("     , i.LocName as ItemName");
					sb.append("     , i.Capacity as ItemCap");
					sb.append("     , i.OrderUnit");
					sb.append("     , i.StockUnit");
					sb.append("     , i.PackSize");
					sb.append("     , '' as StorageNo");
					sb.append("     , RPrice as Price");
					sb.append("     , x.StockQty as StockQty");
					sb.append("     , x.LastWeekQty as WeekSale");
					sb.append("     , b.NormPrice");
					sb.append("     , b.PromPrice");
					sb.append("     , x.OnWayQty");
					sb.append("     , i.ShelfLife");
					sb.append("     , i.NormPurPrice");
					sb.append("  from ItemInfo i, BarInfo b, ItemExtend x");
					sb.append(" where b.CustomCode = i.CustomCode");
					sb.append("   and b.BarCode = i.BarCode");
					sb.append("   and x.CustomCode = i.CustomCode");
					sb.append("   and x.DeptCode = i.DeptCode");
					sb.append("   and x.ItemCode = i.ItemCode");
					sb.append("   and x.SubCode = b.SubCode");
					sb.append("   and i.CustomCode = '%s'");
					sb.append("   and x.StoreCode = '%s'");
					sb.append("   and i.ItemCode = '%s'");
					// The placeholders are filled in the order customer, store, item code,
					// matching the where clause.
					String sql = String.format(sb.toString(), sqlLiteral(customCode), sqlLiteral(storeCode), sqlLiteral(itemCode));
					Recordset rs = database.query(sql);
					if(rs.isEOF()){
						return null;
					}else{
						// The column positions are the same 17 as in findByBarCode, read in the
						// same order.
						int i = 0;
						ItemGM item = new ItemGM();
						item.deptCode = rs.getFieldString(i++);
						item.itemCode = rs.getFieldString(i++);
						item.barCode = rs.getFieldString(i++);
						item.itemName = rs.getFieldString(i++);
						item.itemCap = rs.getFieldString(i++);
						item.orderUnit = rs.getFieldString(i++);
						item.stockUnit = rs.getFieldString(i++);
						item.packSize = rs.getFieldString(i++);
						item.storageNo = rs.getFieldString(i++);
						item.price = rs.getFieldString(i++);
						item.stockQty = rs.getFieldString(i++);
						item.weekSale = rs.getFieldString(i++);
						item.normPrice = rs.getFieldString(i++);//原价
						item.promPrice = rs.getFieldString(i++);//卖价
						item.onWayQty = rs.getFieldString(i++);//在途
						item.shelfLife = rs.getFieldString(i++);//保质
						item.normPurPrice = rs.getFieldString(i++);//成本价
						return item;
					}
		}

	//查询条码档中商品档的信息
	public List<BarInfo> findBarInfo() throws Exception{
		// Loads the barcode, department, item code and both prices of every BarInfo row for all
		// customers, sorted in ascending barcode order. The initial capacity of 50000 only
		// presizes the ArrayList; a larger table still fits because the list grows.
		List<BarInfo> list = new ArrayList<BarInfo>(50000);
		String sql = "select BarCode" +
							", DeptCode" +
							", ItemCode" +
							", NormPrice" +
							", PromPrice" +
							" from BarInfo order by BarCode asc";
		Recordset rs = database.query(sql);
		// Each pass maps the current row and then advances. The whole result is held in memory
		// before returning.
		while(!rs.isEOF()){
			BarInfo barInfo = new BarInfo();
			int i = 0;
			barInfo.barCode = rs.getFieldString(i++);
			barInfo.deptCode = rs.getFieldString(i++);
			barInfo.itemCode = rs.getFieldString(i++);
			barInfo.normPrice = rs.getFieldString(i++);
			barInfo.promPrice = rs.getFieldString(i++);
			list.add(barInfo);
			// moveNext must stay at the end of the loop body; without it isEOF never becomes true
			// and the loop never ends.
			rs.moveNext();
		}
		return list;	
	}
	
	//查询整个商品档的信息(得到StorageNo【store_no】)
	public List<ItemGM> findItem(String storeCode) throws Exception{
		// Builds the full item list for one store under customer code '000000', with one entry per
		// ItemExtend row whose SubCode is '001', ordered by item code.
		List<ItemGM> list = new ArrayList<ItemGM>(50000);
		StringBuilder sb = new StringBuilder();
		sb.append("select a.DeptCode");
		sb.append("     , a.ItemCode");
		sb.append("     , a.LocName");
		sb.append("     , a.Capacity");
		sb.append("     , a.OrderUnit");
		sb.append("     , a.StockUnit");
		// isNull supplies defaults before conversion: a missing PackSize becomes 1, and a missing
		// retail price or quantity becomes 0. Each value is then turned into text of at most 10
		// characters.
		sb.append("     , convert(varchar(10),isNull(a.PackSize,1))");
		// WhsLocCode comes from a left-joined subquery, so an item with no floor-type '0'
		// warehouse location still appears, with a null storage number.
		sb.append("     , c.WhsLocCode");
		sb.append("     , convert(varchar(10),isNull(a.RPrice,0))");
		sb.append("     , convert(varchar(10),isNull(b.StockQty,0))");
		sb.append("     , convert(varchar(10),isNull(b.LastWeekQty,0))");
		sb.append("     , convert(varchar(10),isNull(b.OnWayQty,0))");
		sb.append("  from ItemExtend b");
		sb.append("  join ItemInfo a on (a.CustomCode = b.CustomCode and a.DeptCode = b.DeptCode and a.ItemCode =b.ItemCode and b.SubCode = '001')");
		// The subquery keeps the smallest WhsLocCode per item, so an item stored at several
		// locations yields one row instead of duplicates; for example, locations B2 and A7 give
		// A7.
		sb.append("  left join (select ItemCode,WhsLocCode = min(WhsLocCode) from WhsItem where CustomCode = '000000' and StoreCode = '%s' and  FloorType ='0' group by ItemCode) c on (c.ItemCode = a.ItemCode)");
		sb.append(" where b.CustomCode = '000000'");
		sb.append("   and b.StoreCode = '%s'");
		sb.append(" order by a.ItemCode asc");
		// Both placeholders are the store code. The first filters WhsItem inside the subquery, and
		// the second filters ItemExtend in the outer where clause.
		String sql = String.format(sb.toString(), sqlLiteral(storeCode), sqlLiteral(storeCode));
		Recordset rs = database.query(sql);
		while(!rs.isEOF()){
				ItemGM item = new ItemGM();
				int i = 0;
				// Twelve columns are read. Barcode, promotion prices, shelf life and purchase
				// price are not in this query, so those ItemGM fields are not assigned here.
				item.deptCode = rs.getFieldString(i++);
				item.itemCode = rs.getFieldString(i++);
				item.itemName = rs.getFieldString(i++);
				item.itemCap = rs.getFieldString(i++);
				item.orderUnit = rs.getFieldString(i++);
				item.stockUnit = rs.getFieldString(i++);
				item.packSize = rs.getFieldString(i++);
				item.storageNo = rs.getFieldString(i++);
				item.price = rs.getFieldString(i++);
				item.stockQty = rs.getFieldString(i++);
				item.weekSale = rs.getFieldString(i++);
				item.onWayQty = rs.getFieldString(i++);
				list.add(item);
				rs.moveNext();
			}
		return list;	
	}
	//获取BarInfo信息
	public Bar findBar(String customCode, String barCode) throws Exception{
		// Fetches one BarInfo row by customer and barcode. The four prices are wrapped in Isnull,
		// so a missing price comes back as 0 instead of NULL.
		StringBuffer sql = new StringBuffer();
		sql.append("SELECT BarCode, ");
		sql.append("       ItemCode, ");
		sql.append("       CustomCode, ");
		sql.append("       UnitCode, ");
		sql.append("       Isnull(NormPrice, 0), ");
		sql.append("       Isnull(VIPPrice, 0), ");
		sql.append("       Isnull(BonusPrice, 0), ");
		sql.append("       Isnull(PromPrice, 0) ");
		sql.append("FROM   BarInfo ");
		sql.append("WHERE  CustomCode = '%s' ");
		sql.append(" AND  BarCode = '%s' ");
		String sql_format = String.format(sql.toString(), sqlLiteral(customCode), sqlLiteral(barCode));
		Recordset rs = database.query(sql_format);
		if (rs.isEOF()) {
			return null;
		} else {
			int i = 0;
			Bar item = new Bar();
			item.BarCode = rs.getFieldString(i++);
			item.ItemCode = rs.getFieldString(i++);
			item.CustomCode = rs.getFieldString(i++);
			item.UnitCode = rs.getFieldString(i++);
			// The fifth column is NormPrice, and it is stored in the Bar's RPrice field.
			item.RPrice = rs.getFieldString(i++);
			item.VIPPrice = rs.getFieldString(i++);
			item.BonusPrice = rs.getFieldString(i++);
			item.PromPrice = rs.getFieldString(i++);
			return item;
		}
	}	
	//获取itemInfo相关信息
	public Item findItemByCode(String customCode, String itemCode) throws Exception{
		// Looks up an item together with its department name. Because DeptmentInfo is an inner
		// join on DeptCode, an item whose department has no row there returns null.
		StringBuffer sql = new StringBuffer();
		sql.append("SELECT ii.PackSize, ");
		sql.append("       ii.BarCode, ");
		sql.append("       ii.Capacity, ");
		sql.append("       ii.CustomCode, ");
		sql.append("       ii.ItemCode, ");
		sql.append("       ii.LocName, ");
		sql.append("       ii.DeptCode, ");
		sql.append("       ii.DangerFlag, ");
		sql.append("       ii.VendCode, ");
		sql.append("       ii.RPrice, ");
		sql.append("       CONVERT(VARCHAR(10), ii.StopTime, 102), ");
		sql.append("       dt.LocName DeptName ");
		sql.append("FROM   ItemInfo ii, DeptmentInfo dt ");
		sql.append("WHERE  ii.DeptCode = dt.DeptCode ");
		sql.append(" AND   ii.CustomCode = '%s' ");
		sql.append(" AND   ii.ItemCode = '%s' ");
		String sql_fmt = String.format(sql.toString(), sqlLiteral(customCode), sqlLiteral(itemCode));
		Recordset rs = database.query(sql_fmt);
		if (rs.isEOF()) {
			return null;
		} else {
			Item item = new Item();
			// Columns are read by fixed position rather than with a running counter: 0 PackSize, 4
			// ItemCode, 5 LocName, 6 DeptCode and 11 DeptName. The other selected columns are
			// skipped, so reordering the select list means renumbering these indices.
			item.PackSize = rs.getFieldString(0);
			item.ItemCode = rs.getFieldString(4);
			item.ItemName = rs.getFieldString(5);
			item.DeptCode = rs.getFieldString(6);
			item.DeptName = rs.getFieldString(11);
			return item;
		}
	}
	
	//获取ItemPromSale相关信息
	public ItemExt GetItemPromSale(String CustomCode, String StoreCode,String CurrentDate, String DeptCode, String ItemCode) throws Exception{
		// Finds the promotion window that covers CurrentDate for an item in a store. CurrentDate
		// is used twice, as the upper bound for StartDate and the lower bound for EndDate, so a
		// promotion counts when its two ends enclose that day, both ends inclusive.
		StringBuilder sb = new StringBuilder();
		sb.append("select convert(varchar(10),StartDate,102) ");
		sb.append(",       convert(varchar(10),EndDate,102) ");
		sb.append("from   PromSalePrice ");
		sb.append("where   CustomCode = '%s' ");
		sb.append("and     StoreCode = '%s' ");
		sb.append("and     DeptCode = '%s' ");
		sb.append("and     ItemCode = '%s' ");
		sb.append("and     StartDate <= '%s' ");
		sb.append("and     EndDate >= '%s' ");
		// The placeholder order follows the where clause: customer, store, department, item, then
		// CurrentDate twice.
		String sql_fmt = String.format(sb.toString(),sqlLiteral(CustomCode), sqlLiteral(StoreCode), sqlLiteral(DeptCode), sqlLiteral(ItemCode), sqlLiteral(CurrentDate), sqlLiteral(CurrentDate));
		Recordset rs = database.query(sql_fmt);
		if(rs.isEOF()){
			return null;
		}else{
			int i = 0;
			ItemExt item = new ItemExt();
			item.StartDate = rs.getFieldString(i++);
			item.EndDate = rs.getFieldString(i++);
			// Style 102 text yyyy.mm.dd loses its dots to become yyyymmdd, and PromDate joins the
			// two dates as start--end. Only the first matching promotion is returned.
			item.StartDate = item.StartDate.replace(".", "");
			item.EndDate = item.EndDate.replace(".", "");
			item.PromDate = item.StartDate +"--"+ item.EndDate;
			return item;
		}
	}
	
	//获取ItemQty相关信息
	public ItemExt GetItemQty(String CustomCode, String StoreCode,String CurrentDate, String DeptCode, String VendCode, String ItemCode) throws Exception{
		// Reads the vendor stop date and the store stock and sales figures for an item.
		// VendItemStore supplies the vendor-specific row, and ItemExtend with SubCode '001'
		// supplies the quantities. Both are inner joins, so both rows must exist for a result.
		StringBuilder sb = new StringBuilder();
		sb.append("select convert(varchar(10),v.StopDate,102) ");							//--作废日期
		sb.append(",       e.StockQty ");												//--库存
		sb.append(",     e.OnWayQty ");													//--在途单数
		sb.append(",     e.AvgSaleQty ");												//--平均销量
		sb.append(",     convert(varchar(10),e.LastGrnDate,102) ");						//--最后入库日期
		sb.append(",     convert(varchar(10),e.LastSaleDate,102) ");					//--最后销售日期
		sb.append("from   VendItemStore v ");
		sb.append(",     ItemExtend e ");
		sb.append("where   v.CustomCode = '%s' ");
		sb.append("and     v.StoreCode = '%s' ");
		sb.append("and     v.VendCode = '%s' ");
		sb.append("and     v.DeptCode = '%s' ");
		sb.append("and     v.ItemCode = '%s' ");
		sb.append("and     e.StoreCode = v.StoreCode ");
		sb.append("and     e.CustomCode = v.CustomCode ");
		sb.append("and     e.DeptCode = v.DeptCode ");
		sb.append("and     e.ItemCode = v.ItemCode ");
		sb.append("and     e.SubCode = '001' ");
		// VendCode comes before DeptCode here because the where clause tests v.VendCode before
		// v.DeptCode. Swapping these arguments would compare each code against the wrong column.
		String sql_fmt = String.format(sb.toString(),sqlLiteral(CustomCode), sqlLiteral(StoreCode), sqlLiteral(VendCode), sqlLiteral(DeptCode), sqlLiteral(ItemCode));
		Recordset rs = database.query(sql_fmt);
		if(rs.isEOF()){
			return null;
		}else{
			int i = 0;
			ItemExt item = new ItemExt();
			item.StopDate = rs.getFieldString(i++);
			item.StockQty = rs.getFieldString(i++);
			item.OnWayQty = rs.getFieldString(i++);
			item.AvgSaleQty = rs.getFieldString(i++);
			item.LastGrnDate = rs.getFieldString(i++);
			item.LastSaleDate = rs.getFieldString(i++);
			// The three date columns are rewritten from yyyy.mm.dd to yyyymmdd by deleting the
			// dots.
			item.StopDate = item.StopDate.replace(".", "");
			item.LastGrnDate = item.LastGrnDate.replace(".", "");
			item.LastSaleDate = item.LastSaleDate.replace(".", "");
			return item;
		}
	}
	
	//获取指定日期的销量
	public ItemExt GetItemRQty(String CustomCode, String StoreCode,String CurrentDate, String DeptCode, String ItemCode) throws Exception{
		// Returns the RQty recorded in SaleDayTotal for one item on one day with SubCode '001'.
		// CurrentDate is used exactly as passed as the SaleDay literal, without the 10-character
		// cut that GetItemAllInfo applies.
		StringBuilder sb = new StringBuilder();
		sb.append("select RQty ");						//--销量
		sb.append("from   SaleDayTotal ");
		sb.append("where   CustomCode = '%s' ");
		sb.append("and     StoreCode = '%s' ");
		sb.append("and     DeptCode = '%s' ");
		sb.append("and     ItemCode = '%s' ");
		sb.append("and     SaleDay = '%s' ");
		sb.append("and     SubCode = '001' ");
		String sql_fmt = String.format(sb.toString(),sqlLiteral(CustomCode), sqlLiteral(StoreCode),sqlLiteral(DeptCode), sqlLiteral(ItemCode), sqlLiteral(CurrentDate));
		Recordset rs = database.query(sql_fmt);
		if(rs.isEOF()){
			return null;
		}else{
			int i = 0;
			ItemExt item = new ItemExt();
			// Only RQty is set on the returned ItemExt.
			item.RQty = rs.getFieldString(i++);
			return item;
		}
	}
	
	//根据条码获取商品、条码、供应商及库存销量的全部信息
	public ItemExt GetItemAllInfo(String CustomCode, String StoreCode,String CurrentDate, String BarCode) throws Exception{
		// Gathers everything about one barcode in a single query: barcode prices, item master
		// data, vendor name, vendor-store dates, store stock figures and the day's sales.
		// VendorInfo and ItemExtend are joined through the where clause, so a barcode whose item
		// lacks either returns null. VendItemStore and SaleDayTotal are left joins, so their
		// columns may be empty.
		StringBuilder sb = new StringBuilder();
		sb.append("select bi.BarCode ");
		sb.append(",     bi.ItemCode ");
		sb.append(",     bi.CustomCode ");
		sb.append(",     bi.UnitCode ");
		sb.append(",     IsNull(bi.NormPrice, 0) ");
		sb.append(",     IsNull(bi.VIPPrice,0) ");
		sb.append(",     IsNull(bi.BonusPrice,0) ");
		sb.append(",     IsNull(bi.PromPrice,0) ");
		sb.append(",     ii.PackSize ");
		sb.append(",     ii.InKeep ");
		sb.append(",     ii.ShelfLife ");
		sb.append(",     ii.Capacity ");
		sb.append(",     ii.LocName ");
		sb.append(",     ii.DeptCode ");
		sb.append(",     ii.DangerFlag ");
		sb.append(",     ii.VendCode ");
		sb.append(",     ii.RPrice ");
		sb.append(",     convert(varchar(10),ii.StopTime,102) ");
		sb.append(",     ii.Specific ");
		sb.append(",     ii.ShortName ");
		sb.append(",     ii.OrderUnit ");
		sb.append(",     ii.StockUnit ");
		sb.append(",     ii.Origin ");
		sb.append(",     ii.Grade ");
		sb.append(",     vi.LocName ");										//--供应商名称
		sb.append(",     convert(varchar(10),v.StopDate,102) ");			//--作废日期
		sb.append(",     convert(varchar(10),v.InTime,102) ");				//--最后入库日期
		sb.append(",     e.StockQty ");										//--库存
		sb.append(",     e.OnWayQty ");										//--在途单数
		sb.append(",     e.AvgSaleQty ");										//--平均销量
		sb.append(",     convert(varchar(10),e.LastGrnDate,102) ");			//--最后入库日期
		sb.append(",     convert(varchar(10),e.LastSaleDate,102) ");		//--最后销售日期
		sb.append(",     sdt.RQty ");	
		sb.append("from   BarInfo bi ");
		sb.append(",     VendorInfo vi ");
		sb.append(",     ItemExtend e ");
		sb.append(",     ItemInfo ii ");
		// The left joins written after the comma-separated table list bind to ItemInfo ii alone,
		// which is why their on clauses reference only ii and the literal store and day values.
		sb.append("left join VendItemStore v ");
		sb.append("on ( v.CustomCode = ii.CustomCode ");
		sb.append("and   v.VendCode = ii.VendCode ");
		sb.append("and   v.DeptCode = ii.DeptCode ");
		sb.append("and   v.ItemCode = ii.ItemCode ");
		sb.append("and   v.StoreCode = '%s' ) ");
		sb.append("left join SaleDayTotal sdt ");
		sb.append("on ( sdt.CustomCode =  ii.CustomCode ");
		sb.append("and   sdt.StoreCode = '%s' ");
		sb.append("and   sdt.DeptCode = ii.DeptCode ");
		sb.append("and   sdt.ItemCode = ii.ItemCode ");
		sb.append("and   sdt.SaleDay = '%s' ");	
		sb.append("and   sdt.SubCode = '001' ) ");
		sb.append("where  bi.CustomCode = '%s' ");
		sb.append("and   bi.BarCode = '%s' ");
		sb.append("and   vi.CustomCode = ii.CustomCode ");
		sb.append("and   vi.VendCode = ii.VendCode ");
		sb.append("and   e.StoreCode = '%s' ");
		sb.append("and   e.CustomCode = ii.CustomCode ");
		sb.append("and   e.DeptCode = ii.DeptCode ");
		sb.append("and   e.ItemCode = ii.ItemCode ");
		sb.append("and   e.SubCode = '001' ");
		sb.append("and   ii.CustomCode = bi.CustomCode ");
		sb.append("and   ii.ItemCode = bi.ItemCode ");
		// Placeholder order: store code for the VendItemStore join, store code for the
		// SaleDayTotal join, the sale day, then customer, barcode and store code for the where clause.
		String sql_fmt = String.format(sb.toString(), sqlLiteral(StoreCode),sqlLiteral(StoreCode),sqlLiteral(StringUtils.left(CurrentDate, 10)),sqlLiteral(CustomCode), sqlLiteral(BarCode), sqlLiteral(StoreCode));
		Recordset rs = database.query(sql_fmt);
		if(rs.isEOF()){
			return null;
		}else{
			// Thirty-three columns are read in order into four objects: 8 into Bar, 16 into Item,
			// the vendor name into Company, and 8 into the ItemExt itself.
			int i = 0;
			Bar bar = new Bar();
			Item item = new Item();
			Company company = new Company();
			
			ItemExt itemext = new ItemExt();
			bar.BarCode = rs.getFieldString(i++);							//商品条码
			bar.ItemCode = rs.getFieldString(i++);
			bar.CustomCode = rs.getFieldString(i++);
			bar.UnitCode = rs.getFieldString(i++);
			bar.RPrice = rs.getFieldString(i++);
			bar.VIPPrice = rs.getFieldString(i++);
			bar.BonusPrice = rs.getFieldString(i++);
			bar.PromPrice = rs.getFieldString(i++);
			item.PackSize = rs.getFieldString(i++);
			item.InKeepDays = rs.getFieldString(i++);
			item.ShelfLifeDays = rs.getFieldString(i++);
			item.Capacity = rs.getFieldString(i++);
			item.ItemName = rs.getFieldString(i++);
			item.DeptCode = rs.getFieldString(i++);
			item.DangerFlag = rs.getFieldString(i++);
			item.VendCode = rs.getFieldString(i++);
			item.RPrice = rs.getFieldString(i++);
			item.StopTime = rs.getFieldString(i++);
			item.Specific = rs.getFieldString(i++);
			item.ShortName = rs.getFieldString(i++);
			item.OrderUnit = rs.getFieldString(i++);
			item.StockUnit = rs.getFieldString(i++);
			item.Origin = rs.getFieldString(i++);
			item.Grade = rs.getFieldString(i++);
			
			// StopTime is kept in two forms: StopTime as yyyymmdd with the dots removed, and
			// StopTime2 as yyyy-mm-dd with the dots replaced by dashes.
			String tmpStopTime = item.StopTime;
			String tmpStopTime2 = item.StopTime;
			item.StopTime = tmpStopTime.replace(".", "");					//商品作废日期
			item.StopTime2 = tmpStopTime2.replace(".", "-");
			
			// The item's codes are copied from the barcode row instead of being selected again,
			// because the where clause makes ii.ItemCode and ii.CustomCode equal the barcode's.
			item.BarCode = bar.BarCode;
			item.CustomCode = bar.CustomCode;
			item.ItemCode = bar.ItemCode;
			company.VendName = rs.getFieldString(i++);
			// Company gets only the vendor name from the query; its customer and vendor codes are
			// copied from the objects already filled.
			company.CustomCode = bar.CustomCode;
			company.VendCode = item.VendCode;
			itemext.StopDate = rs.getFieldString(i++);
			itemext.InTime = rs.getFieldString(i++);
			itemext.StockQty = rs.getFieldString(i++);
			itemext.OnWayQty = rs.getFieldString(i++);
			itemext.AvgSaleQty = rs.getFieldString(i++);
			itemext.LastGrnDate = rs.getFieldString(i++);
			itemext.LastSaleDate = rs.getFieldString(i++);
			// The four vendor and stock dates are normalised from yyyy.mm.dd to yyyymmdd. RQty is
			// read after them because it is the last selected column.
			itemext.LastGrnDate = itemext.LastGrnDate.replace(".", "");
			itemext.LastSaleDate = itemext.LastSaleDate.replace(".", "");
			itemext.StopDate = itemext.StopDate.replace(".", "");
			itemext.InTime = itemext.InTime.replace(".", "");
			itemext.RQty = rs.getFieldString(i++);
			
			// The three helper objects are attached to the ItemExt, which is the single value
			// returned to the caller.
			itemext.bar = bar;
			itemext.item = item;
			itemext.company = company;
			return itemext;
		}
	}
	
	//根据条码获取门店商品的全部信息(含促销价与进价)
	public ItemExt GetItemAllInfo2(String CustomCode, String StoreCode,String CurrentDate, String BarCode) throws Exception{
		// Store-level version of GetItemAllInfo. Prices come from ItemStore rather than BarInfo,
		// the promotional price and window come from PromSalePrice, and the old and new purchase
		// prices come from ItemStore and PromPurPrice. Every table except BarInfo, ItemInfo and
		// ItemStore is left joined, so the item only has to exist in that store's ItemStore to be
		// returned.
		StringBuilder sb = new StringBuilder();
		sb.append("select bi.BarCode");														//条码
		sb.append(",bi.ItemCode");																//商品编码
		sb.append(",bi.CustomCode");															//客户编码
		sb.append(",bi.UnitCode");																//单位
		// Each price and quantity is wrapped in IsNull, so an absent left-joined row reads as 0
		// rather than NULL.
		sb.append(",IsNull(ist.RPrice,0)");													//零售价
		sb.append(",IsNull(ist.VIPPrice,0)");													//会员价
		sb.append(",IsNull(ist.BonusPrice,0)");												//积分价
		sb.append(",IsNull(psp.PromSalePrice,0)");														//促销价
		sb.append(",ii.PackSize");																//包装大小
		sb.append(",ii.InKeep");
		sb.append(",ii.ShelfLife");
		sb.append(",ii.Capacity");																//规格
		sb.append(",ii.LocName");																	//商品名称
		sb.append(",ii.DeptCode");
		sb.append(",ii.DangerFlag");
		sb.append(",ii.VendCode");
		// RPrice is selected a second time so that both bar.RPrice and item.RPrice receive the
		// store retail price.
		sb.append(",IsNull(ist.RPrice,0)");													//零售价
		sb.append(",convert(varchar(10),ii.StopTime,102)");				//作废日期
		sb.append(",ii.Specific");																//型号
		sb.append(",vi.LocName");															//供应商名称
		sb.append(",convert(varchar(10),v.StopDate,102)");						//作废日期
		sb.append(",convert(varchar(10),v.InTime,102)");							//最后入库日期
		sb.append(",IsNull(e.StockQty,0)");												//库存
		sb.append(",IsNull(e.OnWayQty,0)");												//在途
		sb.append(",IsNull(e.AvgSaleQty,0)");											//平均销量
		sb.append(",convert(varchar(10),e.LastGrnDate,102)");				//最后入库日期  
		sb.append(",convert(varchar(10),e.LastSaleDate,102)");				//最后销售日期
		sb.append(",IsNull(sdt.RQty,0)");													//当日销量
		sb.append(",IsNull(ist.NormPurPrice,0)");															//老进价
		sb.append(",IsNull(ppp.NewPurPrice,0)");															//新进价
		sb.append(",convert(varchar(10),psp.StartDate,102)");																//促销开始
		sb.append(",convert(varchar(10),psp.EndDate,102) ");																//促销结束
		sb.append("from BarInfo bi,ItemInfo ii,ItemStore ist ");
		sb.append("left join ItemExtend e ");
		sb.append("on e.StoreCode= ist.StoreCode ");
		sb.append("and e.CustomCode=ist.CustomCode ");
		sb.append("and e.DeptCode=ist.DeptCode ");
		sb.append("and e.ItemCode=ist.ItemCode ");
		sb.append("and e.SubCode='001' ");
		sb.append("left join VendorInfo vi ");
		sb.append("on vi.CustomCode=ist.CustomCode ");
		sb.append("and vi.VendCode=ist.VendCode ");
		sb.append("left join VendItemStore v ");
		sb.append("on (v.CustomCode=ist.CustomCode ");
		sb.append("and v.VendCode=ist.VendCode ");
		sb.append("and v.DeptCode=ist.DeptCode ");
		sb.append("and v.ItemCode=ist.ItemCode ");
		sb.append("and v.StoreCode=ist.StoreCode) ");
		sb.append("left join SaleDayTotal sdt ");
		sb.append("on(sdt.CustomCode=ist.CustomCode ");
		sb.append("and sdt.StoreCode=ist.StoreCode ");
		sb.append("and sdt.DeptCode=ist.DeptCode ");
		sb.append("and sdt.ItemCode=ist.ItemCode ");
		sb.append("and sdt.SaleDay='%s' ");
		sb.append("and sdt.SubCode='001') ");
		// Promotions and purchase-price deals are filtered with getdate(), the database server's
		// current time, not CurrentDate. A row counts only when its window encloses that moment
		// and its StopSign is 'N'.
		sb.append("left join PromSalePrice psp ");
		sb.append("on (psp.ItemCode=ist.ItemCode ");
		sb.append("and psp.StoreCode=ist.StoreCode ");
		sb.append("and psp.StartDate<=getdate() ");
		sb.append("and psp.EndDate>=getdate() ");
		sb.append("and psp.StopSign='N') ");
		// The purchase-price deal must also belong to the vendor that ItemStore records for the
		// item.
		sb.append("left join PromPurPrice ppp ");
		sb.append("on(ppp.DeptCode=ist.DeptCode ");
		sb.append("and ppp.ItemCode=ist.ItemCode ");
		sb.append("and ppp.StoreCode=ist.StoreCode ");
		sb.append("and ppp.StopSign='N' ");
		sb.append("and ppp.PoStart<=getdate() ");
		sb.append("and ppp.PoEnd>=getdate() ");
		sb.append("and ppp.VendCode = ist.VendCode) ");
		sb.append("where bi.CustomCode='%s' ");
		sb.append("and bi.BarCode='%s' ");
		sb.append("and ii.CustomCode=bi.CustomCode ");
		sb.append("and ii.ItemCode=bi.ItemCode ");
		sb.append("and ist.CustomCode=ii.CustomCode ");
		sb.append("and ist.StoreCode='%s' ");
		sb.append("and ist.DeptCode=ii.DeptCode ");
		sb.append("and ist.ItemCode=ii.ItemCode ");
		// The sale-day placeholder comes first because it appears in the SaleDayTotal join, before
		// the where clause. StringUtils.left keeps the first 10 characters, so a value such as
		// "yyyy-mm-dd hh:mm:ss" is cut to its date part.
		String sql_fmt = String.format(sb.toString(), sqlLiteral(StringUtils.left(CurrentDate, 10)), sqlLiteral(CustomCode), sqlLiteral(BarCode), sqlLiteral(StoreCode));
		Recordset rs = database.query(sql_fmt);
		if(rs.isEOF()){
			return null;
		}else{
			// Thirty-two columns are read: 8 into Bar, 11 into Item (through Specific), the vendor
			// name into Company, then 12 into the ItemExt. Any change to the select list must keep
			// this order.
			int i = 0;
			Bar bar = new Bar();
			Item item = new Item();
			Company company = new Company();
			
			ItemExt itemext = new ItemExt();
			bar.BarCode = rs.getFieldString(i++);							//商品条码
			bar.ItemCode = rs.getFieldString(i++);
			bar.CustomCode = rs.getFieldString(i++);
			bar.UnitCode = rs.getFieldString(i++);
			bar.RPrice = rs.getFieldString(i++);
			bar.VIPPrice = rs.getFieldString(i++);
			bar.BonusPrice = rs.getFieldString(i++);
			bar.PromPrice = rs.getFieldString(i++);
			item.PackSize = rs.getFieldString(i++);
			item.InKeepDays = rs.getFieldString(i++);
			item.ShelfLifeDays = rs.getFieldString(i++);
			item.Capacity = rs.getFieldString(i++);
			item.ItemName = rs.getFieldString(i++);
			item.DeptCode = rs.getFieldString(i++);
			item.DangerFlag = rs.getFieldString(i++);
			item.VendCode = rs.getFieldString(i++);
			item.RPrice = rs.getFieldString(i++);
			item.StopTime = rs.getFieldString(i++);
			item.Specific = rs.getFieldString(i++);
			// Unlike GetItemAllInfo, only the dotless StopTime is set here; StopTime2 is not
			// assigned.
			item.StopTime = item.StopTime.replace(".", "");					//商品作废日期
			
			item.BarCode = bar.BarCode;
			item.CustomCode = bar.CustomCode;
			item.ItemCode = bar.ItemCode;
			company.VendName = rs.getFieldString(i++);
			company.CustomCode = bar.CustomCode;
			company.VendCode = item.VendCode;
			itemext.StopDate = rs.getFieldString(i++);
			itemext.InTime = rs.getFieldString(i++);
			itemext.StockQty = rs.getFieldString(i++);
			itemext.OnWayQty = rs.getFieldString(i++);
			itemext.AvgSaleQty = rs.getFieldString(i++);
			itemext.LastGrnDate = rs.getFieldString(i++);
			itemext.LastSaleDate = rs.getFieldString(i++);
			itemext.LastGrnDate = itemext.LastGrnDate.replace(".", "");
			itemext.LastSaleDate = itemext.LastSaleDate.replace(".", "");
			itemext.StopDate = itemext.StopDate.replace(".", "");
			itemext.InTime = itemext.InTime.replace(".", "");
			itemext.RQty = rs.getFieldString(i++);
			// OldPurPrice is the store's NormPurPrice and NewPurPrice is the active PromPurPrice;
			// each is 0 when absent.
			itemext.OldPurPrice = rs.getFieldString(i++);
			itemext.NewPurPrice = rs.getFieldString(i++);
			itemext.StartDate = rs.getFieldString(i++);
			itemext.EndDate = rs.getFieldString(i++);
			itemext.StartDate = itemext.StartDate.replace(".", "");
			itemext.EndDate = itemext.EndDate.replace(".", "");
			// PromDate has the form start--end, with both dates in yyyymmdd.
			itemext.PromDate = itemext.StartDate +"--"+ itemext.EndDate;
			itemext.bar = bar;
			itemext.item = item;
			itemext.company = company;
			return itemext;
		}
	}
	
	
		//获取日期区间内的每日销售明细，末尾附合计行
		public List<Map<String,String>> GetSaleDayList(String CustomCode, String StoreCode, String DeptCode, String ItemCode, String StartDate, String EndDate) throws Exception{
			// Returns one map per SaleDay row for an item in a store between StartDate and EndDate
			// inclusive, each holding SaleDay (yyyy.mm.dd), RQty and RAmt as text. It then appends
			// one extra map labelled 合计 that holds the summed quantity and amount.
			List<Map<String,String>> list = new ArrayList<Map<String,String>>();
			StringBuilder sb = new StringBuilder();
			sb.append("select convert(varchar(10),SaleDay,102)");			//销售日期
			sb.append(",RQty");														//销售数量
			sb.append(",RAmt ");														//销售金额
			sb.append("from SaleDay ");
			sb.append("where CustomCode = '%s' ");
			sb.append("and  StoreCode = '%s' ");
			sb.append("and  DeptCode = '%s' ");
			sb.append("and  ItemCode = '%s' ");
			sb.append("and  SubCode = '%s' ");
			sb.append("and  SaleDay <= '%s' ");
			sb.append("and  SaleDay >= '%s' ");
			// SubCode is fixed to "001" and needs no escaping. EndDate comes before StartDate
			// because the where clause tests the upper bound first.
			String sql_fmt = String.format(sb.toString(), sqlLiteral(CustomCode), sqlLiteral(StoreCode), sqlLiteral(DeptCode), sqlLiteral(ItemCode), "001", sqlLiteral(EndDate), sqlLiteral(StartDate));
			Recordset rs = database.query(sql_fmt);
			// The running totals are doubles, accumulated as each row is read.
			double dTotRQty =0;
			double dTotRAmt =0;
			
			while(!rs.isEOF()){
				int i = 0;
				Map<String,String> item = new HashMap<String,String>();
				String SaleDay = rs.getFieldString(i++);
				String RQty = rs.getFieldString(i++);
				String RAmt = rs.getFieldString(i++);
				item.put("SaleDay", SaleDay);
				item.put("RQty", RQty);
				item.put("RAmt", RAmt);
				
				// Each RAmt and RQty string is parsed with Double.valueOf, so text that is not a
				// number throws NumberFormatException and ends the whole call.
				dTotRAmt += Double.valueOf(RAmt);
				dTotRQty += Double.valueOf(RQty);
				
				list.add(item);
				rs.moveNext();
			}
			// The total row is added only when at least one day was found, so an empty range
			// returns an empty list. String.valueOf on a double always shows a decimal part, so
			// quantities 2 and 3 give "5.0".
			if(list.size()>0){
				Map<String,String> item = new HashMap<String,String>();
				item.put("SaleDay", "合计");
				item.put("RQty", String.valueOf(dTotRQty));
				item.put("RAmt", String.valueOf(dTotRAmt));
				list.add(item);
			}
			return list;
		}
}
