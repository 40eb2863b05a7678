/*
 * Lists the difference lines of one receiving number and store from the intent as a two-part
 * table: a fixed column of row numbers and a horizontally scrollable data grid. onCreate starts
 * the query task, doQuery loads the rows through RcvService on the background thread, and
 * postQuery stores them in mListData and builds both adapters in initView. Tapping a data row
 * keeps it in mDiffData and highlights it in both columns. Modify opens the update screen with
 * that row, and a result code of 0x001 reloads the list. New add opens the add screen with the
 * same receiving number and store but does not wait for a result.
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
import com.lorrorex.dns.ht.entity.RcvComDiff;
import com.lorrorex.dns.ht.service.RcvService;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GrnDiffQueryActivity extends HtActivity implements
		View.OnClickListener,TextView.OnEditorActionListener {
	
	/**
	 * Keys for startAsyncTask; doInBackground and onPostExecute dispatch only on query and newadd.
	 */
	static final String ASYNC_QUERY = "query";
	static final String ASYNC_MODIFY = "modify";
	static final String ASYNC_NEWADD ="newadd";
	
	/**
	 * Both lists read mListData by position, so row i of the number column matches row i of the
	 * data grid.
	 */
	private NoscrollListView mData;
	private NoscrollListView mLeft;
	/**
	 * Header and data scroll views are linked to each other in initView, so scrolling either one
	 * keeps the column headers over their data.
	 */
	private SyncHorizontalScrollView mDataHorizontal;
	private SyncHorizontalScrollView mHeaderHorizontal;
	private DataAdapter mDataAdapter;
	private LeftAdapter mLeftAdapter;
	/**
	 * Null until the first successful query. Both adapters read it directly, so it has to be set
	 * before initView attaches them.
	 */
	private List<RcvComDiff> mListData;
	private String mStoreCode;
	/**
	 * Row chosen by tapping the data grid. It is null until a tap, and attemptModify refuses to
	 * continue without it.
	 */
	private RcvComDiff mDiffData;
    private String mRcvNo;
    private Button mButtonModify;
    private Button mButtonNewAdd;
    private EditText mViewRcvNo;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.activity_grndiffquery);
	           
		mButtonModify = (Button) findViewById(R.id.btn_modify);
		mButtonNewAdd=(Button) findViewById(R.id.btn_newadd);
		mViewRcvNo=(EditText) findViewById(R.id.idc_rcvno);
		mButtonModify.setOnClickListener(this);
		mButtonNewAdd.setOnClickListener(this);
		
		app().getConfig().hideSystemSoftKeyboard();

		Intent intent = getIntent();
		mRcvNo = intent.getStringExtra("RcvNo");
		mStoreCode = intent.getStringExtra("StoreCode");	 
		mViewRcvNo.setText(mRcvNo);
		// The list loads once when the screen opens. After that it reloads only from
		// onActivityResult.
		attemptQuery();
	}
	
	@Override
	public void onStart() {		
			
		super.onStart();		
	}
	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (isHideSoftKey() && event.getAction() != KeyEvent.ACTION_UP) {
			return true;
		}
						
		return true;
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_modify:				
			attemptModify();
			break;	
		case R.id.btn_newadd:
			attemptNewAdd();
			break;
		default:
			String text = String.format(Locale.CHINESE,
					"click on unexpected view %d", v.getId());
			toast(text);
		}
	}
		
	public void attemptQuery() {
		startAsyncTask(ASYNC_QUERY);
	}
	
	public void attemptModify() {
		if(mDiffData==null)
		{
		toast("请选择要修改的记录");	
		}
		else
		{
		Intent intent = new Intent(this, GrnDiffUpdateActivity.class);
		// Passing RcvComDiff as an extra means it is carried as a Serializable or Parcelable
		// value.
		intent.putExtra("diff",mDiffData);
		// Request code 0. onActivityResult looks only at the result code.
		startActivityForResult(intent, 0);		
		}		
	}	
	
	public void attemptNewAdd() {		
				
		Intent intent = new Intent(this,GrnDiffAddActivity.class);
		intent.putExtra("RcvNo", mRcvNo);
		intent.putExtra("StoreCode", mStoreCode);			
		// Started without a result, so returning from the add screen does not reload this list.
		startActivity(intent);			
	}
	
	public Object doQuery() {
		ObjectFactory factory = createObjectFactory();
		List<RcvComDiff> tempListData = new ArrayList<RcvComDiff>();
		try {
			RcvService rcvService = factory.createRcvService();
            tempListData = rcvService.GetRcvDiffList2(mStoreCode,mRcvNo);	
			return tempListData;
		} catch (Exception ex) {
			return "查询数据异常:"+errorMessage(ex);
		} finally {
			// The database is closed on success and on error alike.
			factory.closeDatabase();
		}

	}
	/**
	 * Any result that is not a list, such as the error text, leaves both columns empty and is shown.
	 */
	public void postQuery(Object result) {
		if (result instanceof List) {
			mListData = (List<RcvComDiff>) result;
			
			initView();

		} else {
			// Error path: both columns get an empty adapter so stale rows disappear, then the
			// error text is shown.
			mLeft = (NoscrollListView)findViewById(R.id.lv_left);
			mData = (NoscrollListView)findViewById(R.id.lv_data);
			mLeft.setAdapter(new NoDataAdapter());
			mData.setAdapter(new NoDataAdapter());
			toast(String.valueOf(result));
		}
	}
	
	Object doNewAdd()
	{
		return null;
	}
	
	void postNewAdd(Object result)
	{
		
	}

	/**
	 * Runs after each successful query and replaces both adapters. mDiffData is not reset here, so
	 * it keeps the object from the previous list.
	 */
	private void initView() {
		mLeft = (NoscrollListView)findViewById(R.id.lv_left);
		mData = (NoscrollListView)findViewById(R.id.lv_data);
		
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
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
			}
		});

		mData.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {				
				mDiffData = mListData.get(pos);				
				// Every visible row in both lists is set back to white first, so only one row
				// stays highlighted.
				for(int i=0;i<mData.getChildCount();i++)
				{					
				  mData.getChildAt(i).setBackgroundColor(Color.WHITE);
				  mLeft.getChildAt(i).setBackgroundColor(Color.WHITE);
				}
				// The tapped data row and the left-column row at the same position both get a
				// light blue.
				view.setBackgroundColor(Color.rgb(219, 238, 244));
				mLeft.getChildAt(pos).setBackgroundColor(Color.rgb(219, 238, 244));
			}
		});
	}

	@Override
	protected Object doInBackground(String task) {
		if(task.equals(ASYNC_QUERY)){
			return doQuery();
		} else if(task.equals(ASYNC_NEWADD)){
			return doNewAdd();
		}
		return null;
	}

	@Override
	protected void onPostExecute(String task, Object result) {
		if(task.equals(ASYNC_QUERY)){
			postQuery(result);
		}
		if(task.equals(ASYNC_NEWADD))
		{
			postNewAdd(result);
		}
		
	}
	
	class DataAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// The count is read from mListData on each call, so the adapter always reflects the
			// list it was built over.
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
				// The row is inflated only when no view is recycled. The holder stored in the tag
				// saves repeated findViewById calls on reused rows.
				convertView = LayoutInflater.from(GrnDiffQueryActivity.this).inflate(
						R.layout.activity_grndiffquery_data, null);
				holder.tvData1 = (TextView)convertView.findViewById(R.id.tv_data1);
				holder.tvData2 = (TextView)convertView.findViewById(R.id.tv_data2);
				holder.tvData3 = (TextView)convertView.findViewById(R.id.tv_data3);
				holder.tvData4 = (TextView)convertView.findViewById(R.id.tv_data4);
				holder.tvData5 = (TextView)convertView.findViewById(R.id.tv_data5);
				holder.linContent = (LinearLayout)convertView.findViewById(R.id.lin_content);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			RcvComDiff diff = mListData.get(position);
			holder.tvData1.setText(diff.ItemCode);
			holder.tvData2.setText(diff.ItemName);
			// The quantity fields are shown as the text the service returned, with no formatting.
			holder.tvData3.setText(diff.Qty);
			holder.tvData4.setText(diff.RealQty);
			holder.tvData5.setText(diff.Reason);
			
			int[] colors = {Color.WHITE, Color.rgb(71,209,255)};
			convertView.setBackgroundColor(colors[position%2]);
			// The last call wins, so every row ends up white and only a tap adds the highlight.
			convertView.setBackgroundColor(Color.WHITE);
			return convertView;
		}
		
		class ViewHolder {
			LinearLayout linContent;
			TextView tvData1 ;
			TextView tvData2 ;
			TextView tvData3 ;
			TextView tvData4 ;
			TextView tvData5 ;
		}
	}
	
	
	class LeftAdapter extends BaseAdapter{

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
				convertView = LayoutInflater.from(GrnDiffQueryActivity.this).inflate(
						R.layout.activity_grndiffquery_left, null);
				holder.tvLeft = (TextView) convertView.findViewById(R.id.tv_left);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Row numbers are 1-based: position 0 shows "1".
			holder.tvLeft.setText(position + 1 + "");
			int[] colors = {Color.WHITE, Color.rgb(71,209,255)};
			convertView.setBackgroundColor(colors[position%2]);
			convertView.setBackgroundColor(Color.WHITE);
			return convertView;
		}
		
		class ViewHolder {	
			TextView tvLeft;
			
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {		
		// Only result code 0x001 reloads the list. Any other code, including a cancelled update,
		// leaves the table as it is.
		switch (resultCode) {
		
		case 0x001:
			attemptQuery();
		break;		
		}		
	}

	/**
	 * Reports zero rows, so the list never asks it for a view and stays empty.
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
