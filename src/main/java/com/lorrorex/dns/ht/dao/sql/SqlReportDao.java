/*
 * Runs report queries through the database field inherited from SqlDaoSupport, to which the
 * constructor hands the given Database, and returns each result row as a HashMap of strings. Every
 * public method builds its SQL in a StringBuilder and fills the %s slots with String.format,
 * doubling single quotes in caller values through escapeSql. Each then calls database.query once
 * and walks the Recordset with isEOF, getFieldString and moveNext, reading columns by position.
 * The three promotion-list methods also tag each row with flag Y or N by comparing its start date
 * with today, and return the Y rows ahead of the N rows. Several methods replace stored codes with
 * display labels before returning.
 */
package com.lorrorex.dns.ht.dao.sql;

import com.lorrorex.rpc.sql.Database;
import com.lorrorex.rpc.sql.Recordset;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Declares no fields of its own; each call builds its SQL, runs it and gathers rows in locals, so
 * calls do not depend on one another's order.
 */
public class SqlReportDao extends SqlDaoSupport  {
	
	public SqlReportDao(Database database) {
		
		// The database field that every query method reads is inherited, not declared here.
		super(database);
		
	}
	
	/**
	 * 优惠促销表, 促销类型 01-买A折B 02-满X折B 03-满X减Y 06-M件N折 07-满立折 11-时段折扣 13-批量折扣 14-M件Y元 15-买M付N
	 * @param BDate 未使用
	 * @param EDate 有效截止日期下限
	 * @return 
	 * @throws Exception
	 */
	public List<Map<String, String>> GetPosProm(String BDate, String EDate) throws Exception {
		int i=0;
		// Rows are split while reading: recDatas1 takes promotions whose start date has been
		// reached and recDatas2 the rest, and recDatas joins them at the end.
		List<Map<String, String>> recDatas = new ArrayList<Map<String, String>>();
		List<Map<String, String>> recDatas1 = new ArrayList<Map<String, String>>();		
		List<Map<String, String>> recDatas2 = new ArrayList<Map<String, String>>();
		StringBuilder SQL = new StringBuilder();
		
		SQL.append("SELECT PromID, "); 
		SQL.append("       Description, ");
		// Style 102 renders a datetime as yyyy.mm.dd and style 108 as hh:mi:ss, so each datetime
		// column yields separate date and time strings; the dotted date form is what the
		// start-date test below depends on.
		SQL.append("       CONVERT(VARCHAR(10), ValidDateB, 102) BDate, ");
		SQL.append("       CONVERT(VARCHAR(10), ValidDateB, 108) BTime, ");
		SQL.append("       CONVERT(VARCHAR(10), ValidDateE, 102) EDate, ");
		SQL.append("       CONVERT(VARCHAR(10), ValidDateE, 108) ETime, ");
		SQL.append("       PromType, ");
		SQL.append("       PromGroup ");
		SQL.append("FROM   PosPromMaster ");
		// Type 04 is excluded here and served by GetPosPromType4; only status 2 rows whose end is
		// on or after EDate come back.
		SQL.append("WHERE  PromType <> '04' ");
		SQL.append("       AND Status = '2' ");
		SQL.append("       AND ValidDateE >= '%s'  ");
		
		// The template's only % sequence is the single %s, so format fills it with EDate after its
		// quotes are doubled; a null EDate is printed as the text null inside the quotes.
		String sql_fmt = String.format(SQL.toString(), escapeSql(EDate));
		
		Recordset rs = database.query(sql_fmt);
		
		SimpleDateFormat sdf = 
				new SimpleDateFormat("yyyyMMdd", Locale.CHINESE);
		// Today is taken once per call, in the JVM default time zone, as yyyyMMdd digits, so every
		// row is compared with the same day.
		Date date = new Date();
		String curDate = sdf.format(date);
		
		while(!rs.isEOF()){
			// The index restarts for each row; the puts must stay in the same order as the SELECT
			// list because fields are read by position.
			i=0;
			Map<String, String> recData = new HashMap<String, String>();
			recData.put("PromID", rs.getFieldString(i++));
			recData.put("Description", rs.getFieldString(i++));
			recData.put("BDate", rs.getFieldString(i++));
			recData.put("BTime", rs.getFieldString(i++));
			recData.put("EDate", rs.getFieldString(i++));
			recData.put("ETime", rs.getFieldString(i++));
			recData.put("PromType", rs.getFieldString(i++));
			recData.put("PromGroup", rs.getFieldString(i++));						
			// Codes are tested against the raw value saved before any replacement; a code missing
			// from the list keeps its bare value, and a null PromType would make equals throw.
			String mPromType = recData.get("PromType");
			if (mPromType.equals("01")) {
				recData.put("PromType", "01-买A折B");
			}
			if (mPromType.equals("02")) {
				recData.put("PromType", "02-满X折B");
			}
			if (mPromType.equals("03")) {
				recData.put("PromType", "03-满X减Y");
			}
			if (mPromType.equals("06")) {
				recData.put("PromType", "06-M件N折");
			}
			if (mPromType.equals("07")) {
				recData.put("PromType", "07-满立折");
			}
			if (mPromType.equals("11")) {
				recData.put("PromType", "11-时段折扣");
			}
			if (mPromType.equals("13")) {
				recData.put("PromType", "13-批量折扣");
			}
			if (mPromType.equals("14")) {
				recData.put("PromType", "14-M件Y元");
			}
			if (mPromType.equals("15")) {
				recData.put("PromType", "15-买M付N");
			}
			
			// 比较开始日期和当前日期, 开始日期不晚于当前日期为执行中促销.
			if (Double.parseDouble(recData.get("BDate").replace(".", "")) <= 
					  Double.parseDouble(curDate)) {
				recData.put("flag", "Y");
				recDatas1.add(recData);				
			} else {
				recData.put("flag", "N");
				recDatas2.add(recData);
			}			
			
			rs.moveNext();
		}
		
		// Y rows come first and N rows after, each group in the order the recordset returned them;
		// the query itself has no ORDER BY.
		for (Map<String, String> m1 : recDatas1) {			
			recDatas.add(m1);			
		}
		
		for (Map<String, String> m2 : recDatas2) {			
			recDatas.add(m2);			
		}
		
		return recDatas;
	}	
	
	/**
	 * 优惠促销表, 促销类型 04
	 * @param BDate 未使用
	 * @param EDate 有效截止日期下限
	 * @return 
	 * @throws Exception
	 */
	public List<Map<String, String>> GetPosPromType4(String BDate, String EDate) throws Exception {
		int i=0;
		List<Map<String, String>> recDatas = new ArrayList<Map<String, String>>();
		List<Map<String, String>> recDatas1 = new ArrayList<Map<String, String>>();		
		List<Map<String, String>> recDatas2 = new ArrayList<Map<String, String>>();
		// Same flow as GetPosProm with the type filter inverted and no type label to map.
		StringBuilder SQL = new StringBuilder();
		
		SQL.append("SELECT PromID, "); 
		SQL.append("       Description, ");
		SQL.append("       CONVERT(VARCHAR(10), ValidDateB, 102) BDate, ");
		SQL.append("       CONVERT(VARCHAR(10), ValidDateB, 108) BTime, ");
		SQL.append("       CONVERT(VARCHAR(10), ValidDateE, 102) EDate, ");
		SQL.append("       CONVERT(VARCHAR(10), ValidDateE, 108) ETime, ");
		// No PromType column is selected, so these rows carry no type key and the column positions
		// differ from GetPosProm.
		SQL.append("       PromGroup ");
		SQL.append("FROM   PosPromMaster ");
		// Only type 04 rows are fetched, the complement of GetPosProm's filter, with the same
		// status and end-date conditions.
		SQL.append("WHERE  PromType = '04' ");
		SQL.append("       AND Status = '2' ");
		SQL.append("       AND ValidDateE >= '%s'  ");
		
		String sql_fmt = String.format(SQL.toString(), escapeSql(EDate));
		
		Recordset rs = database.query(sql_fmt);
		
		SimpleDateFormat sdf = 
				new SimpleDateFormat("yyyyMMdd", Locale.CHINESE);
		Date date = new Date();
		String curDate = sdf.format(date);
		
		while(!rs.isEOF()){
			i=0;
			Map<String, String> recData = new HashMap<String, String>();
			recData.put("PromID", rs.getFieldString(i++));
			recData.put("Description", rs.getFieldString(i++));
			recData.put("BDate", rs.getFieldString(i++));
			recData.put("BTime", rs.getFieldString(i++));
			recData.put("EDate", rs.getFieldString(i++));
			recData.put("ETime", rs.getFieldString(i++));
			recData.put("PromGroup", rs.getFieldString(i++));						
			// The dotted date is stripped once here and reused in the comparison below.
			String mBDate = recData.get("BDate").replace(".", "");
			
			// 比较开始日期和当前日期, 开始日期不晚于当前日期为执行中促销.
			if (Double.parseDouble(mBDate) <= Double.parseDouble(curDate)) {
				recData.put("flag", "Y");
				recDatas1.add(recData);				
			} else {
				recData.put("flag", "N");
				recDatas2.add(recData);
			}			
			
			rs.moveNext();
		}
		
		// Started promotions precede not-yet-started ones, as in GetPosProm.
		for (Map<String, String> m1 : recDatas1) {			
			recDatas.add(m1);			
		}
		
		for (Map<String, String> m2 : recDatas2) {			
			recDatas.add(m2);			
		}
		
		return recDatas;
	}	
	
	/**
	 * 综合优惠促销主档，取有效期内的促销
	 * @param BDate 未使用
	 * @param EDate 促销结束日期下限
	 * @return
	 * @throws Exception
	 */
	public List<Map<String, String>> GetStruPromH(String BDate, String EDate) throws Exception {
		int i=0;
		List<Map<String, String>> recDatas = new ArrayList<Map<String, String>>();
		List<Map<String, String>> recDatas1 = new ArrayList<Map<String, String>>();		
		List<Map<String, String>> recDatas2 = new ArrayList<Map<String, String>>();
		StringBuilder SQL = new StringBuilder();
		
		// Start and end come back only as style 102 date strings, with no time parts.
		SQL.append("SELECT StruPromNo, ");
		SQL.append("       PromName, "); 
		SQL.append("       MemFlag, ");
		SQL.append("       CONVERT(VARCHAR(10), PromStart, 102) BDate, ");
		SQL.append("       CONVERT(VARCHAR(10), PromEnd, 102)   EDate ");
		SQL.append("FROM   StruPromH ");
		SQL.append("WHERE  Status = '2' ");
		// Only PromEnd is filtered; there is no start-date condition, so promotions not yet
		// started are returned and flagged N.
		SQL.append("       AND PromEnd >= '%s'  ");
		
		String sql_fmt = String.format(SQL.toString(), escapeSql(EDate));
		
		Recordset rs = database.query(sql_fmt);
		
		SimpleDateFormat sdf = 
				new SimpleDateFormat("yyyyMMdd", Locale.CHINESE);
		Date date = new Date();
		String curDate = sdf.format(date);
		
		while(!rs.isEOF()){
			i=0;
			Map<String, String> recData = new HashMap<String, String>();
			recData.put("StruPromNo", rs.getFieldString(i++));
			recData.put("PromName", rs.getFieldString(i++));
			recData.put("MemFlag", rs.getFieldString(i++));
			recData.put("BDate", rs.getFieldString(i++));
			recData.put("EDate", rs.getFieldString(i++));						
			// MemFlag 1 shows as 是 and 0 as 否; any other value passes through unchanged, and a
			// null would make equals throw.
			String mMemFlag = recData.get("MemFlag");
			if (mMemFlag.equals("1")) {
				recData.put("MemFlag", "是");
			}
			if (mMemFlag.equals("0")) {
				recData.put("MemFlag", "否");
			}
						
			// 比较开始日期和当前日期, 开始日期不晚于当前日期为执行中促销.
			if (Double.parseDouble(recData.get("BDate").replace(".", "")) <= 
					  Double.parseDouble(curDate)) {
				recData.put("flag", "Y");
				recDatas1.add(recData);				
			} else {
				recData.put("flag", "N");
				recDatas2.add(recData);
			}			
			
			rs.moveNext();
		}
		
		// Started promotions precede not-yet-started ones, as in GetPosProm.
		for (Map<String, String> m1 : recDatas1) {			
			recDatas.add(m1);			
		}
		
		for (Map<String, String> m2 : recDatas2) {			
			recDatas.add(m2);			
		}
		
		return recDatas;
	}	
	
	/**
	 * 获取综合优惠执行部门资料.
	 * @param CustomCode
	 * @param StruPromNo
	 * @return
	 * @throws Exception
	 */
	public List<Map<String, String>> GetStruPromM(String CustomCode, String StruPromNo) throws Exception {
		int i=0;
		List<Map<String, String>> recDatas = new ArrayList<Map<String, String>>();		
		StringBuilder SQL = new StringBuilder();
		
		SQL.append("SELECT StruPromM.SeqNo, ");
		SQL.append("       StruPromM.DeptCode, ");
		SQL.append("       StruPromM.StruCode, ");
		SQL.append("       StruPromM.DiscountOnProm, ");
		SQL.append("       StruPromM.DiscountOnVIP, ");
		// The stored discount is returned scaled by 100, so a stored 0.85 comes back as 85.
		SQL.append("       StruPromM.Discount * 100, ");
		SQL.append("       StructureInfo.LocName StruName, ");
		SQL.append("       DeptmentInfo.LocName  DeptName ");					
		// The WHERE conditions act as inner joins: a StruPromM row with no StructureInfo match on
		// customer, department and structure codes, or no DeptmentInfo match on department code,
		// is dropped.
		SQL.append("FROM   StruPromM, ");
		SQL.append("       StructureInfo, ");
		SQL.append("       DeptmentInfo ");
		SQL.append("WHERE  StruPromM.CustomCode = StructureInfo.CustomCode ");
		SQL.append("       AND StruPromM.DeptCode = StructureInfo.DeptCode ");
		SQL.append("       AND StruPromM.StruCode = StructureInfo.StruCode ");
		SQL.append("       AND StruPromM.DeptCode = DeptmentInfo.DeptCode ");
		SQL.append("       AND StructureInfo.DeptCode = DeptmentInfo.DeptCode ");
		SQL.append("       AND StruPromM.CustomCode = '%s' ");
		SQL.append("       AND StruPromM.StruPromNo = '%s' ");
		
		// Both values have quotes doubled and fill the slots in order, customer code first, then
		// promotion number.
		String sql_fmt = String.format(SQL.toString(), escapeSql(CustomCode), escapeSql(StruPromNo));
		
		Recordset rs = database.query(sql_fmt);
		
		while(!rs.isEOF()){
			i=0;
			Map<String, String> recData = new HashMap<String, String>();
			recData.put("SeqNo", rs.getFieldString(i++));
			recData.put("DeptCode", rs.getFieldString(i++));
			recData.put("StruCode", rs.getFieldString(i++));
			recData.put("DiscountOnProm", rs.getFieldString(i++));
			recData.put("DiscountOnVIP", rs.getFieldString(i++));
			recData.put("Discount", rs.getFieldString(i++));
			recData.put("StruName", rs.getFieldString(i++));
			recData.put("DeptName", rs.getFieldString(i++));
			
			// No ORDER BY is applied, so rows keep the database's return order.
			recDatas.add(recData);			
			
			rs.moveNext();
		}
				
		return recDatas;
	}
	
	/**
	 * 查询SaleList表  by BarCode
	 * @param BarCode
	 * @return
	 * @throws Exception
	 */
	public List<Map<String, String>> GetSaleList(String BarCode) throws Exception {
		int i=0;
		List<Map<String, String>> recDatas = new ArrayList<Map<String, String>>();		
		StringBuilder SQL = new StringBuilder();
		
		SQL.append("SELECT a.Type, ");
		SQL.append("       a.BillNo, ");
		SQL.append("       a.Quantity, ");
		SQL.append("       a.Price, ");
		SQL.append("       a.RealSum, ");
		SQL.append("       a.ItemCode, ");
		SQL.append("       i.LocName ");					
		SQL.append("FROM   SaleList a, ");
		SQL.append("       ItemInfo i ");
		// Today is rendered in style 102 (yyyy.mm.dd) and style 111 (yyyy/mm/dd), so SaleDate
		// values stored in either form match; lines from other days are excluded.
		SQL.append("WHERE  (a.SaleDate = CONVERT(VARCHAR(10), Getdate(), 102) ");
		SQL.append("     OR a.SaleDate = CONVERT(VARCHAR(10), Getdate(), 111) ) ");
		// The barcode is resolved to item codes through BarInfo rows with customer code 000000; if
		// several item codes match, sale lines for all of them are returned.
		SQL.append("       AND a.ItemCode IN (SELECT ItemCode ");
		SQL.append("                          FROM   BarInfo ");
		SQL.append("                          WHERE  CustomCode = '000000' ");
		SQL.append("                                 AND BarCode = '%s') ");
		// Joining ItemInfo supplies the item name, and a sale line whose item has no ItemInfo row
		// is dropped.
		SQL.append("       AND i.ItemCode = a.ItemCode ");
		
		String sql_fmt = String.format(SQL.toString(), escapeSql(BarCode));
		
		Recordset rs = database.query(sql_fmt);
		
		while(!rs.isEOF()){
			i=0;
			Map<String, String> recData = new HashMap<String, String>();
			recData.put("Type", rs.getFieldString(i++));
			recData.put("BillNo", rs.getFieldString(i++));
			recData.put("Quantity", rs.getFieldString(i++));
			recData.put("Price", rs.getFieldString(i++));
			recData.put("RealSum", rs.getFieldString(i++));
			recData.put("ItemCode", rs.getFieldString(i++));
			recData.put("ItemName", rs.getFieldString(i++));						
			
			// Type 0 becomes 销售 and 1 becomes 退货; other values pass through, and a null Type would
			// make equals throw.
			String mType = recData.get("Type");		
			if (mType.equals("0")) {
				recData.put("Type", "销售");
			}
			if (mType.equals("1")) {
				recData.put("Type", "退货");
			}
			
			recDatas.add(recData);			
			
			rs.moveNext();
		}
				
		return recDatas;
	}
	
	/**
	 * 查询SaleList表  by BillNo
	 * @param BillNo
	 * @return
	 * @throws Exception
	 */
    public List<Map<String, String>> GetSaleListByBillNo(String BillNo) throws Exception {
      int i=0;
      List<Map<String, String>> recDatas = new ArrayList<Map<String, String>>();
      StringBuilder SQL = new StringBuilder();

      // The column order differs from GetSaleList, which is why the puts below read item code and
      // name before the amounts, and no BillNo is selected.
      SQL.append(
          "SELECT a.Type, a.ItemCode, i.LocName, a.Quantity, a.Price, a.RealSum ");
      SQL.append("FROM   SaleList a, ItemInfo i ");
      SQL.append("WHERE  (a.SaleDate = CONVERT(VARCHAR(10), Getdate(), 102) ");
      SQL.append("     OR a.SaleDate = CONVERT(VARCHAR(10), Getdate(), 111) ) ");
      // The bill number is matched only among today's sale lines, using the same two date forms as
      // GetSaleList.
      SQL.append("       AND a.BillNo = '%s' ");
      SQL.append("       AND i.ItemCode = a.ItemCode ");

      String sql_fmt = String.format(SQL.toString(), escapeSql(BillNo));

      Recordset rs = database.query(sql_fmt);

      while (!rs.isEOF()) {
        i = 0;
        Map<String, String> recData = new HashMap<String, String>();
        recData.put("Type", rs.getFieldString(i++));
        recData.put("ItemCode", rs.getFieldString(i++));
        recData.put("ItemName", rs.getFieldString(i++));
        recData.put("Quantity", rs.getFieldString(i++));
        recData.put("Price", rs.getFieldString(i++));
        recData.put("RealSum", rs.getFieldString(i++));

        String mType = recData.get("Type");
        if (mType.equals("0")) {
          recData.put("Type", "销售");
        }
        if (mType.equals("1")) {
          recData.put("Type", "退货");
        }

        recDatas.add(recData);

        rs.moveNext();
      }

      return recDatas;
    }	
	
	/** 促销商品毛利分析主档.
	 * @param DmNo
	 * @return
	 * @throws Exception
	 */
	public List<Map<String, String>> GetPosPromAnaFrm(String DmNo) throws Exception {
		int i=0;
		List<Map<String, String>> recDatas = new ArrayList<Map<String, String>>();		
		StringBuilder SQL = new StringBuilder();
		
		// The outer query rolls the per-item rows of the inner query up to one row per
		// four-character group code and structure name.
		SQL.append("SELECT b.GroupFmCode, ");
		SQL.append("       b.LocName, ");
		SQL.append("       Sum(b.pramt)               AS zsjamt,");
		SQL.append("       Sum(b.foramt)              AS zqwamt,");
		SQL.append("       Sum(b.prml)                AS zsjml,");
		// Distinct item codes give the group's item count; the CASE terms split items by whether
		// summed qty reached summed forsaleqty, and each Sum/Count pair gives a per-item average
		// for one side. Example: item A with qty 12, forsaleqty 10, pramt 120 and item B with qty
		// 3, forsaleqty 10, pramt 30 give zsps 2, zsjamt 150, cgsps 1, cgamt 120, sbsps 1, sbamt
		// 30.
		SQL.append("       Count(DISTINCT b.itemcode) AS zsps,");
		SQL.append("       Count(CASE ");
		SQL.append("               WHEN b.qty >= b.forsaleqty THEN b.itemcode ");
		SQL.append("             END)                 AS cgsps, ");
		SQL.append("       Sum(CASE ");
		SQL.append("             WHEN b.qty >= b.forsaleqty THEN b.pramt ");
		SQL.append("           END) / Count(CASE ");
		SQL.append("                          WHEN b.qty >= b.forsaleqty THEN b.itemcode ");
		SQL.append("                        END)      AS cgamt, ");
		SQL.append("       Sum(CASE ");
		SQL.append("             WHEN b.qty >= b.forsaleqty THEN b.foramt ");
		SQL.append("           END) / Count(CASE ");
		SQL.append("                          WHEN b.qty >= b.forsaleqty THEN b.itemcode ");
		SQL.append("                        END)      AS cgqwamt, ");
		SQL.append("       Count(CASE ");
		SQL.append("               WHEN b.qty < b.forsaleqty THEN b.itemcode ");
		SQL.append("             END)                 AS sbsps,");
		SQL.append("       Sum(CASE ");
		SQL.append("             WHEN b.qty < b.forsaleqty THEN b.pramt ");
		SQL.append("           END) / Count(CASE ");
		SQL.append("                          WHEN b.qty < b.forsaleqty THEN b.itemcode ");
		SQL.append("                        END)      AS sbamt, ");
		SQL.append("       Sum(CASE ");
		SQL.append("             WHEN b.qty < b.forsaleqty THEN b.foramt ");
		SQL.append("           END) / Count(CASE ");
		SQL.append("                          WHEN b.qty < b.forsaleqty THEN b.itemcode ");
		SQL.append("                        END)      AS sbqwamt ");					
		// The inner query sums PromFirstPo per group code, structure name and item: pramt from
		// RAmt, prml as RAmt minus Amt, and foramt as ForSaleQty times vipprice when vipprice is
		// nonzero and below PromSalePrice, otherwise PromSalePrice. Example: PromSalePrice 10,
		// vipprice 8, ForSaleQty 5 gives 40; with vipprice 0 it gives 50.
		SQL.append("FROM   (SELECT Substring(a.SubFmCode, 1, 4) AS GroupFmCode, ");
		SQL.append("               b.LocName, ");
		SQL.append("               a.ItemCode                   AS itemcode, ");	
		SQL.append("               Sum(a.RAmt)                  AS pramt, ");
		SQL.append("               Sum(a.Amt)                   AS procost, ");
		SQL.append("               Sum(a.RAmt - a.Amt)          AS prml, ");
		SQL.append("               Sum(a.ForSaleQty * ( CASE ");
		SQL.append("                                      WHEN a.PromSalePrice > a.vipprice ");
		SQL.append("                                           AND a.vipprice <> 0 THEN a.vipprice ");
		SQL.append("                                      ELSE a.PromSalePrice ");
		SQL.append("                                    END ))  AS foramt, ");
		SQL.append("               Sum(a.Qty)                   AS qty, ");
		SQL.append("               Sum(a.ForSaleQty)            AS forsaleqty ");
		SQL.append("        FROM   PromFirstPo a, ");
		SQL.append("               StructureInfo b ");
		SQL.append("        WHERE  a.DeptCode = b.DeptCode ");
		// The first four characters of SubFmCode must equal a StructureInfo StruCode in the same
		// department, so lines without such a structure are left out.
		SQL.append("               AND Substring(a.SubFmCode, 1, 4) = b.StruCode ");
		SQL.append("               AND a.StoreCode LIKE '%s' ");
		SQL.append("               AND a.DMNo = '%s' ");
		SQL.append("        GROUP  BY Substring(a.SubFmCode, 1, 4), ");
		SQL.append("                  b.LocName, ");
		SQL.append("                  a.ItemCode) b ");
		SQL.append("GROUP  BY b.GroupFmCode, ");
		SQL.append("          b.LocName ");
		SQL.append("ORDER  BY b.GroupFmCode ");
		
		// where StoreCode like '1%'
		String sql_fmt = String.format(SQL.toString(), "1%", escapeSql(DmNo));
		
		Recordset rs = database.query(sql_fmt);
		
		while(!rs.isEOF()){
			i=0;
			Map<String, String> recData = new HashMap<String, String>();
			// Keys here are lower case and the structure name is stored as groupfmname, unlike the
			// mixed-case keys of the other methods.
			recData.put("groupfmcode", rs.getFieldString(i++));
			recData.put("groupfmname", rs.getFieldString(i++));
			recData.put("zsjamt", rs.getFieldString(i++));
			recData.put("zqwamt", rs.getFieldString(i++));
			recData.put("zsjml", rs.getFieldString(i++));
			recData.put("zsps", rs.getFieldString(i++));
			recData.put("cgsps", rs.getFieldString(i++));
			recData.put("cgamt", rs.getFieldString(i++));
			recData.put("cgqwamt", rs.getFieldString(i++));
			recData.put("sbsps", rs.getFieldString(i++));
			recData.put("sbamt", rs.getFieldString(i++));
			recData.put("sbqwamt", rs.getFieldString(i++));									
			
			recDatas.add(recData);			
			
			rs.moveNext();
		}
				
		return recDatas;
	}
	
	/**
	 * 促销商品毛利分析, 按商品统计.
	 * @param DmNo
	 * @param GroupFmCode
	 * @return
	 * @throws Exception
	 */
	public List<Map<String, String>> GetPosPromAnaItem(String DmNo, String GroupFmCode) throws Exception {
		int i=0;
		List<Map<String, String>> recDatas = new ArrayList<Map<String, String>>();		
		StringBuilder SQL = new StringBuilder();
		
		// One row per department and item within the single group code given; zsps counts inner
		// rows for that pair, not distinct items, and the averages follow the same Sum/Count split
		// as GetPosPromAnaFrm.
		SQL.append("SELECT b.deptcode, ");
		SQL.append("       b.itemcode, ");
		SQL.append("       Sum(b.pramt)          AS zsjamt,");
		SQL.append("       Sum(b.foramt)         AS zqwamt, ");
		SQL.append("       Count(b.itemcode)     AS zsps, ");
		SQL.append("       Count(CASE ");
		SQL.append("               WHEN b.qty >= b.forsaleqty THEN b.itemcode ");
		SQL.append("             END)            AS cgsps,");
		SQL.append("       Sum(CASE ");
		SQL.append("             WHEN b.qty >= b.forsaleqty THEN b.pramt ");
		SQL.append("           END) / Count(CASE ");
		SQL.append("                          WHEN b.qty >= b.forsaleqty THEN b.itemcode ");
		SQL.append("                        END) AS cgamt,");
		SQL.append("       Sum(CASE ");
		SQL.append("             WHEN b.qty >= b.forsaleqty THEN b.foramt ");
		SQL.append("           END) / Count(CASE ");
		SQL.append("                          WHEN b.qty >= b.forsaleqty THEN b.itemcode ");
		SQL.append("                        END) AS cgqwamt, ");
		SQL.append("       Count(CASE ");
		SQL.append("               WHEN b.qty < b.forsaleqty THEN b.itemcode ");
		SQL.append("             END)            AS sbsps,");
		SQL.append("       Sum(CASE ");
		SQL.append("             WHEN b.qty < b.forsaleqty THEN b.pramt ");
		SQL.append("           END) / Count(CASE ");
		SQL.append("                          WHEN b.qty < b.forsaleqty THEN b.itemcode ");
		SQL.append("                        END) AS sbamt, ");
		SQL.append("       Sum(CASE ");
		SQL.append("             WHEN b.qty < b.forsaleqty THEN b.foramt ");
		SQL.append("           END) / Count(CASE ");
		SQL.append("                          WHEN b.qty < b.forsaleqty THEN b.itemcode ");
		SQL.append("                        END) AS sbqwamt ");					
		// The inner query matches GetPosPromAnaFrm's except that it adds department to the
		// grouping and omits the cost and margin sums.
		SQL.append(" FROM (SELECT Substring(a.SubFmCode, 1, 4) AS GroupFmCode, ");
		SQL.append("               b.LocName, ");
		SQL.append("               a.DeptCode                   AS deptcode, ");
		SQL.append("               a.ItemCode                   AS itemcode, ");	
		SQL.append("               Sum(a.RAmt)                  AS pramt, ");		
		SQL.append("               Sum(a.ForSaleQty * ( CASE ");
		SQL.append("                                      WHEN a.PromSalePrice > a.vipprice ");
		SQL.append("                                           AND a.vipprice <> 0 THEN a.vipprice ");
		SQL.append("                                      ELSE a.PromSalePrice ");
		SQL.append("                                    END ))  AS foramt, ");
		SQL.append("               Sum(a.Qty)                   AS qty, ");
		SQL.append("               Sum(a.ForSaleQty)            AS forsaleqty ");
		SQL.append("        FROM   PromFirstPo a, ");
		SQL.append("               StructureInfo b ");
		SQL.append("        WHERE  a.DeptCode = b.DeptCode ");
		SQL.append("               AND Substring(a.SubFmCode, 1, 4) = b.StruCode ");
		SQL.append("               AND a.StoreCode LIKE '%s' ");
		SQL.append("               AND a.DMNo = '%s' ");
		// This third slot restricts the inner rows to one four-character group code, so the result
		// breaks down a single groupfmcode row of GetPosPromAnaFrm for the same DmNo.
		SQL.append("               AND Substring(a.SubFmCode, 1, 4) = '%s' ");
		SQL.append("        GROUP  BY Substring(a.SubFmCode, 1, 4), ");
		SQL.append("                  b.LocName, ");
		SQL.append("                  a.DeptCode, ");
		SQL.append("                  a.ItemCode) b ");
		SQL.append("GROUP  BY b.deptcode, ");
		SQL.append("          b.itemcode ");
		// Rows are sorted by total actual amount, largest first.
		SQL.append("ORDER  BY zsjamt DESC ");
		
		// where StoreCode like '1%'
		String sql_fmt = String.format(SQL.toString(), "1%", escapeSql(DmNo), escapeSql(GroupFmCode));
		
		Recordset rs = database.query(sql_fmt);
		
		while(!rs.isEOF()){
			i=0;
			Map<String, String> recData = new HashMap<String, String>();
			recData.put("deptcode", rs.getFieldString(i++));
			recData.put("itemcode", rs.getFieldString(i++));
			recData.put("zsjamt", rs.getFieldString(i++));
			recData.put("zqwamt", rs.getFieldString(i++));
			recData.put("zsps", rs.getFieldString(i++));
			recData.put("cgsps", rs.getFieldString(i++));
			recData.put("cgamt", rs.getFieldString(i++));
			recData.put("cgqwamt", rs.getFieldString(i++));
			recData.put("sbsps", rs.getFieldString(i++));
			recData.put("sbamt", rs.getFieldString(i++));
			recData.put("sbqwamt", rs.getFieldString(i++));									
			
			recDatas.add(recData);			
			
			rs.moveNext();
		}
				
		return recDatas;
	}
	
	/**
	 * 转义SQL字符串字面量中的单引号; null 原样返回.
	 */
	private static String escapeSql(String value) {
		// Only single quotes change, so ab'c becomes ab''c and stays inside its quoted literal;
		// percent signs and underscores reach the SQL text as given.
		return value == null ? null : value.replace("'", "''");
	}
}
