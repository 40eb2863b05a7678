/*
 * Shows one inventory-count record passed in as the "invquery" extra, loads its item details in
 * the background, and lets the user change the counted quantity and save it. onCreate fills the
 * fields from the InvQuery and starts the "query" task. doInBackground sends each task name to
 * doQuery or doConfirm, and onPostExecute sends the result to postQuery or postConfirm. Background
 * methods return a result object or a String message, and the post methods branch on its type.
 * After a successful save the activity sets result code 1 and finishes.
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
import com.lorrorex.dns.ht.entity.InvQuery;
import com.lorrorex.dns.ht.entity.Item;
import com.lorrorex.dns.ht.service.InvService;
import com.lorrorex.dns.ht.service.ItemService;

import java.math.BigDecimal;
import java.util.Locale;

public class StockTrackUpdateActivity extends HtActivity implements
		View.OnClickListener, TextView.OnEditorActionListener {
	/**
	 * Task-name keys that both doInBackground and onPostExecute compare against, so the two values
	 * must stay distinct.
	 */
	static final String ASYNC_QUERY = "query";
	static final String ASYNC_CONFIRM = "confirm";

	EditText mViewStoreCode;
	EditText mViewTrackDate;
	EditText mViewUserCode;
	EditText mViewMonitor;
	EditText mViewHjcode;
	EditText mViewFloor;
	EditText mViewSeqNo;
	EditText mViewItemCode;
	EditText mViewBarCode;
	EditText mViewItemName;
	EditText mViewDeptCodeName;
	EditText mViewPackSize;
	EditText mViewTrackQty;

	Button mButtonConfirm;
	Button mButtonPrevphase;

	Item mItem;
	InvQuery mInvQuery;
	/**
	 * Set by doConfirm only after the text has passed the number check; it holds the untrimmed
	 * field text.
	 */
	String mQty;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stocktrackupdate);

		mViewStoreCode = (EditText) findViewById(R.id.idc_storecode);
		mViewTrackDate = (EditText) findViewById(R.id.idc_trackdate);
		mViewUserCode = (EditText) findViewById(R.id.idc_usercode);
		mViewMonitor = (EditText) findViewById(R.id.idc_monitor);
		mViewHjcode = (EditText) findViewById(R.id.idc_hjcode);
		mViewFloor = (EditText) findViewById(R.id.idc_floor);
		mViewSeqNo = (EditText) findViewById(R.id.idc_seqno);
		mViewItemCode = (EditText) findViewById(R.id.idc_itemcode);
		mViewBarCode = (EditText) findViewById(R.id.idc_barcode);
		mViewItemName = (EditText) findViewById(R.id.idc_itemname);
		mViewDeptCodeName = (EditText) findViewById(R.id.idc_deptcodename);
		mViewPackSize = (EditText) findViewById(R.id.idc_packsize);
		mViewTrackQty = (EditText) findViewById(R.id.idc_trackqty);

		mButtonConfirm = (Button) findViewById(R.id.btn_confirm);
		mButtonPrevphase = (Button) findViewById(R.id.btn_prevphase);
		mButtonConfirm.setOnClickListener(this);
		mButtonPrevphase.setOnClickListener(this);
		// Only the confirm button is reachable, since onClick has no case for this one.
		mButtonPrevphase.setVisibility(View.GONE);

		mViewTrackQty.requestFocus();

		Intent intent = getIntent();
		// Precondition: the intent must carry an InvQuery under "invquery", because every line
		// below dereferences it.
		mInvQuery = (InvQuery) intent.getSerializableExtra("invquery");

		mViewStoreCode.setText(mInvQuery.StoreCode);
		mViewTrackDate.setText(mInvQuery.TackDate);
		mViewSeqNo.setText(mInvQuery.SeqNo);
		mViewUserCode.setText(mInvQuery.UserCode);
		mViewMonitor.setText(mInvQuery.Monitor);
		mViewHjcode.setText(mInvQuery.HjCode);
		mViewFloor.setText(mInvQuery.Floor);
		mViewItemCode.setText(mInvQuery.ItemCode);
		// The stored quantity is prefilled, so pressing confirm without editing saves the existing
		// count again.
		mViewTrackQty.setText(mInvQuery.TackQty);

		if (app().getConfig().hideSystemSoftKeyboard()) {
			hideSystemSoftKeyboard(getWindow(), mViewTrackQty);
		}

		// Started last because doQuery reads mInvQuery.ItemCode, which is set just above.
		attemptQuery();
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (event.getAction() != KeyEvent.ACTION_UP) {

		}
		return true;
	}

	@Override
	public void onClick(View aView) {
		int viewId = aView.getId();
		switch (viewId) {
		case R.id.btn_confirm:
			onConfirmButtonClicked();
			break;
		default:
			String msg = String.format(Locale.CHINESE,
					"click on unexpected view %d", viewId);
			toast(msg);
			break;
		}
	}

	void attemptQuery() {
		startAsyncTask(ASYNC_QUERY);
	}

	/**
	 * Runs off the UI thread and returns an Item on success or a String message on an exception or
	 * when no item matches. The finally block closes the factory's database on both paths.
	 */
	public Object doQuery() {
		String errMsg;
		Item item = null;
		ObjectFactory factory = this.createObjectFactory();
		try {
			String customCode = this.customCode();
			ItemService itemService = factory.createItemService();
			item = itemService.findItemByCode(customCode, mInvQuery.ItemCode);
		} catch (Exception ex) {
			errMsg = "查询数据异常:" + this.errorMessage(ex);
			return errMsg;
		} finally {
			factory.closeDatabase();
		}

		if (item == null) {
			return "商品编码错误";
		}

		return item;
	}

	/**
	 * The department line is built as "(" + code + ")" + name, so code 12 and name Food display as
	 * "(12)Food".
	 */
	void postQuery(Object obj) {
		if (obj instanceof Throwable) {
			this.toast((Throwable) obj);
		} else if (obj instanceof Item) {
			this.mItem = (Item) obj;
			this.mViewItemName.setText(mItem.ItemName);
			this.mViewPackSize.setText(mItem.PackSize);
			this.mViewDeptCodeName.setText("(" + mItem.DeptCode + ")"
					+ mItem.DeptName);
		} else if (obj instanceof String) {
			this.toast((String) obj);
		}
	}

	void onConfirmButtonClicked() {
		this.attemptConfirm();
	}

	void attemptConfirm() {
		this.startAsyncTask(ASYNC_CONFIRM);
	}

	/**
	 * Validation failures are thrown as Exceptions, and the outer catch turns them into the same
	 * "异常:" message string as service errors. Null means the update ran without error.
	 */
	Object doConfirm() {
		ObjectFactory f = null;
		try {
			String qty = this.mViewTrackQty.getText().toString();
			if (qty == null || qty.trim().length() == 0) {
				throw new Exception("数量不能为空");
			} else {
				try {
					// The BigDecimal is created only to test the format and is then discarded. For
					// example, "3.5" passes, while "3,5" throws and becomes the format-error
					// message.
					new BigDecimal(qty.trim());
					mQty = qty;
				} catch (Exception ex) {
					throw new Exception("数量格式错误");
				}
			}

			// The factory is created only after validation, so f is still null when validation
			// fails, hence the null check in finally.
			f = createObjectFactory();
			InvService invService = f.createInvService();
			invService.updateTackData(mQty, mInvQuery.UserCode,
					mInvQuery.Monitor, mInvQuery.StoreCode, mInvQuery.TackDate,
					mInvQuery.ItemCode, mInvQuery.HjCode, mInvQuery.Floor,
					mInvQuery.SeqNo, mInvQuery.IsDayTack);

		} catch (Throwable ex) {
			return "异常:" + this.errorMessage(ex);
		} finally {
			if (f != null) {
				f.closeDatabase();
			}
		}

		return null;
	}

	/**
	 * A null result means the save worked. setResult(1) tells the calling activity that the record
	 * changed.
	 */
	void postConfirm(Object obj) {
		if (obj instanceof Throwable) {
			this.toast((Throwable) obj);
		} else if (obj instanceof String) {
			this.toast((String) obj);
		} else {
			this.toast("保存成功!");
			Intent intent = new Intent();
			this.setResult(1, intent);
			this.finish();
		}
	}

	@Override
	protected Object doInBackground(String taskName) {
		if (taskName.equals(ASYNC_QUERY)) {
			return doQuery();
		} else if (taskName.equals(ASYNC_CONFIRM)) {
			return doConfirm();
		}

		// An unrecognised task name yields null.
		return null;
	}

	@Override
	protected void onPostExecute(String taskName, Object obj) {
		if (taskName.equals(ASYNC_QUERY)) {
			postQuery(obj);
		} else if (taskName.equals(ASYNC_CONFIRM)) {
			postConfirm(obj);
		}
	}

	@SuppressWarnings("deprecation")
	public void onBackPressed() {
		super.onBackPressed();
	}
}
