/*
 * Shows one goods-receipt difference passed in the "diff" intent extra and lets the user pick a
 * reason and save it. onCreate copies the extra's fields into the fields and text boxes, starts
 * the item lookup and builds the reason spinner. Background work is keyed by ASYNC_QUERY or
 * ASYNC_CONFIRM: doInBackground runs doQuery or doConfirm, and onPostExecute hands the result to
 * postQuery or postConfirm. Confirm is refused until the query has filled mItem, and a successful
 * save returns result code 1 and closes the screen.
 */
package com.lorrorex.dns.ht.actvity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorrorex.dns.ht.HtActivity;
import com.lorrorex.dns.ht.ObjectFactory;
import com.lorrorex.dns.ht.R;
import com.lorrorex.dns.ht.entity.Item;
import com.lorrorex.dns.ht.entity.RcvComDiff;
import com.lorrorex.dns.ht.service.ItemService;
import com.lorrorex.dns.ht.service.RcvService;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;

public class GrnDiffUpdateActivity extends HtActivity implements View.OnClickListener, TextView.OnEditorActionListener {

    /**
     * Keys compared with equals in doInBackground and onPostExecute, so the key passed to
     * startAsyncTask must match one of these exactly.
     */
    static final String ASYNC_QUERY = "query";
    static final String ASYNC_CONFIRM = "confirm";

    Button mButtonConfirm;
    Button mButtonPrevphase;       //返回上一步
    EditText mViewStoreCode;
    EditText mViewItemCode;
    EditText mViewItemName;
    EditText mViewSeqNo;
    EditText mViewQty;
    EditText mViewRealQty;

    private String mStoreCode;
    private String mRcvNo;
    private String mItemCode;
    private String mQty;
    private String mRealQty;
    /**
     * Taken from the looked-up Item in postQuery and sent along with the saved reason.
     */
    private String mDeptCode;
    /**
     * Set true in doConfirm when a reason already exists for this store, receipt and item; nothing
     * in the class sets it back to false after onCreate.
     */
    private Boolean mIsUpdate;
    Item mItem;


    /**
     * Backs the spinner adapter; SpinnerSelectedListener indexes into it by position, so it must
     * stay the same array the adapter was built from.
     */
    private Object[] mArray;
    private ArrayAdapter<Object> adapter;
    private Spinner spinner;
    /**
     * Stays empty until the spinner reports a selection.
     */
    String mReason = "";
    RcvComDiff mDiff;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grndiffupdate);
        mViewStoreCode = (EditText) findViewById(R.id.idc_storecode);
        mViewItemCode = (EditText) findViewById(R.id.idc_itemcode);
        mViewItemName = (EditText) findViewById(R.id.idc_itemname);
        mViewQty = (EditText) findViewById(R.id.idc_qty);
        mViewRealQty = (EditText) findViewById(R.id.idc_realqty);

        mButtonConfirm = (Button) findViewById(R.id.btn_confirm);
        mButtonPrevphase = (Button) findViewById(R.id.btn_prevphase);

        mButtonConfirm.setOnClickListener(this);
        mButtonPrevphase.setOnClickListener(this);
        mButtonPrevphase.setVisibility(View.GONE);

        Intent intent = getIntent();                          //获取Intent对象
        // Assumes the caller put a RcvComDiff under "diff"; a missing extra leaves mDiff null and
        // the next line throws.
        mDiff = (RcvComDiff)intent.getSerializableExtra("diff");
        mStoreCode = mDiff.StoreCode;
        mRcvNo = mDiff.RcvNo;
        mItemCode = mDiff.ItemCode;
        mQty = mDiff.Qty;
        mRealQty = mDiff.RealQty;
        mViewStoreCode.setText(mStoreCode);
        mViewItemCode.setText(mItemCode);
        mViewQty.setText(mQty);
        mViewRealQty.setText(mRealQty);
        app().getConfig().hideSystemSoftKeyboard();
        // The lookup runs in the background while getReason builds the spinner, so mItem stays
        // null until postQuery runs.
        attemptQuery();
        getReason();
        mIsUpdate = false;
    }

    public void getReason()
    {
        // Qty and RealQty must be numeric text; Double.parseDouble throws NumberFormatException on
        // other text and NullPointerException on null.
        Double qty = Double.parseDouble(mQty);
        Double realqty = Double.parseDouble(mRealQty);
        // Only a received quantity above the expected one gets the single over-delivery reason;
        // equal quantities, e.g. Qty 10 and RealQty 10, fall into the shortage list.
        if(realqty > qty){
            List<String> list = new ArrayList<String>();
            list.add("配送多到");
            mArray = list.toArray();
        }else{
            List<String> list = new ArrayList<String>();
            list.add("配送少到");
            list.add("商品破损");
            list.add("品相差");
            list.add("其他");
            list.add("临期");
            mArray = list.toArray();
        }

    //下拉菜单实现
    spinner = (Spinner) findViewById(R.id.Spinner01);
    //数组适配器
    adapter = new ArrayAdapter<Object>(this,
            android.R.layout.simple_spinner_item, mArray);
    adapter
            .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    spinner.setAdapter(adapter);
    spinner.setOnItemSelectedListener(new SpinnerSelectedListener());
    // The preselected index follows the list chosen above: Qty 10 with RealQty 12 gives the
    // one-entry list and index 0; Qty 10 with RealQty 8 gives five entries and index 3, the fourth
    // one.
    if(realqty > qty){
        spinner.setSelection(0);
    }else
    {
        spinner.setSelection(3);
    }
}

    class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position,
                                   long id) {
            // The cast holds because getReason puts only Strings into mArray.
            mReason = (String) mArray[position];
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Both branches return true, so every editor action is reported as handled.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            return true;
        }

        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                onConfirmButtonClicked();
                break;
            default:
                // Only the confirm button is routed; mButtonPrevphase also has this listener but
                // is hidden in onCreate, and a click from it would land here.
                toast(String.format(Locale.CHINESE, "click on unexpected view %d", v.getId()));
                break;
        }
    }

    void attemptQuery() {
        startAsyncTask(ASYNC_QUERY);
    }

    public Object doQuery() {
        ObjectFactory o = createObjectFactory();
        Object result = null;
        try {
            String customCode = customCode();
            ItemService itemservice = o.createItemService();
            // A null from findItemByCode becomes a message string, and caught exceptions become a
            // string too, so postQuery normally receives an Item or a String.
            result = itemservice.findItemByCode(customCode,mItemCode);
            if(null==result)
                return "商品编码错误";

        } catch (Exception ex) {
            result = "异常:" + errorMessage(ex);
        } finally {
            // Runs on every path, including the early return above.
            o.closeDatabase();
        }
        return result;
    }

    void postQuery(Object result) {
        if (result instanceof Throwable) {
            toast((Throwable) result);
        } else if (result instanceof Item) {
            mItem = (Item) result;
            mDeptCode = mItem.DeptCode;
            mViewItemName.setText(mItem.ItemName);
        } else if (result instanceof String) {
            toast((String) result);
        }
    }

    void onConfirmButtonClicked() {
        if (mItem == null) {
            toast("商品信息未加载");
            return;
        }
        attemptConfirm();
    }

    void attemptConfirm() {

        startAsyncTask(ASYNC_CONFIRM);
    }

    Object doConfirm() {
        Object result = null;
        ObjectFactory o = null;

        try {
            o = createObjectFactory();
            RcvService rcvservice = o.createRcvService();
            // A non-blank stored reason for this store, receipt and item marks the save as an
            // update.
            String rcvcomdiff = rcvservice.GetRcvComDiffReason(mStoreCode, mRcvNo, mItemCode);
            if(StringUtils.isNotBlank(rcvcomdiff))
                mIsUpdate = true;
            // mDeptCode is only set once the query has returned an Item; confirm is not started
            // before that.
            rcvservice.UpdateRcvComDiffReason(mIsUpdate,mStoreCode, mRcvNo, mDeptCode, mItemCode,mQty,mRealQty,mReason);
            // null signals success to postConfirm; a Throwable is returned instead of thrown so
            // postConfirm can toast it.
            result = null;
        } catch (Throwable error) {
            result = error;
        } finally {
            o.closeDatabase();
        }
        return result;
    }

    void postConfirm(Object result) {
        if (result instanceof Throwable) {
            toast((Throwable) result);
        } else {
            toast("保存成功!");
            Intent intent = new Intent();
            // Result code 1 with an empty intent tells the calling activity that the reason was
            // saved.
            setResult(1,intent);
            finish();	//结束当前的Activity
        }
    }

    @Override
    protected Object doInBackground(String method) {

        // An unknown key yields null, and onPostExecute ignores that key because it matches
        // neither branch.
        if (method.equals(ASYNC_QUERY))
            return doQuery();
        else if (method.equals(ASYNC_CONFIRM))
            return doConfirm();
        else
            return null;
    }

    @Override
    protected void onPostExecute(String method, Object result) {

        if (method.equals(ASYNC_QUERY))
            postQuery(result);
        else if (method.equals(ASYNC_CONFIRM))
            postConfirm(result);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
