/*
 * Loads the items of one return order as soon as the screen opens: onCreate takes the store code
 * and the CheckNo extra, and attemptQuery starts the async task tagged "query". doQuery runs on
 * the background thread and returns either the item list or a message string, and onPostExecute
 * passes that to postQuery. A message empties both lists and is toasted; a list is stored in
 * mListData, and initView builds the row-number column and the data grid over it, with header and
 * grid scrolling together and a tapped row highlighted in both lists.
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
import com.lorrorex.dns.ht.entity.ItemCheckInfo;
import com.lorrorex.dns.ht.service.RcvService;

import java.util.List;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;

/**
 * The items of one return order with their return and checked quantities, for the "CheckNo" extra.
 */
public class CheckItemListActivity extends HtActivity implements View.OnClickListener {

	/**
	 * The same tag must be used in startAsyncTask, doInBackground and onPostExecute; with a
	 * mismatch the result is never handled.
	 */
	static final String ASYNC_QUERY = "query";

	private EditText mViewCheckNo;
	private Button mBtnBack;

	private String mStoreCode;
	private String mCheckNo;

	/**
	 * Set only by a successful postQuery; both adapters index into it, so it must be set before
	 * initView creates them.
	 */
	private List<ItemCheckInfo> mListData;

	private LeftAdapter mLeftAdapter;
	private DataAdapter mDataAdapter;
	private NoscrollListView mLeft;
	private NoscrollListView mData;

	private SyncHorizontalScrollView mDataHorizontal;
	private SyncHorizontalScrollView mHeaderHorizontal;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_checkitemlist);

		mViewCheckNo = (EditText) findViewById(R.id.idc_pono);
		mBtnBack = (Button) findViewById(R.id.btn_back);
		mBtnBack.setOnClickListener(this);

		// Both values are read by doQuery on the background thread, so they are set before
		// attemptQuery starts the task.
		mStoreCode = storeCode();
		Intent intent = getIntent();
		mCheckNo = intent.getStringExtra("CheckNo");
		mViewCheckNo.setText(mCheckNo);

		attemptQuery();
	}

	@Override
	public void onClick(View view) {
		int ix = view.getId();
		switch (ix) {
		case R.id.btn_back:
			attemptBack();
			break;
		default:
			// Only the back button has this listener, so this branch just toasts the id of any
			// other view.
			toast(String.format(Locale.CHINESE, "click on unexpected view %d",
					ix));
			break;
		}
	}

	public void attemptBack() {
		onBackPressed();
	}

	public void attemptQuery() {
		startAsyncTask(ASYNC_QUERY);
	}

	/**
	 * Runs off the UI thread. Returns the list, or a String message.
	 */
	public Object doQuery() {
		ObjectFactory objectFactory = createObjectFactory();
		try {
			// StringUtils.isEmpty is true for both null and "", so a missing extra ends here with
			// a message and no service call.
			if (StringUtils.isEmpty(mCheckNo)) {
				return "请输入退货单号!";
			}
			RcvService srv = objectFactory.createRcvService();
			List<ItemCheckInfo> list = srv.GetCheckItemList(mStoreCode, mCheckNo);
			// An empty list becomes a message, so postQuery's List branch always gets at least one
			// row.
			if (list.size() == 0) {
				return "没有退单明细!";
			}
			return list;
		} catch (Exception ex) {
			// Every exception becomes a String, so errors reach the user through the same toast as
			// the validation messages.
			return "异常:" + errorMessage(ex);
		} finally {
			// Runs after every return above, so the database is closed on the message paths as
			// well.
			objectFactory.closeDatabase();
		}
	}

	public void postQuery(Object result) {
		if (result instanceof Throwable) {
			toast((Throwable) result);
		} else if (result instanceof String) {
			// Empty adapters replace any rows shown before, so a failed query leaves both lists
			// blank.
			mLeft = (NoscrollListView) findViewById(R.id.lv_left);
			mData = (NoscrollListView) findViewById(R.id.lv_data);
			mLeft.setAdapter(new NoDataAdapter());
			mData.setAdapter(new NoDataAdapter());
			toast(result.toString());
		} else if (result instanceof List) {
			mListData = (List<ItemCheckInfo>) result;
			initView();
		}
	}

	@Override
	protected Object doInBackground(String tag) {
		// Any other tag returns null, which onPostExecute ignores because it checks the tag too.
		if (tag.equals(ASYNC_QUERY)) {
			return doQuery();
		}
		return null;
	}

	@Override
	protected void onPostExecute(String tag, Object result) {
		if (tag.equals(ASYNC_QUERY)) {
			postQuery(result);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	private void initView() {
		mLeft = (NoscrollListView) findViewById(R.id.lv_left);
		mData = (NoscrollListView) findViewById(R.id.lv_data);
		mDataHorizontal = (SyncHorizontalScrollView) findViewById(R.id.data_horizontal);
		mHeaderHorizontal = (SyncHorizontalScrollView) findViewById(R.id.header_horizontal);
		// Each scroll view is given the other, so dragging either the header or the grid moves
		// both.
		mDataHorizontal.setScrollView(mHeaderHorizontal);
		mHeaderHorizontal.setScrollView(mDataHorizontal);
		mLeftAdapter = new LeftAdapter();
		mLeft.setAdapter(mLeftAdapter);
		mDataAdapter = new DataAdapter();
		mData.setAdapter(mDataAdapter);

		mData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Clears the old highlight first; index i is used on both lists, which holds
				// because each has one child per item.
				for (int i = 0; i < mData.getChildCount(); i++) {
					mData.getChildAt(i).setBackgroundColor(Color.WHITE);
					mLeft.getChildAt(i).setBackgroundColor(Color.WHITE);
				}
				view.setBackgroundColor(Color.rgb(219, 238, 244));
				// The left list is indexed by the data list's position: tapping the third row
				// (position 2) also colors row number 3.
				mLeft.getChildAt(position).setBackgroundColor(Color.rgb(219, 238, 244));
			}
		});
	}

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
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(CheckItemListActivity.this).inflate(
						R.layout.activity_checkitemlist_data, null);
				holder.tvData1 = (TextView) convertView.findViewById(R.id.tv_data1);
				holder.tvData2 = (TextView) convertView.findViewById(R.id.tv_data2);
				holder.tvData3 = (TextView) convertView.findViewById(R.id.tv_data3);
				holder.tvData4 = (TextView) convertView.findViewById(R.id.tv_data4);

				holder.linContent = (LinearLayout) convertView
						.findViewById(R.id.lin_content);
				// The holder rides on the view, so recycled rows skip the findViewById lookups.
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			ItemCheckInfo info = mListData.get(position);
			holder.tvData1.setText(info.BarCode);
			holder.tvData2.setText(info.ItemName);
			holder.tvData3.setText(info.Qty);
			holder.tvData4.setText(info.CheckQty);

			// Reset to white on every bind, because a recycled view may still carry the highlight
			// from an earlier tap.
			convertView.setBackgroundColor(Color.WHITE);
			return convertView;
		}

		class ViewHolder {
			TextView tvData1;
			TextView tvData2;
			TextView tvData3;
			TextView tvData4;
			LinearLayout linContent;
		}
	}

	class LeftAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Counts the same list as DataAdapter, so the number column and the grid always have
			// the same row count.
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
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(CheckItemListActivity.this).inflate(
						R.layout.activity_checkitemlist_left, null);
				holder.tvLeft = (TextView) convertView.findViewById(R.id.tv_left);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Row numbers are 1-based: position 0 shows "1".
			holder.tvLeft.setText("" + (position + 1));
			convertView.setBackgroundColor(Color.WHITE);
			return convertView;
		}

		class ViewHolder {
			TextView tvLeft;
		}

	}

	/**
	 * Shows an empty list, with no rows and no views.
	 */
	class NoDataAdapter extends BaseAdapter {
		/**
		 * Zero rows means the list never asks for a view, so getView's null is not used.
		 */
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
