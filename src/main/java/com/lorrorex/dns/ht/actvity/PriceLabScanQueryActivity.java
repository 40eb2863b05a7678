/*
 * Looks up price-label scan records by store, scan date and clerk code, and shows them in a grid
 * made of a row-number column and a horizontally scrollable data area. onCreate fills the store
 * code from storeCode() and starts getCurrDateFromDb, which puts the server date, or the local
 * currDate() as a fallback, into the date field; it then focuses the clerk field. Enter on the
 * date field checks it and moves focus on. Enter on the clerk field, or the Query button, calls
 * attemptQuery, which starts the ASYNC_QUERY task routed to doQuery and then postQuery. doQuery
 * returns either a message or the rows that initView binds, and priceFlagName and labelFlagName
 * turn stored codes into display text.
 */
package com.lorrorex.dns.ht.actvity;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrorex.dns.ht.HtActivity;
import com.lorrorex.dns.ht.NoscrollListView;
import com.lorrorex.dns.ht.ObjectFactory;
import com.lorrorex.dns.ht.R;
import com.lorrorex.dns.ht.SyncHorizontalScrollView;
import com.lorrorex.dns.ht.service.BaseInfoService;
import com.lorrorex.dns.ht.service.BizInBoundService;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * 价签扫描查询: the price-label scans (PriceLabScanInputActivity) of one scan date and one clerk.
 */
public class PriceLabScanQueryActivity extends HtActivity implements View.OnClickListener, TextView.OnEditorActionListener {

	private NoscrollListView mLeft;
	private NoscrollListView mData;
	private LeftAdapter mLeftAdapter;
	private DataAdapter mDataAdapter;
	/**
	 * Rows of the last successful query, keyed by the lower-case column names that DataAdapter
	 * reads.
	 */
	private List<Map<String, String>> mListData;
	private SyncHorizontalScrollView mDataHorizontal;
	private SyncHorizontalScrollView mHeaderHorizontal;

	/**
	 * The store code field only displays mStoreCode. It has no editor listener, and doQuery never
	 * reads it.
	 */
	private EditText mViewStoreCode, mViewScanDate, mViewScanPerson;
	private Button mBtnBack, mBtnQuery;

	/**
	 * mStoreCode is fixed in onCreate. getCurrDateFromDb sets mScanDate first, and doQuery then
	 * overwrites it from the field. doQuery also sets mScanPerson.
	 */
	private String mStoreCode, mScanDate, mScanPerson;
	private String mQueryName;

	/**
	 * Tag matched in doInBackground and onPostExecute to reach doQuery and postQuery.
	 */
	static final String ASYNC_QUERY = "query";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pricelabscanquery);

		mViewStoreCode = (EditText) findViewById(R.id.idc_storecode);
		mViewScanDate = (EditText) findViewById(R.id.idc_scandate);
		mViewScanPerson = (EditText) findViewById(R.id.idc_scanperson);
		mBtnBack = (Button) findViewById(R.id.btn_back);
		mBtnQuery = (Button) findViewById(R.id.btn_query);

		// Only the date and clerk fields react to Enter. The store code is filled by code.
		mViewScanDate.setOnEditorActionListener(this);
		mViewScanPerson.setOnEditorActionListener(this);
		mBtnBack.setOnClickListener(this);
		mBtnQuery.setOnClickListener(this);

		if (app().getConfig().hideSystemSoftKeyboard()) {
			hideSystemSoftKeyboard(getWindow(), mViewScanDate);
			hideSystemSoftKeyboard(getWindow(), mViewScanPerson);
		}

		// The store code comes from the base class and is sent with every query.
		mStoreCode = storeCode();
		mViewStoreCode.setText(mStoreCode);
		// Runs asynchronously, so the date field is filled only when that task finishes. A query
		// started before then finds the field empty and gets the date message.
		getCurrDateFromDb();
		mViewScanPerson.requestFocus();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			onBackPressed();
			break;
		case R.id.btn_query:
			attemptQuery("RFSCanItemQuery");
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
		if (v == mViewScanDate) {
			if (StringUtils.isEmpty(value)) {
				toast("请输入扫描日期!");
			} else if (!isDate(value)) {
				toast("日期格式应为YYYYMMDD");
			} else {
				// A valid date only moves focus to the clerk field. The query itself starts from
				// the clerk field.
				mViewScanPerson.requestFocus();
			}
		}
		if (v == mViewScanPerson) {
			if (StringUtils.isEmpty(value)) {
				toast("请输入工号!");
			} else {
				attemptQuery("RFSCanItemQuery");
			}
		}
		return true;
	}

	/**
	 * Unlike the sale list screen, nothing is captured here; doQuery reads the fields itself.
	 */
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
			// The fields are read again here, so text typed without pressing Enter is used too.
			mScanDate = mViewScanDate.getText().toString();
			// The date is checked before the clerk code, so with both fields empty only the date
			// message is returned. The finally block still closes the database.
			if (StringUtils.isEmpty(mScanDate)) {
				return "请输入扫描日期!";
			}
			if (!isDate(mScanDate)) {
				return "日期格式应为YYYYMMDD";
			}
			mScanPerson = mViewScanPerson.getText().toString();
			if (StringUtils.isEmpty(mScanPerson)) {
				return "请输入工号!";
			}

			if (mQueryName.equals("RFSCanItemQuery")) {
				BizInBoundService service = objectFactory.createBizInBoundService();
				// All three filters go to the service in one call. An empty result becomes a
				// message so that postQuery clears the grid.
				List<Map<String, String>> result = service.RFSCanItemQuery(mStoreCode, mScanDate, mScanPerson);
				if (result.size() == 0) {
					return "无对应的价签扫描信息!";
				}
				return result;
			}
		} catch (Exception ex) {
			// An exception becomes a message string, which postQuery shows and which also clears
			// the grid.
			return "异常:" + errorMessage(ex);
		} finally {
			objectFactory.closeDatabase();
		}
		// Reached only for an unknown query name. postQuery then leaves the screen unchanged.
		return null;
	}

	@SuppressWarnings("unchecked")
	void postQuery(Object result) {
		if (result instanceof Throwable) {
			toast((Throwable) result);
		} else if (result instanceof String) {
			toast((String) result);
			// Empty adapters clear the rows of an earlier query.
			mLeft = (NoscrollListView) findViewById(R.id.lv_left);
			mData = (NoscrollListView) findViewById(R.id.lv_data);
			mLeft.setAdapter(new NoDataAdapter());
			mData.setAdapter(new NoDataAdapter());
		} else if (mQueryName.equals("RFSCanItemQuery") && result instanceof List) {
			// The cast relies on doQuery returning the service's List of maps.
			mListData = (List<Map<String, String>>) result;
			initView();
		}
	}

	@Override
	protected Object doInBackground(String tag) {
		if (tag.equals(ASYNC_QUERY))
			return doQuery();
		return null;
	}

	@Override
	protected void onPostExecute(String tag, Object result) {
		if (tag.equals(ASYNC_QUERY))
			postQuery(result);
	}

	private void initView() {
		mLeft = (NoscrollListView) findViewById(R.id.lv_left);
		mData = (NoscrollListView) findViewById(R.id.lv_data);
		mDataHorizontal = (SyncHorizontalScrollView) findViewById(R.id.data_horizontal);
		mHeaderHorizontal = (SyncHorizontalScrollView) findViewById(R.id.header_horizontal);

		// 设置两个水平控件的联动
		mDataHorizontal.setScrollView(mHeaderHorizontal);
		mHeaderHorizontal.setScrollView(mDataHorizontal);

		// New adapters are created for every result, both reading mListData by position. This
		// screen sets no item-click listeners.
		mLeftAdapter = new LeftAdapter();
		mLeft.setAdapter(mLeftAdapter);
		mDataAdapter = new DataAdapter();
		mData.setAdapter(mDataAdapter);
	}

	/**
	 * Starts its own AsyncTask, separate from the base class's tagged tasks. The background step
	 * returns BaseInfoService's current date, or the exception it threw. onPostExecute, on the UI
	 * thread, uses the local currDate() on an exception or a null result, then writes the date
	 * into the field.
	 */
	void getCurrDateFromDb() {
		new AsyncTask<Void, Integer, Object>() {
			@Override
			protected Object doInBackground(Void... params) {
				ObjectFactory objectFactory = createObjectFactory();
				try {
					BaseInfoService baseInfoService = objectFactory.createBaseInfoService();
					return baseInfoService.getCurrDate();
				} catch (Exception e) {
					// The exception is returned as a value so that onPostExecute can show it and
					// still fill the date.
					return e;
				} finally {
					objectFactory.closeDatabase();
				}
			}

			@Override
			protected void onPostExecute(Object result) {
				if (result instanceof Throwable) {
					toast((Throwable) result);
					mScanDate = currDate();
				} else if (result != null) {
					mScanDate = (String) result;
				} else {
					mScanDate = currDate();
				}
				mViewScanDate.setText(mScanDate);
			}
		}.execute();
	}

	// 价格类型、价签类型以录入时的中文显示
	static String priceFlagName(String flag) {
		// Calling equals on the literal means a null flag does not throw. Unknown codes and null
		// are returned unchanged.
		if ("Norm".equals(flag))
			return "正常";
		if ("Prom".equals(flag))
			return "促销";
		if ("Vip".equals(flag))
			return "会员";
		return flag;
	}

	/**
	 * Maps the three label codes; any other value, including null, passes through unchanged.
	 */
	static String labelFlagName(String flag) {
		if ("BigLable".equals(flag))
			return "大价签";
		if ("SLable".equals(flag))
			return "小价签";
		if ("FourLable".equals(flag))
			return "1/4价签";
		return flag;
	}

	/**
	 * Binds the eleven data columns of one scan row, with a ViewHolder cached in each row view's
	 * tag.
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
			// A new row caches all eleven text views. A recycled row reuses them, and every column
			// is rewritten below.
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = LayoutInflater.from(PriceLabScanQueryActivity.this)
						.inflate(R.layout.activity_pricelabscanquery_data, null);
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
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			// Columns 7 and 8 go through the name mappers. The other columns show the raw map
			// values, and a missing key gives null.
			Map<String, String> item = mListData.get(position);
			vh.tvData1.setText(item.get("hjcode"));
			vh.tvData2.setText(item.get("floor"));
			vh.tvData3.setText(item.get("barcode"));
			vh.tvData4.setText(item.get("itemcode"));
			vh.tvData5.setText(item.get("itemname"));
			vh.tvData6.setText(item.get("saleprice"));
			vh.tvData7.setText(priceFlagName(item.get("priceflag")));
			vh.tvData8.setText(labelFlagName(item.get("labelflag")));
			vh.tvData9.setText(item.get("qty"));
			vh.tvData10.setText(item.get("printflag"));
			vh.tvData11.setText(item.get("printdate"));
			// The background is reset on each bind because row views are recycled.
			convertView.setBackgroundColor(Color.WHITE);
			return convertView;
		}

		class ViewHolder {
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
		}
	}

	/**
	 * Has the same row count as DataAdapter, so the number column stays aligned with the data
	 * rows.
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
				convertView = LayoutInflater.from(PriceLabScanQueryActivity.this)
						.inflate(R.layout.activity_pricelabscanquery_left, null);
				vh.tvLeft = (TextView) convertView.findViewById(R.id.tv_left);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			// Position 0 shows 1.
			vh.tvLeft.setText(String.valueOf(position + 1));
			convertView.setBackgroundColor(Color.WHITE);
			return convertView;
		}

		class ViewHolder {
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
