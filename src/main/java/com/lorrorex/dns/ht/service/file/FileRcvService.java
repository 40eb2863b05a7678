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
		return planDao().findRcvPlan();
	}

	@Override
	public RcvPlan findRcvPlan(String planNo, String storeId) throws Exception {
		return planDao().findRcvPlan(planNo, storeId);
	}

	@Override
	public List<String> findRcvPlanNo() throws Exception {
		return planDao().findRcvPlanNo();
	}

	@Override
	public List<Rcv> findRcv(String rcvNo, String storeCode) throws Exception {
		return rcvDao().findRcv(rcvNo, storeCode);
	}

	@Override
	public boolean checkRcvPlanNo(String planNo) throws Exception {
		return planDao().checkRcvPlanNo(planNo);
	}

	@Override
	public Rcv findRcv(String rcvNo, String itemNo, String storeCode) throws Exception {
		return rcvDao().findRcv(rcvNo, itemNo, storeCode);
	}

	@Override
	public void saveRcv(Rcv data) throws Exception {
		rcvDao().update(data);
	}

	@Override
	public List<Rcv> findRcvGap(String storeCode) throws Exception {
		throw notOffline("RcvService.findRcvGap");
	}

	@Override
	public void confirm(String rcvPlanNo, String loginId, String storeId) throws Exception {
		throw notOffline("RcvService.confirm");
	}

	@Override
	public int GetMouTaiBoxQty(String MouTaiWhere, String code, String inOrg) throws Exception {
		throw notOffline("RcvService.GetMouTaiBoxQty");
	}

	@Override
	public MouTai GetMouTaiInfo(String MouTaiWhere, String code, String inOrg) throws Exception {
		throw notOffline("RcvService.GetMouTaiInfo");
	}

	@Override
	public ItemExt GetItemExtend(String MouTaiWhere, String code, String inOrg) throws Exception {
		throw notOffline("RcvService.GetItemExtend");
	}

	@Override
	public String MouTaiSave(MouTai mou01, String orgPackageNo) throws Exception {
		throw notOffline("RcvService.MouTaiSave");
	}

	@Override
	public List<Map<String,String>> GetNormalRcvInfo(String strRcvNo) throws Exception {
		throw notOffline("RcvService.GetNormalRcvInfo");
	}

	@Override
	public void SavePackageRtn(PackageRtn Pkg) throws Exception {
		throw notOffline("RcvService.SavePackageRtn");
	}

	@Override
	public List<Map<String,String>> ShowPackageDtls(String strRcvNo, String filter) throws Exception {
		throw notOffline("RcvService.ShowPackageDtls");
	}

	@Override
	public List<Map<String,String>> GetRcvDiffList(String rcvNo, String InOrg, String rcvType, String packageNo, String filter) throws Exception {
		throw notOffline("RcvService.GetRcvDiffList");
	}

	@Override
	public List<String> GetReasonList() throws Exception {
		throw notOffline("RcvService.GetReasonList");
	}

	@Override
	public String GetRcvComDiffReason(String rcvNo, String itemNo, String filter) throws Exception {
		throw notOffline("RcvService.GetRcvComDiffReason");
	}

	@Override
	public void UpdateRcvComDiffReason(Boolean status, String strRcvNo, String strItemNo, String strReason, String strStoreNo, String strVendNo, String strRemark, String strCreator) throws Exception {
		throw notOffline("RcvService.UpdateRcvComDiffReason");
	}

	@Override
	public List<PoH> GetCheckList(String strRcvNo, String storeCode) throws Exception {
		throw notOffline("RcvService.GetCheckList");
	}

	@Override
	public List<ItemCheckInfo> GetCheckItemList(String strRcvNo, String storeCode) throws Exception {
		throw notOffline("RcvService.GetCheckItemList");
	}

	@Override
	public ItemCheckInfo GetItemCheckInfo(String strRcvNo, String strItemNo, String strLogNo, String strVendNo) throws Exception {
		throw notOffline("RcvService.GetItemCheckInfo");
	}

	@Override
	public ProcResult ItemCheckConfirm(String strRcvNo, String strUserNo, String strCusNo) throws Exception {
		throw notOffline("RcvService.ItemCheckConfirm");
	}

	@Override
	public ProcResult LotConfirm(String strRcvNo, String strStoreNo) throws Exception {
		throw notOffline("RcvService.LotConfirm");
	}

	@Override
	public PoH GetPoH(String strPoNo, String storeID, String filter) throws Exception {
		throw notOffline("RcvService.GetPoH");
	}

	@Override
	public List<PoD> GetPoInfo(String strPoNo, String filter) throws Exception {
		throw notOffline("RcvService.GetPoInfo");
	}

	@Override
	public String GetPreQty(String LastDate) throws Exception {
		throw notOffline("RcvService.GetPreQty");
	}

	@Override
	public String GetRealQty(String LastDate) throws Exception {
		throw notOffline("RcvService.GetRealQty");
	}

	@Override
	public void MarketPoDInputSave(Boolean status, ItemExt ediMrCodData, String strItemNo, String strCumNo, String lintNo) throws Exception {
		throw notOffline("RcvService.MarketPoDInputSave");
	}

	@Override
	public String GetMarketPoQty(String strPoNo, String qty, String filter, String LastDate) throws Exception {
		throw notOffline("RcvService.GetMarketPoQty");
	}

	@Override
	public ProcResult GenRcv(String strPoNo, String storeCode, String productColor, String strVendNo, String strCusNo) throws Exception {
		throw notOffline("RcvService.GenRcv");
	}

	@Override
	public ProcResult GenRcvDcHt(String strPoNo, String strCusNo, String strBranch) throws Exception {
		throw notOffline("RcvService.GenRcvDcHt");
	}

	@Override
	public String CheckPoHRtn(String strRcvNo, String branch, String strVendNo) throws Exception {
		throw notOffline("RcvService.CheckPoHRtn");
	}

	@Override
	public ProcResult GenRcvAllocHt(String strPoNo, String strCusNo) throws Exception {
		throw notOffline("RcvService.GenRcvAllocHt");
	}

	@Override
	public String CheckVendCode(String strVendNo, String strRcvNo, String strCusNo) throws Exception {
		throw notOffline("RcvService.CheckVendCode");
	}

	@Override
	public String CheckSourceType(String strVendNo, String strRcvNo, String strCusNo) throws Exception {
		throw notOffline("RcvService.CheckSourceType");
	}

	@Override
	public void UpdatePackageRtn(String strRcvNo, String rcvNo) throws Exception {
		throw notOffline("RcvService.UpdatePackageRtn");
	}

	@Override
	public List<Map<String,String>> ShowUnPkgRtnDetail(String strRcvNo, String rcvNo) throws Exception {
		throw notOffline("RcvService.ShowUnPkgRtnDetail");
	}

	@Override
	public List<Map<String,String>> ShowPkgNoDetail(String strRcvNo, String rcvNo) throws Exception {
		throw notOffline("RcvService.ShowPkgNoDetail");
	}

	@Override
	public String CheckPackagerNo(String strPkgNo, String strRcvNo, String rcvNo) throws Exception {
		throw notOffline("RcvService.CheckPackagerNo");
	}

	@Override
	public GrnH GetGrnHByDeliver(String deliverNo, String storeId) throws Exception {
		throw notOffline("RcvService.GetGrnHByDeliver");
	}

	@Override
	public List<GrnH> GetGrnHList(String memoKey, String userId, String cusNo) throws Exception {
		throw notOffline("RcvService.GetGrnHList");
	}

	@Override
	public List<GrnH> GetGrnHList(String memoKey) throws Exception {
		throw notOffline("RcvService.GetGrnHList");
	}

	@Override
	public List<GrnH> GetGrnHListMerge(String deliverType) throws Exception {
		throw notOffline("RcvService.GetGrnHListMerge");
	}

	@Override
	public ItemExt GetVendorStore(String itemNo, String deliverNo, String vendNo, String storeId, String check) throws Exception {
		throw notOffline("RcvService.GetVendorStore");
	}

	@Override
	public RcvExeInfo GetRcvExeInfo(String deliverNo, String deliverType, String strOption) throws Exception {
		throw notOffline("RcvService.GetRcvExeInfo");
	}

	@Override
	public void UpdateCheckInfo(String itemCode, String vendCode, String barCode, String rcvQty, String rcvNo, String rcvUnit, String templetNo, String orderMan) throws Exception {
		throw notOffline("RcvService.UpdateCheckInfo");
	}

	@Override
	public List<RcvComDiff> GetRcvDiffList2(String strRcvNo, String rcvType) throws Exception {
		throw notOffline("RcvService.GetRcvDiffList2");
	}
}
