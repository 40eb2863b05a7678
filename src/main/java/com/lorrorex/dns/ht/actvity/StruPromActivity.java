/*
 * Takes an end date in YYYYMMDD form and lists the promotions that ReportService.GetStruPromH
 * returns for it. The table has two parts: a left column of row numbers and a data grid whose body
 * and header scroll together horizontally. On creation, a separate AsyncTask reads the current
 * date from the database, falling back to currDate(), and prefills the date field. The query
 * button or an editor action sets mQueryName and starts the "query" task. doQuery returns the row
 * list or a message, and postQuery either binds the adapters through initView or swaps in empty
 * adapters. Tapping a data row opens StruPromDtlActivity with that row's StruPromNo.
 */
package com.lorrorex.dns.ht.actvity;

import android.content.Intent;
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrorex.dns.ht.HtActivity;
import com.lorrorex.dns.ht.NoscrollListView;
import com.lorrorex.dns.ht.ObjectFactory;
import com.lorrorex.dns.ht.R;
import com.lorrorex.dns.ht.SyncHorizontalScrollView;
import com.lorrorex.dns.ht.service.BaseInfoService;
import com.lorrorex.dns.ht.service.ReportService;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class StruPromActivity extends HtActivity implements View.OnClickListener,
		TextView.OnEditorActionListener {

	static final String ASYNC_QUERY = "query";

	private Button mBtnBack;

	private Button mBtnQuery;

	/**
	 * Chooses which report doQuery and postQuery handle. Only "GetStruPromH" is acted on, and any
	 * other name makes doQuery return null.
	 */
	private String mQueryName;

	private EditText mViewEDate;

	private String mEDate;

	/**
	 * Shared by both adapters and the row-click listener, and replaced on each successful query.
	 * Each map must contain a "flag" entry, because both adapters call equals on it.
	 */
	private List<Map<String, String>> mListData;

	private NoscrollListView mLeft;

	private NoscrollListView mData;

	private SyncHorizontalScrollView mDataHorizontal;

	private SyncHorizontalScrollView mHeaderHorizontal;

	private LeftAdapter mLeftAdapter;

	private DataAdapter mDataAdapter;

	private String mStruPromNo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_struprom);

		mViewEDate = (EditText) findViewById(R.id.idc_edate);

		mBtnBack = (Button) findViewById(R.id.btn_back);
		mBtnQuery = (Button) findViewById(R.id.btn_query);

		mViewEDate.setOnEditorActionListener(this);

		mBtnBack.setOnClickListener(this);
		mBtnQuery.setOnClickListener(this);

		if (this.app().getConfig().hideSystemSoftKeyboard()) {
			this.hideSystemSoftKeyboard(getWindow(), mViewEDate);
		}

		// The date arrives asynchronously, so the field stays empty until that task finishes.
		getCurrDateFromDb();
	}

	@Override
	public void onStart() {
		super.onStart();

	}

	@Override
	public void onClick(View aView) {
		int viewId = aView.getId();
		switch (viewId) {
		case R.id.btn_back:
			attemptBack();
			break;
		case R.id.btn_query:
			attemptQuery("GetStruPromH");
			break;
		default:
			String msg = String.format(Locale.CHINESE,
					"click on unexpected view %d", viewId);
			toast(msg);
			break;
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Key-down events are consumed without querying, so a hardware Enter press is handled
		// once, on key-up.
		if (this.isHideSoftKey()) {
			if (event.getAction() != KeyEvent.ACTION_UP) {
				return true;
			}
		}

		String value = v.getText().toString();

		// This check is repeated in doQuery. Doing it here avoids starting the background task
		// with input that is known to be bad.
		if (v == mViewEDate) {
			if (StringUtils.isEmpty(value)) {
				toast("请输入结束日期!");
			} else if (!isDate(value)) {
				toast("日期格式应为YYYYMMDD");
			} else {
				mEDate = value;
				attemptQuery("GetStruPromH");
			}
		}
		return true;

	}

	public void attemptBack() {
		this.onBackPressed();
	}

	public void attemptQuery(String QueryName) {
		mQueryName = QueryName;
		this.startAsyncTask(ASYNC_QUERY);
	}

	/**
	 * Reads the field again rather than trusting mEDate, so a date typed before pressing the query
	 * button is used. The early validation returns still pass through finally, which closes the
	 * database.
	 */
	public Object doQuery() {
		ObjectFactory f = createObjectFactory();
		int sum = 0;
		try {

			String edate = mViewEDate.getText().toString();
			if (StringUtils.isEmpty(edate)) {
				return "请输入结束日期!";
			} else if (!isDate(edate)) {
				return "日期格式应为YYYYMMDD";
			} else {
				mEDate = edate;
			}

			if (mQueryName.equals("GetStruPromH")) {
				ReportService reportService = f.createReportService();

				// The same date is passed as both arguments.
				List<Map<String, String>> listData = reportService
						.GetStruPromH(mEDate, mEDate);
				sum = listData.size();

				// An empty list becomes a message, which makes postQuery clear both tables instead
				// of calling initView.
				if (sum == 0) {
					return "无对应的折扣信息!";
				} else {
					return listData;
				}
			}
		} catch (Exception ex) {
			return "异常:" + this.errorMessage(ex);
		} finally {
			f.closeDatabase();
		}

		return null;
	}

	@SuppressWarnings("unchecked")
	public void postQuery(Object aObject) {
		if (aObject instanceof Throwable) {
			this.toast((Throwable) aObject);
		} else if (aObject instanceof String) {
			String msg = (String) aObject;
			toast(msg);
			// Showing empty adapters keeps rows from an earlier query from lingering on screen
			// after a failed or empty query.
			mLeft = (NoscrollListView) findViewById(R.id.lv_left);
			mData = (NoscrollListView) findViewById(R.id.lv_data);
			mLeft.setAdapter(new NoDataAdapter());
			mData.setAdapter(new NoDataAdapter());
		} else if (mQueryName.equals("GetStruPromH")) {
			if (aObject instanceof List) {
				mListData = (List<Map<String, String>>) aObject;
				initView();
			}
		}
	}

	@Override
	protected Object doInBackground(String taskName) {
		if (taskName.equals(ASYNC_QUERY)) {
			return doQuery();
		}

		return null;
	}

	@Override
	protected void onPostExecute(String taskName, Object obj) {
		if (taskName.equals(ASYNC_QUERY)) {
			postQuery(obj);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result code is ignored.
		switch (resultCode) {
		default:
			break;
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	// 初始化控件数据交互
	private void initView() {
		// Called after each successful query. It finds the views again and builds fresh adapters
		// over the new mListData.
		mLeft = (NoscrollListView) findViewById(R.id.lv_left);
		mData = (NoscrollListView) findViewById(R.id.lv_data);

		mDataHorizontal = (SyncHorizontalScrollView) findViewById(R.id.data_horizontal);
		mHeaderHorizontal = (SyncHorizontalScrollView) findViewById(R.id.header_horizontal);

		// Each scroll view is linked to the other, so scrolling either the header or the data body
		// moves both.
		mDataHorizontal.setScrollView(mHeaderHorizontal);
		mHeaderHorizontal.setScrollView(mDataHorizontal);

		mLeftAdapter = new LeftAdapter();
		mLeft.setAdapter(mLeftAdapter);

		mDataAdapter = new DataAdapter();
		mData.setAdapter(mDataAdapter);
		mLeft.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
			}
		});

		mData.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position indexes mListData directly, matching the row order DataAdapter
				// displays.
				Map<String, String> currMap = mListData.get(position);
				mStruPromNo = currMap.get("StruPromNo");
				Intent intent = new Intent(StruPromActivity.this,
						StruPromDtlActivity.class);
				intent.putExtra("StruPromNo", mStruPromNo);
				startActivity(intent);
			}
		});
	}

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

	// 左侧排名显示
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
			ViewHolder holder = null;
			// View-holder pattern: a row is inflated once and its TextView is cached in the tag.
			// Recycled rows reuse it instead of calling findViewById again.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(StruPromActivity.this).inflate(
						R.layout.activity_struprom_left, null);
				holder.tvLeft = (TextView) convertView.findViewById(R.id.tv_left);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Row numbers are 1-based, so position 0 shows "1".
			int num = position + 1;
			holder.tvLeft.setText(num + "");
			int[] colors = { Color.WHITE, Color.rgb(71, 209, 255) };
			convertView.setBackgroundColor(colors[position % 2]);
			convertView.setBackgroundColor(Color.WHITE);
			Map<String, String> currMap = mListData.get(position);
			// Rows whose "flag" is "Y" are tinted light blue, and every other row ends up white.
			if (currMap.get("flag").equals("Y")) {
				convertView.setBackgroundColor(Color.rgb(219, 238, 244));
			}
			return convertView;
		}

		class ViewHolder {
			TextView tvLeft;
		}
	}

	// 数据显示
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
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(StruPromActivity.this).inflate(
						R.layout.activity_struprom_data, null);
				holder.tvData1 = (TextView) convertView.findViewById(R.id.tv_data1);
				holder.tvData2 = (TextView) convertView.findViewById(R.id.tv_data2);
				holder.tvData3 = (TextView) convertView.findViewById(R.id.tv_data3);
				holder.tvData4 = (TextView) convertView.findViewById(R.id.tv_data4);
				holder.tvData5 = (TextView) convertView.findViewById(R.id.tv_data5);
				holder.linContent = (LinearLayout) convertView
						.findViewById(R.id.lin_content);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Each data column comes from a fixed map key. A missing key gives a null value, which
			// leaves that cell blank.
			Map<String, String> currMap = mListData.get(position);
			holder.tvData1.setText(currMap.get("StruPromNo"));
			holder.tvData2.setText(currMap.get("PromName"));
			holder.tvData3.setText(currMap.get("MemFlag"));
			holder.tvData4.setText(currMap.get("BDate"));
			holder.tvData5.setText(currMap.get("EDate"));

			int[] colors = { Color.WHITE, Color.rgb(71, 209, 255) };
			convertView.setBackgroundColor(colors[position % 2]);
			convertView.setBackgroundColor(Color.WHITE);
			// Uses the same tint rule as LeftAdapter, so a flagged row is highlighted in both the
			// number column and the data grid.
			if (currMap.get("flag").equals("Y")) {
				convertView.setBackgroundColor(Color.rgb(219, 238, 244));
			}
			return convertView;
		}

		class ViewHolder {
			LinearLayout linContent;
			TextView tvData1;
			TextView tvData2;
			TextView tvData3;
			TextView tvData4;
			TextView tvData5;
		}

	}

	/**
	 * Any exception inside the background call becomes null. onPostExecute, which runs on the UI
	 * thread, then falls back to the device date from currDate().
	 */
	void getCurrDateFromDb() {
		new AsyncTask<Void, Integer, Object>() {
			@Override
			protected Object doInBackground(Void... voids) {
				ObjectFactory f = createObjectFactory();
				try {
					BaseInfoService service = f.createBaseInfoService();
					return service.getCurrDate();
				} catch (Exception ex) {
					return null;
				} finally {
					f.closeDatabase();
				}
			}

			@Override
			protected void onPostExecute(Object obj) {
				if (obj != null) {
					mEDate = (String) obj;
					mViewEDate.setText(mEDate);
				} else {
					mEDate = currDate();
					mViewEDate.setText(mEDate);
				}
			}
		}.execute();
	}

}
