/*
 * Lets the user look up one return order for the current store and then move on to packing it.
 * Pressing enter in the order-number field runs the "query" task, which loads PoD lines through
 * RcvService.GetPoInfo and shows each line as an item name and a "CheckQty / Qty" row. The confirm
 * button runs the "confirm" task, which only checks that lines are loaded, then opens
 * PackagerInputActivity with the order number, the store code and the vendor codes from the first
 * line. Each worker returns null, a message String or a Throwable, and the matching post method
 * shows a toast or acts on it. mPoNo and mListPoD are shared between the two tasks, so confirm
 * only gets past its check after a query has returned lines.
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
import com.lorrorex.dns.ht.entity.PoD;
import com.lorrorex.dns.ht.service.RcvService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class PackagePonoInputActivity extends HtActivity
        implements View.OnClickListener, EditText.OnEditorActionListener {

    private Button mBtnBack;
    private Button mBtnConfirm;
    /**
     * Task names given to startAsyncTask and matched again in doInBackground and onPostExecute to
     * pick the worker and its result handler.
     */
    static final String ASYNC_QUERY = "query";
    static final String ASYNC_CONFIRM = "confirm";

    EditText mViewStoreCode;
    String mStoreCode;
    EditText mViewPoNo;
    /**
     * Lines from the latest query: an empty list when nothing was found, null when the query
     * threw. doConfirm checks it, and postConfirm reads its first element.
     */
    List<PoD> mListPoD;
    List<Map<String, String>> mList = new ArrayList<>();
    String mPoNo;
    String mQueryName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_packageponoinput);

        mViewStoreCode = (EditText) findViewById(R.id.idc_storecode);
        mViewPoNo = (EditText) findViewById(R.id.idc_pono);
        ListView lvInput = (ListView) findViewById(R.id.packageponoinput_data);
        // A null list makes the adapter report zero rows, so the list starts out empty.
        lvInput.setAdapter(new PackagePonoInputAdapter(this, null));
        mBtnBack = (Button) findViewById(R.id.btn_back);
        mBtnConfirm = (Button) findViewById(R.id.btn_confirm);
        mViewPoNo.setOnEditorActionListener(this);
        mBtnBack.setOnClickListener(this);
        mBtnConfirm.setOnClickListener(this);

        if (app().getConfig().hideSystemSoftKeyboard()) {
            hideSystemSoftKeyboard(getWindow(), mViewPoNo);
        }

        // The store code is read once here, shown read-only in its field, and used both for the
        // query and as an extra for the next screen.
        mStoreCode = storeCode();
        mViewStoreCode.setText(mStoreCode);
    }

    @Override
    public void onStart() {

        super.onStart();
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        switch (id) {
            case R.id.btn_back:
                attemptBack();
                break;
            case R.id.btn_confirm:
                attemptConfirm();
                break;
            default:
                // Only the back and confirm buttons have this listener, so this branch shows the
                // id of any other view that reaches it.
                String m = String.format(Locale.CHINESE,
                        "click on unexpected view %d", id);
                toast(m);
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        // Only key-up events with a KeyEvent are handled, so the key-down half of an enter press
        // and IME actions without an event do nothing. Returning true consumes the action in every
        // case.
        if (event != null && event.getAction() == KeyEvent.ACTION_UP) {
            String text = v.getText().toString();

            if (v == mViewPoNo) {
                if (StringUtils.isEmpty(text)) {
                    toast("请输入退单号!");
                } else {
                    // The number is kept even if the query later fails, and postConfirm sends this
                    // value on.
                    mPoNo = text;
                    attemptQuery("GetPoInfo");
                }
            }
        }
        return true;
    }

    public void attemptBack() {

        onBackPressed();
    }

    void attemptQuery(String queryName) {

        mQueryName = queryName;
        startAsyncTask(ASYNC_QUERY);
    }

    public void attemptConfirm() {

        startAsyncTask(ASYNC_CONFIRM);
    }

    @Override
    protected Object doInBackground(String taskName) {

        // Any name other than the two task constants yields null.
        Object extra = null;
        if (taskName.equals(ASYNC_QUERY)) {
            extra = doQuery();
        } else if (taskName.equals(ASYNC_CONFIRM)) {
            extra = doConfirm();
        }
        return extra;
    }

    @Override
    protected void onPostExecute(String taskName, Object extra) {

        if (taskName.equals(ASYNC_QUERY)) {
            postQuery(extra);
        }

        if (taskName.equals(ASYNC_CONFIRM)) {
            postConfirm(extra);
        }
    }

    // Returns null on success, a message String or the caught Throwable otherwise
    Object doQuery() {

        Object extra = null;
        // Each worker opens its own factory, and the finally block closes its database whether the
        // call returns lines, returns none or throws.
        ObjectFactory factory = createObjectFactory();

        try {
            // Only "GetPoInfo" is handled. Any other query name leaves extra null and mListPoD
            // unchanged.
            if (mQueryName.equals("GetPoInfo")) {
                RcvService svc = factory.createRcvService();
                mListPoD = svc.GetPoInfo(mStoreCode, mPoNo);

                int count = mListPoD.size();
                // An empty result becomes a message, while mListPoD stays an empty list, so a
                // later confirm stops at its check.
                if (count == 0) {
                    extra = "获取退货单信息失败";
                }
            }
        } catch (Throwable e) {
            // Clearing the list makes a later confirm report that there are no lines instead of
            // using stale ones.
            mListPoD = null;
            extra = e;
        } finally {
            factory.closeDatabase();
        }
        return extra;
    }

    void postQuery(Object extra) {

        // The Throwable case is tested first. By the final branch mListPoD is non-null, because it
        // is only nulled when a Throwable is returned.
        if (extra instanceof Throwable) {
            toast((Throwable) extra);
        } else if (extra instanceof String) {
            toast((String) extra);
            ListView lvInput = (ListView) findViewById(R.id.packageponoinput_data);
            // The old rows are replaced by an empty list so they are not taken for the current
            // order.
            lvInput.setAdapter(new PackagePonoInputAdapter(this, null));
        } else if (mQueryName.equals("GetPoInfo") && mListPoD.size() > 0) {
            List<Map<String, String>> list = new ArrayList<>();

            for (PoD l : mListPoD) {
                Map<String, String> map = new HashMap<>();
                map.put("itemname", l.ItemName);

                // For example, CheckQty 3 and Qty 10 give a row text ending in "3 / 10".
                String tmp_str = String.format("装箱: %s / %s", l.CheckQty, l.Qty);
                map.put("qty", tmp_str);
                list.add(map);
            }
            mList = list;
            ListView lvInput = (ListView) findViewById(R.id.packageponoinput_data);
            // A new adapter is set on each successful query instead of changing the old one.
            lvInput.setAdapter(new PackagePonoInputAdapter(this, mList));
        }
    }

    Object doConfirm() {

        Object extra = null;
        ObjectFactory factory = createObjectFactory();

        try {
            // This emptiness check is the only test that decides whether postConfirm moves on.
            if (mListPoD == null || mListPoD.size() == 0) {
                extra = "没有退单明细!";
            }
        } catch (Throwable e) {
            extra = e;
        } finally {
            factory.closeDatabase();
        }
        return extra;
    }

    void postConfirm(Object extra) {

        if (extra instanceof Throwable) {
            toast((Throwable) extra);
        } else if (extra instanceof String) {
            toast((String) extra);
        } else {
            // This is reached only when doConfirm returned null, so mListPoD has at least one
            // line. The vendor codes come from that first line only.
            Intent intent = new Intent(this, PackagerInputActivity.class);
            intent.putExtra("PoNo", mPoNo);
            intent.putExtra("VendCode", mListPoD.get(0).VendCode);
            intent.putExtra("OldVendCode", mListPoD.get(0).OldVendCode);
            intent.putExtra("StoreCode", mStoreCode);
            startActivity(intent);
        }
    }
}
