/*
 * Runs a screen where the user types a vendor code, loads that vendor's company record, then
 * fetches the store's PoH records for that vendor and shows them as a two-part table: a row-number
 * column beside scrollable data columns. A query is started by setting mQueryName and calling
 * startAsyncTask; doInBackground and onPostExecute dispatch on the task tag to doQuery/postQuery
 * or doRcv/postRcv. A successful CompanyLoad chains straight into GetCheckList. Tapping a row
 * stores it in mPoHSel, and the rcv button passes that record to CheckConfirmOptionActivity.
 * Background steps return a String to report a failure as a toast.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrorex.dns.ht.HtActivity;
import com.lorrorex.dns.ht.NoscrollListView;
import com.lorrorex.dns.ht.ObjectFactory;
import com.lorrorex.dns.ht.R;
import com.lorrorex.dns.ht.SyncHorizontalScrollView;
import com.lorrorex.dns.ht.entity.Company;
import com.lorrorex.dns.ht.entity.PoH;
import com.lorrorex.dns.ht.service.BaseInfoService;
import com.lorrorex.dns.ht.service.RcvService;

import java.util.List;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;

public class ItemCheckActivity extends HtActivity implements View.OnClickListener,
		TextView.OnEditorActionListener {

	/**
	 * Task tags handed to startAsyncTask; doInBackground and onPostExecute compare against these
	 * to choose the query path or the receive path.
	 */
	static final String ASYNC_QUERY = "query";
	static final String ASYNC_RCV = "rcv";

	private EditText mViewStoreCode;
	private EditText mViewVendCode;
	private EditText mViewVendName;

	private Button mBtnBack;
	private Button mBtnRcv;

	/**
	 * Query step name, either "CompanyLoad" or "GetCheckList"; set before the task starts and read
	 * again in postQuery, so it must stay unchanged until the result is handled.
	 */
	private String mQueryName;
	private String mStoreCode;
	private String mCustomCode;

	/**
	 * Starts as the typed code and is replaced by the code from the loaded Company; GetCheckList
	 * filters by it and doRcv requires it.
	 */
	private String mVendCode;
	private String mVendName;

	private Company mCompany;

	/**
	 * Rows from the last non-empty GetCheckList; both table adapters read their size and items
	 * from it, so it must be set before initView builds them.
	 */
	private List<PoH> mListData;
	/**
	 * Row last tapped in the data list; stays null until a tap, and doRcv refuses to continue
	 * while it is null.
	 */
	private PoH mPoHSel;

	private LeftAdapter mLeftAdapter;

	private DataAdapter mDataAdapter;
	private NoscrollListView mLeft;
	private NoscrollListView mData;

	private SyncHorizontalScrollView mDataHorizontal;
	private SyncHorizontalScrollView mHeaderHorizontal;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_itemcheck);

		mViewStoreCode = (EditText) findViewById(R.id.idc_storecode);
		mViewVendCode = (EditText) findViewById(R.id.idc_vendcode);
		mViewVendName = (EditText) findViewById(R.id.idc_vendname);

		mBtnBack = (Button) findViewById(R.id.btn_back);
		mBtnRcv = (Button) findViewById(R.id.btn_rcv);

		mViewVendCode.setOnEditorActionListener(this);

		mBtnBack.setOnClickListener(this);
		mBtnRcv.setOnClickListener(this);

		if (app().getConfig().hideSystemSoftKeyboard()) {
			hideSystemSoftKeyboard(getWindow(), mViewVendCode);
		}

		// The store code is shown in its field and later used as the store filter for
		// GetCheckList.
		mCustomCode = customCode();
		mStoreCode = storeCode();
		mViewStoreCode.setText(mStoreCode);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onClick(View view) {
		int ix = view.getId();
		switch (ix) {
		case R.id.btn_back:
			attemptBack();
			break;
		case R.id.btn_rcv:
			attemptRcv();
			break;
		default:
			toast(String.format(Locale.CHINESE, "click on unexpected view %d",
					ix));
			break;
		}
	}

	@Override
	public boolean onEditorAction(TextView view, int id, KeyEvent event) {
		// A hardware Enter key sends both a down and an up event; only the up event, or a
		// soft-keyboard action with a null event, gets past here, so one press runs one query.
		// Returning true consumes the down event as well.
		if (event != null && event.getAction() != KeyEvent.ACTION_UP) {
			return true;
		}

		String text = view.getText().toString();
		if (view == mViewVendCode) {
			if (StringUtils.isEmpty(text)) {
				toast("请输入供应商编码!");
			} else {
				mVendCode = text;
				attemptQuery("CompanyLoad");
			}
		}
		return true;
	}

	public void attemptBack() {
		onBackPressed();
	}

	public void attemptQuery(String QueryName) {
		mQueryName = QueryName;
		startAsyncTask(ASYNC_QUERY);
	}

	public void attemptRcv() {
		startAsyncTask(ASYNC_RCV);
	}

	/**
	 * Returns a String on any failure, null after a successful CompanyLoad, or the list after
	 * GetCheckList. postQuery tells these cases apart by type, and exceptions are turned into a
	 * "异常:" message instead of being thrown.
	 */
	public Object doQuery() {
		ObjectFactory objectFactory = createObjectFactory();
		try {
			Object result = null;
			if (mQueryName.equals("CompanyLoad")) {
				BaseInfoService srv = objectFactory.createBaseInfoService();
				mCompany = srv.CompanyLoad(mVendCode, mCustomCode);
				if (mCompany == null) {
					return "获取供应商信息失败!";
				}
				// The record's own code and name replace the typed values, so the follow-up list
				// query and the name field use them.
				mVendCode = mCompany.VendCode;
				mVendName = mCompany.VendName;
			}
			if (mQueryName.equals("GetCheckList")) {
				RcvService srv = objectFactory.createRcvService();
				List<PoH> list = srv.GetCheckList(mStoreCode, mVendCode);
				result = list;
				// An empty list counts as a failure, so postQuery never gets an empty list for
				// GetCheckList.
				if (list.size() == 0) {
					return "获取退货列表信息失败!";
				}
			}
			return result;
		} catch (Exception ex) {
			return "异常:" + errorMessage(ex);
		} finally {
			// Runs on every exit, early returns included, so the factory's database is closed
			// after each query.
			objectFactory.closeDatabase();
		}
	}

	public void postQuery(Object result) {
		if (result instanceof Throwable) {
			toast((Throwable) result);
		} else if (result instanceof String) {
			toast(result.toString());
		} else if (mQueryName.equals("CompanyLoad")) {
			mViewVendName.setText(mVendName);
			attemptQuery("GetCheckList");
		} else if (mQueryName.equals("GetCheckList")) {
			if (result instanceof List) {
				mListData = (List<PoH>) result;
				initView();
			} else {
				mLeft = (NoscrollListView) findViewById(R.id.lv_left);
				mData = (NoscrollListView) findViewById(R.id.lv_data);
				mLeft.setAdapter(new NoDataAdapter());
				mData.setAdapter(new NoDataAdapter());
			}
		}
	}

	/**
	 * Only checks the preconditions for receiving. For example, with a vendor code loaded but no
	 * row tapped, it returns "请选择退货单!". A null return tells postRcv to go ahead.
	 */
	Object doRcv() {
		ObjectFactory objectFactory = createObjectFactory();
		try {
			if (StringUtils.isEmpty(mVendCode)) {
				return "请输入供应商编码!";
			}
			if (mPoHSel == null) {
				return "请选择退货单!";
			}
			return null;
		} catch (Throwable e) {
			return e;
		} finally {
			objectFactory.closeDatabase();
		}
	}

	void postRcv(Object result) {
		if (result instanceof Throwable) {
			toast((Throwable) result);
		} else if (result instanceof String) {
			toast(result.toString());
		} else if (mPoHSel != null) {
			// putExtra with a PoH compiles only because PoH is Serializable or Parcelable; the
			// next screen reads it under the key "poh".
			Intent intent = new Intent(this, CheckConfirmOptionActivity.class);
			intent.putExtra("poh", mPoHSel);
			startActivity(intent);
		}
	}

	@Override
	protected Object doInBackground(String tag) {
		if (tag.equals(ASYNC_QUERY)) {
			return doQuery();
		} else if (tag.equals(ASYNC_RCV)) {
			return doRcv();
		}
		// An unknown tag yields null, and onPostExecute ignores unknown tags too.
		return null;
	}

	@Override
	protected void onPostExecute(String tag, Object result) {
		if (tag.equals(ASYNC_QUERY)) {
			postQuery(result);
		} else if (tag.equals(ASYNC_RCV)) {
			postRcv(result);
		}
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

	private void initView() {
		mLeft = (NoscrollListView) findViewById(R.id.lv_left);
		mData = (NoscrollListView) findViewById(R.id.lv_data);
		mDataHorizontal = (SyncHorizontalScrollView) findViewById(R.id.data_horizontal);
		mHeaderHorizontal = (SyncHorizontalScrollView) findViewById(R.id.header_horizontal);
		// Each scroll view is linked to the other, so a horizontal scroll of either the header or
		// the data moves both together.
		mDataHorizontal.setScrollView(mHeaderHorizontal);
		mHeaderHorizontal.setScrollView(mDataHorizontal);
		mLeftAdapter = new LeftAdapter();
		mLeft.setAdapter(mLeftAdapter);
		mDataAdapter = new DataAdapter();
		mData.setAdapter(mDataAdapter);

		// 点击左边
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
				// The tapped position indexes mListData directly, because both adapters map
				// position n to element n.
				mPoHSel = mListData.get(position);

				// Clears the highlight from every visible row in both lists. The data list's child
				// count is used for both lists because both are built from the same number of
				// rows.
				for (int i = 0; i < mData.getChildCount(); i++) {
					mData.getChildAt(i).setBackgroundColor(Color.WHITE);
					mLeft.getChildAt(i).setBackgroundColor(Color.WHITE);
				};
				// Highlights the tapped data row and the matching row-number cell in the same
				// light blue.
				view.setBackgroundColor(Color.rgb(219, 238, 244));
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
			// Inflates the row layout only when there is no view to reuse and caches its TextViews
			// in the view tag. Recycled views then skip the findViewById lookups.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(ItemCheckActivity.this).inflate(
						R.layout.activity_itemcheck_data, null);
				holder.tvData1 = (TextView) convertView.findViewById(R.id.tv_data1);
				holder.tvData2 = (TextView) convertView.findViewById(R.id.tv_data2);
				holder.tvData3 = (TextView) convertView.findViewById(R.id.tv_data3);
				holder.tvData4 = (TextView) convertView.findViewById(R.id.tv_data4);

				holder.linContent = (LinearLayout) convertView
						.findViewById(R.id.lin_content);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			PoH poh = mListData.get(position);
			holder.tvData1.setText(poh.DeptCode);
			holder.tvData2.setText(poh.PoNo);
			holder.tvData3.setText(poh.BillDate);
			holder.tvData4.setText(poh.BillStatus);

			int colors[] = { Color.WHITE, Color.rgb(71, 209, 255) };
			// The last color set wins, so every row is drawn white until a tap highlights it.
			convertView.setBackgroundColor(colors[position % 2]);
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
				convertView = LayoutInflater.from(ItemCheckActivity.this).inflate(
						R.layout.activity_itemcheck_left, null);
				holder.tvLeft = (TextView) convertView.findViewById(R.id.tv_left);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Shows a 1-based row number: position 0 shows "1", and position 9 shows "10".
			holder.tvLeft.setText("" + (position + 1));
			int colors[] = { Color.WHITE, Color.rgb(71, 209, 255) };
			convertView.setBackgroundColor(colors[position % 2]);
			convertView.setBackgroundColor(Color.WHITE);
			return convertView;
		}

		class ViewHolder {
			TextView tvLeft;
		}

	}

	/**
	 * Has a count of zero, so the list asks it for no rows and shows nothing. This is used when
	 * GetCheckList produces no list.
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
