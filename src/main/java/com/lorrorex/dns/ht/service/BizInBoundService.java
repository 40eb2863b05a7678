package com.lorrorex.dns.ht.service;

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

import java.util.List;
import java.util.Map;

/**
 * 验货业务
 *
 */
public interface BizInBoundService {
	/**
	 * 
	 * @param strDeliverNo
	 * @return
	 */
	public List<RcvH> RcvHLoad(final String strDeliverNo) throws Exception;
	
	/**
	 * 
	 * @param strDeliverNo
	 * @param strBarCode
	 * @return
	 */
	public List<RcvH> RcvHLoad(final String strDeliverNo,final String strBarCode) throws Exception;
	
	/**
	 * 获取验货商品总数量SKU
	 * @param strDeliverNo
	 */
	public String RcvHGetItemCount(final String strDeliverNo)throws Exception;
	
	/**
	 * 获取已验货商品总数量SKU
	 * @param strDeliverNo
	 */
	public String RcvHGetRcvItemCount(final String strDeliverNo) throws Exception;
	
	/**
	 * 更新验收数量
	 * @param rcvH
	 * @throws Exception
	 */
	public void RcvHSave(final RcvH rcvH) throws Exception;
	
	/**
	 * 检查是否需要录入批次
	 * @param strItemNo
	 * @return
	 */
	public Boolean BatchIsNeedLot(final String strItemNo) throws Exception;
	
	/**
	 * 验收是否完成,回写验收状态
	 */
	public ProcResult RcvHConfirm(final String strDeliverNo,final String strCusNo,final String loginID )throws Exception;
	
	
	/**
	 * 
	 * @param strDeliver
	 * @return
	 */
	public List<RcvExe> RcvExeLoadPool(final String strDeliver) throws Exception;
	
	/**
	 * 
	 * @param rcvExe
	 * @return
	 */
	public ProcResult RcvExeSave(final RcvExe rcvExe) throws Exception;
	
	/**
	 * 查询送货单信息,不需验货查询
	 * @param deliverNo
	 * @return
	 * @throws Exception
	 */
	public RcvCom RcvComLoad(final String deliverNo)throws Exception;
	
	/**
	 * 取送货单最大序号
	 * @param deliverNo
	 * @return
	 * @throws Exception
	 */
	public String RcvComGetMaxSeqNo(final String deliverNo)throws Exception;
	
	/**
	 * 
	 * @param strUserNo
	 * @return
	 */
	public List<RcvCom> RcvComLoadPool(final String strUserNo)throws Exception;
	
	/**
	 * 根据状态查询,验货确认多
	 * @param strUserNo
	 * @param strStatus
	 * @return
	 */
	public List<RcvCom> RcvComLoadPool(final String strUserNo,final String strStatus)throws Exception;
	
	/**
	 * 查询送货单商品信息，主要用于不需要验货查询
	 * @param deliverNo
	 * @param seqNo
	 * @return
	 * @throws Exception
	 */
	public RcvComD RcvComDLoad(final String deliverNo,final String seqNo) throws Exception ;

	/**
	 * 查询送货单商品信息，主要用于不需要验货查询
	 * @param deliverNo
	 * @return
	 * @throws Exception 
	 */
	public List<RcvComD> RcvComDLoadPool(final String deliverNo) throws Exception;
	
	/**
	 * 查询处理数据
	 * @param hjCode
	 * @param itemNo
	 * @param barCode
	 * @return
	 * @throws Exception
	 */
	public List<RFPml> RFPmlQueryByHjCode(final String hjCode,final String itemNo,final String barCode ) throws Exception;
	
	/**
	 * 查询处理数据
	 * @param barCode
	 * @param itemNo
	 * @param compCode
	 * @return
	 * @throws Exception
	 */
	public List<RFPml> RFPmlQueryByBarCode(final String barCode ,final String itemNo,final String compCode) throws Exception;
	
	/**
	 * 
	 * @param strRfNo
	 * @param type
	 * @return
	 * @throws Exception
	 */
	public List<RFPml> RFPmlGroupQuery(final String strRfNo,final String type) throws Exception;
	
	/**
	 * 
	 * @param rFPml
	 * @param isNew
	 * @param itemNo
	 * @param barCode
	 * @throws Exception 
	 */
	public void RFPmlSave (final RFPml rFPml, final Boolean isNew,final String itemNo, final String barCode) throws Exception;

	/**
	 * 
	 * @param rFPml
	 * @throws Exception
	 */
	public void RFPmlUpdate (final RFPml rFPml,final String iSave,final String loginID) throws Exception;

	/**
	 * 
	 * @param strRfNo
	 * @return
	 * @throws Exception
	 */
	public String RFPmlGetMaxSeq(final String strRfNo,final String hjRfQty,final String itemNo) throws Exception;
	
	/**
	 * 已检商品查询
	 * @param rfNo
	 * @param hjCode
	 * @param itemNo
	 * @return
	 * @throws Exception
	 */
	public List<Map<String, String>> RFSCanItemQuery(final String rfNo,final String hjCode,final String itemNo) throws Exception;
	
	/**
	 * 更新盘点扫瞄表信息
	 * @throws Exception
	 */
	public void RFSCanItemSave(final RFSCanItem rFSCanItem) throws Exception;
		
	/**
	 * 打印主讯息取得
	 * @param dldNo
	 * @param lsAction
	 * @return
	 * @throws Exception
	 */
	public RFZKMPrint GetZKMPrint(final String dldNo, final String lsAction) throws Exception;

	/**
	 * 
	 * @param strRfNo
	 * @param strRcvNo
	 * @param strOptrNo
	 * @param checkFlag
	 * @return
	 * @throws Exception
	 */
	public List<RFZKMPrint> RFZKMPrintQuery(final String strRfNo,final String strRcvNo,final String strOptrNo,final String checkFlag) throws Exception;

	/**
	 * 
	 * @param rFZKMPrint
	 * @param status
	 * @param strBatchNo
	 * @throws Exception
	 */
	public void RFZKMPrintSave(final RFZKMPrint rFZKMPrint,final Boolean status, final String strBatchNo) throws Exception;

	/**
	 * 
	 * @param strRfNo
	 * @param itemNo
	 * @param zkmNo
	 * @param compNo
	 * @param checkFlag
	 * @throws Exception
	 */
	public void RFZKMPrintUpdate(final String strRfNo,final String itemNo,final String zkmNo,final String compNo,final String checkFlag) throws Exception;

	/**
	 * 
	 * @param itemNo
	 * @param rcvNo
	 * @param barCode
	 * @return
	 */
	public ItemInfo GetItemAllInfo(final String itemNo,final String rcvNo,final String barCode) throws Exception;
	
	/**
	 * 
	 * @throws Exception
	 */
	public ItemInfo GetItemZkmInfo(final String itemNo, final String zkmNo,final String rcvNo,final String barCode) throws Exception;
	
	/**
	 * 
	 * @return
	 * @throws Exception
	 */
	public RcvCom GetRcvComCount(final String deliverNo) throws Exception;
	
	/**
	 * Returns plain strings rather than entities; the transaction number and its type are passed
	 * as two separate strings.
	 */
	public List<String> ContainerByTransNo(final String strtransNo, final String strtransType) throws Exception;
	
	/**
	 * 
	 * @param lotTrans
	 * @throws Exception
	 */
	public void BatchSave(Batch lotTrans)throws Exception;
	
	/**
	 * 
	 * @param lotTrans
	 * @throws Exception
	 */
	public void BatchUpdate(Batch lotTrans)throws Exception;
	
	/**
	 * 
	 * @param lotNo
	 * @return
	 * @throws Exception
	 */
	public Batch BatchLoad(final String lotNo)throws Exception;
	
	/**
	 * Overload of BatchLoad that takes an item number as well as the lot number; the
	 * single-argument form takes the lot number alone.
	 */
	public Batch BatchLoad(final String strLotNo,final String itemNo)throws Exception;
	/**
	 * 
	 * @param strLotNO
	 * @param dateType
	 * @param setDate
	 * @param setOptr
	 */
	public void BatchUpdate(final String strLotNO,final String dateType,final String setDate,final String setOptr)throws Exception;
	
	/**
	 * 批次表查询
	 * @param strWhere
	 * @throws Exception
	 */
	public Batch BatchLoadWhere(final String strWhere) throws Exception;

	
	/**
	 * 
	 * @param lotNo
	 * @return
	 * @throws Exception
	 */
	public Boolean BatchIsChecked(final String lotNo) throws Exception;
	
	/**
	 * 
	 * @param rcvNo
	 * @param itemNo
	 * @return
	 * @throws Exception
	 */
	public List<Batch> GetBatchList(final String rcvNo,final String itemNo) throws Exception;
	/**
	 * 日盘点数据查询
	 * @param dayNo
	 * @return
	 */
	public List<DayStockTack> DayStockTackLoadpool(String dayNo) throws Exception;
	/**
	 * Takes no arguments and returns the tack date as a string, so callers get whatever format the
	 * implementation produces.
	 */
	public String DayStockTackGetTackDate() throws Exception;
	/**
	 * The result is a string, not a boolean, so callers must compare its text.
	 */
	public String DayStockTackGetIsDayTackStatus(String strUserNo, String strStatus, String hjCode) throws Exception;
	/**
	 * Parameter order here is rfNo, compNo, hjCode, zkmNo, unitFlag, while the delete and load
	 * methods below take itemNo second; every parameter is a string, so swapped arguments still
	 * compile.
	 */
	public String DayStockTackGetMaxSeq(String rfNo,String compNo, String hjCode,String zkmNo,String unitFlag) throws Exception;
	/**
	 * The quantity goes in as a string and the count comes back as a string; zkmNo is last here
	 * but fourth in the neighbouring methods.
	 */
	public String DayStockTackCount(String rfNo,String compNo, String hjCode,String itemNo,String qty,String unitFlag,String zkmNo) throws Exception;
	/**
	 * Rows come back as string-to-string maps rather than DayStockTack entities.
	 */
	public List<Map<String, String>> DayStockTackStatus1Query(String rfNo,String itemNo, String hjCode) throws Exception;
	/**
	 * Takes the same five values, in the same order, as DayStockTackLoad below.
	 */
	public void DayStockTackDelete(String rfNo,String itemNo, String hjCode,String zkmNo,String unitFlag) throws Exception;
	public DayStockTack DayStockTackLoad(String rfNo,String itemNo, String hjCode,String zkmNo,String unitFlag) throws Exception;
	/**
	 * Takes the whole entity rather than the key strings that load and delete take.
	 */
	public void DayStockTackUpdate(DayStockTack atuTack) throws Exception;
	
	/**
	 * 添加日盘点数据
	 * @param dayStockTack
	 * @throws Exception
	 */
	public void DayStockTackSave(DayStockTack dayStockTack) throws Exception;
	/**
	 * 按货架代码,日盘点日期,Status 查询
	 */
	public List<DayStockTack> DayStockTackByHjCode(String hjCode,String rfNo,String businessType,String status) throws Exception;
	
	/**
	 * Returns one RFPml, where the other RFPml queries return lists; the argument order is
	 * strHjNo, itemNo, operator, rfNo.
	 */
	public RFPml RFPmlQuery(String strHjNo, String itemNo,String operator,String rfNo) throws Exception;

	/**
	 * Takes the lot number alone; unlike BatchLoad there is no overload that adds an item number.
	 */
	public void BatchDelete(String lotNo) throws Exception;
}
