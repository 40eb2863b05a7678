/*
 * Lists discount-code rows for one store, date and status, lets the user tick rows, prints the
 * ticked ones as labels on a network label printer, and then marks them printed in the database.
 * Startup fetches the database date, and its arrival builds the status spinner, whose selection
 * runs the first load. Queries and status updates go through startAsyncTask tags handled by
 * doInBackground(String) and onPostExecute(String, Object); printing runs its own AsyncTask.
 * mListData and mSelArray are indexed by row position, and mPrintListData, built on confirm, feeds
 * both the label builder and doConfirm.
 */
package com.lorrorex.dns.ht.actvity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorrorex.dns.ht.HtActivity;
import com.lorrorex.dns.ht.NoscrollListView;
import com.lorrorex.dns.ht.ObjectFactory;
import com.lorrorex.dns.ht.R;
import com.lorrorex.dns.ht.StatusBox;
import com.lorrorex.dns.ht.SyncHorizontalScrollView;
import com.lorrorex.dns.ht.entity.RFZKMPrint;
import com.lorrorex.dns.ht.service.BaseInfoService;
import com.lorrorex.dns.ht.service.BizInBoundService;
import com.lorrorex.dns.ht.util.DataForSendToPrinterTSC;
import com.lorrorex.dns.ht.util.WifiSocket;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;
import org.ini4j.Ini;
import org.ini4j.Profile;

/**
 * RF折扣码打印
 *
 */
public class RFZKMPrintQueryActivity extends HtActivity implements
View.OnClickListener, TextView.OnEditorActionListener {

	/**
	 * Chosen in the confirm dialog: true sends the labels over WifiSocket through printBQ_Async,
	 * while false runs printBQ_Async_Debug, which builds the commands but sends nothing before
	 * confirming.
	 */
	final static Boolean isPrint = true;
	StatusBox statusBox;

	// Common var
	String mCustomCode, mStoreCode, mUserCode, mUserName, mOnDate, mStatus = "录入",
			mPrintIp,mCurrDateTime;
	// Layout Text
	EditText mViewStoreCode, mViewOnDate;
	// Layout Button
	Button mBtnBack, mBtnLoad, mBtnConfirm;

	/**
	 * Filled by checkPrintConf from print.txt before each print, and read by getPrintCmdByTwo
	 * through its "zkm" section, so checkPrintConf must succeed before any commands are built.
	 */
	Ini mIni;

	/**
	 * Tags passed to startAsyncTask and matched with equals in both doInBackground(String) and
	 * onPostExecute(String, Object).
	 */
	final static String ASYNC_QUERY = "query", ASYNC_CONFIRM = "confirm",
			ASYNC_DELETE = "delete";

	// Listview begin
	private NoscrollListView mLeft; // 左侧序号
	/**
	 * Data columns; row positions line up with mLeft, the row-number column, and with mListData.
	 */
	private NoscrollListView mData;
	private LeftAdapter mLeftAdapter;
	private DataAdapter mDataAdapter;
	private SyncHorizontalScrollView mDataHorizontal; // 单行数据横向滚动
	private SyncHorizontalScrollView mHeaderHorizontal; // 单行标题项横向滚动 title
	// Listview end
	RFZKMPrint mZkmprint;// 实体
	/**
	 * Set only by postQuery from a List result; both adapters read it live, so replacing it needs
	 * new adapters (initView does this).
	 */
	private List<RFZKMPrint> mListData; // 单行数据
	/**
	 * Parallel to mListData by index, true meaning ticked; doQuery allocates a fresh all-false
	 * array for each non-empty result.
	 */
	Boolean[] mSelArray; // 各行选中状态
	/**
	 * Read by doQuery and postQuery; only "LoadData" is handled.
	 */
	String mQueryName; // query btnName
	/**
	 * Each selected row repeated Qty times, one entry per label; processDataBeforeSend prints from
	 * it and doConfirm updates from it.
	 */
	List<RFZKMPrint> mPrintListData ;//打印数据
	List<RFZKMPrint> mPrintTwoData; //每页两个折扣码打印
	/**
	 * Rows whose mSelArray flag was true when confirm was pressed, in list order.
	 */
	List<RFZKMPrint> mSelListData; //选中数据
	//下拉框
	private ArrayAdapter<Object> adapter; 
	/**
	 * Spinner options; the spinner position passed to onItemSelected indexes straight into this
	 * array.
	 */
	private Object[] mArray;
	private Spinner spinner;

	@Override
	protected void onCreate(Bundle instanceState) {
		super.onCreate(instanceState);
		setContentView(R.layout.activity_rfzkmprintquery);
		// The thread policy only logs disk and network use on the UI thread, but the VM policy
		// kills the process when an SQLite object leaks, which is why every ObjectFactory below is
		// closed in a finally block.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
		.detectDiskReads().detectDiskWrites().detectNetwork() // 这里可以替换为detectAll()
		// 就包括了磁盘读写和网络I/O
		.penaltyLog() // 打印logcat，当然也可以定位到dropbox，通过文件保存相应的log
		.build());
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
		.detectLeakedSqlLiteObjects() // 探测SQLite数据库操作
		.penaltyLog() // 打印logcat
		.penaltyDeath().build());
		mViewStoreCode = (EditText) findViewById(R.id.idc_storecode);
		mViewOnDate = (EditText) findViewById(R.id.idc_ondate);
		mBtnLoad = (Button) findViewById(R.id.btn_load);
		mBtnConfirm = (Button) findViewById(R.id.btn_confirm);
		mBtnBack = (Button) findViewById(R.id.btn_back);
		mViewOnDate.setOnEditorActionListener(this);
		mBtnBack.setOnClickListener(this);
		mBtnLoad.setOnClickListener(this);
		mBtnConfirm.setOnClickListener(this);
		statusBox = new StatusBox(this, mBtnConfirm);
    	// Hides the system keyboard for the date field when the app configuration asks for it, so
    	// input comes from a scanner or hardware keys.
    	if (app().getConfig().hideSystemSoftKeyboard()) {
    		hideSystemSoftKeyboard(getWindow(), mViewOnDate);
    	}
    	mCustomCode = customCode();
    	mStoreCode = storeCode();
    	mUserCode = userCode();
    	mUserName = userName();
    	// Read once at creation; a blank value stops printing in onConfirmButtonClicked before the
    	// dialog opens.
    	mPrintIp = mApp.getConfig().getPrinterName();
    	// Both lookups run in the background and finish in no fixed order; the date lookup is what
    	// starts the first load.
    	getCurrDateFromDb();
    	getCurrDateTimeFromDb();
    	mViewStoreCode.setText(mStoreCode);
    	mViewOnDate.requestFocus();
	}
	@Override
	public void onClick(View v) {
		int vId = v.getId();
    	switch (vId) {
    	case R.id.btn_back:
    		onBackButtonClicked();
    		break;
    	case R.id.btn_load:
    		onLoadButtonClicked();
    		break;
    	case R.id.btn_confirm:
    		onConfirmButtonClicked();
      	  break;
    	default:
    		 toast(String.format(Locale.CHINESE, "click on unexpected view %d", vId));
    	}
	}
	//状态下拉框
	public void getStatusDropDown()
	{
		// Two statuses; position 0, "录入", matches the initial mStatus and is the only status for
		// which printing is allowed.
		List<String> list = new ArrayList<String>();  
		list.add("录入");
		list.add("打印");
		mArray = list.toArray();
		spinner=(Spinner) findViewById(R.id.Spinner01);  
    	//将可选内容与ArrayAdapter连接起来  
    	adapter=new ArrayAdapter<Object>(this,android.R.layout.simple_spinner_item, mArray);  
    	
    	//设置下拉列表的风格  
    	adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);  
    	
    	//将adapter 添加到spinner中  
    	spinner.setAdapter(adapter);  
    	
    	//添加事件Spinner事件监听    
    	spinner.setOnItemSelectedListener(new SpinnerSelectedListener());  
    	
    	//设置默认值  
    	spinner.setSelection(0);
	}
	/**
	 * Each selection, including the initial one, stores the status in mStatus and reloads, so the
	 * list shown matches the spinner.
	 */
	class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener{  
	    
	    @Override  
	    public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,  
	            long arg3) {  
	    	mStatus =mArray[arg2].toString();
	    	onLoadButtonClicked();
	    } 
	   
	    
	    @Override  
	    public void onNothingSelected(AdapterView<?> arg0) {  
	    }  
	      
	}  
	
	
	 
	/**
	 * When the soft keyboard is hidden, only the key-up event goes on, so one key press does not
	 * load twice. A non-empty date that passes isDate is stored and loaded; every path returns
	 * true, consuming the action.
	 */
	@Override
	public boolean onEditorAction(TextView tv, int actionId, KeyEvent event) {
			if (isHideSoftKey()) {
				if (event.getAction() != KeyEvent.ACTION_UP) {
					return true;
				}
			}
			String viewText = tv.getText().toString();
			if (tv == mViewOnDate) {
				if (org.apache.commons.lang.StringUtils.isEmpty(viewText))
					toast("请输入日期!)");
				else {
					if (isDate(viewText)) {
						mOnDate = viewText;
						onLoadButtonClicked();
					} else {
						toast("日期格式应为YYYYMMDD!");
					}
				}
		}
		
		return true;
	}
	
	void onBackButtonClicked() {
		onBackPressed();
	}

	/**
	 * Every load uses the "LoadData" query name.
	 */
	void onLoadButtonClicked() {
		attemptQuery("LoadData");
	}
	
	/**
	 * Checks run in order (status "录入", a loaded list, at least one ticked row, a printer IP) and
	 * each failure returns before any dialog is shown.
	 */
	void onConfirmButtonClicked() {
		if (!mStatus.equals("录入"))
		{
			toast("只有录入状态的商品才能打印");
			return;
			
		}
		// No list yet when the first load failed or has not come back.
		if (mListData == null || mListData.size() == 0) 
		{
			return;
		}
		// mSelArray and mListData share indexes, so position i in one is row i in the other.
		mSelListData = new ArrayList<RFZKMPrint>();  
		for (int i = 0; i < mSelArray.length; i++) {
			if (mSelArray[i] == true) {
				mSelListData.add(mListData.get(i));
			}
		}
		if (mSelListData.size() == 0) {
			toast("请选择要打印的商品");
			return;
		}
		if(StringUtils.isBlank(mPrintIp))
		{
			toast("请先设置WIFI打印机IP地址");
			return;	
		}
		
		
		String str_BillNo = mZkmprint.BillNo;
		str_BillNo =str_BillNo.substring( str_BillNo.length()-6,str_BillNo.length());
		
		   // Only the positive button prints; the negative one just closes the dialog.
		   AlertDialog.Builder dialog=new AlertDialog.Builder( RFZKMPrintQueryActivity.this);
		   dialog.setTitle("提示信息");  
		   dialog.setMessage("确认要打印选中商品折扣码吗?");
           dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
           //添加"确定"按钮
           dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Expands the selection by quantity: a row with Qty "3" adds three entries and a
				// row with Qty "0" adds none. A non-numeric Qty makes Integer.valueOf throw inside
				// the click handler, so nothing prints.
				String printInfo ="";
				mPrintListData = new ArrayList<RFZKMPrint>();
				 for (RFZKMPrint m: mSelListData) 
				 {
					 printInfo =printInfo + m.ItemName + "," + m.Qty + "\n";
					 int qty = Integer.valueOf(m.Qty);
					 for (int i = 1; i <= qty; i++) {
						 mPrintListData.add(m);
					 }
				 }
		    	
				 //测试打印，不执行打印语句
		    	if(isPrint)
		    	  	printBQ_Async();
		    	else {	
		    		printBQ_Async_Debug();
		    	}
			}
		});
		
	  dialog.show();
	    
		
	}
	

	// 前台数据准备-查询/ 定义自己的方法
	void attemptQuery(String queryName) {
		// Stored before the task starts because doQuery, on the background thread, and postQuery,
		// afterwards, both read it.
		mQueryName = queryName;
		startAsyncTask(ASYNC_QUERY); // --> bll 访问数据库后台,不能操作前台
		
	}

	void attemptConfirm() {
			startAsyncTask(ASYNC_CONFIRM);
	}

	void attemptDelete() {
		startAsyncTask(ASYNC_DELETE);
	}

	// 方法逻辑-查询
	public Object doQuery() {
		// Runs on the background thread via doInBackground(String). The result is a String for a
		// validation or error message, a List for data, or null when the query name is not
		// "LoadData"; postQuery branches on that type.
		ObjectFactory f = createObjectFactory(); 
		try {
			// 根据不同button 查询
			if (mQueryName.equals("LoadData")) {
					// get input params
					
					mOnDate = mViewOnDate.getText().toString();
					if (org.apache.commons.lang.StringUtils.isEmpty(mOnDate))
						return "请输入日期!";
					else {
						if (isDate(mOnDate)) {

						} else {
							return "日期格式应为YYYYMMDD!";
						}
					}
					// access database via service
					List<RFZKMPrint> listData = new ArrayList<RFZKMPrint>();
					BizInBoundService s = f.createBizInBoundService();
					listData = s.RFZKMPrintQuery(mStoreCode,mOnDate,mStatus,mUserCode);
					
					// An empty result allocates no new selection array; postQuery still stores the
					// empty list, so confirm stops at its empty-list check.
					if (listData.size() > 0 ) {
						
						mSelArray = new Boolean[listData.size()];
						for (int i = 0; i < listData.size(); i++)
						{
							mSelArray[i] = false;
						}
					
					   return listData;
						
					}
					return listData;
				
			} 
		} catch (Exception ex) {
			return "异常:" + errorMessage(ex);
		} finally {
			// Closes the database on every path, including the early returns for a bad date, so
			// the VM policy's leak check never fires.
			f.closeDatabase();
		}
		 return null;
	}
	// post query
    @SuppressWarnings("unchecked")
	void postQuery(Object result) {
    	// A String shows as a toast and keeps the current list. Any List, even an empty one,
    	// rebuilds the views through initView. Any other value blanks both columns with
    	// NoDataAdapter.
    	if (result instanceof Throwable)
			toast((Throwable) result);
		else if (result instanceof String)
			toast((String) result);
	else if (mQueryName.equals("LoadData")) {
		
			
		if (result instanceof List) {		
			mListData = (List<RFZKMPrint>) result;	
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
	 * One update per entry in mPrintListData, so a row printed three times is updated three times
	 * with the same bill number and barcode, stamped with mCurrDateTime from the startup lookup.
	 * The first exception stops the remaining updates and comes back as error text.
	 */
	public Object doConfirm() {
		// 创建服务类工厂
		ObjectFactory f = createObjectFactory(); 
		try {
			BizInBoundService s = f.createBizInBoundService(); 
			// service 对象
		
			// update status
			for (RFZKMPrint m: mPrintListData) {
				String billno = m.BillNo;
				String barcode = m.BarCode;
				s.RFZKMPrintUpdate(mStoreCode,billno,barcode,mCurrDateTime, mUserCode);
			}
		} catch (Exception ex) {
			return "异常:" + errorMessage(ex);
		} finally {
			f.closeDatabase();
		}
		return null;
	}

	// post confirm
	void postConfirm(Object result) {
		// A null result means every update ran; the list is then reloaded under the current
		// status.
		if (result instanceof Throwable)
			toast((Throwable) result);
		else if (result instanceof String)
			toast((String) result);
		else 
		{
			toast("打印完成");
			onLoadButtonClicked();
		}
	}

	/**
	 * 初始化列表控件并设置点击选中事件
	 */
	private void initView() {
		
		// Called on every successful load; new adapters bind to the new mListData, and both click
		// listeners toggle the same mSelArray entry.
		mLeft = (NoscrollListView) findViewById(R.id.lv_left);
		mData = (NoscrollListView) findViewById(R.id.lv_data);

		mDataHorizontal = (SyncHorizontalScrollView) findViewById(R.id.data_horizontal);
		mHeaderHorizontal = (SyncHorizontalScrollView) findViewById(R.id.header_horizontal);

		// 设置两个水平控件的联动
		mDataHorizontal.setScrollView(mHeaderHorizontal);
		// Each horizontal view holds the other, so scrolling the header or the data scrolls both
		// together.
		mHeaderHorizontal.setScrollView(mDataHorizontal);

		mLeftAdapter = new LeftAdapter(); // 左侧自然序号的list, 内容不用传递
		mLeft.setAdapter(mLeftAdapter);

		mDataAdapter = new DataAdapter();
		mData.setAdapter(mDataAdapter);

		//左
		mLeft.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Remembers the last clicked row; onConfirmButtonClicked reads its BillNo.
				// rgb(199,237,204) marks a ticked row and rgb(251,251,251) an unticked one.
				mZkmprint = mListData.get(position);
				if (mSelArray[position] == true) {
					mLeft.getChildAt(position).setBackgroundColor(
							Color.rgb(251, 251, 251));
					mSelArray[position] = false;
				} else {
					mLeft.getChildAt(position).setBackgroundColor(
							Color.rgb(199, 237, 204));
					mSelArray[position] = true;
				}
			}
		});

		//右
		mData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// Clicking a data row toggles the same flag as the number column and recolours the row
			// in mLeft, so the selection shows only in the number column.
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mZkmprint = mListData.get(position);
				if (mSelArray[position] == true) {
					mLeft.getChildAt(position).setBackgroundColor(
							Color.rgb(251, 251, 251));
					mSelArray[position] = false;
				} else {
					mLeft.getChildAt(position).setBackgroundColor(
							Color.rgb(199, 237, 204));
					mSelArray[position] = true;
				}
			}

		});

	}
	
	// 数据列适配器
	class DataAdapter extends BaseAdapter {
		/**
		 * Reads mListData on every call, so counts and rows follow the list that initView bound.
		 */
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
		
		
		/**
		 * Cached in the row view's tag so a recycled row skips findViewById.
		 */
		class ViewHolder {
			TextView tvData1;
			TextView tvData2;
			TextView tvData3;
			TextView tvData4;
			TextView tvData5;
			TextView tvData6;		
			LinearLayout linContent;
		}
		

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(RFZKMPrintQueryActivity.this).inflate(
						R.layout.activity_rfzkmprintquery_data, null);
				holder.tvData1 = (TextView) convertView.findViewById(R.id.tv_data1);
				holder.tvData2 = (TextView) convertView.findViewById(R.id.tv_data2);
				holder.tvData3 = (TextView) convertView.findViewById(R.id.tv_data3);
				holder.tvData4 = (TextView) convertView.findViewById(R.id.tv_data4);
				holder.tvData5 = (TextView) convertView.findViewById(R.id.tv_data5);
				holder.tvData6 = (TextView) convertView.findViewById(R.id.tv_data6);
				
				holder.linContent = (LinearLayout) convertView.findViewById(R.id.lin_content); 
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// 一个单元格一个变量
			RFZKMPrint zkm = mListData.get(position);
			// Shows the last six characters of the bill number, so "ABCD123456" displays as
			// "123456"; a bill number shorter than six characters throws here.
			String str_BillNo = zkm.BillNo;
			str_BillNo =str_BillNo.substring( str_BillNo.length()-6,str_BillNo.length());
			holder.tvData1.setText(str_BillNo);		
			holder.tvData2.setText(zkm.ItemCode);		
			holder.tvData3.setText(zkm.ItemName);
			holder.tvData4.setText(zkm.Discount);
			holder.tvData5.setText(zkm.Qty);
			holder.tvData6.setText(zkm.BarCode);
			int colorh, colors;
			colorh = Color.WHITE;
			colors = Color.rgb(71, 209, 255);
			int[] colorCur = {colorh, colors};
			convertView.setBackgroundColor(colorCur[position%2]);
			convertView.setBackgroundColor(Color.WHITE);
			return convertView; //返回到对应的layout行 (convertView mData 的绑定关系)
		}
	}

	// 左侧自然行 序号适配器
	class LeftAdapter extends BaseAdapter {
		/**
		 * Shows a 1-based row number: position 0 shows "1" and position 9 shows "10".
		 */
		class ViewHolder {
			TextView tvLeft;
		}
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
				convertView = LayoutInflater.from(RFZKMPrintQueryActivity.this).inflate(
						R.layout.activity_rfzkmprintquery_left, null);
				holder.tvLeft = (TextView) convertView.findViewById(R.id.tv_left);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.tvLeft.setText(Integer.toString(position + 1));
			int colorh, colors;
			colorh = Color.WHITE;
			colors = Color.rgb(71, 209, 255);
			int[] colorCur = {colorh, colors};
			convertView.setBackgroundColor(colorCur[position%2]);
			convertView.setBackgroundColor(Color.WHITE);
			return convertView;
			
		}
	}

	/**
	 * A count of zero means getView is never called, so returning null there is harmless;
	 * postQuery uses this adapter to empty both columns.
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
	
	
	//设置WIFI打印
	 public  void printBQ_Async() {
			// The config check reloads print.txt on the UI thread before anything connects; a
			// missing or unreadable file stops the print with a toast.
			if (!checkPrintConf()) {
				toast("打印格式配置文件不存");
				return;
			}
			
				statusBox.Show("连接打印机...");
				new AsyncTask<Void, Integer, Object>() {
					@Override
					protected Object doInBackground(Void... unused) {
						// "1" marks the pages sent; anything else is the error text from
						// WifiSocket or from a write. Opening and sending stay off the UI thread.
						if (!WifiSocket.OpenPrinter(mPrintIp))
							return WifiSocket.ErrorMessage;
						// Sent only after the printer opens, so the status box switches from
						// connecting to printing.
						publishProgress(0);
						List<byte[]> bytes = processDataBeforeSend();
						try {
							 for (int i = 0; i < bytes.size(); i++) {
								 WifiSocket.wifiWrite(bytes.get(i));
							 }
							 return "1";
						} catch (Exception ex) {
							return ex.toString();
						} finally {
							// Runs after the socket opened, whether all writes succeed or one
							// throws.
							WifiSocket.wifiClose();
						}
					}
					@Override
					protected void onProgressUpdate(Integer... values) {
						statusBox.Show("正在打印中...");
					}
					@Override
					protected void onPostExecute(Object result) {
						if (result == null)
							return;
						
						// Only "1" goes on to attemptConfirm; any error leaves the database status
						// unchanged, so the same rows can be printed again.
						String errorMessage = (String) result;
						statusBox.Close();
						if (!errorMessage.equals("1")) {
							toast(errorMessage);
							return;
						}
						else
						{
							attemptConfirm();
							return;
							
						}
					
					}
				}.execute();
			

		}
	 
	 
	//设置WIFI打印 ---直接执行确定
	 public  void printBQ_Async_Debug() {
			// Builds the label commands on the UI thread without sending them and then goes
			// straight to attemptConfirm, so rows are marked printed with no label produced.
			if (!checkPrintConf()) {
				toast("打印格式配置文件不存");
				return;
			}
			
				statusBox.Show("连接打印机...");
				new AsyncTask<Void, Integer, Object>() {
					@Override
					protected Object doInBackground(Void... unused) {
						return "1";
					}
					@Override
					protected void onPostExecute(Object result) {
						if (result == null)
							return;
						
						String errorMessage = (String) result;
						if (!errorMessage.equals("1")) {
							statusBox.Close();
							toast(errorMessage);
							return;
						}
						else
						{
							statusBox.Show("正在打印中...");
						 processDataBeforeSend();
							try {
								 statusBox.Close();
								 attemptConfirm();
							} catch (Exception ex) {
								statusBox.Close();
								toast(ex.toString());
							}
							return;
							
						}
					
					}
				}.execute();
			

		}
	 
	 
	 
	 
	  /**
	   * Builds one label page for one or two items: size from the "page" key in millimetres (for
	   * example "60,40" gives sizeBymm(60, 40)), a 2 mm gap, cls, then the fields, and finally
	   * print(1). gb2312 is set first so Chinese text encodes for the printer.
	   */
	  public List<byte[]> getPrintCmdByTwo(List<RFZKMPrint> CmdList)
	  {  //doTsc产生的指令
	  
		   List<byte[]> list = new ArrayList<byte[]>();
		    // 设置编码  
		   DataForSendToPrinterTSC.setCharsetName("gb2312");
		   Profile.Section conf = mIni.get("zkm");
		    //打印前设置

		   //设置标签尺寸，按照实际尺寸设置
		   String page = conf.get("page");
		   String[] pp = page.split(",");
		   int width = Integer.valueOf(pp[0]), height =Integer.valueOf(pp[1]);
		   byte[] data0 = DataForSendToPrinterTSC.sizeBymm(width,height);
		   list.add(data0);
		    list.add(DataForSendToPrinterTSC.gapBymm(2.0, 0.0));
		   list.add(DataForSendToPrinterTSC.cls());
		   for (int k = 0; k < CmdList.size(); k++) {
			   RFZKMPrint print = CmdList.get(k);
			   int startIndex,endIndex;
			   // The second item of a pair (k = 1) uses keys lab6 to lab10, and the first (k = 0)
			   // uses lab1 to lab5.
			   if ((k+1) % 2 ==0)
			   {
				   startIndex =6 ;
				   endIndex =10;
				       
			   }
				   else 
				   {
					   startIndex =1 ;
					  endIndex =5;
				   }
	  
			   String Store = mStoreCode;
			   String User = mUserCode;
			   // Worked case: BarCode "2123456789" and Discount "85" give "244" + "123456" + "85"
			   // + "01" = "2441234568501"; "0"+1 concatenates as a string, giving "01".
			   String BarCode= "244"+print.BarCode.substring(1,7) + print.Discount + "0"+1;

			   // Discount is divided by ten for display: "85" becomes 8.5 and prints as "8.5折",
			   // and "80" prints as "8.0折".
			   Double d_Discount= Double.valueOf(print.Discount)/10;
			   String Discount = String.valueOf(d_Discount) + "折"; 
			   String ItemName = print.ItemName;
			   
			   for(int i = startIndex; i <= endIndex; i++) {
				   //每页分两行，前五行为第一行商品需要打印，后五行为第二行需要打印
				   
				   String lab = conf.get("lab" + i);  //"lab1"
				   //判断num是否为null或者空白字符，null和""都认为是空白字符串
				   if (StringUtils.isBlank(lab)) 
				   {
					   // A blank key ends that item's fields, so a shorter label can define fewer
					   // than five keys.
					   break;
				   }
				   else
				   { 
				       String[] ss= lab.split(",");
				       //21,20,24,0,1,1,{ItemNo}{zkm}{ItemName},条码变量
				      
				       // lab3、lab8 为条码
				       if (i ==3 ||i==8)
				       {
				    	   
				    	   
				    	   // lab3 and lab8 are barcodes with nine comma fields: x, y, code type,
				    	   // height, human-readable flag, rotation, narrow, wide, then content
				    	   // with {BarCode} replaced.
				    	   int x = Integer.valueOf(ss[0]),
				   				y = Integer.valueOf(ss[1]);
				           String codeType=ss[2];	
				   		   int heigth = Integer.valueOf(ss[3]);
				   		   int human = Integer.valueOf(ss[4]);
				   	       int rotation = Integer.valueOf(ss[5]);
				   	   	   int narrow = Integer.valueOf(ss[6]);
				   		   int wide = Integer.valueOf(ss[7]);
				   		   String content0 = ss[8];
				   		   content0 =content0.replace("{BarCode}", BarCode);
				   		   
				   		  
				   		   byte[] data = DataForSendToPrinterTSC.barCode(x, y, codeType, heigth, human, rotation,narrow,wide,content0);
					       list.add(data);
				    	   
				    	    	  
				       }
				       else
				       {
				   		   
				   		   // Text keys have seven fields: x, y, font, rotation, x and y
				   		   // multipliers, then content with {Store}, {User}, {Discount} and
				   		   // {ItemName} replaced.
				   		   int  x = Integer.valueOf(ss[0]),
				   				y = Integer.valueOf(ss[1]);
				   		   String font = ss[2];
				   		   int rotation = Integer.valueOf(ss[3]);
				   	       int x_multiplication = Integer.valueOf(ss[4]);
				   	       int y_multiplication =Integer.valueOf(ss[5]);	   	    
				   		   String description = ss[6];
				   		   
				   		   
				   		   //Store,Discount,ItemName
				   		   String content1 = description.replace("{Store}", Store);
				   		   String content2 = content1.replace("{User}", User);
				   		   String content3 = content2.replace("{Discount}", Discount);
				   		   String content4 = content3.replace("{ItemName}", ItemName);
				   		   //替换
				   		   
				   		   byte[] data = DataForSendToPrinterTSC.text(x, y, font, rotation,x_multiplication,y_multiplication, content4);
					       list.add(data);
				       }
				      
				       
				   }
			   }  
		   }
		   list.add(DataForSendToPrinterTSC.print( 1));
		return list;
	  }
	  
	
	   //每2个商品打印一次
	   public List<byte[]> processDataBeforeSend() 
	   {
			   // Pairs entries into pages: at each second entry it sends the previous and current
			   // one, and a final odd entry gets a page of its own. Five entries give pages (0,1),
			   // (2,3) and (4), each with its own header and print command.
			   List<byte[]> list = new ArrayList<byte[]>();
			   //doTsc产生的指令
				for (int k = 0; k < mPrintListData.size(); k++) 
				{				
			    	 if((k+1) % 2 ==0)
					 {
			    		    List<RFZKMPrint> list1 = new ArrayList<RFZKMPrint>();
			    		    list1.add(mPrintListData.get(k-1));
			    		    list1.add(mPrintListData.get(k));
							List<byte[]> cmdList1 = getPrintCmdByTwo(list1);
							
					
							 for (byte[] ab:cmdList1 )
							 {
								 list.add(ab);	
							 }
							
			    		 
					 }
			    
						 
			    	 
			    	 if ((k+1) % 2 !=0)
					 {
			    		 
			    		 if((k+1)==mPrintListData.size())
			    		 {
			    			 	List<RFZKMPrint> list2 = new ArrayList<RFZKMPrint>();
			    			    list2.add(mPrintListData.get(k));
								List<byte[]> cmdList2 = getPrintCmdByTwo(list2);
								
						
								 for (byte[] ab:cmdList2 )
								 {
									 list.add(ab);	
								 }
			    		 }
					 }
				}
		
		
		
		return list;
		
	
		}
	
	   	/**
	   	 * Looks for print.txt in the Download folder, using "/sdcard/Download" when storage is
	   	 * mounted. A new Ini each call means edits to the file take effect on the next print; a
	   	 * missing file or a parse error returns false, and a parse error is also logged.
	   	 */
	   	Boolean checkPrintConf() {
		// check print.txt existed?
		String path;
		Boolean retVal;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			path = "/sdcard/Download";
		} else {
			File directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
			path = directory.getAbsolutePath();
		}
		try {

			mIni = new Ini(); 
			File file = new File(path + "/print.txt");
			if (file.exists()) { 
				mIni.setFile(file);
				mIni.load();
				retVal = true;
			} else {
				retVal = false;
			}
		} catch (Exception ex) {
			Log.d("err", ex.toString());
			retVal = false;
		}
		return retVal;
	}

	@Override
	protected Object doInBackground(String tag) {
		// Runs on the background thread; any tag other than query or confirm returns null.
		if (tag.equals(ASYNC_QUERY)) {
			return doQuery(); // 服务执行
		} 
		else if (tag.equals(ASYNC_CONFIRM)) {
			return doConfirm(); // 服务执行
		}
		
		
		else {
			return null;
		}
	}
	
	
	@Override
	protected void onPostExecute(String tag, Object result) {
		// Back on the UI thread, each tag's post method receives the result its do method
		// returned.
		if (tag.equals(ASYNC_QUERY)) {
			postQuery(result); // 服务执行后续---返回值
		}
		if (tag.equals(ASYNC_CONFIRM)) {
			postConfirm(result); // 服务执行后续---返回值
		}	
	}
	
	

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		return;
	}
    
    void getCurrDateFromDb() {
		// The lookup runs off the UI thread, closes its database in finally, and turns any
		// exception into null.
		new AsyncTask<Void, Integer, Object>() {
			@Override
			protected Object doInBackground(Void... unused) {
				ObjectFactory f = createObjectFactory();
				try {
					BaseInfoService s = f.createBaseInfoService();
					return s.getCurrDate();
				} catch (Exception ex) {
					return null;
				} finally {
					f.closeDatabase();
				}
			}

			@Override
			protected void onPostExecute(Object result) {
				// The status dropdown is built only after the date arrives. Its setSelection(0)
				// triggers onItemSelected, which runs the first load. A failed lookup gives null:
				// mOnDate takes the device's date and nothing loads until a date is entered.
				if (result != null) {
					mOnDate = (String) result;
					mViewOnDate.setText(mOnDate);
					getStatusDropDown();
				} else {
					mOnDate = currDate();
				}
			}
		}.execute();
	}
    
    
    /**
     * The value stamps each update in doConfirm; a failed lookup falls back to the device time
     * from now().
     */
    void getCurrDateTimeFromDb() {
		new AsyncTask<Void, Integer, Object>() {
			@Override
			protected Object doInBackground(Void... unused) {
				ObjectFactory f = createObjectFactory();
				try {
					BaseInfoService s = f.createBaseInfoService();
					return s.getCurrDateTime();
				} catch (Exception ex) {
					return null;
				} finally {
					f.closeDatabase();
				}
			}

			@Override
			protected void onPostExecute(Object result) {
				if (result != null) {
					mCurrDateTime = (String) result;

				} else {
					mCurrDateTime = now();
				}
			}
		}.execute();
	}
	
    
}
