/*
 * Records one receiving-difference line for the receiving number and store passed in the launching
 * intent. A typed or scanned barcode starts the query task, and doQuery resolves it through
 * ItemService to an item code and item on the background thread. postQuery then fills the item
 * fields on screen. Confirm starts the second task, and doConfirm checks the counted quantity and
 * hands it to RcvService with the chosen reason. mBarCode, mItemCode, mDeptCode and mReason are
 * set on the UI thread and read by the background methods, so a query has to succeed before
 * confirm has an item code to save.
 */
package com.lorrorex.dns.ht.actvity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorrorex.dns.ht.HtActivity;
import com.lorrorex.dns.ht.ObjectFactory;
import com.lorrorex.dns.ht.R;
import com.lorrorex.dns.ht.entity.Bar;
import com.lorrorex.dns.ht.entity.Item;
import com.lorrorex.dns.ht.entity.RcvComDiff;
import com.lorrorex.dns.ht.service.ItemService;
import com.lorrorex.dns.ht.service.RcvService;
import com.xys.libzxing.zxing.activity.CaptureActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;

public class GrnDiffAddActivity extends HtActivity implements
		View.OnClickListener,TextView.OnEditorActionListener {

	/**
	 * Task keys passed to startAsyncTask. doInBackground and onPostExecute both branch on these
	 * same strings, so a new task needs an entry in both.
	 */
	static final String ASYNC_QUERY = "query";
	static final String ASYNC_CONFIRM = "confirm";
	
	EditText mViewStoreCode;
	EditText mViewBarCode;
	EditText mViewItemCode;
	EditText mViewItemName;
	EditText mViewDeptName;
	EditText mViewQty;
	EditText mViewRealQty;
	EditText mViewSeqNo;
	private String mStoreCode;
	/**
	 * Taken from the item found by the query. It is reset to null when the barcode matches no
	 * item.
	 */
	private String mDeptCode;
	private String mDeptCoe;
	/**
	 * Set by doQuery, and the raw barcode when no bar or item matches, so an unknown barcode can
	 * still be saved as an item code.
	 */
	private String mItemCode;    
    private String mBarCode;
    private String mQty;
    private String mRealQty;
    private String mRcvNo;
    private String mDeptName;
	Button mBtnScanBarCode;
	Button mButtonConfirm;
	Button mButtonPrevphase;
	Item mItem;
	RcvComDiff mDiff;
	private Boolean mIsUpdate;
	private Spinner spinner;
	private ArrayAdapter<Object> adapter;
	private Object[] mArray;
	
	/**
	 * Starts empty and is replaced by the spinner selection. It is sent unchanged with each
	 * confirm.
	 */
	String mReason="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_grndiffadd);
		
		mViewStoreCode = (EditText) findViewById(R.id.idc_storecode);
		mViewBarCode = (EditText) findViewById(R.id.idc_barcode);
		mViewItemCode = (EditText) findViewById(R.id.idc_itemcode);
		mViewItemName = (EditText) findViewById(R.id.idc_itemname);
		mViewDeptName = (EditText) findViewById(R.id.idc_deptname);
		mViewQty = (EditText) findViewById(R.id.idc_qty);
		
		
		mViewRealQty = (EditText) findViewById(R.id.idc_realqty);		
		mViewBarCode.setOnEditorActionListener(this);
		
		mButtonConfirm = (Button) findViewById(R.id.btn_confirm);
		mButtonPrevphase = (Button) findViewById(R.id.btn_prevphase);		
		mButtonConfirm.setOnClickListener(this);
		mButtonPrevphase.setOnClickListener(this);
		mButtonPrevphase.setVisibility(View.GONE);
		
		Intent intent = getIntent();
		mRcvNo = intent.getStringExtra("RcvNo");
		mStoreCode = intent.getStringExtra("StoreCode");	 
		mViewStoreCode.setText(mStoreCode);
		
		mBtnScanBarCode =(Button) findViewById(R.id.btn_scanbarcode); 
		mBtnScanBarCode.setOnClickListener(this);
		
		if (app().getConfig().hideSystemSoftKeyboard()) {
			hideSystemSoftKeyboard(getWindow(), mViewStoreCode);
			hideSystemSoftKeyboard(getWindow(), mViewBarCode);
			hideSystemSoftKeyboard(getWindow(), mViewItemCode);
			hideSystemSoftKeyboard(getWindow(), mViewItemName);
			hideSystemSoftKeyboard(getWindow(), mViewDeptName);
			hideSystemSoftKeyboard(getWindow(), mViewQty);
			hideSystemSoftKeyboard(getWindow(), mViewRealQty);
		}
		getReason();
		
		mIsUpdate=false;
		// Only the counted-quantity field is checked before saving, so the expected quantity keeps
		// this default unless the user edits it.
		mViewQty.setText("0.00");
		mViewRealQty.setText("");
		mViewBarCode.requestFocus();
	}

	/**
	 * @Description:获取修改原因list
	 */
	public void getReason() {
		List<String> list = new ArrayList<String>();
		
		list.add("配送多到");
		// The same array backs both the adapter and the listener's lookup, so a spinner position
		// always indexes the entry it shows.
		mArray =  list.toArray();

		spinner = (Spinner) findViewById(R.id.Spinner01);
		adapter = new ArrayAdapter<Object>(this,
				android.R.layout.simple_spinner_item, mArray);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(new SpinnerSelectedListener());
		spinner.setSelection(0);
	}

	class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			mReason = (String) mArray[position];
		}
		
		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// With the soft keyboard hidden, only the key-up event passes, so one Enter press from a
		// scanner starts a single query. Returning true consumes the action in every case.
		if (isHideSoftKey() && event.getAction() != KeyEvent.ACTION_UP) {
			return true;
		}		
		String text = v.getText().toString();
		if(v== mViewBarCode){				
				if (StringUtils.isEmpty(text)) {
				toast("请输入商品条码!");
				}
				else
				{
				mBarCode=text;
				attemptQuery();
				}
		}		
		
		return true;
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_confirm:				
			onConfirmButtonClicked();
			break;		
		case R.id.btn_scanbarcode:
			onScanBarCodeButtonClicked();
			break;
		default:
			String text = String.format(Locale.CHINESE,
					"click on unexpected view %d", v.getId());
			toast(text);
		}
	}
	
	void onScanBarCodeButtonClicked() {
		Intent openCameraIntent = new Intent(this,CaptureActivity.class);  
		// Request code 10 is the one onActivityResult checks before taking the scanned text.
		startActivityForResult(openCameraIntent, 10);
	}
	
	
	void attemptQuery() {
		startAsyncTask(ASYNC_QUERY);
	}
	
	public Object doQuery() {
		ObjectFactory factory = createObjectFactory();
		try {
			String companyCode = customCode();			
			ItemService itemService=factory.createItemService();
			
			// Two-step lookup, from barcode to item code and then item code to item. The result is
			// the Item, null when either step misses, or an error text. The finally block closes
			// the database on every path.
			Bar bar=itemService.findBar(companyCode, mBarCode);
			if (bar==null){
				mItemCode=mBarCode;
				return null;
			}				
			mItemCode=bar.ItemCode;
			
			Item item=itemService.findItemByCode(companyCode, mItemCode);
			if(item==null){
				mItemCode=mBarCode;
				return item;
			}
			return item;
		} catch (Exception ex) {
			// Errors come back as a String so that postQuery toasts them instead of filling
			// fields.
			return "异常:"+errorMessage(ex);
		} finally {
			factory.closeDatabase();
		}

	}

	void postQuery(Object result) {
		if (result instanceof Throwable) {
			toast((Throwable) result);
		} else if (result instanceof String) {
			toast((String) result);
		} else if (result == null) {
			mDeptCode = null;
			mViewItemCode.setText("");
			mViewItemName.setText("");
			mViewDeptName.setText("");
			mViewRealQty.requestFocus();
		} else if(result instanceof Item){
			Item mItem =(Item) result;
			if(mItem!=null)
			{
				mDeptCode=mItem.DeptCode;
				mViewItemCode.setText(mItem.ItemCode);
				mViewItemName.setText(mItem.ItemName);
				mViewDeptName.setText(mItem.DeptName);
			}			
			mViewRealQty.requestFocus();
		}
	}
	
	
	void onConfirmButtonClicked() {
		attemptConfirm();
	}

	void attemptConfirm() {
		startAsyncTask(ASYNC_CONFIRM);
	}

	/**
	 * Runs on the background thread. It returns a text when the counted quantity or item code is blank, before
	 * any database is opened. It returns the Throwable on failure and null on success, and
	 * postConfirm branches on these three types.
	 */
	Object doConfirm() {	
		ObjectFactory factory = null;
		try {			
	    	mQty=mViewQty.getText().toString();
		    mRealQty=mViewRealQty.getText().toString();
			// mItemCode stays empty until a query has run, so this check blocks confirming before
			// any barcode is entered.
			if(StringUtils.isBlank(mItemCode)){
				return "请输入商品条码!";
			}
			if(StringUtils.isBlank(mRealQty)){
		    	return "实收数量不能为空";		    		
		    	}
		    	else{
				factory = createObjectFactory();
				RcvService rcvService=factory.createRcvService();
			    rcvService.GetRcvComDiffReason(mStoreCode,mRcvNo, mItemCode);			    

			    mIsUpdate=false;
				rcvService.UpdateRcvComDiffReason(mIsUpdate,mStoreCode,mRcvNo,mDeptCode,mItemCode,mQty,mRealQty,mReason);
                }
		} catch (Throwable ex) {
			return ex;
		} finally {
			// The factory is still null when a validation message returned early, and no database
			// was opened then.
			if (factory != null) {
				factory.closeDatabase();
			}
		}
		return null;
	}

	/**
	 * A null result means success. Only the views are cleared, with the quantity back to "0.00"
	 * and focus on the barcode for the next scan; mItemCode, mDeptCode and mReason keep their
	 * values until the next query or selection.
	 */
	void postConfirm(Object result) {
		if (result instanceof Throwable) {
			toast((Throwable) result);
		} else if (result instanceof String) {
			toast((String) result);
		}
		else
		{
		 toast("保存成功!");
		 mViewBarCode.setText("");
		 mViewItemCode.setText("");
		 mViewItemName.setText("");
		 mViewDeptName.setText("");
		 mViewQty.setText("0.00");
		 mViewRealQty.setText("");
		 mViewBarCode.requestFocus();
		 
		}
	}

	@Override
	protected Object doInBackground(String task) {
		if(task.equals(ASYNC_QUERY)){
			return doQuery();
		} else if(task.equals(ASYNC_CONFIRM)){
			return doConfirm();
		}
		// An unknown task key yields null, which onPostExecute ignores because no branch matches.
		return null;
	}

	@Override
	protected void onPostExecute(String task, Object result) {
		if(task.equals(ASYNC_QUERY)){
			postQuery(result);
		} else if(task.equals(ASYNC_CONFIRM)){
			postConfirm(result);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	
	@Override  
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
	    super.onActivityResult(requestCode, resultCode, data);  
	    //处理扫描结果（在界面上显示）  
	    if (resultCode == RESULT_OK) {  
	        Bundle bundle = data.getExtras();  
	        String scanResult = bundle.getString("result"); 
	        
	        if (requestCode == 10) {	        
				mBarCode = scanResult;
				// The barcode field is filled before the query, so the same value shows on screen
				// as typed entry would.
				mViewBarCode.setText(mBarCode);	
				attemptQuery();
			}		        
	    }  
	   }
	
}
