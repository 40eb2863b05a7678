/*
 * Collects a barcode, discount and print quantity for a discount print record, looks up the item
 * and any saved record for this store and barcode, then saves it. A typed or scanned barcode
 * starts the named "query" task through startAsyncTask. doInBackground sends it to doQuery, which
 * fills the m-fields, and onPostExecute sends it to postQuery, which copies those fields into the
 * views. Confirming reads the views back, checks them again, builds an RFZKMPrint and saves it.
 * onCreate starts two separate date tasks; the first sets mCurrDate and mNewBillNo, which later
 * queries and saves rely on.
 */
package com.lorrorex.dns.ht.actvity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrorex.dns.ht.HtActivity;
import com.lorrorex.dns.ht.ObjectFactory;
import com.lorrorex.dns.ht.R;
import com.lorrorex.dns.ht.entity.Dept;
import com.lorrorex.dns.ht.entity.ItemInfo;
import com.lorrorex.dns.ht.entity.RFZKMPrint;
import com.lorrorex.dns.ht.service.BaseInfoService;
import com.lorrorex.dns.ht.service.BizInBoundService;
import com.xys.libzxing.zxing.activity.CaptureActivity;

import java.math.BigDecimal;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;

//折扣打印输入界面
public class RFZKMPrintInputActivity extends HtActivity implements View.OnClickListener, TextView.OnEditorActionListener
{
	String mStoreCode;
	String mBillNo;
	/**
	 * Made once in getCurrDateFromDb and copied into mBillNo by each query that finds no saved
	 * record; InitNewRecord does not regenerate it.
	 */
	String mNewBillNo;
	String mUserCode;
	String mUserName;
	String mDeptCode;
	String mDeptName;
	String mBarCode;
	String mItemCode;
	String mItemName;
	String mDiscount;
	/**
	 * Lowest discount allowed for the item, taken from the item lookup; blank or null until a
	 * query succeeds.
	 */
	String mMinRebate;
	String mQty;
	/**
	 * Set by doQuery: true when a record already exists for this store and barcode. It is passed
	 * unchanged to RFZKMPrintSave.
	 */
	Boolean mIsUpdate = false;
	String mCustomCode;
	String mCurrDate;
	String mCurrDateTime;
	RFZKMPrint mZkmprint;
	List<RFZKMPrint> mDataList;
	
	EditText mViewStoreCode;
	EditText mViewBarCode;
	EditText mViewDeptName;
	EditText mViewItemCode;
	EditText mViewItemName;
	EditText mViewDiscount;
	EditText mViewQty;
	Button mBtnBack;
	Button mBtnSave;
	Button mBtnScanBarCode;

	static final String ASYNC_QUERY = "query";
	/**
	 * Chooses the branch in doQuery; only "GetItemAllInfo" is handled, and any other name makes
	 * doQuery return null without doing anything.
	 */
	String mQueryName; // GetItemAllInfo
	
	static final String ASYNC_CONFIRM = "confirm";
	String mConfirmName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_rfzkmprintinput);
		
		mViewStoreCode = (EditText)findViewById(R.id.idc_storecode);
		mViewBarCode = (EditText)findViewById(R.id.idc_barcode);
		mViewDeptName = (EditText)findViewById(R.id.idc_deptname);
		mViewItemCode = (EditText)findViewById(R.id.idc_itemcode);
		mViewItemName = (EditText)findViewById(R.id.idc_itemname);
		mViewDiscount = (EditText)findViewById(R.id.idc_discount); 
		mViewQty = (EditText)findViewById(R.id.idc_qty);
		
		mBtnBack = (Button)findViewById(R.id.btn_back);
		mBtnSave = (Button)findViewById(R.id.btn_save);

		mViewBarCode.setOnEditorActionListener(this);
		mViewDiscount.setOnEditorActionListener(this);
		mViewQty.setOnEditorActionListener(this);

		mBtnBack.setOnClickListener(this);
		mBtnSave.setOnClickListener(this);
		
		mBtnScanBarCode = (Button) findViewById(R.id.btn_scanbarcode);
		mBtnScanBarCode.setOnClickListener(this);
		
		if (this.app().getConfig().hideSystemSoftKeyboard())
		{
			hideSystemSoftKeyboard(getWindow(), mViewBarCode);
			hideSystemSoftKeyboard(getWindow(), mViewDiscount);
			hideSystemSoftKeyboard(getWindow(), mViewQty);
		}
		
		mCustomCode = this.customCode();
		mStoreCode = this.storeCode();
		mUserCode = this.userCode();
		mUserName = this.userName();

		// Both run asynchronously, so mCurrDate, mNewBillNo and mCurrDateTime stay null until
		// their tasks finish on the UI thread.
		getCurrDateFromDb();
		getCurrDateTimeFromDb();
		
		mViewStoreCode.setText(mStoreCode);
		mViewBarCode.requestFocus();
	}

	@Override
	public void onClick(View view)
	{
		int btnId = view.getId();
		switch (btnId)
		{
			case R.id.btn_scanbarcode:
				onScanBarCodeButtonClicked();
				break;
			case R.id.btn_back:
				onBackButtonClicked();
				break;
			case R.id.btn_save:
				onConfirmButtonClicked();
				break;
			default:
				toast(String.format(Locale.CHINESE, "click on unexpected view %d", btnId));
		}
	}

	@Override
	public boolean onEditorAction(TextView view, int actionId, KeyEvent event)
	{
		// When the soft keyboard is not hidden, the action runs at once and event is never read.
		// Otherwise only the key-up event passes, so a press and its release do not both act.
		if (!isHideSoftKey() || event.getAction() == KeyEvent.ACTION_UP)
		{
			String code = view.getText().toString();
			if (view == mViewBarCode)
			{
				if (StringUtils.isBlank(code))
				{
					toast("请输入商品条码!");
					return true;
				}
				mBarCode = code;
				// 18位及以上的条码取前7位后补零
				if (mBarCode.length() >= 18)
				{
					mBarCode = mBarCode.substring(0, 7) + "000000";
				}
				attemptQuery("GetItemAllInfo");
			}
			if (view == mViewDiscount)
			{
				if (StringUtils.isBlank(mBarCode))
				{
					toast("请先输入商品条码!");
					return true;
				}
				mDiscount = code;
				if (StringUtils.isBlank(mDiscount))
				{
					toast("请输入折扣!");
					return true;
				}
				
				// The discount must be above 0 and at most 100, so "0" is rejected and "100"
				// accepted. It must also not fall below mMinRebate when that is known.
				Double d_Discount = Double.valueOf(mDiscount);
				
				if (d_Discount <= 0)
				{
					toast("折扣错误!");
					return true;
				}
				
				if (d_Discount > Double.valueOf("100"))
				{
					toast("折扣错误!");
					return true;
				}

				if (StringUtils.isNotBlank(mMinRebate) && d_Discount < Double.valueOf(mMinRebate))
				{
					// intValue truncates, so a minimum of "85.9" is shown as 85.
					int i_MinRebate = new BigDecimal(mMinRebate).intValue();
					toast("折扣错误，不得低于" + String.valueOf(i_MinRebate));
					return true;
				}
				
				mViewQty.requestFocus();
			}
			if (view == mViewQty)
			{
				if (StringUtils.isBlank(mBarCode))
				{
					toast("请先输入商品条码!");
					return true;
				}
				
				mQty = code;
				if (StringUtils.isBlank(mQty))
				{
					toast("请输入打印数量!");
					return true;
				}
				
				// Quantity uses the same range as discount, (0, 100]. If it passes, saving starts
				// directly, and doConfirm repeats every check on the view contents.
				Double d_Qty = Double.valueOf(mQty);
				
				if (d_Qty <= 0)
				{
					toast("数量错误!");
					return true;
				}
				
				if (d_Qty > Double.valueOf("100"))
				{
					toast("数量错误!");
					return true;
				}

				onConfirmButtonClicked();
			}
		}
		return true;
	}

	/**
	 * Clears the item fields and views for the next entry. mMinRebate, mDeptCode, mBillNo and
	 * mIsUpdate keep their values until the next query overwrites them.
	 */
	void InitNewRecord()
	{
		mBarCode = "";
		mDeptName = "";
		mItemCode = "";
		mItemName = "";
		mDiscount = "";
		mQty = "";
		
		mViewBarCode.setText(mBarCode);
		mViewDeptName.setText(mDeptName);
		mViewItemCode.setText(mItemCode);
		mViewItemName.setText(mItemName);
		mViewDiscount.setText(mDiscount);
		mViewQty.setText(mQty);
		
		mZkmprint = null;
		mDataList = null;
		
		mViewBarCode.requestFocus();
	}
	
	void onScanBarCodeButtonClicked()
	{
		Intent openCameraIntent = new Intent(this, CaptureActivity.class);
		// Request code 10 is the one onActivityResult matches to take the scanned barcode.
		startActivityForResult(openCameraIntent, 10);
	}

	void onBackButtonClicked()
	{
		onBackPressed();
	}

	void onConfirmButtonClicked()
	{
		attemptConfirm();
	}

	void attemptQuery(String name)
	{
		mQueryName = name;
		startAsyncTask(ASYNC_QUERY);
	}

	void attemptConfirm()
	{
		startAsyncTask(ASYNC_CONFIRM);
	}

	/**
	 * Runs on the task's background thread. It only writes fields and returns null on success or a
	 * message String on failure; postQuery does the view updates.
	 */
	public Object doQuery()
	{
		ObjectFactory of = createObjectFactory();
		
		try
		{
			if (mQueryName.equals("GetItemAllInfo"))
			{
				if (StringUtils.isEmpty(mBarCode))
				{
					return "请先输入条码!";
				}
				BizInBoundService biz = of.createBizInBoundService();
				ItemInfo iteminfo = biz.GetItemZkmInfo(mCustomCode, mStoreCode, mBarCode, mUserCode);
				if (iteminfo != null)
				{
					mItemCode = iteminfo.ItemCode;
					mBarCode = iteminfo.BarCode;
					mItemName = iteminfo.ItemName;
					mDeptCode = iteminfo.DeptCode;
					mMinRebate = iteminfo.MinRebate;
					
					// 获取部类名称
					BaseInfoService baseInfoService = of.createBaseInfoService();
					Dept dept = baseInfoService.DeptLoad(mDeptCode, mCustomCode);
					// For a department with code "12", this gives "(12)" followed by the
					// department name.
					mDeptName = "(" + dept.DeptCode + ")" + dept.DeptName;

					// If a record exists, its bill number, discount and quantity are loaded so the
					// save updates that bill. Otherwise the pre-made new bill number is used.
					RFZKMPrint zkmget = biz.GetZKMPrint(mStoreCode, mBarCode);
					if(zkmget==null)
					{
						mIsUpdate = false;
						mBillNo = mNewBillNo;
						return null;
					}

					mIsUpdate = true;
					mBillNo = zkmget.BillNo;
					mDiscount = zkmget.Discount;
					mQty = zkmget.Qty;
					
					return null;
				}

				return "获取商品信息失败!";
			}
		}
		catch (Exception ex)
		{
			return "异常:" + this.errorMessage(ex);
		}
		finally
		{
			// Runs after every return path and after exceptions, so the database is closed each
			// time.
			of.closeDatabase();
		}
		return null;
	}

	void postQuery(Object result)
	{
		if (result instanceof Throwable)
		{
			toast((Throwable) result);
		}
		else if (result instanceof String)
		{
			// Only the item-not-found message clears the form; other messages leave what the user
			// entered.
			if (((String) result).equals("获取商品信息失败!"))
			{
				InitNewRecord();
			}
			toast((String) result);
		}
		else
		{
			if (mQueryName.equals("GetItemAllInfo"))
			{
				mViewBarCode.setText(mBarCode);
				mViewDeptName.setText(mDeptName);
				mViewItemCode.setText(mItemCode);
				mViewItemName.setText(mItemName);
				mViewDiscount.setText(mDiscount);
				mViewQty.setText(mQty);
				
				// Moves the user on to the discount field, the next value to enter.
				View view = mViewDiscount;
				view.requestFocus();
			}
		}
	}

	/**
	 * Reads barcode, item code, discount and quantity from the views rather than the fields, so
	 * edits made after the query are the ones saved. It returns null on success or a message
	 * String.
	 */
	Object doConfirm()
	{
		ObjectFactory of = createObjectFactory();
		try
		{
			mBarCode = mViewBarCode.getText().toString();
			if(StringUtils.isEmpty(mBarCode))
			{
				return "请输入条码!";
			}
			mItemCode = mViewItemCode.getText().toString();
			if(StringUtils.isEmpty(mItemCode))
			{
				return "商品编码不能为空!";
			}
			mDiscount = mViewDiscount.getText().toString();
			if(StringUtils.isEmpty(mDiscount))
			{
				return "请输入折扣!";
			}
			mQty = mViewQty.getText().toString();
			if(StringUtils.isEmpty(mQty))
			{
				return "请输入打印数量!";
			}
			
			Double d_Discount = Double.valueOf(mDiscount);
			
			if (d_Discount <= 0 || d_Discount > Double.valueOf("100"))
			{
				return "折扣错误!";
			}

			if (d_Discount < Double.valueOf(mMinRebate))
			{
				int i_MinRebate = new BigDecimal(mMinRebate).intValue();
				return "折扣错误，不得低于" + String.valueOf(i_MinRebate);
			}
			
			Double d_Qty = Double.valueOf(mQty);
			
			if (d_Qty <= 0 || d_Qty > Double.valueOf("100"))
			{
				return "数量错误!";
			}
		
			// Input and print user and date both take the current user and the date from
			// getCurrDateFromDb.
			mZkmprint = new RFZKMPrint();
			mZkmprint.StoreCode = mStoreCode;
			mZkmprint.BillNo = mBillNo;
			mZkmprint.InputUser = mUserCode;
			mZkmprint.InputDate = mCurrDate;
			mZkmprint.PrintUser = mUserCode;
			mZkmprint.PrintDate = mCurrDate;
			mZkmprint.DeptCode = mDeptCode;
			mZkmprint.BarCode = mBarCode;
			mZkmprint.ItemCode = mItemCode;
			mZkmprint.Discount = mDiscount;
			mZkmprint.Qty = mQty;

			BizInBoundService biz = of.createBizInBoundService();
			biz.RFZKMPrintSave(mZkmprint, mIsUpdate, mCurrDate);
			
		}
		catch (Exception ex)
		{
			return "异常:" + this.errorMessage(ex);
		}
		finally
		{
			of.closeDatabase();
		}
		return null;
	}

	void postConfirm(Object result)
	{
		if (result instanceof Throwable)
		{
			toast((Throwable) result);
		}
		else if (result instanceof String)
		{
			toast((String) result);
		}
		else
		{
			// Resets the form for the next barcode. The next query picks the bill number again.
			toast("保存成功!");

			InitNewRecord();
		}
	}

	@Override
	protected Object doInBackground(String name)
	{
		// Dispatches by task name; an unknown name yields null, which the post handlers would
		// treat as success.
		if (name.equals(ASYNC_QUERY))
		{
			return doQuery();
		}
		if (name.equals(ASYNC_CONFIRM))
		{
			return doConfirm();
		}
		return null;
	}

	@Override
	protected void onPostExecute(String name, Object result)
	{
		if (name.equals(ASYNC_QUERY))
		{
			postQuery(result);
		}
		if (name.equals(ASYNC_CONFIRM))
		{
			postConfirm(result);
		}
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed scan changes nothing.
		if (resultCode != RESULT_OK)
		{
			return;
		}
		Bundle extras = data.getExtras();
		if (extras == null)
		{
			return;
		}
		else
		{
			String result = extras.getString("result");
			if (requestCode == 10)
			{
				mBarCode = result;
				// Scanned codes get the same 18-or-more truncation as typed ones before the
				// lookup.
				if (result.length() >= 18)
				{
					mBarCode = result.substring(0, 7) + "000000";
				}
				mViewBarCode.setText(mBarCode);
				attemptQuery("GetItemAllInfo");
			}
		}
	}

	// 从数据库取得服务器日期
	void getCurrDateFromDb()
	{
		// A plain AsyncTask, separate from startAsyncTask; its onPostExecute runs on the UI
		// thread, so the fields are set there.
		new AsyncTask<Void, Integer, Object>()
		{
			@Override
			protected Object doInBackground(Void... arg0)
			{
				ObjectFactory of = createObjectFactory();
				try
				{
					BaseInfoService baseInfoService = of.createBaseInfoService();

					return baseInfoService.getCurrDate();
				}
				catch (Exception ex)
				{
					return "异常:" + RFZKMPrintInputActivity.this.errorMessage(ex);
				}
				finally
				{
					of.closeDatabase();
				}
			}

			@Override
			protected void onPostExecute(Object result)
			{
				// Any String not starting with the "异常:" error prefix is taken as the server date.
				// Error messages and non-String results fall back to the local date.
				if (result instanceof String && !((String) result).startsWith("异常:"))
				{
					mCurrDate = (String) result;
				}
				else
				{
					// Falls back to the local date.
					mCurrDate = currDate();
				}
				// Bill number is the date followed by a six-digit random number.
				// (random*9+1)*100000 lies in [100000, 1000000), so the cast gives 100000 to
				// 999999.
				mNewBillNo = mCurrDate + (int)((Math.random() * 9 + 1) * 100000);
				mBillNo = mNewBillNo;
		}
		}.execute();
	}
	
	// 从数据库取得服务器时间
	void getCurrDateTimeFromDb()
	{
		new AsyncTask<Void, Integer, Object>()
		{
			@Override
			protected Object doInBackground(Void... arg0)
			{
				ObjectFactory of = createObjectFactory();
				try
				{
					BaseInfoService baseInfoService = of.createBaseInfoService();

					return baseInfoService.getCurrDateTime();
				}
				catch (Exception ex)
				{
					return "异常:" + RFZKMPrintInputActivity.this.errorMessage(ex);
				}
				finally
				{
					of.closeDatabase();
				}
			}

			@Override
			protected void onPostExecute(Object result)
			{
				// Unlike the date task, only a null result falls back to now(); any other result
				// is cast to String and stored.
				if (result != null)
				{
					mCurrDateTime = (String) result;
				}
				else
				{
					mCurrDateTime = now();
				}
		}
		}.execute();
	}
	

}
