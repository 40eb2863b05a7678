/*
 * Shows promotion records for one entered date in a two-part table: a numbered left column and a
 * horizontally scrolling data grid. onCreate wires the buttons and the date field, then fills the
 * field from the database in the background. A query button click or an editor action calls
 * attemptQuery, which stores the query name and starts an async task tagged ASYNC_QUERY.
 * doInBackground routes that tag to doQuery, which returns either a row list or a message string.
 * onPostExecute hands the result to postQuery, which stores the rows in mListData for both
 * adapters or blanks the lists.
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

public class PosPromActivity extends HtActivity implements View.OnClickListener, TextView.OnEditorActionListener {

	private NoscrollListView mLeft;
	private NoscrollListView mData;
	private LeftAdapter mLeftAdapter;
	private DataAdapter mDataAdapter;
	/**
	 * Rows from the last successful query. Both LeftAdapter and DataAdapter index into it, so it
	 * must be set before initView attaches them.
	 */
	private List<Map<String, String>> mListData;
	private SyncHorizontalScrollView mDataHorizontal;
	private SyncHorizontalScrollView mHeaderHorizontal;

	private EditText mViewEDate;

	private Button mBtnBack;
	private Button mBtnQuery;

	/**
	 * Set by the startup date lookup, by an accepted editor action, and again by doQuery from the
	 * field's text.
	 */
	private String mEDate;
	/**
	 * Chooses the report doQuery runs and how postQuery treats a list result. It is set before the
	 * task starts, so the background thread reads the current value.
	 */
	private String mQueryName;

	/**
	 * Tag passed to startAsyncTask and matched in doInBackground and onPostExecute to route the
	 * work.
	 */
	static final String ASYNC_QUERY = "query";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_posprom);

		mViewEDate = (EditText) findViewById(R.id.idc_edate);
		mBtnBack = (Button) findViewById(R.id.btn_back);

		mBtnQuery = (Button) findViewById(R.id.btn_query);

		mViewEDate.setOnEditorActionListener(this);

		mBtnBack.setOnClickListener(this);
		mBtnQuery.setOnClickListener(this);

		if (app().getConfig().hideSystemSoftKeyboard()) {
			hideSystemSoftKeyboard(getWindow(), mViewEDate);
		}

		// The lookup is asynchronous, so the field is filled only after onCreate returns. A query
		// started before then reads whatever text the field holds.
		getCurrDateFromDb();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.btn_back: {
			attemptBack();
		}
			break;

		case R.id.btn_query: {
			attemptQuery("GetPosProm");
		}
			break;

		default: {
			String log = String.format(Locale.CHINESE, "click on unexpected view %d", v.getId());
			toast(log);
		}
			break;
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

		// When soft keys are hidden, any event whose action is not key-up is consumed here without
		// querying, so one key press starts at most one query.
		if (isHideSoftKey() && (event.getAction() != KeyEvent.ACTION_UP)) { // just want use the softkeyboard complete input
			return true;
		}

		String value = v.getText().toString();

		// Checks the date on the UI thread so bad input is reported at once. doQuery repeats the
		// same checks for button-started queries.
		if (v == mViewEDate) {
			if (StringUtils.isEmpty(value)) {
				toast("请输入结束日期!");
			} else if (!isDate(value)) {
				toast("日期格式应为YYYYMMDD");
			} else {
				mEDate = value;
				attemptQuery("GetPosProm");
			}
		}

		return true; // consumed
	}

	public void attemptBack() {
		onBackPressed();
	}

	// invoke doQuery in background thread, takes action in postQuery
	public void attemptQuery(String queryName) {
		mQueryName = queryName;
		startAsyncTask(ASYNC_QUERY);
	}

	/**
	 * Runs on the background thread and returns a String for every failure or empty result and a
	 * List on success; postQuery tells them apart by type. It returns null when mQueryName names
	 * no known report.
	 */
	public Object doQuery() {
		ObjectFactory objectFactory = createObjectFactory();
		try {
			String eDate = mViewEDate.getText().toString();

			if (StringUtils.isEmpty(eDate)) {
				return "请输入促销日期!";
			}

			if (!isDate(eDate)) {
				return "日期格式应为YYYYMMDD";
			}

			mEDate = eDate;

			if (mQueryName.equals("GetPosProm")) {
				ReportService Report = objectFactory.createReportService();
				// The single entered date is passed as both arguments of GetPosProm.
				List<Map<String, String>> result = Report.GetPosProm(mEDate, mEDate);
				// An empty result becomes a message, so postQuery clears the lists instead of
				// building adapters over zero rows.
				if (result.size() == 0) {
					return "无对应的联机促销信息!";
				}
				return result;
			}
		} catch (Exception err) {
			// Exceptions are turned into a prefixed message and reach the UI through the String
			// path. The finally block closes the database on this path and on every early return.
			return "异常:" + errorMessage(err);
		} finally {
			objectFactory.closeDatabase();
		}
		return null;
	}

	/**
	 * Runs on the UI thread after doQuery finishes.
	 */
	public void postQuery(Object result) {

		if (result instanceof Throwable) {
			toast((Throwable) result);
		} else if (result instanceof String) {
			toast((String) result);

			mLeft = (NoscrollListView) findViewById(R.id.lv_left);
			mData = (NoscrollListView) findViewById(R.id.lv_data);
			
			// Swapping in empty adapters hides the rows of an earlier query. mListData still holds
			// them but is no longer shown.
			mLeft.setAdapter(new NoDataAdapter());
			mData.setAdapter(new NoDataAdapter());
			
		} else if (mQueryName.equals("GetPosProm") && result instanceof List) {
			mListData = (List<Map<String, String>>) result;
			initView();
		}
	}

	@Override
	protected Object doInBackground(String tag) {
		// Unknown tags produce null, which onPostExecute then ignores.
		if (tag.equals(ASYNC_QUERY))
			return doQuery();
		return null;
	}

	@Override
	protected void onPostExecute(String tag, Object result) {
		if (tag.equals(ASYNC_QUERY))
			postQuery(result);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Called after each successful query. It creates fresh adapters that read the current
	 * mListData.
	 */
	private void initView() {
		mLeft = (NoscrollListView) findViewById(R.id.lv_left);
		mData = (NoscrollListView) findViewById(R.id.lv_data);
		mDataHorizontal = (SyncHorizontalScrollView) findViewById(R.id.data_horizontal);
		mHeaderHorizontal = (SyncHorizontalScrollView) findViewById(R.id.header_horizontal);
		
		// Each scroll view is given the other, so scrolling either the header or the data moves
		// both together.
		mDataHorizontal.setScrollView(mHeaderHorizontal);
		mHeaderHorizontal.setScrollView(mDataHorizontal);

		mLeftAdapter = new LeftAdapter();
		mLeft.setAdapter(mLeftAdapter);
		mDataAdapter = new DataAdapter();
		mData.setAdapter(mDataAdapter);

		mLeft.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});

		mData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
	}

	/**
	 * Fetches the current date from the database off the UI thread and writes it into the date
	 * field. The write happens in onPostExecute, which runs on the UI thread.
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
					// A failure returns null, which selects the currDate() fallback in
					// onPostExecute.
					return null;
				} finally {
					objectFactory.closeDatabase();
				}
			}

			@Override
			protected void onPostExecute(Object result) {
				if (result != null) {
					mEDate = (String) result;
					mViewEDate.setText(mEDate);
				} else {
					mEDate = currDate();
					mViewEDate.setText(mEDate);
				}
			}
		}.execute();
	}
	
	/**
	 * Builds one grid row per map in mListData, filling eight columns from fixed keys such as
	 * PromID and PromGroup.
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
			int[] colors = new int[] { Color.WHITE, Color.rgb(71, 209, 255) };
			// The view is inflated only when no recycled view is given. Its TextViews are cached
			// in the tag so reused rows skip findViewById.
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = LayoutInflater.from(PosPromActivity.this)
						.inflate(R.layout.activity_posprom_data, null);
				vh.tvData1 = (TextView) convertView.findViewById(R.id.tv_data1);
				vh.tvData2 = (TextView) convertView.findViewById(R.id.tv_data2);
				vh.tvData3 = (TextView) convertView.findViewById(R.id.tv_data3);
				vh.tvData4 = (TextView) convertView.findViewById(R.id.tv_data4);
				vh.tvData5 = (TextView) convertView.findViewById(R.id.tv_data5);
				vh.tvData6 = (TextView) convertView.findViewById(R.id.tv_data6);
				vh.tvData7 = (TextView) convertView.findViewById(R.id.tv_data7);
				vh.tvData8 = (TextView) convertView.findViewById(R.id.tv_data8);
				vh.linContent = (LinearLayout) convertView
						.findViewById(R.id.lin_content);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			int colorPos = position % colors.length;
			Map<String, String> promRow = mListData.get(position);
			vh.tvData1
					.setText(promRow.get("PromID"));
			vh.tvData2.setText(promRow
					.get("Description"));
			vh.tvData3
					.setText(promRow.get("BDate"));
			vh.tvData4
					.setText(promRow.get("BTime"));
			vh.tvData5.setText(promRow
					.get("EDate"));
			vh.tvData6
					.setText(promRow.get("ETime"));
			vh.tvData7.setText(promRow
					.get("PromType"));
			vh.tvData8.setText(promRow
					.get("PromGroup"));
			convertView.setBackgroundColor(colors[colorPos]);
			convertView.setBackgroundColor(Color.WHITE);
			// Rows whose flag value equals Y get the light highlight colour. Each row map must
			// contain a flag key, since equals is called on the looked-up value.
			if (mListData.get(position).get("flag")
					.equals("Y")) {
				convertView.setBackgroundColor(Color.rgb(219, 238, 244));
			}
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
			LinearLayout linContent;
		}
	}

	/**
	 * Supplies the left column from the same mListData, so its row count matches the data grid. It
	 * applies the same flag highlight, so the two columns line up visually.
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
			int[] colors = new int[] { Color.WHITE, Color.rgb(71, 209, 255) };
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = LayoutInflater.from(PosPromActivity.this)
						.inflate(R.layout.activity_posprom_left, null);
				vh.tvLeft = (TextView) convertView.findViewById(R.id.tv_left);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			// Shows a 1-based row number: position 0 displays "1" and position 4 displays "5".
			vh.tvLeft.setText(position + 1 + "");
			int colorPos = position % colors.length;
			convertView.setBackgroundColor(colors[colorPos]);
			convertView.setBackgroundColor(Color.WHITE);
			if (mListData.get(position).get("flag")
					.equals("Y")) {
				convertView.setBackgroundColor(Color.rgb(219, 238, 244));
			}
			return convertView;
		}

		class ViewHolder {
			TextView tvLeft;
		}
	}
	

	/**
	 * Reports zero items, so the list never requests a row view. postQuery sets it on both lists
	 * to blank them.
	 */
	class NoDataAdapter extends BaseAdapter{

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
