/*
 * Lets the user page through and edit received-goods records for one receipt, then save each
 * record back through the inbound service. Entering a container code or a barcode (typed or
 * scanned) starts a background query; the barcode query looks up the item and then chains a second
 * query that loads every active record for that item into mRcvExeList. ShowRcvExe and ShowPage
 * show the record at mIndex, and the prev and next buttons move mIndex through the list. Saving
 * reads the edited views, rebuilds a record with operation type "M", and on success puts it back
 * into the list at mIndex.
 */
package com.lorrorex.dns.ht.actvity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrorex.dns.ht.HtActivity;
import com.lorrorex.dns.ht.ObjectFactory;
import com.lorrorex.dns.ht.R;
import com.lorrorex.dns.ht.entity.Batch;
import com.lorrorex.dns.ht.entity.Item;
import com.lorrorex.dns.ht.entity.ProcResult;
import com.lorrorex.dns.ht.entity.RcvCom;
import com.lorrorex.dns.ht.entity.RcvComD;
import com.lorrorex.dns.ht.entity.RcvExe;
import com.lorrorex.dns.ht.entity.RcvExeInfo;
import com.lorrorex.dns.ht.entity.RcvH;
import com.lorrorex.dns.ht.service.BaseInfoService;
import com.lorrorex.dns.ht.service.BizInBoundService;
import com.xys.libzxing.zxing.activity.CaptureActivity;

import java.math.BigDecimal;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;

/*
 * 修改验收明细
  */
public class RcvCrossModifyActivity
	extends HtActivity
	implements	View.OnClickListener,
		        TextView.OnEditorActionListener
{
	/**
	 * Commands passed to startAsyncTask; doInBackground and onPostExecute act only on query and
	 * save, and any other command yields null.
	 */
	final static String ASYNC_QUERY = "query";
	final static String ASYNC_SAVE  = "save";
	final static String ASYNC_CLEAR = "clear";
	final static String ASYNC_PRE  = "prev";
	final static String ASYNC_NEXT = "next";

	/**
	 * Chooses which lookup doQuery runs, and tells postQuery what to do with the result. It is set
	 * just before attemptQuery, so it must still name the running query when the result arrives.
	 */
	String ASYNC_QUERY_NAME = "";

	EditText mViewContainerCode;
	EditText mViewBarCode;
	EditText mViewItemCode;
	EditText mViewItemName;
	EditText mViewCapacity;
	EditText mViewYieldDate;
	EditText mViewInDate;
	EditText mViewPackSize;
	EditText mViewPcs;
	EditText mViewOdd;
	EditText mViewQty;
	EditText mViewDeptName;
	EditText mViewLotNo;

	TextView mViewNotice;
	
	Button   mBtnScanBarCode;
	Button   mBtnSave;
	Button   mBtnClear;
	Button   mBtnPrev;
	Button   mBtnNext;

	/**
	 * Entity state filled by queries and by ShowRcvExe; doSave replaces mRcvExe with the newly
	 * built record.
	 */
	Batch    mBatch;
	RcvH     mRcvH;
	RcvCom   mRcvCom;
	RcvComD  mRcvComD;
    RcvExe   mRcvExe;
    RcvExeInfo mRcvExeInfo;
	Item     mItem;

	String   mBarCode;
	String   mItemCode;
	String   mItemName;
	String   mItemNum;
	String   mStorerCode;	
	String   mContainCount;
	String   mDeptCode;
	String   mDeptName;
	String   mCompleteInfo;
	String   mOnLineInfo;
	String   mAllItemNum;
	String   mMinInDate;
	String   mCurrDateTime;
	
	String   mRcvNo;
	String   mRcvComID;
	String   mSeqNo;
	String   mContainerCode;
	String   mPoSeqNo;
	/**
	 * "#" marks a date that has not been entered; doSave also turns a blank date view into "#".
	 */
	String   mYieldDate="#";
	String   mInDate="#";
	String   mLotNo="";
	String   mExeCount;
    String   mShelfLifeDays;
    String   mCapacity;
    String   mPcs;
    String   mOdd;
    String   mQty;
    String   mCurQty;
	String   mPackSize;
	String   mPackSizeOld;
		
	/**
	 * Position within mRcvExeList that is shown and overwritten on save; it stays between 0 and
	 * size-1 whenever a record is shown.
	 */
	int      mIndex = 0;
	
	List<RcvExe> mRcvExeList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_rcvcrossmodify);

		mViewNotice        = (TextView) findViewById(R.id.idc_notice);
		mViewContainerCode = (EditText) findViewById(R.id.idc_containercode);
		mViewBarCode       = (EditText) findViewById(R.id.idc_barcode);
		mViewItemCode      = (EditText) findViewById(R.id.idc_itemcode);		
		mViewItemName      = (EditText) findViewById(R.id.idc_itemname);
		mViewCapacity      = (EditText) findViewById(R.id.idc_capacity);
		mViewYieldDate     = (EditText) findViewById(R.id.idc_yielddate);
		mViewInDate        = (EditText) findViewById(R.id.idc_indate);
		mViewPackSize      = (EditText) findViewById(R.id.idc_packsize);
		mViewPcs           = (EditText) findViewById(R.id.idc_pcs);
		mViewOdd           = (EditText) findViewById(R.id.idc_odd);		
		mViewQty           = (EditText) findViewById(R.id.idc_qty);
		
		mBtnPrev           = (Button)   findViewById(R.id.btn_prev);
		mBtnNext           = (Button)   findViewById(R.id.btn_next);
		mBtnSave           = (Button)   findViewById(R.id.btn_save);
		mBtnClear          = (Button)   findViewById(R.id.btn_clear);
		
		mViewContainerCode.setOnEditorActionListener(this);
		mViewBarCode.setOnEditorActionListener(this);
		mViewYieldDate.setOnEditorActionListener(this);
		mViewInDate.setOnEditorActionListener(this);
		mViewQty.setOnEditorActionListener(this);

		//把监听注册
		mBtnPrev.setOnClickListener(this);//注册监听
		mBtnNext.setOnClickListener(this);//注册监听
		mBtnSave.setOnClickListener(this);
		mBtnClear.setOnClickListener(this);

		//扫码事件监听
		mBtnScanBarCode = (Button) findViewById(R.id.btn_scanbarcode);
		mBtnScanBarCode.setOnClickListener(this);

		//根据配置隐藏系统软键盘
		if (app().getConfig().hideSystemSoftKeyboard()) {
			hideSystemSoftKeyboard(getWindow(), mViewContainerCode);
			hideSystemSoftKeyboard(getWindow(), mViewBarCode);
			hideSystemSoftKeyboard(getWindow(), mViewYieldDate);
		    hideSystemSoftKeyboard(getWindow(), mViewInDate);
			hideSystemSoftKeyboard(getWindow(), mViewQty);
		}

		// The caller must pass the receipt header under the key "rcvh"; its RcvNo limits every
		// query on this screen to that receipt.
		mRcvH	= (RcvH) getIntent().getSerializableExtra("rcvh");

		mRcvNo  = mRcvH.RcvNo;

		// Fetched in the background; mCurrDateTime stays null until it returns, and doSave uses it
		// as the execution time.
		getCurrDateTimeFromDb();//获取系统当前时间
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
			case R.id.btn_scanbarcode:     onScanBarCodeButtonClicked();   break;
			case R.id.btn_save:            onSaveButtonClicked();          break;
			case R.id.btn_prev:            onPrevBtnClicked();             break;
			case R.id.btn_next:            onNextBtnClicked();             break;
			case R.id.btn_clear:           onClearButtonClicked();         break;
			default:
				toast(String.format(Locale.CHINESE,"click on unexpected view %d", id));
				break;
		}

	}

	/**
	 * Shows the one-based position against the list size, e.g. mIndex 2 of 5 records gives
	 * "第3条，共5条".
	 */
	public void ShowPage() {
		String notice = String.format(Locale.CHINESE,"第%d条，共%d条", (mIndex + 1),
				mRcvExeList.size());
		mViewNotice.setText(notice);
	}

	/**
	 * Copies the record at mIndex into the fields and views, so a later doSave starts from that
	 * record's ids and pack size.
	 */
	public void ShowRcvExe() {
		if (mRcvExeList.size() < 1) return;

		if (mIndex < 0 || mIndex >= mRcvExeList.size()) {
			toast("序号错误!");
			return;
		}

		mRcvExe = mRcvExeList.get(mIndex);
		if (mRcvExe == null) {
			toast("获取验收结果数据失败!");
			return;
		}

		mRcvComID	   = mRcvExe.RcvComID;  
		mSeqNo  	   = mRcvExe.SeqNo;
		mContainerCode = mRcvExe.ContainerCode;
		mBarCode	   = mRcvExe.BarCode;              
		mItemCode  	   = mRcvExe.ItemCode;            
		// The item name view is filled from the record's LocName field.
		mItemName  	   = mRcvExe.LocName; 
		mPackSize  	   = mRcvExe.PackSize;
		mCapacity  	   = mRcvExe.Capacity;
		mPcs        = mRcvExe.Pcs;
		mOdd        = mRcvExe.Odd;
		mQty               = mRcvExe.Qty;
		// Dates pass through dateFormat for display, so they are shown in the form the date views
		// and isDate work with.
		mYieldDate         = dateFormat(mRcvExe.YieldDate);
		mInDate            = dateFormat(mRcvExe.InDate);

		mViewContainerCode.setText(mContainerCode);
		mViewBarCode.setText(mBarCode);
		mViewItemCode.setText(mItemCode);
		mViewItemName.setText(mItemName);
		mViewCapacity.setText(mCapacity);
		mViewYieldDate.setText(mYieldDate);
		mViewInDate.setText(mInDate);
		mViewPackSize.setText(mPackSize);
		mViewPcs.setText(mPcs);		
		mViewOdd.setText(mOdd);		
		mViewQty.setText(mQty);
	}
    
	public void onPrevBtnClicked() {
		if (mRcvExeList == null) return;

		// Stops at the first record without wrapping around.
		if (mIndex <= 0) {
			toast("当前已经是第一条数据!");
			return;
		}

		mIndex--;

		ShowRcvExe();
		ShowPage();
	}

	public void onNextBtnClicked() {
		if (mRcvExeList == null) return;

		// The last valid index is size-1; for a list of 3 records, next stops once mIndex is 2.
		if (mIndex >= mRcvExeList.size() -1 ) {
			toast("当前已经是最后一条数据!");
			return;
		}

		mIndex++;

		ShowRcvExe();
		ShowPage();
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// When the soft keyboard is hidden, hardware keys send both down and up events; only the
		// up event gets through, and the other is consumed.
		if (this.isHideSoftKey() && event.getAction() != KeyEvent.ACTION_UP)
		{
			return true;
		}
		
		String errtext = "";

		String currText = v.getText().toString();

		// The container query's success result leaves the screen unchanged (see postQuery); only
		// its error text is shown.
		if (v == mViewContainerCode) {
			if (StringUtils.isEmpty(currText)) {
				toast("容器编码不能为空");
				return true;
			}else {
				mContainerCode = currText;

				//到数据库查找新收货下对应的验收主表验收
				ASYNC_QUERY_NAME = "RcvComDLoad";
				attemptQuery();
				mViewBarCode.requestFocus(); //把焦点设置在商品编码框
			}
		}

		// The lookup runs in the background, so the loop below searches the list already held from
		// an earlier item load and jumps to the first record with a matching barcode.
		if (v == mViewBarCode) {
		if (StringUtils.isEmpty(currText) ) {
			errtext = "请输入商品条码!";
		} else { 
			mBarCode = currText;

			ASYNC_QUERY_NAME = "ItemAccestorLoad";
			attemptQuery();
			if (mRcvExeList != null && !mRcvExeList.isEmpty()) {
				for(int i=0; i<mRcvExeList.size(); i++){
					RcvExe rcvExe = mRcvExeList.get(i);
					if(rcvExe.BarCode.equals(currText)){
						mIndex = i;
						ShowRcvExe();

						ShowPage();

						mViewYieldDate.requestFocus();//下一个文本框
						break;
					}
				}
			}
		}
	}

		// A bad date leaves focus where it is; the shared error block at the end shows the message
		// and selects the text.
		if ((v == mViewYieldDate )){
		  if (!isDate(currText)) {
		  	errtext = "生产日期格式错误!";
		  } else {
		    mYieldDate = currText;
			mViewInDate.requestFocus();}
		}
		
		// A production date must already be set before the expiry date is checked.
		if ((v == mViewInDate )){
			if(StringUtils.isBlank(mYieldDate) || mYieldDate.equals("#"))
			{
				errtext = "请先输入生产日期!";
				toast(errtext);
				return true;
			}

		  	if (!isDate(currText)) {
		  		errtext = "保质日期格式错误!";
		  	} else {
		  		mInDate = currText;
	    	  	}

			if(errtext.isEmpty()){
				// Plain string comparison, so the order is right only when both dates use the same
				// fixed-width, year-first format.
				if (currText.compareTo(mYieldDate) < 0) {
					errtext = "保质日期不能早于生产日期!";
				} else {
					mViewQty.requestFocus();
				}

		  }
		}
		
		if ((v == mViewQty )){ BigDecimal m_dQty;
		// Text that is not a number is rejected at once and selected so it can be retyped.
		try { m_dQty = new BigDecimal(currText); } catch (NumberFormatException e) { toast("数量格式错误!"); ((EditText) v).selectAll(); return true; }
		if (m_dQty.intValue() < 0) {errtext = "数量不能为负数!";}
		// A blank pack size, or one that truncates to zero, is rejected here because it would be
		// used as a divisor below.
		if (errtext.isEmpty() && (StringUtils.isBlank(mPackSize) || new BigDecimal(mPackSize).intValue() == 0)) {errtext = "包装规格错误!";}
		if (errtext.isEmpty()) {
			// Splits the quantity into whole packs and a remainder using truncated ints, e.g.
			// quantity 25 with pack size 12 gives 2 packs and 1 odd.
			BigDecimal m_dPackSize = new BigDecimal(mPackSize); int m_iPcs = m_dQty.intValue()/m_dPackSize.intValue();
			int m_iOdd = m_dQty.intValue() - m_dPackSize.intValue()*m_iPcs;
			// mQty keeps the full decimal text, while pcs and odd come from the truncated value.
			mPcs = String.valueOf(m_iPcs); mOdd = String.valueOf(m_iOdd); mQty = String.valueOf(m_dQty);
			mBtnSave.requestFocus();//这是保存按钮
		}
		}
		
 		if(!errtext.isEmpty()){
			toast(errtext);
			EditText s = (EditText) v;
			s.selectAll();
		}


	return true;
	}
	
	//返回true则为有效数据
	Boolean Validate() {
		// Passes when a barcode is set and the quantity is neither null nor the exact text "0".
		String errtext = "";

		if (mBarCode == null) {errtext   = "请输入商品编码!";}


		if (errtext.isEmpty()) {
			if (mQty == null || mQty.equals("0")) {errtext = "请输入验收数量!";}

		}

		if(!errtext.isEmpty()){
			toast(errtext);
			return false;
		} else {
			return true;
		}
	}

	void onScanBarCodeButtonClicked()
	{	Intent openCameraIntent = new Intent(this,CaptureActivity.class);
		// Request code 10 is the one onActivityResult checks for a scanned barcode.
		startActivityForResult(openCameraIntent, 10);
	}

	void onSaveButtonClicked() {
		attemptSave();
	}

	/**
	 * Only the views and mIndex are reset; mRcvExeList and the m* fields keep their values.
	 */
	void onClearButtonClicked() {
		mIndex = 0;

		mViewContainerCode.setText("");
		mViewBarCode.setText("");
		mViewItemCode.setText("");
		mViewItemName.setText("");
		mViewCapacity.setText("");
		mViewYieldDate.setText("");
		mViewInDate.setText("");
		mViewPackSize.setText("");
		mViewPcs.setText("");
		mViewOdd.setText("");
		mViewQty.setText("");
		mViewNotice.setText("");

		mViewContainerCode.requestFocus();
	}

	void attemptQuery() {
		startAsyncTask(ASYNC_QUERY);
	}

	void attemptSave() {
		startAsyncTask(ASYNC_SAVE);
	}

	/**
	 * Runs on the background thread and only fills fields; results go to postQuery. It returns
	 * Integer 1 on success or a String message on failure, and the database is closed in every
	 * case.
	 */
	public Object doQuery() {
		ObjectFactory factory = createObjectFactory();

		try {
			String CustomCode = this.customCode();

			if(ASYNC_QUERY_NAME.equals("RcvComDLoad")) {
				BizInBoundService bizService = factory.createBizInBoundService();
				mRcvComD = bizService.RcvComDLoad(mContainerCode, mRcvNo);
				// A missing AllItemNum counts as a failed container lookup.
				if (mRcvComD.AllItemNum == null) {return "获取中转箱信息失败!";}
			}

			if(ASYNC_QUERY_NAME.equals("ItemAccestorLoad")){
				BaseInfoService baseInfoService = factory.createBaseInfoService();
				mItem = baseInfoService.ItemAccestorLoad(CustomCode,mBarCode);
				if (mItem == null) {	return "商品输入错误或者该当前进货不含该商品！"; }
			}

			// Limits records to this receipt and item with Status '1'; single quotes in both
			// values are doubled before they are formatted into the SQL text.
			if (ASYNC_QUERY_NAME.equals("RcvExeLoadPool")) {


				StringBuilder sb = new StringBuilder();
				sb.append(" RcvComID in");
				sb.append("(select RcvComID from RcvCom ");
				sb.append("where RcvNo = '%s' ");
				sb.append("and ItemCode = '%s' ");
				sb.append("and Status = '1')");
				String strWhere = sb.toString();
				strWhere = String.format(strWhere,
						StringUtils.replace(mRcvNo, "'", "''"),
						StringUtils.replace(mItemCode, "'", "''"));
				BizInBoundService bizService = factory.createBizInBoundService();
				mRcvExeList = bizService.RcvExeLoadPool(strWhere);

				// An empty result is reported as an error, so postQuery only ever sees a non-empty
				// list for this query.
				if(mRcvExeList.size()==0){
					return "没有检索到相关验收记录！";
				}
			}

			return 1;

		} catch (Exception ex) {
			return "查询数据异常:" + this.errorMessage(ex);
		} finally {
			factory.closeDatabase();
		}
	}

	void postQuery(Object result) {
		if (result instanceof Throwable)
			toast((Throwable) result);
		else if (result instanceof String)
			toast((String) result);
		else if (result instanceof Integer && !ASYNC_QUERY_NAME.equals("RcvComDLoad")){
			// A successful item lookup chains straight into loading that item's records, so one
			// barcode entry drives two background queries in a row.
			if(ASYNC_QUERY_NAME.equals("ItemAccestorLoad")){
				mItemCode = mItem.ItemCode;
				mItemName = mItem.ItemName;
				mCapacity = mItem.Capacity;
				mViewItemCode.setText(mItemCode);
				mViewItemName.setText(mItemName);
				mViewCapacity.setText(mCapacity);

				ASYNC_QUERY_NAME = "RcvExeLoadPool";
				attemptQuery();//查询到数据集合并且填充到相应的文本框
			}

			else if (ASYNC_QUERY_NAME.equals("RcvExeLoadPool")) {
				Log.d("ASYNC_QUERY_NAME","RcvExeLoadPool");
				// Setting "#" means no query branch matches until a new entry sets the name again.
				ASYNC_QUERY_NAME="#";

				// Fills the fields from the first record; ShowRcvExe below then shows that same
				// record with formatted dates.
				if (mRcvExeList.size() > 0) {
					mItemName			= mItem.ItemName;
					mCapacity			= mItem.Capacity;
					mRcvExe = mRcvExeList.get(0);
					mRcvComID       	= mRcvExe.RcvComID;
					mSeqNo	        	= mRcvExe.SeqNo;
					mPackSize			= mRcvExe.PackSize;
					mPcs          		= mRcvExe.Pcs;
					mOdd				= mRcvExe.Odd;
					mQty               	= mRcvExe.Qty;
					mYieldDate          = mRcvExe.YieldDate;
					mInDate             = mRcvExe.InDate;

					mViewItemName.setText(mItemName);
					mViewCapacity.setText(mCapacity);
					mViewPackSize.setText(mPackSize);
					mViewPcs.setText(mPcs);
					mViewOdd.setText(mOdd);
					mViewQty.setText(mQty);
				}


				mIndex      = 0;

				ShowRcvExe();

				ShowPage();


			}
		}
	}
	
	/**
	 * Validates the views in order and returns the first error as a String. Pack size and the
	 * record ids come from the record last shown, not from the views.
	 */
	public Object doSave() {
		ObjectFactory factory = this.createObjectFactory();
		try {
			String text = null;

			text = mViewBarCode.getText().toString();
			if (StringUtils.isBlank(text)) {
				return "请输入商品条码!"; }
			else {
				mBarCode = text;
			}

			text = mViewYieldDate.getText().toString();
			// Blank dates are allowed and saved as "#"; non-blank ones must pass isDate.
			if (StringUtils.isNotBlank(text) && (!isDate(text))) {
				return  "生产日期格式应为YYYYMMDD"; }
			else {
				mYieldDate = text;
				if (StringUtils.isBlank(mYieldDate)) {mYieldDate = "#";} }

			text = mViewInDate.getText().toString();
			if (StringUtils.isNotBlank(text) && (!isDate(text))) {
				return "保质日期格式应为YYYYMMDD"; }
			else {
				mInDate = text;
			    if (StringUtils.isBlank(mInDate)) {mInDate = "#";} }

			text = mViewQty.getText().toString();
			if (StringUtils.isBlank(text)) {
				return "请输入数量"; }
			else {	
				mQty = text;
				// Quantity text that is not a number throws here and is reported through the catch
				// block.
				BigDecimal m_dQty = new BigDecimal(mQty);
				if (m_dQty.intValue() < 0) return "数量不能为负数!";
				BigDecimal m_dPackSize = new BigDecimal(mPackSize);
				// Same pack split as in onEditorAction; a pack size of zero throws
				// ArithmeticException, which the catch also reports.
				int m_iPcs = m_dQty.intValue() / m_dPackSize.intValue();
				int m_iOdd = m_dQty.intValue() - m_dPackSize.intValue() * m_iPcs;
				mPcs = String.valueOf(m_iPcs); mOdd = String.valueOf(m_iOdd); mQty = String.valueOf(m_dQty);
			}


			BizInBoundService bizService   = factory.createBizInBoundService();
			// A new object is built, so fields the record held that are not set below are not
			// carried over.
			mRcvExe = new RcvExe();

			mRcvExe.RcvComID = mRcvComID;
			mRcvExe.SeqNo = mSeqNo;
			mRcvExe.RcvNo = mRcvNo;
			mRcvExe.DeptCode = mDeptCode;
			mRcvExe.ItemCode = mItemCode;
			mRcvExe.PackSize = mPackSize;
			mRcvExe.Pcs = mPcs;
			mRcvExe.Odd = mOdd;
			mRcvExe.Qty = mQty;
			mRcvExe.AdjustQty = "0";
			mRcvExe.YieldDate = mYieldDate;
			mRcvExe.InDate = mInDate;
			mRcvExe.Executor = this.userName();
			mRcvExe.ExeTime = mCurrDateTime;
			mRcvExe.BarCode = mBarCode;
			mRcvExe.Duration = null;
			// "M" marks this save as a change to an existing record, with no quantity adjustment.
			mRcvExe.OperType = "M";
			mRcvExe.ContainerCode = mContainerCode;
			mRcvExe.LotNo = mLotNo;
			mRcvExe.InputSource = mRcvH.InputSource;

					ProcResult pr = bizService.RcvExeSave(mRcvExe);

					// A result code of "0" means the service refused the save; its text is
					// returned as the error shown by postSave.
					if (pr.Code.equals("0")) {
						return pr.Text;
					}
			return Integer.valueOf(1);
		} catch (Exception ex) {
			Log.d("save-err", String.valueOf(ex.getMessage()));
			return "异常:" + this.errorMessage(ex);
		} finally {
			factory.closeDatabase();
		}
	}
	
	void postSave(Object result) {
		if (result instanceof Throwable)
			toast((Throwable) result);
		else if (result instanceof String)
			toast((String) result);
		else {
			toast("保存成功!");

			// Keeps the in-memory list in step with what was saved, so paging back shows the
			// edited values.
			mRcvExeList.set(mIndex, mRcvExe);
		}
	}
	
	/**
	 * Called by the HtActivity async support with the command given to startAsyncTask.
	 */
	@Override
	protected Object doInBackground(String command) {
		if (command.equals(ASYNC_QUERY)) {
			return doQuery();
		} else  if (command.equals(ASYNC_SAVE)) {
			return doSave();
		} else
			return null;
	}

	@Override
	protected void onPostExecute(String command, Object result) {
		if (command.equals(ASYNC_QUERY)) {
			postQuery(result);
		} else  if (command.equals(ASYNC_SAVE)) {
				postSave(result);
		}
	}


	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//处理扫描结果（在界面上显示）
		if (resultCode == RESULT_OK) {
			// The scanner returns its text under the "result" key.
			Bundle bundle = data.getExtras();
			String result = bundle.getString("result");

			// Follows the same path as typing a barcode: look up the item, then jump to a matching
			// record already in the list.
			if(requestCode==10)
			{ mBarCode = result;
			  mViewBarCode.setText(mBarCode);
  			ASYNC_QUERY_NAME = "ItemAccestorLoad";
  			attemptQuery();
  			if (mRcvExeList != null && !mRcvExeList.isEmpty()) {
  				for(int i=0; i<mRcvExeList.size(); i++){
  					RcvExe rcvExe = mRcvExeList.get(i);
  					if(rcvExe.BarCode.equals(mBarCode)){
  						mIndex = i;
  						ShowRcvExe();
  						ShowPage();
  						mViewYieldDate.requestFocus();
  						return;
  					}
  				}
  			}

			}


		}
	}


	/**
	 * 从数据库读取系统当前时间
	 */
	void getCurrDateTimeFromDb(){
		// Separate from the HtActivity commands so it does not change ASYNC_QUERY_NAME or use the
		// shared dispatch.
		new AsyncTask<Void,Integer,Object>(){
			@Override
			protected Object doInBackground(Void... voids) {
				ObjectFactory factory = createObjectFactory();
				try {
					BaseInfoService baseInfoService = factory.createBaseInfoService();
					return baseInfoService.getCurrDateTime();
				} catch (Exception e) {
					return e;
				} finally {
					factory.closeDatabase();
				}
			}

			@Override
			protected void onPostExecute(Object o) {
				// On an error or a null value the device time from now() is used instead, so
				// mCurrDateTime is set on every outcome.
				if (o instanceof Throwable) {
					toast((Throwable) o);
					mCurrDateTime = now();
				} else if(o!=null) {
					mCurrDateTime = (String) o;
				}else{
					mCurrDateTime = now();
				}
			}
		}.execute();
	}
}
