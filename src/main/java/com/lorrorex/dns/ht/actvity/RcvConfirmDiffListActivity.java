/*
 * Shows the difference lines for one receipt by chaining two queries. The first loads the vendor
 * record and shows it with the receipt number. The second fetches the difference rows and hands
 * them to a list adapter. The receipt number, vendor code, store code, difference type and
 * container code all come from the launching Intent, and mQueryName records which query runs next.
 * Each query goes through the ASYNC_QUERY task: doQuery does the lookup and returns null, a
 * message string or the caught Throwable, and postQuery either toasts that result or moves on to
 * the next step.
 */
package com.lorrorex.dns.ht.actvity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrorex.dns.ht.HtActivity;
import com.lorrorex.dns.ht.ObjectFactory;
import com.lorrorex.dns.ht.R;
import com.lorrorex.dns.ht.entity.Company;
import com.lorrorex.dns.ht.service.BaseInfoService;
import com.lorrorex.dns.ht.service.RcvService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RcvConfirmDiffListActivity extends HtActivity {
	static final String ASYNC_QUERY = "query";

	private TextView mViewRcvNo;
	private TextView mViewVendName;

	/**
	 * Set once from the Intent extras in onCreate and passed unchanged to the service calls.
	 */
	private String mRcvNo, mVendCode, mStoreCode, mDiffType, mContainerCode;
	private String mVendName;
	private Company mCompany;

	/**
	 * Selects the step doQuery runs: "CompanyLoad" first, then "GetRcvDiffList" once postQuery has
	 * shown the vendor. Because onStart calls attemptQuery with the current value, a restart after
	 * the first load reruns only the difference query.
	 */
	private String mQueryName;

	List<Map<String, String>> mDiffList = new ArrayList<Map<String, String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rcvconfirmdifflist);

		mViewRcvNo = (TextView) findViewById(R.id.idc_rcvno);
		mViewVendName = (TextView) findViewById(R.id.idc_vendname);
		ListView gridView = (ListView) findViewById(R.id.rcvconfirmdifflist_data);
		// An adapter over a null list reports zero rows, so the list stays empty until the
		// difference query succeeds.
		gridView.setAdapter(new RcvConfirmDiffListAdapter(this, null));

		Intent intent = getIntent();
		mRcvNo = intent.getStringExtra("RcvNo");
		mVendCode = intent.getStringExtra("VendCode");
		mStoreCode = intent.getStringExtra("StoreCode");
		mDiffType = intent.getStringExtra("DiffType");
		mContainerCode = intent.getStringExtra("ContainerCode");
		mQueryName = "CompanyLoad";
	}

	@Override
	public void onStart() {
		super.onStart();
		attemptQuery();
	}

	void attemptQuery() {
		startAsyncTask(ASYNC_QUERY);
	}
	
	Object doQuery() {
		ObjectFactory factory = this.createObjectFactory();
		try {
			String CustomCode = this.customCode();
			if (mQueryName.equals("CompanyLoad")) {
				BaseInfoService service = factory.createBaseInfoService();
				mCompany = service.CompanyLoad(mVendCode, CustomCode);
				if (mCompany == null) {
					return "查询供应商信息失败";
				}
			}
			if (mQueryName.equals("GetRcvDiffList")) {
				RcvService service = factory.createRcvService();
				mDiffList = service.GetRcvDiffList(mStoreCode, mRcvNo, mVendCode, mDiffType, mContainerCode);
				if (mDiffList.size()==0) {
					return "无差异信息";
				}
			}
		} catch (Throwable e) {
			return e;
		} finally {
			// The database is closed on every path, including the early message returns and a
			// caught Throwable.
			factory.closeDatabase();
		}
		return null;
	}
	
	void postQuery(Object result) {
		if (result instanceof Throwable) {
			toast((Throwable) result);
		} else if (result instanceof String) {
			toast((String) result);
		} else if (mQueryName.equals("CompanyLoad")) {
			// Example: VendCode "V01" with VendName "Foods" displays as "(V01)Foods".
			mVendName = "("+mCompany.VendCode+")"+mCompany.VendName;
			mViewRcvNo.setText(mRcvNo);
			mViewVendName.setText(mVendName);
			// Switching the step before calling attemptQuery again chains the difference query off
			// the vendor lookup's success.
			mQueryName = "GetRcvDiffList";
			attemptQuery();
		} else if (mQueryName.equals("GetRcvDiffList")) {
			// doQuery already returns a message for an empty list, so a null result here comes
			// with rows, and a fresh adapter replaces the empty one.
			if(mDiffList.size() > 0 ) {
				ListView gridView = (ListView) findViewById(R.id.rcvconfirmdifflist_data);
			    gridView.setAdapter(new RcvConfirmDiffListAdapter(this, mDiffList));
			}
		}

	}
	
	@Override
	protected Object doInBackground(String taskTag) {
		if (taskTag.equals(ASYNC_QUERY)) {
			return doQuery();
		}
		return null;
	}

	@Override
	protected void onPostExecute(String taskTag, Object runningResult) {
		if (taskTag.equals(ASYNC_QUERY)) {
			postQuery(runningResult);
		}
	}

}
