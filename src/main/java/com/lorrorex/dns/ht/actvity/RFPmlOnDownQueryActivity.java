/*
 * Looks up the on-shelf and take-down records of one barcode in the store, and lets the user take
 * ticked rows down. Enter on the barcode field, or the Query button, calls attemptQuery, which
 * starts ASYNC_QUERY. doQuery checks the date and barcode fields and calls RFPmlQueryByBarCode.
 * postQuery either clears the grid and mListData, or stores the rows, builds an all-false
 * mSelArray of the same length and runs initView. The down button runs onDownButtonClicked, which
 * gathers the ticked rows into mDownList and, if every one is on-shelf, starts ASYNC_CONFIRM.
 * doConfirm saves each row with mUserCode and mCurrDate, and postConfirm reruns the query on
 * success.
 */
package com.lorrorex.dns.ht.actvity;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrorex.dns.ht.HtActivity;
import com.lorrorex.dns.ht.NoscrollListView;
import com.lorrorex.dns.ht.ObjectFactory;
import com.lorrorex.dns.ht.R;
import com.lorrorex.dns.ht.SyncHorizontalScrollView;
import com.lorrorex.dns.ht.entity.RFPml;
import com.lorrorex.dns.ht.service.BaseInfoService;
import com.lorrorex.dns.ht.service.BizInBoundService;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;

/**
 * 上下架查询: the on-shelf and taken-down records of a barcode from the 30 days up to a date,
 * on-shelf first. Rows are ticked by a click; 下架 takes the ticked on-shelf rows down.
 */
public class RFPmlOnDownQueryActivity extends HtActivity implements View.OnClickListener, TextView.OnEditorActionListener {

	/**
	 * Tags matched in doInBackground and onPostExecute to reach the query and take-down pairs.
	 */
	static final String ASYNC_QUERY = "query";
	static final String ASYNC_CONFIRM = "confirm";

	private NoscrollListView mLeft;
	private NoscrollListView mData;
	private LeftAdapter mLeftAdapter;
	private DataAdapter mDataAdapter;
	/**
	 * null before the first successful query and after any message result. It is replaced,
	 * together with mSelArray, in postQuery.
	 */
	private List<RFPml> mListData;
	/**
	 * One flag per row of mListData, rebuilt all false with every list.
	 */
	private boolean[] mSelArray;
	/**
	 * The ticked rows, gathered on the UI thread in onDownButtonClicked and read by doConfirm on
	 * the background thread.
	 */
	private List<RFPml> mDownList;
	private SyncHorizontalScrollView mDataHorizontal;
	private SyncHorizontalScrollView mHeaderHorizontal;

	private EditText mViewStoreCode, mViewOnDate, mViewBarCode;
	private Button mBtnBack, mBtnQuery, mBtnDown;

	/**
	 * mStoreCode and mUserCode are fixed in onCreate. mCurrDate comes from getCurrDateFromDb and
	 * is the take-down date in doConfirm. doQuery reads mOnDate and mBarCode from the fields.
	 */
	private String mStoreCode, mUserCode, mCurrDate, mOnDate, mBarCode;
	private String mQueryName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rfpmlondownquery);

		mViewStoreCode = (EditText) findViewById(R.id.idc_storecode);
		mViewOnDate = (EditText) findViewById(R.id.idc_ondate);
		mViewBarCode = (EditText) findViewById(R.id.idc_barcode);
		mBtnBack = (Button) findViewById(R.id.btn_back);
		mBtnQuery = (Button) findViewById(R.id.btn_query);
		mBtnDown = (Button) findViewById(R.id.btn_down);

		// Only the date and barcode fields react to Enter. The store code field is filled by code.
		mViewOnDate.setOnEditorActionListener(this);
		mViewBarCode.setOnEditorActionListener(this);
		mBtnBack.setOnClickListener(this);
		mBtnQuery.setOnClickListener(this);
		mBtnDown.setOnClickListener(this);

		if (app().getConfig().hideSystemSoftKeyboard()) {
			hideSystemSoftKeyboard(getWindow(), mViewOnDate);
			hideSystemSoftKeyboard(getWindow(), mViewBarCode);
		}

		mStoreCode = storeCode();
		mUserCode = userCode();
		mViewStoreCode.setText(mStoreCode);
		// Runs asynchronously. Until it finishes, mCurrDate is null and the date field is empty.
		getCurrDateFromDb();
		mViewBarCode.requestFocus();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			onBackPressed();
			break;
		case R.id.btn_query:
			attemptQuery("RFPmlQueryByBarCode");
			break;
		case R.id.btn_down:
			onDownButtonClicked();
			break;
		default:
			toast(String.format(Locale.CHINESE, "click on unexpected view %d", v.getId()));
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// With the soft keyboard hidden only the key-up event is handled, so one press acts once.
		if (isHideSoftKey() && event.getAction() != KeyEvent.ACTION_UP) {
			return true;
		}

		String value = v.getText().toString();
		if (v == mViewOnDate) {
			if (StringUtils.isEmpty(value)) {
				toast("请输入日期!");
			} else if (!isDate(value)) {
				toast("日期格式应为YYYYMMDD");
			} else {
				// A valid date only moves focus on. The query starts from the barcode field.
				mViewBarCode.requestFocus();
			}
		}
		if (v == mViewBarCode) {
			if (StringUtils.isEmpty(value)) {
				toast("请输入商品条码!");
			} else {
				attemptQuery("RFPmlQueryByBarCode");
			}
		}
		return true;
	}

	/**
	 * Only ticked rows that are on the shelf now can be taken down.
	 */
	void onDownButtonClicked() {
		// The list is rebuilt on every click. When mListData is null, the loop is skipped,
		// mDownList stays empty, and the message below is shown.
		mDownList = new ArrayList<RFPml>();
		if (mListData != null) {
			for (int i = 0; i < mListData.size(); i++) {
				// mSelArray has the same length as mListData because postQuery creates both
				// together.
				if (mSelArray[i]) {
					mDownList.add(mListData.get(i));
				}
			}
		}
		if (mDownList.size() == 0) {
			toast("请选择要下架的商品");
			return;
		}
		// A single ticked row not marked On stops the whole take-down before anything is saved.
		// For example, ticking one On row and one Down row saves neither.
		for (RFPml pml : mDownList) {
			if (!"On".equals(pml.Flag)) {
				toast("只有上架状态的商品才能下架");
				return;
			}
		}
		startAsyncTask(ASYNC_CONFIRM);
	}

	void attemptQuery(String queryName) {
		mQueryName = queryName;
		startAsyncTask(ASYNC_QUERY);
	}

	/**
	 * Background thread: a String is a message for the user, a List the rows to show.
	 */
	public Object doQuery() {
		ObjectFactory objectFactory = createObjectFactory();
		try {
			// The fields are read on each run, so text typed without pressing Enter is used. The
			// date is checked before the barcode, so with both empty only the date message
			// appears.
			mOnDate = mViewOnDate.getText().toString();
			if (StringUtils.isEmpty(mOnDate)) {
				return "请输入日期!";
			}
			if (!isDate(mOnDate)) {
				return "日期格式应为YYYYMMDD";
			}
			mBarCode = mViewBarCode.getText().toString();
			if (StringUtils.isEmpty(mBarCode)) {
				return "请输入商品条码!";
			}

			if (mQueryName.equals("RFPmlQueryByBarCode")) {
				BizInBoundService service = objectFactory.createBizInBoundService();
				// Store, date and barcode go to the service in one call. An empty result becomes a
				// message, so postQuery clears the grid and mListData.
				List<RFPml> result = service.RFPmlQueryByBarCode(mStoreCode, mOnDate, mBarCode);
				if (result.size() == 0) {
					return "无对应的上下架信息!";
				}
				return result;
			}
		} catch (Exception ex) {
			// An exception becomes a message string, and postQuery then clears the list as it does
			// for any message.
			return "异常:" + errorMessage(ex);
		} finally {
			objectFactory.closeDatabase();
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	void postQuery(Object result) {
		if (result instanceof Throwable) {
			toast((Throwable) result);
		} else if (result instanceof String) {
			toast((String) result);
			// Empty adapters clear the rows of an earlier query, and nothing is left to take down.
			mListData = null;
			mLeft = (NoscrollListView) findViewById(R.id.lv_left);
			mData = (NoscrollListView) findViewById(R.id.lv_data);
			mLeft.setAdapter(new NoDataAdapter());
			mData.setAdapter(new NoDataAdapter());
		} else if (mQueryName.equals("RFPmlQueryByBarCode") && result instanceof List) {
			mListData = (List<RFPml>) result;
			// Creates a new all-false tick array for the new rows. Reloading after a take-down
			// therefore clears every tick.
			mSelArray = new boolean[mListData.size()];
			initView();
		}
	}

	// 下架: the same update as RFPmlInputActivity's take-down (Flag 'Down', DownPerson, DownDate)
	Object doConfirm() {
		ObjectFactory objectFactory = createObjectFactory();
		try {
			BizInBoundService service = objectFactory.createBizInBoundService();
			// Rows are sent one at a time. An exception ends the loop at that row and its message
			// is returned, so later rows are not sent.
			for (RFPml pml : mDownList) {
				service.RFPmlSave(pml, true, mUserCode, mCurrDate);
			}
		} catch (Exception ex) {
			return "异常:" + errorMessage(ex);
		} finally {
			objectFactory.closeDatabase();
		}
		// Returned when the loop completes. postConfirm's last branch treats any result that is
		// not a Throwable or a String as success.
		return null;
	}

	void postConfirm(Object result) {
		if (result instanceof Throwable) {
			toast((Throwable) result);
		} else if (result instanceof String) {
			toast((String) result);
		} else {
			toast("下架成功!");
			// Reloads, so the rows taken down show as 下架.
			attemptQuery("RFPmlQueryByBarCode");
		}
	}

	@Override
	protected Object doInBackground(String tag) {
		// Any other tag gives null.
		if (tag.equals(ASYNC_QUERY))
			return doQuery();
		if (tag.equals(ASYNC_CONFIRM))
			return doConfirm();
		return null;
	}

	@Override
	protected void onPostExecute(String tag, Object result) {
		if (tag.equals(ASYNC_QUERY))
			postQuery(result);
		if (tag.equals(ASYNC_CONFIRM))
			postConfirm(result);
	}

	private void initView() {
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

		// A click on either half of a row ticks or unticks it; the tick is drawn by the left list.
		AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Flips the row's flag by position. Only the left adapter is refreshed, because
				// DataAdapter does not read mSelArray.
				mSelArray[position] = !mSelArray[position];
				mLeftAdapter.notifyDataSetChanged();
			}
		};
		mLeft.setOnItemClickListener(listener);
		mData.setOnItemClickListener(listener);
	}

	void getCurrDateFromDb() {
		new AsyncTask<Void, Integer, Object>() {
			@Override
			protected Object doInBackground(Void... params) {
				ObjectFactory objectFactory = createObjectFactory();
				try {
					BaseInfoService baseInfoService = objectFactory.createBaseInfoService();
					return baseInfoService.getCurrDate();
				} catch (Exception e) {
					return e;
				} finally {
					objectFactory.closeDatabase();
				}
			}

			@Override
			protected void onPostExecute(Object result) {
				// The server date is both the default query date and the take-down date.
				if (result instanceof Throwable) {
					toast((Throwable) result);
					mCurrDate = currDate();
				} else if (result != null) {
					mCurrDate = (String) result;
				} else {
					mCurrDate = currDate();
				}
				// The date field gets the same value, so unless the user edits it, the query date
				// equals the take-down date.
				mViewOnDate.setText(mCurrDate);
			}
		}.execute();
	}

	/**
	 * Gives the display text for column 0. onDownButtonClicked tests the raw value On, not this
	 * text. Unknown values and null pass through unchanged.
	 */
	static String flagName(String flag) {
		if ("On".equals(flag))
			return "上架";
		if ("Down".equals(flag))
			return "下架";
		return flag;
	}

	/**
	 * Maps the two show codes for column 10; any other value passes through unchanged.
	 */
	static String showFlagName(String flag) {
		if ("Norm".equals(flag))
			return "正常";
		if ("Out".equals(flag))
			return "出样";
		return flag;
	}

	/**
	 * Binds the fifteen columns of one RFPml row, status first, with a ViewHolder cached in each
	 * row view's tag.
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
			ViewHolder vh = null;
			// A new row caches all fifteen text views. A recycled row reuses them, and every
			// column is rewritten below.
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = LayoutInflater.from(RFPmlOnDownQueryActivity.this)
						.inflate(R.layout.activity_rfpmlondownquery_data, null);
				vh.tvData0 = (TextView) convertView.findViewById(R.id.tv_data0);
				vh.tvData1 = (TextView) convertView.findViewById(R.id.tv_data1);
				vh.tvData2 = (TextView) convertView.findViewById(R.id.tv_data2);
				vh.tvData3 = (TextView) convertView.findViewById(R.id.tv_data3);
				vh.tvData4 = (TextView) convertView.findViewById(R.id.tv_data4);
				vh.tvData5 = (TextView) convertView.findViewById(R.id.tv_data5);
				vh.tvData6 = (TextView) convertView.findViewById(R.id.tv_data6);
				vh.tvData7 = (TextView) convertView.findViewById(R.id.tv_data7);
				vh.tvData8 = (TextView) convertView.findViewById(R.id.tv_data8);
				vh.tvData9 = (TextView) convertView.findViewById(R.id.tv_data9);
				vh.tvData10 = (TextView) convertView.findViewById(R.id.tv_data10);
				vh.tvData11 = (TextView) convertView.findViewById(R.id.tv_data11);
				vh.tvData12 = (TextView) convertView.findViewById(R.id.tv_data12);
				vh.tvData13 = (TextView) convertView.findViewById(R.id.tv_data13);
				vh.tvData14 = (TextView) convertView.findViewById(R.id.tv_data14);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			RFPml pml = mListData.get(position);
			vh.tvData0.setText(flagName(pml.Flag));
			vh.tvData1.setText(pml.HJCode);
			vh.tvData2.setText(pml.Floor);
			vh.tvData3.setText(pml.SeqNo);
			vh.tvData4.setText(pml.PmlNo);
			vh.tvData5.setText(pml.ItemCode);
			vh.tvData6.setText(pml.ItemName);
			vh.tvData7.setText(pml.Pml);
			vh.tvData8.setText(pml.MaxShowQty);
			vh.tvData9.setText(pml.SafeStockQty);
			vh.tvData10.setText(showFlagName(pml.ShowFlag));
			vh.tvData11.setText(pml.OnPerson);
			vh.tvData12.setText(pml.OnDate);
			vh.tvData13.setText(pml.DownPerson);
			vh.tvData14.setText(pml.DownDate);
			// The background is reset on each bind because row views are recycled. The tick colour
			// is drawn only by the left list.
			convertView.setBackgroundColor(Color.WHITE);
			return convertView;
		}

		class ViewHolder {
			TextView tvData0;
			TextView tvData1;
			TextView tvData2;
			TextView tvData3;
			TextView tvData4;
			TextView tvData5;
			TextView tvData6;
			TextView tvData7;
			TextView tvData8;
			TextView tvData9;
			TextView tvData10;
			TextView tvData11;
			TextView tvData12;
			TextView tvData13;
			TextView tvData14;
		}
	}

	/**
	 * Has the same row count as DataAdapter, and draws each row's tick state from mSelArray.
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
			ViewHolder vh = null;
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = LayoutInflater.from(RFPmlOnDownQueryActivity.this)
						.inflate(R.layout.activity_rfpmlondownquery_left, null);
				vh.cb = (CheckBox) convertView.findViewById(R.id.cb);
				vh.tvLeft = (TextView) convertView.findViewById(R.id.tv_left);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			// The checkbox and the background both follow mSelArray on every bind. A recycled view
			// is therefore reset for unticked rows too, and ticked rows get the tinted background.
			vh.cb.setChecked(mSelArray[position]);
			vh.tvLeft.setText(String.valueOf(position + 1));
			if (mSelArray[position]) {
				convertView.setBackgroundColor(Color.rgb(199, 237, 204));
			} else {
				convertView.setBackgroundColor(Color.WHITE);
			}
			return convertView;
		}

		class ViewHolder {
			CheckBox cb;
			TextView tvLeft;
		}
	}

	/**
	 * Reports zero rows, so getView is not reached. postQuery puts it on both lists when a query
	 * returns a message.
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
}
