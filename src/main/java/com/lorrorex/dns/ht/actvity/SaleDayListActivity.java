/*
 * Shows daily sales rows for one item over a date range. Customer, store, department and item come
 * from the launching intent. The dates are pre-filled by a separate AsyncTask that asks the
 * database for today's date and falls back to currDate(). A query goes through startAsyncTask,
 * checks both date fields again in the background, and then fills two side-by-side lists: row
 * numbers on the left and day, quantity and amount on the right. An empty result swaps both lists
 * to an adapter with no rows.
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
import com.lorrorex.dns.ht.service.ItemService;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

@SuppressWarnings("unused")
public class SaleDayListActivity extends HtActivity implements View.OnClickListener, TextView.OnEditorActionListener
{
	static final String ASYNC_QUERY = "query";

	private String mQueryName;
	
	private EditText mViewStartDate;
	private EditText mViewEndDate;
	private EditText mViewItemCode;
	private EditText mViewItemName;

	private Button mBtnBack;
	private Button mBtnQuery;

	private String mCustomCode;
	private String mStoreCode;
	private String mDeptCode;
	private String mStartDate;
	private String mEndDate;
	private String mItemCode;
	private String mItemName;	
	
	/**
	 * Shared by LeftAdapter and DataAdapter, which read it on every getCount and getView call. It
	 * is replaced on each successful query before the adapters are rebuilt.
	 */
	private List<Map<String, String>> mListData;
	
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_saledaylist);

		mViewItemCode = (EditText)findViewById(R.id.idc_itemcode);
		mViewItemName = (EditText)findViewById(R.id.idc_itemname);
		mViewStartDate = (EditText)findViewById(R.id.idc_startdate);
		mViewEndDate = (EditText)findViewById(R.id.idc_enddate);
		mBtnBack = (Button)findViewById(R.id.btn_back);	
		mBtnQuery = (Button)findViewById(R.id.btn_query);		
		// Only the two date fields react to Enter; the item code and name are display-only values
		// taken from the intent.
		mViewStartDate.setOnEditorActionListener(this);		
		mViewEndDate.setOnEditorActionListener(this);		
		mBtnBack.setOnClickListener(this);	
		mBtnQuery.setOnClickListener(this);

		if (app().getConfig().hideSystemSoftKeyboard()) 
		{
			hideSystemSoftKeyboard(getWindow(), mViewStartDate);
			hideSystemSoftKeyboard(getWindow(), mViewEndDate);
		}

		// Missing extras come back as null and are passed to the service as they are.
		Intent intent = getIntent();	
		mCustomCode = intent.getStringExtra("CustomCode");
		mStoreCode = intent.getStringExtra("StoreCode");
		mDeptCode = intent.getStringExtra("DeptCode");
		mItemCode = intent.getStringExtra("ItemCode");
		mItemName = intent.getStringExtra("ItemName");
		mViewItemCode.setText(mItemCode);		
		mViewItemName.setText(mItemName);
		
		// The dates arrive asynchronously; a query started before that finishes reads whatever the
		// date fields hold at that moment.
		getCurrDateFromDb();
	}

	@Override
	public void onStart()
	{
		super.onStart();
	}

    @Override
    public void onClick(View view)
    {
		int viewId = view.getId();

        switch (viewId)
        {
			case R.id.btn_back:
				attemptBack();
				break;
				
			case R.id.btn_query:
				// The name passed here does not affect doQuery, which always reads both date
				// fields itself.
				attemptQuery("");			
				break;
		
			default:
				toast(String.format(Locale.CHINESE, "click on unexpected view %d", viewId));
				break;
		}
	}

	@Override 
	public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) 
	{
		// Same key-up filter as the other entry screens: with soft keys hidden, only ACTION_UP
		// events are processed.
		if (!isHideSoftKey() || keyEvent.getAction() == KeyEvent.ACTION_UP)
		{
			String v = textView.getText().toString();
				
			if (textView == mViewStartDate)
			{
				if (StringUtils.isEmpty(v)) 
				{
					toast("请输入开始日期!");				
					return true;
				}
				
				// isDate checks the text; the message asks for the eight-digit YYYYMMDD form.
				if(!isDate(v))
				{
					toast("日期格式应为YYYYMMDD");				
					return true;
				}
				else
				{
					mStartDate = v;
				}
				
				// Enter on the start date queries immediately, using whatever end date is
				// currently in its field.
				attemptQuery("GetSaleDayList");
			}	

			// Invalid input only toasts here and then falls through to the final return.
			if (textView == mViewEndDate)
			{
				if (StringUtils.isEmpty(v)) 
				{
					toast("请输入结束日期!");				
				}
				else if(!isDate(v))
				{
					toast("日期格式应为YYYYMMDD");				
				}
				else
				{
					mEndDate = v;
					attemptQuery("GetSaleDayList");			
				}
			}	
		}
		return true;
	}

	public void attemptBack()
	{
		onBackPressed();
	}

	public void attemptQuery(String QueryName)
	{
		mQueryName = QueryName;
		startAsyncTask(ASYNC_QUERY);
	}

	/**
	 * Runs in the background and returns a String message for empty or badly formed dates or for
	 * an exception; otherwise it returns whatever GetSaleDayList returns, which postQuery expects
	 * to be a List.
	 */
	public Object doQuery() 
	{	
		Object ret = null;

		ObjectFactory objectFactory = createObjectFactory();

		try 
		{
			String v = mViewStartDate.getText().toString();

			if (StringUtils.isEmpty(v)) 
			{
				ret = "请输入开始日期!";

				return ret;
			}

			if(!isDate(v))
			{
				ret = "日期格式应为YYYYMMDD";

				return ret;
			}
			else
			{
				mStartDate = v;
			}

			v = mViewEndDate.getText().toString();

			if (StringUtils.isEmpty(v)) 
			{
				ret = "请输入结束日期!";

				return ret;
			}

			if(!isDate(v))
			{
				ret = "日期格式应为YYYYMMDD";

				return ret;
			}
			else
			{
				mEndDate = v;
			}

			ItemService srv = objectFactory.createItemService();

			// Each row map is read by DataAdapter using the keys SaleDay, RQty and RAmt.
			ret = srv.GetSaleDayList(mCustomCode,mStoreCode,mDeptCode,mItemCode,mStartDate,mEndDate);
		} 
		catch (Exception ex) 
		{
			ret = "异常:" + errorMessage(ex);
		}
		finally 
		{
			objectFactory.closeDatabase();
		}

		return ret;
	}

	public void postQuery(Object result) 
	{
	    if (result instanceof Throwable) 
		{
			toast((Throwable)result);
	    }
		else if (result instanceof String)
		{
			toast((String)result);
		}
		else if (result instanceof List) 
		{
			// Unchecked cast; postQuery only trusts that the list holds maps from string to
			// string.
			mListData = (List<Map<String, String>>)result;

			// An empty result installs NoDataAdapter on both lists, which reports zero rows, so
			// rows left over from an earlier query disappear.
			if (mListData.size()==0)
			{
				mLeft = (NoscrollListView)findViewById(R.id.lv_left);
				mData = (NoscrollListView)findViewById(R.id.lv_data);
				mLeft.setAdapter(new NoDataAdapter());
				mData.setAdapter(new NoDataAdapter());				
			}
			else
			{
				// initView creates fresh adapters over the new mListData on every non-empty
				// result.
				initView();
			}
		}
    }
	
    @Override
    protected Object doInBackground(String actionId)
    {
			
		Object result = null;

		if (actionId.equals(ASYNC_QUERY)) 
		{
			result = doQuery();
		} 

        return result;
    }

    @Override
    protected void onPostExecute(String actionId, Object result)
    {
        if (actionId.equals(ASYNC_QUERY)) 
		{
            postQuery(result);
        }
    }	

	@Override
	protected void onActivityResult (int requestCode, int resultCode, Intent data)
	{
		switch (resultCode)
		{
		}		
	}
   
   @Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}
   
   /**
    * Created by initView; the two scroll views are registered with each other, and the two lists
    * show the halves of each row.
    */
   private SyncHorizontalScrollView mHeaderHorizontal, mDataHorizontal;
	private NoscrollListView mLeft, mData;
	
	private LeftAdapter mLeftAdapter;
	private DataAdapter mDataAdapter;
	
	private void initView() 
	{
		mLeft = (NoscrollListView)findViewById(R.id.lv_left);
		mData = (NoscrollListView)findViewById(R.id.lv_data);
		mDataHorizontal = (SyncHorizontalScrollView)findViewById(R.id.data_horizontal);
		mHeaderHorizontal = (SyncHorizontalScrollView)findViewById(R.id.header_horizontal);
		// Each scroll view is given the other, in both directions, so the pairing is symmetric.
		mDataHorizontal.setScrollView(mHeaderHorizontal);
		mHeaderHorizontal.setScrollView(mDataHorizontal);
		
		mLeftAdapter = new LeftAdapter();
		mLeft.setAdapter(mLeftAdapter);
		
		mDataAdapter = new DataAdapter();
		mData.setAdapter(mDataAdapter);
		
		// Clicks on the row-number column do nothing; only the data list handles clicks.
		mLeft.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
			
			
			}
		});
		
		mData.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			{
				// 恢复默认颜色
				for (int i = 0; i < mData.getChildCount(); i++) 
				{
					mData.getChildAt(i).setBackgroundColor(Color.WHITE);
					mLeft.getChildAt(i).setBackgroundColor(Color.WHITE);
				}
				
				view.setBackgroundColor(Color.rgb(219, 238, 244));
				// Highlights the clicked data row and the left row at the same position so both
				// halves of the row look selected.
				mLeft.getChildAt(position).setBackgroundColor(Color.rgb(219, 238, 244));				
			}
		});
	}
	
	/**
	 * Supplies one row per mListData entry for the left column and shows only the row's ordinal.
	 */
	class LeftAdapter extends BaseAdapter 
	{
		
		@Override
		public int getCount() 
		{
			return mListData.size();
		}
		
		@Override
		public Object getItem(int position) 
		{
			return mListData.get(position);
		}
		
		@Override
		public long getItemId(int position) 
		{
			return position;
		}
		
		int[] colors = new int[] { Color.WHITE, Color.rgb(71, 209, 255) };
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder viewHolder;
			
			if (convertView == null) 
			{
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(SaleDayListActivity.this).inflate(R.layout.activity_saledaylist_left, null);
				viewHolder.tvLeft = (TextView)convertView.findViewById(R.id.tv_left);
				convertView.setTag(viewHolder);
			} 
			else 
			{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			// Row numbers are 1-based: position 0 shows "1" and position 9 shows "10".
			viewHolder.tvLeft.setText(position + 1 + "");
			
			int colorPos = position % colors.length;
			convertView.setBackgroundColor(colors[colorPos]);
			convertView.setBackgroundColor(Color.WHITE);			
			
			return convertView;
		}
		
		class ViewHolder 
		{
			TextView tvLeft;
		}
	}

	/**
	 * Reports zero rows, so the list never asks it for a row view; it only serves to empty both
	 * lists.
	 */
	class NoDataAdapter extends BaseAdapter 
	{
		@Override
		public int getCount() 
		{
			return 0;
		}
		
		@Override
		public Object getItem(int position) 
		{
			return null;
		}
		
		@Override
		public long getItemId(int position) 
		{
			return 0;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			return null;
		}
	}


	/**
	 * Supplies the right-hand columns from the same mListData, so row positions line up with
	 * LeftAdapter.
	 */
	class DataAdapter extends BaseAdapter 
	{
		@Override
		public int getCount()
		{			
			return mListData.size();
		}

		@Override
		public Object getItem(int position)
		{
			return mListData.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}
	
		int[] colors = new int[] { Color.WHITE, Color.rgb(71, 209, 255) };
		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			ViewHolder viewHolder;
			
			// A new row view is inflated only when none is recycled; the holder caches its
			// TextViews as the view's tag for reuse.
			if (convertView == null) 
			{
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(SaleDayListActivity.this).inflate(R.layout.activity_saledaylist_data, null);
				viewHolder.tvData1 = (TextView)convertView.findViewById(R.id.tv_data1);
				viewHolder.tvData2 = (TextView)convertView.findViewById(R.id.tv_data2);
				viewHolder.tvData3 = (TextView)convertView.findViewById(R.id.tv_data3);				
				viewHolder.linContent = (LinearLayout)convertView.findViewById(R.id.lin_content);
				convertView.setTag(viewHolder);
			} 
			else 
			{
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// Reads three values from the row's map by key and shows them in the three columns in
			// order.
			Map<String, String> map = mListData.get(position);			
			viewHolder.tvData1.setText(map.get("SaleDay"));
			viewHolder.tvData2.setText(map.get("RQty"));
			viewHolder.tvData3.setText(map.get("RAmt"));		
			
			int colorPos = position % colors.length;			
			convertView.setBackgroundColor(colors[colorPos]);
			convertView.setBackgroundColor(Color.WHITE);
		
			return convertView;
		}
		
		class ViewHolder 
		{
			TextView tvData1;
			TextView tvData2;
			TextView tvData3;			
			LinearLayout linContent;
		}
	}
	
	/**
	 * Uses its own AsyncTask rather than startAsyncTask, so it never reaches onPostExecute(String,
	 * Object). Any exception becomes a null result, and the fields then fall back to currDate().
	 * Either way both start and end are set to the same day, giving a one-day range.
	 */
	void getCurrDateFromDb()
	{
		new AsyncTask<Void, Integer, Object>()
		{
			@Override
			protected Object doInBackground(Void... voids) 
			{
				Object ret = null;
				ObjectFactory objectFactory = createObjectFactory();

				try 
				{
					BaseInfoService service = objectFactory.createBaseInfoService();
					ret = service.getCurrDate();
				} 
				catch (Exception ex)
				{
					ret = null;
				} 
				finally 
				{
					objectFactory.closeDatabase();
				}

				return ret;
			}

			@Override
			protected void onPostExecute(Object result)
			{
				if (result!=null)
				{
					// The service result is cast to String and used as both the start and end
					// date.
					mStartDate =(String)result;
					mEndDate =(String)result;
					mViewStartDate.setText(mStartDate);
					mViewEndDate.setText(mEndDate);
				}
				else
				{
					mStartDate = currDate();
					mEndDate = currDate();					
					mViewStartDate.setText(mStartDate);
					mViewEndDate.setText(mEndDate);
				}
			}
		}.execute();
	}
}
