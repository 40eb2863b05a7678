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
	 * @param itemCode
	 * @return
	 * @throws Exception
	 */
	public RcvPlan findRcvPlan(final String planNo,final String itemCode) throws Exception;
	/**
	 *
	 * @return
	 * @throws Exception
	 */
	public List<String> findRcvPlanNo() throws Exception;
	/**
	 *
	 * @param wsid
	 * @return
	 */
	public List<Rcv> findRcv(final String wsid,String rcvNo) throws Exception;
	/**
	 *
	 * @param planNo
	 * @return
	 * @throws Exception
	 */
	public boolean checkRcvPlanNo(final String planNo) throws Exception;
	/**
	 *
	 * @param wsid
	 * @param rcvNo
	 * @return
	 * @throws Exception
	 */
	public Rcv findRcv(final String wsid,final String rcvNo,String itemCode) throws Exception;
	/**
	 *
	 * @param rcv
	 * @throws Exception
	 */
	public void saveRcv(final Rcv rcv) throws Exception;
	/**
	 *
	 * @return
	 * @throws Exception
	 */
	public List<Rcv> findRcvGap(String rcvNo) throws Exception;
	/**
	 *
	 * @param wsid
	 * @param loginId
	 * @param rcvNo
	 * @throws Exception
	 */
	public void confirm(final String wsid,final String loginId,final String rcvNo) throws Exception;
	
	
	//条码扫描验货
	public int GetMouTaiBoxQty(String rcvNo,String storeCode,String itemCode) throws Exception;
	/**
	 * Takes the same three arguments, in the same order, as GetMouTaiBoxQty.
	 */
	public MouTai GetMouTaiInfo(String rcvNo,String storeCode,String itemCode) throws Exception;
	public ItemExt GetItemExtend(String customCode,String storeCode,String barCode) throws Exception;
	/**
	 * Returns a string rather than ProcResult; currDate is passed separately from the MouTai
	 * object.
	 */
	public String MouTaiSave(MouTai mt,String currDate) throws Exception;
	
	//正常到货扫描
	public List<Map<String,String>> GetNormalRcvInfo(String strRcvNo) throws Exception;
	public void SavePackageRtn(PackageRtn Pkg) throws Exception;
	public List<Map<String,String>> ShowPackageDtls(String storeCode,String pkgRtnNo) throws Exception;
	
	//到货差异上报
	public List<Map<String,String>> GetRcvDiffList(final String storeCode, final String rcvNo, String vendCode, String diffType,String containerCode) throws Exception;
	/**
	 * Takes no arguments and returns the reasons as plain strings.
	 */
	public List<String> GetReasonList() throws Exception;
	public String GetRcvComDiffReason(final String storeCode,String rcvNo,String itemCode) throws Exception ;
	/**
	 * The Boolean isUpdate comes first, followed by seven strings in a fixed order; swapping two of
	 * them still compiles.
	 */
	public void UpdateRcvComDiffReason(Boolean isUpdate,String storeCode,String rcvNo,
																		String deptCode,String itemCode,
																		String qty,String realQty,String reason) throws Exception ;
	
	//Market_RCV
	public List<PoH> GetCheckList(String storeCode,String vendCode) throws Exception;//检货单查询
	public List<ItemCheckInfo> GetCheckItemList(String storeCode,String checkNo) throws Exception; //查询已检货品列表
	public ItemCheckInfo GetItemCheckInfo(String customCode,String storeCode, String checkNo,String barCode) throws Exception; //检货商品基本信息资料
	public ProcResult ItemCheckConfirm(String storeCode,String checkNo,String userCode) throws Exception;//检货确认
	/**
	 * Takes only the store code and receipt number, where ItemCheckConfirm takes a check number
	 * and a user code after the store code.
	 */
	public ProcResult LotConfirm(String storeCode,String rcvNo) throws Exception ;
	
	   
	//Market_PO
	public PoH GetPoH(String customCode,String storeCode,String poNo) throws Exception;
	public List<PoD> GetPoInfo(String storeCode,String poNo) throws Exception;
	/**
	 * GetPreQty and GetRealQty take only rcvNo and return the quantity as a string.
	 */
	public String GetPreQty(String rcvNo) throws Exception;
	public String GetRealQty(String rcvNo) throws Exception;
	/**
	 * The Boolean isUpdate comes first, as in UpdateRcvComDiffReason.
	 */
	public void MarketPoDInputSave(Boolean isUpdate,ItemExt itemExt,String reason,String qty,String currentDate) throws Exception; //已完成定货关键信息输入
	public String GetMarketPoQty(String storeCode, String deptCode,String itemCode,String reason) throws Exception; //获得菜市场默认采购单号


	/**
	 * Returns a ProcResult, as do GenRcvDcHt and GenRcvAllocHt below.
	 */
	public ProcResult GenRcv(String storeCode,String customCode,String vendCode,String poNos,String userCode) throws Exception;
	
	public ProcResult GenRcvDcHt(String storeCode,String deliverNo,String deptCode) throws Exception;
	public String CheckPoHRtn(String vendCode,String storeCode,String billDate) throws Exception;
	
	public ProcResult GenRcvAllocHt(String storeCode,String deliverNo) throws Exception ;//调拨到门店和DC的项目
	/**
	 * The argument order is store, package, then the value to check, here and in CheckSourceType,
	 * while CheckPoHRtn takes vendor, store, bill date.
	 */
	public String CheckVendCode(String storeCode, String packageRtnNo, String vendCode) throws Exception; //vndrcode是否一致
	public String CheckSourceType(String storeCode, String packageRtnNo, String sourceType) throws Exception;//判断是否为调拨单
	public void UpdatePackageRtn(String  storeCode,String packageRtnNo) throws Exception;
	public List<Map<String,String>> ShowUnPkgRtnDetail(String storeCode,String poNo) throws Exception;
	public List<Map<String,String>> ShowPkgNoDetail(String storeCode,String pkgRtnNo) throws Exception;
	public String CheckPackagerNo(String storeCode,String packageRtnNo,String iScPkgFlag) throws Exception;
	public GrnH GetGrnHByDeliver(String customCode,String deliverNo) throws Exception;
	/**
	 * Overload that takes store, customer and vendor codes; the form below takes a delivery
	 * number alone.
	 */
	public List<GrnH> GetGrnHList(String storeCode,String customCode,String vendCode) throws Exception;
	public List<GrnH> GetGrnHList(String deliverNo) throws Exception;
	public List<GrnH> GetGrnHListMerge(String rcvNo) throws Exception;
	public ItemExt GetVendorStore(String customCode, String storeCode, String deptCode,String vendCode, String itemCode) throws Exception;
	public RcvExeInfo GetRcvExeInfo(String rcvNo,String customCode,String barCode) throws Exception;
	/**
	 * The quantities are passed as strings ahead of the keys; all eight arguments are strings, so
	 * their order must be kept.
	 */
	public void UpdateCheckInfo(String checkQty, String odd,String pcs, String packSize, String storeCode, String checkNo, String itemCode, String deptCode) throws Exception;
	
	/**
	 * Unlike GetRcvDiffList, returns RcvComDiff entities rather than string maps and takes only
	 * storeCode and rcvNo.
	 */
	public List<RcvComDiff> GetRcvDiffList2(String storeCode,String rcvNo) throws Exception ;
}
