/*
 * Screen that lists the detail lines of a package-return number for a store and then confirms that
 * package. The number and store code come from the intent extras PackageRtnNo and StoreCode, and
 * the number can also be typed into the edit field. Either path sets mPkgRtnNo and runs the
 * ShowPackageDtls query through RcvService in the background. Fetched rows are kept in mList and
 * shown through PackageConfirmAdapter. Confirming calls UpdatePackageRtn only when the latest
 * query left mList non-empty, so a query must succeed before a confirm takes effect.
 */
package com.lorrorex.dns.ht.actvity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrorex.dns.ht.HtActivity;
import com.lorrorex.dns.ht.ObjectFactory;
import com.lorrorex.dns.ht.R;
import com.lorrorex.dns.ht.service.RcvService;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class PackageConfirmActivity  extends HtActivity implements View.OnClickListener, TextView.OnEditorActionListener {
	String mPkgRtnNo;
	String mStoreCode;
	EditText mViewPkgRtnNo;
	List<Map<String,String>>  mList;	
	private Button mBtnBack;
	private Button mBtnConfirm;	
	static final String ASYNC_QUERY = "query";
	static final String ASYNC_CONFIRM = "confirm";
	String mQueryName;

	/**
	 * Starts with an empty list, so a confirm made before any query returns the not-found message.
	 */
	public PackageConfirmActivity() {
		super();
		mList = new ArrayList<Map<String,String>>();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.activity_packageconfirm);  	
		mViewPkgRtnNo=(EditText) findViewById(R.id.idc_pkgrtnno);
		ListView gridView=(ListView)findViewById(R.id.packageconfirm_data);
		// A null list gives zero rows until a query succeeds.
		gridView.setAdapter(new PackageConfirmAdapter(this, null));		
		mBtnBack=(Button)findViewById(R.id.btn_back);
		mBtnConfirm=(Button)findViewById(R.id.btn_confirm);
		mViewPkgRtnNo.setOnEditorActionListener(this);
		mBtnBack.setOnClickListener(this);
		mBtnConfirm.setOnClickListener(this);
		if(app().getConfig().hideSystemSoftKeyboard()){
			this.hideSystemSoftKeyboard(this.getWindow(),mViewPkgRtnNo);
		}
		Intent intent=getIntent();
		// A non-blank number passed in is shown and queried at once; the store code is only ever
		// taken from the intent.
		mPkgRtnNo=intent.getStringExtra("PackageRtnNo");
		mStoreCode=intent.getStringExtra("StoreCode");
		if(StringUtils.isNotBlank(mPkgRtnNo)){
			mViewPkgRtnNo.setText(mPkgRtnNo);
			attemptQuery("ShowPackageDtls");
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_back:
			attemptBack() ;
			break;
		case R.id.btn_confirm:
			attemptConfirm();
			break;			
		default:
			toast(String.format(Locale.CHINESE,
					"click on unexpected view %d", view.getId()));
			break;
		}
	}

	@Override
	public boolean onEditorAction(TextView view, int actionId, KeyEvent event)
	{
		// Acts when no key event is attached (an IME action) or on key release, so one hardware
		// Enter press triggers one query rather than two. It returns true in every case to consume
		// the action.
		if (event == null || event.getAction() == KeyEvent.ACTION_UP){
			String rcvpermitno = view.getText().toString();
			if(view==mViewPkgRtnNo){
				// isEmpty is true only for null or "", so input made only of spaces is still
				// queried.
				if(StringUtils.isEmpty(rcvpermitno)){
					toast("请输入装箱单号!");
				}else{
					mPkgRtnNo=rcvpermitno;
					this.attemptQuery("ShowPackageDtls");
				}				
			}
		}
		return true;
	}	

	public void attemptBack() {		
		this.onBackPressed();		
	}	

	/**
	 * mQueryName picks the service call inside doQuery; only ShowPackageDtls is handled.
	 */
	void attemptQuery(String funname) {
		mQueryName=funname;
		startAsyncTask(ASYNC_QUERY);
	}
	
	public void attemptConfirm() {
		startAsyncTask(ASYNC_CONFIRM);		
	}	

	Object doQuery() {
		ObjectFactory of = createObjectFactory();
		try {
			if(this.mQueryName.equals("ShowPackageDtls")){
				// The list is reset before the call, so if the service throws, mList stays empty
				// and a later confirm is refused.
				this.mList = new ArrayList<Map<String,String>>();
				RcvService rcvService = of.createRcvService();
				this.mList=rcvService.ShowPackageDtls(mStoreCode, mPkgRtnNo);
				if(mList.size()==0){
					return "无装箱明细信息";
				}
			}
		} catch (Throwable e) {
			return e;
		} finally {
			// Closes the database after every query, whether it returned rows, a message or an
			// exception.
			of.closeDatabase();
		}
		return null;
	}

	void postQuery(Object result) {
		if (result instanceof Throwable) {
			this.toast((Throwable) result);
		} 
		else if (result instanceof String) {
			this.toast((String) result);
			// On a message the list view gets an empty adapter, so rows from an earlier query are
			// not left on screen.
			ListView gridView=(ListView)findViewById(R.id.packageconfirm_data);
			gridView.setAdapter(new PackageConfirmAdapter(this, null));			
		} else {
			if(this.mQueryName.equals("ShowPackageDtls")&&this.mList.size()>0){
				ListView gridView=(ListView)findViewById(R.id.packageconfirm_data);
				gridView.setAdapter(new PackageConfirmAdapter(this, this.mList));
			}	
		}
	}
	
	Object doConfirm() {
		ObjectFactory of = createObjectFactory();
		try {
			// Uses mList from the last query; the rows are not fetched again here.
			if(this.mList.size()==0){
				return "未找到装箱商品!";
			}else{
				RcvService rcvService = of.createRcvService();
				rcvService.UpdatePackageRtn(this.mStoreCode, this.mPkgRtnNo);
			}
		} catch (Throwable e) {
			return e;
		} finally {
			of.closeDatabase();
		}
		return null;
	}

	void postConfirm(Object result) {
		if (result instanceof Throwable) {
			this.toast((Throwable) result);
		} else if (result instanceof String) {
			this.toast((String) result);
		}else {
			this.toast("封箱成功");
		}
	}

	@Override
	protected Object doInBackground(String arg0) {
		if (arg0.equals(ASYNC_QUERY)) {
			return doQuery();
		}else if (arg0.equals(ASYNC_CONFIRM)) {
			return doConfirm();
		}
		return null;
	}

	@Override
	protected void onPostExecute(String arg0, Object result) {
		if (arg0.equals(ASYNC_QUERY)) {
			postQuery(result);
		}
		if (arg0.equals(ASYNC_CONFIRM)) {
			postConfirm(result);
		}		
	}
}
