/*
 * Looks up one item by barcode and shows its prices, stock and supplier details. A barcode comes
 * from the barcode field's editor action or from the camera scanner's result. It is stored in
 * mBarCode and passed to attemptQuery, which runs doQuery through the base class's tagged async
 * calls; postQuery then copies the fetched fields into the views. Those string fields are shared
 * state: the print and sale-list buttons forward them to other screens, so they hold whatever the
 * last successful lookup set. onCreate also fetches the database date once, and the item query
 * passes it as mCurrentDate.
 */
package com.lorrorex.dns.ht.actvity;

import android.app.Activity;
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

public class TotalItemQuery2Activity extends HtActivity implements
View.OnClickListener, TextView.OnEditorActionListener {
    /**
     * Tags that doInBackground and onPostExecute compare with equals to choose between the query
     * path and the print path.
     */
    final static String ASYNC_PRINT = "print";
    final static String ASYNC_QUERY = "query";
    EditText mViewBarCode;
    EditText mViewItemCode;
    EditText mViewItemName;
    EditText mViewPrice;
    EditText mViewBonusPrice;
    EditText mViewVIPPrice;
    EditText mViewExtinfo;
    Button mBtnBack;
    Button mBtnPrint;
    Button mBtnSalelist;
    Button mBtnScanBarCode;
    /**
     * mBarCode and the fields below start as empty or "0.0" and are overwritten by each successful
     * query. The numeric ones must stay parseable by Double because setExtInfo formats them as
     * numbers.
     */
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
    String mAvgSaleQty = "0.0";
    String mRQty = "0.0";
    String mPromDate = "";
    String mPromPrice = "0.0";
    String mStopDate="";
    String mStopTime="";

    String mShortName="";
    String mOrderUnit="";
	String mStockUnit="";
	String mOrigin="";
	String mGrade="";

    /**
     * Stays null until the date task started by getCurrDateTimeFromDb finishes; doQuery passes it
     * to the item service.
     */
    String mCurrentDate;
    String mCustomCode;
    String mStoreCode;
    String mDeptCode;
    String mUserCode;

    String mOldPurPrice;
    String mNewPurPrice;
    String mVendName;

    String mSubCode;
    String mFlag;

    /**
     * Chooses the branch in doQuery and postQuery. Only "GetItemAllInfo" is handled there; any
     * other name gives a null result and no view update.
     */
    String mQueryName = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_totalitemquery2);
        mViewBarCode = (EditText) findViewById(R.id.idc_barcode);
        mViewItemCode = (EditText) findViewById(R.id.idc_itemcode);
        mViewItemName = (EditText) findViewById(R.id.idc_itemname);
        mViewPrice = (EditText) findViewById(R.id.idc_price);
        mViewBonusPrice = (EditText) findViewById(R.id.idc_bonusprice);
        mViewVIPPrice = (EditText) findViewById(R.id.idc_vipprice);
        mViewExtinfo = (EditText) findViewById(R.id.idc_extinfo);
        mBtnBack = (Button) findViewById(R.id.btn_back);
        mBtnPrint = (Button) findViewById(R.id.btn_print);
        mBtnSalelist = (Button) findViewById(R.id.btn_salelist);
        mViewBarCode.setOnEditorActionListener(this);
        mBtnBack.setOnClickListener(this);
        mBtnPrint.setOnClickListener(this);
        mBtnSalelist.setOnClickListener(this);
        mBtnScanBarCode = (Button) findViewById(R.id.btn_scanbarcode);
        mBtnScanBarCode.setOnClickListener(this);
        if(app().getConfig().hideSystemSoftKeyboard()){
        	hideSystemSoftKeyboard(getWindow(), mViewBarCode);
        }
        mCustomCode = customCode();
        mStoreCode = storeCode();
        mUserCode = userCode();
        // Starts its own AsyncTask, so onCreate returns before mCurrentDate and mInTime are set.
        getCurrDateTimeFromDb();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.btn_back:
                onBackButtonClicked();
                break;
            case R.id.btn_scanbarcode:
                onScanBarCodeButtonClicked();
                break;
            case R.id.btn_print:
                onPrintButtonClicked();
                break;
            case R.id.btn_salelist:
                onSalelistButtonClicked();
                break;
            default:
                String message = String.format(Locale.CHINESE,
                        "click on unexpected view %d", id);
                toast(message);
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
        // A key event that is not ACTION_UP is consumed without acting, so a hardware Enter
        // queries once on key up rather than also on key down. A null event, as from a
        // soft-keyboard action, goes on to the query.
        if (keyEvent != null && keyEvent.getAction() != KeyEvent.ACTION_UP) {
            return true;
        }

        String text = textView.getText().toString();

        // bar-code scanner input
        if (textView == mViewBarCode) {
            if (StringUtils.isEmpty(text)) {
                toast("请输入商品条码!");
            } else {
                mBarCode = text;
                attemptQuery("GetItemAllInfo");
            }
        }

        // Always returns true, so the editor action is consumed even when the field is not the
        // barcode field or is empty.
        return true;
    }

    void onScanBarCodeButtonClicked() {
        Intent openCameraIntent = new Intent(TotalItemQuery2Activity.this,
                CaptureActivity.class);
        // Request code 10 must match the check in onActivityResult, which reads the scanned text
        // only for that code.
        startActivityForResult(openCameraIntent, 10);
    }

    void onBackButtonClicked() {
        onBackPressed();
    }

    void onPrintButtonClicked() {
        // mItemCode is empty until a query succeeds, so printing is refused before the first
        // successful lookup.
        if(StringUtils.isEmpty(mItemCode)){
            toast("请输入商品信息!");
        }else {
            Intent intent = new Intent(TotalItemQuery2Activity.this,ZkPrintActivity.class);
            intent.putExtra("ItemCode",mItemCode);
            intent.putExtra("ItemName",mItemName);

            intent.putExtra("ShortName",mShortName);
            intent.putExtra("OrderUnit",mOrderUnit);
            intent.putExtra("StockUnit",mStockUnit);
            intent.putExtra("Capacity",mCapacity);
            intent.putExtra("Origin",mOrigin);
            intent.putExtra("Grade",mGrade);

            intent.putExtra("RPrice",mRPrice);
            intent.putExtra("PromPrice",mPromPrice);
            intent.putExtra("VIPPrice",mVIPPrice);
            startActivity(intent);
        }

    }

    void onSalelistButtonClicked() {
        // mDeptCode is null and mItemCode is empty until a query succeeds; they are forwarded as
        // they are.
        Intent intent = new Intent(this,SaleDayListActivity.class);
        intent.putExtra("CustomCode",mCustomCode);
        intent.putExtra("StoreCode",mStoreCode);
        intent.putExtra("DeptCode",mDeptCode);
        intent.putExtra("ItemCode",mItemCode);
        intent.putExtra("ItemName",mItemName);
        startActivity(intent);
    }

    void attemptQuery(String queryName) {
        // Set before the task starts because doQuery and postQuery read it to pick their branch.
        mQueryName = queryName;
        startAsyncTask(ASYNC_QUERY);
    }

    void attemptPrint() {
        startAsyncTask(ASYNC_PRINT);
    }

    public Object doQuery() {
        ObjectFactory factory = createObjectFactory();
        Object result = null;
        try {
            //取商品信息
            if (mQueryName.equals("GetItemAllInfo")) {
                ItemService itemService = factory.createItemService();
                // A null return is reported as a failure message. A non-null result whose bar,
                // item or company is null throws inside this try and becomes an error string
                // instead.
                ItemExt itemExt = itemService.GetItemAllInfo2(mCustomCode, mStoreCode, mCurrentDate, mBarCode);
                if(itemExt != null){
                    Bar bar = itemExt.bar;
                    Item item = itemExt.item;
                    Company company = itemExt.company;
                    mVIPPrice = bar.VIPPrice;
                    mPromPrice = bar.PromPrice;
                    mBonusPrice = bar.BonusPrice;
                    mRPrice = bar.RPrice;
                    mItemCode = bar.ItemCode;

                    // a valid promotion price below the regular price takes precedence
                    if(Double.valueOf(mRPrice) > Double.valueOf(mPromPrice) && Double.valueOf(mPromPrice) > 0) {
                        mPrice = mPromPrice;
                    }else{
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

                    // Builds a label such as "(V01)Name" from the supplier code and name for the
                    // detail text.
                    mVendName = "("+company.VendCode+")"+company.VendName;

                    mStopTime = item.StopTime;
                    StringUtils.isNotBlank(mStopTime);

                    // Replaces the date that getCurrDateTimeFromDb stored in mInTime; doPrint
                    // later sends this value.
                    mInTime = itemExt.InTime;
                    mStopDate = itemExt.StopDate;
                    mStockQty = itemExt.StockQty;
                    mOnWayQty = itemExt.OnWayQty;;
                    mAvgSaleQty = itemExt.AvgSaleQty;
                    mRQty = itemExt.RQty;
                    mLastGrnDate = itemExt.LastGrnDate;
                    mLastSaleDate = itemExt.LastSaleDate;
                    mOldPurPrice = itemExt.OldPurPrice;
                    mNewPurPrice = itemExt.NewPurPrice;
                    mPromDate = itemExt.PromDate;
                }else{
                    // Neither branch clears the fields, so they keep the values of the previous
                    // successful lookup.
                    result = "获取商品信息失败!";
                }
            }
        } catch (Exception ex) {
            // Fields are assigned in order, so an exception partway leaves the earlier fields
            // already updated. The "异常:" prefix marks this string as an error.
            result = "异常:" + errorMessage(ex);
        } finally {
            // Closes the factory's database whether the query succeeds or fails.
            factory.closeDatabase();
        }
        return result;
    }

    void postQuery(Object result) {
        // A null result means success; a String result is shown as a message.
        if (result instanceof Throwable) {
            toast((Throwable) result);
        } else if (result instanceof String) {
            toast((String) result);
        } else {
               if (mQueryName.equals("GetItemAllInfo")) {
                mViewItemCode.setText(mItemCode);
                mViewItemName.setText(mItemName);
                mViewPrice.setText(mPrice);
                mViewVIPPrice.setText(mVIPPrice);
                mViewBonusPrice.setText(mBonusPrice);
                setExtInfo();
            }
        }
    }


    /**
     * Builds one text block, one label pair per line, from the fields set by doQuery. Every field
     * formatted with %f must be a numeric string here, or parseDouble throws.
     */
    void setExtInfo(){
        String msg = "";
        String info = String.format("商品规格：%8s 商品包装：%8s",mCapacity,mPackSize);
        msg = msg + info + "\n";
        info = String.format("商品属性：%8s", mDangerFlag);
        msg = msg + info + "\n";
        // %#8.2f pads to width 8 with two decimals; for example a stock of "3" is shown as "
        // 3.00".
        info = String.format("库存数量：%#8.2f 在途数量：%#8.2f",
                Double.parseDouble(mStockQty),Double.parseDouble(mOnWayQty));
        msg = msg + info + "\n";
        info = String.format("普通进价：%#8.2f 普通售价：%#8.2f",
                Double.parseDouble(mOldPurPrice),Double.parseDouble(mRPrice));
        msg = msg + info + "\n";
        info = String.format("促销进价：%#8.2f 促销售价：%#8.2f",
                Double.parseDouble(mNewPurPrice),Double.parseDouble(mPromPrice));
        msg = msg + info + "\n";
        info = String.format("促销日期：%s",mPromDate);
        msg = msg + info + "\n";
        info = String.format("日均销量：%#8.2f 实时销售：%#8.2f",
                Double.parseDouble(mAvgSaleQty),Double.parseDouble(mRQty));
        msg = msg + info + "\n";
        info = String.format("引进日期：%8s 最后进货：%8s",mInTime,mLastGrnDate);
        msg = msg + info + "\n";
        info = String.format("主供应商：%8s",mVendName);
        msg = msg + info + "\n";
        info = String.format("进货停止：%8s 最后销售：%8s",mStopDate,mLastSaleDate);
        msg = msg + info + "\n";
        info = String.format("销售停止：%8s 剩余销售天数：%8s",mStopTime,mDiffdays);
        msg = msg + info + "\n";
        mViewExtinfo.setText(msg);
    }

    /**
     * Returns null on success, a message String when no item is loaded, or the caught Throwable
     * itself; postPrint handles each of these cases.
     */
    Object doPrint() {
        ObjectFactory factory = createObjectFactory();
        Object result = null;
        try {
            if(StringUtils.isEmpty(mItemCode)){
                result = "请输入商品信息!";
            } else{
                BaseInfoService baseInfoService = factory.createBaseInfoService();
                // Fixed values are sent with every label request, together with the current prices
                // and mInTime.
                mSubCode = "001";
                mFlag = "0";
                baseInfoService.ItemAccestorLabelAppend(mCustomCode,mStoreCode,mDeptCode,mItemCode,
                        mSubCode,mUserCode,mInTime,mFlag,mRPrice,mPromPrice);
            }
        } catch (Throwable e) {
            result = e;
        } finally {
            factory.closeDatabase();
        }
        return result;
    }


    void postPrint(Object result) {
        if (result instanceof Throwable) {
            toast((Throwable) result);
        } else if (result instanceof String) {
            toast((String) result);
        } else {
            toast("价签打印设置成功!");
        }
    }

    @Override
    protected Object doInBackground(String tag) {
        // An unrecognised tag returns null without doing any work.
        Object result = null;
        if (tag.equals(ASYNC_QUERY)) {
            result = doQuery();
        } else if (tag.equals(ASYNC_PRINT)) {
            result = doPrint();
        }
        return result;
    }

    @Override
    protected void onPostExecute(String tag, Object result) {
        // The same tag that chose the background work also chooses which post handler shows its
        // result.
        if (tag.equals(ASYNC_QUERY)) {
            postQuery(result);
        } else if (tag.equals(ASYNC_PRINT)) {
            postPrint(result);
        }
    }

    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data){
        // Any result code other than RESULT_OK, such as a cancelled scan, is ignored.
        switch(resultCode) {
            case Activity.RESULT_OK:
                Bundle bundle = data.getExtras();
                // The scanner puts the decoded text under the "result" key; it is then queried
                // exactly as if it had been typed into the field.
                String result = bundle.getString("result");
                if (requestCode == 10) {
                    mBarCode = result;
                    mViewBarCode.setText(mBarCode);
                    attemptQuery("GetItemAllInfo");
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

    void getCurrDateTimeFromDb() {
        // Uses a plain AsyncTask rather than the tagged mechanism so the date fetch runs apart
        // from the query and print tasks.
        AsyncTask<Void, Integer, Object> task = new AsyncTask<Void, Integer, Object>() {
            @Override
            protected Object doInBackground(Void... params) {
                ObjectFactory factory = createObjectFactory();
                try {
                    BaseInfoService baseInfoService = factory
                            .createBaseInfoService();
                    return baseInfoService.getCurrDateTime();
                } catch (Exception ex) {
                    // The "异常:" prefix lets onPostExecute tell an error string from a real date.
                    return "异常:" + errorMessage(ex);
                } finally {
                    factory.closeDatabase();
                }
            }

            @Override
            protected void onPostExecute(Object result) {
                // The result is cast to String, and an error-prefixed string or null falls back to
                // the device time from now().
                if (result != null && !((String) result).startsWith("异常:")) {
                    mCurrentDate = (String) result;
                    mInTime = (String)result;
                } else {
                    // mInTime also gets this date, so a label request sent before any query still
                    // carries a date.
                    mCurrentDate = now();
                    mInTime = now();
                }
            }
        };
        task.execute();
    }

}
