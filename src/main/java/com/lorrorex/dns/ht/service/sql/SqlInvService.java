/*
 * Passes stock-count and day-stock-count operations from InvService to a DAO built from the given
 * Database, returning each result and letting each exception rise unchanged. The DAO is the only
 * state held. Nothing here opens a transaction, so saveInv and each tack-data write stand on their
 * own.
 */
package com.lorrorex.dns.ht.service.sql;

import com.lorrorex.dns.ht.dao.sql.SqlInvDao;
import com.lorrorex.dns.ht.entity.DayStockTackInfo;
import com.lorrorex.dns.ht.entity.Inv;
import com.lorrorex.dns.ht.entity.InvInput;
import com.lorrorex.dns.ht.entity.InvQuery;
import com.lorrorex.dns.ht.service.InvService;
import com.lorrorex.rpc.sql.Database;

import java.util.List;

/**
 * Hands every call on to SqlInvDao. Arguments keep the DAO's order, which is the order the
 * screens and TestObject pass them in (wsid first where the DAO needs it).
 */
public class SqlInvService implements InvService {

	SqlInvDao invDao;

	public SqlInvService(Database database) {
		invDao = new SqlInvDao(database);
	}

	@Override
	public List<Inv> findInv(String wsid) throws Exception {
		return invDao.findInv(wsid);
	}

	@Override
	public void confirm(String wsid, String userCode) throws Exception {
		invDao.confirm(wsid, userCode);
	}

	/**
	 * Stock counts are appended, so there is no delete before the insert.
	 */
	@Override
	public void saveInv(Inv inv) throws Exception {
		invDao.insert(inv);
	}

	@Override
	public Inv findLastInv(String wsid, String itemCode) throws Exception {
		return invDao.findLastInv(wsid, itemCode);
	}

	@Override
	public String findInvQty(String wsid, String itemCode) throws Exception {
		return invDao.findInvQty(wsid, itemCode);
	}

	/**
	 * Takes the same eight strings in the same order as GetStockTackAll below, but returns an
	 * InvInput rather than a DayStockTackInfo.
	 */
	@Override
	public InvInput findTackData(String Status, String TackDate, String StoreCode, String HJCode,
			String Floor, String IsDayTack, String CustomCode, String BarCode) throws Exception {
		return invDao.findTackData(Status, TackDate, StoreCode, HJCode, Floor, IsDayTack, CustomCode, BarCode);
	}

	@Override
	public String getTackDate() throws Exception {
		return invDao.getTackDate();
	}

	/**
	 * TackDate comes before StoreCode here and in findTackList, while deleteTackData puts
	 * StoreCode first. The sequence is returned as a String.
	 */
	@Override
	public String getTackMaxSeqNo(String TackDate, String StoreCode, String HJCode) throws Exception {
		return invDao.getTackMaxSeqNo(TackDate, StoreCode, HJCode);
	}

	/**
	 * All fourteen parameters are Strings, so the compiler cannot catch two swapped values. The
	 * order must match the DAO's exactly, with SeqNo after Floor and ImportDate last.
	 */
	@Override
	public void insertTackData(String TackDate, String StoreCode, String HJCode, String Floor, String SeqNo,
			String DeptCode, String ItemCode, String BarCode, String TackQty, String UserCode,
			String Status, String Monitor, String IsDayTack, String ImportDate) throws Exception {
		invDao.insertTackData(TackDate, StoreCode, HJCode, Floor, SeqNo, DeptCode, ItemCode, BarCode, TackQty,
				UserCode, Status, Monitor, IsDayTack, ImportDate);
	}

	@Override
	public void deleteTackData(String StoreCode, String TackDate, String ItemCode, String HJCode,
			String Floor, String Status) throws Exception {
		invDao.deleteTackData(StoreCode, TackDate, ItemCode, HJCode, Floor, Status);
	}

	/**
	 * TackQty, UserCode and Monitor come before the store, date, item, shelf and floor values.
	 * This order differs from insertTackData, so arguments cannot simply be copied between the two
	 * calls.
	 */
	@Override
	public void updateTackData(String TackQty, String UserCode, String Monitor, String StoreCode,
			String TackDate, String ItemCode, String HJCode, String Floor, String SeqNo, String IsDayTack) throws Exception {
		invDao.updateTackData(TackQty, UserCode, Monitor, StoreCode, TackDate, ItemCode, HJCode, Floor, SeqNo, IsDayTack);
	}

	@Override
	public List<InvQuery> findTackList(String TackDate, String StoreCode, String ItemCode, String IsDayTack) throws Exception {
		return invDao.findTackList(TackDate, StoreCode, ItemCode, IsDayTack);
	}

	@Override
	public DayStockTackInfo GetStockTackAll(String Status, String TackDate, String StoreCode, String ShelfCode,
			String ShelfLevel, String IsDayTack, String CustomCode, String BarCode) throws Exception {
		return invDao.GetStockTackAll(Status, TackDate, StoreCode, ShelfCode, ShelfLevel, IsDayTack, CustomCode, BarCode);
	}
}
