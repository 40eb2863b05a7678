/*
 * Exposes the inbound operations of BizInBoundService with no logic of its own. Each method passes
 * its arguments unchanged to the DAO method of the same name, returns that method's result and
 * lets any exception rise. The DAO is built once from the Database given to the constructor and is
 * the only state held, so every call on one instance reaches the same database. No transaction is
 * opened here, so calls that must succeed or fail together have to be grouped outside this class.
 */
package com.lorrorex.dns.ht.service.sql;

import com.lorrorex.dns.ht.dao.sql.SqlBizInBoundDao;
import com.lorrorex.dns.ht.entity.Batch;
import com.lorrorex.dns.ht.entity.DayStockTack;
import com.lorrorex.dns.ht.entity.ItemInfo;
import com.lorrorex.dns.ht.entity.ProcResult;
import com.lorrorex.dns.ht.entity.RFPml;
import com.lorrorex.dns.ht.entity.RFSCanItem;
import com.lorrorex.dns.ht.entity.RFZKMPrint;
import com.lorrorex.dns.ht.entity.RcvCom;
import com.lorrorex.dns.ht.entity.RcvComD;
import com.lorrorex.dns.ht.entity.RcvExe;
import com.lorrorex.dns.ht.entity.RcvH;
import com.lorrorex.dns.ht.service.BizInBoundService;
import com.lorrorex.rpc.sql.Database;

import java.util.List;
import java.util.Map;

/**
 * Hands every call on to SqlBizInBoundDao. Arguments keep the DAO's order, which is the order the
 * screens pass them in. The one-argument RcvHLoad, RcvComLoadPool, RcvComDLoadPool, RcvExeLoadPool
 * and DayStockTackLoadpool take a raw WHERE condition; BatchLoadWhere takes it with its "where".
 */
public class SqlBizInBoundService implements BizInBoundService {

	SqlBizInBoundDao bizInBoundDao;

	/**
	 * Builds its own DAO over the given database instead of taking one in, so a working service
	 * needs a Database. Nothing here checks database for null.
	 */
	public SqlBizInBoundService(Database database) {
		bizInBoundDao = new SqlBizInBoundDao(database);
	}

	/**
	 * Java picks this overload over the two-argument one only by argument count, so a lone store
	 * code passed here would be read as a condition.
	 */
	@Override
	public List<RcvH> RcvHLoad(String Where) throws Exception {
		return bizInBoundDao.RcvHLoad(Where);
	}

	@Override
	public List<RcvH> RcvHLoad(String StoreCode, String RcvNo) throws Exception {
		return bizInBoundDao.RcvHLoad(StoreCode, RcvNo);
	}

	/**
	 * The count comes back as a String exactly as the DAO gives it. No parsing happens here, so a
	 * caller doing arithmetic must convert it and deal with a value that is not a number.
	 */
	@Override
	public String RcvHGetItemCount(String RcvNo) throws Exception {
		return bizInBoundDao.RcvHGetItemCount(RcvNo);
	}

	@Override
	public String RcvHGetRcvItemCount(String RcvNo) throws Exception {
		return bizInBoundDao.RcvHGetRcvItemCount(RcvNo);
	}

	@Override
	public void RcvHSave(RcvH rcvH) throws Exception {
		bizInBoundDao.RcvHSave(rcvH);
	}

	/**
	 * The boxed Boolean is passed straight through. A caller that writes if (BatchIsNeedLot(...))
	 * unboxes it and gets a NullPointerException if the DAO returns null.
	 */
	@Override
	public Boolean BatchIsNeedLot(String DeptCode) throws Exception {
		return bizInBoundDao.BatchIsNeedLot(DeptCode);
	}

	/**
	 * The order is RcvNo, UserCode, StoreCode, with the store last, unlike the two-argument
	 * RcvHLoad where the store comes first.
	 */
	@Override
	public ProcResult RcvHConfirm(String RcvNo, String UserCode, String StoreCode) throws Exception {
		return bizInBoundDao.RcvHConfirm(RcvNo, UserCode, StoreCode);
	}

	@Override
	public List<RcvExe> RcvExeLoadPool(String Where) throws Exception {
		return bizInBoundDao.RcvExeLoadPool(Where);
	}

	/**
	 * Unlike RcvHSave, which returns nothing, this save hands back the DAO's ProcResult for the
	 * caller to read.
	 */
	@Override
	public ProcResult RcvExeSave(RcvExe rcvExe) throws Exception {
		return bizInBoundDao.RcvExeSave(rcvExe);
	}

	@Override
	public RcvCom RcvComLoad(String RcvComID) throws Exception {
		return bizInBoundDao.RcvComLoad(RcvComID);
	}

	@Override
	public String RcvComGetMaxSeqNo(String RcvComID) throws Exception {
		return bizInBoundDao.RcvComGetMaxSeqNo(RcvComID);
	}

	@Override
	public List<RcvCom> RcvComLoadPool(String Where) throws Exception {
		return bizInBoundDao.RcvComLoadPool(Where);
	}

	@Override
	public List<RcvCom> RcvComLoadPool(String RcvNo, String ItemCode) throws Exception {
		return bizInBoundDao.RcvComLoadPool(RcvNo, ItemCode);
	}

	/**
	 * ContainerCode comes before RcvNo here, the reverse of RcvComLoadPool and GetBatchList, which
	 * put RcvNo first. All are Strings, so a swap still compiles.
	 */
	@Override
	public RcvComD RcvComDLoad(String ContainerCode, String RcvNo) throws Exception {
		return bizInBoundDao.RcvComDLoad(ContainerCode, RcvNo);
	}

	@Override
	public List<RcvComD> RcvComDLoadPool(String Where) throws Exception {
		return bizInBoundDao.RcvComDLoadPool(Where);
	}

	/**
	 * The shelf look-ups here, RFPmlGetMaxSeq and RFPmlQuery all start with StoreCode, ShelfCode,
	 * ShelfLevel. RFPmlQuery adds BarCode last.
	 */
	@Override
	public List<RFPml> RFPmlQueryByHjCode(String StoreCode, String ShelfCode, String ShelfLevel) throws Exception {
		return bizInBoundDao.RFPmlQueryByHjCode(StoreCode, ShelfCode, ShelfLevel);
	}

	@Override
	public List<RFPml> RFPmlQueryByBarCode(String StoreCode, String QueryDate, String BarCode) throws Exception {
		return bizInBoundDao.RFPmlQueryByBarCode(StoreCode, QueryDate, BarCode);
	}

	@Override
	public List<RFPml> RFPmlGroupQuery(String StoreCode, String BarCode) throws Exception {
		return bizInBoundDao.RFPmlGroupQuery(StoreCode, BarCode);
	}

	/**
	 * isUpdate is forwarded as the caller's boxed Boolean and is not read here. userCode and
	 * opDate travel beside the entity rather than inside it.
	 */
	@Override
	public void RFPmlSave(RFPml item, Boolean isUpdate, String userCode, String opDate) throws Exception {
		bizInBoundDao.RFPmlSave(item, isUpdate, userCode, opDate);
	}

	@Override
	public void RFPmlUpdate(RFPml item, String userCode, String opDate) throws Exception {
		bizInBoundDao.RFPmlUpdate(item, userCode, opDate);
	}

	@Override
	public String RFPmlGetMaxSeq(String StoreCode, String ShelfCode, String ShelfLevel) throws Exception {
		return bizInBoundDao.RFPmlGetMaxSeq(StoreCode, ShelfCode, ShelfLevel);
	}

	/**
	 * Rows come back as string-keyed maps of string values rather than RFSCanItem objects, so
	 * callers read fields by key.
	 */
	@Override
	public List<Map<String, String>> RFSCanItemQuery(String StoreCode, String ScanDate, String ScanPerson) throws Exception {
		return bizInBoundDao.RFSCanItemQuery(StoreCode, ScanDate, ScanPerson);
	}

	@Override
	public void RFSCanItemSave(RFSCanItem item) throws Exception {
		bizInBoundDao.RFSCanItemSave(item);
	}

	@Override
	public RFZKMPrint GetZKMPrint(String StoreCode, String BarCode) throws Exception {
		return bizInBoundDao.GetZKMPrint(StoreCode, BarCode);
	}

	@Override
	public List<RFZKMPrint> RFZKMPrintQuery(String StoreCode, String QueryDate, String status, String UserCode) throws Exception {
		return bizInBoundDao.RFZKMPrintQuery(StoreCode, QueryDate, status, UserCode);
	}

	@Override
	public void RFZKMPrintSave(RFZKMPrint item, Boolean isUpdate, String currDate) throws Exception {
		bizInBoundDao.RFZKMPrintSave(item, isUpdate, currDate);
	}

	@Override
	public void RFZKMPrintUpdate(String storecode, String billno, String barcode, String currDate, String userno) throws Exception {
		bizInBoundDao.RFZKMPrintUpdate(storecode, billno, barcode, currDate, userno);
	}

	@Override
	public ItemInfo GetItemAllInfo(String CustomCode, String StoreCode, String BarCode) throws Exception {
		return bizInBoundDao.GetItemAllInfo(CustomCode, StoreCode, BarCode);
	}

	@Override
	public ItemInfo GetItemZkmInfo(String CustomCode, String StoreCode, String BarCode, String UserCode) throws Exception {
		return bizInBoundDao.GetItemZkmInfo(CustomCode, StoreCode, BarCode, UserCode);
	}

	@Override
	public RcvCom GetRcvComCount(String RcvNo) throws Exception {
		return bizInBoundDao.GetRcvComCount(RcvNo);
	}

	@Override
	public List<String> ContainerByTransNo(String StoreCode, String TransNo) throws Exception {
		return bizInBoundDao.ContainerByTransNo(StoreCode, TransNo);
	}

	@Override
	public void BatchSave(Batch batch) throws Exception {
		bizInBoundDao.BatchSave(batch);
	}

	@Override
	public void BatchUpdate(Batch batch) throws Exception {
		bizInBoundDao.BatchUpdate(batch);
	}

	@Override
	public Batch BatchLoad(String id) throws Exception {
		return bizInBoundDao.BatchLoad(id);
	}

	/**
	 * The String overloads of BatchLoad are told apart by count: one string is an id, two are an
	 * item code and then a lot number.
	 */
	@Override
	public Batch BatchLoad(String Itemcode, String LotNo) throws Exception {
		return bizInBoundDao.BatchLoad(Itemcode, LotNo);
	}

	@Override
	public void BatchUpdate(String LotNo, String YieldDate, String Status, String Id) throws Exception {
		bizInBoundDao.BatchUpdate(LotNo, YieldDate, Status, Id);
	}

	@Override
	public Batch BatchLoadWhere(String Where) throws Exception {
		return bizInBoundDao.BatchLoadWhere(Where);
	}

	@Override
	public Boolean BatchIsChecked(String LotNo) throws Exception {
		return bizInBoundDao.BatchIsChecked(LotNo);
	}

	@Override
	public List<Batch> GetBatchList(String RcvNo, String BarCode) throws Exception {
		return bizInBoundDao.GetBatchList(RcvNo, BarCode);
	}

	@Override
	public List<DayStockTack> DayStockTackLoadpool(String Where) throws Exception {
		return bizInBoundDao.DayStockTackLoadpool(Where);
	}

	@Override
	public String DayStockTackGetTackDate() throws Exception {
		return bizInBoundDao.DayStockTackGetTackDate();
	}

	@Override
	public String DayStockTackGetIsDayTackStatus(String StoreCode, String TackDate, String ShelfCode) throws Exception {
		return bizInBoundDao.DayStockTackGetIsDayTackStatus(StoreCode, TackDate, ShelfCode);
	}

	@Override
	public String DayStockTackGetMaxSeq(String StoreCode, String UserCode, String TackDate, String ShelfCode,
			String ShelfLevel) throws Exception {
		return bizInBoundDao.DayStockTackGetMaxSeq(StoreCode, UserCode, TackDate, ShelfCode, ShelfLevel);
	}

	@Override
	public String DayStockTackCount(String StoreCode, String TackDate, String ItemCode, String HJCode, String Floor,
			String SeqNo, String IsDayTack) throws Exception {
		return bizInBoundDao.DayStockTackCount(StoreCode, TackDate, ItemCode, HJCode, Floor, SeqNo, IsDayTack);
	}

	@Override
	public List<Map<String, String>> DayStockTackStatus1Query(String StoreCode, String TackDate, String HjCode) throws Exception {
		return bizInBoundDao.DayStockTackStatus1Query(StoreCode, TackDate, HjCode);
	}

	/**
	 * Delete and Load take the same five strings in the same order (ShelfCode, ShelfLevel,
	 * StoreCode, TackDate, ItemCode), which differs from the store-first order of
	 * DayStockTackCount.
	 */
	@Override
	public void DayStockTackDelete(String ShelfCode, String ShelfLevel, String StoreCode, String TackDate,
			String ItemCode) throws Exception {
		bizInBoundDao.DayStockTackDelete(ShelfCode, ShelfLevel, StoreCode, TackDate, ItemCode);
	}

	@Override
	public DayStockTack DayStockTackLoad(String ShelfCode, String ShelfLevel, String StoreCode, String TackDate,
			String ItemCode) throws Exception {
		return bizInBoundDao.DayStockTackLoad(ShelfCode, ShelfLevel, StoreCode, TackDate, ItemCode);
	}

	@Override
	public void DayStockTackUpdate(DayStockTack item) throws Exception {
		bizInBoundDao.DayStockTackUpdate(item);
	}

	@Override
	public void DayStockTackSave(DayStockTack item) throws Exception {
		bizInBoundDao.DayStockTackSave(item);
	}

	@Override
	public List<DayStockTack> DayStockTackByHjCode(String StoreCode, String TackDate, String HJCode, String Level) throws Exception {
		return bizInBoundDao.DayStockTackByHjCode(StoreCode, TackDate, HJCode, Level);
	}

	@Override
	public RFPml RFPmlQuery(String StoreCode, String ShelfCode, String ShelfLevel, String BarCode) throws Exception {
		return bizInBoundDao.RFPmlQuery(StoreCode, ShelfCode, ShelfLevel, BarCode);
	}

	/**
	 * Removes by Id alone, the same single string that BatchLoad(String) takes.
	 */
	@Override
	public void BatchDelete(String Id) throws Exception {
		bizInBoundDao.BatchDelete(Id);
	}
}
