/*
 * Runs a receiving screen in which delivery note numbers, plus optional department codes, produce
 * a receiving order that is listed, received and then closed. Each button starts a named
 * background task through startAsyncTask. doInBackground sends the name to a doX method, and
 * onPostExecute passes its result to the matching postX method on the UI thread. The steps share
 * state through fields: the query sets mDeliverNo and mRcvNO, and the later header load sets
 * mRcvH, so receiving and confirming report errors until a query has succeeded. A task result is a
 * String message to toast, a Throwable, or a List, Boolean or ProcResult on success.
 */
package com.lorrorex.dns.ht.actvity;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import com.lorrorex.dns.ht.entity.GrnH;
import com.lorrorex.dns.ht.entity.ProcResult;
import com.lorrorex.dns.ht.entity.RcvComDiff;
import com.lorrorex.dns.ht.entity.RcvH;
import com.lorrorex.dns.ht.service.BizInBoundService;
import com.lorrorex.dns.ht.service.RcvService;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;

/**
 * 按送货单号生成验收单并进行收货、结单
 */
public class RcvDeliverActivity extends HtActivity implements View.OnClickListener, TextView.OnEditorActionListener {
	/**
	 * Task names given to startAsyncTask and compared in doInBackground and onPostExecute; each
	 * must be distinct or two do/post pairs would collide.
	 */
	static final String ASYNC_QUERY = "query";
	static final String ASYNC_RCV = "rcv";
	static final String ASYNC_CONFIRM = "confirm";
	static final String ASYNC_RCVHCONFIRM = "rcvhconfirm";
	private TextView mViewNotice;
	private EditText mViewDeliverNo;
	private EditText mViewStorecode;
	private EditText mViewDeptCodes;
	private Button mButtonQuery;
	private Button mButtonRcv;
	private Button mButtonConfirm;
	/**
	 * Set by attemptQuery before the task starts; doQuery only does work when it equals
	 * "GetGrnHList".
	 */
	private String mQueryName;

	private String mQty;
	/**
	 * Summary text built on the background thread by doQuery and shown by postQuery once rows
	 * arrive.
	 */
	private String mNotice;

	/**
	 * Received quantity string from GetRealQty, shown unchanged in the notice.
	 */
	private String mRealQty;
	private String mStoreCode;
	/**
	 * Comma-joined delivery numbers, rebuilt by getDeliverNos on each query; doRcv and doConfirm
	 * only check that it is non-empty.
	 */
	private String mDeliverNo;
	private String mDeptCode;
	/**
	 * Receiving order number taken from ProcResult.Text after a successful GenRcvDcHt; every later
	 * service call is keyed by it.
	 */
	private String mRcvNO;
	private String mPreQty;
	/**
	 * Rows behind both adapters, replaced on each successful query.
	 */
	private List<GrnH> mListData;
	private GrnH mGrnH;
	/**
	 * Receiving header loaded by doRcv or doConfirm; reset to null whenever a new order is
	 * generated so the next step reloads it.
	 */
	private RcvH mRcvH;

	/**
	 * mLeft shows row numbers and mData the columns; row i of one matches row i of the other.
	 */
	private NoscrollListView mLeft, mData;
	private SyncHorizontalScrollView mHeaderHorizontal, mDataHorizontal;
	private LeftAdapter mLeftAdapter;
	private DataAdapter mDataAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rcvdeliver);

		mViewNotice = findViewById(R.id.idc_notice);
		mViewStorecode = findViewById(R.id.idc_storecode);
		mViewDeliverNo = findViewById(R.id.idc_deliverno);
		mViewDeptCodes = findViewById(R.id.idc_deptcodes);

		mButtonQuery = findViewById(R.id.btn_query);
		mButtonRcv = findViewById(R.id.btn_rcv);
		mButtonConfirm = findViewById(R.id.btn_comfirm);

		mButtonQuery.setOnClickListener(this);
		mButtonRcv.setOnClickListener(this);
		mButtonConfirm.setOnClickListener(this);

		// Only the delivery and department inputs get the soft keyboard hidden; the store field is
		// filled below.
		if (app().getConfig().hideSystemSoftKeyboard()) {
			hideSystemSoftKeyboard(getWindow(), mViewDeliverNo);
			hideSystemSoftKeyboard(getWindow(), mViewDeptCodes);
		}

		// The store code is read once here and reused by every service call; edits to the store
		// field are never read back.
		mStoreCode = storeCode();
		mViewStorecode.setText(mStoreCode);
	}
    
    @Override
    public void onStart() {
    	super.onStart();
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_query:
			attemptQuery("GetGrnHList");
			break;
		case R.id.btn_rcv:
			attemptRcv();
			break;
		case R.id.btn_comfirm:
			attemptConfirm();
			break;
		default:
			String s = String.format(Locale.CHINESE, "click on unexpected view %d", v.getId());
			toast(s);
			break;
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent ev) {
		// Every editor action returns true whatever the event type, so the default action for the
		// key is not run.
		if (ev.getAction() != KeyEvent.ACTION_UP) {
			return true;
		}
		return true;
	}
	
	/**
	 * Joins the lines of the delivery field with commas, e.g. "A1\nA2\nA3" becomes "A1,A2,A3".
	 * Blank middle lines are kept ("A1\n\nA2" gives "A1,,A2"), while String.split drops trailing
	 * empty strings, so a final newline adds nothing.
	 */
	public void getDeliverNos(){
		mDeliverNo = "";
		
		String[] mDeliverNos = mViewDeliverNo.getText().toString().split("\n");
		for(int i = 0; i < mDeliverNos.length; i++){
			if(i < mDeliverNos.length - 1){
				mDeliverNo = mDeliverNo + mDeliverNos[i] + ",";
			}else{
				mDeliverNo = mDeliverNo + mDeliverNos[i];
			}
		}
		
	}
	
	/**
	 * Same comma join for department codes; doQuery substitutes "00" when the result is blank.
	 */
	public void getDeptCodes(){
		mDeptCode = "";
		
		String[] mDeptCodes = mViewDeptCodes.getText().toString().split("\n");
		for(int i = 0; i < mDeptCodes.length; i++){
			if(i < mDeptCodes.length - 1){
				mDeptCode = mDeptCode + mDeptCodes[i] + ",";
			}else{
				mDeptCode = mDeptCode + mDeptCodes[i];
			}
		}
		
	}

	/**
	 * The name is stored before the task starts so doQuery, running in the background, can read
	 * it.
	 */
	public void attemptQuery(String name) {
		mQueryName = name;
		startAsyncTask(ASYNC_QUERY);
	}

	public void attemptRcv() {
		startAsyncTask(ASYNC_RCV);
	}

	public void attemptConfirm() {
		startAsyncTask(ASYNC_CONFIRM);
	}

	public void attemptRcvHConfirm() {
		startAsyncTask(ASYNC_RCVHCONFIRM);
	}

	/**
	 * Generates a receiving order from the joined inputs, then reads its received quantity, merged
	 * rows and expected quantity; returns the row list on success or a String message on any
	 * failure.
	 */
	public Object doQuery() {
		Object result = null;
		ObjectFactory factory = createObjectFactory();
		try {
			
			getDeliverNos();
			// isBlank also rejects input that holds only whitespace.
			if ( StringUtils.isBlank(mDeliverNo)) {
				result = "送货单不能为空!";
				return result;
			}
			
			getDeptCodes();
			if ( StringUtils.isBlank(mDeptCode)) {
				mDeptCode = "00";
			}
			
			RcvService service = factory.createRcvService();
			if (mQueryName.equals("GetGrnHList")) {
				 // Code "1" means the order was created and Text holds its number; any other code
				 // is a failure whose Text is shown to the user.
				 ProcResult mResult = service.GenRcvDcHt(mStoreCode, mDeliverNo, mDeptCode);
				 if(!mResult.Code.equals("1")){
					 result = "生成验收单信息失败:" + mResult.Text;
					 return result;
				 }else{
					 mRcvNO = mResult.Text;
					 // Clearing the header forces doRcv and doConfirm to load the header of the
					 // new order.
					 mRcvH = null;
				 }
				 mRealQty = service.GetRealQty(mRcvNO);
				 List<GrnH> GrnHList = service.GetGrnHListMerge(mRcvNO);
				// An empty list is reported as an error here, so a successful query always passes
				// postQuery a non-empty list.
				if (GrnHList.size() == 0) {
					result = "获取验收商品列表失败!";
					return result;
				}
				// The expected quantity is parsed to a double and printed back, so "12" appears as
				// "12.0" in the notice; a null or non-numeric value throws and ends up in the
				// catch below.
				String sPrecount = service.GetPreQty(mRcvNO);
				Double mdPreQty = 0.0;
				mdPreQty += Double.valueOf(sPrecount);
				mPreQty = String.valueOf(mdPreQty);
				mNotice = String.format("总商品数:共 %s 个,已收 %s 个",mPreQty, mRealQty); 
				result = GrnHList;
			}
		} catch (Exception e) {
			// Exceptions become a message string, so postQuery toasts the text rather than taking
			// its Throwable branch.
			result = "异常:" + errorMessage(e);
		} finally {
			// The factory's database is closed on every path, early returns included.
			factory.closeDatabase();
		}
		return result;
	}

	public void postQuery(Object result) {
		if (result instanceof Throwable) {
			toast((Throwable) result);
		} else if (result instanceof String) {
			String s = (String) result;
			toast(s);
		} else if (result instanceof List<?>) {
			// doQuery returns a List only on success, and that list holds GrnH rows.
			mListData = (List<GrnH>) result;
			if (mListData.size() > 0) {
				initView();
				mViewNotice.setText(mNotice);
			} else {
				// With no rows, both tables get adapters of zero size and the notice shows zero
				// counts.
				mViewNotice.setText("");
				mViewNotice.setText("总商品数:共 0个,已收 0个");
				mLeft = (NoscrollListView) findViewById(R.id.lv_left);
				mData = (NoscrollListView) findViewById(R.id.lv_data);
				mLeft.setAdapter(new NoDataAdapter());
				mData.setAdapter(new NoDataAdapter());
			}
		}
	}

	/**
	 * Loads the header of the current order via RcvHLoad and returns null on success; postRcv then
	 * decides by whether mRcvH is set.
	 */
	Object doRcv() {
		Object result = null;
		ObjectFactory factory = createObjectFactory();
		try {
			if (StringUtils.isEmpty(mDeliverNo)) {
				result = "请输入送货单号!";
				return result;
			}
			if (StringUtils.isEmpty(mRcvNO)) {
				result = "无验收单号!";
				return result;
			}

			BizInBoundService service = factory.createBizInBoundService();
			@SuppressWarnings("unchecked")
			List<RcvH> list = service.RcvHLoad(mStoreCode, mRcvNO);
			// If no header comes back, mRcvH keeps its earlier value and postRcv opens nothing and
			// shows no message.
			if (list.size() > 0) {
				mRcvH = list.get(0);
			}
			result = null;
		} catch (Throwable t) {
			result = t;
		} finally {
			factory.closeDatabase();
		}
		return result;
		
	}

	@SuppressWarnings("unused")
	void postRcv(Object result) {
		if (result instanceof Throwable) {
			toast((Throwable) result);
		} else if (result instanceof String) {
			String s = (String) result;
			toast(s);
		} else if (mRcvH != null) {
			Intent intent = new Intent(this, RcvInputByPreActivity.class);
			intent.putExtra("rcvh", mRcvH);
			startActivityForResult(intent, 0);
		}
	}

	/**
	 * Returns Boolean true when some row still has an unexplained difference, false otherwise;
	 * also returns false when no header can be loaded.
	 */
	Object doConfirm() {
		Object result = null;
		Boolean hasDiff = false;
		ObjectFactory factory = createObjectFactory();
		try {
			
			if (StringUtils.isEmpty(mDeliverNo)) {
				result = "请输入送货单号!";
				return result;
			}
			if (StringUtils.isEmpty(mRcvNO)) {
				result = "无验收单号!";
				return result;
			}
			
			if (mRcvH == null) {
				BizInBoundService service = factory.createBizInBoundService();
				@SuppressWarnings("unchecked")
				List<RcvH> list = service.RcvHLoad(mStoreCode, mRcvNO);
				if (list.size() > 0) {
					mRcvH = list.get(0);
				}
			}
			// Without a header this returns false, and postConfirm then does nothing because mRcvH
			// is still null.
			if (mRcvH == null) {
				return hasDiff;
			}

			List<RcvComDiff> diffList = new ArrayList<RcvComDiff>();
			RcvService svc = factory.createRcvService();
			diffList = svc.GetRcvDiffList2(mStoreCode, mRcvNO);
			// A row blocks closing when its two quantities differ and no reason is filled in, e.g.
			// Qty "10", RealQty "8", Reason "" gives true, while the same row with any non-blank
			// reason does not. The loop stops at the first such row; a quantity that is not
			// numeric throws and is returned as a Throwable.
			for (RcvComDiff m : diffList) {
				Double dQtyc = Double.parseDouble(m.Qty);
				Double dQtyr = Double.parseDouble(m.RealQty);
				String sReason = m.Reason;
				if (dQtyc.doubleValue() != dQtyr.doubleValue() && StringUtils.isBlank(sReason)) {
					hasDiff = true;
					break;
				}
			}
			result = hasDiff;
		} catch (Throwable t) {
			result = t;
		} finally {
			factory.closeDatabase();
		}
		return result;
	}

	@SuppressWarnings("unused")
	void postConfirm(Object result) {
		if (result instanceof Throwable) {
			toast((Throwable) result);
		} else if (result instanceof String) {
			String s = (String) result;
			toast(s);
		} else if (result instanceof Boolean) {
			Boolean hasDiff = (Boolean) result;
			if (hasDiff) {
				showDiffDlg();
			} else if (mRcvH != null) {
				Intent intent = new Intent(this, RcvCrossConfirmMarketActivity.class);
				intent.putExtra("RcvNo", mRcvNO);
				intent.putExtra("VendCode", mRcvH.VendCode);
				intent.putExtra("StoreCode", mRcvH.StoreCode);
				startActivityForResult(intent, 0);
			}
		}
	}
	
	//无差异结单
	Object doRcvHConfirm() {
		// Reads mRcvH.StoreCode, so it relies on the header loaded before a child screen was
		// opened; a NullPointerException here would be returned as a Throwable.
		Object result = null;
		ObjectFactory factory = createObjectFactory();

		try {
			String userCode = userCode();
			BizInBoundService svc = factory.createBizInBoundService();
			result = svc.RcvHConfirm(mRcvNO, userCode, mRcvH.StoreCode);

		} catch (Throwable t) {
			result = t;
		} finally {
			factory.closeDatabase();
		}
		return result;
	}

	void postRcvHConfirm(Object result) {
		if (result instanceof Throwable) {
			toast((Throwable) result);
		} else if (result instanceof ProcResult) {
			ProcResult pr = (ProcResult) result;
			String s = pr.Code;
			String t = "Code=" + pr.Code + ";Text=" + pr.Text;
			// Code "1" clears both input fields; the code and text are toasted in every case.
			if (s.equals("1")) {
				mViewDeliverNo.setText("");
				mViewDeptCodes.setText("");
			}
			toast(t);
		}
	}

	@Override
	protected Object doInBackground(String name) {
		Object result = null;
		if (name.equals(ASYNC_QUERY)) {
			result = doQuery();
		} else if (name.equals(ASYNC_RCV)) {
			result = doRcv();
		} else if (name.equals(ASYNC_CONFIRM)) {
			result = doConfirm();
		} else if (name.equals(ASYNC_RCVHCONFIRM)) {
			result = doRcvHConfirm();
		}

		return result;
	}

	@Override
	protected void onPostExecute(String name, Object result) {
		if (name.equals(ASYNC_QUERY)) {
			postQuery(result);
		} else if (name.equals(ASYNC_RCV)) {
			postRcv(result);
		} else if (name.equals(ASYNC_CONFIRM)) {
			postConfirm(result);
		} else if (name.equals(ASYNC_RCVHCONFIRM)) {
			postRcvHConfirm(result);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Switches on resultCode rather than requestCode, so either child screen that returns 1
		// triggers closing the order.
		switch (resultCode) {
		case 1:
			// 返回成功，结单
			attemptRcvHConfirm();
			break;
		default:
			break;
		}
	}

	/**
	 * Has only a positive button, and the reason screen opens with startActivity, so no result
	 * comes back; the user must press confirm again afterwards.
	 */
	void showDiffDlg() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle("提示信息");
		alert.setMessage("存在差异，请完成差异原因录入，再进行结单");
		alert.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				// 差异原因录入
				Intent intent = new Intent(RcvDeliverActivity.this, GrnDiffQueryActivity.class);
				intent.putExtra("RcvNo", mRcvNO);
				intent.putExtra("StoreCode", mRcvH.StoreCode);
				startActivity(intent);
			}
		});
		alert.show();
	}

	/**
	 * Lets the user skip entering reasons: cancel goes straight to the confirm screen, as
	 * postConfirm does when there are no differences.
	 */
	void showDiffDlgOption() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle("提示信息");
		alert.setMessage("存在差异，是否录入差异原因");
		alert.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				// 差异原因录入
				Intent intent = new Intent(RcvDeliverActivity.this, GrnDiffQueryActivity.class);
				intent.putExtra("RcvNo", mRcvNO);
				intent.putExtra("StoreCode", mRcvH.StoreCode);
				startActivity(intent);
			}
		});

		alert.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				if (mRcvH != null) {
					Intent intent = new Intent(RcvDeliverActivity.this, RcvCrossConfirmMarketActivity.class);
					intent.putExtra("RcvNo", mRcvNO);
					intent.putExtra("VendCode", mRcvH.VendCode);
					intent.putExtra("StoreCode", mRcvH.StoreCode);
					startActivityForResult(intent, 0);
				}
			}
		});

		alert.show();
	}

	/**
	 * Called on each successful query; new adapters replace the old ones, and the two horizontal
	 * scroll views are linked both ways so header and data scroll together.
	 */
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

		mLeft.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
		mData.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Whitens every visible row of both lists, then highlights the clicked one;
				// mLeft.getChildAt(position) uses the list position as a child index, so both
				// lists must show the same rows in the same order.
				mGrnH = mListData.get(position);
				for (int i = 0; i < mData.getChildCount(); i++) {
					mData.getChildAt(i).setBackgroundColor(Color.WHITE);
					mLeft.getChildAt(i).setBackgroundColor(Color.WHITE);
				}
				view.setBackgroundColor(Color.rgb(219, 238, 244));
				mLeft.getChildAt(position).setBackgroundColor(Color.rgb(219, 238, 244));
			}
		});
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
				convertView = LayoutInflater.from(RcvDeliverActivity.this).inflate(R.layout.activity_rcvdeliver_left,
						null);
				holder.tvLeft = (TextView) convertView.findViewById(R.id.tv_left);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Row numbers start at 1.
			holder.tvLeft.setText(position + 1 + "");
			// 设置背景颜色
			int colorPos = position % 2;
			int colorArray[] = new int[] { Color.WHITE, Color.rgb(71, 209, 255) };
			convertView.setBackgroundColor(colorArray[colorPos]);
			convertView.setBackgroundColor(Color.WHITE);
			return convertView;
		}

		class ViewHolder {
			TextView tvLeft;
		}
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
				convertView = LayoutInflater.from(RcvDeliverActivity.this).inflate(R.layout.activity_rcvdeliver_data,
						null);

				holder.tvData1 = (TextView) convertView.findViewById(R.id.tv_data1);
				holder.tvData2 = (TextView) convertView.findViewById(R.id.tv_data2);
				holder.tvData3 = (TextView) convertView.findViewById(R.id.tv_data3);
				holder.linContent = (LinearLayout) convertView.findViewById(R.id.lin_content);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The three columns show department code, item count and receiving order number.
			final GrnH grnH = mListData.get(position);
			holder.tvData1.setText(grnH.DeptCode);
			holder.tvData2.setText(grnH.ItemCount);
			holder.tvData3.setText(grnH.RcvNo);

			// 设置背景颜色
			int colorPos = position % 2;
			int colorArray[] = new int[] { Color.WHITE, Color.rgb(71, 209, 255) };
			convertView.setBackgroundColor(colorArray[colorPos]);
			convertView.setBackgroundColor(Color.WHITE);
			return convertView;
		}

		class ViewHolder {
			TextView tvData1, tvData2, tvData3;
			LinearLayout linContent;
		}
	}

	/**
	 * Reports zero rows, so the list never asks it for a view.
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
