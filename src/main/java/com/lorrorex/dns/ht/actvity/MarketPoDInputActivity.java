/*
 * Android screen for entering a return quantity and return reason for one store item, then saving
 * it. onCreate binds the views, fetches the server date-time and queues the reason-list query. A
 * barcode, typed or scanned, queues the item lookup, and choosing a reason queues the
 * stored-quantity lookup. Save queues the confirm task and then clears the form. Every query and
 * the save are keyed by strings ("query:<name>" or "confirm") through startAsyncTask,
 * doInBackground and onPostExecute. The do* methods fill the shared m* fields, and the post*
 * methods copy those fields into the views or toast a message.
 */
package com.lorrorex.dns.ht.actvity;

import android.content.Intent;
import android.os.AsyncTask;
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
import com.lorrorex.dns.ht.entity.Company;
import com.lorrorex.dns.ht.entity.Item;
import com.lorrorex.dns.ht.entity.ItemExt;
import com.lorrorex.dns.ht.service.BaseInfoService;
import com.lorrorex.dns.ht.service.RcvService;
import com.xys.libzxing.zxing.activity.CaptureActivity;

import java.util.List;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;

public class MarketPoDInputActivity extends HtActivity implements View.OnClickListener,
		TextView.OnEditorActionListener {

	/**
	 * Task keys: a query key is "query:" plus the query name, e.g. "query:GetReasonList";
	 * doInBackground and onPostExecute split on this prefix.
	 */
	static final String ASYNC_QUERY = "query";
	static final String ASYNC_CONFIRM = "confirm";

	EditText mViewAvgSaleQty;
	EditText mViewBarCode;
	EditText mViewItemCode;
	EditText mViewItemName;
	EditText mViewLastGrnDate;
	EditText mViewLastSaleDate;
	EditText mViewNNormPurPri;
	EditText mViewNormPurPri;
	EditText mViewOnWayQty;
	EditText mViewPackSize;
	EditText mViewStockQty;
	EditText mViewStoreCode;
	EditText mViewVendCode;
	EditText mViewVendType;
	EditText mViewQty;
	Button   mBtnScanBarCode;
	Button   mBtnBack;
	Button	 mBtnSave;
	
	/**
	 * Quantities and prices are kept as strings so they can be shown directly; "0.0" is the empty
	 * value for a number and "#" is the empty value for a date.
	 */
	String mAvgSaleQty = "0.0";      // 日均销售量
	String mBarCode    = "";         // barcode
	String mItemCode   = "";
	String mItemName   = "";    //itemname
	String mLastGrnDate = "#";  // last receiving date
	String mLastSaleDate = "#"; // last sale date
	String mQty        = "0.0";      // 退货数量
	String mNNormPurPri = "0.0";     // 最近采购价 
	String mNormPurPri = "0.0";
	String mOnWayQty   = "0.0";      // 在途量
	String mPackSize   = "0.0";      // packsize
	String mStockQty   = "0.0";      // on-hand qty
	String mStoreCode  = "";
	String mVendCode   = "";
	String mVendType   = "";
	String mRtReason   = "";    //退货原因
	String mCustomCode = "";
	String mDeptCode   = "";
	String mVendName   = "";    //vendName
	String mItemType   = "";
	String mDeliveryDay= "";
	Company mCompany         = null;
	Item    mItem            = null;
	ItemExt mItemExt         = null;
	List<String> mReasonList;
	/**
	 * Set true only when GetMarketPoQty finds a nonzero stored quantity for the current item and
	 * reason; it is passed as the first argument of the save call.
	 */
	Boolean mIsUpdate = false;
	/**
	 * Stays "#" until getCurrDateTimeFromDb's task finishes; the value is passed to the save call.
	 */
	String mCurrDateTime = "#";         // current datetime, retrieved from backend db
	
	//variables for spinner
	private Spinner spinner;
	private ArrayAdapter<Object> adapter;
	/**
	 * Filled by the GetReasonList query; the spinner adapter is built from this same array, so
	 * spinner positions index straight into it.
	 */
	private Object[] mArray;

	
	// 退货原因下拉列表的选择监听
    class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener {  
  
    	@Override  
		public void onItemSelected(AdapterView<?> parent, View view,  
				int position, long id) {  
			// The position is valid for mArray because the adapter was created from mArray.
			mRtReason = (String) mArray[position];  
            // The stored quantity depends on both item and reason, so it is looked up again only
            // once an item has been loaded.
            if (!StringUtils.isEmpty(mItemCode)) {
            	attemptQuery("GetMarketPoQty");
            	mViewQty.requestFocus();
            }
		}  
  
		@Override  
		public void onNothingSelected(AdapterView<?> arg0) {  
		}  
    }  

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_marketpodinput);
		mViewStoreCode  = (EditText)findViewById(R.id.idc_storecode); 
		mViewBarCode    = (EditText)findViewById(R.id.idc_barcode);
		mViewItemCode   = (EditText)findViewById(R.id.idc_itemcode);
		mViewItemName   = (EditText)findViewById(R.id.idc_itemname);
		mViewVendCode   = (EditText)findViewById(R.id.idc_vendcode);
		mViewVendType   = (EditText)findViewById(R.id.idc_vendtype);
		mViewPackSize   = (EditText)findViewById(R.id.idc_packsize);
	    mViewStockQty   = (EditText)findViewById(R.id.idc_stockqty);
	    mViewQty        = (EditText)findViewById(R.id.idc_qty);
	    mViewOnWayQty   = (EditText)findViewById(R.id.idc_onwayqty);
	    mViewAvgSaleQty = (EditText)findViewById(R.id.idc_avgsaleqty);
	    mViewNormPurPri = (EditText)findViewById(R.id.idc_normpurpri);
	    mViewNNormPurPri= (EditText)findViewById(R.id.idc_nnormpurpri);
	    mViewLastGrnDate   = (EditText)findViewById(R.id.idc_lastgrndate);
	    mViewLastSaleDate   = (EditText)findViewById(R.id.idc_lastsaledate);
	    
	    mBtnBack  = (Button)findViewById(R.id.btn_back);
	    mBtnSave  = (Button)findViewById(R.id.btn_save);
	    
	    // Enter on the barcode field loads the item, and Enter on the quantity field validates it;
	    // both go to onEditorAction.
	    mViewBarCode.setOnEditorActionListener(this);
	    mViewQty.setOnEditorActionListener(this);
	    
	    mBtnBack.setOnClickListener(this);
		mBtnSave.setOnClickListener(this);
		
		mBtnScanBarCode = (Button) findViewById(R.id.btn_scanbarcode);
		mBtnScanBarCode.setOnClickListener(this);
		
		// A config switch suppresses the soft keyboard on the two typed fields.
		if (app().getConfig().hideSystemSoftKeyboard()) {
			hideSystemSoftKeyboard(getWindow(), mViewBarCode);
			hideSystemSoftKeyboard(getWindow(), mViewQty);
		}
		
		// Customer and store codes stay fixed for the life of the screen and feed every service
		// call.
		mCustomCode = customCode();
		mStoreCode  = storeCode();
		
	    // get current datetime
		getCurrDateTimeFromDb();
		
		mViewStoreCode.setText(mStoreCode);
		
		// The spinner is built only when this query's result reaches postQuery.
		attemptQuery("GetReasonList");
	}
	
	@Override
	public void onClick(View view) {
		int id = view.getId();

		switch (id) {
		case R.id.btn_back:
			onBackButtonClicked();
			break;

		case R.id.btn_save:
			onConfirmButtonClicked();
			break;
		case R.id.btn_scanbarcode:
			onScanBarCodeButtonClicked();
			break;
		default:
			toast(String.format(Locale.CHINESE, "click on unexpected view %d", id));
		}
	}

	@Override
	public boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {

		// With the soft keyboard hidden, every event other than key-up is consumed unhandled, so
		// one key press runs the action only once.
		if (isHideSoftKey() && keyEvent.getAction() != KeyEvent.ACTION_UP) {
			return true;
		}
		String text = view.getText().toString();

		if (view == mViewBarCode) {
			if (StringUtils.isEmpty(text)) {
				toast("请输入商品条码!)");
				return true;
			}
			mBarCode = text;
			
			// The lookup runs asynchronously; focus moves to the quantity field before the item
			// data arrives.
			attemptQuery("GetItemExtend");

			mViewQty.requestFocus();
		}

		if (view == mViewQty) {
			mQty = text;
			double m_dMQty;
			try {
				// Input such as "abc" throws here, which shows a toast and leaves focus on the
				// field.
				m_dMQty = Double.valueOf(mQty);
			} catch (NumberFormatException e) {
				toast("请输入数量!");
				return true;
			}
			double m_dStockQty = Double.valueOf(mStockQty);
			// For example, a quantity of "3" against stock "2.0" is refused with a toast. A
			// quantity of "2" passes and moves focus to Save.
			if (m_dMQty < 0)
				toast("数量不能小于0 !");
			else if (m_dMQty > m_dStockQty)
				toast("退货数量不能大于库存!");
			else 
				mBtnSave.requestFocus();  // set button focus  
		}
		
		return true;

	}

	/**
	 * Clears all per-item state after a save and keeps the store and customer codes. The date
	 * fields go back to "#" but are shown as empty text, and focus returns to the barcode field
	 * for the next entry.
	 */
	void InitNewRecord() {
		mIsUpdate = false;
		mAvgSaleQty = "0.0";      // 日均销售量
		mBarCode    = "";         // barcode
		mItemCode   = "";
		mItemName   = "";         //itemname
		mLastGrnDate = "#";       // last receiving date
		mLastSaleDate = "#";      // last sale date
		mQty        = "0.0";      // 退货数量
		mNNormPurPri = "0.0";     // 最近采购价 
		mNormPurPri = "0.0";
		mOnWayQty   = "0.0";      // 在途量
		mPackSize   = "0.0";      // packsize
		mStockQty   = "0.0";      // on-hand qty
		mVendCode   = "";
		mVendType   = "";
		mRtReason   = "";         //退货原因
		mDeptCode   = "";
		mItemType   = "";
		mDeliveryDay= "";
		mItem =  null;
		mItemExt = null;
		mCompany = null;
		mRtReason = "";
		
		mViewItemCode.setText(mItemCode);
		mViewQty.setText(mQty);
		mViewBarCode.setText(mBarCode);
		mViewAvgSaleQty.setText(mAvgSaleQty);
		mViewItemName.setText(mItemName);
		mViewLastGrnDate.setText("");
		mViewLastSaleDate.setText("");
		mViewNNormPurPri.setText(mNNormPurPri);
		mViewNormPurPri.setText(mNormPurPri);
		mViewOnWayQty.setText(mOnWayQty);
		mViewPackSize.setText(mPackSize);
		mViewStockQty.setText(mStockQty);
		mViewVendCode.setText("");
		mViewVendType.setText(mVendType);
		
        mViewBarCode.requestFocus();
	}

	void onScanBarCodeButtonClicked() {
		Intent openCameraIntent = new Intent(this,CaptureActivity.class);    
        // Request code 10 is the one onActivityResult treats as a barcode scan.
        startActivityForResult(openCameraIntent, 10);
	}
	
	void onBackButtonClicked() {
		onBackPressed();

	}

	void onConfirmButtonClicked() {
		attemptConfirm();
	}

	//
	// attemption methods
	//
	void attemptQuery(String queryName) {
        // The name goes with the task, so a later query cannot change the branch that an earlier
        // task runs or posts.
		startAsyncTask(ASYNC_QUERY + ":" + queryName);
	}
	
	void attemptConfirm() {
		startAsyncTask(ASYNC_CONFIRM);
	}

	/**
	 * Runs from doInBackground. It returns null on success or a String message on failure, and it
	 * writes the fields that postQuery later shows. The branches are separate ifs, so one
	 * GetItemExtend call can also run the quantity lookup.
	 */
	public Object doQuery(String queryName) {
		ObjectFactory objectFactory = createObjectFactory();

		try {
			if (queryName.equals("GetItemExtend")) {
				RcvService svc = objectFactory.createRcvService();
			 
				mItemExt  = svc.GetItemExtend(mCustomCode, mStoreCode, mBarCode);
			
				// A null lookup result becomes a message string, so postQuery toasts it instead of
				// refreshing the views.
				if (mItemExt ==null) {
					return "获取商品信息失败！";
				}
				
				mItem     = mItemExt.item;
				mCompany  = mItemExt.company;
				// Each freshly loaded item starts as a new entry with zero quantity unless the
				// quantity lookup below finds a stored one.
				mIsUpdate = false;
				mQty      = "0.0";
				
				mDeptCode = mItem.DeptCode;
				mItemCode = mItem.ItemCode;
				mBarCode  = mItem.BarCode;
				mItemName = mItem.ItemName;
				mPackSize = mItem.PackSize;
				mItemType    = mItem.ItemType;
				
				mVendCode = mCompany.VendCode;
				// For display, e.g. VendCode "V01" and VendName "Foo" give "(V01)Foo".
				mVendName = "(" + mCompany.VendCode +")" + mCompany.VendName;
				mDeliveryDay    = mCompany.DeliveryDay;
				
				mStockQty = mItemExt.StockQty;
				mAvgSaleQty   = mItemExt.AvgSaleQty;
				mOnWayQty = mItemExt.OnWayQty;
				mNormPurPri     = mItemExt.NormPurPri;
				mNNormPurPri    = mItemExt.NNormPurPri;
				mVendType   = mItemExt.VendType;
				mLastGrnDate     = mItemExt.LastGrnDate;
				mLastSaleDate    = mItemExt.LastSaleDate;
			}
			
			// A new item under an already chosen reason looks up its own stored quantity too.
			if (queryName.equals("GetMarketPoQty")
					|| (queryName.equals("GetItemExtend") && !StringUtils.isEmpty(mRtReason))) {
				RcvService svc = objectFactory.createRcvService();

				String qty = svc.GetMarketPoQty(mStoreCode, mDeptCode, mItemCode, mRtReason);
				// Only the exact string "0" means no stored quantity. For example, "-5" becomes
				// mQty "5.0" with mIsUpdate true, while "0" becomes "0.0" with mIsUpdate false.
				if (!qty.equals("0")) {
					mQty = String.valueOf(Math.abs(Double.valueOf(qty)));
					mIsUpdate = true;
				}
				else {
					mQty = "0.0";
					mIsUpdate = false;
				}
			}
			
			if (queryName.equals("GetReasonList")) {
				RcvService svc = objectFactory.createRcvService();

				mReasonList = svc.GetReasonList();
				mArray = mReasonList.toArray();
			}			
			
		} catch (Exception ex) {
			// Exceptions become a prefixed message string, so postQuery toasts them.
			return "异常:" + errorMessage(ex);
		} finally {
			// The database is closed on success, on an early return and on an exception alike.
			objectFactory.closeDatabase();
		}

		return null;
	}

	/**
	 * Throwable and String results are toasted. Otherwise GetReasonList builds the spinner and any
	 * other query name refreshes every item view from the fields.
	 */
	void postQuery(String queryName, Object result) {
		if (result instanceof Throwable) {
			toast((Throwable) result);
		} else if (result instanceof String) {
			toast((String) result);
		} else {
			if (queryName.equals("GetItemExtend")) {
			 // do nothing 	
			}
			if (queryName.equals("GetReasonList")) {
				// The spinner is wired only after the reason array exists, so the listener never
				// indexes a null mArray.
				spinner = (Spinner) findViewById(R.id.Spinner01);
			    // 加载数组数据源
			    adapter = new ArrayAdapter<Object>(this,  
			            android.R.layout.simple_spinner_item,mArray);  
			    // 设置下拉列表风格
			    adapter  
			            .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);  
			    // 将adapter添加到spinner中
			    spinner.setAdapter(adapter);  
			    // 添加事件Spinner事件监听  
			    spinner.setOnItemSelectedListener(new SpinnerSelectedListener()); 
			    // 设置默认值
			    spinner.setSelection(5);
	 		} else {
			  mViewItemCode.setText(mItemCode);
			  mViewQty.setText(mQty);
			  mViewBarCode.setText(mBarCode);
			  mViewAvgSaleQty.setText(mAvgSaleQty);
			  mViewItemName.setText(mItemName);
			  mViewLastGrnDate.setText(mLastGrnDate);
			  mViewLastSaleDate.setText(mLastSaleDate);
			  mViewNNormPurPri.setText(mNNormPurPri);
			  mViewNormPurPri.setText(mNormPurPri);
			  mViewOnWayQty.setText(mOnWayQty);
			  mViewPackSize.setText(mPackSize);
			  mViewStockQty.setText(mStockQty);
			  // The vendor view shows the combined "(code)name" text rather than the bare code.
			  mViewVendCode.setText(mVendName);
			  mViewVendType.setText(mVendType);
			}
			
		}
	}

	/**
	 * Reads the barcode and quantity from the views rather than the fields, so text typed without
	 * pressing Enter is still saved. It needs mItemExt from an earlier GetItemExtend, and an
	 * exception is turned into a message.
	 */
	Object doConfirm() {
		ObjectFactory objectFactory = createObjectFactory();

		try {
			//
			// 1. check data first: 
			//
			mBarCode     = mViewBarCode.getText().toString();			
			if (StringUtils.isEmpty(mBarCode)) {
				return "请输入条码!";			
			}
			
			mQty   = mViewQty.getText().toString();
			if (StringUtils.isEmpty(mQty)) {
				return "请输入数量!";			
			}
			
			if (StringUtils.isEmpty(mRtReason)) {
				return "请选择退货原因!";			
			}
			
			//
			// 2. assign values 
			//
			mItemExt.item.PackSize   = mPackSize;
			mItemExt.StockQty        = mStockQty;
			mItemExt.AvgSaleQty      = mAvgSaleQty;
			mItemExt.OnWayQty        = mOnWayQty;
			mItemExt.NormPurPri      = mNormPurPri;
			mItemExt.NNormPurPri     = mNNormPurPri;
			mItemExt.item.VendCode        = mVendCode;
			mItemExt.VendType        = mVendType; 
			mItemExt.StoreCode       = mStoreCode;
			mItemExt.item.DeptCode        = mDeptCode;
			mItemExt.item.ItemCode        = mItemCode;
			mItemExt.LastGrnDate     = mLastGrnDate;
			mItemExt.LastSaleDate    = mLastSaleDate;
			mItemExt.item.ItemType        = mItemType;
			mItemExt.item.DeliveryDay     = mDeliveryDay;
			
			//
			// 3. save
			//
			RcvService svc = objectFactory.createRcvService();
			// mIsUpdate comes from the most recent quantity lookup for this item and reason.
			svc.MarketPoDInputSave(mIsUpdate, mItemExt, mRtReason, mQty, mCurrDateTime);
			
		} catch (Exception ex) {
			return "异常:" + errorMessage(ex);
		} finally {
			objectFactory.closeDatabase();
		}

		return null;
	}

	/**
	 * On success the form is cleared but the screen stays open, so the next item can be entered
	 * right away.
	 */
	void postConfirm(Object result) {
		if (result instanceof Throwable) {
			toast((Throwable) result);
		} else if (result instanceof String) {
			toast((String) result);
		} else {
			// handle result in UI-thread	
			toast("保存成功!");
			//停留原界面，便于继续录入
            InitNewRecord();
		}
	}

	@Override
	protected Object doInBackground(String what) {
		if (what.startsWith(ASYNC_QUERY + ":")) {
			// The prefix is five characters plus the colon, so substring(6) turns
			// "query:GetItemExtend" into "GetItemExtend".
			return doQuery(what.substring(ASYNC_QUERY.length() + 1));
		} else if (what.equals(ASYNC_CONFIRM)) {
			return doConfirm();
		}

		// Keys other than these two do nothing and give null.
		return null;
	}

	@Override
	protected void onPostExecute(String what, Object result) {
		if (what.startsWith(ASYNC_QUERY + ":")) {
			postQuery(what.substring(ASYNC_QUERY.length() + 1), result);
		} else if (what.equals(ASYNC_CONFIRM)) {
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
	    // Only accepted results are handled; the scanner puts the decoded text under the "result"
	    // extra.
	    if (resultCode == RESULT_OK) {   
	        Bundle bundle = data.getExtras();   
	        String text = bundle.getString("result");
	        
	        switch (requestCode) {  
	        // The scanned code takes the same path as a typed one: it is shown in the barcode
	        // field, looked up, and focus moves to the quantity field.
	        case 10:          // barcode scan
	        	mBarCode = text;
	    	    mViewBarCode.setText(mBarCode);
	    	    attemptQuery("GetItemExtend");
	    	    mViewQty.requestFocus();
	            break;  
	        }
	   }
	}
	
	/**
	 * Any failure in the service call gives null, and the result handler then falls back to the
	 * local time from now().
	 */
	void getCurrDateTimeFromDb() {

		new AsyncTask<Void, Integer, Object>() {
			protected Object doInBackground(Void... params) {
				ObjectFactory objectFactory = createObjectFactory();

				try {
					BaseInfoService svc = objectFactory.createBaseInfoService();
					return svc.getCurrDateTime();
				} catch (Exception ex) {
					return null;
				} finally {
					objectFactory.closeDatabase();
				}
			}

			protected void onPostExecute(Object result) {
				if (result != null) {
					mCurrDateTime = (String)result;
				} else {
					mCurrDateTime = now();
				}
			}
		}.execute();
	}
}
