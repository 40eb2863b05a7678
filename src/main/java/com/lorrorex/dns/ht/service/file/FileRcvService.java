/*
 * Offline receiving service that splits its work between two DAOs. FileRcvPlanDao reads plans from
 * the input folder, and FileRcvDao reads and updates receipts in the output folder; each is
 * created per call. Only the plan queries, the plan-number check, the two receipt lookups and
 * saveRcv touch files. Every other method throws the UnsupportedOperationException built by
 * notOffline with its interface-qualified name. That covers totals, gaps, confirmation, MouTai,
 * package-return, check, purchase-order and GRN operations, so those screens need online mode.
 */
package com.lorrorex.dns.ht.service.file;

import com.lorrorex.dns.ht.dao.file.FileRcvDao;
import com.lorrorex.dns.ht.dao.file.FileRcvPlanDao;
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

import java.util.List;
import java.util.Map;

/**
 * 离线收货接口:收货计划读取下载目录的ht_rcvplan.txt,收货数据保存在上传目录的ht_rcv.txt。
 * 调用方按DAO的参数顺序传参(findRcv的第一个参数为wsid),此处按位置转交。
 * 其余方法没有对应的文件,离线模式不提供。
 */
public class FileRcvService extends FileServiceSupport implements RcvService {

	public FileRcvService(String customCode, String storeCode, String wsid) {
		super(customCode, storeCode, wsid);
	}

	/**
	 * Plans come from the input folder, while saveRcv writes through rcvDao to the output folder.
	 * The two DAOs are separate objects over separate folders.
	 */
	FileRcvPlanDao planDao() {
		return new FileRcvPlanDao(getInputDir(), "ht_rcvplan.txt");
	}

	FileRcvDao rcvDao() {
		return new FileRcvDao(getOutputDir(), "ht_rcv.txt");
	}

	@Override
	public String findRcvTotal(String planNo) throws Exception {
		throw notOffline("RcvService.findRcvTotal");
	}

	@Override
	public List<RcvPlan> findRcvPlan() throws Exception {
		// This overload lists all plans. The overload below narrows to one plan number and item,
		// and both read the same plan file.
		return planDao().findRcvPlan();
	}

	@Override
	public RcvPlan findRcvPlan(String planNo, String itemCode) throws Exception {
		return planDao().findRcvPlan(planNo, itemCode);
	}

	@Override
	public List<String> findRcvPlanNo() throws Exception {
		// Plan numbers are listed from the plan file only. The receipt file in the output folder
		// is not consulted by this method.
		return planDao().findRcvPlanNo();
	}

	@Override
	public List<Rcv> findRcv(String wsid, String rcvNo) throws Exception {
		return rcvDao().findRcv(wsid, rcvNo);
	}

	@Override
	public boolean checkRcvPlanNo(String planNo) throws Exception {
		return planDao().checkRcvPlanNo(planNo);
	}

	@Override
	public Rcv findRcv(String wsid, String rcvNo, String itemCode) throws Exception {
		// Three-argument overload for one item of a receipt. The two-argument findRcv above
		// returns the whole list for wsid and rcvNo.
		return rcvDao().findRcv(wsid, rcvNo, itemCode);
	}

	@Override
	public void saveRcv(Rcv rcv) throws Exception {
		// Saving is an update on the receipt file rather than an insert. confirm below throws, so
		// nothing in this class confirms a receipt offline.
		rcvDao().update(rcv);
	}

	@Override
	public List<Rcv> findRcvGap(String rcvNo) throws Exception {
		// There is no gap file. Like each throwing method below, this builds its exception with
		// notOffline and throws at once, before any folder is resolved or created.
		throw notOffline("RcvService.findRcvGap");
	}

	@Override
	public void confirm(String wsid, String loginId, String rcvNo) throws Exception {
		// Receipt confirmation is online only; offline work in this class ends at saveRcv.
		throw notOffline("RcvService.confirm");
	}

	@Override
	public int GetMouTaiBoxQty(String rcvNo, String storeCode, String itemCode) throws Exception {
		throw notOffline("RcvService.GetMouTaiBoxQty");
	}

	@Override
	public MouTai GetMouTaiInfo(String rcvNo, String storeCode, String itemCode) throws Exception {
		throw notOffline("RcvService.GetMouTaiInfo");
	}

	@Override
	public ItemExt GetItemExtend(String customCode, String storeCode, String barCode) throws Exception {
		throw notOffline("RcvService.GetItemExtend");
	}

	@Override
	public String MouTaiSave(MouTai mt, String currDate) throws Exception {
		// Nothing is written to the output folder here; the exception is thrown before any save
		// could happen.
		throw notOffline("RcvService.MouTaiSave");
	}

	@Override
	public List<Map<String,String>> GetNormalRcvInfo(String strRcvNo) throws Exception {
		throw notOffline("RcvService.GetNormalRcvInfo");
	}

	@Override
	public void SavePackageRtn(PackageRtn Pkg) throws Exception {
		// Every package-return method throws offline: SavePackageRtn, ShowPackageDtls,
		// CheckVendCode, CheckSourceType, UpdatePackageRtn, ShowUnPkgRtnDetail, ShowPkgNoDetail
		// and CheckPackagerNo.
		throw notOffline("RcvService.SavePackageRtn");
	}

	@Override
	public List<Map<String,String>> ShowPackageDtls(String storeCode, String pkgRtnNo) throws Exception {
		throw notOffline("RcvService.ShowPackageDtls");
	}

	@Override
	public List<Map<String,String>> GetRcvDiffList(String storeCode, String rcvNo, String vendCode, String diffType, String containerCode) throws Exception {
		// Both difference-list queries throw: this one and GetRcvDiffList2 at the end of the
		// class.
		throw notOffline("RcvService.GetRcvDiffList");
	}

	@Override
	public List<String> GetReasonList() throws Exception {
		throw notOffline("RcvService.GetReasonList");
	}

	@Override
	public String GetRcvComDiffReason(String storeCode, String rcvNo, String itemCode) throws Exception {
		throw notOffline("RcvService.GetRcvComDiffReason");
	}

	@Override
	public void UpdateRcvComDiffReason(Boolean isUpdate, String storeCode, String rcvNo, String deptCode, String itemCode, String qty, String realQty, String reason) throws Exception {
		throw notOffline("RcvService.UpdateRcvComDiffReason");
	}

	@Override
	public List<PoH> GetCheckList(String storeCode, String vendCode) throws Exception {
		// The check-list, check-item, check-confirm and UpdateCheckInfo methods all throw offline,
		// so nothing from them reaches the output folder.
		throw notOffline("RcvService.GetCheckList");
	}

	@Override
	public List<ItemCheckInfo> GetCheckItemList(String storeCode, String checkNo) throws Exception {
		throw notOffline("RcvService.GetCheckItemList");
	}

	@Override
	public ItemCheckInfo GetItemCheckInfo(String customCode, String storeCode, String checkNo, String barCode) throws Exception {
		throw notOffline("RcvService.GetItemCheckInfo");
	}

	@Override
	public ProcResult ItemCheckConfirm(String storeCode, String checkNo, String userCode) throws Exception {
		throw notOffline("RcvService.ItemCheckConfirm");
	}

	@Override
	public ProcResult LotConfirm(String storeCode, String rcvNo) throws Exception {
		throw notOffline("RcvService.LotConfirm");
	}

	@Override
	public PoH GetPoH(String customCode, String storeCode, String poNo) throws Exception {
		// GetPoH and GetPoInfo throw. The only plan data this class reads offline is the plan
		// file, through planDao.
		throw notOffline("RcvService.GetPoH");
	}

	@Override
	public List<PoD> GetPoInfo(String storeCode, String poNo) throws Exception {
		throw notOffline("RcvService.GetPoInfo");
	}

	@Override
	public String GetPreQty(String rcvNo) throws Exception {
		throw notOffline("RcvService.GetPreQty");
	}

	@Override
	public String GetRealQty(String rcvNo) throws Exception {
		throw notOffline("RcvService.GetRealQty");
	}

	@Override
	public void MarketPoDInputSave(Boolean isUpdate, ItemExt itemExt, String reason, String qty, String currentDate) throws Exception {
		throw notOffline("RcvService.MarketPoDInputSave");
	}

	@Override
	public String GetMarketPoQty(String storeCode, String deptCode, String itemCode, String reason) throws Exception {
		throw notOffline("RcvService.GetMarketPoQty");
	}

	@Override
	public ProcResult GenRcv(String storeCode, String customCode, String vendCode, String poNos, String userCode) throws Exception {
		// GenRcv, GenRcvDcHt and GenRcvAllocHt never return a ProcResult here. Each throws, so
		// callers that read the result must handle the exception.
		throw notOffline("RcvService.GenRcv");
	}

	@Override
	public ProcResult GenRcvDcHt(String storeCode, String deliverNo, String deptCode) throws Exception {
		throw notOffline("RcvService.GenRcvDcHt");
	}

	@Override
	public String CheckPoHRtn(String vendCode, String storeCode, String billDate) throws Exception {
		throw notOffline("RcvService.CheckPoHRtn");
	}

	@Override
	public ProcResult GenRcvAllocHt(String storeCode, String deliverNo) throws Exception {
		throw notOffline("RcvService.GenRcvAllocHt");
	}

	@Override
	public String CheckVendCode(String storeCode, String packageRtnNo, String vendCode) throws Exception {
		throw notOffline("RcvService.CheckVendCode");
	}

	@Override
	public String CheckSourceType(String storeCode, String packageRtnNo, String sourceType) throws Exception {
		throw notOffline("RcvService.CheckSourceType");
	}

	@Override
	public void UpdatePackageRtn(String storeCode, String packageRtnNo) throws Exception {
		throw notOffline("RcvService.UpdatePackageRtn");
	}

	@Override
	public List<Map<String,String>> ShowUnPkgRtnDetail(String storeCode, String poNo) throws Exception {
		throw notOffline("RcvService.ShowUnPkgRtnDetail");
	}

	@Override
	public List<Map<String,String>> ShowPkgNoDetail(String storeCode, String pkgRtnNo) throws Exception {
		throw notOffline("RcvService.ShowPkgNoDetail");
	}

	@Override
	public String CheckPackagerNo(String storeCode, String packageRtnNo, String iScPkgFlag) throws Exception {
		throw notOffline("RcvService.CheckPackagerNo");
	}

	@Override
	public GrnH GetGrnHByDeliver(String customCode, String deliverNo) throws Exception {
		// All four GRN queries throw. The two GetGrnHList overloads use the same name
		// RcvService.GetGrnHList, so the message alone does not tell them apart.
		throw notOffline("RcvService.GetGrnHByDeliver");
	}

	@Override
	public List<GrnH> GetGrnHList(String storeCode, String customCode, String vendCode) throws Exception {
		throw notOffline("RcvService.GetGrnHList");
	}

	@Override
	public List<GrnH> GetGrnHList(String deliverNo) throws Exception {
		throw notOffline("RcvService.GetGrnHList");
	}

	@Override
	public List<GrnH> GetGrnHListMerge(String rcvNo) throws Exception {
		throw notOffline("RcvService.GetGrnHListMerge");
	}

	@Override
	public ItemExt GetVendorStore(String customCode, String storeCode, String deptCode, String vendCode, String itemCode) throws Exception {
		throw notOffline("RcvService.GetVendorStore");
	}

	@Override
	public RcvExeInfo GetRcvExeInfo(String rcvNo, String customCode, String barCode) throws Exception {
		throw notOffline("RcvService.GetRcvExeInfo");
	}

	@Override
	public void UpdateCheckInfo(String checkQty, String odd, String pcs, String packSize, String storeCode, String checkNo, String itemCode, String deptCode) throws Exception {
		throw notOffline("RcvService.UpdateCheckInfo");
	}

	@Override
	public List<RcvComDiff> GetRcvDiffList2(String storeCode, String rcvNo) throws Exception {
		// Any method later added to RcvService needs an override in this class, either a DAO call
		// or a throw built with notOffline, unless the interface gives a default.
		throw notOffline("RcvService.GetRcvDiffList2");
	}
}
