/*
 * Drives a daily stock-take screen for one shelf: the user enters date, counter, monitor and shelf
 * code, loads that shelf's rows from the server, edits quantities in a scrolling grid, then saves
 * or commits them. Work runs as named background tasks: attemptQuery and attemptConfirm start
 * them, doInBackground routes to doQuery or doConfirm, and onPostExecute routes the result to
 * postQuery or postConfirm on the UI thread. A String result is always an error text to toast.
 * mListData is the shared state: LoadTack fills it, the grid adapters show it, MyTextWatcher
 * writes edited quantities into it, and doConfirm sends every row back. mSaveType records whether
 * the last confirm was a save ("1") or a commit ("2").
 */
package com.lorrorex.dns.ht.actvity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrorex.dns.ht.HtActivity;
import com.lorrorex.dns.ht.NoscrollListView;
import com.lorrorex.dns.ht.ObjectFactory;
import com.lorrorex.dns.ht.R;
import com.lorrorex.dns.ht.SyncHorizontalScrollView;
import com.lorrorex.dns.ht.entity.DayStockTack;
import com.lorrorex.dns.ht.entity.DayStockTackInfo;
import com.lorrorex.dns.ht.entity.Dept;
import com.lorrorex.dns.ht.entity.Item;
import com.lorrorex.dns.ht.entity.Registry;
import com.lorrorex.dns.ht.service.BizInBoundService;
import com.lorrorex.dns.ht.service.InvService;
import com.xys.libzxing.zxing.activity.CaptureActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;

/**
 * Handles both button clicks and the Enter or IME action on the header fields.
 */
public class DayStockTackInput2Activity extends HtActivity implements
		View.OnClickListener, TextView.OnEditorActionListener {
	EditText mViewTackDate;
	EditText mViewStoreCode, mViewShelfLevel, mViewShelfCode, mViewTackor;
	EditText mViewMonitor;
	TextView mViewNotice;

	Button mBtnLoad, mBtnSave, mBtnBack, mBtnCommit, mBtnScanShelfCode;

	/**
	 * Quantities, pack sizes and codes are all kept as strings and sent to the services unchanged.
	 */
	String mBarCode = "", mDeptCode = "", mItemCode = "", mItemName = "",
			mPackSize = "0.0", mQty = "0.0", mDeptName, mLastItemCode = "";
	String mShelfCode = "", mShelfLevel = "0", mStoreCode = "", mTackDate = "",
			mMonitor = "", mTackor = "";
	/**
	 * Of these, only mOldTackDate is read here: onEditorAction compares it so the sequence query
	 * is not repeated for a date it already used.
	 */
	String mOldTackor = "", mOldShelfCode = "", mOldTackDate = "";
	/**
	 * mSaveType is "1" for save and "2" for commit; doConfirm copies it into each row's Status.
	 */
	String mSeqNo = "1",mSaveType="1";
	Boolean mIsInsert = false;
	String mStatus = "", mIsDayTack = "";
	String mUserCode, mCustomCode;
	Dept mDept;
	DayStockTackInfo mTackInfo;
	DayStockTack mTack;
	Item mItem;
	Registry mRegistry;

	/**
	 * Query tasks are named "query:<name>"; the single confirm task uses the bare name.
	 */
	static final String ASYNC_QUERY = "query";
	static final String ASYNC_CONFIRM = "confirm";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_daystocktackinput2);

		mViewStoreCode = (EditText) findViewById(R.id.idc_storecode);
		mViewTackDate = (EditText) findViewById(R.id.idc_tackdate);
		mViewTackor = (EditText) findViewById(R.id.idc_tackor);
		mViewMonitor = (EditText) findViewById(R.id.idc_monitor);
		mViewShelfLevel = (EditText) findViewById(R.id.idc_shelflevel);
		mViewShelfCode = (EditText) findViewById(R.id.idc_shelfcode);

		mBtnLoad = (Button) findViewById(R.id.btn_load);
		mBtnSave = (Button) findViewById(R.id.btn_save);
		mBtnBack = (Button) findViewById(R.id.btn_back);
		mBtnCommit = (Button) findViewById(R.id.btn_commit);

		mViewTackDate.setOnEditorActionListener(this);
		mViewTackor.setOnEditorActionListener(this);
		mViewMonitor.setOnEditorActionListener(this);
		mViewShelfCode.setOnEditorActionListener(this);

		mBtnBack.setOnClickListener(this);
		mBtnLoad.setOnClickListener(this);
		mBtnSave.setOnClickListener(this);
		mBtnCommit.setOnClickListener(this);

		mBtnScanShelfCode = (Button) findViewById(R.id.btn_scanshelfcode);
		mBtnScanShelfCode.setOnClickListener(this);

		// With the config flag set, the on-screen keyboard is suppressed for the header fields,
		// which suits devices with hardware keys.
		if (app().getConfig().hideSystemSoftKeyboard()) {
			hideSystemSoftKeyboard(getWindow(), mViewTackDate);
			hideSystemSoftKeyboard(getWindow(), mViewTackor);
			hideSystemSoftKeyboard(getWindow(), mViewMonitor);
			hideSystemSoftKeyboard(getWindow(), mViewShelfCode);
			hideSystemSoftKeyboard(getWindow(), mViewShelfLevel);
		}

		// These fixed values are sent with every stock-take request: "0" goes into each row's
		// IsDayTack and "1" is the status passed to GetStockTackAll.
		mIsDayTack = "0";
		mStatus = "1";

		// The registry date arrives later in postQuery; the store code below is set straight away
		// and does not wait for the task.
		attemptQuery("RegistryLoad");
		mCustomCode = this.customCode();
		mStoreCode = this.storeCode();
		mUserCode = this.userCode();
		mViewStoreCode.setText(mStoreCode);
		mViewTackor.requestFocus();
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();

		switch (id) {
		case R.id.btn_back:
			onBackButtonClicked();
			break;
		case R.id.btn_save:
			onConfirmButtonClicked();
			break;
		case R.id.btn_load:
			onLoadButtonClicked();
			break;
		case R.id.btn_scanshelfcode:
			onScanShelfCodeButtonClicked();
			break;
		case R.id.btn_commit:
			onCommitButtonClicked();
			break;
		default:
			String message = String.format(Locale.CHINESE,
					"click on unexpected view %d", id);
			toast(message);
			break;
		}
	}

	@Override
	public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
		// With the keyboard hidden, only the key-up event is handled, so one hardware Enter press
		// is not processed twice; returning true consumes the key-down.
		if (isHideSoftKey()) {
			if (event.getAction() != KeyEvent.ACTION_UP)
				return true;
		}

		String code = view.getText().toString();

		// Each header field validates its own text and then moves focus to the next one: date,
		// counter, monitor, shelf code. An empty or invalid value keeps focus where it is.
		if (view == mViewTackDate) {
			if (StringUtils.isEmpty(code)) {
				toast("请输入盘点日期!)");
				return true;
			}

			if (!isDate(code)) {
				toast("日期格式应为YYYYMMDD!");
				return true;
			}
			mTackDate = code;
			// The max-sequence query runs only when the date differs from the one last queried.
			if (!mOldTackDate.equals(mTackDate))
				attemptQuery("DayStockTackGetMaxSeq-TackDate");

			mViewTackor.requestFocus();
		}

		if (view == mViewTackor) {
			if (StringUtils.isEmpty(code)) {
				toast("请输入盘点人!");
				return true;
			}
			mTackor = code;
			mViewMonitor.requestFocus();
		}

		if (view == mViewMonitor) {
			if (StringUtils.isEmpty(code)) {
				toast("请输入监盘人!");
				return true;
			}

			mMonitor = code;
			mViewShelfCode.requestFocus();
		}

		if (view == mViewShelfCode) {
			if (StringUtils.isEmpty(code)) {
				toast("请输入货架号!");
				return true;
			}

			// A shelf code of 1 to 11 characters is accepted and loads the shelf at once, the same
			// as pressing Load.
			if (code.length() > 11) {
				toast("货架超过11位");
				return true;
			} else {
				mShelfCode = code;
				onLoadButtonClicked();
			}

		}
		return true;
	}

	/**
	 * Clears the per-item fields after a successful confirm and resets the sequence to "1". It
	 * leaves the loaded grid and the header fields untouched.
	 */
	void InitNewRecord() {
		mItemCode = "";
		mBarCode = "";
		mItemName = "";
		mDeptCode = "";
		mDeptName = "";

		mPackSize = "0.0";
		mQty = "0.0";
		mSeqNo = "1";
		mItem = null;
		mDept = null;
		mTack = null;
	}

	void onBackButtonClicked() {
		onBackPressed();
	}

	/**
	 * Reloading resets mSaveType to "1", and this is how Save becomes available again after a
	 * commit.
	 */
	void onLoadButtonClicked() {
		mSaveType="1";
		attemptQuery("LoadTack");
	}

	void onConfirmButtonClicked() {
		// After a successful commit mSaveType stays "2", so Save is refused until the shelf is
		// reloaded.
		if (mSaveType.equals("2")) {
			toast("已经提交，不能再修改保存！");
		} else {
			mSaveType="1";
			attemptConfirm();
		}
	}

	void onCommitButtonClicked() {
		// The shelf level is read from the view when the button is pressed; a blank level blocks
		// commit before the dialog is shown.
		mShelfLevel = mViewShelfLevel.getText().toString();
		if (StringUtils.isBlank(mShelfLevel)) {
			toast("层数不能空，不能提交！");
		} else {

			AlertDialog.Builder dialog = new AlertDialog.Builder(this);

			dialog.setTitle("提示信息");
			dialog.setMessage("确认要提交吗?");

			dialog.setPositiveButton("确认",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface paramDialogInterface,
								int paramInt) {
							// mSaveType has to be set before the task starts, because doConfirm
							// reads it to stamp Status "2" on each row. The cancel button does
							// nothing.
							mSaveType="2";

							attemptConfirm();

						}
					});

			dialog.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface paramDialogInterface,
								int paramInt) {

						}
					});

			dialog.show();
		}
	}

	void onScanShelfCodeButtonClicked() {
		// 打开扫描界面扫描条形码或二维码
		Intent openCameraIntent = new Intent(this, CaptureActivity.class);
		// Request code 20 is the value onActivityResult checks to treat the scan as a shelf code.
		startActivityForResult(openCameraIntent, 20);
	}

	void attemptQuery(String queryName) {
		// The name goes with the task, so a later query cannot change the branch that an
		// earlier task runs or posts.
		startAsyncTask(ASYNC_QUERY + ":" + queryName);
	}

	void attemptConfirm() {
		startAsyncTask(ASYNC_CONFIRM);
	}

	/**
	 * Runs on the background task; the branch is chosen by the query name. A String result is an error
	 * text for postQuery to toast, LoadTack returns the server's list, and every other query
	 * returns null and leaves its results in fields.
	 */
	public Object doQuery(String queryName) {
		ObjectFactory factory = this.createObjectFactory();
		try {
			if (queryName.equals("RegistryLoad")) {
				// On success the registry value is formatted into mTackDate, and postQuery then
				// shows it in the date field.
				mRegistry = factory.createBaseInfoService().RegistryLoad("System", "TackDate");
				if (mRegistry != null)
					mTackDate = dateFormat(mRegistry.RegValue);
			}

			if (queryName.equals("LoadTack")) {
				// The current header text is read when the task runs, so the date, shelf and level
				// sent always match what is on screen at that moment.
				mTackDate = mViewTackDate.getText().toString();
				mShelfCode = mViewShelfCode.getText().toString();
				mShelfLevel = mViewShelfLevel.getText().toString();
				List<DayStockTack> listData = new ArrayList<DayStockTack>();
			
				BizInBoundService svc = factory
						.createBizInBoundService();				
				// The service result is returned as is; postQuery shows it only if it is a List
				// and otherwise shows empty lists.
				return   svc.DayStockTackByHjCode(mStoreCode, mTackDate,mShelfCode,mShelfLevel);
			}

			if (queryName.equals("GetStockTackAll")) {
				InvService invService = factory.createInvService();

				// Looks up the item by barcode together with any stock-take row for the current
				// shelf context. A null reply or a composite item with Specific "H" is turned into
				// an error text.
				mTackInfo = invService.GetStockTackAll(mStatus, mTackDate,
						mStoreCode, mShelfCode, mShelfLevel, mIsDayTack,
						mCustomCode, mBarCode);

				if (mTackInfo == null)
					return "获取商品信息失败！";

				if (mTackInfo.item.Specific.equals("H"))
					return "组合商品，不允许盘点!";

				mItem = mTackInfo.item;
				mDept = mTackInfo.dept;
				mTack = mTackInfo.tack;

				mItemCode = mItem.ItemCode;
				mBarCode = mItem.BarCode;
				mItemName = mItem.ItemName;
				mPackSize = mItem.PackSize;

				mDeptName = "(" + mDept.DeptCode + ")" + mDept.DeptName;

				// A non-empty SeqNo means a row already exists, so its quantity, shelf and monitor
				// are loaded and mIsInsert is false. Otherwise the quantity starts at "0", and the
				// current sequence is assigned only when a shelf code is set.
				if (!StringUtils.isEmpty(mTack.SeqNo)) {
					mSeqNo = mTack.SeqNo;
					mQty = mTack.TackQty;
					mShelfCode = mTack.ShelfCode;
					mShelfLevel = mTack.ShelfLevel;
					mMonitor = mTack.Monitor;
					mIsInsert = false;
				} else {
					mQty = "0";
					if (!StringUtils.isEmpty(mShelfCode))
						mTack.SeqNo = mSeqNo;
					mIsInsert = true;
				}
			}

			// The three sequence queries make the same call and differ only in which "old" field
			// they record afterwards.
			if (queryName.equals("DayStockTackGetMaxSeq-TackDate")) {
				BizInBoundService bizInboundService = factory
						.createBizInBoundService();
				mSeqNo = bizInboundService.DayStockTackGetMaxSeq(mStoreCode,
						mTackor, mTackDate, mShelfCode, mShelfLevel);
				mOldTackDate = mTackDate;
			}
			if (queryName.equals("DayStockTackGetMaxSeq-Tackor")) {
				BizInBoundService bizInboundService = factory
						.createBizInBoundService();
				mSeqNo = bizInboundService.DayStockTackGetMaxSeq(mStoreCode,
						mTackor, mTackDate, mShelfCode, mShelfLevel);
				mOldTackor = mTackor;
			}
			if (queryName.equals("DayStockTackGetMaxSeq-ShelfCode")) {
				BizInBoundService bizInboundService = factory
						.createBizInBoundService();
				mSeqNo = bizInboundService.DayStockTackGetMaxSeq(mStoreCode,
						mTackor, mTackDate, mShelfCode, mShelfLevel);
				mOldShelfCode = mShelfCode;
			}

		} catch (Exception ex) {
			// Exceptions come back as text so postQuery toasts them. The finally block closes the
			// factory's database after every query, whether it succeeds or fails.
			return "异常:" + errorMessage(ex);
		} finally {
			factory.closeDatabase();
		}
		return null;
	}

	void postQuery(String queryName, Object result) {
		if (result instanceof Throwable) {
			toast((Throwable) result);
		} else if (result instanceof String) {
			toast((String) result);
		} else {

			if (queryName.equals("RegistryLoad")) {
				mViewTackDate.setText(mTackDate);
			}

			if (queryName.equals("LoadTack")) {
				// A null or other non-list reply swaps both lists to NoDataAdapter, and mListData
				// is cleared so a later confirm reports that there is no data.
				if (result instanceof List) {
					mListData = (List<DayStockTack>) result;
					initView();
				} else {
					mListData = null;
					mLeft = (NoscrollListView) findViewById(R.id.lv_left);
					mData = (NoscrollListView) findViewById(R.id.lv_data);
					mLeft.setAdapter(new NoDataAdapter());
					mData.setAdapter(new NoDataAdapter());
				}
			}

			if (queryName.equals("GetStockTackAll")) {
				// 不等于空，说明可以修改。
				if (!StringUtils.isEmpty(mTack.SeqNo)) {
					mViewMonitor.setText(mMonitor);
					mViewShelfCode.setText(mShelfCode);
				}
			}
		}
	} // end of query pattern

	/**
	 * Reads the counter, monitor and shelf from the views and checks them in that order; the first
	 * one missing is returned as the error. A grid must also be loaded and non-empty.
	 */
	Object doConfirm() {
		ObjectFactory factory = this.createObjectFactory();
		try {
			mTackor = mViewTackor.getText().toString();
			if (StringUtils.isEmpty(mTackor))
				return "请输入盘点人!";

			mMonitor = mViewMonitor.getText().toString();
			if (StringUtils.isEmpty(mMonitor))
				return "请输入监盘人!";

			mShelfCode = mViewShelfCode.getText().toString();
			if (StringUtils.isEmpty(mShelfCode))
				return "请输入货架号!";

			if (mListData == null || mListData.size() == 0) {
				return "无预扫描数据!";
			}
			// A single DayStockTack is reused and refilled for each row before each update call.
			mTack = new DayStockTack();
			for (DayStockTack tmpt : mListData) {
				
				// These activity fields are overwritten for each row, so after the loop they hold
				// the last row's values.
				mShelfLevel=tmpt.ShelfLevel;
				mQty=tmpt.TackQty;
				mBarCode=tmpt.BarCode;
				mItemCode=tmpt.ItemCode;
				
				mTack.StoreCode = mStoreCode;
				mTack.TackDate = tmpt.TackDate;
				mTack.ShelfCode = tmpt.ShelfCode;
				mTack.ShelfLevel = mShelfLevel;
				mTack.IsDayTack = mIsDayTack;
				mTack.TackQty = mQty;     //数量
				mTack.DeptCode =tmpt.DeptCode;
				mTack.Executor = mTackor;
				mTack.ItemCode = mItemCode;
				mTack.BarCode = mBarCode;
				mTack.Monitor = mMonitor;
				mTack.ImportDate = "#";
			
				// Status defaults to "1" and becomes "2" only on commit.
				mTack.Status = "1";

				if (mSaveType.equals("1"))
					mTack.Status = "1";
				if (mSaveType.equals("2"))
					mTack.Status = "2";

				// Rows whose quantity is blank are not sent; date, shelf and SeqNo are taken from
				// the loaded row, so each update targets the row already on the server.
				if(StringUtils.isNotBlank(mQty))
				{           
				    mTack.SeqNo = tmpt.SeqNo;
			         // Worked case: a row loaded as "0.000" shows empty in the grid but still
			         // holds "0.000", so it is sent unless the user typed a new value. Only a row
			         // whose stored quantity is blank is skipped.
			         BizInBoundService bizService = factory.createBizInBoundService();
			         bizService.DayStockTackUpdate(mTack);
				}
			}
        // A null result tells postConfirm that every row was sent.
        return null;
		} catch (Exception ex) {
			return "异常:" + errorMessage(ex);
		} finally {
			factory.closeDatabase();
		}
	}

	/**
	 * Any error resets mSaveType to "1", so a failed commit still leaves Save usable.
	 */
	void postConfirm(Object result) {
		if (result instanceof Throwable || result instanceof String)
			mSaveType = "1";
		if (result instanceof Throwable) {
			toast((Throwable) result);
		} else if (result instanceof String) {
			toast((String) result);
		} else {
			if (mSaveType.equals("1"))
				toast("保存成功!");
			if (mSaveType.equals("2"))
				toast("提交成功!");
			// On success the item fields are cleared, but the grid keeps the quantities that were
			// just sent.
			InitNewRecord();

			mIsInsert = false;
		}
	}


//--------------------------
//显示
//--------------------------
	private NoscrollListView mLeft;
	private NoscrollListView mData;

	private LeftAdapter mLeftAdapter;
	private DataAdapter mDataAdapter;
	private SyncHorizontalScrollView mHeaderHorizontal;
	private SyncHorizontalScrollView mDataHorizontal;

	/**
	 * Null until a load returns a list; it is read by both adapters, by the text watcher and by
	 * doConfirm.
	 */
	private List<DayStockTack> mListData;// 存储每行数据对象

	/**
	 * New adapters are built on each load. Linking the header and data scroll views both ways
	 * keeps the column titles aligned with the columns while scrolling sideways.
	 */
	private void initView() {
		// 初始化控件
		mLeft = (NoscrollListView) findViewById(R.id.lv_left);
		mData = (NoscrollListView) findViewById(R.id.lv_data);

		mDataHorizontal = (SyncHorizontalScrollView) findViewById(R.id.data_horizontal);
		mHeaderHorizontal = (SyncHorizontalScrollView) findViewById(R.id.header_horizontal);
		// 设置两个水平控件的联动
		mDataHorizontal.setScrollView(mHeaderHorizontal);
		mHeaderHorizontal.setScrollView(mDataHorizontal);

		mLeftAdapter = new LeftAdapter();
		mLeft.setAdapter(mLeftAdapter);

		mDataAdapter = new DataAdapter();
		mData.setAdapter(mDataAdapter);

	}

	/**
	 * Fixed left column that shows 1-based row numbers, so position 0 shows "1".
	 */
	class LeftAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mListData.size();
		}

		@Override
		public Object getItem(int position) {
			return mListData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (null == convertView) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(DayStockTackInput2Activity.this)
						.inflate(R.layout.activity_daystocktackinput2_left, null);
				viewHolder.tvLeft = (TextView) convertView
						.findViewById(R.id.tv_left);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.tvLeft.setText(position + 1 + "");
			return convertView;
		}

		class ViewHolder {
			TextView tvLeft;
		}
	}

	/**
	 * Shows one stock-take row per line; the quantity column is the only editable cell.
	 */
	class DataAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mListData.size();
		}

		@Override
		public Object getItem(int position) {
			return mListData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (null == convertView) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(DayStockTackInput2Activity.this)
						.inflate(R.layout.activity_daystocktackinput2_data, null);
				viewHolder.tvData1 = (TextView) convertView.findViewById(R.id.tv_data1);
				viewHolder.tvData2 = (TextView) convertView.findViewById(R.id.tv_data2);
				viewHolder.tvData3 = (EditText) convertView.findViewById(R.id.tv_data3);
				viewHolder.tvData4 = (TextView) convertView.findViewById(R.id.tv_data4);
				viewHolder.tvData5 = (TextView) convertView.findViewById(R.id.tv_data5);
				viewHolder.linContent = (LinearLayout) convertView.findViewById(R.id.lin_content);

				if (app().getConfig().hideSystemSoftKeyboard())
				  hideSystemSoftKeyboard(getWindow(), viewHolder.tvData3);
					
				// Each recycled row view keeps one watcher, which updatePosition points at the row
				// that is currently bound.
				viewHolder.myTextWatcher = new MyTextWatcher();
				
				viewHolder.tvData3.addTextChangedListener(viewHolder.myTextWatcher);
				
				
				viewHolder.updatePosition(position);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			DayStockTack item = mListData.get(position);
			// The position must be updated before setText, because setText fires the watcher. In
			// the other order, the new row's quantity would be written into the row this view
			// showed before.
			viewHolder.updatePosition(position);
			viewHolder.tvData1.setText(item.BarCode);
			viewHolder.tvData2.setText(item.ItemName);
			viewHolder.tvData3.setText(item.TackQty);
			viewHolder.tvData4.setText(item.ShelfLevel);
			viewHolder.tvData5.setText(item.ItemCode);
			//编辑状态为选中时，修改数字直接删去0
			if(item.TackQty.equals("0.000"))
			{
				viewHolder.tvData3.setText("");
			}
			return convertView;
		}


		
		 class MyTextWatcher implements TextWatcher{
		        private int currentPosition;
		        public void updateWatcherPosition(int myPosition) {
		            this.currentPosition = myPosition;
		        }
		        @Override
		        public void afterTextChanged(Editable s) {
                    // Empty text is ignored, so clearing a cell keeps the row's last non-empty
                    // quantity in mListData.
                    if(s!=null && !"".equals(s.toString())){
                    	
                    	
                    	mListData.get(currentPosition).TackQty=s.toString();
                	   
                  }
		        }

		        @Override
		        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		        }

		        @Override
		        public void onTextChanged(CharSequence s, int start, int before, int count) {

		        }
		    };
		 
		 
		 class ViewHolder {
				 TextView tvData1, tvData2, tvData4, tvData5;
				 EditText tvData3;
			MyTextWatcher myTextWatcher;
		        LinearLayout linContent;

		        /**
		         * A focus listener is also installed that selects all the text, so a typed number
		         * replaces the old one instead of being appended to it.
		         */
		        public void updatePosition(int myPosition) {
		            myTextWatcher.updateWatcherPosition(myPosition);
		            tvData3.setOnFocusChangeListener(new View.OnFocusChangeListener() {

		                @Override
		                public void onFocusChange(View v, boolean hasFocus) {
		                    if (hasFocus) {
		                        tvData3.selectAll();
		                    }
		                }
		            });
		        }
		    };
	}
	/**
	 * Reports zero rows so that both lists show nothing after a load returns no list.
	 */
	class NoDataAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return null;
		}
	}

	/**
	 * The query name is the text after the prefix: "query:LoadTack" is cut at index 5 + 1 = 6,
	 * giving "LoadTack".
	 */
	@Override
	protected Object doInBackground(String name) {
		if (name.startsWith(ASYNC_QUERY + ":"))
			return doQuery(name.substring(ASYNC_QUERY.length() + 1));

		if (name.equals(ASYNC_CONFIRM))
			return doConfirm();

		// Any other task name returns null and does nothing.
		return null;
	}

	@Override
	protected void onPostExecute(String name, Object result) {
		// The same prefix split on the UI thread sends each result to the handler that matches its
		// task.
		if (name.startsWith(ASYNC_QUERY + ":"))
			postQuery(name.substring(ASYNC_QUERY.length() + 1), result);
		else if (name.equals(ASYNC_CONFIRM))
			postConfirm(result);
	}

	@Override
	public void onBackPressed() {

		super.onBackPressed();
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 处理扫描结果（在界面上显示）
		if (resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				String result = bundle.getString("result");

				// 盘点界面扫描货架二维码
				if (requestCode == 20) {
					mShelfCode = result;
					mViewShelfCode.setText(mShelfCode);

					onLoadButtonClicked();
				}

			}
		}
	}
}
