/*
 * Drives an offline stock-take entry screen. The user fills the date, tackor, monitor, shelf code
 * and shelf level in turn, and each editor action checks its field and moves focus on. A typed or
 * scanned barcode starts a background lookup through OffLineService that fills the item code,
 * name, department and pack size, which postQuery then shows. Save reads the views on an
 * AsyncTask, builds an Inv and appends it as a fixed-width GBK record to ht_inventory.<rfNo>.txt
 * in the output directory, then clears the item fields. The IsDayTack extra picks counted entry or
 * pre-scan, where quantities are locked and saved as 0.0.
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
import com.lorrorex.dns.ht.dao.file.FileDaoSupport;
import com.lorrorex.dns.ht.entity.BarInfo;
import com.lorrorex.dns.ht.entity.Inv;
import com.lorrorex.dns.ht.entity.ItemGM;
import com.lorrorex.dns.ht.entity.Registry;
import com.lorrorex.dns.ht.service.OffLineService;
import com.lorrorex.dns.ht.service.file.FileServiceSupport;
import com.xys.libzxing.zxing.activity.CaptureActivity;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;

/**
 * Stock-take entry screen that works offline: it looks up a barcode in the local data and appends
 * one fixed-width record per item to a text file in the output directory.
 */
public class UnlineStockTackInputActivity extends HtActivity implements View.OnClickListener,TextView.OnEditorActionListener {

	EditText mViewTackDate;
	EditText mViewTackor;
	EditText mViewMonitor;
	EditText mViewShelfCode;
	EditText mViewShelfLevel;
	EditText mViewBarCode;
	EditText mViewItemCode;
	EditText mViewItemName;
	EditText mViewDeptCode;
	EditText mViewPackSize;
	EditText mViewQty;
	EditText mViewReQty;
	EditText mViewSeqNo;
	TextView mViewNotice;

	/**
	 * Names the lookup doQuery performs. attemptQuery sets it just before the async task starts.
	 */
	String mQueryName;
	String mTackDate;
	String mTackor;
	String mMonitor;
	String mShelfCode;
	String mShelfLevel;
	String mBarCode;
	String mItemCode;
	String mItemName;
	String mDeptCode;
	String mPackSize;
	String mQty;
	String mReQty;
	String mStoreCode;
	String mCustomCode;
	String mUserCode;
	String mRfNo;


	Button mBtnBack;
	Button mBtnBrowse;
	Button mBtnSave;
	Button mBtnScanBarCode;

	Inv mInv;
	ItemGM mItemGM;
	Registry mRegistry;
	BarInfo mBarInfo;
	static final String ASYNC_QUERY = "query";
	static final String ASYNC_SAVE = "save";

	/**
	 * Encoding write uses to turn each field into bytes. FileDaoSupport widths count these bytes,
	 * not characters, so a two-byte GBK character fills two columns.
	 */
	protected String charset = "GBK";
	/**
	 * Three-byte terminator that saveToFile appends after each record. convertInv ends its records
	 * with only '\r' '\n' instead.
	 */
	protected byte[] ending = { 0x2a, 0x0d, 0x0a };

	String mLastItemCode;
	String mOldTackor; // 记录上一个盘点人代码
	String mOldShelfCode; // 记录上一个盘点货架代码
	String mOldTackDate; // 记录上一个盘点日期
	Boolean mIsInsert; // 是否新单据
	/**
	 * Set in onCreate to "2" for counted entry and "1" for pre-scan.
	 */
	String mStatus;
	/**
	 * Holds "1" or "0" once onCreate has run. It is copied into each saved record and the browse
	 * intent, and decides whether save requires quantities.
	 */
	String mIsDayTack;

	/**
	 * Starts most fields at an empty string or a zero-like text so that setText and length checks
	 * before the first lookup see values. Pack size and quantities start as "0.0".
	 */
	public UnlineStockTackInputActivity() {
		this.mBarCode = "";
		this.mItemCode = "";
		this.mItemName = "";
		this.mPackSize = "0.0";
		this.mQty = "0.0";
		this.mReQty = "0.0";
		this.mLastItemCode = "";
		this.mShelfCode = "";
		this.mShelfLevel = "0";
		this.mStoreCode = "";
		this.mTackDate = "";
		this.mMonitor = "";
		this.mTackor = "";
		this.mOldTackor = "";
		this.mOldShelfCode = "";
		this.mOldTackDate = "";
		this.mIsInsert = false;
		this.mStatus = "";
		this.mIsDayTack = "";
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_unlinestocktackinput);
		mViewNotice = (TextView) findViewById(R.id.idc_notice);
		mViewTackDate = (EditText) findViewById(R.id.idc_tackdate);
		mViewTackor = (EditText) findViewById(R.id.idc_tackor);
		mViewMonitor = (EditText) findViewById(R.id.idc_monitor);
		mViewShelfCode = (EditText) findViewById(R.id.idc_shelfcode);
		mViewShelfLevel = (EditText) findViewById(R.id.idc_shelflevel);
		mViewItemCode = (EditText) findViewById(R.id.idc_itemcode);
		mViewBarCode = (EditText) findViewById(R.id.idc_barcode);
		mViewItemName = (EditText) findViewById(R.id.idc_itemname);
		mViewDeptCode = (EditText) findViewById(R.id.idc_deptcode);
		mViewPackSize = (EditText) findViewById(R.id.idc_packsize);
		mViewQty = (EditText) findViewById(R.id.idc_qty);
		mViewReQty = (EditText) findViewById(R.id.idc_reqty);
		mBtnBack = (Button) findViewById(R.id.btn_back);
		mBtnBrowse = (Button) findViewById(R.id.btn_browse);
		mBtnSave = (Button) findViewById(R.id.btn_save);
		
		mViewBarCode.setOnEditorActionListener(this);
		mViewTackor.setOnEditorActionListener(this);
		mViewMonitor.setOnEditorActionListener(this);
		mViewShelfCode.setOnEditorActionListener(this);
		mViewShelfLevel.setOnEditorActionListener(this);
		mViewQty.setOnEditorActionListener(this);
		mViewReQty.setOnEditorActionListener(this);


		mBtnBack.setOnClickListener(this);
		mBtnBrowse.setOnClickListener(this);
		mBtnSave.setOnClickListener(this);


		mBtnScanBarCode = (Button) findViewById(R.id.btn_scanbarcode);
		mBtnScanBarCode.setOnClickListener(this);


		// When the config asks for it, the header and barcode fields get no soft keyboard. The
		// quantity fields keep theirs.
		if (app().getConfig().hideSystemSoftKeyboard()) {
			hideSystemSoftKeyboard(getWindow(), mViewTackDate);
			hideSystemSoftKeyboard(getWindow(), mViewTackor);
			hideSystemSoftKeyboard(getWindow(), mViewMonitor);
			hideSystemSoftKeyboard(getWindow(), mViewShelfCode);
			hideSystemSoftKeyboard(getWindow(), mViewShelfLevel);
			hideSystemSoftKeyboard(getWindow(), mViewBarCode);

		}

		// Any value other than "1" selects pre-scan mode. In that mode the quantity fields cannot
		// take focus and save writes 0.0 for both.
		mIsDayTack = getIntent().getStringExtra("IsDayTack") ;
		if (mIsDayTack.equals("1")) {
			mViewNotice.setText("盘点录入");
			mIsDayTack = "1";
			mStatus = "2";
		} else
		{
			mViewNotice.setText("盘点预扫描");
			mViewQty.setFocusable(false);
			mViewQty.setFocusableInTouchMode(false);
			mViewReQty.setFocusable(false);
			mViewReQty.setFocusableInTouchMode(false);
			mIsDayTack = "0";
			mStatus = "1";

		}
		// The custom, store and user codes are cached once here. getOutputDir looks the custom and
		// store codes up again on every save.
		mCustomCode = customCode();
		mStoreCode = storeCode();
		mUserCode = userCode();
		// The date defaults to currDate and stays editable. attemptSaveInv rereads it from the
		// view and checks it with isDate.
		mTackDate =currDate();
		mViewTackDate.setText(mTackDate);
		// Fixed terminal number. It names the output file, e.g. ht_inventory.1.txt, goes to the
		// browse screen and is stored in each record.
		mRfNo = "1";

	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
			case R.id.btn_scanbarcode:
				onScanBarCodeButtonClicked();
				break;
			case R.id.btn_back:
				onBackButtonClicked();
				break;
			case R.id.btn_save:
				onSaveButtonClicked();
				break;
			case R.id.btn_browse:
				onBrowseButtonClicked();
				break;
			default:
				// Unknown ids only produce a toast.
				String message = String.format(Locale.CHINESE, "click on unexpected view %d", id);
				toast(message);
				break;
		}
	}

	/**
	 * Validates the field whose enter key fired and stores it in the matching m-field. It then
	 * moves focus along the chain date, tackor, monitor, shelf code, shelf level, barcode, qty,
	 * re-qty, save button. A failed check toasts and returns early, so focus stays put. The
	 * barcode step starts a lookup instead of moving focus itself. The method always returns true,
	 * so the editor's default action never runs.
	 */
	@Override
	public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
		// With the soft keyboard hidden, only the key-up event goes on. One press of enter is then
		// handled once, not once for down and once for up.
		if (isHideSoftKey()) {
			if (event.getAction() != KeyEvent.ACTION_UP) {
				return true;
			}
		}

		String value = view.getText().toString();

		if (view == mViewTackDate) {
			if (StringUtils.isEmpty(value)) {
				toast("请输入盘点日期!)");
				return true;
			}

			if (!isDate(value)) {
				toast("日期格式应为YYYYMMDD!");
				return true;
			}
			mTackDate = value;
			mViewTackor.requestFocus();
		}

		if (view == mViewTackor) {
			if (StringUtils.isEmpty(value)) {
				toast("请输入盘点人!)");
				return true;
			}
			mTackor = value;
			mViewMonitor.requestFocus();
		}

		if (view == mViewMonitor) {
			if (StringUtils.isEmpty(value)) {
				toast("请输入监盘人!)");
				return true;
			}

			mMonitor = value;


			mViewShelfCode.requestFocus();
		}

		if (view == mViewShelfCode) {
			if (StringUtils.isEmpty(value)) {
				toast("请输入货架号!)");
				return true;
			}
			mShelfCode = value;

			// The limit is checked on entry only. For example, a 12-character code is rejected and
			// focus stays on the field, though mShelfCode already holds it.
			if (mShelfCode.length() > 11) {
				toast("货架位数不得超过11位!");
				return true;
			}

			mViewShelfLevel.requestFocus();
		}

		if (view == mViewShelfLevel) {
			if (StringUtils.isEmpty(value)) {
				toast("请输入层号!)");
				return true;
			}
			mShelfLevel = value;

			// Accepts at most two characters forming an optional sign and digits. For example,
			// "3", "12" and "-1" pass, "+12" fails on length and "1a" fails the pattern.
			if (mShelfLevel.length() > 2 || !mShelfLevel.matches("[-+]?\\d+")) {
				toast("输入的层号有问题!)");
				return true;
			}

			mViewBarCode.requestFocus();
		}

		if (view == mViewBarCode) {
			if (StringUtils.isEmpty(value)) {
				toast("请输入商品条码!)");
				return true;
			}
			mBarCode = value;
			// Codes longer than 18 characters are refused before any lookup. 18 is the longest
			// length doQuery rewrites.
			if (mBarCode.length() > 18) {
				toast("条码长度异常!)");
				return true;
			}
			// The lookup runs in the background. postQuery fills the item fields and then moves
			// focus to qty.
			attemptQuery("BarLoadUnLine");

		}

		// Quantities are not checked here. Save only requires them to be non-empty in counted
		// mode.
		if (view == mViewQty) {
			mQty = value;
			mViewReQty.requestFocus();
			mViewReQty.selectAll();
		}

		if (view == mViewReQty) {
			mReQty = value;
			mBtnSave.requestFocus();
		}


		return true;
	}

	/**
	 * Clears only the item part of the record and keeps date, tackor, monitor and shelf. The next
	 * item on the same shelf then needs just a barcode.
	 */
	void InitNewRecord() {
		mDeptCode = "";
		mBarCode = "";
		mItemCode = "";
		mItemName = "";
		mPackSize = "0.0";
		mQty = "0.0";
		mReQty = "0.0";
		mItemGM = null;
		mInv = null;

		mViewBarCode.setText(mBarCode);
		mViewItemCode.setText(mItemCode);
		mViewItemName.setText(mItemName);
		mViewDeptCode.setText(mDeptCode);
		mViewPackSize.setText(mPackSize);
		mViewQty.setText(mQty);
		mViewReQty.setText(mReQty);

		mViewBarCode.requestFocus();

	}

	/**
	 * Request code 10 is what onActivityResult matches to treat the returned text as a barcode.
	 */
	void onScanBarCodeButtonClicked() {
		Intent openCameraIntent = new Intent(this, CaptureActivity.class);
		startActivityForResult(openCameraIntent, 10);
	}

	void onBackButtonClicked() {
		onBackPressed();
	}
	/**
	 * Sends the header values from the m-fields. These hold the last accepted entry or save, not
	 * text still being typed.
	 */
	void onBrowseButtonClicked() {
		Intent intent = new Intent(this, UnlineTackBrowseActivity.class);
		intent.putExtra("RfNo", mRfNo);
		intent.putExtra("ShelfCode", mShelfCode);
		intent.putExtra("ShelfLevel", mShelfLevel);
		intent.putExtra("TackDate", mTackDate);
		intent.putExtra("Tackor", mTackor);
		intent.putExtra("IsDayTack", mIsDayTack);
		startActivity(intent);
	}

	void onSaveButtonClicked() {
		attemptSaveInv();
	}

	/**
	 * Monitor is captured from its view here because postQuery writes mMonitor back into that
	 * view.
	 */
	void attemptQuery(String queryName){
		mQueryName = queryName;
		mMonitor = mViewMonitor.getText().toString();
		startAsyncTask(ASYNC_QUERY);
	}

	/**
	 * Starts the shared task with ASYNC_SAVE. doInBackground returns null for that action and the
	 * two-argument onPostExecute ignores it.
	 */
	void attemptSave(){
		startAsyncTask(ASYNC_SAVE);
	}

	/**
	 * Fills the item m-fields for mBarCode from the offline data. It returns null on success, a
	 * String on a lookup miss and an error String on an exception, and postQuery acts on that
	 * type. The factory's database is closed in finally on every path.
	 */
	public Object doQuery(){
		ObjectFactory factory = createObjectFactory();
		try {

			if (mQueryName.equals("BarLoadUnLine")) {
				OffLineService offLineService = factory.createOffLineService();
				// Cleared first so that a failed lookup never leaves the previous item's details
				// behind.
				mItemCode = "";
				mItemName = "";
				mDeptCode = "";
				mPackSize = "0.0";
				mBarInfo = offLineService.BarLoadUnLine(mBarCode);
				if (mBarInfo != null){
					mItemCode = mBarInfo.itemCode;
				}


				// Runs even when no barcode matched, and then uses an empty item code.
				mItemGM = offLineService.ItemLoadUnLine(mItemCode);
				if (mItemGM != null) {
					mItemName = mItemGM.itemName;
					mPackSize = mItemGM.packSize;
					mDeptCode = mItemGM.deptCode;
				}

				// Only 13- and 18-character codes get a second lookup, and only that lookup can
				// report a miss. Other lengths return null and show whatever the first lookup
				// found, empty fields included.
				if ((mBarCode.length() == 13) || (mBarCode.length() == 18)) {
					// For the listed prefixes the code is cut to seven characters and padded with
					// six zeros, so 2891234567890 becomes 2891234000000 and an 18-character code
					// also becomes 13. Other prefixes are looked up again unchanged. The barcode
					// view keeps the scanned text, and save rereads that view.
					String code = mBarCode.substring(0, 3);
					if (code.equals("289")) {
						mBarCode = mBarCode.substring(0, 7) + "000000";

					} else if (code.equals("188")) {
						mBarCode = mBarCode.substring(0, 7) + "000000";
					} else if (code.equals("288")) {
						mBarCode = mBarCode.substring(0, 7) + "000000";
					} else if (code.equals("388")) {
						mBarCode = mBarCode.substring(0, 7) + "000000";
					} else if (code.equals("488")) {
						mBarCode = mBarCode.substring(0, 7) + "000000";
					} else if (code.equals("588")) {
						mBarCode = mBarCode.substring(0, 7) + "000000";
					} else if (code.equals("688")) {
						mBarCode = mBarCode.substring(0, 7) + "000000";
					} else if (code.equals("788")) {
						mBarCode = mBarCode.substring(0, 7) + "000000";
					} else if (code.equals("988")) {
						mBarCode = mBarCode.substring(0, 7) + "000000";
					} else if (code.equals("088")) {
						mBarCode = mBarCode.substring(0, 7) + "000000";
					}
					mBarInfo = offLineService.BarLoadUnLine(mBarCode);
					if (mBarInfo != null) {
						mItemCode = mBarInfo.itemCode;
						mItemGM = offLineService.ItemLoadUnLine(mItemCode);
						if (mItemGM != null) {
							mItemName = mItemGM.itemName;
							mPackSize = mItemGM.packSize;
							mDeptCode = mItemGM.deptCode;
						}
						return null;
					} else {
						return "商品" + mBarCode + "为组合商品或专柜商品或不存在!";
					}
				}
				return null;
		   	}
			return null;
		} catch (Exception ex){
			return "异常:" + errorMessage(ex);
		} finally {
			factory.closeDatabase();
		}
	}

	/**
	 * A String result is only toasted and the views are left as they were. On null, the looked-up
	 * and header values go into the views. Qty gets focus with its text selected, so a typed count
	 * replaces the "0.0" left by InitNewRecord.
	 */
	void postQuery(Object result) {
		if (result instanceof Throwable) {
			toast((Throwable) result);
		} else if (result instanceof String) {
			toast((String)result);
		} else {
			mViewDeptCode.setText(mDeptCode);
			mViewItemCode.setText(mItemCode);
			mViewItemName.setText(mItemName);
			mViewPackSize.setText(mPackSize);
			mViewMonitor.setText(mMonitor);
			mViewShelfCode.setText(mShelfCode);
			mViewShelfLevel.setText(mShelfLevel);
			mViewQty.setText(mQty);
			mViewReQty.setText(mReQty);
			mViewQty.requestFocus();
			mViewQty.selectAll();
		}
	}

	/**
	 * Rereads each field from its view in the background and returns the first failing check as a
	 * message. Item code, name and department come from the last lookup's m-fields, not from the
	 * views.
	 */
	void attemptSaveInv(){
		new AsyncTask<Void,Integer,Object>()
		{
			@Override
			protected Object doInBackground(Void... voids) {
				try {
					mTackDate = mViewTackDate.getText().toString();
					if (StringUtils.isEmpty(mTackDate)) {
						return "请输入盘点日期!";
					}
					if (!isDate(mTackDate)) {
						return "盘点日期格式应为YYYYMMDD";
					}

					mBarCode = mViewBarCode.getText().toString();
					if (StringUtils.isEmpty(mBarCode)) {
						return "请输入条码!";
					}

					mTackor = mViewTackor.getText().toString();
					if (StringUtils.isEmpty(mTackor)) {
						return "请输入盘点人!";
					}

					mShelfCode = mViewShelfCode.getText().toString();
					if (StringUtils.isEmpty(mShelfCode)) {
						return "请输入货架号!";
					}

					mShelfLevel = mViewShelfLevel.getText().toString();
					if (StringUtils.isEmpty(mShelfLevel)) {
						return "请输入层号!";
					}

					mQty = mViewQty.getText().toString();
					// In pre-scan mode empty quantities pass here and are overwritten with 0.0
					// below.
					if (StringUtils.isEmpty(mQty) && (mIsDayTack.equals("1"))) {
						return "请输入数量!";
					}


					mReQty = mViewReQty.getText().toString();
					if (StringUtils.isEmpty(mReQty) && (mIsDayTack.equals("1"))) {
						return "请输入确认数量!";
					}

					// Counted mode requires both quantities to be non-empty. Pre-scan forces both
					// to "0.0".
					if (mIsDayTack.equals("1")) {
						mQty = mViewQty.getText().toString();
						if (StringUtils.isEmpty(mQty)) {
							return "请输入数量!";
						}

						mReQty = mViewReQty.getText().toString();
						if (StringUtils.isEmpty(mReQty)) {
							return "请输入确认数量!";
						}

					} else {
						mQty = "0.0";
						mReQty = "0.0";
					}

					mInv = new Inv();
					mInv.deptCode = mDeptCode;
					mInv.itemCode = mItemCode;
					mInv.itemName = mItemName;
					mInv.barCode = mBarCode;
					mInv.shelfCode = mShelfCode;
					mInv.shelfLevel = mShelfLevel;
					// Only qty goes into the record. mReQty is required in counted mode but is not
					// stored.
					mInv.qty = mQty;
					mInv.userCode = mTackor;
					mMonitor = mViewMonitor.getText().toString();
					mInv.monitor = mMonitor;
					mInv.tackDate = mTackDate;
					mInv.rfNo = mRfNo;
					mInv.isDayTack = mIsDayTack;

					File dir = getOutputDir();

					// Every save appends to the same per-terminal file, e.g. ht_inventory.1.txt
					// with the default terminal number.
					final File userfileDst = new File(dir, "ht_inventory." + mRfNo + ".txt");

					saveToFile(userfileDst);

				} catch (Throwable ex) {
					// The exception is returned as the result rather than thrown, so onPostExecute
					// can toast it on the UI thread.
					return ex;
				}
				return null;
			}

			@Override
			protected void onPostExecute(Object object) {
				// Forwards to the activity's one-argument onPostExecute. This differs from the
				// two-argument override used by startAsyncTask.
				UnlineStockTackInputActivity.this.onPostExecute(object);
			}

		}.execute();
	}
	/**
	 * On success the item fields are cleared and focus returns to the barcode for the next scan.
	 */
	void onPostExecute(Object result) {
		if (result instanceof Throwable) {
			toast((Throwable) result);
		} else if (result instanceof String) {
			toast((String) result);
		} else {
			toast("保存成功!");
			InitNewRecord();
			mIsInsert = false;
		}
	}
	/**
	 * Opens the file in append mode so earlier records stay. It writes the twelve fields in a
	 * fixed order, each sized by write to its FileDaoSupport width, then the ending.
	 */
	void saveToFile(File file) throws Exception {
		FileOutputStream fos = null;
		BufferedOutputStream bos = null;
		try {
			fos = new FileOutputStream(file, true);
			bos = new BufferedOutputStream(fos);

			write(bos, mInv.deptCode, FileDaoSupport.DEPT_CODE_LEN);
			write(bos, mInv.itemCode, FileDaoSupport.ITEM_CODE_LEN);
			write(bos, mInv.barCode, FileDaoSupport.BAR_CODE_LEN);
			write(bos, mInv.itemName, FileDaoSupport.ITEM_NAME_LEN);
			write(bos, mInv.shelfCode, FileDaoSupport.SHELFCODE_LEN);
			write(bos, mInv.shelfLevel, FileDaoSupport.SHELFLEVEL_LEN);
			write(bos, mInv.qty, FileDaoSupport.QTY_LEN);
			write(bos, mInv.userCode, FileDaoSupport.USER_CODE_LEN);
			write(bos, mInv.monitor, FileDaoSupport.MONITOR_LEN);
			write(bos, mInv.tackDate, FileDaoSupport.TACKDATE_LEN);
			write(bos, mInv.rfNo, FileDaoSupport.RFNO_LEN);
			write(bos, mInv.isDayTack, FileDaoSupport.ISDAYTACK_LEN);


			bos.write(ending);
			bos.flush();
		}finally {
			// The record was flushed above, so a write failure reaches the caller; a failure
			// while closing is only printed.
			closeQuietly(bos);
			closeQuietly(fos);
		}
	}
	/**
	 * Overwrites the file with a single record built by convertInv instead of appending.
	 */
	void saveInv(File file) throws Exception {
		FileOutputStream fos = null;
		BufferedOutputStream bos = null;
		try {
			fos = new FileOutputStream(file);
			bos = new BufferedOutputStream(fos);

			byte[] bytes = convertInv(mInv);
			bos.write(bytes);
			bos.flush();
		} finally {
			closeQuietly(bos);
			closeQuietly(fos);
		}
	}

	/**
	 * Builds the same field layout in memory, ending with CR LF.
	 */
	byte[] convertInv(Inv inv) throws Exception {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();

		write(bos, mInv.deptCode, FileDaoSupport.DEPT_CODE_LEN);
		write(bos, mInv.itemCode, FileDaoSupport.ITEM_CODE_LEN);
		write(bos, mInv.barCode, FileDaoSupport.BAR_CODE_LEN);
		write(bos, mInv.itemName, FileDaoSupport.ITEM_NAME_LEN);
		write(bos, mInv.shelfCode, FileDaoSupport.SHELFCODE_LEN);
		write(bos, mInv.shelfLevel, FileDaoSupport.SHELFLEVEL_LEN);
		write(bos, mInv.qty, FileDaoSupport.QTY_LEN);
		write(bos, mInv.userCode, FileDaoSupport.USER_CODE_LEN);
		write(bos, mInv.monitor, FileDaoSupport.MONITOR_LEN);
		write(bos, mInv.tackDate, FileDaoSupport.TACKDATE_LEN);
		write(bos, mInv.rfNo, FileDaoSupport.RFNO_LEN);
		write(bos, mInv.isDayTack, FileDaoSupport.ISDAYTACK_LEN);

		bos.write('\r');
		bos.write('\n');

		return bos.toByteArray();
	}

	/**
	 * Writes text in charset as exactly length bytes, with null treated as empty. Longer encodings
	 * are cut at the byte limit and shorter ones are padded with spaces. For example, "AB" at
	 * width 5 gives A, B and three spaces. A cut can fall inside a two-byte character.
	 */
	void write(OutputStream os, String text, int length) throws Exception {
		if (text == null) text = "";
		byte[] bytes = text.getBytes(charset);
		int len;
		if (bytes.length <= length) {
			len = bytes.length;
		} else {
			len = length;
		}

		for (int i = 0; i < len; i++) {
			os.write(bytes[i]);
		}

		for (int i = len; i < length; i++) {
			os.write(' ');
		}
	}

	/**
	 * Builds the directory from the custom code, store code and wsid on each call.
	 */
	File getOutputDir() {
		String customCode = customCode();
		String storeCode = storeCode();
		String wsid = wsid();
		FileServiceSupport fss = new FileServiceSupport(customCode, storeCode, wsid);
		return fss.getOutputDir();
	}

	/**
	 * Null is allowed so that finally blocks can pass streams that were never opened.
	 */
	void closeQuietly(OutputStream os) {
		if (os != null) {
			try {
				os.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Only ASYNC_QUERY does work here. Any other action yields null.
	 */
	@Override
	protected Object doInBackground(String action){
		if (action.equals(ASYNC_QUERY)) {
			return doQuery();
		} else
			return null;
	}

	/**
	 * Results for any other action are dropped.
	 */
	@Override
	protected void onPostExecute(String action, Object result){
		if (action.equals(ASYNC_QUERY)){
			postQuery(result);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Handles the scanner's result for request code 10 from its "result" extra. It applies the
	 * same length check as typed entry, then runs the lookup. The code is shown in the view before
	 * the check, so a rejected code stays visible.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (RESULT_OK == resultCode) {
			Bundle bundle = data.getExtras();
			String scanResult = bundle.getString("result");
			if (requestCode == 10) {
				mBarCode = scanResult;
				mViewBarCode.setText(mBarCode);
				if (mBarCode.length() > 18) {
					toast("条码长度异常!)");
					return ;
				}
				attemptQuery("BarLoadUnLine");

			}
		}
	}
}
