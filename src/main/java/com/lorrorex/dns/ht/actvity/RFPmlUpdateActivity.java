/*
 * Edits one existing shelf-facing record that the launching intent passes in as a serialized RFPml
 * under "pml". onCreate fills the form from that record, and editor actions move focus through the
 * four editable fields. The save button runs doConfirm through startAsyncTask, and doInBackground
 * and onPostExecute dispatch on the task name. doConfirm returns a message string or null, and
 * postConfirm either shows the message or reports success, sets RESULT_OK and finishes. The
 * current date is loaded separately in the background when the activity is created.
 */
package com.lorrorex.dns.ht.actvity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrorex.dns.ht.HtActivity;
import com.lorrorex.dns.ht.ObjectFactory;
import com.lorrorex.dns.ht.R;
import com.lorrorex.dns.ht.entity.RFPml;
import com.lorrorex.dns.ht.service.BaseInfoService;
import com.lorrorex.dns.ht.service.BizInBoundService;
import com.xys.libzxing.zxing.activity.CaptureActivity;

import java.util.Locale;

import org.apache.commons.lang.StringUtils;

public class RFPmlUpdateActivity extends HtActivity implements
		View.OnClickListener, TextView.OnEditorActionListener {

	Button mBtnBack;
	Button mBtnScanBarCode, mBtnScanShelfCode, mBtnSave;
	EditText mViewBarCode, mViewPmlNo;
	EditText mViewShelfCode, mViewShelfLevel, mViewDeptName, mViewItemCode,
			mViewItemName, mViewLastGrnDate, mViewAvgSaleQty, mViewCanSaleDays,
			mViewPml, mViewMaxShowQty, mViewSafeStockQty, mViewInTime,
			mViewStoreCode, mViewStockQty;

	/**
	 * Used by doConfirm in place of mCanSaleDays when that value is blank.
	 */
	String mCanSaleDaysNull;

	/**
	 * Task names compared with equals in doInBackground and onPostExecute, so each dispatch must
	 * pass exactly one of these two strings.
	 */
	static final String ASYNC_QUERY = "query";

	static final String ASYNC_CONFIRM = "confirm";

	String mQueryName;

	String mStoreCode, mCustomCode, mUserCode, mCurrDate;

	/**
	 * Replaced in onCreate by the incoming record's SeqNo and copied unchanged into the record
	 * built by doConfirm.
	 */
	String mSeqNo = "1";
	/**
	 * These start as empty strings and are cached by onEditorAction, but doConfirm reads them from
	 * the views again before saving.
	 */
	String mShelfCode, mShelfLevel, mBarCode, mDeptCode, mDeptName, mItemCode,
			mItemName, mPml = "", mMaxShowQty = "", mSafeStockQty = "", mPmlNo = "";
	String mInTime, mLastGrnDate, mAvgSaleQty, mCanSaleDays, mStockQty;
	RFPml mRFPml;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rfpmlupdate);

		mViewStoreCode = (EditText) findViewById(R.id.idc_storecode);
		mViewShelfCode = (EditText) findViewById(R.id.idc_shelfcode);
		mViewShelfLevel = (EditText) findViewById(R.id.idc_shelflevel);
		mViewPmlNo = (EditText) findViewById(R.id.idc_pmlno);
		mViewBarCode = (EditText) findViewById(R.id.idc_barcode);
		mViewDeptName = (EditText) findViewById(R.id.idc_deptname);
		mViewItemCode = (EditText) findViewById(R.id.idc_itemcode);
		mViewItemName = (EditText) findViewById(R.id.idc_itemname);
		mViewInTime = (EditText) findViewById(R.id.idc_intime);
		mViewLastGrnDate = (EditText) findViewById(R.id.idc_lastgrndate);
		mViewAvgSaleQty = (EditText) findViewById(R.id.idc_avgsaleqty);
		mViewCanSaleDays = (EditText) findViewById(R.id.idc_cansaledays);
		mViewPml = (EditText) findViewById(R.id.idc_pml);
		mViewMaxShowQty = (EditText) findViewById(R.id.idc_maxshowqty);
		mViewSafeStockQty = (EditText) findViewById(R.id.idc_safestockqty);
		mViewStockQty = (EditText) findViewById(R.id.idc_stockqty);

		mViewPmlNo.setOnEditorActionListener(this);
		mViewPml.setOnEditorActionListener(this);
		mViewMaxShowQty.setOnEditorActionListener(this);
		mViewSafeStockQty.setOnEditorActionListener(this);

		mBtnBack = (Button) findViewById(R.id.btn_back);
		mBtnSave = (Button) findViewById(R.id.btn_save);
		mBtnBack.setOnClickListener(this);
		mBtnSave.setOnClickListener(this);

		// Only the four editable fields get the system keyboard hidden; the other fields only
		// display values.
		if (app().getConfig().hideSystemSoftKeyboard()) {
			hideSystemSoftKeyboard(getWindow(), mViewPmlNo);
			hideSystemSoftKeyboard(getWindow(), mViewPml);
			hideSystemSoftKeyboard(getWindow(), mViewMaxShowQty);
			hideSystemSoftKeyboard(getWindow(), mViewSafeStockQty);
		}

		mCustomCode = customCode();
		mStoreCode = storeCode();
		mUserCode = userCode();

		// mCurrDate is assigned later, on the main thread, when the background lookup's
		// onPostExecute runs.
		getCurrDateFromDb();

		// The intent must carry an RFPml under "pml", because mRFPml is dereferenced on the next
		// line.
		mRFPml = (RFPml) getIntent().getSerializableExtra("pml");// 传值时要取得此对象
		mSeqNo = mRFPml.SeqNo;
		mViewStoreCode.setText(mRFPml.StoreCode);
		mViewShelfCode.setText(mRFPml.HJCode);
		mViewShelfLevel.setText(mRFPml.Floor);
		mViewPmlNo.setText(mRFPml.PmlNo);
		mViewBarCode.setText(mRFPml.BarCode);
		mViewDeptName.setText(mRFPml.DeptCode);
		mViewItemCode.setText(mRFPml.ItemCode);
		mViewItemName.setText(mRFPml.ItemName);
		mViewInTime.setText(mRFPml.InTime);
		mViewLastGrnDate.setText(mRFPml.LastGrnDate);
		mViewAvgSaleQty.setText(mRFPml.AvgSaleQty);
		// A null, empty or whitespace-only CanSaleDays is shown as the infinity sign instead of
		// being left blank.
		if (StringUtils.isBlank(mRFPml.CanSaleDays)) {
			mViewCanSaleDays.setText("∞");
		} else {
			mViewCanSaleDays.setText(mRFPml.CanSaleDays);
		}
		mViewPml.setText(mRFPml.Pml);
		mViewMaxShowQty.setText(mRFPml.MaxShowQty);
		mViewSafeStockQty.setText(mRFPml.SafeStockQty);
		mViewStockQty.setText(mRFPml.StockQty);

		// Focus starts the chain PmlNo, Pml, MaxShowQty, SafeStockQty that onEditorAction walks.
		mViewPmlNo.requestFocus();

		mBtnBack.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			onBackButtonClicked();
			break;
		case R.id.btn_save:
			onConfirmButtonClicked();
			break;
		default:
			// Any other clicked id is reported with its number; Locale.CHINESE fixes how %d is
			// formatted.
			toast(String.format(Locale.CHINESE,
					"click on unexpected view %d", v.getId()));
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

		// In hidden-keyboard mode every event except ACTION_UP is consumed, so a key press and its
		// release advance the form only once.
		if (isHideSoftKey()) {
			if (event.getAction() != KeyEvent.ACTION_UP) {
				// 如果有用到软键盘事件，需要加上这行防止事件被执行两次
				return true;
			}
		}

		// Each branch caches the text and moves focus to the next field; SafeStockQty is last and
		// only caches. Returning true consumes every action.
		String editStr = v.getText().toString();
		if (v == mViewPmlNo) {
			mPmlNo = editStr;
			mViewPml.requestFocus();
		}
		if (v == mViewPml) {
			mPml = editStr;
			mViewMaxShowQty.requestFocus();
		}
		if (v == mViewMaxShowQty) {
			mMaxShowQty = editStr;
			mViewSafeStockQty.requestFocus();
		}
		if (v == mViewSafeStockQty) {
			mSafeStockQty = editStr;
		}
		return true;
	}

	// 扫描商品条码
	void onScanBarCodeButtonClicked() {
		// Request code 10 tells onActivityResult that the scan is an item barcode.
		Intent openCameraIntent = new Intent(this, CaptureActivity.class);
		startActivityForResult(openCameraIntent, 10);
	}

	// 扫描货架码
	void onScanShelfCodeButtonClicked() {
		// Request code 20 tells onActivityResult that the scan is a shelf code.
		Intent openCameraIntent = new Intent(this, CaptureActivity.class);
		startActivityForResult(openCameraIntent, 20);
	}

	void onBackButtonClicked() {
		onBackPressed();
	}

	void onConfirmButtonClicked() {
		attemptConfirm();
	}

	/**
	 * The name is stored in mQueryName before the background query task starts.
	 */
	void attemptQuery(String queryName) {
		mQueryName = queryName;
		startAsyncTask(ASYNC_QUERY);
	}

	void attemptConfirm() {
		startAsyncTask(ASYNC_CONFIRM);
	}

	/**
	 * Opens a factory, closes its database and returns null, so postQuery shows nothing for this
	 * task.
	 */
	public Object doQuery() {
		ObjectFactory factory = createObjectFactory();
		factory.closeDatabase();
		return null;
	}

	/**
	 * A Throwable or String result is toasted; null produces no message.
	 */
	void postQuery(Object result) {
		if (result instanceof Throwable) {
			toast((Throwable) result);
		} else if (result instanceof String) {
			String err = (String) result;
			toast(err);
		}
	}

	/**
	 * Required fields are checked in form order, and the first empty one wins. For example, a
	 * filled shelf code with an empty level returns "请输入层号!" without checking later fields. An
	 * exception returns its message prefixed with "异常:", and success returns null.
	 */
	Object doConfirm() {

		ObjectFactory factory = createObjectFactory();

		try {

			mShelfCode = mViewShelfCode.getText().toString();
			if (StringUtils.isEmpty(mShelfCode)) {
				return ("请输入货架号!");
			}

			mShelfLevel = mViewShelfLevel.getText().toString();
			if (StringUtils.isEmpty(mShelfLevel)) {
				return ("请输入层号!");
			}

			mPmlNo = mViewPmlNo.getText().toString();
			if (StringUtils.isEmpty(mPmlNo)) {
				return ("请输入排面序号!");
			}
			mBarCode = mViewBarCode.getText().toString();
			if (StringUtils.isEmpty(mBarCode)) {
				return ("请输入条码!");
			}

			mItemCode = mViewItemCode.getText().toString();
			if (StringUtils.isEmpty(mItemCode)) {
				return ("商品编码不能为空!");
			}

			mPml = mViewPml.getText().toString();
			if (StringUtils.isEmpty(mPml)) {
				return ("请输入排面量!");
			}
			mMaxShowQty = mViewMaxShowQty.getText().toString();
			if (StringUtils.isEmpty(mMaxShowQty)) {
				return ("请输入最大陈列量!");
			}
			mSafeStockQty = mViewSafeStockQty.getText().toString();
			if (StringUtils.isEmpty(mSafeStockQty)) {
				return ("请输入安全库存量!");
			}

			// The checks above use isEmpty, so whitespace passes them, but here whitespace counts
			// as blank.
			if (StringUtils.isBlank(mCanSaleDays)) {
				mCanSaleDays = mCanSaleDaysNull;
			}

			// A fresh record is built rather than the incoming one being edited, so fields not
			// assigned here, such as ItemName, are not carried over.
			mRFPml = new RFPml();
			mRFPml.StoreCode = mStoreCode;
			mRFPml.HJCode = mShelfCode;
			mRFPml.Floor = mShelfLevel;
			mRFPml.SeqNo = mSeqNo;
			mRFPml.BarCode = mBarCode;
			mRFPml.DeptCode = mDeptCode;
			mRFPml.ItemCode = mItemCode;
			mRFPml.Pml = mPml;
			mRFPml.MaxShowQty = mMaxShowQty;
			mRFPml.SafeStockQty = mSafeStockQty;
			mRFPml.InTime = mInTime;
			mRFPml.AvgSaleQty = mAvgSaleQty;// 日均销量
			mRFPml.CanSaleDays = mCanSaleDays;
			mRFPml.LastGrnDate = mLastGrnDate;
			mRFPml.StockQty = mStockQty;
			mRFPml.OnPerson = mUserCode;
			mRFPml.OnDate = mCurrDate;
			mRFPml.PmlNo = mPmlNo;
			BizInBoundService service = factory.createBizInBoundService();
			service.RFPmlUpdate(mRFPml, mUserCode, mCurrDate);

		} catch (Exception ex) {
			return "异常:" + errorMessage(ex);
		} finally {
			// Runs on every path, including the early validation returns, so the factory's
			// database is always closed.
			factory.closeDatabase();
		}
		return null;
	}

	/**
	 * A null result means doConfirm passed validation and the update call returned normally.
	 */
	void postConfirm(Object ret) {

		if (ret instanceof Throwable) {
			toast((Throwable) ret);
		} else if (ret instanceof String) {
			toast((String) ret);
		} else {
			toast("保存成功!");
			Intent data = new Intent();
			this.setResult(RESULT_OK, data);
			finish();
		}
	}

	@Override
	protected Object doInBackground(String name) {
		if (name.equals(ASYNC_QUERY)) {
			return doQuery();
		} else if (name.equals(ASYNC_CONFIRM)) {
			return doConfirm();
		}
		// An unrecognised task name produces null.
		return null;
	}

	@Override
	protected void onPostExecute(String task, Object result) {
		if (task.equals(ASYNC_QUERY)) {
			postQuery(result);
		} else if (task.equals(ASYNC_CONFIRM)) {
			postConfirm(result);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onActivityResult(int reqCode, int resultCode, Intent extra) {

		super.onActivityResult(reqCode, resultCode, extra);

		// Only successful scans that include extras are handled, and the scanned text is read from
		// "result".
		if (resultCode == RESULT_OK) {
			Bundle bundle = extra.getExtras();
			if (bundle != null) {
				String r = bundle.getString("result");
				// A barcode scan also triggers the "GetItemAllInfo" query, while a shelf scan only
				// fills its field.
				if (reqCode == 10) {
					mBarCode = r;
					mViewBarCode.setText(mBarCode);
					attemptQuery("GetItemAllInfo");
				}
				if (reqCode == 20) {
					mShelfCode = r;
					mViewShelfCode.setText(mShelfCode);
				}
			}
		}
	}

	void getCurrDateFromDb() {

		// Uses its own AsyncTask instead of startAsyncTask. Any exception is turned into null,
		// which makes onPostExecute fall back to currDate().
		new AsyncTask<Void, Integer, Object>() {
			@Override
			protected Object doInBackground(Void... params) {

				ObjectFactory factory = createObjectFactory();
				try {
					BaseInfoService service = factory
							.createBaseInfoService();
					return service.getCurrDate();
				} catch (Exception ex) {
					return null;
				} finally {
					// The database is closed whether getCurrDate returns a value or throws.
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

}
