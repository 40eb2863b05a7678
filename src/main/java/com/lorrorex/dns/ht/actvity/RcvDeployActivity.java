/*
 * Lets the user enter a delivery number, look up its header and generate a receiving document,
 * then confirm it through a second screen. Each step runs as a background action through
 * startAsyncTask. doInBackground and onPostExecute route the action id to a do/post pair, and
 * those pairs share state only through member fields. The order matters: a query must fill mRcvNo
 * before confirm can load mRcvH, and the header confirmation started from onActivityResult reads
 * mRcvH.StoreCode, so it depends on that earlier confirm.
 */
package com.lorrorex.dns.ht.actvity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrorex.dns.ht.HtActivity;
import com.lorrorex.dns.ht.ObjectFactory;
import com.lorrorex.dns.ht.R;
import com.lorrorex.dns.ht.entity.GrnH;
import com.lorrorex.dns.ht.entity.ProcResult;
import com.lorrorex.dns.ht.entity.RcvH;
import com.lorrorex.dns.ht.service.BizInBoundService;
import com.lorrorex.dns.ht.service.RcvService;

import java.util.List;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;

@SuppressWarnings("unused")
public class RcvDeployActivity extends HtActivity implements View.OnClickListener, TextView.OnEditorActionListener 
{				
	/**
	 * Action ids passed to startAsyncTask; doInBackground and onPostExecute compare them by string
	 * equality to pick the matching do/post methods.
	 */
	static final String ASYNC_QUERY = "query";
	static final String ASYNC_CONFIRM = "confirm";
	static final String ASYNC_RCVHCONFIRM = "rcvhconfirm";
	
	EditText mViewStoreCode;
	EditText mViewDeliverNo;
	EditText mViewRcvNo;
	EditText mViewDeptCode;
	EditText mViewStatus;	
	EditText mViewDStoreCode;
	EditText mViewQty;
	EditText mViewRealQty;
	EditText mViewItemCount;
	EditText mViewDiffQty;	
			
	Button mButtonConfirm;
		
	String mQueryName;
	String mCustomCode;	
	
	String mStoreCode;
	String mDeliverNo;
	/**
	 * Starts empty, so doConfirm rejects a confirm until a successful query has stored a receiving
	 * number.
	 */
	String mRcvNo = "";	
	String mGrnNo; 
	String mGrnDate;
	String mBillStatus;
	String mDeptCode;
	String mDeptName;	
	String mDStoreCode;	   
	String mVendCode;
	String mVendName;
	String mQty;	
	String mItemCount;
	String mRealQty;
	String mDiffQty;
	
	/**
	 * mGrnH is set by doQuery and mRcvH by doConfirm; both are read later on other paths, so they
	 * must survive between actions.
	 */
	GrnH mGrnH;
	RcvH mRcvH;	
		
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_rcvdeploy);		
		
		mViewStoreCode = (EditText)findViewById(R.id.idc_storecode);
		mViewDeliverNo = (EditText)findViewById(R.id.idc_deliverno);		
		mViewRcvNo = (EditText)findViewById(R.id.idc_rcvno);
		mViewDeptCode = (EditText)findViewById(R.id.idc_deptcode);
		mViewStatus = (EditText)findViewById(R.id.idc_status);
		mViewDStoreCode = (EditText)findViewById(R.id.idc_dstorecode);
		mViewQty = (EditText)findViewById(R.id.idc_qty);
		mViewRealQty = (EditText)findViewById(R.id.idc_realqty);
		mViewItemCount = (EditText)findViewById(R.id.idc_itemcount);
		mViewDiffQty = (EditText)findViewById(R.id.idc_diffqty);							
		
		mButtonConfirm = (Button)findViewById(R.id.btn_confirm);							
		
		mViewDeliverNo.setOnEditorActionListener(this);		
		mButtonConfirm.setOnClickListener(this);
		
		// When the config asks for it, the system keyboard is suppressed on the three input
		// fields.
		if (app().getConfig().hideSystemSoftKeyboard()) 
		{
			hideSystemSoftKeyboard(getWindow(), mViewDeliverNo);
			hideSystemSoftKeyboard(getWindow(), mViewRcvNo);
			hideSystemSoftKeyboard(getWindow(), mViewDeptCode);
		}
		
		// The store code is read once and kept for the activity's lifetime; GenRcvAllocHt and
		// RcvHLoad both use it.
		mStoreCode = storeCode();
		mViewStoreCode.setText(mStoreCode);		
    }
		
    @Override
    public void onClick(View view)
    {
		int viewId = view.getId();
		
        switch (viewId)
        {
			case R.id.btn_confirm:
				onConfirmButtonClicked();
				break;
				
			default:
				toast(String.format(Locale.CHINESE, "click on unexpected view %d", viewId));
				break;
		}		
	}
	
	@Override 
	public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) 
	{
		// With soft keys hidden, only the key-up event passes, so one Enter press is handled once;
		// otherwise every editor action is handled.
		if (!isHideSoftKey() || keyEvent.getAction() == KeyEvent.ACTION_UP)
		{
			String v = textView.getText().toString();		
			
			if (textView == mViewDeliverNo)
			{
				if (StringUtils.isEmpty(v)) 
				{
					toast("请输入调拨单号!");				
					return true;
				}
				
				// Numbers shorter than 10 characters are rejected before any query; for example a
				// 9-character entry only toasts.
				if (v.length()<10)
				{
					toast("调拨单号长度不可小于10 !");				
					return true;
				}
				
				mDeliverNo = v;
				// Clears the previous receiving number so that a failed query for the new delivery
				// cannot leave an old number confirmable.
				mRcvNo = "";
				attemptQuery("GetGrnHByDeliver");				
				// Focus moves on at once rather than after the query, which finishes later on the
				// background task.
				mViewRcvNo.requestFocus();
			}
			
			if (textView == mViewRcvNo)
			{
				if (StringUtils.isEmpty(v)) 
				{
					toast("请输入验收单号!");				
					return true;
				}
				
				mRcvNo = v;
				mButtonConfirm.requestFocus();
			}
			
			if (textView == mViewDeptCode)
			{
				mButtonConfirm.requestFocus();
			}	
		}
		// Returns true on every path so the editor action is always consumed.
		return true; 
	}
	
	void onConfirmButtonClicked() 
	{	
		attemptConfirm();
	}
	
	void attemptQuery(String QueryName)
	{
		mQueryName = QueryName;
		startAsyncTask(ASYNC_QUERY);
	}
	
	void attemptConfirm()
	{
		startAsyncTask(ASYNC_CONFIRM);
	}	
	
	void attemptRcvHConfirm()
	{
		startAsyncTask(ASYNC_RCVHCONFIRM);
	}	
	
	/**
	 * Runs on the background task and returns null on success or a message String on failure. It
	 * fetches the header only for the named query, then asks the service to generate the receiving
	 * document. When the result code is "1", the result text is the new receiving number and the
	 * header values are copied into string fields for postQuery.
	 */
	public Object doQuery()
	{
		Object ret = null;
		ObjectFactory objectFactory = createObjectFactory();
		
		try 
		{
			String customCode = customCode();	
			
			RcvService service = objectFactory.createRcvService();
			
			if (mQueryName.equals("GetGrnHByDeliver"))
			{
				mGrnH = service.GetGrnHByDeliver(customCode,mDeliverNo);
				
				if (mGrnH == null) 
				{
					return "调拨单信息没有找到!";			
				}			
			}
			
			// pr.Text holds the new receiving number when Code is "1", and the failure text
			// otherwise.
			ProcResult pr = service.GenRcvAllocHt(mStoreCode, mDeliverNo);
			String v = pr.Text;
			if (pr.Code.equals("1"))
			{
				mRcvNo = v;
				
				mDStoreCode = mGrnH.StoreCode;
				// Builds display text as "(code)name"; code V01 with name ABC gives "(V01)ABC".
				mVendName = "(" + mGrnH.VendCode + ")" + mGrnH.VendName; 
				mDeptName = "(" + mGrnH.DeptCode + ")" + mGrnH.DeptName; 
				mQty = mGrnH.Qty; 
				mBillStatus = mGrnH.BillStatus; 
				mItemCount = mGrnH.ItemCount ;
				
				mRealQty = service.GetRealQty(mRcvNo);				
				
				// The difference is planned quantity minus real quantity as doubles: "10" and
				// "7.5" give "2.5", and "10" and "7" give "3.0". A non-numeric value throws and is
				// reported through the catch below.
				double dd_mQty = Double.parseDouble(mQty);
				double dd_mRealQty = Double.parseDouble(mRealQty);
				double dd_mDiffQty = Double.parseDouble("0");
				
				mDiffQty = String.valueOf(dd_mQty-dd_mRealQty);		
			}
			else
			{
				ret = "生成验收单信息失败:" + v;
				return ret;	 				
			}			
		}
		catch (Exception ex) 
		{
			ret = "查询数据异常:" + errorMessage(ex);
			return ret;
		}
		finally 
		{
			// Runs on every exit, including the early message returns inside the try.
			objectFactory.closeDatabase();
		}
				
		return null;
	}
	
	/**
	 * A null result means doQuery succeeded, so every field it filled is copied into the views.
	 * The department view shows the formatted department name, not the code.
	 */
	void postQuery(Object result)
	{
		if (result instanceof Throwable) 
		{
			toast((Throwable)result);
		}
		else if (result instanceof String) 
		{
			toast((String)result);
		}
		else 
		{
			mViewDeliverNo.setText(mDeliverNo);
			mViewRcvNo.setText(mRcvNo);
			mViewDeptCode.setText(mDeptName);			
			mViewStatus.setText(mBillStatus);
			mViewDStoreCode.setText(mDStoreCode);
			mViewQty.setText(mQty);
			mViewRealQty.setText(mRealQty);
			mViewItemCount.setText(mItemCount);
			mViewDiffQty.setText(mDiffQty);			
		}
	}

	/**
	 * Checks that both numbers are present, then loads the receiving headers and keeps only the
	 * first. It returns null on success, a String for missing input, or the Throwable that was
	 * thrown.
	 */
	Object doConfirm()
	{
		Object ret = null;
		ObjectFactory objectFactory = createObjectFactory();
		
		try 
		{
			if (StringUtils.isEmpty(mDeliverNo)) 
			{
				ret = "请输入调拨单号!";			
				return ret;			
			}
			
			if (StringUtils.isEmpty(mRcvNo)) 
			{
				ret = "无验收单号!";
				
				return ret;			
			}
			
			BizInBoundService service = objectFactory.createBizInBoundService();
			
			List<RcvH> rcvHList = service.RcvHLoad(mStoreCode,mRcvNo);

			// An empty list leaves mRcvH null, and postConfirm opens nothing.
			mRcvH = null;
			if (rcvHList.size() > 0) 
			{
				mRcvH = rcvHList.get(0);
			}
		} 
		catch (Throwable e) 
		{
			return e;
		} 
		finally {
			objectFactory.closeDatabase();
		}
	
		return null;
	}

	/**
	 * On success, opens the confirmation screen with request code 0 and passes the receiving
	 * number, vendor and store from the loaded header. If no header was loaded, nothing happens.
	 */
	void postConfirm(Object result) 
	{
		if (result instanceof Throwable) 
		{
			toast((Throwable)result);
		} 
		else if (result instanceof String) 
		{
			toast((String)result);
		} 
		else if (result instanceof ProcResult)
		{
			ProcResult pr = (ProcResult) result;
			toast(pr.Text);
		} 
		else 
		{
			if (mRcvH != null)
			{				
				Intent intent = new Intent(this, RcvCrossConfirmMarketActivity.class);				
				intent.putExtra("RcvNo", mRcvNo);
				intent.putExtra("VendCode", mRcvH.VendCode);
				intent.putExtra("StoreCode", mRcvH.StoreCode);
				startActivityForResult(intent, 0);	
			} 		
		}
	}
	
	/**
	 * Returns the service's result or the caught Throwable. It reads mRcvH.StoreCode, so if
	 * doConfirm left mRcvH null, the resulting NullPointerException is returned and toasted.
	 */
	Object doRcvHConfirm()
	{
		Object ret = null;
		
		ObjectFactory objectFactory = createObjectFactory();
		
		try 
		{
	
			String UserCode = userCode();
			
			BizInBoundService service = objectFactory.createBizInBoundService();			
			ret = service.RcvHConfirm(mRcvNo,UserCode,mRcvH.StoreCode);

		} 
		catch (Throwable ex) 
		{
			ret = ex;
			return ret;
		} 
		finally 
		{
			objectFactory.closeDatabase();
		}
	
		return ret;
	}

	/**
	 * Results of any type other than Throwable or ProcResult produce no feedback.
	 */
	void postRcvHConfirm(Object result)
	{
		if (result instanceof Throwable) 
		{
			toast((Throwable)result);
		} 
		else if (result instanceof ProcResult)
		{
			ProcResult pr = (ProcResult) result;
			toast(pr.Text);			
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
		else if (actionId.equals(ASYNC_CONFIRM)) 
		{
			result = doConfirm(); 
		}
		else if (actionId.equals(ASYNC_RCVHCONFIRM)) 
		{
			result = doRcvHConfirm(); 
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
		else if (actionId.equals(ASYNC_CONFIRM))
		{
			postConfirm(result);			
		}
		else if (actionId.equals(ASYNC_RCVHCONFIRM))
		{
			postRcvHConfirm(result);			
		}
	}
				
	@Override
	public void onBackPressed() 
	{
		super.onBackPressed();
	}
	
	/**
	 * Only result code 1 from the opened screen triggers the header confirmation; the request code
	 * is ignored and any other result does nothing.
	 */
	@Override
	protected void onActivityResult (int requestCode, int resultCode, Intent data)
	{
		switch (resultCode)
		{
			case 1:			
				attemptRcvHConfirm();				
				break;
		}		
	}	
}
