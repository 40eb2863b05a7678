package com.lorrorex.dns.ht.service;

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

import java.util.List;
import java.util.Map;

/**
 *
 * @Title: RcvService.java
 * @Package com.lorrorex.dns.ht.service
 * @Description: 收货业务接口
 *
 */
public interface RcvService {
	/**
	 * 根据计划号获取收货数量
	 * @param planNo
	 * @return
	 */
	String findRcvTotal(final String planNo)throws Exception;
	/**
	 *
	 * @return
	 * @throws Exception
	 */
	public List<RcvPlan> findRcvPlan() throws Exception;
	/**
	 *
	 * @param planNo
	 * @param storeId
	 * @return
	 * @throws Exception
	 */
	public RcvPlan findRcvPlan(final String planNo,final String storeId) throws Exception;
	/**
	 *
	 * @return
	 * @throws Exception
	 */
	public List<String> findRcvPlanNo() throws Exception;
	/**
	 *
	 * @param rcvNo
	 * @return
	 */
	public List<Rcv> findRcv(final String rcvNo,String storeCode) throws Exception;
	/**
	 *
	 * @param planNo
	 * @return
	 * @throws Exception
	 */
	public boolean checkRcvPlanNo(final String planNo) throws Exception;
	/**
	 *
	 * @param rcvNo
	 * @param itemNo
	 * @return
	 * @throws Exception
	 */
	public Rcv findRcv(final String rcvNo,final String itemNo,String storeCode) throws Exception;
	/**
	 *
	 * @param data
	 * @throws Exception
	 */
	public void saveRcv(final Rcv data) throws Exception;
	/**
	 *
	 * @return
	 * @throws Exception
	 */
	public List<Rcv> findRcvGap(String storeCode) throws Exception;
	/**
	 *
	 * @param rcvPlanNo
	 * @param loginId
	 * @param storeId
	 * @throws Exception
	 */
	public void confirm(final String rcvPlanNo,final String loginId,final String storeId) throws Exception;
	
	
	//条码扫描验货
	public int GetMouTaiBoxQty(String MouTaiWhere,String code,String inOrg) throws Exception;
	/**
	 * Takes the same three arguments, in the same order, as GetMouTaiBoxQty.
	 */
	public MouTai GetMouTaiInfo(String MouTaiWhere,String code,String inOrg) throws Exception;
	public ItemExt GetItemExtend(String MouTaiWhere,String code,String inOrg) throws Exception;
	/**
	 * Returns a string rather than ProcResult; orgPackageNo is passed separately from the MouTai
	 * object.
	 */
	public String MouTaiSave(MouTai mou01,String orgPackageNo) throws Exception;
	
	//正常到货扫描
	public List<Map<String,String>> GetNormalRcvInfo(String strRcvNo) throws Exception;
	public void SavePackageRtn(PackageRtn Pkg) throws Exception;
	public List<Map<String,String>> ShowPackageDtls(String strRcvNo,String filter) throws Exception;
	
	//到货差异上报
	public List<Map<String,String>> GetRcvDiffList(final String rcvNo, final String InOrg, String rcvType, String packageNo,String filter) throws Exception;
	/**
	 * Takes no arguments and returns the reasons as plain strings.
	 */
	public List<String> GetReasonList() throws Exception;
	public String GetRcvComDiffReason(final String rcvNo,String itemNo,String filter) throws Exception ;
	/**
	 * The Boolean status comes first, followed by seven strings in a fixed order; swapping two of
	 * them still compiles.
	 */
	public void UpdateRcvComDiffReason(Boolean status,String strRcvNo,String strItemNo,
																		String strReason,String strStoreNo,
																		String strVendNo,String strRemark,String strCreator) throws Exception ;
	
	//Market_RCV
	public List<PoH> GetCheckList(String strRcvNo,String storeCode) throws Exception;//检货单查询
	public List<ItemCheckInfo> GetCheckItemList(String strRcvNo,String storeCode) throws Exception; //查询已检货品列表
	public ItemCheckInfo GetItemCheckInfo(String strRcvNo,String strItemNo, String strLogNo,String strVendNo) throws Exception; //检货商品基本信息资料
	public ProcResult ItemCheckConfirm(String strRcvNo,String strUserNo,String strCusNo) throws Exception;//检货确认
	/**
	 * Takes only the receipt and store numbers, where ItemCheckConfirm takes user and customer
	 * numbers.
	 */
	public ProcResult LotConfirm(String strRcvNo,String strStoreNo) throws Exception ;
	
	   
	//Market_PO
	public PoH GetPoH(String strPoNo,String storeID,String filter) throws Exception;
	public List<PoD> GetPoInfo(String strPoNo,String filter) throws Exception;
	/**
	 * GetPreQty and GetRealQty take only LastDate and return the quantity as a string.
	 */
	public String GetPreQty(String LastDate) throws Exception;
	public String GetRealQty(String LastDate) throws Exception;
	/**
	 * The Boolean status comes first, as in UpdateRcvComDiffReason.
	 */
	public void MarketPoDInputSave(Boolean status,ItemExt ediMrCodData,String strItemNo,String strCumNo,String lintNo) throws Exception; //已完成定货关键信息输入
	public String GetMarketPoQty(String strPoNo, String qty,String filter,String LastDate) throws Exception; //获得菜市场默认采购单号


	/**
	 * Returns a ProcResult, as do GenRcvDcHt and GenRcvAllocHt below.
	 */
	public ProcResult GenRcv(String strPoNo,String storeCode,String productColor,String strVendNo,String strCusNo) throws Exception;
	
	public ProcResult GenRcvDcHt(String strPoNo,String strCusNo,String strBranch) throws Exception;
	public String CheckPoHRtn(String strRcvNo,String branch,String strVendNo) throws Exception;
	
	public ProcResult GenRcvAllocHt(String strPoNo,String strCusNo) throws Exception ;//调拨到门店和DC的项目
	/**
	 * The argument order is vendor, receipt, customer here and in CheckSourceType, while
	 * CheckPoHRtn takes receipt, branch, vendor.
	 */
	public String CheckVendCode(String strVendNo, String strRcvNo, String strCusNo) throws Exception; //vndrcode是否一致
	public String CheckSourceType(String strVendNo, String strRcvNo, String strCusNo) throws Exception;//判断是否为调拨单
	public void UpdatePackageRtn(String  strRcvNo,String rcvNo) throws Exception;
	public List<Map<String,String>> ShowUnPkgRtnDetail(String strRcvNo,String rcvNo) throws Exception;
	public List<Map<String,String>> ShowPkgNoDetail(String strRcvNo,String rcvNo) throws Exception;
	public String CheckPackagerNo(String strPkgNo,String strRcvNo,String rcvNo) throws Exception;
	public GrnH GetGrnHByDeliver(String deliverNo,String storeId) throws Exception;
	/**
	 * Overload that adds userId and cusNo to the memoKey-only form below.
	 */
	public List<GrnH> GetGrnHList(String memoKey,String userId,String cusNo) throws Exception;
	public List<GrnH> GetGrnHList(String memoKey) throws Exception;
	public List<GrnH> GetGrnHListMerge(String deliverType) throws Exception;
	public ItemExt GetVendorStore(String itemNo, String deliverNo, String vendNo,String storeId, String check) throws Exception;
	public RcvExeInfo GetRcvExeInfo(String deliverNo,String deliverType,String strOption) throws Exception;
	/**
	 * The quantity and unit are passed as strings alongside the keys; all eight arguments are
	 * strings, so their order must be kept.
	 */
	public void UpdateCheckInfo(String itemCode, String vendCode,String barCode, String rcvQty, String rcvNo, String rcvUnit, String templetNo, String orderMan) throws Exception;
	
	/**
	 * Unlike GetRcvDiffList, returns RcvComDiff entities rather than string maps and takes only
	 * strRcvNo and rcvType.
	 */
	public List<RcvComDiff> GetRcvDiffList2(String strRcvNo,String rcvType) throws Exception ;
}
