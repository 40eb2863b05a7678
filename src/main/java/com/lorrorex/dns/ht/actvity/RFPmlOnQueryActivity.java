/*
 * Looks up the current store's shelf entries for a shelf code and an optional level, and shows
 * them as two lists kept in step: a column of row numbers and a wide data table. The query button,
 * or the editor action on the level field, calls attemptQuery, which sets mQueryName and starts
 * the ASYNC_QUERY task. doInBackground runs doQuery off the UI thread, and onPostExecute passes
 * its result to postQuery. postQuery either toasts a message and empties both lists, or stores the
 * rows in mListData and builds the adapters. mQueryName must be set before the task starts,
 * because both doQuery and postQuery branch on it.
 */
package com.lorrorex.dns.ht.actvity;

import android.content.Intent;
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
import android.widget.TextView;

import com.lorrorex.dns.ht.HtActivity;
import com.lorrorex.dns.ht.NoscrollListView;
import com.lorrorex.dns.ht.ObjectFactory;
import com.lorrorex.dns.ht.R;
import com.lorrorex.dns.ht.SyncHorizontalScrollView;
import com.lorrorex.dns.ht.entity.RFPml;
import com.lorrorex.dns.ht.service.BizInBoundService;

import java.util.List;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;

/**
 * 上架查询: the items on a shelf (and level, when one is given) that are on the shelf now. A row
 * opens RFPmlUpdateActivity for that record; the list is read again when it saves.
 */
public class RFPmlOnQueryActivity extends HtActivity implements View.OnClickListener, TextView.OnEditorActionListener {

	/**
	 * Tag given to startAsyncTask; doInBackground and onPostExecute act only when they receive
	 * this tag.
	 */
	static final String ASYNC_QUERY = "query";
	/**
	 * Request code for the update screen; onActivityResult queries again only when this code comes
	 * back with RESULT_OK.
	 */
	static final int REQUEST_UPDATE = 1;

	private NoscrollListView mLeft;
	private NoscrollListView mData;
	private LeftAdapter mLeftAdapter;
	private DataAdapter mDataAdapter;
	/**
	 * Rows of the last successful query. Both row adapters read it, and openUpdate indexes it by
	 * the clicked position, so the number column and the data table line up row for row.
	 */
	private List<RFPml> mListData;
	private SyncHorizontalScrollView mDataHorizontal;
	private SyncHorizontalScrollView mHeaderHorizontal;

	private EditText mViewStoreCode, mViewShelfCode, mViewShelfLevel;
	private Button mBtnBack, mBtnQuery;

	/**
	 * mStoreCode is set once in onCreate; the shelf code and level are copied from their fields
	 * each time doQuery runs.
	 */
	private String mStoreCode, mShelfCode, mShelfLevel;
	/**
	 * Name of the pending query. Only "RFPmlQueryByHjCode" is handled; any other name makes
	 * doQuery return null, and postQuery then changes nothing.
	 */
	private String mQueryName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rfpmlonquery);

		mViewStoreCode = (EditText) findViewById(R.id.idc_storecode);
		mViewShelfCode = (EditText) findViewById(R.id.idc_shelfcode);
		mViewShelfLevel = (EditText) findViewById(R.id.idc_shelflevel);
		mBtnBack = (Button) findViewById(R.id.btn_back);
		mBtnQuery = (Button) findViewById(R.id.btn_query);

		mViewShelfCode.setOnEditorActionListener(this);
		mViewShelfLevel.setOnEditorActionListener(this);
		mBtnBack.setOnClickListener(this);
		mBtnQuery.setOnClickListener(this);

		// When the config asks for it, the system keyboard is suppressed on both scanner fields,
		// and onEditorAction then reacts only to key-up events.
		if (app().getConfig().hideSystemSoftKeyboard()) {
			hideSystemSoftKeyboard(getWindow(), mViewShelfCode);
			hideSystemSoftKeyboard(getWindow(), mViewShelfLevel);
		}

		// The store code is shown in its field, but doQuery uses this copy, not the field text.
		mStoreCode = storeCode();
		mViewStoreCode.setText(mStoreCode);
		// Focus starts on the shelf code so that the first scan lands there.
		mViewShelfCode.requestFocus();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			onBackPressed();
			break;
		case R.id.btn_query:
			attemptQuery("RFPmlQueryByHjCode");
			break;
		default:
			// Any other clicked id is shown as its number in a toast.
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
		// On the shelf field, the editor action only moves focus to the level when a shelf code is
		// present; it never starts a query.
		if (v == mViewShelfCode) {
			if (StringUtils.isEmpty(value)) {
				toast("请输入货架号!");
			} else {
				mViewShelfLevel.requestFocus();
			}
		}
		// The level may stay empty: then the whole shelf is listed.
		if (v == mViewShelfLevel) {
			attemptQuery("RFPmlQueryByHjCode");
		}
		// Returning true consumes the action on every path, so the editor does not run its default
		// handling.
		return true;
	}

	void attemptQuery(String queryName) {
		// Stored before the task starts because both the background doQuery and the later
		// postQuery read it.
		mQueryName = queryName;
		startAsyncTask(ASYNC_QUERY);
	}

	/**
	 * Background thread: a String is a message for the user, a List the rows to show.
	 */
	public Object doQuery() {
		ObjectFactory objectFactory = createObjectFactory();
		try {
			// The fields are read inside the task, so the query uses what they hold when it runs.
			// An empty shelf code ends the query with the prompt before any service call.
			mShelfCode = mViewShelfCode.getText().toString();
			if (StringUtils.isEmpty(mShelfCode)) {
				return "请输入货架号!";
			}
			mShelfLevel = mViewShelfLevel.getText().toString();

			if (mQueryName.equals("RFPmlQueryByHjCode")) {
				BizInBoundService service = objectFactory.createBizInBoundService();
				List<RFPml> result = service.RFPmlQueryByHjCode(mStoreCode, mShelfCode, mShelfLevel);
				// An empty result becomes a message, so postQuery clears the table instead of
				// building empty adapters.
				if (result.size() == 0) {
					return "无对应的上架信息!";
				}
				return result;
			}
		} catch (Exception ex) {
			// Exceptions are turned into a message string, so doQuery never feeds postQuery's
			// Throwable branch.
			return "异常:" + errorMessage(ex);
		} finally {
			// Runs on every return path, including the early message returns, and closes the
			// factory's database.
			objectFactory.closeDatabase();
		}
		// Reached only for an unknown query name.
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
		} else if (mQueryName.equals("RFPmlQueryByHjCode") && result instanceof List) {
			mListData = (List<RFPml>) result;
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

	// 修改排面信息
	void openUpdate(int position) {
		Intent intent = new Intent(this, RFPmlUpdateActivity.class);
		// The clicked record goes to the editor as the extra "pml"; position indexes mListData,
		// which both lists share.
		intent.putExtra("pml", mListData.get(position));
		startActivityForResult(intent, REQUEST_UPDATE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A saved change shows at once: the same shelf and level are read again.
		if (requestCode == REQUEST_UPDATE && resultCode == RESULT_OK) {
			attemptQuery("RFPmlQueryByHjCode");
		}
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

		// One listener serves both lists, so tapping either the row number or the data row opens
		// the same record.
		AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openUpdate(position);
			}
		};
		mLeft.setOnItemClickListener(listener);
		mData.setOnItemClickListener(listener);
	}

	/**
	 * Binds eleven columns per record: floor, SeqNo, PmlNo, barcode, item code, item name, Pml,
	 * MaxShowQty, SafeStockQty, OnPerson and OnDate.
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
			// A row is inflated and its TextViews cached in a ViewHolder tag only once; recycled
			// views just have their texts rewritten.
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = LayoutInflater.from(RFPmlOnQueryActivity.this)
						.inflate(R.layout.activity_rfpmlonquery_data, null);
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
			RFPml pml = mListData.get(position);
			vh.tvData1.setText(pml.Floor);
			vh.tvData2.setText(pml.SeqNo);
			vh.tvData3.setText(pml.PmlNo);
			vh.tvData4.setText(pml.BarCode);
			vh.tvData5.setText(pml.ItemCode);
			vh.tvData6.setText(pml.ItemName);
			vh.tvData7.setText(pml.Pml);
			vh.tvData8.setText(pml.MaxShowQty);
			vh.tvData9.setText(pml.SafeStockQty);
			vh.tvData10.setText(pml.OnPerson);
			vh.tvData11.setText(pml.OnDate);
			// The background is set to white on every bind, so a recycled view never keeps another
			// row's colour.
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
	 * Number column with the same count as DataAdapter. Row i shows i+1, so position 0 shows "1".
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
				convertView = LayoutInflater.from(RFPmlOnQueryActivity.this)
						.inflate(R.layout.activity_rfpmlonquery_left, null);
				vh.tvLeft = (TextView) convertView.findViewById(R.id.tv_left);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			vh.tvLeft.setText(String.valueOf(position + 1));
			convertView.setBackgroundColor(Color.WHITE);
			return convertView;
		}

		class ViewHolder {
			TextView tvLeft;
		}
	}

	/**
	 * Reports zero rows and needs no mListData; postQuery uses it to empty both lists after a
	 * message.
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
