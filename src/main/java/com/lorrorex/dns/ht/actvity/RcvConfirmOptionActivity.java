/*
 * Collects a store code and a receipt number and checks that the receipt exists. It then hands the
 * receipt to RcvCrossConfirmMarketActivity for review, and when that screen returns result code 1
 * the receipt is confirmed through the service. The editor action on each field and the confirm
 * button both run the ASYNC_QUERY task, whose doQuery re-reads both fields through IsValid before
 * loading the receipt headers. A successful query stores the first header's vendor code and opens
 * the review screen for a result. The ASYNC_CONFIRM task sends the receipt number, user code and
 * store code and toasts the returned ProcResult text.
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
import com.lorrorex.dns.ht.entity.ProcResult;
import com.lorrorex.dns.ht.entity.RcvH;
import com.lorrorex.dns.ht.service.BizInBoundService;

import java.util.List;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;

public class RcvConfirmOptionActivity extends HtActivity implements
		View.OnClickListener, TextView.OnEditorActionListener {

	static final String ASYNC_QUERY = "query";
	static final String ASYNC_CONFIRM = "confirm";

	EditText mViewStoreCode;
	EditText mViewRcvNo;
	Button mButtonBack;
	Button mButtonConfirm;

	/**
	 * Filled from the fields by onEditorAction and IsValid, and shared by the query, the review
	 * Intent and the confirm call.
	 */
	private String mRcvNo;
	private String mVendCode;
	private String mStoreCode;
	private List<RcvH> mRcvHList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rcvconfirmoption);
		mViewStoreCode = (EditText) findViewById(R.id.idc_storecode);
		mViewRcvNo = (EditText) findViewById(R.id.idc_rcvno);

		mButtonBack = (Button) findViewById(R.id.btn_back);
		mButtonConfirm = (Button) findViewById(R.id.btn_confirm);

		mViewStoreCode.setOnEditorActionListener(this);
		mViewRcvNo.setOnEditorActionListener(this);

		mButtonBack.setOnClickListener(this);
		mButtonConfirm.setOnClickListener(this);

		if (app().getConfig().hideSystemSoftKeyboard()) {
			hideSystemSoftKeyboard(getWindow(), mViewStoreCode);
			hideSystemSoftKeyboard(getWindow(), mViewRcvNo);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_back:
			onBackButtonClicked();
			break;
		case R.id.btn_confirm:
			onConfirmButtonClicked();
			break;

		default:
			toast(String.format(Locale.CHINESE, "click on unexpected view %d",
					view.getId()));
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

		if (isHideSoftKey()) {
			// only handle the key-up event
			if (event.getAction() != KeyEvent.ACTION_UP)
				return true;
		}

		String textValue = null;
		String errtext = "";

		textValue = v.getText().toString();

		// A valid store code moves focus to the receipt field; an empty one keeps focus and
		// selects the text after the toast.
		if (v == mViewStoreCode) {
			if (StringUtils.isEmpty(textValue)) {
				errtext = "请输入机构编码!";
			} else {
				mStoreCode = textValue;
				mViewRcvNo.requestFocus();
			}
		}

		// A receipt entry starts the query at once, and the query re-validates both fields, so an
		// empty store code is still reported through doQuery.
		if (v == mViewRcvNo) {
			if (StringUtils.isEmpty(textValue)) {
				errtext = "请输入验收单号!";
			} else {
				mRcvNo = textValue;
				attemptQuery();
				mButtonConfirm.requestFocus();
			}
		}

		if (!errtext.isEmpty()) {
			toast(errtext);
			((EditText) v).selectAll();
		}

		// Returning true consumes every editor action, including ones that failed validation.
		return true;
	}

	void onBackButtonClicked() {
		this.onBackPressed();
	}

	void onConfirmButtonClicked() {
		// The confirm button only starts the lookup; the confirm call itself runs after the review
		// screen returns result 1.
		attemptQuery();
	}

	/**
	 * Checks the store code first, then the receipt number; when both are empty the receipt
	 * message overwrites the store message, so only the later one is returned. Each non-empty
	 * value is also copied into its field, which is how doQuery picks up edits made without an
	 * editor action.
	 */
	String IsValid() {
		String errtext = "";
		String textValue = null;

		textValue = mViewStoreCode.getText().toString();
		if (StringUtils.isEmpty(textValue)) {
			errtext = "请输入机构编码!";
		} else {
			mStoreCode = textValue;
		}

		textValue = mViewRcvNo.getText().toString();
		if (StringUtils.isEmpty(textValue)) {
			errtext = "请输入验收单号!";
		} else {
			mRcvNo = textValue;
		}

		return errtext;
	}

	void attemptQuery() {
		startAsyncTask(ASYNC_QUERY);
	}

	void attemptConfirm() {
		startAsyncTask(ASYNC_CONFIRM);
	}

	public Object doQuery() {
		ObjectFactory factory = this.createObjectFactory();
		try {
			String errtext = this.IsValid();
			// A non-empty message ends the query before any service call, and the finally block
			// still closes the database.
			if (!StringUtils.isEmpty(errtext)) {
				return errtext;
			}
			BizInBoundService service = factory.createBizInBoundService();
			mRcvHList = service.RcvHLoad(mStoreCode, mRcvNo);
			// Stopping on an empty header list means mVendCode is only read from a list with at
			// least one entry.
			if (mRcvHList.size() == 0) {
				return "验收单号输入错误或已经做过结单！";
			}
			mVendCode = mRcvHList.get(0).VendCode;
		} catch (Exception e) {
			return "查询数据异常:" + errorMessage(e);
		} finally {
			factory.closeDatabase();
		}
		return null;
	}

	void postQuery(Object result) {
		if (result instanceof Throwable) {
			toast((Throwable) result);
		} else if (result instanceof String) {
			toast((String) result);
		} else {
			// A null result means the header lookup succeeded; the review screen is started with
			// request code 0.
			Intent intent = new Intent(this, RcvCrossConfirmMarketActivity.class);
			intent.putExtra("RcvNo", mRcvNo);
			intent.putExtra("VendCode", mVendCode);
			intent.putExtra("StoreCode", mStoreCode);
			this.startActivityForResult(intent, 0);
		}
	}

	Object doConfirm() {
		ObjectFactory factory = this.createObjectFactory();
		try {
			String UserCode = this.userCode();
			BizInBoundService service = factory.createBizInBoundService();
			// The ProcResult is returned as is, and postConfirm toasts its Text.
			return service.RcvHConfirm(mRcvNo, UserCode, mStoreCode);
		} catch (Throwable e) {
			return e;
		} finally {
			factory.closeDatabase();
		}
	}

	void postConfirm(Object result) {
		if (result instanceof Throwable) {
			toast((Throwable) result);
		} else if (result instanceof ProcResult) {
			ProcResult procResult = (ProcResult) result;
			toast(procResult.Text);
		}
	}

	@Override
	protected Object doInBackground(String taskTag) {
		if (taskTag.equals(ASYNC_QUERY)) {
			return doQuery();
		} else if (taskTag.equals(ASYNC_CONFIRM)) {
			return doConfirm();
		}
		return null;
	}

	@Override
	protected void onPostExecute(String taskTag, Object runningResult) {
		if (taskTag.equals(ASYNC_QUERY)) {
			postQuery(runningResult);
		} else if (taskTag.equals(ASYNC_CONFIRM)) {
			postConfirm(runningResult);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Switches on the result code, not the request code; any other code, including a cancelled
		// return from the review screen, does nothing.
		switch (resultCode) {
		// result code 1 is set when the user confirms in RcvCrossConfirmMarketActivity
		case 1:
			attemptConfirm();
			break;
		}
	}
}
