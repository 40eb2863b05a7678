/*
 * Looks up the containers that belong to a transport number at the current store and lists them in
 * a two-column table. Confirming a typed number, a scan from CaptureActivity, or the load button
 * leads to attemptQuery, which records the query name and starts the ASYNC_QUERY task.
 * doInBackground then runs doQuery and onPostExecute hands its result to postQuery. A List result
 * fills a row-number column and a container column whose horizontal scroll views are paired, and
 * any other non-error result installs empty adapters.
 */
package com.lorrorex.dns.ht.actvity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrorex.dns.ht.HtActivity;
import com.lorrorex.dns.ht.NoscrollListView;
import com.lorrorex.dns.ht.ObjectFactory;
import com.lorrorex.dns.ht.R;
import com.lorrorex.dns.ht.SyncHorizontalScrollView;
import com.lorrorex.dns.ht.service.BizInBoundService;
import com.xys.libzxing.zxing.activity.CaptureActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;

public class ContainerQueryActivity extends HtActivity implements View.OnClickListener, EditText.OnEditorActionListener {

    /**
     * Task names passed to startAsyncTask and handed back to doInBackground and onPostExecute;
     * only ASYNC_QUERY produces work.
     */
    static final String ASYNC_QUERY = "query";
    static final String ASYNC_CONFIRM = "confirm";

    EditText mViewStoreCode;
    Button mBtnScanTransNo;
    EditText mViewTransNo;
    Button mBtnLoad;
    Button mBtnBack;

    /**
     * Read once in onCreate; mStoreCode is sent with every container lookup.
     */
    String mCustomCode;
    String mStoreCode;
    String mTransNo;
    String mUserCode;
    /**
     * Set by attemptQuery and compared by doQuery and postQuery to pick a branch; it stays null
     * until the first query starts.
     */
    String mQueryName;
    /**
     * Container numbers from the last lookup that returned a List; both table adapters take their
     * counts and cells from it.
     */
    private List<String> mListData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_containerquery);
        mViewStoreCode = (EditText) findViewById(R.id.idc_storecode);
        mViewTransNo = (EditText) findViewById(R.id.idc_transno);
        mBtnLoad = (Button) findViewById(R.id.btn_load);
        mBtnBack = (Button) findViewById(R.id.btn_back);

        mViewTransNo.setOnEditorActionListener(this);
        mBtnBack.setOnClickListener(this);
        mBtnLoad.setOnClickListener(this);

        mBtnScanTransNo = (Button) findViewById(R.id.btn_scantransno);
        mBtnScanTransNo.setOnClickListener(this);

        if (app().getConfig().hideSystemSoftKeyboard()) {
            hideSystemSoftKeyboard(getWindow(), mViewTransNo);
        }
        mCustomCode = customCode();
        mStoreCode = storeCode();
        mUserCode = userCode();
        mViewStoreCode.setText(mStoreCode);
    }


    @Override
    public void onClick(View view) {
        int viewid = view.getId();
        switch (viewid) {
            case R.id.btn_back:
                onBackButtonClicked();
                break;

            case R.id.btn_load:
                onLoadButtonClicked();
                break;


            case R.id.btn_scantransno:
                onScanTransNoButtonClicked();
                break;

            default:
                toast(String.format(Locale.CHINESE, "click on unexpected view %d", viewid));
                break;
        }
    }


    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        // While the soft keyboard is hidden, only the ACTION_UP event goes on, so one key press
        // triggers one load; other events are consumed by returning true.
        if (isHideSoftKey()) {
            // avoid duplicated event
            if (event.getAction() != KeyEvent.ACTION_UP) {
                return true;
            }
        }

        String input = v.getText().toString();

        if (v == mViewTransNo) {
            // An empty number toasts a prompt and stops; a non-empty number is stored and loaded.
            if (StringUtils.isEmpty(input)) {
                toast("请输入发车单号!");
                return true;
            }

            mTransNo = input;
            onLoadButtonClicked();

        }

        // Every path returns true, so the editor action counts as handled.
        return true;
    }

    void onBackButtonClicked() {
        onBackPressed();

    }

    void onLoadButtonClicked() {
        attemptQuery("LoadData");
    }

    void onScanTransNoButtonClicked() {
        Intent openCameraIntent = new Intent(ContainerQueryActivity.this, CaptureActivity.class);
        // Request code 20 is matched in onActivityResult, which takes the scanned text as the
        // transport number.
        startActivityForResult(openCameraIntent, 20);
    }


    /**
     * The name has to be set before the task starts, because doQuery and postQuery compare it with
     * "LoadData" later.
     */
    void attemptQuery(String function_name) {
        mQueryName = function_name;
        startAsyncTask(ASYNC_QUERY);
    }

    void attemptConfirm() {
        startAsyncTask(ASYNC_CONFIRM);
    }

    /**
     * For "LoadData" it reads the transport number back from the text field, so a value counts
     * only once it is in that field. It then asks BizInBoundService for the containers of
     * mStoreCode and that number. An exception becomes a String made of a fixed prefix plus
     * errorMessage, which postQuery toasts. The database is closed in finally after the return,
     * after the exception and for other query names, which return null.
     */
    public Object doQuery() {
        ObjectFactory factory = createObjectFactory();
        try {

            if (mQueryName.equals("LoadData")) {

                mTransNo = mViewTransNo.getText().toString();

                List<Integer> counter = new ArrayList<Integer>();
                BizInBoundService bizService = factory.createBizInBoundService();
                return bizService.ContainerByTransNo(mStoreCode, mTransNo);
            }

        } catch (Exception e) {
            return "异常:" + errorMessage(e);
        } finally {
            factory.closeDatabase();
        }
        return null;
    }

    /**
     * Checks run in order: a Throwable or String is toasted as an error before the query name is
     * looked at. For "LoadData" a List replaces mListData and rebuilds the table, while null or
     * any other type puts NoDataAdapter in both lists so old rows disappear.
     */
    void postQuery(Object result) {
        if (result instanceof Throwable) {
            toast((Throwable) result);
        } else if (result instanceof String) {
            toast((String) result);
        } else if (mQueryName.equals("LoadData")) {
            if (result instanceof List) {
                mListData = (List<String>) result;
                initView();
            } else {
                mLeft = (NoscrollListView) findViewById(R.id.lv_left);
                mData = (NoscrollListView) findViewById(R.id.lv_data);

                mLeft.setAdapter(new NoDataAdapter());
                mData.setAdapter(new NoDataAdapter());
            }
        }
    }

    @Override
    protected Object doInBackground(String async_name) {
        // Any other name, including ASYNC_CONFIRM, yields null and gets no post step.
        if (async_name.equals(ASYNC_QUERY)) {
            return doQuery();
        } else {
            return null;
        }
    }

    @Override
    protected void onPostExecute(String async_name, Object result) {
        if (async_name.equals(ASYNC_QUERY)) {
            postQuery(result);
        }
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }


    private NoscrollListView mLeft;
    private NoscrollListView mData;
    private SyncHorizontalScrollView mHeaderHorizontal;
    private SyncHorizontalScrollView mDataHorizontal;

    private LeftAdapter mLeftAdapter;
    private DataAdapter mDataAdapter;

    /**
     * Runs after each List result: it looks the views up again and creates fresh adapters over the
     * current mListData.
     */
    private void initView() {
        mLeft = (NoscrollListView) findViewById(R.id.lv_left);
        mData = (NoscrollListView) findViewById(R.id.lv_data);
        mDataHorizontal = (SyncHorizontalScrollView) findViewById(R.id.data_horizontal);
        mHeaderHorizontal = (SyncHorizontalScrollView) findViewById(R.id.header_horizontal);

        // Each scroll view is handed the other one, which pairs header and data in both
        // directions.
        mDataHorizontal.setScrollView(mHeaderHorizontal);
        mHeaderHorizontal.setScrollView(mDataHorizontal);

        mLeftAdapter = new LeftAdapter();
        mLeft.setAdapter(mLeftAdapter);
        mDataAdapter = new DataAdapter();
        mData.setAdapter(mDataAdapter);

        mLeft.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

        mData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clears the background of every child in both lists, then tints the clicked row
                // and the left-column child at the same position, so a row number and its
                // container are highlighted together.
                for (int i = 0; i < mData.getChildCount(); i++) {
                    mData.getChildAt(i).setBackgroundColor(Color.WHITE);
                    mLeft.getChildAt(i).setBackgroundColor(Color.WHITE);
                }
                view.setBackgroundColor(Color.rgb(219, 238, 244));
                mLeft.getChildAt(position).setBackgroundColor(Color.rgb(219, 238, 244));
            }
        });
    }

    /**
     * Left column: one row per entry of mListData, showing its 1-based index.
     */
    class LeftAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mListData.size();
        }

        @Override
        public Object getItem(int position) {
            return mListData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled view carries its ViewHolder in the tag, so findViewById runs only when a
            // row is first inflated.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(ContainerQueryActivity.this).inflate(R.layout.activity_containerquery_left, null);
                holder.tvLeft = (TextView) convertView.findViewById(R.id.tv_left);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Addition runs before string concatenation, so position 0 shows "1" and position 9
            // shows "10".
            holder.tvLeft.setText(position + 1 + "");

            int bgColor = Color.WHITE;
            int[] arrColor = {Color.WHITE, Color.rgb(71, 209, 255)};
            bgColor = arrColor[position % 2];
            convertView.setBackgroundColor(bgColor);
            convertView.setBackgroundColor(Color.WHITE);
            return convertView;
        }

        class ViewHolder {
            TextView tvLeft;
        }
    }

    /**
     * Data column: shows the container number at each position. Both adapters count mListData, so
     * it lines up with the left column row for row.
     */
    class DataAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mListData.size();
        }

        @Override
        public Object getItem(int position) {
            return mListData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(ContainerQueryActivity.this).inflate(R.layout.activity_containerquery_data, null);
                holder.tvData1 = (TextView) convertView.findViewById(R.id.tv_data1);
                holder.linContent = (LinearLayout) convertView.findViewById(R.id.lin_content);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            String ContainerNo = mListData.get(position);
            holder.tvData1.setText(ContainerNo);


            int bgColor = Color.WHITE;
            int[] arrColor = {Color.WHITE, Color.rgb(71, 209, 255)};
            bgColor = arrColor[position % 2];
            convertView.setBackgroundColor(bgColor);
            convertView.setBackgroundColor(Color.WHITE);
            return convertView;
        }

        class ViewHolder {
            TextView tvData1;
            LinearLayout linContent;
        }
    }


    /**
     * The count is zero, so the list shows no rows and getView is never asked for one.
     */
    class NoDataAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return null;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result that carries extras is used; a cancelled scan or a result
        // without extras leaves the screen as it was.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        Bundle extras = data.getExtras();
        if (extras == null) {
            return;
        }
        String result = extras.getString("result");
        switch (requestCode) {


            // The scanned text is put into the field before loading, because doQuery reads the
            // number back from that field.
            case 20:   //扫描装车单号
                mTransNo = result;
                mViewTransNo.setText(mTransNo);
                onLoadButtonClicked();
                break;
        }
    }

}
