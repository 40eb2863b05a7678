/*
 * Records where and how much of a product is displayed on a store shelf, keyed by shelf code,
 * shelf level and barcode. Confirming the shelf code or level asks the server for the next free
 * sequence number. Entering or scanning a barcode loads the item, its sales figures, any record
 * already saved for that shelf slot, and all of the item's shelf records in the store. The two
 * save buttons send the form as an "On" or a "Down" record. Background work is started through
 * startAsyncTask with a tag: doQuery and doConfirm fill fields, then postQuery and postConfirm
 * copy those fields into the views.
 */
package com.lorrorex.dns.ht.actvity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.lorrorex.dns.ht.HtActivity;
import com.lorrorex.dns.ht.ObjectFactory;
import com.lorrorex.dns.ht.R;
import com.lorrorex.dns.ht.entity.Dept;
import com.lorrorex.dns.ht.entity.Item;
import com.lorrorex.dns.ht.entity.ItemExt;
import com.lorrorex.dns.ht.entity.RFPml;
import com.lorrorex.dns.ht.service.BaseInfoService;
import com.lorrorex.dns.ht.service.BizInBoundService;
import com.lorrorex.dns.ht.service.ItemService;
import com.xys.libzxing.zxing.activity.CaptureActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;

/**
 * The activity is its own click and editor-action listener, so one onClick and one onEditorAction
 * handle every registered view by comparing view ids or view references.
 */
public class RFPmlInputActivity extends HtActivity implements View.OnClickListener, TextView.OnEditorActionListener {

	EditText mViewStoreCode;
	EditText mViewShelfCode;
	EditText mViewShelfLevel;
	EditText mViewPmlNo;
	EditText mViewBarCode;
	EditText mViewDeptName;
	EditText mViewItemCode;
	EditText mViewPackSize;
	EditText mViewItemName;
	EditText mViewInTime;
	EditText mViewLastGrnDate;
	EditText mViewAvgSaleQty;
	EditText mViewCanSaleDays;
	EditText mViewPml;
	EditText mViewMaxShowQty;
	EditText mViewSafeStockQty;
	EditText mViewStockQty;
	private Spinner spinner1;// 展示
	private Spinner spinner2;// 上下架标志
	private Object[] mArray1;
	private Object[] mArray2;
	private ArrayAdapter<Object> adapter1;
	private ArrayAdapter<Object> adapter2;

	/**
	 * Holds the spinner2 label, the Flag read from the server ("On" or "Down"), "新增" when the slot
	 * has no record, or "" after a reset; doConfirm overwrites it with the pressed button's flag.
	 */
	String mFlag;
	String mCurrDate;
	String mCurrDateTime;
	String mQueryName;
	String mConfirmName;
	TableLayout mViewTable1;
	String mCustomCode;
	String mStoreCode;
	String mUserCode;
	String mItemCode;
	String mPackSize;
	String mBarCode;
	String mItemName;
	String mInTime;
	String mLastGrnDate;
	String mCanSaleDays;
	String mCanSaleDaysNull;
	String mAvgSaleQty;
	String mStockQty;
	String mShelfCode;
	String mShelfLevel;
	/**
	 * Next sequence number for the current shelf and level, computed in doQuery as the server
	 * maximum plus one, or the saved SeqNo when an "On" record is loaded.
	 */
	String mSeqNo = "1";
	String mPml = "";
	String mMaxShowQty = "0";
	String mSafeStockQty = "0";
	String mDeptCode;
	String mDeptName;
	/**
	 * Sequence value shown in the sequence field; after a sequence query it is set to mSeqNo, and
	 * InitNewRecord keeps it.
	 */
	String mPmlNo = "1";
	Button mBtnScanBarCode;
	Button mBtnScanShelfCode;
	Button mBtnBack;
	Button mBtnSave1;
	Button mBtnSave2;

	/**
	 * Tags passed to startAsyncTask and matched again in doInBackground and onPostExecute.
	 */
	static final String ASYNC_QUERY = "query";
	static final String ASYNC_CONFIRM = "confirm";

	RFPml mRFPml;
	List<RFPml> mDataList;

	/**
	 * True when the loaded slot has no record or a "Down" record; postQuery then enables only the
	 * "On" save button.
	 */
	Boolean mIsNew = true;
	/**
	 * Passed to RFPmlSave; doConfirm sets it to false for "On" and true for "Down".
	 */
	Boolean mIsUpdate = false;
	/**
	 * Holds either a spinner label ("正常"/"出样") or a server code ("Norm"/"Out"); doConfirm turns
	 * labels into codes before saving.
	 */
	String mShowFlag = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rfpmlinput);
		// 对应控件
		mViewStoreCode = (EditText) findViewById(R.id.idc_storecode);
		mViewShelfCode = (EditText) findViewById(R.id.idc_shelfcode);
		mViewShelfLevel = (EditText) findViewById(R.id.idc_shelflevel);
		mViewPmlNo = (EditText) findViewById(R.id.idc_pmlno);
		mViewBarCode = (EditText) findViewById(R.id.idc_barcode);
		mViewDeptName = (EditText) findViewById(R.id.idc_deptname);
		mViewItemCode = (EditText) findViewById(R.id.idc_itemcode);
		mViewPackSize = (EditText) findViewById(R.id.idc_packsize);
		mViewItemName = (EditText) findViewById(R.id.idc_itemname);
		mViewInTime = (EditText) findViewById(R.id.idc_intime);
		mViewLastGrnDate = (EditText) findViewById(R.id.idc_lastgrndate);
		mViewAvgSaleQty = (EditText) findViewById(R.id.idc_avgsaleqty);
		mViewCanSaleDays = (EditText) findViewById(R.id.idc_cansaledays);
		mViewPml = (EditText) findViewById(R.id.idc_pml);
		mViewMaxShowQty = (EditText) findViewById(R.id.idc_maxshowqty);
		mViewSafeStockQty = (EditText) findViewById(R.id.idc_safestockqty);
		mViewStockQty = (EditText) findViewById(R.id.idc_stockqty);
		mViewTable1 = (TableLayout) findViewById(R.id.idc_table1);
		// 按钮
		mBtnBack = (Button) findViewById(R.id.btn_back);
		mBtnSave1 = (Button) findViewById(R.id.btn_save1);
		mBtnSave2 = (Button) findViewById(R.id.btn_save2);

		// 注册软键盘的完成事件响应
		mViewBarCode.setOnEditorActionListener(this);
		mViewShelfCode.setOnEditorActionListener(this);
		mViewShelfLevel.setOnEditorActionListener(this);
		mViewPmlNo.setOnEditorActionListener(this);
		mViewPml.setOnEditorActionListener(this);
		mViewMaxShowQty.setOnEditorActionListener(this);
		mViewSafeStockQty.setOnEditorActionListener(this);
		mBtnBack.setOnClickListener(this);
		mBtnSave1.setOnClickListener(this);
		mBtnSave2.setOnClickListener(this);

		mBtnScanBarCode = (Button) findViewById(R.id.btn_scanbarcode);
		mBtnScanBarCode.setOnClickListener(this);
		mBtnScanShelfCode = (Button) findViewById(R.id.btn_scanshelfcode);
		mBtnScanShelfCode.setOnClickListener(this);

		if (app().getConfig().hideSystemSoftKeyboard()) {
			hideSystemSoftKeyboard(getWindow(), mViewShelfCode);
			hideSystemSoftKeyboard(getWindow(), mViewShelfLevel);
			hideSystemSoftKeyboard(getWindow(), mViewPmlNo);
			hideSystemSoftKeyboard(getWindow(), mViewBarCode);
			hideSystemSoftKeyboard(getWindow(), mViewPml);
			hideSystemSoftKeyboard(getWindow(), mViewMaxShowQty);
			hideSystemSoftKeyboard(getWindow(), mViewSafeStockQty);
		}
		mCustomCode = customCode();
		mStoreCode = storeCode();
		mUserCode = userCode();
		// Both dates load asynchronously, so mCurrDate and mCurrDateTime stay null until their
		// tasks finish.
		getCurrDateFromDb();
		getCurrDateTimeFromDb();
		mViewStoreCode.setText(mStoreCode);
		// The spinners are created here; spinner2 is only assigned inside getFlag, so these calls
		// must come before the next line uses it.
		getShowFlag();
		getFlag();
		// spinner2 is disabled, so the on/off-shelf state can be changed only through the two save
		// buttons.
		spinner2.setClickable(false);
		spinner2.setEnabled(false);
		mViewShelfCode.requestFocus();
	}


	@Override
	public void onClick(View view) {
		int viewId = view.getId();

		switch (viewId) {
		case R.id.btn_scanbarcode:
			onScanBarCodeButtonClicked();
			break;
		case R.id.btn_scanshelfcode:
			onScanShelfCodeButtonClicked();
			break;
		case R.id.btn_save1:
			onConfirmButtonClicked("On");
			break;
		case R.id.btn_save2:
			onConfirmButtonClicked("Down");
			break;
		case R.id.btn_back:
			onBackButtonClicked();
			break;
		// Any other view id is reported with a toast rather than ignored.
		default:
			toast(String.format(Locale.CHINESE, "click on unexpected view %d",
					viewId));
			break;
		}
	}

	/**
	 * Builds the display-mode spinner; its listener keeps mShowFlag equal to the label at the
	 * selected position, and position 0 is the normal mode.
	 */
	public void getShowFlag() {
		List<String> list = new ArrayList<String>();
		list.add("正常");
		list.add("出样");
		mArray1 = list.toArray();
		spinner1 = (Spinner) findViewById(R.id.Spinner01);
		adapter1 = new ArrayAdapter<Object>(this,
				android.R.layout.simple_spinner_item, mArray1);
		adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner1.setAdapter(adapter1);
		spinner1.setOnItemSelectedListener(new SpinnerSelectedListener1());
		spinner1.setSelection(0);
	}

	/**
	 * Builds the on/off-shelf spinner; its listener copies the selected label into mFlag.
	 */
	public void getFlag() {
		List<String> list = new ArrayList<String>();
		list.add("上架");
		list.add("下架");
		mArray2 = list.toArray();
		spinner2 = (Spinner) findViewById(R.id.Spinner02);
		adapter2 = new ArrayAdapter<Object>(this,
				android.R.layout.simple_spinner_item, mArray2);
		adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner2.setAdapter(adapter2);
		spinner2.setOnItemSelectedListener(new SpinnerSelectedListener2());
		spinner2.setSelection(0);
	}

	class SpinnerSelectedListener1 implements AdapterView.OnItemSelectedListener {
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			mShowFlag = (String) mArray1[position];
		}

		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	class SpinnerSelectedListener2 implements AdapterView.OnItemSelectedListener {
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			mFlag = (String) mArray2[position];
		}

		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	/**
	 * Handles the editor action of every input field; it always returns true, so the default
	 * action never runs. The blocks are separate ifs, but only the one whose view matches v
	 * executes.
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// 隐藏软键盘时只处理按键抬起事件
		if (isHideSoftKey()
				&& event.getAction() != KeyEvent.ACTION_UP)
			return true;

		String val = v.getText().toString();
		if (v == mViewShelfCode) {
			if (StringUtils.isEmpty(val)) {
				toast("请输入货架号!");
				return true;
			} else if (val.length() > 11) {
				toast("货架超过11位");
				return true;
			} else {
				mShelfCode = val;
			}
			// Fetches the next sequence number for this shelf and whatever level is currently
			// stored.
			attemptQuery("RFPmlGetMaxSeq-ShelfCode");
			mViewShelfLevel.requestFocus();
		}
		if (v == mViewShelfLevel) {
			if (StringUtils.isEmpty(val)) {
				toast("请输入层号!");
				return true;
			} else {
				mShelfLevel = val;
				int level = 0;
				try {
					level = Integer.valueOf(mShelfLevel);
				} catch (NumberFormatException ex) {
					toast("输入的层号有问题!");
					return true;
				}
				// The level must parse as an int no greater than 1000000: "3" passes, while "abc"
				// or "2000000" shows the error and stops.
				if (level > 1000000) {
					toast("输入的层号有问题!");
					return true;
				}
			}
			attemptQuery("RFPmlGetMaxSeq-ShelfLevel");
		}
		if (v == mViewPmlNo) {
			mPmlNo = val;
			mViewBarCode.requestFocus();
		}
		if (v == mViewBarCode) {
			if (StringUtils.isEmpty(val)) {
				toast("请输入商品条码!");
				return true;
			} else {
				mBarCode = val;
			}
			attemptQuery("GetItemAllInfo");
		}
		if (v == mViewPml) {
			mPml = val;
			mViewMaxShowQty.requestFocus();
		}
		if (v == mViewMaxShowQty){
			mMaxShowQty = val;
			mViewSafeStockQty.requestFocus();
		}
		if (v == mViewSafeStockQty){
			mSafeStockQty = val;
		}
		return true;
	}

	/**
	 * Clears everything tied to the current item but keeps the shelf code, level and mPmlNo, so
	 * the next item can go on the same shelf. Quantity limits reset to "0", and dropping mDataList
	 * empties the table on the next setExtInfo.
	 */
	void InitNewRecord() {

		mFlag = "";
		mSeqNo = "";
		mBarCode = "";
		mDeptName = "";
		mItemCode = "";
		mPackSize = "";
		mItemName = "";
		mInTime = "";
		mLastGrnDate = "";
		mAvgSaleQty = "";
		mCanSaleDays = "";
		mPml = "";
		mMaxShowQty = "0";
		mSafeStockQty = "0";
		mStockQty = "";
		
		mViewPmlNo.setText(mPmlNo);
		mViewBarCode.setText(mBarCode);
		mViewDeptName.setText(mDeptName);
		mViewItemCode.setText(mItemCode);
		mViewPackSize.setText(mPackSize);
		mViewItemName.setText(mItemName);
		mViewInTime.setText(mInTime);
		mViewLastGrnDate.setText(mLastGrnDate);
		mViewAvgSaleQty.setText(mAvgSaleQty);
		mViewCanSaleDays.setText(mCanSaleDays);
		mViewPml.setText(mPml);
		mViewMaxShowQty.setText(mMaxShowQty);
		mViewSafeStockQty.setText(mSafeStockQty);
		mViewStockQty.setText(mStockQty);
		
		mRFPml = null;
		mDataList = null;
		mViewBarCode.requestFocus();
	}

	/**
	 * Request code 10 marks a barcode scan in onActivityResult.
	 */
	void onScanBarCodeButtonClicked() {
		Intent openCameraIntent = new Intent(RFPmlInputActivity.this,
				CaptureActivity.class);
		startActivityForResult(openCameraIntent, 10);
	}

	/**
	 * Request code 20 marks a shelf-code scan in onActivityResult.
	 */
	void onScanShelfCodeButtonClicked() {
		Intent openCameraIntent = new Intent(RFPmlInputActivity.this,
				CaptureActivity.class);
		startActivityForResult(openCameraIntent, 20);
	}

	void onBackButtonClicked() {
		onBackPressed();
	}

	void onConfirmButtonClicked(String flag) {
		attemptConfirm(flag);
	}

	void attemptQuery(String queryName) {
		mQueryName = queryName;
		startAsyncTask(ASYNC_QUERY);
	}

	void attemptConfirm(String confirmName) {
		mConfirmName = confirmName;
		startAsyncTask(ASYNC_CONFIRM);
	}

	/**
	 * 执行异步查询操作，不包含UI操作
	 */
	public Object doQuery() {
		// Runs off the UI thread. A String return is a message for postQuery to toast, and null
		// means success. The finally block closes the database on every path, including the early
		// returns.
		ObjectFactory factory = createObjectFactory();
		try {
			if (mQueryName.equals("RFPmlGetMaxSeq-ShelfCode") || mQueryName.equals("RFPmlGetMaxSeq-ShelfLevel")){
				BizInBoundService bizService = factory.createBizInBoundService();
				// The server returns the current maximum sequence. "0" becomes "1", and any other
				// value is incremented, for example "4" becomes "5". Non-numeric text makes
				// Integer.valueOf throw, which ends in the "异常:" message.
				mSeqNo = bizService.RFPmlGetMaxSeq(mStoreCode, mShelfCode, mShelfLevel);
				mSeqNo = mSeqNo.trim();
				if (!mSeqNo.equals("0")){
					mSeqNo = String.valueOf(Integer.valueOf(mSeqNo)+1);
				}else{
					mSeqNo = "1";
				}
			}
			if (mQueryName.equals("GetItemAllInfo")) {
				// All three inputs are read again from the views, so a barcode scanned before the
				// shelf and level are entered ends with a prompt instead of a query.
				mShelfCode = mViewShelfCode.getText().toString();
				if (StringUtils.isEmpty(mShelfCode))
				{
					return "请先输入货架号!";
				}
				mShelfLevel = mViewShelfLevel.getText().toString();
				if (StringUtils.isEmpty(mShelfLevel)){
					return "请先输入层号!";
				}
				mBarCode = mViewBarCode.getText().toString();
				if (StringUtils.isEmpty(mBarCode)) {
					return "请先输入条码!";
				}
				BizInBoundService bizService = factory
						.createBizInBoundService();
				mSeqNo = bizService.RFPmlGetMaxSeq(mStoreCode, mShelfCode, mShelfLevel);
				mSeqNo = mSeqNo.trim();
				if (!mSeqNo.equals("0")){
					mSeqNo = String.valueOf(Integer.valueOf(mSeqNo)+1);
				}else{
					mSeqNo = "1";
				}
				ItemService service = factory.createItemService();
				ItemExt itemExt = service.GetItemAllInfo(mCustomCode,
						mStoreCode, mCurrDateTime, mBarCode);
				if (itemExt != null) {
					Item item = itemExt.item;
					mItemCode = item.ItemCode;
					mPackSize = item.PackSize;
					mBarCode = item.BarCode;
					mItemName = item.ItemName;
					mDeptCode = item.DeptCode;
					BaseInfoService baseInfoService = factory.createBaseInfoService(); 
					Dept dept = baseInfoService.DeptLoad(mDeptCode, mCustomCode);
					mDeptName = "(" + dept.DeptCode + ")" + dept.DeptName;
					mInTime = itemExt.InTime;
					mLastGrnDate = itemExt.LastGrnDate;
					mAvgSaleQty = itemExt.AvgSaleQty;
					mStockQty = itemExt.StockQty;
					// Days of stock is stock divided by average sales, truncated: stock 25 and
					// average 4.000 give 6.25, which becomes 6. Only the exact text "0.000" is
					// treated as zero and shown as "∞".
					if (mAvgSaleQty.equals("0.000")){
						mCanSaleDays = "∞";
					}else{
					Double CanSaleDaysTemp = Double.valueOf(mStockQty) / Double.valueOf(mAvgSaleQty);
					int CanSaleDays = CanSaleDaysTemp.intValue();
					mCanSaleDays = String.valueOf(CanSaleDays);
					}
					// Looks up a saved record for this exact shelf, level and barcode. "On" loads
					// its saved sequence and quantities into the form. "Down" marks the slot as
					// new while keeping the freshly computed sequence. No record means a new entry
					// labelled "新增".
					RFPml RFPmlTemp = bizService.RFPmlQuery(mStoreCode, mShelfCode, mShelfLevel, mBarCode);
					if ( RFPmlTemp != null) {
						mFlag = RFPmlTemp.Flag;
						mShowFlag = RFPmlTemp.ShowFlag;
						if ( mFlag.equals("On") ){
							mIsNew = false;
							mSeqNo = RFPmlTemp.SeqNo;
							mPmlNo = RFPmlTemp.PmlNo;
							mPml = RFPmlTemp.Pml;
							mMaxShowQty = RFPmlTemp.MaxShowQty;
							mSafeStockQty = RFPmlTemp.SafeStockQty;
						}
						if ( mFlag.equals("Down") ){
							mIsNew = true;
						}
					}else{
						mIsNew = true;
						mFlag = "新增";
					}
					// Loads every shelf record of this barcode in the store for the table built by
					// setExtInfo.
					mDataList = bizService.RFPmlGroupQuery(mStoreCode, mBarCode);
					return null;
				} else {
					return "获取商品信息失败!";
				}
			}
			
		} catch (Exception ex) {
			return "异常:" + errorMessage(ex);
		} finally {
			factory.closeDatabase();
		}

		return null;
	}

	/**
	 * 后台查询完成后（前台线程）的后续操作，根据doQuery操作结果更新UI
	 */
	void postQuery(Object result) {
		// Runs on the UI thread with doQuery's result.
		if (result instanceof Throwable) {
			toast((Throwable) result);
		} else if (result instanceof String) {
			// Only the item-not-found message also clears the form; other messages leave the
			// entered data in place.
			if (((String) result).equals("获取商品信息失败!")) {
				InitNewRecord();
			}
			toast((String) result);
			setExtInfo();
		} else {
			// Both sequence queries put the new sequence into the sequence field. Focus moves to
			// that field only after a level query, because onEditorAction already moved focus
			// after a shelf-code query.
			if (mQueryName.equals("RFPmlGetMaxSeq-ShelfCode") || mQueryName.equals("RFPmlGetMaxSeq-ShelfLevel")){
				mPmlNo = mSeqNo;
				mViewPmlNo.setText(mPmlNo);
			}
			if (mQueryName.equals("RFPmlGetMaxSeq-ShelfLevel")){
				mViewPmlNo.requestFocus();
			}
			if (mQueryName.equals("GetItemAllInfo")) {
				mViewPmlNo.setText(mPmlNo);
				mViewDeptName.setText(mDeptName);
				mViewItemCode.setText(mItemCode);
				mViewPackSize.setText(mPackSize);
				mViewItemName.setText(mItemName);
				mViewInTime.setText(mInTime);
				mViewLastGrnDate.setText(mLastGrnDate);
				mViewAvgSaleQty.setText(mAvgSaleQty);
				mViewStockQty.setText(mStockQty);
				mViewCanSaleDays.setText(mCanSaleDays);
				mViewPml.setText(mPml);
				mViewMaxShowQty.setText(mMaxShowQty);
				mViewSafeStockQty.setText(mSafeStockQty);
				// Server codes are mapped back to spinner positions: "Norm" is 0 and "Out" is 1.
				if ( mShowFlag.equals("Norm") ){
					spinner1.setSelection(0);
				}
				if ( mShowFlag.equals("Out") ){
					spinner1.setSelection(1);
				}
				// A new or "Down" slot can only be put on the shelf, and an "On" slot can only be
				// taken down; spinner2 is reset to position 0 in every case.
				if ( mIsNew ){
					spinner2.setSelection(0);
					mBtnSave1.setEnabled(true);
					mBtnSave2.setEnabled(false);
				}
				if ( mFlag.equals("On")){
					spinner2.setSelection(0);
					mBtnSave1.setEnabled(false);
					mBtnSave2.setEnabled(true);
				}
				if ( mFlag.equals("Down")){
					spinner2.setSelection(0);
					mBtnSave1.setEnabled(true);
					mBtnSave2.setEnabled(false);
				}
			
				setExtInfo();
				mViewPml.requestFocus();
			}
		}
	}


	/**
	 * Rebuilds the table from scratch: a header row, then one row per record in mDataList. With a
	 * null or empty list only the header is shown.
	 */
	void setExtInfo() {
		mViewTable1.removeAllViews();// 清空重置布局
		mViewTable1.setStretchAllColumns(true);
		final TableRow tbRow = new TableRow(
				getApplicationContext());
		final TextView tvHjcode = new TextView(
				getApplicationContext());
		final TextView tvFloor = new TextView(
				getApplicationContext());
		final TextView tvPml = new TextView(
				getApplicationContext());
		final TextView tvQty = new TextView(
				getApplicationContext());
		tvHjcode.setText("货架");
		tvFloor.setText("层数");
		tvPml.setText("排面量");
		tvQty.setText("上架日期");
		tbRow.addView(tvHjcode);
		tbRow.addView(tvFloor);
		tbRow.addView(tvPml);
		tbRow.addView(tvQty);
		mViewTable1.addView(tbRow);
		if ( (mDataList != null) && (mDataList.size() > 0) ) {
			for (RFPml e : mDataList) {
				final TableRow tbRow1 = new TableRow(
						getApplicationContext());
				final TextView tvHjcode1 = new TextView(
						getApplicationContext());
				final TextView tvFloor1 = new TextView(
						getApplicationContext());
				final TextView tvPml1 = new TextView(
						getApplicationContext());
				final TextView tvQty1 = new TextView(
						getApplicationContext());
				tvHjcode1.setText(e.HJCode);
				tvFloor1.setText(e.Floor);
				tvPml1.setText(e.Pml);
				// Shows only the first 10 characters of OnDate, so OnDate must be at least 10
				// characters long or substring throws.
				tvQty1.setText(e.OnDate.substring(0, 10));
				tbRow1.addView(tvHjcode1);
				tbRow1.addView(tvFloor1);
				tbRow1.addView(tvPml1);
				tbRow1.addView(tvQty1);
				mViewTable1.addView(tbRow1);
			}
		}
	}

	/**
	 * 执行异步保存操作，不包含UI操作
	 */
	Object doConfirm() {
		// Runs off the UI thread. It checks the inputs in order and returns the first
		// missing-field message, otherwise it builds an RFPml from the fields and saves it.
		ObjectFactory factory = createObjectFactory();
		try {
			if (mConfirmName.equals("On"))
			{
				mFlag = "On";
				mIsUpdate = false;
			}
			if (mConfirmName.equals("Down"))
			{
				mFlag = "Down";
				mIsUpdate = true;
			}
			// A label from the spinner is turned into its code; a value already set to "Norm" or
			// "Out" by a query matches neither test and is saved unchanged.
			if (mShowFlag.equals("正常")){
				mShowFlag = "Norm";
			}
			if (mShowFlag.equals("出样")){
				mShowFlag = "Out";
			}
			
			mShelfCode = mViewShelfCode.getText().toString();
			if (StringUtils.isEmpty(mShelfCode)) {
				return "请输入货架号!";
			}
			mShelfLevel = mViewShelfLevel.getText().toString();
			if (StringUtils.isEmpty(mShelfLevel)){
				return "请输入层号!";
			}
			mBarCode = mViewBarCode.getText().toString();
			if (StringUtils.isEmpty(mBarCode)) {
				return "请输入条码!";
			}
			mItemCode = mViewItemCode.getText().toString();
			if (StringUtils.isEmpty(mItemCode)) {
				return "商品编码不能为空!";
			}
			mPml = mViewPml.getText().toString();
			if (StringUtils.isEmpty(mPml)) {
				return "请输入排面量!";
			}
			mMaxShowQty = mViewMaxShowQty.getText().toString();
			if (StringUtils.isEmpty(mMaxShowQty)){
				return "请输入最大陈列量!";
			}
			mSafeStockQty = mViewSafeStockQty.getText().toString();
			if (StringUtils.isEmpty(mSafeStockQty)){
				return "请输入安全库存量!";
			}
			if (StringUtils.isBlank(mCanSaleDays)) {
				mCanSaleDays = mCanSaleDaysNull;
			}
			mPmlNo = mViewPmlNo.getText().toString();
			if (StringUtils.isBlank(mPmlNo)){
				return "请输入排面序号!";
			}
			mRFPml = new RFPml();
			mRFPml.StoreCode = mStoreCode;
			mRFPml.HJCode = mShelfCode;
			mRFPml.Floor = mShelfLevel;
			// mSeqNo comes from the most recent query, not from the form.
			mRFPml.SeqNo = mSeqNo;
			mRFPml.BarCode = mBarCode;
			mRFPml.DeptCode = mDeptCode;
			mRFPml.ItemCode = mItemCode;
			mRFPml.Pml = mPml;
			mRFPml.MaxShowQty = mMaxShowQty;
			mRFPml.SafeStockQty = mSafeStockQty;
			mRFPml.ShowFlag = mShowFlag;
			mRFPml.InTime = mInTime;
			mRFPml.Flag = mFlag;
			mRFPml.AvgSaleQty = mAvgSaleQty;
			mRFPml.CanSaleDays = mCanSaleDays;
			mRFPml.LastGrnDate = mLastGrnDate;
			mRFPml.StockQty = mStockQty;
			mRFPml.OnPerson = mUserCode;
			mRFPml.OnDate = mCurrDate;
			mRFPml.PmlNo = mPmlNo;
			BizInBoundService service = factory.createBizInBoundService();
			// The pressed button decides both the saved Flag and whether RFPmlSave is called as an
			// update.
			service.RFPmlSave(mRFPml, mIsUpdate, mUserCode, mCurrDate);
		} catch (Exception ex) {
			return "异常:" + errorMessage(ex);
		} finally {
			factory.closeDatabase();
		}

		return null;
	}

	/**
	 * 后台保存完成后（前台线程）的后续操作，根据doConfirm操作结果更新UI
	 */
	void postConfirm(Object result) {
		// On success the item fields are cleared and both spinners return to position 0, while the
		// shelf code and level stay filled for the next item.
		if (result instanceof Throwable) {
			toast((Throwable) result);
		} else if (result instanceof String) {
			toast((String) result);
		} else {
			toast("保存成功!");
			InitNewRecord();
			spinner1.setSelection(0);
			spinner2.setSelection(0);
		}
	}

	/**
	 * Routes each tag to its worker method; an unknown tag does nothing and returns null.
	 */
	@Override
	protected Object doInBackground(String tag) {
		if (tag.equals(ASYNC_QUERY))
			return doQuery();
		if (tag.equals(ASYNC_CONFIRM))
			return doConfirm();
		return null;
	}

	/**
	 * Sends each result to the post-step that matches its tag.
	 */
	@Override
	protected void onPostExecute(String tag, Object result) {
		if (tag.equals(ASYNC_QUERY))
			postQuery(result);
		if (tag.equals(ASYNC_CONFIRM))
			postConfirm(result);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The scanner returns its text in the "result" extra. A barcode scan starts the item query
		// at once. A shelf-code scan only fills the field and does not request a sequence number
		// the way typing one does.
		if (resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				String result = bundle.getString("result");
				if (requestCode == 10) {
					mBarCode = result;
					mViewBarCode.setText(mBarCode);
					attemptQuery("GetItemAllInfo");
				}
				if (requestCode == 20) {
					mShelfCode = result;
					mViewShelfCode.setText(mShelfCode);
				}
			}
		}
	}

	/**
	 * Reads the server date with its own factory, closed in finally; a failure or null result
	 * falls back to the device date from currDate().
	 */
	void getCurrDateFromDb() {
		new AsyncTask<Void, Integer, Object>() {
			@Override
			protected Object doInBackground(Void... params) {
				ObjectFactory factory = createObjectFactory();
				try {
					BaseInfoService service = factory.createBaseInfoService();
					return service.getCurrDate();
				} catch (Exception ex) {
					return null;
				} finally {
					factory.closeDatabase();
				}
			}

			@Override
			protected void onPostExecute(Object result) {
				if (result != null) {
					mCurrDate = (String) result;
				} else {
					mCurrDate = currDate();
				}
			}
		}.execute();
	}

	/**
	 * Reads the server date-time the same way, falling back to now(); GetItemAllInfo sends this
	 * value with its query.
	 */
	void getCurrDateTimeFromDb() {
		new AsyncTask<Void, Integer, Object>() {
			@Override
			protected Object doInBackground(Void... params) {
				ObjectFactory factory = createObjectFactory();
				try {
					BaseInfoService service = factory.createBaseInfoService();
					return service.getCurrDateTime();
				} catch (Exception ex) {
					return null;
				} finally {
					factory.closeDatabase();
				}
			}

			@Override
			protected void onPostExecute(Object result) {
				if (result != null) {
					mCurrDateTime = (String) result;
				} else {
					mCurrDateTime = now();
				}
			}
		}.execute();
	}

}
