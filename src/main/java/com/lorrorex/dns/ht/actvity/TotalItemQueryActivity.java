/*
 * Looks up one product by barcode, typed into the barcode field or returned by the camera scanner,
 * and shows its stock, price, supplier and lifecycle data. Each query runs in two steps through
 * the base class's startAsyncTask. doInBackground calls doQuery off the UI thread, and doQuery
 * stores results in the model fields. onPostExecute then passes the outcome to postQuery, which
 * copies those fields into the views. mQueryName tells both halves which query runs, and a
 * positive promotion price chains a second query. A separate task fetches the server date that
 * queries send.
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
import com.lorrorex.dns.ht.entity.Bar;
import com.lorrorex.dns.ht.entity.Company;
import com.lorrorex.dns.ht.entity.Item;
import com.lorrorex.dns.ht.entity.ItemExt;
import com.lorrorex.dns.ht.service.BaseInfoService;
import com.lorrorex.dns.ht.service.ItemService;
import com.xys.libzxing.zxing.activity.CaptureActivity;

import java.util.Locale;

import org.apache.commons.lang.StringUtils;

/**
 * Implements both listeners itself, so the barcode field's Enter key and all four buttons route
 * back into this activity.
 */
public class TotalItemQueryActivity extends HtActivity implements View.OnClickListener, TextView.OnEditorActionListener {

    // View
    EditText mViewBarCode;
    EditText mViewItemCode;
    EditText mViewItemName;
    EditText mViewCapacity;
    EditText mViewPackSize;
    EditText mViewStockQty;
    EditText mViewOnWayQty;
    EditText mViewPrice;
    EditText mViewRPrice;
    EditText mViewVIPPrice;
    EditText mViewDangerFlag;
    EditText mViewDiffdays;
    EditText mViewInTime;
    EditText mViewLastGrnDate;
    EditText mViewLastSaleDate;
    EditText mViewVendCode;
    EditText mViewAvgSaleQty;
    EditText mViewRQty;
    EditText mViewPromDate;
    EditText mViewPromPrice;
    EditText mViewStopDate;
    EditText mViewStopTime;
    Button mBtnBack;
    Button mBtnScanBarCode;
    Button mBtnPrint;
    Button mBtnSalelist;


    // Model
    String mCustomCode;
    String mStoreCode;
    /**
     * Stays null until a GetItemAllInfo query sets it; it is then sent to the promotion query, the
     * sale list screen and the label record.
     */
    String mDeptCode;
    String mBarCode = "";
    String mItemCode = "";
    String mItemName = "";
    String mCapacity = "";
    String mPackSize = "";
    String mStockQty = "0.0";
    String mOnWayQty = "0.0";
    String mPrice = "0.0";
    String mRPrice = "0.0";
    String mVIPPrice = "0.0";
    String mBonusPrice = "0.0";
    String mDangerFlag = "";
    String mDiffdays = "";
    String mInTime = "";
    String mLastGrnDate = "";
    String mLastSaleDate = "";
    String mVendCode = "";
    String mVendName;
    String mAvgSaleQty = "0.0";
    String mRQty = "0.0";
    String mPromDate = "";
    /**
     * Starts at "0.0" rather than empty because doQuery and postQuery parse it with
     * Double.valueOf, which throws on an empty string.
     */
    String mPromPrice = "0.0";
    String mStopDate = "";
    String mStopTime = "";
    String mShortName = "";
    String mOrderUnit = "";
    String mStockUnit = "";
    String mOrigin = "";
    String mGrade = "";
    /**
     * Holds the server date from getCurrDateTimeFromDb, or the device time if that fetch fails,
     * and is passed as the date to both item queries.
     */
    String mCurrentDate;

    // For label print
    String mUserCode;
    String mSubCode;
    /**
     * mSubCode and mFlag are only assigned inside doPrint, to "001" and "0", just before the label
     * record is appended.
     */
    String mFlag;

    // Async Query
    static final String ASYNC_QUERY = "query";
    static final String ASYNC_PRINT = "print";

    /**
     * Set on the UI thread before each task starts, then read by doQuery in the background and by
     * postQuery afterwards, so both halves take the same branch; a chained query overwrites it.
     */
    String mQueryName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_totalitemquery);

        mViewBarCode = (EditText) findViewById(R.id.idc_barcode);
        mViewItemCode = (EditText) findViewById(R.id.idc_itemcode);
        mViewItemName = (EditText) findViewById(R.id.idc_itemname);
        mViewCapacity = (EditText) findViewById(R.id.idc_capacity);
        mViewPackSize = (EditText) findViewById(R.id.idc_packsize);
        mViewStockQty = (EditText) findViewById(R.id.idc_stockqty);
        mViewOnWayQty = (EditText) findViewById(R.id.idc_onwayqty);
        mViewPrice = (EditText) findViewById(R.id.idc_price);
        mViewRPrice = (EditText) findViewById(R.id.idc_rprice);
        mViewVIPPrice = (EditText) findViewById(R.id.idc_vipprice);
        mViewDangerFlag = (EditText) findViewById(R.id.idc_dangerflag);
        mViewDiffdays = (EditText) findViewById(R.id.idc_diffdays);
        mViewInTime = (EditText) findViewById(R.id.idc_intime);
        mViewLastGrnDate = (EditText) findViewById(R.id.idc_lastgrndate);
        mViewLastSaleDate = (EditText) findViewById(R.id.idc_lastsaledate);
        mViewVendCode = (EditText) findViewById(R.id.idc_vendcode);
        mViewAvgSaleQty = (EditText) findViewById(R.id.idc_avgsaleqty);
        mViewRQty = (EditText) findViewById(R.id.idc_rqty);
        mViewPromDate = (EditText) findViewById(R.id.idc_promdate);
        mViewPromPrice = (EditText) findViewById(R.id.idc_promprice);
        mViewStopDate = (EditText) findViewById(R.id.idc_stopdate);
        mViewStopTime = (EditText) findViewById(R.id.idc_stoptime);
        mBtnBack = (Button) findViewById(R.id.btn_back);
        mBtnPrint = (Button) findViewById(R.id.btn_print);
        mBtnSalelist = (Button) findViewById(R.id.btn_salelist);

        // Only the barcode field gets the editor listener, so onEditorAction receives events from
        // no other view.
        mViewBarCode.setOnEditorActionListener(this);

        mBtnBack.setOnClickListener(this);
        mBtnPrint.setOnClickListener(this);
        mBtnSalelist.setOnClickListener(this);

        mBtnScanBarCode = (Button) findViewById(R.id.btn_scanbarcode);
        mBtnScanBarCode.setOnClickListener(this);

        // 隐藏系统软键盘
        if (app().getConfig().hideSystemSoftKeyboard()) {
            hideSystemSoftKeyboard(getWindow(), mViewBarCode);
        }

        // The customer and store codes go into every service call made here; the user code goes
        // only into the label record.
        mCustomCode = this.customCode();
        mStoreCode = this.storeCode();
        mUserCode = this.userCode();
        // Started last, so the date is fetched in the background while the screen is already
        // shown.
        getCurrDateTimeFromDb();
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id; an id not listed only produces a toast that names it.
        int viewId = view.getId();
        switch (viewId) {
            case R.id.btn_back:
                this.onBackButtonClicked();
                break;
            case R.id.btn_scanbarcode:
                this.onScanBarCodeButtonClicked();
                break;
            case R.id.btn_print:
                this.onPrintButtonClicked();
                break;
            case R.id.btn_salelist:
                this.onSalelistButtonClicked();
                break;
            default:
                String message = String.format(Locale.CHINESE, "click on unexpected view %d", viewId);
                toast(message);
        }
    }


    @Override
    public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {

        // Only key-up (or an editor action without a key event) is acted on, so one Enter press
        // does not start the query twice (once for down, once for up). Returning true consumes the
        // event in every case.
        if (keyEvent != null && keyEvent.getAction() != KeyEvent.ACTION_UP) {
            return true;
        }

        // An empty field gives a prompt instead of a query; otherwise the text becomes mBarCode
        // before doQuery reads it on the background thread.
        String input = textView.getText().toString();
        if (textView == mViewBarCode) {
            if (StringUtils.isEmpty(input)) {
                this.toast("请输入商品条码!");
            } else {
                mBarCode = input;
                this.attemptQuery("GetItemAllInfo");
            }
        }
        return true;
    }

    void onScanBarCodeButtonClicked() {
        Intent openCameraIntent = new Intent(this, CaptureActivity.class);
        // onActivityResult matches request code 10 and treats the returned "result" extra as a
        // barcode.
        startActivityForResult(openCameraIntent, 10);
    }

    void onBackButtonClicked() {
        this.onBackPressed();
    }

    void onPrintButtonClicked() {
        // mItemCode is filled by a GetItemAllInfo query, so printing requires an item to have been
        // looked up first.
        if (StringUtils.isEmpty(mItemCode)) {
            this.toast("请输入商品信息!");
            return;
        }

        // The print screen receives the item's fields as string extras; prices are passed as the
        // strings the service returned, not as numbers.
        Intent intent = new Intent(this, ZkPrintActivity.class);
        intent.putExtra("ItemCode", mItemCode);
        intent.putExtra("ItemName", mItemName);
        intent.putExtra("ShortName", mShortName);
        intent.putExtra("OrderUnit", mOrderUnit);
        intent.putExtra("StockUnit", mStockUnit);
        intent.putExtra("Capacity", mCapacity);
        intent.putExtra("Origin", mOrigin);
        intent.putExtra("Grade", mGrade);
        intent.putExtra("RPrice", mRPrice);
        intent.putExtra("PromPrice", mPromPrice);
        intent.putExtra("VIPPrice", mVIPPrice);
        startActivity(intent);
    }

    void onSalelistButtonClicked() {
        // Unlike printing, no item check is made here, so with no lookup yet the item code and
        // name are empty and the department code is null.
        Intent intent = new Intent(this, SaleDayListActivity.class);
        intent.putExtra("CustomCode", mCustomCode);
        intent.putExtra("StoreCode", mStoreCode);
        intent.putExtra("DeptCode", mDeptCode);
        intent.putExtra("ItemCode",mItemCode);
        intent.putExtra("ItemName",mItemName);
        startActivity(intent);
    }

    // 尝试查询
    void attemptQuery(String queryName) {
        // The name is stored before the task starts because doQuery, running later on the
        // background thread, reads mQueryName rather than a parameter.
        mQueryName = queryName;
        this.startAsyncTask(ASYNC_QUERY);
    }

    // 尝试打印
    void attemptPrint() {
        // Runs doPrint in the background and postPrint afterwards, through the same tag dispatch
        // that queries use.
        this.startAsyncTask(ASYNC_PRINT);
    }

    /**
     * Returns null on success and a message string on any failure. An exception from a service
     * call or from parsing a price becomes a message prefixed with "异常:". The factory's database
     * is closed on every path, including the early returns.
     */
    public Object doQuery() {
        ObjectFactory factory = createObjectFactory();
        try {
            if (mQueryName.equals("GetItemAllInfo")) {
                //1、商品基础信息
                ItemService itemSvc = factory.createItemService();
                ItemExt info = itemSvc.GetItemAllInfo(mCustomCode, mStoreCode, mCurrentDate, mBarCode);

                if (info == null) {
                    return "获取商品信息失败!";
                }

                Bar bar = info.bar;
                Item item = info.item;
                Company company = info.company;

                mVIPPrice = bar.VIPPrice;
                mPromPrice = bar.PromPrice;
                mBonusPrice = bar.BonusPrice;
                mRPrice = bar.RPrice;
                mItemCode = bar.ItemCode;

                // The promotion price becomes the price only when it is positive and below the
                // regular price. RPrice "12.5" with PromPrice "9.9" gives 9.9, while PromPrice "0"
                // or "15" leaves 12.5.
                if (Double.valueOf(mRPrice) > Double.valueOf(mPromPrice) && Double.valueOf(mPromPrice) > 0) {
                    mPrice = mPromPrice;
                } else {
                    mPrice = mRPrice;
                }

                mItemName = item.ItemName;
                mPackSize = item.PackSize;
                mCapacity = item.Capacity;
                mDangerFlag = item.DangerFlag;
                mVendCode = item.VendCode;
                mDeptCode = item.DeptCode;
                mShortName = item.ShortName;
                mOrderUnit = item.OrderUnit;
                mStockUnit = item.StockUnit;
                mOrigin = item.Origin;
                mGrade = item.Grade;
                // The supplier is shown as its code in parentheses followed by its name, in one
                // string.
                mVendName = "(" + company.VendCode + ")" + company.VendName;
                //商品生命周期
                mStopTime = item.StopTime;

                if (StringUtils.isNotBlank(mStopTime))
                {
                }
                // These overwrite mInTime, which until now held the date set by
                // getCurrDateTimeFromDb.
                mInTime = info.InTime;
                mStopDate = info.StopDate;
                mStockQty = info.StockQty;
                mOnWayQty = info.OnWayQty;
                mAvgSaleQty = info.AvgSaleQty;
                mRQty = info.RQty;
                mLastGrnDate = info.LastGrnDate;
                mLastSaleDate = info.LastSaleDate;
            }

            // This is a separate if, not an else-if. The branch needs mDeptCode and mItemCode from
            // an earlier GetItemAllInfo query, and postQuery starts it only after such a query
            // succeeds.
            if (mQueryName.equals("GetItemPromSale")) {
                //2、商品促销信息
                ItemService itemSvc = factory.createItemService();
                ItemExt info = itemSvc.GetItemPromSale(mCustomCode, mStoreCode, mCurrentDate, mDeptCode, mItemCode);
                if (info == null) {
                    return "获取商品促销信息失败!";
                } else {
                    mPromDate = info.PromDate;
                }
            }
        } catch (Exception ex) {
            return "异常:" + errorMessage(ex);
        } finally {
            factory.closeDatabase();
        }
        return null;
    }

    /**
     * The promotion views are cleared on every successful result, so after a new item lookup they
     * stay blank until the chained promotion query fills them.
     */
    void postQuery(Object result) {
        if (result instanceof Throwable) {
            this.toast((Throwable) result);
        } else if (result instanceof String) {
            this.toast((String) result);
        } else {
            mViewPromPrice.setText("");
            mViewPromDate.setText("");

            if (mQueryName.equals("GetItemAllInfo")) {
                mViewItemCode.setText(mItemCode);
                mViewItemName.setText(mItemName);
                mViewCapacity.setText(mCapacity);
                mViewPackSize.setText(mPackSize);
                mViewStockQty.setText(mStockQty);
                mViewOnWayQty.setText(mOnWayQty);
                mViewPrice.setText(mPrice);
                mViewRPrice.setText(mRPrice);
                mViewVIPPrice.setText(mVIPPrice);
                mViewDangerFlag.setText(mDangerFlag);
                mViewDiffdays.setText(mDiffdays);
                mViewInTime.setText(mInTime);
                mViewLastGrnDate.setText(mLastGrnDate);
                mViewLastSaleDate.setText(mLastSaleDate);
                // The vendor view shows the combined code-and-name string, not the bare vendor
                // code.
                mViewVendCode.setText(mVendName);
                mViewAvgSaleQty.setText(mAvgSaleQty);
                mViewRQty.setText(mRQty);
                mViewStopDate.setText(mStopDate);
                mViewStopTime.setText(mStopTime);
                // Chaining happens only after all views are set, because the new query overwrites
                // mQueryName; this must stay the branch's last step. PromPrice "9.9" starts
                // GetItemPromSale, while "0.0" stops here with the promotion views empty.
                if (Double.valueOf(mPromPrice) > 0) {
                    this.attemptQuery("GetItemPromSale");
                }
            } else if (mQueryName.equals("GetItemPromSale")) {
                // mPromPrice was already set by the item query; only the promotion date comes from
                // this second query.
                mViewPromPrice.setText(mPromPrice);
                mViewPromDate.setText(mPromDate);
            }
        }
    }

    /**
     * Appends a label record for the loaded item through the base-info service. It returns a
     * message if no item is loaded, the Throwable itself on failure (which postPrint toasts as
     * such) and null on success.
     */
    Object doPrint() {
        ObjectFactory factory = createObjectFactory();
        try {
            if (StringUtils.isEmpty(mItemCode)) {
                return "请输入商品信息!";
            }
            BaseInfoService baseInfoSvc = factory.createBaseInfoService();
            mSubCode = "001";
            mFlag = "0";

            // mInTime and both prices passed here are the values stored by the last GetItemAllInfo
            // query.
            baseInfoSvc.ItemAccestorLabelAppend(mCustomCode, mStoreCode, mDeptCode, mItemCode, mSubCode, mUserCode, mInTime, mFlag, mRPrice, mPromPrice);
        } catch (Throwable ex) {
            return ex;
        } finally {
            factory.closeDatabase();
        }
        return null;
    }

    void postPrint(Object result) {
        if (result instanceof Throwable) {
            this.toast((Throwable) result);
        } else if (result instanceof String) {
            this.toast((String) result);
        } else {
            this.toast("价签打印设置成功!");
        }
    }

    @Override
    protected Object doInBackground(String what) {
        // The tag given to startAsyncTask selects the work; an unknown tag returns null, and
        // onPostExecute ignores that tag.
        if (what.equals(ASYNC_QUERY)) {
            return this.doQuery();
        } else if (what.equals(ASYNC_PRINT)) {
            return this.doPrint();
        }

        return null;
    }

    @Override
    protected void onPostExecute(String what, Object result) {
        if (what.equals(ASYNC_QUERY)) {
            this.postQuery(result);
        } else if (what.equals(ASYNC_PRINT)) {
            this.postPrint(result);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, such as a cancelled scan, is ignored, so data is read
        // only when the scanner reports success.
        switch (resultCode) {
            case RESULT_OK:
                Bundle bundle = data.getExtras();
                String number = bundle.getString("result");
                if (requestCode == 10)//扫描结果回调
                {
                    mBarCode = number;
                    mViewBarCode.setText(mBarCode);
                    // The scanned text replaces the field content and runs the same lookup as
                    // pressing Enter in the barcode field.
                    this.attemptQuery("GetItemAllInfo");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Uses a plain AsyncTask instead of the base class's startAsyncTask, so its completion is not
     * routed through onPostExecute(String, Object) above.
     */
    void getCurrDateTimeFromDb() {
        new AsyncTask<Void, Integer, Object>() {
            @Override
            protected Object doInBackground(Void... voids) {
                // The factory is created per task and closed in finally, as in doQuery and
                // doPrint.
                ObjectFactory factory = createObjectFactory();
                try {
                    BaseInfoService baseSvc = factory.createBaseInfoService();
                    return baseSvc.getCurrDateTime();
                } catch (Exception ex) {
                    return ex;
                } finally {
                    factory.closeDatabase();
                }
            }

            @Override
            protected void onPostExecute(Object result) {
                // A string result is stored as the current date. Device time is used otherwise,
                // including when the fetch fails. Until this finishes, mCurrentDate is null for any
                // query started earlier.
                if (result instanceof String) {
                    mCurrentDate = (String) result;
                    mInTime = (String) result;
                } else {
                    mCurrentDate = now();
                    mInTime = now();
                }
            }
        }.execute();
    }
}
