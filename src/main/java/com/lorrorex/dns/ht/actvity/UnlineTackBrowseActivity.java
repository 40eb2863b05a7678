/*
 * Shows the offline count records that match the shelf, level, date and counter passed by the
 * caller. onCreate copies the Intent extras into fields, labels the screen according to IsDayTack,
 * shows the filter values and starts the ASYNC_QUERY task. doQuery loads every record for the
 * device number from the offline service and keeps only the matching ones. postQuery then builds
 * the two aligned lists. Tapping a data row highlights that row and its row number.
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
import com.lorrorex.dns.ht.entity.Inv;
import com.lorrorex.dns.ht.service.OffLineService;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Offline count browse: the records of the count file ht_inventory.<RfNo>.txt for the shelf, level,
 * date and counter passed by UnlineStockTackInputActivity.
 */
public class UnlineTackBrowseActivity extends HtActivity implements View.OnClickListener {

	static final String ASYNC_QUERY = "query";

	TextView mViewNotice;
	EditText mViewTackDate;
	EditText mViewTackor;
	EditText mViewShelfCode;
	EditText mViewShelfLevel;
	Button mBtnBack;

	/**
	 * Device number and filter values taken from the Intent extras; they do not change after
	 * onCreate.
	 */
	String mRfNo;
	String mShelfCode;
	String mShelfLevel;
	String mTackDate;
	String mTackor;
	String mIsDayTack;

	/**
	 * Rows kept by doQuery; both adapters and the click handler index it by position.
	 */
	private List<Inv> mListData;

	private LeftAdapter mLeftAdapter;
	private DataAdapter mDataAdapter;
	private NoscrollListView mLeft;
	private NoscrollListView mData;

	private SyncHorizontalScrollView mDataHorizontal;
	private SyncHorizontalScrollView mHeaderHorizontal;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_unlinetackbrowse);
		mViewNotice = (TextView) findViewById(R.id.idc_notice);
		mViewTackDate = (EditText) findViewById(R.id.idc_tackdate);
		mViewTackor = (EditText) findViewById(R.id.idc_tackor);
		mViewShelfCode = (EditText) findViewById(R.id.idc_shelfcode);
		mViewShelfLevel = (EditText) findViewById(R.id.idc_shelflevel);
		mBtnBack = (Button) findViewById(R.id.btn_back);
		mBtnBack.setOnClickListener(this);

		Intent intent = getIntent();
		mRfNo = intent.getStringExtra("RfNo");
		mShelfCode = intent.getStringExtra("ShelfCode");
		mShelfLevel = intent.getStringExtra("ShelfLevel");
		mTackDate = intent.getStringExtra("TackDate");
		mTackor = intent.getStringExtra("Tackor");
		mIsDayTack = intent.getStringExtra("IsDayTack");

		// "1".equals is used so that a missing IsDayTack extra (null) selects the pre-scan label
		// instead of throwing.
		if ("1".equals(mIsDayTack)) {
			mViewNotice.setText("盘点录入");
		} else {
			mViewNotice.setText("盘点预扫描");
		}
		mViewTackDate.setText(mTackDate);
		mViewTackor.setText(mTackor);
		mViewShelfCode.setText(mShelfCode);
		mViewShelfLevel.setText(mShelfLevel);

		// The query starts as soon as the screen is created; no button starts it again.
		attemptQuery();
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
			case R.id.btn_back:
				onBackButtonClicked();
				break;
			default:
				String message = String.format(Locale.CHINESE, "click on unexpected view %d", id);
				toast(message);
				break;
		}
	}

	void onBackButtonClicked() {
		onBackPressed();
	}

	void attemptQuery() {
		startAsyncTask(ASYNC_QUERY);
	}

	/**
	 * Runs off the UI thread. Reads every record of the count file and keeps those of this shelf,
	 * level, date and counter (the record's user code).
	 */
	public Object doQuery() {
		ObjectFactory factory = createObjectFactory();
		try {
			OffLineService offLineService = factory.createOffLineService();
			// Every record for this device number is loaded, then filtered in memory below.
			List<Inv> invs = offLineService.InvLoadUnLine(mRfNo);
			List<Inv> list = new ArrayList<Inv>();
			for (Inv inv : invs) {
				// All four fields must be equal for a record to be kept. For example, a record
				// with the same shelf and date but level "2" is dropped when mShelfLevel is "1".
				// The record's fields are the receivers of equals, so a null filter value only
				// fails the match and causes no exception.
				if (inv.shelfCode.equals(mShelfCode)
						&& inv.shelfLevel.equals(mShelfLevel)
						&& inv.tackDate.equals(mTackDate)
						&& inv.userCode.equals(mTackor)) {
					list.add(inv);
				}
			}
			// An empty list is still returned, so postQuery builds empty adapters and then shows
			// the no-records toast.
			return list;
		} catch (Exception ex) {
			// Failures come back as a message string, not as a Throwable.
			return "异常:" + errorMessage(ex);
		} finally {
			// Runs on every path and closes the factory's database after the file has been read.
			factory.closeDatabase();
		}
	}

	void postQuery(Object result) {
		if (result instanceof Throwable) {
			toast((Throwable) result);
		} else if (result instanceof String) {
			toast((String) result);
		} else if (result instanceof List) {
			mListData = (List<Inv>) result;
			initView();
			// Checked after initView, so earlier rows are already replaced by the empty list when
			// the notice appears.
			if (mListData.size() == 0) {
				toast("无盘点记录!");
			}
		}
	}

	@Override
	protected Object doInBackground(String action) {
		if (action.equals(ASYNC_QUERY)) {
			return doQuery();
		}
		return null;
	}

	@Override
	protected void onPostExecute(String action, Object result) {
		if (action.equals(ASYNC_QUERY)) {
			postQuery(result);
		}
	}

	/**
	 * Only delegates to the default back handling.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	private void initView() {
		mLeft = (NoscrollListView) findViewById(R.id.lv_left);
		mData = (NoscrollListView) findViewById(R.id.lv_data);
		mDataHorizontal = (SyncHorizontalScrollView) findViewById(R.id.data_horizontal);
		mHeaderHorizontal = (SyncHorizontalScrollView) findViewById(R.id.header_horizontal);
		mDataHorizontal.setScrollView(mHeaderHorizontal);
		mHeaderHorizontal.setScrollView(mDataHorizontal);

		mLeftAdapter = new LeftAdapter();
		mLeft.setAdapter(mLeftAdapter);

		mDataAdapter = new DataAdapter();
		mData.setAdapter(mDataAdapter);

		mData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Every row currently on screen in both lists is reset to white. Then the tapped
				// data row, and the row-number view at the same position, are highlighted in light
				// blue rgb(219, 238, 244).
				for (int i = 0; i < mData.getChildCount(); i++) {
					mData.getChildAt(i).setBackgroundColor(Color.WHITE);
					mLeft.getChildAt(i).setBackgroundColor(Color.WHITE);
				}
				view.setBackgroundColor(Color.rgb(219, 238, 244));
				mLeft.getChildAt(position).setBackgroundColor(Color.rgb(219, 238, 244));
			}
		});
	}

	/**
	 * Number column with the same count as DataAdapter; position 4 shows "5".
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
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(UnlineTackBrowseActivity.this).inflate(R.layout.activity_unlinetackbrowse_left, null);
				holder.tvLeft = (TextView) convertView.findViewById(R.id.tv_left);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tvLeft.setText((position + 1) + "");
			// Setting white on each bind clears any click highlight left on a recycled view.
			convertView.setBackgroundColor(Color.WHITE);
			return convertView;
		}

		class ViewHolder {
			TextView tvLeft;
		}
	}

	/**
	 * Binds five columns per record: item code, barcode, item name, quantity and monitor.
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
			ViewHolder holder;
			// A view is inflated only when none is recycled; the ViewHolder tag saves the lookups
			// when a view is reused.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(UnlineTackBrowseActivity.this).inflate(R.layout.activity_unlinetackbrowse_data, null);
				holder.tvData1 = (TextView) convertView.findViewById(R.id.tv_data1);
				holder.tvData2 = (TextView) convertView.findViewById(R.id.tv_data2);
				holder.tvData3 = (TextView) convertView.findViewById(R.id.tv_data3);
				holder.tvData4 = (TextView) convertView.findViewById(R.id.tv_data4);
				holder.tvData5 = (TextView) convertView.findViewById(R.id.tv_data5);
				holder.linContent = (LinearLayout) convertView.findViewById(R.id.lin_content);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Inv inv = mListData.get(position);
			holder.tvData1.setText(inv.itemCode);
			holder.tvData2.setText(inv.barCode);
			holder.tvData3.setText(inv.itemName);
			holder.tvData4.setText(inv.qty);
			holder.tvData5.setText(inv.monitor);
			// Reset to white so a recycled view does not keep another row's click highlight.
			convertView.setBackgroundColor(Color.WHITE);
			return convertView;
		}

		class ViewHolder {
			TextView tvData1;
			TextView tvData2;
			TextView tvData3;
			TextView tvData4;
			TextView tvData5;
			LinearLayout linContent;
		}
	}
}
