/*
 * Looks up the lines of a packing number for the current store and lists them. Pressing enter in
 * the number field runs the "query" task, which calls RcvService.ShowPkgNoDetail and keeps the
 * returned row maps in mList. PkgRtnNoDetailQueryAdapter then shows them. The worker returns null,
 * a message String or a Throwable, and postQuery shows a toast, clears the list or shows the new
 * rows to match. The screen wires no click listeners, so onClick never does anything.
 */
package com.lorrorex.dns.ht.actvity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrorex.dns.ht.HtActivity;
import com.lorrorex.dns.ht.ObjectFactory;
import com.lorrorex.dns.ht.R;
import com.lorrorex.dns.ht.service.RcvService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class PkgRtnNoDetailQueryActivity extends HtActivity
        implements View.OnClickListener, EditText.OnEditorActionListener {

    /**
     * Task name passed to startAsyncTask and matched in doInBackground and onPostExecute.
     */
    static final String ASYNC_QUERY = "query";

    EditText mViewPkgRtnNo;
    String mPkgRtnNo;
    /**
     * Rows from the latest successful query, passed to the adapter as is. Their maps must use the
     * keys "pono", "itemname" and "qty".
     */
    List<Map<String, String>> mList = new ArrayList<>();
    String mStoreCode;
    String mQueryName;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pkgrtnnodetailquery);

        mViewPkgRtnNo = (EditText) findViewById(R.id.idc_pkgrtnno);
        ListView lvList = (ListView) findViewById(R.id.pkgrtnnodetailquery_data);
        // A null list gives an empty list view until a query succeeds.
        lvList.setAdapter(new PkgRtnNoDetailQueryAdapter(this, null));
        mViewPkgRtnNo.setOnEditorActionListener(this);

        if (app().getConfig().hideSystemSoftKeyboard()) {
            hideSystemSoftKeyboard(getWindow(), mViewPkgRtnNo);
        }
        // Read once and sent with every query from this screen.
        mStoreCode = storeCode();
    }

    @Override
    public void onStart() {

        super.onStart();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        // Only key-up events with a KeyEvent start a query, so an enter press queries once.
        // Returning true consumes every editor action.
        if (event != null && event.getAction() == KeyEvent.ACTION_UP) {
            String text = v.getText().toString();
            if (v == mViewPkgRtnNo) {
                if (StringUtils.isEmpty(text)) {
                    toast("请输入装箱单号!");
                } else {
                    // The number is stored before the task starts, so doQuery reads the value
                    // entered last.
                    mPkgRtnNo = text;
                    attemptQuery("ShowPkgNoDetail");
                }
            }
        }
        return true;
    }

    void attemptQuery(String queryName) {

        mQueryName = queryName;
        startAsyncTask(ASYNC_QUERY);
    }

    @Override
    protected Object doInBackground(String taskName) {

        Object extra = null;
        // Any other name returns null, and onPostExecute then does nothing.
        if (taskName.equals(ASYNC_QUERY)) {
            extra = doQuery();
        }
        return extra;
    }

    @Override
    protected void onPostExecute(String taskName, Object extra) {

        if (taskName.equals(ASYNC_QUERY)) {
            postQuery(extra);
        }
    }

    // Returns null on success, a message String or the caught Throwable otherwise
    Object doQuery() {

        Object extra = null;
        // The finally block closes the database whether the service returns rows, returns none or
        // throws.
        ObjectFactory factory = createObjectFactory();

        try {
            if (mQueryName.equals("ShowPkgNoDetail")) {
                RcvService svc = factory.createRcvService();
                // The service result replaces mList directly, with no mapping, unlike the PoD
                // lines on the return-order screen.
                mList = svc.ShowPkgNoDetail(mStoreCode, mPkgRtnNo);

                int count = mList.size();
                // An empty result becomes a message, so postQuery clears the list.
                if (count == 0) {
                    extra = "无装箱明细信息";
                }
            }
        } catch (Throwable e) {
            // On a throw mList keeps its earlier contents, and postQuery only shows the toast.
            extra = e;
        } finally {
            factory.closeDatabase();
        }
        return extra;
    }

    void postQuery(Object extra) {

        // The Throwable case is tested first. The String case clears the rows. The last branch
        // shows mList only when the query name matches and rows exist.
        if (extra instanceof Throwable) {
            toast((Throwable) extra);
        } else if (extra instanceof String) {
            toast((String) extra);
            ListView lvList = (ListView) findViewById(R.id.pkgrtnnodetailquery_data);
            lvList.setAdapter(new PkgRtnNoDetailQueryAdapter(this, null));
        } else if (mQueryName.equals("ShowPkgNoDetail") && mList.size() > 0) {
            ListView lvList = (ListView) findViewById(R.id.pkgrtnnodetailquery_data);
            lvList.setAdapter(new PkgRtnNoDetailQueryAdapter(this, mList));
        }
    }
}
