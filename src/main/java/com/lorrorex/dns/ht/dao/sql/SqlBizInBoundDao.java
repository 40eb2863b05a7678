/*
 * Runs the SQL behind handheld store work against one Database: goods receiving and its lot
 * numbers, daily shelf stock counts, shelf display limits in RF_Pml, scanned-item logs and
 * discount-label entries. Methods build statement text with String.format or plain concatenation,
 * mostly passing quoted caller values through the inherited escape(), then call database.query or
 * database.execute and copy Recordset columns by position into entity fields or string maps.
 * Loaders that take a Where string expect a ready filter fragment, and the narrower overloads
 * build that fragment and delegate to them. The only shared state is the inherited database, and
 * the one required call order is that selectIdentify runs straight after the insert whose key it
 * reads, as BatchSave does.
 */
package com.lorrorex.dns.ht.dao.sql;

import com.lorrorex.dns.ht.entity.Batch;
import com.lorrorex.dns.ht.entity.DayStockTack;
import com.lorrorex.dns.ht.entity.Dept;
import com.lorrorex.dns.ht.entity.Item;
import com.lorrorex.dns.ht.entity.ItemInfo;
import com.lorrorex.dns.ht.entity.ProcResult;
import com.lorrorex.dns.ht.entity.RFPml;
import com.lorrorex.dns.ht.entity.RFSCanItem;
import com.lorrorex.dns.ht.entity.RFZKMPrint;
import com.lorrorex.dns.ht.entity.RcvCom;
import com.lorrorex.dns.ht.entity.RcvComD;
import com.lorrorex.dns.ht.entity.RcvExe;
import com.lorrorex.dns.ht.entity.RcvExeInfo;
import com.lorrorex.dns.ht.entity.RcvH;
import com.lorrorex.rpc.sql.Database;
import com.lorrorex.rpc.sql.Recordset;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * Data-access class with no fields of its own; every method issues its statements through the
 * database handed to SqlDaoSupport, so calls do not depend on each other except where a method
 * chains them itself.
 */
public class SqlBizInBoundDao extends SqlDaoSupport {

	/**
	 * Only forwards the connection to the base class, which supplies the database field and the
	 * escape() helper used throughout.
	 */
	public SqlBizInBoundDao(Database database) {
		super(database);
	}

	public String selectIdentify() throws Exception {
		String sql = "select @@IDENTITY";
		Recordset rs = database.query(sql);
		return rs.isEOF() ? null : rs.getFieldString(0);
	}

	// 获取验收单头
	public List<RcvH> RcvHLoad(String StoreCode,
		                       String RcvNo) throws Exception{
		// Builds a filter for open receipts (Status '1') of one store and hands it to the Where
		// overload, which adds the BizKind limit and the ordering.
		StringBuilder builder = new StringBuilder();
		builder.append("StoreCode = '%s' ");
		// In a format string %% prints a single %, so this is a suffix match: RcvNo "0123" yields
		// "RcvNo like '%0123'", and the user can type only the tail of a receipt number.
		builder.append("and RcvNo like '%%%s' ");
		builder.append("and Status = '1' ");

		String format = builder.toString();
		String Where = String.format(format, escape(StoreCode), escape(RcvNo));

		return RcvHLoad(Where);
	}

	// 获取验收单头
	public List<RcvH> RcvHLoad(String Where) throws Exception{
		// Lists receipt headers whose BizKind is 0 to 3 and that also satisfy the caller's
		// fragment, newest receipt number first. Where is appended after "and", so it must be a
		// bare condition without the keyword where; the result is an empty list, never null, when
		// nothing matches.
		StringBuilder builder = new StringBuilder();
		builder.append("select StoreCode");
		builder.append(",VendCode");
		builder.append(",RcvNo"); 
		builder.append(",Status");
		builder.append(",BizSource"); 
		builder.append(",InputSource");
		builder.append(",BizKind");
		builder.append(",BizType");
		builder.append(",CustomCode");
		builder.append(",GrnNo"); 
		builder.append(",Remark");
		builder.append(",DeptCode"); 
		builder.append(",DeliverNo ");
		builder.append("from RcvH ");
		builder.append("where BizKind in ('0','1','2','3') ");
		builder.append("and %s ");
		builder.append("Order by RcvNo desc ");

		String format = builder.toString();
		String sql = String.format(format, Where);

		Recordset rs = database.query(sql);

		List<RcvH> ret = new ArrayList<RcvH>();

		// Fields are read by position, so the assignment order must match the select list exactly;
		// adding a column means inserting it at the same index in both places.
		while(!rs.isEOF()){
			int i = 0;
			RcvH item = new RcvH();
			item.StoreCode = rs.getFieldString(i++);
			item.VendCode = rs.getFieldString(i++);
			item.RcvNo = rs.getFieldString(i++);
			item.Status = rs.getFieldString(i++);
			item.BizSource = rs.getFieldString(i++);
			item.InputSource = rs.getFieldString(i++);
			item.BizKind = rs.getFieldString(i++);
			item.BizType = rs.getFieldString(i++);
			item.CustomCode = rs.getFieldString(i++);
			item.GrnNo = rs.getFieldString(i++);
			item.Remark = rs.getFieldString(i++);
			item.DeptCode = rs.getFieldString(i++);
			item.DeliverNo = rs.getFieldString(i++);

			ret.add(item);
			rs.moveNext();
		}
		return ret;
	}

	// 取得验收单商品总数
	public String RcvHGetItemCount(String RcvNo) throws Exception{
		// count() without group by always returns one row, so a receipt with no lines gives "0"
		// from the query itself; the default below gives the same answer if no row comes back at
		// all.
		StringBuilder builder = new StringBuilder();
		builder.append("select count(RcvComID) as RcvCount ");
		builder.append("from RcvCom ");
		builder.append("where RcvNo='%s' ");

		String format = builder.toString();
		String sql = String.format(format, escape(RcvNo));

		Recordset rs = database.query(sql);

		String ret = "0";
		if(!rs.isEOF()){
			ret = rs.getFieldString(0);
		}
		return ret;
	}

	// 取得验收单商品总数及已验收商品数
	public RcvCom GetRcvComCount(String RcvNo) throws Exception{
		// One pass returns both totals: count(distinct RcvComID) is the number of lines, and the
		// sum adds 1 for each line whose RealQty, read as 0 when null, is above 0. Example: lines
		// with RealQty 5, null and 0 give TotComCount "3" and RcvComCount "1". With no lines the
		// count is 0 and the sum is NULL.
		StringBuilder builder = new StringBuilder();
        builder.append("select count(distinct c.RcvComID) ");
        builder.append(",sum(case when isnull(c.RealQty,0) > 0 then 1 else 0 end)");
        builder.append("from RcvCom c ");
        builder.append("where c.RcvNo = '%s' ");

		String format = builder.toString();
		String sql = String.format(format, escape(RcvNo));

		Recordset rs = database.query(sql);

		RcvCom ret = new RcvCom();
		if(!rs.isEOF()){
            ret.TotComCount = rs.getFieldString(0);
            ret.RcvComCount = rs.getFieldString(1);
	    }

		return ret;
	}


	// 取得验收单已验收商品数
	public String RcvHGetRcvItemCount(String RcvNo) throws Exception{
		// Same count as RcvHGetItemCount restricted to RealQty > 0; a null RealQty fails the
		// comparison and is left out, which agrees with the isnull(...,0) rule in GetRcvComCount.
		StringBuilder builder = new StringBuilder();
		builder.append("select count(RcvComID) as RcvCount ");
		builder.append("from RcvCom ");
		builder.append("where RcvNo='%s' ");
		builder.append("and RealQty>0 ");

		String format = builder.toString();
		String sql = String.format(format, escape(RcvNo));

		Recordset rs = database.query(sql);

		String ret = "0";
		if(!rs.isEOF()){
			ret = rs.getFieldString(0);
		}
		return ret;
	}


	// 根据条形码取得商品信息，验收明细信息
	public RcvExeInfo GetRcvExeInfo(String RcvNo, String CustomCode, String BarCode) throws Exception{
		// Resolves a scanned barcode to one joined row. BarInfo, ItemInfo and DeptmentInfo are
		// inner-joined, so an unknown barcode or a missing department yields no row and a null
		// result; the receipt line (RcvCom) and its execution rows (RcvExe) are left-joined and
		// may be absent.
		StringBuilder builder = new StringBuilder();
		builder.append("select ii.PackSize");			// 0
        builder.append(",ii.InKeep");					// 1
        builder.append(",ii.ShelfLife");     			// 2
        builder.append(",bi.BarCode");					// 3
        builder.append(",ii.Capacity");    	  	 		// 4
        builder.append(",ii.CustomCode");    	  	 	// 5
        builder.append(",ii.ItemCode");    	  	 		// 6
        builder.append(",ii.LocName");    	  	 		// 7
        builder.append(",ii.DeptCode");    	  	 		// 8
        builder.append(",ii.DangerFlag");    	  	 	// 9
        builder.append(",ii.VendCode");    	  	 		// 10
        builder.append(",ii.RPrice");    	  	 		// 11
        builder.append(",convert(varchar(10),ii.StopTime,102)");    	  	 		// 12
        builder.append(",ii.Specific");    	  	 		// 13

        builder.append(",dp.DeptCode");					// 14
        builder.append(",dp.LocName");					// 15

		builder.append(",rc.RcvComID");					// 16
		builder.append(",rc.RcvNo");					// 17
		builder.append(",rc.Status");					// 18
		builder.append(",rc.DeptCode");					// 19
		builder.append(",rc.ItemCode");					// 20
		// IsNull turns the quantities of a missing receipt line into 0, so an item scanned on a
		// receipt that does not list it still yields numeric text instead of null.
		builder.append(",IsNull(rc.PackSize,0)");		// 21
		builder.append(",IsNull(rc.Pcs,0)");			// 22
		builder.append(",IsNull(rc.Odd,0)");			// 23
		builder.append(",IsNull(rc.Qty,0)");			// 24
		builder.append(",IsNull(rc.RealQty,0)");		// 25
		builder.append(",IsNull(rc.AdjustQty,0)");		// 26
		// Literal 0 keeps the RcvCom block at a fixed width; its value lands in rcvCom.PoSeqNo.
		builder.append(",0");							// 27

		builder.append(",e.RcvComID");					// 28
		builder.append(",e.RcvNo");						// 29
		builder.append(",e.SeqNo");						// 30
		builder.append(",IsNull(e.PackSize,0)");		// 31
		builder.append(",IsNull(e.Pcs,0)");				// 32
		builder.append(",IsNull(e.Odd,0)");				// 33
		builder.append(",IsNull(e.Qty,0)");				// 34
		builder.append(",IsNull(e.AdjustQty,0)");		// 35
		builder.append(",convert(varchar(10),e.YieldDate,102)");	// 36
		builder.append(",convert(varchar(10),e.InDate,102)");		// 37
		builder.append(",e.Executor");					// 38
		builder.append(",e.ExeTime");					// 39
		builder.append(",e.BarCode");					// 40
		builder.append(",e.Duration");					// 41
		builder.append(",e.InputSource");				// 42

		// Item code, name and capacity are selected a second time so the RcvExe block carries them
		// even when no execution row exists.
		builder.append(",ii.ItemCode");					// 43
		builder.append(",ii.LocName");					// 44
		builder.append(",ii.Capacity");					// 45

		builder.append(",e.ContainerCode");				// 46
       	builder.append(",e.LotNo ");                    // 47

		builder.append("from BarInfo bi");
		builder.append(",DeptmentInfo dp");
		builder.append(",ItemInfo ii ");

        // The RcvNo placeholder sits inside this join condition, which is why RcvNo is the first
        // format argument although CustomCode and BarCode filter the main tables.
        builder.append("left join RcvCom rc ");
	    builder.append("on (rc.RcvNo = '%s' ");
		builder.append("and rc.ItemCode = ii.ItemCode) ");

		// Execution rows must match both the item and the receipt line; when no receipt line was
		// found rc.RcvComID is null, the condition fails and the e columns stay null.
		builder.append("left join RcvExe e ");
		builder.append("on (e.ItemCode = ii.ItemCode ");
		builder.append("and e.RcvComID = rc.RcvComID ) ");

		builder.append("where bi.CustomCode = '%s' ");
		builder.append("and bi.BarCode = '%s' ");

		builder.append("and ii.ItemCode = bi.ItemCode ");

		builder.append("and dp.CustomCode = ii.CustomCode ");
		builder.append("and dp.DeptCode = ii.DeptCode ");

		String format = builder.toString();
		String sql = String.format(format, escape(RcvNo), escape(CustomCode), escape(BarCode));

		Recordset rs = database.query(sql);
		RcvExeInfo ret = null;
		// Only the first row is read; when a line has several RcvExe rows the rest are not mapped,
		// and with no order by the database decides which comes first.
		if(rs.isEOF()){
			// 该商品，在此条码下，没有该商品！
		}else{
			// The running index walks columns 0 to 47 in select order; the numbered comments on
			// the select list are the map to keep in step with these assignments.
			int i = 0;

			Item item = new Item();
			Dept dept = new Dept();
			RcvCom rcvCom = new RcvCom();
			RcvExe rcvExe = new RcvExe();

			item.PackSize = rs.getFieldString(i++);
			item.InKeepDays = rs.getFieldString(i++);
			item.ShelfLifeDays = rs.getFieldString(i++);
			item.BarCode = rs.getFieldString(i++);
			item.Capacity = rs.getFieldString(i++);
	        item.CustomCode = rs.getFieldString( i++ );
	        item.ItemCode = rs.getFieldString( i++ );
	        item.ItemName = rs.getFieldString( i++ );
	        item.DeptCode = rs.getFieldString( i++ );
	        item.DangerFlag = rs.getFieldString( i++ );
	        item.VendCode = rs.getFieldString( i++ );
	        item.RPrice = rs.getFieldString( i++ );
	        item.StopTime = rs.getFieldString( i++ );
	        item.Specific = rs.getFieldString( i++ );

	        dept.DeptCode = rs.getFieldString( i++ );                     // 部类代码
	        dept.DeptName = rs.getFieldString( i++ );                     // 部类名称

			rcvCom.RcvComID = rs.getFieldString(i++);
			rcvCom.RcvNo = rs.getFieldString(i++);
			rcvCom.Status = rs.getFieldString(i++);
			rcvCom.DeptCode = rs.getFieldString(i++);
			rcvCom.ItemCode = rs.getFieldString(i++);
			rcvCom.PackSize = rs.getFieldString(i++);
			rcvCom.Pcs = rs.getFieldString(i++);
			rcvCom.Odd = rs.getFieldString(i++);
			rcvCom.Qty = rs.getFieldString(i++);
			rcvCom.RealQty = rs.getFieldString(i++);
			rcvCom.AdjustQty = rs.getFieldString(i++);
			rcvCom.PoSeqNo = rs.getFieldString(i++);

			rcvExe.RcvComID = rs.getFieldString(i++);
			rcvExe.RcvNo = rs.getFieldString(i++);
			rcvExe.SeqNo = rs.getFieldString(i++);
			rcvExe.PackSize = rs.getFieldString(i++);
			rcvExe.Pcs = rs.getFieldString(i++);
			rcvExe.Odd = rs.getFieldString(i++);
			rcvExe.Qty = rs.getFieldString(i++);
			rcvExe.AdjustQty = rs.getFieldString(i++);
			rcvExe.YieldDate = rs.getFieldString(i++);
			rcvExe.InDate = rs.getFieldString(i++);
			rcvExe.Executor = rs.getFieldString(i++);
			rcvExe.ExeTime = rs.getFieldString(i++);
			rcvExe.BarCode = rs.getFieldString(i++);
			rcvExe.Duration = rs.getFieldString(i++);
			rcvExe.InputSource = rs.getFieldString(i++);

			rcvExe.ItemCode = rs.getFieldString(i++);
			rcvExe.LocName = rs.getFieldString(i++);
			rcvExe.Capacity = rs.getFieldString(i++);

			rcvExe.ContainerCode = rs.getFieldString(i++);

         	// 该商品的批号
         	rcvExe.LotNo = rs.getFieldString(i++);


			// The four parts are bundled only when a row exists, so callers get null rather than a
			// half-filled RcvExeInfo for an unknown barcode.
			ret = new RcvExeInfo();
			ret.item = item;
			ret.dept = dept;
			ret.rcvCom = rcvCom;
			ret.rcvExe = rcvExe;
		}

		return ret;
	}


	/**
	 * Loads execution rows joined to ItemInfo for name and capacity. Where is added after "and"
	 * and may use the aliases e and i; YieldDate and InDate come back as yyyy.mm.dd text through
	 * convert style 102.
	 */
	public List<RcvExe> RcvExeLoadPool(String Where) throws Exception{
		StringBuilder builder = new StringBuilder();
        builder.append("select e.RcvComID ");
        builder.append(",     e.RcvNo ");
        builder.append(",     e.SeqNo ");
		builder.append(",     e.PackSize ");
		builder.append(",     e.Pcs ");
		builder.append(",     e.Odd ");
		builder.append(",     e.Qty ");
		builder.append(",     e.AdjustQty ");
		builder.append(",     convert(varchar(10),e.YieldDate,102) ");
		builder.append(",     convert(varchar(10),e.InDate,102) ");
		builder.append(",     e.Executor ");
		builder.append(",     e.ExeTime  ");
		builder.append(",     e.BarCode  ");
		builder.append(",     e.Duration  ");
		builder.append(",     e.InputSource  ");

		builder.append(",     i.ItemCode ");
		builder.append(",     i.LocName ");
		builder.append(",     i.Capacity ");

		builder.append(",     e.ContainerCode ");
       	builder.append(",     e.LotNo ");

       	builder.append("from   RcvExe e ");
		builder.append(",     ItemInfo i ");
		builder.append("where   e.ItemCode = i.ItemCode ");
		builder.append(" and   %s ");

		String format = builder.toString();
		String sql = String.format(format, Where);
		Recordset rs = database.query(sql);

		List<RcvExe> ret = new ArrayList<RcvExe>();
		// Returns an empty list, not null, when nothing matches; the mapping order follows the
		// select list with ContainerCode and LotNo last.
		while(!rs.isEOF()){
			int i = 0;
			RcvExe item = new RcvExe();

			item.RcvComID = rs.getFieldString(i++);
			item.RcvNo = rs.getFieldString(i++);
			item.SeqNo = rs.getFieldString(i++);
			item.PackSize = rs.getFieldString(i++);
			item.Pcs = rs.getFieldString(i++);
			item.Odd = rs.getFieldString(i++);
			item.Qty = rs.getFieldString(i++);
			item.AdjustQty = rs.getFieldString(i++);
			item.YieldDate = rs.getFieldString(i++);
			item.InDate = rs.getFieldString(i++);
			item.Executor = rs.getFieldString(i++);
			item.ExeTime = rs.getFieldString(i++);
			item.BarCode = rs.getFieldString(i++);
			item.Duration = rs.getFieldString(i++);
			item.InputSource = rs.getFieldString(i++);

			item.ItemCode = rs.getFieldString(i++);
			item.LocName = rs.getFieldString(i++);
			item.Capacity = rs.getFieldString(i++);

			item.ContainerCode = rs.getFieldString(i++);
          	item.LotNo = rs.getFieldString(i++);

			ret.add(item);
			rs.moveNext();
		}
		return ret;
	}



    // 根据Id
    // 批号信息
    public Batch BatchLoad(String id) throws Exception{
    	// The id is placed without quotes, so it must be numeric text. Unlike the other fragment
    	// builders this one starts with the keyword where, because BatchLoadWhere adds none.
    	StringBuilder builder = new StringBuilder();
    	builder.append("where Id = %s ");

    	String format = builder.toString();
    	String Where = String.format(format, id);

    	return BatchLoadWhere(Where);
    }

    // 根据ItemCode, Lot
    // 批号信息
    public Batch BatchLoad(String Itemcode,
                           String LotNo) throws Exception{
      // Finds the active lot row (Status '1') for one item and lot number; the fragment again
      // carries its own where keyword.
      StringBuilder builder = new StringBuilder();
      builder.append("where ItemCode = '%s' ");
      builder.append("and   Lot = '%s' ");
      builder.append("and Status = '1' ");

      String format = builder.toString();
      String Where = String.format(format, escape(Itemcode), escape(LotNo));

      return BatchLoadWhere(Where);
    }

    // 批号信息
    public Batch BatchLoadWhere(String Where) throws Exception{
        // Reads RcvCom_Lot with the caller's fragment appended verbatim after the table name, so
        // Where must contain its own where keyword, or be empty to read the whole table. Only the
        // first row is mapped; null means nothing matched.
        StringBuilder builder = new StringBuilder();
        builder.append("select Id");
        builder.append(",StoreCode");
        builder.append(",DeptCode");
        builder.append(",ItemCode");
        builder.append(",Lot");
        builder.append(",YieldDate");
        builder.append(",InDate");
        builder.append(",Qty ");
        builder.append(",IsConfirm");
        builder.append(",Status");
        builder.append(",RcvNo");
        builder.append(",RcvComId ");
        builder.append("from RcvCom_Lot ");
        builder.append("%s");

        String format = builder.toString();
        String sql = String.format(format, Where);
        Recordset rs = database.query(sql);

        // 批号信息
        Batch item = null;
        if (rs.isEOF()) {
              // 没有该批号
        }else{
          int i = 0;
          item = new Batch();

          item.Id = rs.getFieldString(i++);
          item.StoreCode = rs.getFieldString(i++);
          item.DeptCode = rs.getFieldString(i++);
          item.ItemCode = rs.getFieldString(i++);
          item.Lot = rs.getFieldString(i++);
          item.YieldDate = rs.getFieldString(i++);
                item.InDate = rs.getFieldString(i++);
                item.Qty = rs.getFieldString(i++);
                // Column IsConfirm is stored in the Batch field named Confirm.
                item.Confirm = rs.getFieldString(i++);
                item.Status = rs.getFieldString(i++);
                item.RcvNo = rs.getFieldString(i++);
                item.RcvComId = rs.getFieldString(i++);
        }

        return item;
    }


    public void BatchUpdate(String LotNo,
                          String YieldDate,
                          String Status,
                          String Id)
    	throws Exception{
    	// Edits an unconfirmed lot only: the IsConfirm = 0 guard turns the update into a no-op
    	// once the lot is confirmed, and no error is raised in that case.
    	StringBuilder builder = new StringBuilder();
    	builder.append("update RcvCom_Lot ");
    	builder.append("set Lot = '%s'");
    	// '#' is the sentinel for no date: YieldDate "#" stores NULL, any other text is stored as
    	// given. The value is formatted twice, once for the test and once for the result.
    	builder.append(",YieldDate = case when '%s' = '#' then null else '%s' end");
    	// Status and Id are placed without quotes, so they must be numeric text.
    	builder.append(",Status = %s ");
    	builder.append("where Id = %s ");
    	builder.append("and IsConfirm = 0 ");

    	  String format = builder.toString();
    	  String sql = String.format(format,
    			  	  escape(LotNo),
    	    		  escape(YieldDate), escape(YieldDate),
    	    		  Status,
    	    		  Id
    	    		  );

        database.execute(sql);
    }

    /**
     * Wider variant that also writes InDate and Qty from a Batch, keeping the same '#' date
     * sentinel and the same unconfirmed-only guard.
     */
    public void BatchUpdate(Batch batch) throws Exception{

        String LotNo = batch.Lot;
    	String YieldDate = batch.YieldDate;
    	String InDate = batch.InDate;
    	String Qty = batch.Qty;
    	String Status = batch.Status;
    	String Id = batch.Id;

    	// A missing or empty quantity becomes the bare word null, which sits unquoted in the
    	// statement and stores SQL NULL; Qty "12" is stored as the number 12.
    	if(Qty == null || Qty.isEmpty()){
    		Qty = "null";
    	}

    	StringBuilder builder = new StringBuilder();

    	builder.append("update RcvCom_Lot ");
    	builder.append("set Lot = '%s'");
    	builder.append(",YieldDate = case when '%s' = '#' then null else '%s' end");
    	builder.append(",InDate = case when '%s' = '#' then null else '%s' end");
    	builder.append(",Qty = %s ");
    	builder.append(",Status = %s ");
    	builder.append("where Id = %s ");
    	builder.append("and IsConfirm = 0 ");

    	String format = builder.toString();

                String sql = String.format(format,
    	    		  escape(LotNo),
    	    		  escape(YieldDate), escape(YieldDate),
    	    		  escape(InDate), escape(InDate),
    	    		  Qty,
    	    		  Status,
                      Id
    	    		  );
    	database.execute(sql);

    }

    // 批号管理 保存
    public void BatchSave(Batch batch) throws Exception{
        // Inserts a new lot row and then writes the generated key back into batch.Id, so the
        // caller's object can be used for later updates or deletes by Id.
        StringBuilder builder = new StringBuilder();
        builder.append("insert into RcvCom_Lot(");
        builder.append("StoreCode");
        builder.append(",DeptCode");
        builder.append(",ItemCode");
        builder.append(",Lot");
        builder.append(",YieldDate");
        builder.append(",InDate");
        builder.append(",Qty");
        builder.append(",IsConfirm");
        builder.append(",Status");
        builder.append(",RcvNo");
        builder.append(",RcvComId)");
        builder.append("values");
        builder.append("('%s','%s','%s','%s'");
        // Both dates use the '#' sentinel as in BatchUpdate, which is why each date argument
        // appears twice in the argument list.
        builder.append(",case when '%s' = '#' then null else '%s' end");
    	builder.append(",case when '%s' = '#' then null else '%s' end");
    	// Qty, Confirm, Status and RcvComId go in unquoted and must be numeric text or null; RcvNo
    	// is the only quoted value in this group.
    	builder.append(",%s,%s,%s,'%s',%s)");

    String Qty = "null";
    	if(batch.Qty != null && !batch.Qty.isEmpty()){
    		Qty = batch.Qty;
    	}

    	String format = builder.toString();
    	String sql = String.format(format,
    	        		  escape(batch.StoreCode), escape(batch.DeptCode), escape(batch.ItemCode), escape(batch.Lot),
    	        		  escape(batch.YieldDate), escape(batch.YieldDate),
    	        		  escape(batch.InDate),escape(batch.InDate),
    	        		  Qty, batch.Confirm, batch.Status, escape(batch.RcvNo), batch.RcvComId);

    	// The identity read must follow this insert directly; another insert with an identity on
    	// the same connection in between would change @@IDENTITY and give the batch the wrong Id.
    	database.execute(sql);

  	    // 获取刚插入行的 @@IDENTITY
  	    batch.Id =  selectIdentify();
    }

    // 批号管理 删除
    public void BatchDelete(String Id) throws Exception{
      // Deletes a lot by numeric Id only while it is unconfirmed; a confirmed lot is kept and the
      // call still returns normally.
      StringBuilder builder = new StringBuilder();

      builder.append("delete from RcvCom_Lot");
      builder.append(" where Id = %s ");
      builder.append("   and IsConfirm = 0 ");

      String format = builder.toString();
      String sql = String.format(format, Id);

      database.execute(sql);
    }

    // 批号管理
    public Boolean BatchIsChecked(String LotNo) throws Exception{
        // True when the lot number appears in any RcvCom_Lot row, whatever its item, receipt,
        // status or confirmation. count(*) always returns a row, so the "0" default only covers an
        // empty recordset.
        StringBuilder builder = new StringBuilder();
        builder.append("select count(*) ");
        builder.append("from RcvCom_Lot ");
        builder.append("where Lot = '%s' ");

        String format = builder.toString();
        String sql = String.format(format, escape(LotNo));

        Recordset rs = database.query(sql);

        String ret = "0";
        if(!rs.isEOF()){
          ret = rs.getFieldString( 0 );
        }

        return ret.equals("0") ? false : true;
    }

    // 批号输入：仅部分部类需要，且由 Registry 中 Grn/GrnAllowLot 控制
    public Boolean BatchIsNeedLot(String DeptCode) throws Exception{

      // Two gates decide the answer: the department must be one of the listed codes, and the
      // Registry entry Grn/GrnAllowLot must exist with a RegValue other than "0". Example:
      // DeptCode "14" with RegValue "1" gives true; "14" with no Registry row, or DeptCode "30",
      // gives false. DeptCode must not be null, since equals is called on it.
      Boolean ret = false;

      if(DeptCode.equals("13") ||
         DeptCode.equals("14") ||
         DeptCode.equals("15") ||
         DeptCode.equals("16") ||
         DeptCode.equals("20") ||
         DeptCode.equals("21") ||
         DeptCode.equals("22") ||
         DeptCode.equals("25"))
      {
        StringBuilder builder = new StringBuilder();

        builder.append("select RegValue");
        builder.append(",ValueParm");
        builder.append(",RegKey");
        builder.append(",ValueName");

        builder.append(" from Registry");
        builder.append(" where RegKey='%s'");
        builder.append(" and ValueName='%s'");

        String format = builder.toString();

        // The registry key and value name are fixed literals, so they go in without escaping.
        String sql = String.format(format, "Grn", "GrnAllowLot");
        Recordset rst = database.query(sql);

        if(rst.isEOF()){
        }else{
          int i = 0;
          String sRegValue = rst.getFieldString(i++);

          if(sRegValue.equals("0")){
            ret = false;
          }else{
            ret = true;
          }
        }
      }

      return ret;
   }



    // 调用存储过程 p_GenRcv_Ht，生成验收单据
    public ProcResult GenRcv(String StoreCode, String CustomCode, String VendCode) throws Exception{
        // Calls p_GenRcv_Ht through JDBC call syntax and reads its first result row as code and
        // message. An empty result is reported as code "0" with a fixed message, the same
        // convention RcvHConfirm, LotConfirm and RcvExeSave use.
        String format = "{call p_GenRcv_Ht('%s', '%s','%s')}";
        String sql = String.format(format, escape(StoreCode), escape(CustomCode), escape(VendCode));
        Recordset rs = database.query(sql);

        ProcResult ret = new ProcResult();
        if(rs.isEOF()) {
             ret.Code = "0";
             ret.Text = "存储过程没有返回结果!";
        } else {
           ret.Code = rs.getFieldString(0);
           ret.Text = rs.getFieldString(1);
        }

        return ret;
    }


    // p_AllRcvH_Confirm
    // 声明：
    // 调用存储过程[商品的验收更新]
    public ProcResult RcvHConfirm(String RcvNo, String UserCode, String StoreCode) throws Exception{

        // Confirms a receipt through p_AllRcvH_Confirm; column 0 of the first result row is the
        // code and column 1 the text, with code "0" and the fixed message when the procedure
        // returns nothing.
        String format = "{call p_AllRcvH_Confirm('%s','%s')}";
        String sql = String.format(format, escape(RcvNo), escape(UserCode));
        Recordset rs = database.query(sql);

        ProcResult ret = new ProcResult();
        if(rs.isEOF()) {
           ret.Code = "0";
           ret.Text = "存储过程没有返回结果!";
        } else {
           ret.Code = rs.getFieldString(0);
           ret.Text = rs.getFieldString(1);
        }

        return ret;
    }

    // 生成批次信息
    public ProcResult LotConfirm(String StoreCode, String RcvNo) throws Exception{
        // Runs p_Lot_Confirm for a store and receipt with the same result convention; code "0" can
        // come from an empty result as well as from the procedure, so callers that branch on the
        // code treat both alike.
        String format = "{call p_Lot_Confirm('%s','%s')}";

        String sql = String.format(format, escape(StoreCode), escape(RcvNo));
        Recordset rs = database.query(sql);

        ProcResult ret = new ProcResult();
        if(rs.isEOF()) {
           ret.Code = "0";
           ret.Text = "存储过程没有返回结果!";
        } else {
           ret.Code = rs.getFieldString(0);
           ret.Text = rs.getFieldString(1);
        }
        return ret;
    }


    // 验收单管理 表身  新增 更新
    public ProcResult RcvExeSave(RcvExe rcvExe) throws Exception{
      // Two steps in fixed order: the execution row is inserted into RcvExe_Ht first, then
      // p_RcvExe_Ht is called with the same RcvNo, RcvComID, SeqNo and OperType values that were
      // just written. The procedure's first result row becomes the returned code and text.
      StringBuilder builder = new StringBuilder();

      builder.append("insert into RcvExe_Ht(");
      builder.append("RcvComID");           //1
      builder.append(",SeqNo");             //2
      builder.append(",RcvNo");             //3
      builder.append(",DeptCode");          //4
      builder.append(",ItemCode");          //5
      builder.append(",PackSize");          //6
      builder.append(",Pcs");               //7
      builder.append(",Odd");               //8
      builder.append(",Qty");               //9
      builder.append(",AdjustQty");         //10
      builder.append(",YieldDate");         //11
      builder.append(",InDate");            //12
      builder.append(",Executor");          //13
      builder.append(",ExeTime");           //14
      builder.append(",BarCode");           //15
      builder.append(",Duration");          //16
      builder.append(",OperType");          //17
      builder.append(",ContainerCode");     //18
      builder.append(",LotNo");             //19
      builder.append(",InputSource)");      //20
      // Numbered comments pair each column with its value slot; the unquoted slots (RcvComID,
      // SeqNo, PackSize, Pcs, Odd, Qty, AdjustQty, Duration) need numeric text.
      builder.append("Values (%s");         //1
      builder.append(",%s");                //2
      builder.append(",'%s'");              //3
      builder.append(",'%s'");              //4
      builder.append(",'%s'");              //5
      builder.append(",%s ");               //6
      builder.append(",%s ");               //7
      builder.append(",%s ");               //8
      builder.append(",%s ");               //9
      builder.append(",%s ");               //10
      // YieldDate, InDate and ExeTime use the '#' sentinel for NULL, so each of those three values
      // is passed twice in the argument list below.
      builder.append(",case when '%s' = '#' then null else '%s' end");     //11
      builder.append(",case when '%s' = '#' then null else '%s' end");     //12
      builder.append(",'%s'");              //13
      builder.append(",case when '%s' = '#' then null else '%s' end");     //14
      builder.append(",'%s'");              //15
      builder.append(",%s");                //16
      builder.append(",'%s'");              //17
      builder.append(",'%s'");              //18
      builder.append(",'%s'");              //19
      builder.append(",'%s')");             //20

      String insert = builder.toString();

      // Arguments follow the slot numbers, with the doubled arguments for slots 11, 12 and 14; a
      // shift here moves every later value into the wrong column without an error from
      // String.format.
      String insert_sql = String.format(insert,
    		rcvExe.RcvComID,  rcvExe.SeqNo,        escape(rcvExe.RcvNo),
    		escape(rcvExe.DeptCode), escape(rcvExe.ItemCode), rcvExe.PackSize, rcvExe.Pcs,
    		rcvExe.Odd,      rcvExe.Qty,      rcvExe.AdjustQty,
    		escape(rcvExe.YieldDate), escape(rcvExe.YieldDate),
    		escape(rcvExe.InDate), escape(rcvExe.InDate),
    		escape(rcvExe.Executor),
    		escape(rcvExe.ExeTime), escape(rcvExe.ExeTime),
    		escape(rcvExe.BarCode),   rcvExe.Duration, escape(rcvExe.OperType),
    		escape(rcvExe.ContainerCode),escape(rcvExe.LotNo),escape(rcvExe.InputSource));

      database.execute(insert_sql);

      // 执行存储过程 p_RcvExe_Ht
      ProcResult ret = new ProcResult();
      String format = "{call p_RcvExe_Ht('%s',%s,%s,'%s')}";

      String sql = String.format(format,
    		  escape(rcvExe.RcvNo),
    		  rcvExe.RcvComID,
    		  rcvExe.SeqNo,
    		  escape(rcvExe.OperType)
          );

      Recordset rs = database.query(sql);

      if(rs.isEOF()){
        ret.Code = "0";
        ret.Text = "存储过程没有返回结果!";
      }else{
        // Text2 and Text3 receive the same column 1 as Text.
        ret.Code = rs.getFieldString( 0 );
        ret.Text = rs.getFieldString( 1 );
        ret.Text2 = rs.getFieldString( 1 );
        ret.Text3 = rs.getFieldString( 1 );
      }

      return ret;
    }

    // 验收单管理 表头  新增  更新
    public void RcvHSave(RcvH rcvH) throws Exception{

    	// A null RcvNo selects the insert path; any other value updates VendCode and Remark of the
    	// existing header with that number.
    	StringBuilder builder = new StringBuilder();

    	if(rcvH.RcvNo == null) {

		        builder.append("insert into RcvH");
		        builder.append("(BizKind");
	        	builder.append(",BizSource");
	        	builder.append(",BizType");
	        	builder.append(",CustomCode");
	        	builder.append(",GrnNo");
	        	builder.append(",InputSource");
	        	builder.append(",RcvNo");
	        	builder.append(",Remark");
	        	builder.append(",Status");
	        	builder.append(",StoreCode");
	        	builder.append(",VendCode");
	        	builder.append(",DeptCode");
	        	builder.append(",Creator");
	        	builder.append(",CreateDate");
	        	builder.append(",Executor");
	        	builder.append(",ExeDate)");

	            // The insert is an insert-select from PersonInfo, so a row is written only when
	            // UserCode matches a person; an unknown user inserts nothing. Creator and Executor
	            // both come from that person's UserName column.
	            builder.append("select '%s'");

	            builder.append(",'%s'");
	            builder.append(",'%s'");
	            builder.append(",'%s'");
	            builder.append(",'%s'");
	            builder.append(",'%s'");
	            builder.append(",%s"); // RcvNo: null in this branch, so SQL NULL, not the text 'null'
	            builder.append(",'%s'");
	            builder.append(",'%s'");
	            builder.append(",'%s'");
	            builder.append(",'%s'");
	            builder.append(",'%s'");
	            builder.append(",UserName");
	            builder.append(",Current_Date()");
	            builder.append(",UserName");
	            builder.append(",Current_Date() ");

	            builder.append("from PersonInfo ");
	            builder.append("where UserCode = '%s'");

	            String format = builder.toString();

	            // GrnNo is always written as the empty string on insert; the arguments follow the
	            // column list order, with Usercode last for the PersonInfo filter.
	            String sql = String.format(format,
            		  escape(rcvH.BizKind),
            		  escape(rcvH.BizSource),
            		  escape(rcvH.BizType),
            		  escape(rcvH.CustomCode),
            		  "",
            		  escape(rcvH.InputSource),
            		  escape(rcvH.RcvNo),
            		  escape(rcvH.Remark),
            		  escape(rcvH.Status),
            		  escape(rcvH.StoreCode),
            		  escape(rcvH.VendCode),
            		  escape(rcvH.DeptCode),
            		  escape(rcvH.Usercode));

	    	    database.execute(sql);

    	}else{

    	  // After creation only VendCode and Remark change here; the other header fields keep
    	  // their inserted values.
    	  builder.append("update RcvH ");
    	  builder.append("set VendCode = '%s'");
    	  builder.append(",Remark = '%s'");
    	  builder.append("where RcvNo = '%s'");
    	  String format = builder.toString();
    	  String sql = String.format(format,
    			      escape(rcvH.VendCode),
    			      escape(rcvH.Remark),
    			      escape(rcvH.RcvNo));
    	  database.execute(sql);
    	}
    }

	// 验收单管理 表身
    public RcvCom RcvComLoad(String RcvComID) throws Exception{
      // Loads one receipt line by its numeric id, placed unquoted; null when the id matches
      // nothing.
      StringBuilder builder = new StringBuilder();
      builder.append("select RcvComID");
      builder.append(",RcvNo");
      builder.append(",Status");
      builder.append(",DeptCode");
      builder.append(",ItemCode");
      builder.append(",PackSize");
      builder.append(",Pcs");
      builder.append(",Odd");
      builder.append(",Qty");
      builder.append(",RealQty");
      builder.append(",AdjustQty ");
      builder.append("from RcvCom ");
      builder.append("where RcvComID = %s ");

      String format = builder.toString();
      String sql = String.format(format, RcvComID);
      Recordset rs = database.query(sql);

      RcvCom item = null;
      if(rs.isEOF()){
      }else{
    	int i = 0;
        item = new RcvCom();
        item.RcvComID = rs.getFieldString(i++);
        item.RcvNo = rs.getFieldString(i++);
        item.Status = rs.getFieldString(i++);
        item.DeptCode = rs.getFieldString(i++);
        item.ItemCode = rs.getFieldString(i++);
        item.PackSize = rs.getFieldString(i++);
        item.Pcs = rs.getFieldString(i++);
        item.Odd = rs.getFieldString(i++);
        item.Qty = rs.getFieldString(i++);
        item.RealQty = rs.getFieldString(i++);
		item.AdjustQty = rs.getFieldString(i++);
      }

      return item;
    }

    public List<RcvCom> RcvComLoadPool(String RcvNo,
                                       String ItemCode) throws Exception{

    	// Builds a fragment for one item on one receipt and reuses the Where overload; the leading
    	// tab only pads the text after where.
    	StringBuilder builder = new StringBuilder();
    	builder.append("\t RcvNo = '%s' ");
    	builder.append(" and ItemCode = '%s' ");

    	String format = builder.toString();
    	String sql = String.format(format, escape(RcvNo), escape(ItemCode));
    	return RcvComLoadPool(sql);
    }

    // 验收单管理 表身
    public List<RcvCom> RcvComLoadPool(String Where) throws Exception{

    	// Where is the whole condition after where. The trailing literal 0 column fills PoSeqNo,
    	// matching the layout GetRcvExeInfo produces for the same entity.
    	StringBuilder builder = new StringBuilder();
    	builder.append("select RcvComID ");
    	builder.append(",      RcvNo ");
    	builder.append(",      Status ");
    	builder.append(",      DeptCode ");
    	builder.append(",      ItemCode ");
     	builder.append(",      PackSize ");
      	builder.append(",      Pcs ");
      	builder.append(",      Odd ");
      	builder.append(",      Qty ");
      	builder.append(",      RealQty ");
      	builder.append(",      AdjustQty ");
      	builder.append(", \t\t0 ");
      	builder.append("from RcvCom ");
      	builder.append("where %s ");

      	String format = builder.toString();
      	String sql = String.format(format, Where);
      	Recordset rs = database.query(sql);

        List<RcvCom> ret = new ArrayList<RcvCom>();
        while(!rs.isEOF()){
        	int i = 0;
            RcvCom item = new RcvCom();
            item.RcvComID = rs.getFieldString(i++);
            item.RcvNo = rs.getFieldString(i++);
            item.Status = rs.getFieldString(i++);
            item.DeptCode = rs.getFieldString(i++);
            item.ItemCode = rs.getFieldString(i++);
            item.PackSize = rs.getFieldString(i++);
            item.Pcs = rs.getFieldString(i++);
            item.Odd = rs.getFieldString(i++);
            item.Qty = rs.getFieldString(i++);
            item.RealQty = rs.getFieldString(i++);
            item.AdjustQty = rs.getFieldString(i++);
            item.PoSeqNo = rs.getFieldString(i++);
            ret.add(item);
            rs.moveNext();
        }

        return ret;
    }




    // 验收单管理 表身(周转箱)
    public List<RcvComD> RcvComDLoadPool(String Where) throws Exception{
      // Lists per-container receipt lines from RcvComD; Where is the whole condition after where,
      // and an empty list means no match.
      StringBuilder builder = new StringBuilder();
      builder.append("select RcvComID");
      builder.append(",RcvNo");
      builder.append(",ContainerCode");
      builder.append(",PackSize");
      builder.append(",Pcs");
      builder.append(",Odd");
      builder.append(",Qty");
      builder.append(",RealQty ");
      builder.append("from RcvComD ");
      builder.append("where %s");

      String format = builder.toString();
      String sql = String.format(format, Where);
      Recordset rs = database.query(sql);

      List<RcvComD> ret = new ArrayList<RcvComD>();
      while(!rs.isEOF()){
    	int i = 0;
        RcvComD item = new RcvComD();
        item.RcvComID = rs.getFieldString(i++);
        item.RcvNo = rs.getFieldString(i++);
        item.ContainerCode = rs.getFieldString(i++);
        item.PackSize = rs.getFieldString(i++);
        item.Pcs = rs.getFieldString(i++);
        item.Odd = rs.getFieldString(i++);
        item.Qty = rs.getFieldString(i++);
        item.RealQty = rs.getFieldString(i++);
        ret.add(item);
        rs.moveNext();
      }
      return ret;
    }

    // 验收单管理 表身(周转箱)
    public RcvComD RcvComDLoad(String ContainerCode, String RcvNo) throws Exception{

      // The result object is created first and filled by two separate queries; a count whose query
      // returns no row stays at RcvComD's default.
      RcvComD item = new RcvComD();

      StringBuilder builder = new StringBuilder();

      // Counts distinct items in the container on this receipt. Because of the group by, a
      // container with no lines returns no row and AllItemNum is left untouched.
      builder.append("select count(distinct ItemCode)");
      builder.append(",d.ContainerCode ");
      builder.append("from RcvCom c ");
      builder.append(",RcvComD d ");
      builder.append("where c.RcvNo = d.RcvNo ");
      builder.append("and c.RcvNo = '%s' ");
      builder.append("and c.RcvComID = d.RcvComID ");
      builder.append("and d.ContainerCode = '%s' ");
      builder.append("group by d.ContainerCode");

      String format = builder.toString();
      String sql = String.format(format, escape(RcvNo), escape(ContainerCode));
      Recordset rs = database.query(sql);

      if(!rs.isEOF()){
        item.AllItemNum = rs.getFieldString(0);
      }


      StringBuilder builder2 = new StringBuilder();

      // Counts only container lines with RealQty > 0; with no group by it always returns a row, so
      // ItemNum is "0" rather than unset. Example: items A (RealQty 3) and B (RealQty 0) in one
      // container give AllItemNum "2" and ItemNum "1".
      builder2.append("select count(distinct ItemCode) ");
      builder2.append("from   RcvCom c ");
      builder2.append(",     RcvComD d ");
      builder2.append("where    c.RcvNo = d.RcvNo ");
      builder2.append("and     c.RcvNo = '%s' ");
      builder2.append("and     c.RcvComID = d.RcvComID ");
      builder2.append("and     d.ContainerCode = '%s' ");
      builder2.append("and     d.RealQty > 0 ");

      String format2 = builder2.toString();
      String sq2 = String.format(format2, escape(RcvNo), escape(ContainerCode));
      Recordset rs2 = database.query(sq2);

      if(!rs2.isEOF()){
        item.ItemNum = rs2.getFieldString(0);
      }

      return item;
    }


	// 根据验收单号和条码获取批号清单
	public List<Batch> GetBatchList(String RcvNo,
			                            String BarCode
			                            )
	throws Exception{

		StringBuilder builder = new StringBuilder();

        // One row per receipt line of the scanned item, widened by its open (Status 0) lot rows on
        // the same receipt; a line with no lot still appears once, lot fields null, and the case
        // expressions turn Id, IsConfirm, Status and RcvComId into 0.
        builder.append("select case when b.Id is null then 0 else b.Id end");
        builder.append(",i.ItemCode");
        builder.append(",b.Lot");
        builder.append(",convert(varchar(10),b.YieldDate,102) ");
        builder.append(",case when b.IsConfirm is null then 0 else b.IsConfirm end");
        builder.append(",case when b.Status is null then 0 else b.Status end");
        builder.append(",b.RcvNo");
        builder.append(",i.BarCode");   //7
        builder.append(",i.LocName");
        builder.append(",i.DeptCode");
        builder.append(",b.StoreCode");
        builder.append(",case when b.RcvComId is null then 0 else b.RcvComId end");
        builder.append(",convert(varchar(10),b.InDate,102) ");
        builder.append(",b.Qty ");   //13
        builder.append(",i.VendCode");
        builder.append(",r.RcvComID ");   //15
        builder.append(",i.ShelfLife ");
        builder.append("from RcvCom r,ItemInfo i ");
        builder.append("left join RcvCom_Lot b ");
        builder.append("on b.ItemCode = i.ItemCode ");
        // The lot conditions sit in the join, not the where clause, so a missing lot does not
        // remove the receipt line from the result.
        builder.append("and b.RcvNo = '%s' ");
        builder.append("and b.Status = 0 ");
        builder.append("where i.BarCode = '%s' ");
        builder.append("and r.ItemCode = i.ItemCode ");
        builder.append("and r.RcvNo = '%s'");


		String format = builder.toString();


		// RcvNo fills two placeholders: the lot join and the RcvCom filter.
		String sql = String.format(format, escape(RcvNo), escape(BarCode), escape(RcvNo));
		Recordset rs = database.query(sql);

		List<Batch> ret = new ArrayList<Batch>();

		while(!rs.isEOF()){
		    int i = 0;
			Batch item = new Batch();

			item.Id = rs.getFieldString(i++);
			item.ItemCode = rs.getFieldString(i++);
			item.Lot = rs.getFieldString(i++);
			item.YieldDate = rs.getFieldString(i++);
			item.Confirm = rs.getFieldString(i++);
			item.Status = rs.getFieldString(i++);
			item.RcvNo = rs.getFieldString(i++);
			item.BarCode = rs.getFieldString(i++);
		    item.ItemName = rs.getFieldString(i++);
			item.DeptCode = rs.getFieldString(i++);
			item.StoreCode = rs.getFieldString(i++);
			item.RcvComId = rs.getFieldString(i++);
            item.InDate = rs.getFieldString(i++);
            item.Qty = rs.getFieldString(i++);
            item.VendCode = rs.getFieldString(i++);
            item.RcvComId = rs.getFieldString(i++);  //复写本字段，等于 r.RcvComID
            item.ShelfLifeDays = rs.getFieldString(i++);

			// RcvNo is taken from the argument so rows without a lot still carry the receipt
			// number.
			item.RcvNo = RcvNo;

			// Style 102 returns yyyy.mm.dd; removing the dots leaves yyyymmdd text.
			item.YieldDate = item.YieldDate.replace(".", "");
			item.InDate = item.InDate.replace(".", "");

			ret.add(item);
			rs.moveNext();
		}
		return ret;

	}

    //日清日结接口
    public DayStockTack DayStockTackLoad(String ShelfCode, String ShelfLevel, String StoreCode, String TackDate, String ItemCode) throws Exception {

        // Looks up one count row by date, store, item, shelf code and shelf level;
        // DayStockTackLoadpool adds the fragment after "and", so the leading spaces are harmless.
        // Returns the first match or null.
        StringBuilder builder = new StringBuilder();

        builder.append("    TackDate = '%s' ");
        builder.append("and StoreCode = '%s' ");
        builder.append("and ItemCode = '%s' ");
        builder.append("and HJCode = '%s' ");
        builder.append("and Floor = %s ");

        String format = builder.toString();
        // ShelfLevel goes in unquoted, so Floor is compared as a number and the level must be
        // numeric text.
        String Where = String.format(format, escape(TackDate), escape(StoreCode), escape(ItemCode), escape(ShelfCode), ShelfLevel);

        List<DayStockTack> result = DayStockTackLoadpool(Where);
        if(result.size() == 0){
            return null;
        }

        return result.get(0);
    }

    //日清日结接口
    public List<DayStockTack> DayStockTackLoadpool(String Where) throws Exception {
        // Only rows with Status '1' are read, Where being added after "and". HJCode, Floor,
        // TackTime and UserCode are stored as ShelfCode, ShelfLevel, ExeTime and Executor.
        StringBuilder builder = new StringBuilder();
        builder.append("select ");
        builder.append("convert(varchar(10),TackDate,102)");
        builder.append(",StoreCode");
        builder.append(",HJCode");
        builder.append(",Floor");
        builder.append(",SeqNo");
        builder.append(",DeptCode");
        builder.append(",ItemCode");
        builder.append(",BarCode");
        builder.append(",TackQty");
        // varchar(10) with style 102 keeps only the date, so ExeTime carries no time of day.
        builder.append(",convert(varchar(10),TackTime,102)");
        builder.append(",UserCode");
        builder.append(",Status");
        builder.append(",convert(varchar(10),ImportDate,102)");
        builder.append(",Monitor");
        builder.append(",IsDayTack ");
        builder.append("from temp_pandian_rf ");
        builder.append("where Status='1' ");
        builder.append("and %s");

        String format = builder.toString();
        String sql = String.format(format, Where);

        Recordset rs = database.query(sql);

        List<DayStockTack> ret = new ArrayList<DayStockTack>();

        while (!rs.isEOF()) {
            int i = 0;
            DayStockTack item = new DayStockTack();

            item.TackDate = rs.getFieldString(i++);
            item.StoreCode = rs.getFieldString(i++);
            item.ShelfCode = rs.getFieldString(i++);
            item.ShelfLevel = rs.getFieldString(i++);
            item.SeqNo = rs.getFieldString(i++);
            item.DeptCode = rs.getFieldString(i++);
            item.ItemCode = rs.getFieldString(i++);
            item.BarCode = rs.getFieldString(i++);
            item.TackQty = rs.getFieldString(i++);
            item.ExeTime = rs.getFieldString( i++);
            item.Executor = rs.getFieldString(i++);
            item.Status = rs.getFieldString(i++);
            item.ImportDate = rs.getFieldString( i++);
            item.Monitor = rs.getFieldString( i++);
            item.IsDayTack = rs.getFieldString( i++);

            ret.add(item);
            rs.moveNext();
        }

        return ret;
    }

    // 按货架取得未日结的盘点明细
    public List<DayStockTack> DayStockTackByHjCode(String StoreCode, String TackDate, String HJCode, String Level) throws Exception {

        // Lists active (Status '1') count rows of one shelf that are not yet day-closed (IsDayTack
        // '0'), taking name and department from the '000000' ItemInfo set; the left join keeps
        // rows whose item is missing there.
        StringBuilder builder = new StringBuilder();

        builder.append("SELECT pd.SeqNo, ");
        builder.append("       pd.BarCode, ");
        builder.append("       ii.ItemCode, ");
        builder.append("       ii.LocName, ");
        builder.append("       ii.DeptCode, ");
        builder.append("       pd.TackQty, ");
        builder.append("       pd.Floor ");
        builder.append("FROM   temp_pandian_rf pd ");
        builder.append("       LEFT JOIN ItemInfo ii ");
        builder.append("              ON ii.CustomCode = '000000' ");
        builder.append("                 AND ii.ItemCode = pd.ItemCode ");
        builder.append("WHERE  pd.StoreCode = '%s' ");
        builder.append("       AND pd.TackDate = '%s' ");
        builder.append("       AND pd.HJCode = '%s' ");
        builder.append("       AND pd.Status = '1' ");
        builder.append("       AND pd.IsDayTack = '0' ");
        // The level filter is optional. Four arguments are always passed; when the floor clause is
        // left out the format has three placeholders and String.format ignores the extra argument.
        if (StringUtils.isNotBlank(Level)) {
            builder.append("   AND pd.Floor = '%s' ");
        }


        String format = builder.toString();
        String sql = String.format(format, escape(StoreCode), escape(TackDate), escape(HJCode), escape(Level));

        Recordset rs = database.query(sql);

        List<DayStockTack> ret = new ArrayList<DayStockTack>();

        while (!rs.isEOF()) {
            int i = 0;
            DayStockTack item = new DayStockTack();

            item.SeqNo = rs.getFieldString(i++);

            String BarCode = rs.getFieldString(i++);
            // Only the last six characters of the stored barcode are returned; a 13-character code
            // keeps its characters 8 to 13.
            item.BarCode = BarCode.substring(BarCode.length() - 6, BarCode.length());

            item.ItemCode = rs.getFieldString(i++);
            item.ItemName = rs.getFieldString(i++);
            item.DeptCode = rs.getFieldString(i++);
            item.TackQty = rs.getFieldString(i++);
            item.ShelfLevel = rs.getFieldString(i++);
            // Store, date and shelf are copied from the arguments because the query does not
            // select them.
            item.StoreCode = StoreCode;
            item.TackDate = TackDate;
            item.ShelfCode = HJCode;

            ret.add(item);
            rs.moveNext();
        }

        return ret;
    }


    /**
     * Counts rows matching the full key of store, date, item, shelf, level, sequence and day-close
     * flag, returned as text. Floor and SeqNo go in unquoted and must be numeric text.
     */
    public String DayStockTackCount(String StoreCode, String TackDate, String ItemCode, String HJCode, String Floor, String SeqNo,String IsDayTack) throws Exception {
        StringBuilder builder = new StringBuilder();
        builder.append("select count(*) as cnt ");
        builder.append("from temp_pandian_rf ");
        builder.append("where StoreCode='%s' ");
        builder.append("and TackDate='%s' ");
        builder.append("and ItemCode='%s' ");
        builder.append("and HJCode='%s' ");
        builder.append("and Floor=%s ");
        builder.append("and SeqNo=%s ");
        builder.append("and IsDayTack='%s' ");

        String format = builder.toString();
        String sql = String.format(format, escape(StoreCode), escape(TackDate), escape(ItemCode), escape(HJCode), Floor, SeqNo,escape(IsDayTack));
        Recordset rs = database.query(sql);

        String ret = "0";
        if (!rs.isEOF()) {
            ret = rs.getFieldString(0);
        }

        return ret;
    }

    /**
     * Inserts one count row with TackTime set by the server's getdate(). TackDate and ImportDate
     * use the '#' sentinel for NULL; ShelfLevel, SeqNo and TackQty go in unquoted.
     */
    public void DayStockTackSave(DayStockTack item) throws Exception {
        StringBuilder builder = new StringBuilder();
        builder.append("insert into temp_pandian_rf(");
        builder.append("TackDate");  //1
        builder.append(",StoreCode");  //2
        builder.append(",HJCode");  //3
        builder.append(",Floor");  //4
        builder.append(",SeqNo");    //5
        builder.append(",DeptCode");   //6
        builder.append(",ItemCode");    //7
        builder.append(",BarCode");    //8
        builder.append(",TackQty");        //9
        builder.append(",TackTime");        //10
        builder.append(",UserCode");        //11
        builder.append(",Status");        //12
        builder.append(",Monitor");        //13
        builder.append(",IsDayTack");        //14
        builder.append(",ImportDate)");    //15
        builder.append("values(");
        builder.append("case when '%s'='#' then null else '%s' end");    //1
        builder.append(",'%s'");                //2
        builder.append(",'%s'");              //3
        builder.append(",%s");    //4
        builder.append(",%s");           //5
        builder.append(",'%s'");        //6
        builder.append(",'%s'");              //7
        builder.append(",'%s'");              //8
        builder.append(",%s");              //9
        builder.append(",getdate()");             //10
        builder.append(",'%s'");              //11
        builder.append(",'%s'");               //12
        builder.append(",'%s'");
        builder.append(",'%s'");
        builder.append(",case when '%s'='#' then null else '%s' end)");

        String format = builder.toString();
        String sql = String.format(format,
                escape(item.TackDate), escape(item.TackDate),
                escape(item.StoreCode),
                escape(item.ShelfCode),
                item.ShelfLevel,
                item.SeqNo,
                escape(item.DeptCode),
                escape(item.ItemCode),
                escape(item.BarCode),
                item.TackQty,
                escape(item.Executor),
                escape(item.Status),
                escape(item.Monitor),
                escape(item.IsDayTack),
                escape(item.ImportDate), escape(item.ImportDate)
                );

        database.execute(sql);


    }

    /**
     * Updates quantity, user, monitor and status of the row with the same key DayStockTackCount
     * checks and stamps TackTime with getdate(); with no matching row nothing changes.
     */
    public void DayStockTackUpdate(DayStockTack item) throws Exception {
        StringBuilder builder = new StringBuilder();
        builder.append("update temp_pandian_rf ");
        builder.append("set TackQty=%s");    //1
        builder.append(",TackTime=getdate()");                //2
        builder.append(",UserCode='%s'");              //3
        builder.append(",Monitor='%s' ");    //4
        builder.append(",Status='%s' ");           //5
        builder.append("where StoreCode='%s' ");        //6
        builder.append("and TackDate='%s' ");              //7
        builder.append("and ItemCode='%s' ");              //8
        builder.append("and HJCode='%s' ");              //9
        builder.append("and Floor=%s ");              //10
        builder.append("and SeqNo=%s ");              //11
        builder.append("and IsDayTack='%s' ");              //12

        String format = builder.toString();
        String sql = String.format(format, item.TackQty,
                escape(item.Executor),
                escape(item.Monitor),
                escape(item.Status),
                escape(item.StoreCode),
                escape(item.TackDate),
                escape(item.ItemCode),
                escape(item.ShelfCode),
                item.ShelfLevel,
                item.SeqNo,
                escape(item.IsDayTack));

        database.execute(sql);
    }

    /**
     * Deletes every active row of one item on one shelf level for the date, whatever its sequence
     * number.
     */
    public void DayStockTackDelete(String ShelfCode,String ShelfLevel,String StoreCode,String TackDate,String ItemCode) throws Exception{
        StringBuilder builder = new StringBuilder();

        builder.append("delete temp_pandian_rf ");
        builder.append("where StoreCode='%s' ");
        builder.append("and\tTackDate='%s' ");
        builder.append("and\tItemCode='%s' ");
        builder.append("and HJCode='%s' ");
        builder.append("and Floor=%s ");
        builder.append("and Status='1'");

        String format = builder.toString();
        String sql = String.format(format, escape(StoreCode),escape(TackDate),escape(ItemCode),escape(ShelfCode),ShelfLevel);
        database.execute(sql);

    }

    //取得货架层的最大SeqNo
    public String DayStockTackGetMaxSeq(String StoreCode, String UserCode,String TackDate,String ShelfCode,String ShelfLevel) throws Exception {
        // Highest SeqNo on one shelf level for the date. max() over no rows still returns one row
        // holding NULL, so the empty check returns "0"; convert to char(10) produces fixed-width
        // text padded with spaces.
        StringBuilder builder = new StringBuilder();
        builder.append("select convert(char(10),max(SeqNo)) from temp_pandian_rf where TackDate='%s' and StoreCode='%s' and HJCode='%s' and Floor=%s ");

        String format = builder.toString();
        String sql = String.format(format, escape(TackDate), escape(StoreCode),escape(ShelfCode),ShelfLevel);
        Recordset rs = database.query(sql);
        if (rs.isEOF() == false) {
          String tmp = rs.getFieldString(0);
          if(tmp == null|| tmp.isEmpty()){
          }else{
            return tmp;
          }
  	}
         return "0";
    }


    //获取当前盘点日清日结时间
    public String DayStockTackGetTackDate() throws Exception {
        // Reads the current count date from Registry System/TackDate, returning the empty string
        // when it is missing or blank. The text has no format specifiers, so String.format returns
        // it unchanged.
        StringBuilder builder = new StringBuilder();
        builder.append("select RegValue from Registry where RegKey='System' and ValueName='TackDate' ");

        String format = builder.toString();
        String sql = String.format(format );
        Recordset rs = database.query(sql);
        if (rs.isEOF() == false) {
          String tmp = rs.getFieldString(0);
          if(tmp == null|| tmp.isEmpty()){
          }else{
            return tmp;
          }
    }
    return "";
    }


    //获取当前日清日结状态
    public String DayStockTackGetIsDayTackStatus(String StoreCode,String TackDate,String ShelfCode) throws Exception {
        // Highest Status among the shelf's rows not yet day-closed, compared as text; "0" when
        // there are none, since max over no rows yields NULL.
        StringBuilder builder = new StringBuilder();
        builder.append("select max(Status) ");
        builder.append("from temp_pandian_rf ");
        builder.append("where StoreCode='%s' and ");
        builder.append("TackDate='%s' and ");
        builder.append("HJCode='%s' and ");
        builder.append("IsDayTack = '0' ");


        String format = builder.toString();
        String sql = String.format(format, escape(StoreCode), escape(TackDate), escape(ShelfCode));
        Recordset rs = database.query(sql);
        if (rs.isEOF() == false) {
          String tmp = rs.getFieldString(0);
          if(tmp == null|| tmp.isEmpty()){
          }else{
            return tmp;
          }
    }
    return "0";
    }

    public String RcvComGetMaxSeqNo( String RcvComID ) throws Exception {

        // IsNull maps a line with no executions to 0, so the query returns a value even for a new
        // line; the "0" fallback covers a missing row or empty text. RcvComID goes in unquoted.
        StringBuilder builder = new StringBuilder();
        builder.append("select IsNull(max(SeqNo),0) from RcvExe where RcvComID = %s ");

        String format = builder.toString();
        String sql = String.format(format, RcvComID);
        Recordset rs = database.query(sql);
        if (rs.isEOF() == false) {
          String tmp = rs.getFieldString(0);
          if(tmp == null|| tmp.isEmpty()){
          }else{
            return tmp;
          }
  	}
         return "0";
    }



    //通过派车单号获取存储comtainer code
    public List<String> ContainerByTransNo(String StoreCode, String TransNo) throws Exception {

        // Distinct container numbers on the distributions of one transport number whose goods
        // receipt header is not in Status '4', with null containers skipped.
        StringBuilder builder = new StringBuilder();
        builder.append("SELECT DISTINCT a.ContainerNo AS ContainerNo ");
        builder.append("FROM DistH a, GrnH b ");
        builder.append("WHERE a.DistNo=b.DeliverNo ");
        builder.append("AND a.TransNo='%s' ");
        builder.append("AND b.Status<>'4' ");
        builder.append("AND a.ContainerNo IS NOT NULL ");

        String sql = String.format(builder.toString(), escape(TransNo));

        Recordset rs = database.query(sql);

        List<String> ret = new ArrayList<String>();

        while (!rs.isEOF()) {

            ret.add(rs.getFieldString(0));
            rs.moveNext();
        }
        return ret;

    }



    //未日结查询
    public List<Map<String, String>> DayStockTackStatus1Query(String StoreCode, String TackDate, String HjCode) throws Exception {

        // Built by concatenation rather than String.format, so the trailing % in w3 reaches SQL as
        // a wildcard: HjCode "A1" matches every shelf code starting with A1.
        String w1 = "StoreCode = '" + escape(StoreCode) + "' AND ";
        String w2 = "TackDate = '" + escape(TackDate) + "' AND ";
        String w3 = "HJCode like '" + escape(HjCode) + "%'  ";

        // Distinct user, monitor and shelf triples for active rows not yet day-closed; each
        // becomes a map with the lower-case keys usercode, monitor and hjcode.
        String sel = "SELECT DISTINCT UserCode, Monitor, HJCode FROM temp_pandian_rf ";
        String whr = "WHERE IsDayTack = '0' AND Status = '1' AND ";

        Recordset rs = database.query(sel + whr + w1 + w2 + w3);

        List<Map<String, String>> ret = new ArrayList<>();

        while (!rs.isEOF()) {

            Map<String, String> map = new HashMap<>();
            String UserCode = rs.getFieldString(0);
            String Monitor = rs.getFieldString(1);
            String HJCode = rs.getFieldString(2);

            map.put("usercode", UserCode);
            map.put("monitor", Monitor);
            map.put("hjcode", HJCode);

            ret.add(map);
            rs.moveNext();
        }

        return ret;

    }



    public void RFSCanItemSave(RFSCanItem item) throws Exception {

        // Records one scanned item. PrintFlag is always written as '0', while SalePrice and Qty go
        // in unquoted and must be numeric text.
        StringBuilder builder = new StringBuilder();
        builder.append("insert into RF_SCanItem(");
        builder.append("StoreCode"); // 1
        builder.append(",SCanFlag"); // 2
        builder.append(",SCanPerson"); // 3
        builder.append(",SCanDate"); // 4
        builder.append(",HJCode"); // 5
        builder.append(",Floor"); // 6
        builder.append(",BarCode"); // 7
        builder.append(",DeptCode"); // 8
        builder.append(",ItemCode"); // 9
        builder.append(",PriceFlag"); // 10
        builder.append(",SalePrice"); // 11
        builder.append(",Qty"); // 12
        builder.append(",LabelFlag"); // 13
        builder.append(",PrintFlag )"); // 14

        builder.append("values(");
        builder.append(" '%s'"); // 1
        builder.append(",'%s'"); // 2
        builder.append(",'%s'"); // 3
        builder.append(",'%s'"); // 4
        builder.append(",'%s'"); // 5
        builder.append(",'%s'"); // 6
        builder.append(",'%s'"); // 7
        builder.append(",'%s'"); // 8
        builder.append(",'%s'"); // 9
        builder.append(",'%s'"); // 10
        builder.append(",%s"); // 11
        builder.append(",%s"); // 12
        builder.append(",'%s'"); // 13
        builder.append(",'0' )"); // 14

        String format = builder.toString();
        String sql = String.format(format,
                escape(item.StoreCode),
                escape(item.SCanFlag),
                escape(item.SCanPerson),
                escape(item.SCanDate),
                escape(item.HJCode),
                escape(item.Floor),
                escape(item.BarCode),
                escape(item.DeptCode),
                escape(item.ItemCode),
                escape(item.PriceFlag),
                item.SalePrice,
                item.Qty,
                escape(item.LabelFlag) );

        database.execute(sql);

    }

    public List<Map<String, String>> RFSCanItemQuery(String StoreCode, String ScanDate, String ScanPerson) throws Exception {

        // 查询条件
        String w1 = "AND StoreCode = '" + escape(StoreCode) + "' ";
        // Scans are selected for one store, one scan date and one person; each filter piece begins
        // with AND so the pieces can follow the fixed where clause.
        String w2 = "AND SCanDate = '" + escape(ScanDate) + "' ";
        String w3 = "AND SCanPerson = '" + escape(ScanPerson) + "' ";


        // 列名须带表别名 a. / b.
        String sel = "SELECT a.StoreCode, " +
                     "       a.SCanFlag, " +
                     "       a.SCanPerson, " +
                     "       a.SCanDate, " +
                     "       a.HJCode, " +
                     "       a.Floor, " +
                     "       a.BarCode, " +
                     "       a.DeptCode, " +
                     "       a.ItemCode, " +
                     "       a.PriceFlag, " +
                     "       a.SalePrice, " +
                     "       a.Qty, " +
                     "       a.LabelFlag, " +
                     "       a.PrintFlag, " +
                     "       CONVERT(VARCHAR(10), a.PrintDate, 102) AS PrintDate, " +
                     "       b.LocName as ItemName " +
                     "FROM   RF_SCanItem a, ItemInfo b ";

        // 1 = 1 lets every filter piece begin with AND. The inner join with ItemInfo drops scans
        // whose item is missing there; each row becomes a map with lower-case keys in select order
        // and PrintDate as yyyy.mm.dd text.
        String whr = "WHERE 1 = 1 AND a.ItemCode = b.ItemCode ";
        Recordset rs = database.query( sel + whr + w1 + w2 + w3 );
        
        List<Map<String, String>> ret = new ArrayList<>();
        while (!rs.isEOF()) {

            Map<String, String> map = new HashMap<>();
            map.put("storecode", rs.getFieldString(0));
            map.put("scanflag", rs.getFieldString(1));
            map.put("scanperson", rs.getFieldString(2));
            map.put("scandate", rs.getFieldString(3));
            map.put("hjcode", rs.getFieldString(4));
            map.put("floor", rs.getFieldString(5));
            map.put("barcode", rs.getFieldString(6));
            map.put("deptcode", rs.getFieldString(7));
            map.put("itemcode", rs.getFieldString(8));
            map.put("priceflag", rs.getFieldString(9));
            map.put("saleprice", rs.getFieldString(10));
            map.put("qty", rs.getFieldString(11));
            map.put("labelflag", rs.getFieldString(12));
            map.put("printflag", rs.getFieldString(13));
            map.put("printdate", rs.getFieldString(14));
            map.put("itemname", rs.getFieldString(15));

            ret.add(map);
            rs.moveNext();
        }

        return ret;

    }



    // 新增 RF_Pml 记录，或将其标记为下架
    public void RFPmlSave(RFPml item, Boolean isUpdate, String userCode, String opDate) throws Exception {

    	// isUpdate true marks the matching shelf slot as taken down (Flag 'Down', with person and
    	// date); false inserts a new row. The update matches on store, shelf, floor, sequence and
    	// barcode.
    	StringBuilder builder = new StringBuilder();

    	if (isUpdate) {
        	builder.append("Update RF_Pml ");
	        builder.append("Set DownPerson = '%s', ");
	        builder.append("    DownDate   = '%s', ");
	        builder.append("    Flag   = 'Down' ");

	        builder.append("Where StoreCode = '%s' ");
	        builder.append("  And HJCode = '%s' ");
	        builder.append("  And Floor = '%s' ");
	        builder.append("  And SeqNo = %s ");
	        builder.append("  And BarCode = '%s' ");


	        String format = builder.toString();
	        String sql = String.format(format,
	                escape(userCode),
	                escape(opDate),
	                escape(item.StoreCode),
	                escape(item.HJCode),
	                escape(item.Floor),
	                item.SeqNo,
	                escape(item.BarCode));
	        database.execute(sql);

        } else {

            builder.append("INSERT INTO RF_Pml ");
            builder.append(" (StoreCode, ");
            builder.append("  HJCode, ");
            builder.append("  Floor, ");
            builder.append("  SeqNo, ");
            builder.append("  BarCode, ");
            builder.append("  DeptCode, ");
            builder.append("  ItemCode, ");
            builder.append("  Pml, ");
            builder.append("  MaxShowQty, ");
            builder.append("  SafeStockQty, ");
            builder.append("  ShowFlag, ");
            builder.append("  InTime, ");
            builder.append("  Flag, ");
            builder.append("  AvgSaleQty, ");
            builder.append("  CanSaleDays, ");
            builder.append("  LastGrnDate, ");
            builder.append("  StockQty, ");
            builder.append("  OnPerson, ");
            builder.append("  OnDate, ");
            builder.append("  PmlNo ) ");

            builder.append("values(");
            builder.append(" '%s'");
            builder.append(", '%s'");
            builder.append(", '%s'");
            // Unquoted slots (SeqNo, Pml, MaxShowQty, SafeStockQty, AvgSaleQty, CanSaleDays,
            // StockQty, PmlNo) need numeric text or null.
            builder.append(", %s");
            builder.append(", '%s'");
            builder.append(", '%s'");
            builder.append(", '%s'");
            builder.append(", %s");
            builder.append(", %s");
            builder.append(", %s");
            builder.append(", '%s'");
            builder.append(", '%s'");
            builder.append(", '%s'");
            builder.append(", %s");
            builder.append(", %s");
            builder.append(", '%s'");
            builder.append(", %s");
            builder.append(", '%s'");
            builder.append(", '%s'");
            builder.append(", %s ) ");

            // The display value "∞" for days of sale becomes Java null, which String.format writes
            // as the bare word null into an unquoted slot, storing SQL NULL. CanSaleDays must not
            // be null on entry, since equals is called on it.
            String CanSaleDays = item.CanSaleDays;
            if (CanSaleDays.equals("∞")) {
                CanSaleDays = null;
            }

            String format = builder.toString();
            String sql = String.format(format,
                escape(item.StoreCode),
                escape(item.HJCode),
                escape(item.Floor),
                item.SeqNo,
                escape(item.BarCode),
                escape(item.DeptCode),
                escape(item.ItemCode),
                item.Pml,
                item.MaxShowQty,
                item.SafeStockQty,
                escape(item.ShowFlag),
                escape(item.InTime),
                escape(item.Flag),
                item.AvgSaleQty,
                CanSaleDays,
                escape(item.LastGrnDate),
                item.StockQty,
                escape(item.OnPerson),
                escape(item.OnDate),
                item.PmlNo);
            database.execute(sql);
        }

    }

    //根据barcode更新pml,MaxShowQty,SafeStockQty
    public void RFPmlUpdate(RFPml item, String userCode, String opDate) throws Exception {

        // Changes PmlNo, Pml, MaxShowQty and SafeStockQty of one shelf slot and records who
        // changed it and when; Flag is left as it is, so taken-down slots can be edited too.
        StringBuilder builder = new StringBuilder();

        builder.append("Update RF_Pml ");
        builder.append("Set LastUpdatePerson = '%s', ");
        builder.append("    LastUpdateDate   = '%s', ");
        builder.append("    PmlNo = %s, ");
        builder.append("    Pml   = %s, ");
        builder.append("    MaxShowQty  = %s, ");
        builder.append("    SafeStockQty = %s ");

        builder.append("Where StoreCode = '%s' ");
        builder.append("  And HJCode = '%s' ");
        builder.append("  And Floor = '%s' ");
        builder.append("  And SeqNo = %s ");
        builder.append("  And BarCode = '%s' ");


        String format = builder.toString();
        String sql = String.format(format,
           escape(userCode),
           escape(opDate),
           item.PmlNo,
           item.Pml,
           item.MaxShowQty,
           item.SafeStockQty,

           escape(item.StoreCode),
           escape(item.HJCode),
           escape(item.Floor),
           item.SeqNo,
           escape(item.BarCode));
        database.execute(sql);

    }

    //取得货架层 RF_Pml 的最大SeqNo
    public String RFPmlGetMaxSeq(String StoreCode, String ShelfCode, String ShelfLevel) throws Exception {
        // Same pattern as DayStockTackGetMaxSeq but over RF_Pml, with Floor compared as quoted
        // text and no date filter; returns "0" when the level has no rows.
        StringBuilder builder = new StringBuilder();
        builder.append("select convert(char(10),max(SeqNo)) from RF_Pml where StoreCode='%s' and HJCode='%s' and Floor='%s' ");

        String format = builder.toString();
        String sql = String.format(format, escape(StoreCode), escape(ShelfCode), escape(ShelfLevel));
        Recordset rs = database.query(sql);
        if (rs.isEOF() == false) {
          String tmp = rs.getFieldString(0);
          if(tmp == null|| tmp.isEmpty()){
          }else{
            return tmp;
          }
  		}
         return "0";
    }

    //按货架、层、条码取得 RF_Pml 信息（多行时取最后一行）
    public RFPml RFPmlQuery(String StoreCode,
                            String ShelfCode,
                            String ShelfLevel,
                            String BarCode) throws Exception {

        // 查询条件
        String w1 = "AND a.StoreCode = '" + escape(StoreCode) + "' ";
        // Four exact filters narrow the slots to one store, shelf, floor and barcode.
        String w2 = "AND a.HJCode = '" + escape(ShelfCode)   + "' ";
        String w3 = "AND a.Floor = '" + escape(ShelfLevel) + "' ";
        String w4 = "AND a.BarCode= '" + escape(BarCode) + "' ";


        String sel = "SELECT a.StoreCode,        a.HJCode,        a.Floor,        a.SeqNo,        a.BarCode,        a.DeptCode,        a.ItemCode,        a.Pml,        a.MaxShowQty,        a.SafeStockQty,        a.ShowFlag,        CONVERT(VARCHAR(10), a.InTime, 102) as InTime,        a.Flag,        a.AvgSaleQty,        a.CanSaleDays,        CONVERT(VARCHAR(10), a.LastGrnDate, 102) as LastGrnDate,        a.StockQty,        a.OnPerson,        CONVERT(VARCHAR(10), a.OnDate, 102) as OnDate,        a.DownPerson,        CONVERT(VARCHAR(10), a.DownDate, 102) as DownDate,        a.LastUpdatePerson,        CONVERT(VARCHAR(10), a.LastUpdateDate, 102) as LastUpdateDate,        a.PmlNo,        b.LocName as ItemName FROM   RF_Pml a, ItemInfo b ";

        String whr = "WHERE 1 = 1 AND a.ItemCode = b.ItemCode ";
        // Rows come back by ascending SeqNo and the loop overwrites item on each one, so the
        // result is the row with the highest SeqNo, or null when none match. Example: SeqNo 1 and
        // 3 for the same barcode return the SeqNo 3 row.
        Recordset rs = database.query( sel + whr + w1 + w2 + w3 + w4 + "Order by a.SeqNo ");

        RFPml item = null;
        while (!rs.isEOF()) {
            int i = 0;
            item = new RFPml();
            item.StoreCode = rs.getFieldString(i++);
            item.HJCode = rs.getFieldString(i++);
            item.Floor = rs.getFieldString(i++);
            item.SeqNo = rs.getFieldString(i++);
            item.BarCode = rs.getFieldString(i++);
            item.DeptCode = rs.getFieldString(i++);
            item.ItemCode = rs.getFieldString(i++);
            item.Pml = rs.getFieldString(i++);
            item.MaxShowQty = rs.getFieldString(i++);
            item.SafeStockQty = rs.getFieldString(i++);
            item.ShowFlag = rs.getFieldString(i++);
            item.InTime = rs.getFieldString(i++);
            item.Flag = rs.getFieldString(i++);
            item.AvgSaleQty = rs.getFieldString(i++);
            item.CanSaleDays = rs.getFieldString(i++);
            item.LastGrnDate = rs.getFieldString(i++);
            item.StockQty = rs.getFieldString(i++);
            item.OnPerson = rs.getFieldString(i++);
            item.OnDate = rs.getFieldString(i++);
            item.DownPerson = rs.getFieldString(i++);
            item.DownDate = rs.getFieldString(i++);
            item.LastUpdatePerson = rs.getFieldString(i++);
            item.LastUpdateDate = rs.getFieldString(i++);
            item.PmlNo = rs.getFieldString(i++);
            item.ItemName = rs.getFieldString(i++);
            rs.moveNext();
        }

        return item;
    }

    //按货架取得在架的 RF_Pml 信息
    public List<RFPml> RFPmlQueryByHjCode(String StoreCode,
                                          String ShelfCode,
                                          String ShelfLevel) throws Exception {

        // Only slots with Flag 'On' are listed, ordered by SeqNo; a blank ShelfLevel lists the
        // whole shelf. Values are concatenated rather than formatted, so no % handling applies.
        StringBuilder builder = new StringBuilder();
        builder.append("SELECT a.StoreCode, ");
        builder.append("       a.HJCode, ");
        builder.append("       a.Floor, ");
        builder.append("       a.SeqNo, ");
        builder.append("       a.BarCode, ");
        builder.append("       a.DeptCode, ");
        builder.append("       a.ItemCode, ");
        builder.append("       a.Pml, ");
        builder.append("       a.MaxShowQty, ");
        builder.append("       a.SafeStockQty, ");
        builder.append("       a.ShowFlag, ");
        builder.append("       CONVERT(VARCHAR(10), a.InTime, 102) as InTime, ");
        builder.append("       a.Flag, ");
        builder.append("       a.AvgSaleQty, ");
        builder.append("       a.CanSaleDays, ");
        builder.append("       CONVERT(VARCHAR(10), a.LastGrnDate, 102) as LastGrnDate, ");
        builder.append("       a.StockQty, ");
        builder.append("       a.OnPerson, ");
        builder.append("       CONVERT(VARCHAR(10), a.OnDate, 102) as OnDate, ");
        builder.append("       a.DownPerson, ");
        builder.append("       CONVERT(VARCHAR(10), a.DownDate, 102) as DownDate, ");
        builder.append("       a.LastUpdatePerson, ");
        builder.append("       CONVERT(VARCHAR(10), a.LastUpdateDate, 102) as LastUpdateDate, ");
        builder.append("       a.PmlNo, ");
        builder.append("       b.LocName as ItemName ");
        builder.append("FROM   RF_Pml a, ItemInfo b ");
        builder.append("WHERE 1 = 1 ");
        builder.append("AND a.ItemCode = b.ItemCode ");

        builder.append("AND a.StoreCode = '" + escape(StoreCode) + "' ");
        builder.append("AND a.HJCode= '" + escape(ShelfCode) + "' ");
        if (StringUtils.isNotBlank(ShelfLevel)) {
            builder.append("AND a.Floor= '" + escape(ShelfLevel) + "' ");
        }
        builder.append("AND a.Flag= 'On' ");
        builder.append("Order By a.SeqNo ");

        String sql = builder.toString();
        Recordset rs = database.query(sql);

        List<RFPml> ret = new ArrayList<>();

        while (!rs.isEOF()) {
            int i = 0;
            RFPml item = new RFPml();

            item.StoreCode = rs.getFieldString(i++);
            item.HJCode = rs.getFieldString(i++);
            item.Floor = rs.getFieldString(i++);
            item.SeqNo = rs.getFieldString(i++);
            item.BarCode = rs.getFieldString(i++);
            item.DeptCode = rs.getFieldString(i++);
            item.ItemCode = rs.getFieldString(i++);
            item.Pml = rs.getFieldString(i++);
            item.MaxShowQty = rs.getFieldString(i++);
            item.SafeStockQty = rs.getFieldString(i++);
            item.ShowFlag = rs.getFieldString(i++);
            item.InTime = rs.getFieldString(i++);
            item.Flag = rs.getFieldString(i++);
            item.AvgSaleQty = rs.getFieldString(i++);
            item.CanSaleDays = rs.getFieldString(i++);
            item.LastGrnDate = rs.getFieldString(i++);
            item.StockQty = rs.getFieldString(i++);
            item.OnPerson = rs.getFieldString(i++);
            item.OnDate = rs.getFieldString(i++);
            item.DownPerson = rs.getFieldString(i++);
            item.DownDate = rs.getFieldString(i++);
            item.LastUpdatePerson = rs.getFieldString(i++);
            item.LastUpdateDate = rs.getFieldString(i++);
            item.PmlNo = rs.getFieldString(i++);
            item.ItemName = rs.getFieldString(i++);
            ret.add(item);
            rs.moveNext();
        }

        return ret;
    }

    //根据条码取得近30天的pml记录，在架的排在下架的前面
    public List<RFPml> RFPmlQueryByBarCode(String StoreCode,
                                           String QueryDate,
                                           String BarCode) throws Exception {


        // 查询条件
        String w1 = "AND a.StoreCode = '" + escape(StoreCode) + "' ";
        String w2 = "AND a.BarCode= '" + escape(BarCode) + "' ";
        // The window runs from 30 days before QueryDate up to QueryDate by OnDate, both ends
        // included.
        String w3 = "AND a.OnDate >= dateadd(day,-30,'" + escape(QueryDate) + "') AND a.OnDate<='" + escape(QueryDate) + "' ";


        String sel = "SELECT a.StoreCode,        a.HJCode,        a.Floor,        a.SeqNo,        a.BarCode,        a.DeptCode,        a.ItemCode,        a.Pml,        a.MaxShowQty,        a.SafeStockQty,        a.ShowFlag,        CONVERT(VARCHAR(10), a.InTime, 102) as InTime,        a.Flag,        a.AvgSaleQty,        a.CanSaleDays,        CONVERT(VARCHAR(10), a.LastGrnDate, 102) as LastGrnDate,        a.StockQty,        a.OnPerson,        CONVERT(VARCHAR(10), a.OnDate, 102) as OnDate,        a.DownPerson,        CONVERT(VARCHAR(10), a.DownDate, 102) as DownDate,        a.LastUpdatePerson,        CONVERT(VARCHAR(10), a.LastUpdateDate, 102) as LastUpdateDate,        a.PmlNo,        b.LocName as ItemName FROM   RF_Pml a, ItemInfo b ";

        String whr = "WHERE 1 = 1 AND a.ItemCode = b.ItemCode ";
        // Flag DESC already puts 'On' before 'Down'; the two lists below keep that order and drop
        // rows with any other Flag value.
        Recordset rs = database.query( sel + whr + w1 + w2 + w3 + "Order By a.Flag DESC, SeqNo ASC ");

        List<RFPml> ret = new ArrayList<>();
        List<RFPml> OnList = new ArrayList<>();
        List<RFPml> DownList = new ArrayList<>();

        while (!rs.isEOF()) {
            int i = 0;
            RFPml item = new RFPml();
            item.StoreCode = rs.getFieldString(i++);
            item.HJCode = rs.getFieldString(i++);
            item.Floor = rs.getFieldString(i++);
            item.SeqNo = rs.getFieldString(i++);
            item.BarCode = rs.getFieldString(i++);
            item.DeptCode = rs.getFieldString(i++);
            item.ItemCode = rs.getFieldString(i++);
            item.Pml = rs.getFieldString(i++);
            item.MaxShowQty = rs.getFieldString(i++);
            item.SafeStockQty = rs.getFieldString(i++);
            item.ShowFlag = rs.getFieldString(i++);
            item.InTime = rs.getFieldString(i++);
            item.Flag = rs.getFieldString(i++);
            item.AvgSaleQty = rs.getFieldString(i++);
            item.CanSaleDays = rs.getFieldString(i++);
            item.LastGrnDate = rs.getFieldString(i++);
            item.StockQty = rs.getFieldString(i++);
            item.OnPerson = rs.getFieldString(i++);
            item.OnDate = rs.getFieldString(i++);
            item.DownPerson = rs.getFieldString(i++);
            item.DownDate = rs.getFieldString(i++);
            item.LastUpdatePerson = rs.getFieldString(i++);
            item.LastUpdateDate = rs.getFieldString(i++);
            item.PmlNo = rs.getFieldString(i++);
            item.ItemName = rs.getFieldString(i++);

            if (item.Flag.equals("On")) {
                OnList.add(item);
            }
            if (item.Flag.equals("Down")) {
                DownList.add(item);
            }

            rs.moveNext();
        }

        for (RFPml OnItem : OnList) {
            ret.add(OnItem);
        }

        for (RFPml DownItem : DownList) {
            ret.add(DownItem);
        }

        return ret;
    }

    // 取得商品信息，通过barcode取得最新的供价信息
    public ItemInfo GetItemAllInfo(String CustomCode, String StoreCode, String BarCode) throws Exception{

        // mBarCode holds the value actually queried; it differs from BarCode only for
        // six-character input.
        String mBarCode = BarCode;

        StringBuilder builder = new StringBuilder();

        builder.append("SELECT bi.BarCode, ");
        builder.append("       bi.ItemCode, ");
        builder.append("       bi.UnitCode, ");
        builder.append("       ii.SuppType, ");
        builder.append("       ii.LocName, ");
        builder.append("       ii.DeptCode, ");
        builder.append("       v.PackSize, ");
        builder.append("       v.OddFlag, ");
        builder.append("       v.SPFlag, ");
        builder.append("       v.RPrice, ");
        builder.append("       isnull(v.MinMpoQty,0) AS MinMpoQty, ");
        builder.append("       isnull(e.StockQty,0) AS StockQty, ");
        builder.append("       isnull(e.OnWayQty,0) AS OnWayQty, ");
        builder.append("       e.LastPrice, ");
        builder.append("       e.LastGrnDate ");
        builder.append("FROM   BarInfo bi, ");
        builder.append("       ItemExtend e, ");
        builder.append("       ItemInfo ii ");
        // ItemStore is left-joined, so pack size, flags and price are null when the store has no
        // entry, while ItemExtend is inner-joined and needs a row for this store with SubCode
        // '001'.
        builder.append("       LEFT JOIN ItemStore v ");
        builder.append("              ON ( v.CustomCode = ii.CustomCode ");
        builder.append("                   AND v.DeptCode = ii.DeptCode ");
        builder.append("                   AND v.ItemCode = ii.ItemCode ");
        builder.append("                   AND v.StoreCode = '%s' ) ");
        builder.append("WHERE  bi.CustomCode = '%s' ");

        // 6位码补全为 "2" + 6位码 + "000000" 后按条码查询；
        // 其余7位及以下按ItemCode查询，更长的按条码查询。
        if(BarCode.length() <= 7){
          // Examples: "123456" becomes "2123456000000" and is matched on bi.BarCode; "12345" or
          // "1234567" is matched on ii.ItemCode; a value of eight or more characters is matched on
          // bi.BarCode as given.
          if(BarCode.length() == 6) {

            mBarCode = "2" + BarCode + "000000";
            builder.append("   AND bi.BarCode = '%s' ");

          }else{

            builder.append("   AND ii.ItemCode = '%s' ");

          }
        }else{

          builder.append("   AND bi.BarCode = '%s' ");

        }

        builder.append("       AND e.StoreCode = '%s' ");
        builder.append("       AND e.CustomCode = ii.CustomCode ");
        builder.append("       AND e.DeptCode = ii.DeptCode ");
        builder.append("       AND e.ItemCode = ii.ItemCode ");
        builder.append("       AND e.SubCode = '001' ");

        builder.append("       AND ii.CustomCode = bi.CustomCode ");
        builder.append("       AND ii.ItemCode = bi.ItemCode ");

        // Placeholders run ItemStore store, BarInfo CustomCode, the code chosen above, ItemExtend
        // store, so StoreCode is passed twice.
        String sql_fmt = String.format(builder.toString(), escape(StoreCode), escape(CustomCode), escape(mBarCode), escape(StoreCode));
        Recordset rs = database.query(sql_fmt);

        ItemInfo item = null;
        if (rs.isEOF()) {

        } else {
            int i = 0;
            item = new ItemInfo();
            item.BarCode = rs.getFieldString(i++);
            item.ItemCode = rs.getFieldString(i++);
            item.UnitCode = rs.getFieldString(i++);
            item.SuppType = rs.getFieldString(i++);
            item.ItemName = rs.getFieldString(i++);
            item.DeptCode = rs.getFieldString(i++);
            item.PackSize = rs.getFieldString(i++);
            item.OddFlag = rs.getFieldString(i++);
            item.SPFlag = rs.getFieldString(i++);

            //商品售价信息
            item.OldSalePrice = rs.getFieldString(i++);
            item.MinMpoQty = rs.getFieldString(i++);
            item.StockQty = rs.getFieldString(i++);
            item.OnWayQty = rs.getFieldString(i++);
            item.LastPrice = rs.getFieldString(i++);
            item.LastGrnDate = rs.getFieldString(i++);

            // The three supply type codes are replaced by display names; any other code passes
            // through unchanged.
            if(item.SuppType.equals("DC")){
              item.SuppType = "配送";
            }

            if(item.SuppType.equals("DS")){
              item.SuppType = "直送";
            }

            if(item.SuppType.equals("CS")){
              item.SuppType = "中送";
            }

            if(StringUtils.isNotBlank(item.LastPrice)){
              // LastPrice is reformatted to two decimals, so "12.5" becomes "12.50";
              // Double.valueOf throws on non-numeric text.
              item.LastPrice = String.format("%.2f",Double.valueOf(item.LastPrice));
            }

            if(StringUtils.isNotBlank(item.LastGrnDate)){
               // Only the first ten characters of LastGrnDate are kept.
               item.LastGrnDate = item.LastGrnDate.substring(0, 10);
            }

        }
        return item;
    }


    // 取得折扣码（289/286开头）商品信息及最低折扣
    public ItemInfo GetItemZkmInfo(String CustomCode, String StoreCode, String BarCode, String UserCode) throws Exception{

        // Filters limit the result to one customer and barcode and to the departments listed for
        // the user in PersDept.
        String w1 = "       AND BarInfo.CustomCode = '" + escape(CustomCode) + "' ";
        String w2 = "       AND BarInfo.BarCode = '" + escape(BarCode) + "' ";
        String w3 = "       AND ItemInfo.DeptCode IN (SELECT DeptCode FROM PersDept WHERE PersCode = '" + escape(UserCode) + "') ";

        // MinRebate is VarCoeff times 100, with a null or zero coefficient read as 1: VarCoeff
        // 0.85 gives 85, null or 0 gives 100. Vendors with Asset C, W or Z are excluded; the
        // string is concatenated, so the like patterns keep their % as written.
        String sql_fmt = "SELECT BarInfo.DeptCode        AS 'DeptCode', " +
                         "       BarInfo.ItemCode        AS 'ItemCode', " +
                         "       BarInfo.BarCode         AS 'BarCode', " +
                         "       SubItemInfo.LocName     AS 'SubName', " +
                         "       CASE " +
                         "         WHEN Isnull(StructureInfo.VarCoeff, 1) = 0 THEN 1 " +
                         "         ELSE Isnull(StructureInfo.VarCoeff, 1) " +
                         "       END * 100               AS MinRebate " +
                         "FROM   ItemInfo, " +
                         "       BarInfo, " +
                         "       SubItemInfo, " +
                         "       StructureInfo, " +
                         "       VendorInfo " +
                         "WHERE  BarInfo.CustomCode = ItemInfo.CustomCode " +
                         "       AND BarInfo.DeptCode = ItemInfo.DeptCode " +
                         "       AND BarInfo.ItemCode = ItemInfo.ItemCode " +
                         "       AND BarInfo.CustomCode = SubItemInfo.CustomCode " +
                         "       AND BarInfo.DeptCode = SubItemInfo.DeptCode " +
                         "       AND BarInfo.ItemCode = SubItemInfo.ItemCode " +
                         "       AND BarInfo.SubCode = SubItemInfo.SubCode " +
                         "       AND StructureInfo.CustomCode = ItemInfo.CustomCode " +
                         "       AND StructureInfo.DeptCode = ItemInfo.DeptCode " +
                         "       AND StructureInfo.StruCode = ItemInfo.FamilyCode " +
                         "       AND VendorInfo.CustomCode = ItemInfo.CustomCode " +
                         "       AND VendorInfo.VendCode = ItemInfo.VendCode " +
                         "       AND VendorInfo.Asset not IN ('C','W','Z') " +
                         "       AND (BarInfo.BarCode like '289%' or BarInfo.BarCode like '286%') ";

        String sql = sql_fmt + w1 + w2 + w3;

        Recordset rs = database.query(sql);

        // Only the first row is used; null when the barcode is not found under these filters.
        ItemInfo item = null;
        if (rs.isEOF()) {

        } else {
            int i = 0;
            item = new ItemInfo();

            item.DeptCode = rs.getFieldString(i++);
            item.ItemCode = rs.getFieldString(i++);
            item.BarCode = rs.getFieldString(i++);
            item.ItemName = rs.getFieldString(i++);
            item.MinRebate = rs.getFieldString(i++);

        }
        return item;

    }

    public List<RFPml> RFPmlGroupQuery(String StoreCode, String BarCode) throws Exception {
        // Distinct shelf, floor, limit and on-date combinations of 'On' slots for a barcode,
        // sorted by shelf, floor, Pml and OnDate; OnDate is returned unconverted, unlike the other
        // RF_Pml readers.
        String sql_group =  "SELECT HJCode,        Floor,        Pml,        OnDate FROM   RF_Pml ";
        String w1 = "WHERE  StoreCode = '" + escape(StoreCode) + "' ";
        String w2 = "       AND BarCode = '" + escape(BarCode) + "' ";

        String flag = "       AND Flag = 'On' GROUP  BY HJCode,           Floor,           Pml,           OnDate ORDER  BY HJCode asc,           Floor asc,           Pml asc ,           OnDate asc ";

        String sql = sql_group + w1 + w2 + flag;

        Recordset rs = database.query(sql);
        List<RFPml> ret = new ArrayList<>();

        while (!rs.isEOF()) {
            int i = 0;

            RFPml item = new RFPml();

            item.HJCode = rs.getFieldString(i++);
            item.Floor = rs.getFieldString(i++);
            item.Pml = rs.getFieldString(i++);
            item.OnDate = rs.getFieldString(i++);

            ret.add(item);

            rs.moveNext();
        }

        return ret;
    }


    // RF_ZKMPrint
    public RFZKMPrint GetZKMPrint(String StoreCode, String BarCode) throws Exception {
        // Returns the first open (Status '0') label entry for the barcode with bill, discount and
        // quantity, or null.
        StringBuilder builder = new StringBuilder();

        builder.append("SELECT BillNo, Discount, Qty ");
        builder.append("FROM   RF_ZKMPrint ");
        builder.append("WHERE  StoreCode = '%s' ");
        builder.append("   AND BarCode = '%s' ");
        builder.append("   AND Status = '0' ");

        String sql_fmt = String.format(builder.toString(), escape(StoreCode), escape(BarCode));
        Recordset rs = database.query(sql_fmt);

        RFZKMPrint item = null;
        if (rs.isEOF()) {

        } else {
            int i = 0;
            item = new RFZKMPrint();
            item.BillNo = rs.getFieldString(i++);
            item.Discount = rs.getFieldString(i++);
            item.Qty = rs.getFieldString( i++);
        }

        return item;
    }

    public void RFZKMPrintSave(RFZKMPrint item, Boolean isUpdate, String currDate) throws Exception {

        StringBuilder builder0 = new StringBuilder();
        StringBuilder builder1 = new StringBuilder();
        StringBuilder builder2 = new StringBuilder();

        // isUpdate true rewrites an open entry of the given bill, including InputDate and
        // InputUser; false inserts unless an open entry with the same store, bill and barcode
        // already exists, in which case only Discount and Qty change. Discount and Qty go in
        // unquoted.
        if (isUpdate) {

            builder1.append("Update RF_ZKMPrint set Discount=%s, Qty=%s, InputDate='%s', InputUser='%s' ");
            builder1.append("WHERE StoreCode = '%s' ");
            builder1.append(" AND BillNo = '%s' ");
            builder1.append(" AND BarCode = '%s' ");
            builder1.append(" AND Status = '0' ");
            String format1 = builder1.toString();
            String sql1 = String.format(format1, item.Discount,
                                                       item.Qty,
                                                       escape(item.InputDate),
                                                       escape(item.InputUser),
                                                       escape(item.StoreCode),
                                                       escape(item.BillNo),
                                                       escape(item.BarCode));

            database.execute(sql1);

        } else {

            // 先查询BillNo是否在RF_ZKMPrint，如果有，则更新，否则新增
            builder0.append("SELECT count(*) FROM RF_ZKMPrint ");
            builder0.append("WHERE StoreCode = '%s' AND BillNo = '%s' AND BarCode = '%s' AND Status = '0' ");
            String format0 = builder0.toString();
            String sql0 = String.format(format0, escape(item.StoreCode), escape(item.BillNo), escape(item.BarCode));
            Recordset rs = database.query(sql0);
            if (rs.isEOF()) {

            }

            // count(*) always returns a row, so its value alone decides between insert and update.
            if (rs.getFieldInt(0) == 0) {

                // 新增插入
                builder2.append("insert into RF_ZKMPrint(");
                builder2.append("StoreCode");  //1
                builder2.append(",BillNo");
                builder2.append(",DeptCode");
                builder2.append(",BarCode");
                builder2.append(",ItemCode");
                builder2.append(",Discount");
                builder2.append(",Qty");
                builder2.append(",InputUser");
                builder2.append(",InputDate");
                builder2.append(",Status) ");
                builder2.append("values(");
                builder2.append("'%s'");  //1
                builder2.append(",'%s'");                //2
                builder2.append(",'%s'");              //3
                builder2.append(",'%s'");              //4
                builder2.append(",'%s'");    //5
                builder2.append(",%s");           //6
                builder2.append(",%s");        //7
                builder2.append(",'%s'");              //8
                builder2.append(",'%s'");              //9
                builder2.append(",'%s')");              //10


                // New entries start open with Status '0' until RFZKMPrintUpdate marks them
                // printed.
                String format2 = builder2.toString();
                String sql2 = String.format(format2,
                            escape(item.StoreCode),
                            escape(item.BillNo),
                            escape(item.DeptCode),
                            escape(item.BarCode),
                            escape(item.ItemCode),
                            item.Discount,
                            item.Qty,
                            escape(item.InputUser),
                            escape(item.InputDate),
                            "0");
                database.execute(sql2);

            } else {

            builder1.delete(0, builder1.length());
            // 更新
            builder1.append("Update RF_ZKMPrint set Discount = %s, Qty = %s ");
            builder1.append("WHERE  StoreCode = '%s' ");
            builder1.append(" AND BillNo = '%s' ");
            builder1.append(" AND BarCode = '%s' ");
            builder1.append(" AND Status = '0' ");
            String format1 = builder1.toString();
            String sql1 = String.format(format1, item.Discount,
                                                  item.Qty,
                                                  escape(item.StoreCode),
                                                  escape(item.BillNo),
                                                  escape(item.BarCode));

            database.execute(sql1);
            }
        }
    }


    // 打印更新
    public void RFZKMPrintUpdate(String storecode, String billno, String barcode, String currDate, String userno) throws Exception {
        // Marks an open entry printed: Status becomes '1' with print date and user. An entry
        // already printed is not matched and stays unchanged.
        StringBuilder builder = new StringBuilder();
        builder.append("Update RF_ZKMPrint set Status = '1', PrintDate='%s', PrintUser='%s' ");
        builder.append("WHERE StoreCode = '%s' ");
        builder.append(" AND BillNo = '%s' ");
        builder.append(" AND BarCode = '%s' ");
        builder.append(" AND Status = '0' ");
        String format = builder.toString();
        String sql = String.format(format, escape(currDate), escape(userno), escape(storecode), escape(billno), escape(barcode));
        database.execute(sql);
    }

    // 打印查询
    public List<RFZKMPrint> RFZKMPrintQuery(String StoreCode, String QueryDate, String status, String UserCode) throws Exception {
        // Lists a store's label entries for one input date, limited to the user's departments and
        // ordered by bill number.
        StringBuilder builder = new StringBuilder();
        builder.append("SELECT d.BillNo, ");
        builder.append("       d.ItemCode, ");
        builder.append("       i.LocName AS ItemName, ");
        builder.append("       d.BarCode, ");
        builder.append("       d.Discount, ");
        builder.append("       d.Qty, ");
        builder.append("       d.InputUser, ");
        builder.append("       d.InputDate, ");
        builder.append("       d.PrintUser, ");
        builder.append("       d.PrintDate ");
        builder.append("FROM   RF_ZKMPrint d  ");
        // The department filter tests i.DeptCode in the where clause, so entries without a
        // matching ItemInfo row are left out despite the left join.
        builder.append("       LEFT JOIN ItemInfo i ");
        builder.append("              ON ( d.ItemCode = i.ItemCode ) ");

        builder.append("WHERE d.StoreCode = '" + escape(StoreCode) + "' ");
        builder.append("  AND d.InputDate = '" + escape(QueryDate) + "' ");
        builder.append("  AND i.DeptCode IN (SELECT DeptCode FROM PersDept WHERE PersCode = '" + escape(UserCode) + "') ");
        // Status text "录入" keeps open entries, "打印" keeps printed ones, and any other value
        // applies no status filter; status must not be null, since equals is called on it.
        if (status.equals("录入")) {
            builder.append("   AND d.Status = '0' ");
        }
        if (status.equals("打印")) {
            builder.append("   AND d.Status = '1' ");
        }

        builder.append("ORDER  BY d.BillNo ");

        String sql = builder.toString();
        Recordset rs = database.query(sql);

        List<RFZKMPrint> ret = new ArrayList<>();

        while (!rs.isEOF()) {
            int i = 0;

            RFZKMPrint item = new RFZKMPrint();

            item.BillNo = rs.getFieldString(i++);
            item.ItemCode = rs.getFieldString(i++);
            item.ItemName = rs.getFieldString(i++);
            item.BarCode = rs.getFieldString( i++);
            item.Discount = rs.getFieldString( i++);
            item.Qty = rs.getFieldString(i++);
            item.InputUser = rs.getFieldString( i++);
            item.InputDate = rs.getFieldString( i++);
            item.PrintUser = rs.getFieldString(i++);
            item.PrintDate = rs.getFieldString(i++);
            ret.add(item);
            rs.moveNext();
        }

        return ret;
    }


}
