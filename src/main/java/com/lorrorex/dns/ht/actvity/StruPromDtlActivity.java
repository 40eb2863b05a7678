/*
 * Shows the detail lines of one structured promotion, fetched for customCode() and the promotion
 * number taken from the Intent. onCreate fills the number field and starts the ASYNC_QUERY task.
 * doInBackground runs doQuery, which calls ReportService.GetStruPromM and returns either the row
 * maps or a message, and onPostExecute hands that result to postQuery. A message is toasted and
 * empties both lists. A list becomes mListData, and initView binds a row-number column and a data
 * table whose header and body scroll sideways together.
 */
package com.lorrorex.dns.ht.actvity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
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

/**
 * Lists the lines (departments and structures with their discount) of the structured promotion
 * whose number arrives in the extra "StruPromNo". The query runs as soon as the screen opens.
 */
public class StruPromDtlActivity extends HtActivity implements View.OnClickListener {

	static final String ASYNC_QUERY = "query";

	private Button mBtnBack;

	/**
	 * Set by attemptQuery before the task starts; only "GetStruPromM" is recognised by doQuery and
	 * postQuery.
	 */
	private String mQueryName;

	private EditText mViewStruPromNo;

	/**
	 * Read once from the extra. The field shows it, but doQuery uses this copy.
	 */
	private String mStruPromNo;

	/**
	 * Each map is one detail line keyed by column name; both adapters read it by position.
	 */
	private List<Map<String, String>> mListData;

	private NoscrollListView mLeft;

	private NoscrollListView mData;

	private SyncHorizontalScrollView mDataHorizontal;

	private SyncHorizontalScrollView mHeaderHorizontal;

	private LeftAdapter mLeftAdapter;

	private DataAdapter mDataAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_strupromdtl);

		mViewStruPromNo = (EditText) findViewById(R.id.idc_strupromno);

		mBtnBack = (Button) findViewById(R.id.btn_back);

		mBtnBack.setOnClickListener(this);

		Intent intent = getIntent();
		// If the extra is missing, getStringExtra gives null, and null is then passed to the query
		// as the promotion number.
		mStruPromNo = intent.getStringExtra("StruPromNo");
		mViewStruPromNo.setText(mStruPromNo);

		// The query is started only here; no button starts it again.
		attemptQuery("GetStruPromM");
	}

	@Override
	public void onClick(View aView) {
		int viewId = aView.getId();
		switch (viewId) {
		case R.id.btn_back:
			attemptBack();
			break;
		default:
			String msg = String.format(Locale.CHINESE,
					"click on unexpected view %d", viewId);
			toast(msg);
			break;
		}
	}

	public void attemptBack() {
		this.onBackPressed();
	}

	public void attemptQuery(String QueryName) {
		mQueryName = QueryName;
		this.startAsyncTask(ASYNC_QUERY);
	}

	public Object doQuery() {
		ObjectFactory f = createObjectFactory();
		// sum holds the row count only to choose between returning a message and returning the
		// list.
		int sum = 0;
		try {
			if (mQueryName.equals("GetStruPromM")) {
				ReportService reportService = f.createReportService();

				List<Map<String, String>> listData = reportService
						.GetStruPromM(customCode(), mStruPromNo);
				sum = listData.size();

				// An empty result becomes a message. postQuery then clears both lists.
				if (sum == 0) {
					return "无对应的折扣明细信息!";
				} else {
					return listData;
				}
			}
		} catch (Exception ex) {
			// Exceptions come back as a message string, so this method never feeds the Throwable
			// branch in postQuery.
			return "异常:" + this.errorMessage(ex);
		} finally {
			// Runs on every return path and closes the factory's database after the service call.
			f.closeDatabase();
		}

		// Reached only when mQueryName is not "GetStruPromM"; postQuery then does nothing with the
		// null.
		return null;
	}

	@SuppressWarnings("unchecked")
	public void postQuery(Object aObject) {
		if (aObject instanceof Throwable) {
			this.toast((Throwable) aObject);
		} else if (aObject instanceof String) {
			String msg = (String) aObject;
			toast(msg);
			// Looked up here because initView, which normally assigns these fields, runs only
			// after a successful list.
			mLeft = (NoscrollListView) findViewById(R.id.lv_left);
			mData = (NoscrollListView) findViewById(R.id.lv_data);
			mLeft.setAdapter(new NoDataAdapter());
			mData.setAdapter(new NoDataAdapter());
		} else if (mQueryName.equals("GetStruPromM")) {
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

	// 初始化控件数据交互
	private void initView() {
		mLeft = (NoscrollListView) findViewById(R.id.lv_left);
		mData = (NoscrollListView) findViewById(R.id.lv_data);

		mDataHorizontal = (SyncHorizontalScrollView) findViewById(R.id.data_horizontal);
		mHeaderHorizontal = (SyncHorizontalScrollView) findViewById(R.id.header_horizontal);

		// Each scroll view is given the other, so scrolling the table sideways moves its header
		// with it, and the reverse.
		mDataHorizontal.setScrollView(mHeaderHorizontal);
		mHeaderHorizontal.setScrollView(mDataHorizontal);

		mLeftAdapter = new LeftAdapter();
		mLeft.setAdapter(mLeftAdapter);

		mDataAdapter = new DataAdapter();
		mData.setAdapter(mDataAdapter);
		// Row clicks are accepted on both lists but do nothing on this screen.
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
			}
		});
	}

	/**
	 * Reports zero rows, so getView is never asked for a view.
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
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(StruPromDtlActivity.this).inflate(
						R.layout.activity_strupromdtl_left, null);
				holder.tvLeft = (TextView) convertView.findViewById(R.id.tv_left);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Position counts from 0, so row 0 shows "1" and row 9 shows "10".
			int num = position + 1;
			holder.tvLeft.setText(num + "");
			convertView.setBackgroundColor(Color.WHITE);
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
			// Inflation and the findViewById calls happen only for new views; recycled views reuse
			// the ViewHolder stored in their tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(StruPromDtlActivity.this).inflate(
						R.layout.activity_strupromdtl_data, null);
				holder.tvData1 = (TextView) convertView.findViewById(R.id.tv_data1);
				holder.tvData2 = (TextView) convertView.findViewById(R.id.tv_data2);
				holder.tvData3 = (TextView) convertView.findViewById(R.id.tv_data3);
				holder.tvData4 = (TextView) convertView.findViewById(R.id.tv_data4);
				holder.tvData5 = (TextView) convertView.findViewById(R.id.tv_data5);
				holder.tvData6 = (TextView) convertView.findViewById(R.id.tv_data6);
				holder.tvData7 = (TextView) convertView.findViewById(R.id.tv_data7);
				holder.tvData8 = (TextView) convertView.findViewById(R.id.tv_data8);
				holder.linContent = (LinearLayout) convertView
						.findViewById(R.id.lin_content);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Column order must match the header layout. Discount is already scaled to a
			// percentage by the query.
			Map<String, String> currMap = mListData.get(position);
			holder.tvData1.setText(currMap.get("SeqNo"));
			holder.tvData2.setText(currMap.get("DeptCode"));
			holder.tvData3.setText(currMap.get("DeptName"));
			holder.tvData4.setText(currMap.get("StruCode"));
			holder.tvData5.setText(currMap.get("StruName"));
			holder.tvData6.setText(currMap.get("Discount"));
			holder.tvData7.setText(currMap.get("DiscountOnProm"));
			holder.tvData8.setText(currMap.get("DiscountOnVIP"));

			// Set to white on each bind so a recycled row never keeps another row's colour.
			convertView.setBackgroundColor(Color.WHITE);
			return convertView;
		}

		class ViewHolder {
			LinearLayout linContent;
			TextView tvData1;
			TextView tvData2;
			TextView tvData3;
			TextView tvData4;
			TextView tvData5;
			TextView tvData6;
			TextView tvData7;
			TextView tvData8;
		}
	}

}
