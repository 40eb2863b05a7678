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
	 * @param where
	 * @return
	 */
	public List<RcvH> RcvHLoad(final String where) throws Exception;
	
	/**
	 * 
	 * @param storeCode
	 * @param rcvNo
	 * @return
	 */
	public List<RcvH> RcvHLoad(final String storeCode,final String rcvNo) throws Exception;
	
	/**
	 * 获取验货商品总数量SKU
	 * @param rcvNo
	 */
	public String RcvHGetItemCount(final String rcvNo)throws Exception;
	
	/**
	 * 获取已验货商品总数量SKU
	 * @param rcvNo
	 */
	public String RcvHGetRcvItemCount(final String rcvNo) throws Exception;
	
	/**
	 * 更新验收数量
	 * @param rcvH
	 * @throws Exception
	 */
	public void RcvHSave(final RcvH rcvH) throws Exception;
	
	/**
	 * 检查是否需要录入批次
	 * @param deptCode
	 * @return
	 */
	public Boolean BatchIsNeedLot(final String deptCode) throws Exception;
	
	/**
	 * 验收是否完成,回写验收状态
	 */
	public ProcResult RcvHConfirm(final String rcvNo,final String userCode,final String storeCode )throws Exception;
	
	
	/**
	 * 
	 * @param where
	 * @return
	 */
	public List<RcvExe> RcvExeLoadPool(final String where) throws Exception;
	
	/**
	 * 
	 * @param rcvExe
	 * @return
	 */
	public ProcResult RcvExeSave(final RcvExe rcvExe) throws Exception;
	
	/**
	 * 查询送货单信息,不需验货查询
	 * @param rcvComID
	 * @return
	 * @throws Exception
	 */
	public RcvCom RcvComLoad(final String rcvComID)throws Exception;
	
	/**
	 * 取送货单最大序号
	 * @param rcvComID
	 * @return
	 * @throws Exception
	 */
	public String RcvComGetMaxSeqNo(final String rcvComID)throws Exception;
	
	/**
	 * 
	 * @param where
	 * @return
	 */
	public List<RcvCom> RcvComLoadPool(final String where)throws Exception;
	
	/**
	 * 根据状态查询,验货确认多
	 * @param rcvNo
	 * @param itemCode
	 * @return
	 */
	public List<RcvCom> RcvComLoadPool(final String rcvNo,final String itemCode)throws Exception;
	
	/**
	 * 查询送货单商品信息，主要用于不需要验货查询
	 * @param containerCode
	 * @param rcvNo
	 * @return
	 * @throws Exception
	 */
	public RcvComD RcvComDLoad(final String containerCode,final String rcvNo) throws Exception ;

	/**
	 * 查询送货单商品信息，主要用于不需要验货查询
	 * @param where
	 * @return
	 * @throws Exception 
	 */
	public List<RcvComD> RcvComDLoadPool(final String where) throws Exception;
	
	/**
	 * 查询处理数据
	 * @param storeCode
	 * @param shelfCode
	 * @param shelfLevel
	 * @return
	 * @throws Exception
	 */
	public List<RFPml> RFPmlQueryByHjCode(final String storeCode,final String shelfCode,final String shelfLevel ) throws Exception;
	
	/**
	 * 查询处理数据
	 * @param storeCode
	 * @param queryDate
	 * @param barCode
	 * @return
	 * @throws Exception
	 */
	public List<RFPml> RFPmlQueryByBarCode(final String storeCode ,final String queryDate,final String barCode) throws Exception;
	
	/**
	 * 
	 * @param storeCode
	 * @param barCode
	 * @return
	 * @throws Exception
	 */
	public List<RFPml> RFPmlGroupQuery(final String storeCode,final String barCode) throws Exception;
	
	/**
	 * 
	 * @param rFPml
	 * @param isUpdate
	 * @param userCode
	 * @param opDate
	 * @throws Exception 
	 */
	public void RFPmlSave (final RFPml rFPml, final Boolean isUpdate,final String userCode, final String opDate) throws Exception;

	/**
	 * 
	 * @param rFPml
	 * @throws Exception
	 */
	public void RFPmlUpdate (final RFPml rFPml,final String userCode,final String opDate) throws Exception;

	/**
	 * 
	 * @param storeCode
	 * @return
	 * @throws Exception
	 */
	public String RFPmlGetMaxSeq(final String storeCode,final String shelfCode,final String shelfLevel) throws Exception;
	
	/**
	 * 已检商品查询
	 * @param storeCode
	 * @param scanDate
	 * @param scanPerson
	 * @return
	 * @throws Exception
	 */
	public List<Map<String, String>> RFSCanItemQuery(final String storeCode,final String scanDate,final String scanPerson) throws Exception;
	
	/**
	 * 更新盘点扫瞄表信息
	 * @throws Exception
	 */
	public void RFSCanItemSave(final RFSCanItem rFSCanItem) throws Exception;
		
	/**
	 * 打印主讯息取得
	 * @param storeCode
	 * @param barCode
	 * @return
	 * @throws Exception
	 */
	public RFZKMPrint GetZKMPrint(final String storeCode, final String barCode) throws Exception;

	/**
	 * 
	 * @param storeCode
	 * @param queryDate
	 * @param status
	 * @param userCode
	 * @return
	 * @throws Exception
	 */
	public List<RFZKMPrint> RFZKMPrintQuery(final String storeCode,final String queryDate,final String status,final String userCode) throws Exception;

	/**
	 * 
	 * @param rFZKMPrint
	 * @param isUpdate
	 * @param currDate
	 * @throws Exception
	 */
	public void RFZKMPrintSave(final RFZKMPrint rFZKMPrint,final Boolean isUpdate, final String currDate) throws Exception;

	/**
	 * 
	 * @param storeCode
	 * @param billNo
	 * @param barCode
	 * @param currDate
	 * @param userNo
	 * @throws Exception
	 */
	public void RFZKMPrintUpdate(final String storeCode,final String billNo,final String barCode,final String currDate,final String userNo) throws Exception;

	/**
	 * 
	 * @param customCode
	 * @param storeCode
	 * @param barCode
	 * @return
	 */
	public ItemInfo GetItemAllInfo(final String customCode,final String storeCode,final String barCode) throws Exception;
	
	/**
	 * 
	 * @throws Exception
	 */
	public ItemInfo GetItemZkmInfo(final String customCode, final String storeCode,final String barCode,final String userCode) throws Exception;
	
	/**
	 * 
	 * @return
	 * @throws Exception
	 */
	public RcvCom GetRcvComCount(final String rcvNo) throws Exception;
	
	/**
	 * Returns plain strings rather than entities; the store code and the transaction number are
	 * passed as two separate strings.
	 */
	public List<String> ContainerByTransNo(final String storeCode, final String transNo) throws Exception;
	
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
	 * @param id
	 * @return
	 * @throws Exception
	 */
	public Batch BatchLoad(final String id)throws Exception;
	
	/**
	 * Overload of BatchLoad that takes an item code and a lot number; the single-argument form
	 * takes the row id alone.
	 */
	public Batch BatchLoad(final String itemCode,final String lotNo)throws Exception;
	/**
	 * 
	 * @param strLotNO
	 * @param yieldDate
	 * @param status
	 * @param id
	 */
	public void BatchUpdate(final String strLotNO,final String yieldDate,final String status,final String id)throws Exception;
	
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
	 * @param barCode
	 * @return
	 * @throws Exception
	 */
	public List<Batch> GetBatchList(final String rcvNo,final String barCode) throws Exception;
	/**
	 * 日盘点数据查询
	 * @param where
	 * @return
	 */
	public List<DayStockTack> DayStockTackLoadpool(String where) throws Exception;
	/**
	 * Takes no arguments and returns the tack date as a string, so callers get whatever format the
	 * implementation produces.
	 */
	public String DayStockTackGetTackDate() throws Exception;
	/**
	 * The result is a string, not a boolean, so callers must compare its text.
	 */
	public String DayStockTackGetIsDayTackStatus(String storeCode, String tackDate, String hjCode) throws Exception;
	/**
	 * Parameter order here is storeCode, userCode, tackDate, shelfCode, shelfLevel, while the delete
	 * and load methods below take shelfCode first; every parameter is a string, so swapped arguments
	 * still compile.
	 */
	public String DayStockTackGetMaxSeq(String storeCode,String userCode, String tackDate,String shelfCode,String shelfLevel) throws Exception;
	/**
	 * The floor and sequence number go in as strings and the count comes back as a string.
	 */
	public String DayStockTackCount(String storeCode,String tackDate, String itemCode,String hjCode,String floor,String seqNo,String isDayTack) throws Exception;
	/**
	 * Rows come back as string-to-string maps rather than DayStockTack entities.
	 */
	public List<Map<String, String>> DayStockTackStatus1Query(String storeCode,String tackDate, String hjCode) throws Exception;
	/**
	 * Takes the same five values, in the same order, as DayStockTackLoad below.
	 */
	public void DayStockTackDelete(String shelfCode,String shelfLevel, String storeCode,String tackDate,String itemCode) throws Exception;
	public DayStockTack DayStockTackLoad(String shelfCode,String shelfLevel, String storeCode,String tackDate,String itemCode) throws Exception;
	/**
	 * Takes the whole entity rather than the key strings that load and delete take.
	 */
	public void DayStockTackUpdate(DayStockTack item) throws Exception;
	
	/**
	 * 添加日盘点数据
	 * @param dayStockTack
	 * @throws Exception
	 */
	public void DayStockTackSave(DayStockTack dayStockTack) throws Exception;
	/**
	 * 按货架代码,日盘点日期,Status 查询
	 */
	public List<DayStockTack> DayStockTackByHjCode(String storeCode,String tackDate,String hjCode,String level) throws Exception;
	
	/**
	 * Returns one RFPml, where the other RFPml queries return lists; the argument order is
	 * storeCode, shelfCode, shelfLevel, barCode.
	 */
	public RFPml RFPmlQuery(String storeCode, String shelfCode,String shelfLevel,String barCode) throws Exception;

	/**
	 * Takes the row id alone; unlike BatchLoad there is no overload that takes an item code.
	 */
	public void BatchDelete(String id) throws Exception;
}
