/*
 * Review screen for one receipt: it shows the receipt number and vendor, lists the receipt's
 * quantity rows, and lets the user either confirm or open the difference list. It chains two
 * ASYNC_QUERY runs selected by mQueryName, loading the vendor first and then the receipt rows. The
 * confirm button returns result code 1 to the caller and closes the screen. The difference button
 * opens RcvConfirmDiffListActivity with the same receipt, vendor and store codes.
 */
package com.lorrorex.dns.ht.actvity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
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
import java.util.Locale;
import java.util.Map;

public class RcvCrossConfirmMarketActivity extends HtActivity implements
		View.OnClickListener {
	static final String ASYNC_QUERY = "query";

	private TextView mViewRcvNo;
	private TextView mViewVendName;
	private Button mBtnConfirm;
	private Button mBtnDiff;

	private String mRcvNo, mVendCode, mStoreCode; 
	private String mVendName;
	private Company mCompany;
	/**
	 * Holds "CompanyLoad" until the vendor is shown, then "GetNormalRcvInfo"; onStart reruns
	 * whichever step is current.
	 */
	private String mQueryName;

	List<Map<String, String>> mDiffList = new ArrayList<Map<String, String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rcvcrossconfirmmarket);

		mViewRcvNo = (TextView) findViewById(R.id.idc_rcvno);
		mViewVendName = (TextView) findViewById(R.id.idc_vendname);
		mBtnConfirm = (Button) findViewById(R.id.btn_confirm);
		mBtnDiff = (Button) findViewById(R.id.btn_diff);
		mBtnConfirm.setOnClickListener(this);
		mBtnDiff.setOnClickListener(this);
		ListView gridView = (ListView) findViewById(R.id.rcvcrossconfirmmarket_data);
		gridView.setAdapter(new RcvCrossConfirmMarketAdapter(this, null));

		Intent intent = getIntent();
		mRcvNo = intent.getStringExtra("RcvNo");
		mVendCode = intent.getStringExtra("VendCode");
		mStoreCode = intent.getStringExtra("StoreCode");
		mQueryName = "CompanyLoad";
	}

	@Override
	public void onStart() {
		super.onStart();
		attemptQuery();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_confirm:
			onConfirmBtnClicked();
			break;
		case R.id.btn_diff:
			onDiffBtnClicked();
			break;
		default:
			toast(String.format(Locale.CHINESE, "click on unexpected view %d",
					v.getId()));
		}
	}

	public void onConfirmBtnClicked() {
		Intent mIntent = new Intent();
		// The caller treats code 1 as a confirm, and the empty Intent carries no extras.
		setResult(1, mIntent);
		this.finish();
	}

	public void onDiffBtnClicked() {
		Intent mIntent = new Intent(this, RcvConfirmDiffListActivity.class);
		// 字符串数据
		mIntent.putExtra("RcvNo", mRcvNo);
		mIntent.putExtra("VendCode", mVendCode);
		mIntent.putExtra("StoreCode", mStoreCode);
		// Both filters are sent as "0" and are passed on unchanged to the difference query on that
		// screen.
		mIntent.putExtra("DiffType", "0");
		mIntent.putExtra("ContainerCode", "0");
		startActivity(mIntent);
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
			if (mQueryName.equals("GetNormalRcvInfo")) {
				RcvService service = factory.createRcvService();
				mDiffList = service.GetNormalRcvInfo(mRcvNo);
				// A null list and an empty list each return their own message, so postQuery builds
				// an adapter only from a non-empty list.
				if (mDiffList == null) {
					return "mDiffList is null";
				} else if (mDiffList.size()==0) {
					return "无差异信息";
				}
			}
		} catch (Throwable e) {
			return e;
		} finally {
			factory.closeDatabase();
		}
		// Success returns the Integer 1 rather than null; it matches neither the Throwable nor the
		// String branch, so postQuery falls through to the step branches.
		return 1;
	}
	
	void postQuery(Object result) {
		if (result instanceof Throwable) {
			// Every Throwable is shown as the same fixed message, and its detail is not displayed.
			toast("系统异常");
		} else if (result instanceof String) {
			toast((String) result);
		} else if (mQueryName.equals("CompanyLoad")) {
			mVendName = "("+mCompany.VendCode+")"+mCompany.VendName;
			mViewRcvNo.setText(mRcvNo);
			mViewVendName.setText(mVendName);
			mQueryName = "GetNormalRcvInfo";
			// Chaining here means the receipt rows are fetched only after the vendor lookup has
			// succeeded and been displayed.
			attemptQuery();
		} else if (mQueryName.equals("GetNormalRcvInfo")) {
			if(mDiffList.size() > 0 ) {
				ListView gridView = (ListView) findViewById(R.id.rcvcrossconfirmmarket_data);
			    gridView.setAdapter(new RcvCrossConfirmMarketAdapter(this, mDiffList));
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
