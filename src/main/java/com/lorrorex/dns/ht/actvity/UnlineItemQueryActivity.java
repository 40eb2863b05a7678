/*
 * Looks up an item in the local database by barcode and shows its code, name, capacity,
 * department, pack size and price. The barcode is either typed and confirmed with the editor
 * action or returned by the scanner screen through onActivityResult, and both paths call
 * attemptQuery to start the "query" task. doInBackground routes that task to doQuery, which loads
 * the bar record, then the item, and caches the item fields in the m* strings. onPostExecute
 * passes the result to postQuery, which copies those strings into the views. A null result means
 * success, and a String is a message to toast.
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
import com.lorrorex.dns.ht.entity.BarInfo;
import com.lorrorex.dns.ht.entity.ItemGM;
import com.lorrorex.dns.ht.service.OffLineService;
import com.xys.libzxing.zxing.activity.CaptureActivity;

import java.util.Locale;

import org.apache.commons.lang.StringUtils;

/**
 * 
 * 离线商品查询
 * 
 */
public class UnlineItemQueryActivity extends HtActivity implements
		View.OnClickListener, TextView.OnEditorActionListener {

	static final String ASYNC_QUERY = "query";

	Button mBtnScanBarCode;
	EditText mViewBarCode, mViewItemCode, mViewItemName, mViewCapacity,
			mViewDeptCode, mViewPackSize, mViewPrice;

	/**
	 * doQuery writes these and postQuery reads them, so they carry the last successful lookup
	 * between the two steps; mPrice starts as 0.0 rather than empty.
	 */
	String mBarCode = "", mItemCode = "", mItemName = "", mCapacity = "",
			mDeptCode = "", mPackSize = "", mPrice = "0.0";

	/**
	 * Only GetItemInfo is passed in, and postQuery fills the views only when this holds that name.
	 */
	String mQueryName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// setup view
		setContentView(R.layout.activity_unlineitemquery);

		mViewBarCode = (EditText) findViewById(R.id.idc_barcode);
		mViewItemCode = (EditText) findViewById(R.id.idc_itemcode);
		mViewItemName = (EditText) findViewById(R.id.idc_itemname);
		mViewCapacity = (EditText) findViewById(R.id.idc_capacity);
		mViewDeptCode = (EditText) findViewById(R.id.idc_deptcode);
		mViewPackSize = (EditText) findViewById(R.id.idc_packsize);
		mViewPrice = (EditText) findViewById(R.id.idc_price);

		mViewBarCode.setOnEditorActionListener(this);

		mBtnScanBarCode = (Button) findViewById(R.id.btn_scanbarcode);
		mBtnScanBarCode.setOnClickListener(this);

		// hide system keyboard
		if (app().getConfig().hideSystemSoftKeyboard()) {
			hideSystemSoftKeyboard(getWindow(), mViewBarCode);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_scanbarcode:
			onScanBarCodeButtonClicked();
			break;
		case R.id.btn_back:
			onBackButtonClicked();
			break;
		default:
			String text = String.format(Locale.CHINESE,
					"click on unexpected view %d", v.getId());
			toast(text);
			break;
		}

	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// A hardware key fires this for both down and up, so returning early on anything but
		// ACTION_UP runs the lookup once per press; a null event, as from an on-screen action,
		// goes through.
		if (event != null && event.getAction() != KeyEvent.ACTION_UP) {
			return true;
		}

		String text = v.getText().toString();
		if (v == mViewBarCode) {
			if (StringUtils.isEmpty(text)) {
				toast("请输入商品条码!");
				return true;
			}
			mBarCode = text;
			attemptQuery("GetItemInfo");
		}

		// Returning true marks the action as handled, so the default editor action is not also
		// performed.
		return true;
	}

	void onScanBarCodeButtonClicked() {
		Intent intent;

		intent = new Intent(this, CaptureActivity.class);
		// Request code 10 must match the check in onActivityResult, which is the only place the
		// scan result is used.
		startActivityForResult(intent, 10);
	}

	void onBackButtonClicked() {
		onBackPressed();
	}

	void attemptQuery(String name) {
		mQueryName = name;
		startAsyncTask(ASYNC_QUERY);
	}

	public Object doQuery() {
		ObjectFactory factory = createObjectFactory();

		try {

			// The barcode is read again from the field rather than taken from mBarCode; the scan
			// path writes the field first, so both paths agree.
			String text = mViewBarCode.getText().toString();
			if (StringUtils.isEmpty(text)) {
				return "请输入条码!";
			}

			mBarCode = text;

			OffLineService service = factory.createOffLineService();

			// load bar info from database
			BarInfo model = service.BarLoadUnLine(mBarCode);
			// There are two lookups: the bar record gives the item code, which then keys the item
			// record. If either is missing, the method returns a message and leaves the cached
			// fields unchanged.
			if (model == null) {
				return "无此条码信息!";
			}

			// load item info from database
			String itemCode = model.itemCode;
			ItemGM item = service.ItemLoadUnLine(itemCode);
			if (item == null) {
				return "无此商品信息!";
			}

			mItemCode = item.itemCode;
			mItemName = item.itemName;
			mCapacity = item.itemCap;
			mDeptCode = item.deptCode;
			mPackSize = item.packSize;
			mPrice = item.price;

		} catch (Exception error) {
			return "异常:" + errorMessage(error);
		} finally {
			// Runs on every exit, including the early message returns, so the database is closed
			// after each query.
			factory.closeDatabase();
		}

		return null;
	}

	void postQuery(Object result) {
		// Any error or message clears the item fields, so data from an earlier barcode is not left
		// showing.
		if (result instanceof Throwable) {
			clearItemViews();
			toast((Throwable) result);
		} else if (result instanceof String) {
			clearItemViews();
			toast((String) result);
		} else if (mQueryName.equals("GetItemInfo")) {
			mViewItemCode.setText(mItemCode);
			mViewItemName.setText(mItemName);
			mViewCapacity.setText(mCapacity);
			mViewDeptCode.setText(mDeptCode);
			mViewPackSize.setText(mPackSize);
			mViewPrice.setText(mPrice);
		}
	}

	private void clearItemViews() {
		mViewItemCode.setText("");
		mViewItemName.setText("");
		mViewCapacity.setText("");
		mViewDeptCode.setText("");
		mViewPackSize.setText("");
		mViewPrice.setText("");
	}

	@Override
	protected Object doInBackground(String taskName) {
		if (taskName.equals(ASYNC_QUERY)) {
			return doQuery();
		}
		return null;
	}

	@Override
	protected void onPostExecute(String taskName, Object result) {
		if (taskName.equals(ASYNC_QUERY)) {
			postQuery(result);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		String text;

		switch (resultCode) {
		case RESULT_OK:
			// The scanner returns its text under the "result" extra.
			text = data.getExtras().getString("result");

			if (requestCode == 10) {
				mBarCode = text;
				mViewBarCode.setText(mBarCode);
				attemptQuery("GetItemInfo");
			}

			break;
		case RESULT_CANCELED:
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

}
