/*
 * Looks up the sale lines of one item barcode and shows them in a two-part grid: a row-number
 * column on the left and a horizontally scrollable data area whose header scrolls with it. Enter
 * in the barcode field and the Query button both go through attemptQuery, which records the query
 * name and barcode and starts the base class's task tagged ASYNC_QUERY. doInBackground routes that
 * tag to doQuery, and onPostExecute hands the result to postQuery on the UI thread. A String
 * result is shown as a toast and empties both lists. A List result is stored in mListData, and
 * initView binds fresh adapters that both index into it, so row N on the left lines up with row N
 * of the data.
 */
package com.lorrorex.dns.ht.actvity;

import android.graphics.Color;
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
import com.lorrorex.dns.ht.service.ReportService;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * Lists today's POS sale and return lines of the item behind the barcode entered.
 */
public class PosSaleListActivity extends HtActivity implements View.OnClickListener, TextView.OnEditorActionListener {

	private NoscrollListView mLeft;
	private NoscrollListView mData;
	private LeftAdapter mLeftAdapter;
	private DataAdapter mDataAdapter;
	/**
	 * Rows of the last successful query, each a map from column key to text. Only postQuery sets
	 * it, and both adapters read it by position, so it must be assigned before initView runs.
	 */
	private List<Map<String, String>> mListData;
	/**
	 * initView pairs this with mHeaderHorizontal so that each scrolls the other.
	 */
	private SyncHorizontalScrollView mDataHorizontal;
	private SyncHorizontalScrollView mHeaderHorizontal;

	private EditText mViewBarCode;

	private Button mBtnBack;
	private Button mBtnQuery;

	/**
	 * Captured from the field on the UI thread in attemptQuery, then read by doQuery on the
	 * background thread.
	 */
	private String mBarCode;
	/**
	 * doQuery and postQuery act only when this equals GetSaleList.
	 */
	private String mQueryName;

	/**
	 * Tag passed to startAsyncTask. doInBackground and onPostExecute compare against it to reach
	 * doQuery and postQuery.
	 */
	static final String ASYNC_QUERY = "query";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_possalelist);

		mViewBarCode = (EditText) findViewById(R.id.idc_barcode);
		mBtnBack = (Button) findViewById(R.id.btn_back);

		mBtnQuery = (Button) findViewById(R.id.btn_query);

		mViewBarCode.setOnEditorActionListener(this);

		mBtnBack.setOnClickListener(this);
		mBtnQuery.setOnClickListener(this);

		// When the config asks for it, the system keyboard is kept off the barcode field, and
		// onEditorAction then reacts to key-up only.
		if (app().getConfig().hideSystemSoftKeyboard()) {
			hideSystemSoftKeyboard(getWindow(), mViewBarCode);
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.btn_back: {
			attemptBack();
		}
			break;

		case R.id.btn_query: {
			attemptQuery("GetSaleList");
		}
			break;

		default: {
			// Any other view id is reported in a toast with its number rather than ignored.
			String log = String.format(Locale.CHINESE, "click on unexpected view %d", v.getId());
			toast(log);
		}
			break;
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

		// When the soft keyboard is hidden, only the key-up event triggers a query, so one key
		// press does not query twice.
		if (isHideSoftKey() && (event.getAction() != KeyEvent.ACTION_UP)) {
			return true;
		}

		String value = v.getText().toString();

		// Only the barcode field is given this listener in onCreate. An empty value is rejected
		// here, before any background work starts.
		if (v == mViewBarCode) {
			if (StringUtils.isEmpty(value)) {
				toast("请输入商品条码!");
			} else {
				// attemptQuery reads the field again, so this assignment and that read give the
				// same text.
				mBarCode = value;
				attemptQuery("GetSaleList");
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
		// Read here on the UI thread, so the Query button path sends the current text just as the
		// Enter path does.
		mBarCode = mViewBarCode.getText().toString();
		startAsyncTask(ASYNC_QUERY);
	}

	/**
	 * Runs on the background thread. It returns a String message for the user, a non-empty List of
	 * rows, or null for an unknown query name; postQuery dispatches on that type.
	 */
	public Object doQuery() {
		// A new factory per query. The finally block closes its database on every exit, including
		// the early message returns inside the try.
		ObjectFactory objectFactory = createObjectFactory();
		try {
			// Uses the barcode read from the field in attemptQuery, so the Query button uses what is on screen.
			String barCode = mBarCode;

			if (StringUtils.isEmpty(barCode)) {
				return "请输入商品条码!";
			}

			if (mQueryName.equals("GetSaleList")) {
				ReportService Report = objectFactory.createReportService();
				List<Map<String, String>> result = Report.GetSaleList(barCode);
				// An empty list becomes a message, so postQuery clears the grid. Only a non-empty
				// list reaches initView.
				if (result.size() == 0) {
					return "无对应的销售信息!";
				}
				return result;
			}
		} catch (Exception err) {
			// Exceptions come back as a message string, so postQuery shows them through its String
			// branch and also clears the grid.
			return "异常:" + errorMessage(err);
		} finally {
			objectFactory.closeDatabase();
		}
		// Reached only for an unknown query name. postQuery then matches none of its branches, and
		// the screen stays as it was.
		return null;
	}

	@SuppressWarnings("unchecked")
	public void postQuery(Object result) {

		if (result instanceof Throwable) {
			toast((Throwable) result);
		} else if (result instanceof String) {
			toast((String) result);

			// Swapping in empty adapters clears rows left from an earlier successful query.
			mLeft = (NoscrollListView) findViewById(R.id.lv_left);
			mData = (NoscrollListView) findViewById(R.id.lv_data);

			mLeft.setAdapter(new NoDataAdapter());
			mData.setAdapter(new NoDataAdapter());

		} else if (mQueryName.equals("GetSaleList") && result instanceof List) {
			// The cast relies on doQuery returning the service's List of maps unchanged.
			mListData = (List<Map<String, String>>) result;
			initView();
		}
	}

	@Override
	protected Object doInBackground(String tag) {
		// Any other tag gives null.
		if (tag.equals(ASYNC_QUERY))
			return doQuery();
		return null;
	}

	@Override
	protected void onPostExecute(String tag, Object result) {
		if (tag.equals(ASYNC_QUERY))
			postQuery(result);
	}

	/**
	 * Looks the views up on each call and replaces both adapters, so every query result gets new
	 * adapters over the new mListData.
	 */
	private void initView() {
		mLeft = (NoscrollListView) findViewById(R.id.lv_left);
		mData = (NoscrollListView) findViewById(R.id.lv_data);
		mDataHorizontal = (SyncHorizontalScrollView) findViewById(R.id.data_horizontal);
		mHeaderHorizontal = (SyncHorizontalScrollView) findViewById(R.id.header_horizontal);

		// Each scroll view is given the other, so scrolling the data horizontally moves the
		// header, and the reverse.
		mDataHorizontal.setScrollView(mHeaderHorizontal);
		mHeaderHorizontal.setScrollView(mDataHorizontal);

		mLeftAdapter = new LeftAdapter();
		mLeft.setAdapter(mLeftAdapter);
		mDataAdapter = new DataAdapter();
		mData.setAdapter(mDataAdapter);

		// Item clicks are accepted but do nothing on this screen.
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
	 * Binds one data row per map in mListData. Each inflated row caches its text views in a
	 * ViewHolder stored as the view's tag.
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
			// A new row is inflated and its seven text views are cached. A recycled row reuses its
			// holder, so every field is overwritten below to replace the previous row's text.
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = LayoutInflater.from(PosSaleListActivity.this)
						.inflate(R.layout.activity_possalelist_data, null);
				vh.tvData1 = (TextView) convertView.findViewById(R.id.tv_data1);
				vh.tvData2 = (TextView) convertView.findViewById(R.id.tv_data2);
				vh.tvData3 = (TextView) convertView.findViewById(R.id.tv_data3);
				vh.tvData4 = (TextView) convertView.findViewById(R.id.tv_data4);
				vh.tvData5 = (TextView) convertView.findViewById(R.id.tv_data5);
				vh.tvData6 = (TextView) convertView.findViewById(R.id.tv_data6);
				vh.tvData7 = (TextView) convertView.findViewById(R.id.tv_data7);
				vh.linContent = (LinearLayout) convertView
						.findViewById(R.id.lin_content);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			// Column order must match the header layout.
			Map<String, String> saleItem = mListData.get(position);
			// A key missing from the map gives null from get.
			vh.tvData1.setText(saleItem.get("Type"));
			vh.tvData2.setText(saleItem.get("BillNo"));
			vh.tvData3.setText(saleItem.get("ItemCode"));
			vh.tvData4.setText(saleItem.get("ItemName"));
			vh.tvData5.setText(saleItem.get("Quantity"));
			vh.tvData6.setText(saleItem.get("Price"));
			vh.tvData7.setText(saleItem.get("RealSum"));
			// The background is set on every bind because row views are recycled between
			// positions.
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
			LinearLayout linContent;
		}
	}

	/**
	 * Uses the same row count as DataAdapter, so the numbering column has exactly one entry per
	 * data row.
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
				convertView = LayoutInflater.from(PosSaleListActivity.this)
						.inflate(R.layout.activity_possalelist_left, null);
				vh.tvLeft = (TextView) convertView.findViewById(R.id.tv_left);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			// Shows a 1-based row number: position 0 shows "1".
			vh.tvLeft.setText(position + 1 + "");
			convertView.setBackgroundColor(Color.WHITE);
			return convertView;
		}

		class ViewHolder {
			TextView tvLeft;
		}
	}


	/**
	 * Reports zero rows, so getView is never called and returning null there is not reached.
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
