/*
 * Forwards RcvService calls to one of two DAOs, both built over the same Database. Results and
 * exceptions pass through unchanged. Only saveRcv does more: it uses the Database itself to wrap a
 * delete and an insert in one transaction. No other method here opens a transaction.
 */
package com.lorrorex.dns.ht.service.sql;

import com.lorrorex.dns.ht.dao.sql.SqlRcvDao;
import com.lorrorex.dns.ht.dao.sql.SqlRcvPlanDao;
import com.lorrorex.dns.ht.entity.GrnH;
import com.lorrorex.dns.ht.entity.ItemCheckInfo;
import com.lorrorex.dns.ht.entity.ItemExt;
import com.lorrorex.dns.ht.entity.MouTai;
import com.lorrorex.dns.ht.entity.PackageRtn;
import com.lorrorex.dns.ht.entity.PoD;
import com.lorrorex.dns.ht.entity.PoH;
import com.lorrorex.dns.ht.entity.ProcResult;
import com.lorrorex.dns.ht.entity.Rcv;
import com.lorrorex.dns.ht.entity.RcvComDiff;
import com.lorrorex.dns.ht.entity.RcvExeInfo;
import com.lorrorex.dns.ht.entity.RcvPlan;
import com.lorrorex.dns.ht.service.RcvService;
import com.lorrorex.rpc.sql.Database;

import java.util.List;
import java.util.Map;

/**
 * Hands every call on to SqlRcvDao, and the plan look-ups to SqlRcvPlanDao. Arguments keep the
 * DAO's order, which is the order the screens and TestObject pass them in (wsid first where the
 * DAO needs it).
 */
public class SqlRcvService implements RcvService {

	/**
	 * Kept so saveRcv can begin, commit and roll back. Both DAOs are built over this same
	 * instance.
	 */
	Database database;
	SqlRcvDao rcvDao;
	SqlRcvPlanDao rcvPlanDao;

	public SqlRcvService(Database database) {
		this.database = database;
		rcvDao = new SqlRcvDao(database);
		rcvPlanDao = new SqlRcvPlanDao(database);
	}

	@Override
	public String findRcvTotal(String rcvNo) throws Exception {
		return rcvDao.findRcvTotal(rcvNo);
	}

	/**
	 * The no-argument form lists plans, and the two-argument form returns one plan for a receipt
	 * number and item code. Java chooses between them by argument count.
	 */
	@Override
	public List<RcvPlan> findRcvPlan() throws Exception {
		return rcvPlanDao.findRcvPlan();
	}

	@Override
	public RcvPlan findRcvPlan(String rcvNo, String itemCode) throws Exception {
		return rcvPlanDao.findRcvPlan(rcvNo, itemCode);
	}

	@Override
	public List<String> findRcvPlanNo() throws Exception {
		return rcvPlanDao.findRcvPlanNo();
	}

	/**
	 * The two-argument findRcv returns a list for the receipt. Adding itemCode selects the
	 * three-argument overload, which returns a single Rcv.
	 */
	@Override
	public List<Rcv> findRcv(String wsid, String rcvNo) throws Exception {
		return rcvDao.findRcv(wsid, rcvNo);
	}

	/**
	 * This returns a primitive boolean, so the answer cannot be null at this layer.
	 */
	@Override
	public boolean checkRcvPlanNo(String rcvNo) throws Exception {
		return rcvPlanDao.checkRcvPlanNo(rcvNo);
	}

	@Override
	public Rcv findRcv(String wsid, String rcvNo, String itemCode) throws Exception {
		return rcvDao.findRcv(wsid, rcvNo, itemCode);
	}

	/**
	 * Replaces the item's pending row: delete and insert run in one transaction.
	 */
	@Override
	public void saveRcv(Rcv rcv) throws Exception {
		// The transaction must begin before the delete so that both statements fall inside it. If
		// the delete stood alone and the insert then failed, the item's row would be gone.
		database.beginTrans();
		try {
			rcvDao.delete(rcv);
			rcvDao.insert(rcv);
			// The commit is reached only after both DAO calls return, so a failure in either one
			// goes to the catch below before anything is committed.
			database.commitTrans();
		} catch (Exception e) {
			// Rolls back the partial work and then rethrows the caught exception unchanged, so the
			// caller still sees the failure.
			database.rollbackTransQuietly();
			throw e;
		}
	}

	@Override
	public List<Rcv> findRcvGap(String rcvNo) throws Exception {
		return rcvDao.findRcvGap(rcvNo);
	}

	@Override
	public void confirm(String wsid, String userCode, String rcvNo) throws Exception {
		rcvDao.confirm(wsid, userCode, rcvNo);
	}

	/**
	 * Returns a primitive int. RcvNo, StoreCode, ItemCode come in that order here and in
	 * GetMouTaiInfo.
	 */
	@Override
	public int GetMouTaiBoxQty(String RcvNo, String StoreCode, String ItemCode) throws Exception {
		return rcvDao.GetMouTaiBoxQty(RcvNo, StoreCode, ItemCode);
	}

	@Override
	public MouTai GetMouTaiInfo(String RcvNo, String StoreCode, String ItemCode) throws Exception {
		return rcvDao.GetMouTaiInfo(RcvNo, StoreCode, ItemCode);
	}

	@Override
	public ItemExt GetItemExtend(String CustomCode, String StoreCode, String BarCode) throws Exception {
		return rcvDao.GetItemExtend(CustomCode, StoreCode, BarCode);
	}

	/**
	 * The date travels beside the MouTai entity rather than inside it, and the DAO's String result
	 * is returned as is.
	 */
	@Override
	public String MouTaiSave(MouTai mt, String currDate) throws Exception {
		return rcvDao.MouTaiSave(mt, currDate);
	}

	@Override
	public List<Map<String, String>> GetNormalRcvInfo(String RcvNo) throws Exception {
		return rcvDao.GetNormalRcvInfo(RcvNo);
	}

	@Override
	public void SavePackageRtn(PackageRtn data) throws Exception {
		rcvDao.SavePackageRtn(data);
	}

	@Override
	public List<Map<String, String>> ShowPackageDtls(String StoreCode, String PkgRtnNo) throws Exception {
		return rcvDao.ShowPackageDtls(StoreCode, PkgRtnNo);
	}

	@Override
	public List<Map<String, String>> GetRcvDiffList(String StoreCode, String RcvNo, String VendCode, String DiffType,
			String ContainerCode) throws Exception {
		return rcvDao.GetRcvDiffList(StoreCode, RcvNo, VendCode, DiffType, ContainerCode);
	}

	@Override
	public List<String> GetReasonList() throws Exception {
		return rcvDao.GetReasonList();
	}

	@Override
	public String GetRcvComDiffReason(String StoreCode, String RcvNo, String ItemCode) throws Exception {
		return rcvDao.GetRcvComDiffReason(StoreCode, RcvNo, ItemCode);
	}

	/**
	 * IsUpdate is forwarded as the caller's boxed Boolean and is not read here. Qty and RealQty
	 * arrive as strings that this layer neither parses nor checks.
	 */
	@Override
	public void UpdateRcvComDiffReason(Boolean IsUpdate, String StoreCode, String RcvNo, String DeptCode,
			String ItemCode, String Qty, String RealQty, String Reason) throws Exception {
		rcvDao.UpdateRcvComDiffReason(IsUpdate, StoreCode, RcvNo, DeptCode, ItemCode, Qty, RealQty, Reason);
	}

	@Override
	public List<PoH> GetCheckList(String StoreCode, String VendCode) throws Exception {
		return rcvDao.GetCheckList(StoreCode, VendCode);
	}

	@Override
	public List<ItemCheckInfo> GetCheckItemList(String StoreCode, String CheckNo) throws Exception {
		return rcvDao.GetCheckItemList(StoreCode, CheckNo);
	}

	@Override
	public ItemCheckInfo GetItemCheckInfo(String CustomCode, String StoreCode, String CheckNo, String BarCode) throws Exception {
		return rcvDao.GetItemCheckInfo(CustomCode, StoreCode, CheckNo, BarCode);
	}

	@Override
	public ProcResult ItemCheckConfirm(String StoreCode, String CheckNo, String UserCode) throws Exception {
		return rcvDao.ItemCheckConfirm(StoreCode, CheckNo, UserCode);
	}

	@Override
	public ProcResult LotConfirm(String StoreCode, String RcvNo) throws Exception {
		return rcvDao.LotConfirm(StoreCode, RcvNo);
	}

	@Override
	public PoH GetPoH(String CustomCode, String StoreCode, String PoNo) throws Exception {
		return rcvDao.GetPoH(CustomCode, StoreCode, PoNo);
	}

	@Override
	public List<PoD> GetPoInfo(String StoreCode, String PoNo) throws Exception {
		return rcvDao.GetPoInfo(StoreCode, PoNo);
	}

	@Override
	public String GetPreQty(String RcvNo) throws Exception {
		return rcvDao.GetPreQty(RcvNo);
	}

	@Override
	public String GetRealQty(String RcvNo) throws Exception {
		return rcvDao.GetRealQty(RcvNo);
	}

	/**
	 * Same pattern as above: IsUpdate and Qty pass through unread, next to the ItemExt, the reason
	 * and the current date.
	 */
	@Override
	public void MarketPoDInputSave(Boolean IsUpdate, ItemExt itemExt, String Reason, String Qty, String CurrentDate) throws Exception {
		rcvDao.MarketPoDInputSave(IsUpdate, itemExt, Reason, Qty, CurrentDate);
	}

	@Override
	public String GetMarketPoQty(String StoreCode, String DeptCode, String ItemCode, String Reason) throws Exception {
		return rcvDao.GetMarketPoQty(StoreCode, DeptCode, ItemCode, Reason);
	}

	/**
	 * PoNos is a single string and is forwarded without being split or checked here.
	 */
	@Override
	public ProcResult GenRcv(String StoreCode, String CustomCode, String VendCode, String PoNos, String UserCode) throws Exception {
		return rcvDao.GenRcv(StoreCode, CustomCode, VendCode, PoNos, UserCode);
	}

	@Override
	public ProcResult GenRcvDcHt(String StoreCode, String DeliverNo, String DeptCode) throws Exception {
		return rcvDao.GenRcvDcHt(StoreCode, DeliverNo, DeptCode);
	}

	@Override
	public String CheckPoHRtn(String VendCode, String StoreCode, String BillDate) throws Exception {
		return rcvDao.CheckPoHRtn(VendCode, StoreCode, BillDate);
	}

	/**
	 * The transfer screen passes the store code and the transfer's delivery number; they reach
	 * p_GenRcv_Alloc_Ht in that order (the DAO calls its two slots RcvNo and UserCode).
	 */
	@Override
	public ProcResult GenRcvAllocHt(String StoreCode, String DeliverNo) throws Exception {
		return rcvDao.GenRcvAllocHt(StoreCode, DeliverNo);
	}

	@Override
	public String CheckVendCode(String StoreCode, String PackageRtnNo, String VendCode) throws Exception {
		return rcvDao.CheckVendCode(StoreCode, PackageRtnNo, VendCode);
	}

	@Override
	public String CheckSourceType(String StoreCode, String PackageRtnNo, String SourceType) throws Exception {
		return rcvDao.CheckSourceType(StoreCode, PackageRtnNo, SourceType);
	}

	@Override
	public void UpdatePackageRtn(String StoreCode, String PackageRtnNo) throws Exception {
		rcvDao.UpdatePackageRtn(StoreCode, PackageRtnNo);
	}

	@Override
	public List<Map<String, String>> ShowUnPkgRtnDetail(String StoreCode, String PoNo) throws Exception {
		return rcvDao.ShowUnPkgRtnDetail(StoreCode, PoNo);
	}

	@Override
	public List<Map<String, String>> ShowPkgNoDetail(String StoreCode, String PkgRtnNo) throws Exception {
		return rcvDao.ShowPkgNoDetail(StoreCode, PkgRtnNo);
	}

	@Override
	public String CheckPackagerNo(String StoreCode, String PackageRtnNo, String iScPkgFlag) throws Exception {
		return rcvDao.CheckPackagerNo(StoreCode, PackageRtnNo, iScPkgFlag);
	}

	@Override
	public GrnH GetGrnHByDeliver(String CustomCode, String DeliverNo) throws Exception {
		return rcvDao.GetGrnHByDeliver(CustomCode, DeliverNo);
	}

	/**
	 * The GetGrnHList overloads are told apart by count: three strings are StoreCode, CustomCode
	 * and VendCode, and one string is a DeliverNo.
	 */
	@Override
	public List<GrnH> GetGrnHList(String StoreCode, String CustomCode, String VendCode) throws Exception {
		return rcvDao.GetGrnHList(StoreCode, CustomCode, VendCode);
	}

	@Override
	public List<GrnH> GetGrnHList(String DeliverNo) throws Exception {
		return rcvDao.GetGrnHList(DeliverNo);
	}

	@Override
	public List<GrnH> GetGrnHListMerge(String RcvNo) throws Exception {
		return rcvDao.GetGrnHListMerge(RcvNo);
	}

	@Override
	public ItemExt GetVendorStore(String CustomCode, String StoreCode, String DeptCode, String VendCode,
			String ItemCode) throws Exception {
		return rcvDao.GetVendorStore(CustomCode, StoreCode, DeptCode, VendCode, ItemCode);
	}

	@Override
	public RcvExeInfo GetRcvExeInfo(String RcvNo, String CustomCode, String BarCode) throws Exception {
		return rcvDao.GetRcvExeInfo(RcvNo, CustomCode, BarCode);
	}

	/**
	 * Eight strings, with CheckQty, Odd, Pcs and PackSize before StoreCode, CheckNo, ItemCode and
	 * DeptCode. None is parsed here, so a swapped pair compiles and reaches the DAO as given.
	 */
	@Override
	public void UpdateCheckInfo(String CheckQty, String Odd, String Pcs, String PackSize, String StoreCode,
			String CheckNo, String ItemCode, String DeptCode) throws Exception {
		rcvDao.UpdateCheckInfo(CheckQty, Odd, Pcs, PackSize, StoreCode, CheckNo, ItemCode, DeptCode);
	}

	/**
	 * Unlike GetRcvDiffList, which takes five strings and returns string maps, this takes only
	 * store and receipt number and returns typed RcvComDiff rows.
	 */
	@Override
	public List<RcvComDiff> GetRcvDiffList2(String StoreCode, String RcvNo) throws Exception {
		return rcvDao.GetRcvDiffList2(StoreCode, RcvNo);
	}
}
