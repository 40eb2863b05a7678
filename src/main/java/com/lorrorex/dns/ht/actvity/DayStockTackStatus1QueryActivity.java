/*
 * Queries shelves for a store and stocktake date and shows the returned rows in two side-by-side
 * lists: a numbered left column, and a data column of user code, monitor and shelf code. On start,
 * a background query loads the stocktake date from the registry into the date field. After that,
 * Enter on the shelf field, the load button or a returned scan starts the data query. Work runs
 * through the base activity's async task under an action string "query:<name>", so doInBackground
 * and onPostExecute can recover the query name. Results land in mListData, which both adapters
 * read, and the header and data scrollers are paired with each other.
 */
package com.lorrorex.dns.ht.actvity;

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
import com.lorrorex.dns.ht.entity.Registry;
import com.lorrorex.dns.ht.service.BaseInfoService;
import com.lorrorex.dns.ht.service.BizInBoundService;
import com.xys.libzxing.zxing.activity.CaptureActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class DayStockTackStatus1QueryActivity extends HtActivity implements View.OnClickListener, TextView.OnEditorActionListener  {

    Button mBtnScanHjCode;
    Button mBtnLoad;
    Button mBtnBack;
    String mCustomCode;
    /**
     * Read once in onCreate and passed as the store argument of every LoadData query.
     */
    String mStoreCode;
    String mUserCode;
    /**
     * Written by the RegistryLoad query on the worker thread; only its RegValue is used.
     */
    Registry mRegistry;
    /**
     * Rows from the last LoadData query. The list is replaced whole, re-bound by initView, and
     * read by both adapters for row count and content.
     */
    private List<Map<String, String>> mListData;
    EditText mViewStoreCode;
    EditText mViewTackDate;
    EditText mViewHjCode;
    // 声明水平滚动条组件
    private SyncHorizontalScrollView mHeaderHorizontal;
    private SyncHorizontalScrollView mDataHorizontal;
    private NoscrollListView mLeft;
    private NoscrollListView mData;
    private LeftAdapter mLeftAdapter;
    private DataAdapter mDataAdapter;

    /**
     * Starts empty. RegistryLoad fills it from the registry and LoadData re-reads it from the date
     * field, so the field text is what the query actually uses.
     */
    String mTackDate = "";
    String mHjCode;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daystocktackstatus1query);
        mViewStoreCode = (EditText) findViewById(R.id.idc_storecode);
        mViewTackDate = (EditText) findViewById(R.id.idc_tackdate);
        mViewHjCode = (EditText) findViewById(R.id.idc_hjcode);
        mBtnLoad = (Button) findViewById(R.id.btn_load);
        mBtnBack = (Button) findViewById(R.id.btn_back);
        mViewTackDate.setOnEditorActionListener(this);
        mViewHjCode.setOnEditorActionListener(this);
         mBtnBack.setOnClickListener(this);
        mBtnLoad.setOnClickListener(this);
        mBtnScanHjCode = (Button) findViewById(R.id.btn_scanhjcode);
        mBtnScanHjCode.setOnClickListener(this);
        if (app().getConfig().hideSystemSoftKeyboard()) {
            hideSystemSoftKeyboard(getWindow(), mViewHjCode);
        }
        mCustomCode = customCode();
        mStoreCode = storeCode();
        mUserCode = userCode();
        mViewStoreCode.setText(mStoreCode);
        // The registry lookup runs before any data load; its post step writes the loaded date into
        // the date field, which a later LoadData then reads.
        attemptQuery("RegistryLoad");
        mViewHjCode.requestFocus();
    }

   @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_scanhjcode:
                onScanHjCodeButtonClicked();
                break;
            case R.id.btn_back:
                onBackButtonClicked();
                break;
            case R.id.btn_load:
                onLoadButtonClicked();
                break;
            default:
                // Only the three wired buttons are expected; any other id is reported in a toast
                // with its numeric id.
                String s = String.format(Locale.CHINESE, "click on unexpected view %d", view.getId());
                toast(s);
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        // When soft keys are hidden, a key press arrives as both down and up events, so only
        // ACTION_UP is handled and the down event is swallowed.
        if (isHideSoftKey()) {
            if (keyEvent.getAction() != KeyEvent.ACTION_UP) {
                return true;
            }
        }
        String s = textView.getText().toString();
        // A valid date only moves focus to the shelf field and does not start a query. An empty
        // field stops at the first check and a non-date string at the second, each with a toast
        // and no focus change.
        if (textView == mViewTackDate) {
            if (StringUtils.isEmpty(s)) {
                toast("请输入盘点日期!)");
                return true;
            }
            if (!isDate(s)) {
                toast("日期格式应为YYYYMMDD!");
                return true;
            }
            mTackDate = s;
            mViewHjCode.requestFocus();
        }
        // Enter on the shelf field always starts LoadData, even with an empty code; the query then
        // reads both fields again itself.
        if (textView == mViewHjCode) {
            mHjCode = s;
            onLoadButtonClicked();
        }
        return true;
    }

    void onBackButtonClicked() {
        onBackPressed();
    }

    void onLoadButtonClicked() {
        attemptQuery("LoadData");
    }

    void onScanHjCodeButtonClicked() {
        Intent openCameraIntent = new Intent(this, CaptureActivity.class);
        // Request code 20 is the value onActivityResult checks to route the scanned text into the
        // shelf field.
        startActivityForResult(openCameraIntent, 20);
    }

    void attemptQuery(String queryName) {
        // The name goes with the task, so a later query cannot change the branch that an earlier
        // task runs or posts.
        startAsyncTask(ASYNC_QUERY + ":" + queryName);
    }


    void attemptConfirm() {
        startAsyncTask(ASYNC_CONFIRM);
    }

    /**
     * Runs on the background thread. It returns null after RegistryLoad, the service result after
     * LoadData, or an error string, and postQuery tells these apart by type. The database opened
     * by the factory is closed in finally on every path, including exceptions.
     */
    public Object doQuery(String queryName) {
        ObjectFactory objectFactory = createObjectFactory();
        try {
            if (queryName.equals("RegistryLoad")) {
                BaseInfoService baseInfoService = objectFactory.createBaseInfoService();
                // A null registry leaves mTackDate unchanged, and postQuery still copies whatever
                // it holds into the date field, which is the empty initial value on first load.
                mRegistry = baseInfoService.RegistryLoad("System", "TackDate");
                if (mRegistry != null)
                 mTackDate = dateFormat(mRegistry.RegValue);
            } else
            if (queryName.equals("LoadData")) {
                // The field texts override anything stored by onEditorAction or a scan; a scan
                // writes the same text into the field first anyway.
                mTackDate = mViewTackDate.getText().toString();
                mHjCode = mViewHjCode.getText().toString();
                List<Map<String, String>> listMap = new ArrayList<Map<String, String>>();
                BizInBoundService bizInBoundService = objectFactory.createBizInBoundService();
                return bizInBoundService.DayStockTackStatus1Query(mStoreCode, mTackDate, mHjCode);
            }
            return null;
        } catch (Exception e) {
            // Exceptions become a prefixed message string rather than a Throwable, so postQuery
            // shows them through its String branch.
            return "异常:" + errorMessage(e);
        } finally {
            objectFactory.closeDatabase();
        }
    }

    /**
     * Runs on the UI thread after doQuery. Strings and throwables are only toasted, and a null
     * from RegistryLoad fills the date field. For LoadData, a List rebuilds both lists, and any
     * other non-string result empties them.
     */
    void postQuery(String queryName, Object data) {
        if (data instanceof Throwable) {
            toast((Throwable)data);
        } else if (data instanceof String) {
            toast((String)data);
        } else {
            if (queryName.equals("RegistryLoad")) {
                mViewTackDate.setText(mTackDate);
            }
            if (queryName.equals("LoadData")) {
                if (data instanceof List) {
                    mListData = (List<Map<String, String>>)data;
                    initView();
                    // An empty list still rebuilds the adapters, leaving both lists with zero
                    // rows, before the notice is shown.
                    if (mListData.size() == 0) {
                        toast("无未提交的货架");
                    }
                } else {
                    // Non-list results, such as a null from the service, swap in NoDataAdapter so
                    // rows from a previous query do not stay on screen.
                    mLeft = (NoscrollListView) findViewById(R.id.lv_left);
                    mData = (NoscrollListView) findViewById(R.id.lv_data);
                    mLeft.setAdapter(new NoDataAdapter());
                    mData.setAdapter(new NoDataAdapter());
                    toast("无未提交的货架");

                }
            }
        }
    }

    // 初始化页面
    private void initView() 	{
        mLeft = (NoscrollListView) findViewById(R.id.lv_left);
        mData = (NoscrollListView) findViewById(R.id.lv_data);
        mDataHorizontal = (SyncHorizontalScrollView) findViewById(R.id.data_horizontal);
        mHeaderHorizontal = (SyncHorizontalScrollView) findViewById(R.id.header_horizontal);
        // Pairs the header and data scrollers with each other in both directions.
        mDataHorizontal.setScrollView(mHeaderHorizontal);
        mHeaderHorizontal.setScrollView(mDataHorizontal);

        // Fresh adapters are made on each load. Both read mListData directly, so the two lists
        // report the same row count.
        mLeftAdapter = new LeftAdapter();
        mLeft.setAdapter(mLeftAdapter);

        mDataAdapter = new DataAdapter();
        mData.setAdapter(mDataAdapter);

        mLeft.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            }
        });
        mData.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Clears every visible row in both lists, then highlights the clicked row and the
                // left row at the same index. This relies on child index matching position in both
                // lists, and on the left list having at least as many children as the data list.
                for (int i = 0; i < mData.getChildCount(); i++) {
                    mData.getChildAt(i).setBackgroundColor(Color.WHITE);
                    mLeft.getChildAt(i).setBackgroundColor(Color.WHITE);
                }
                arg1.setBackgroundColor(Color.rgb(219, 238, 244));
                mLeft.getChildAt(arg2).setBackgroundColor(Color.rgb(219, 238, 244));
            }
        });

    }

    // 左侧ListView数据适配器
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
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                // Inflated with a null parent, so inflation does not attach the row view to the
                // list.
                convertView = LayoutInflater.from(DayStockTackStatus1QueryActivity.this).inflate(R.layout.activity_daystocktackstatus1query_left, null);
                holder.tvLeft = (TextView) convertView.findViewById(R.id.tv_left);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Row numbers are 1-based: position 0 shows 1 and position 4 shows 5.
            holder.tvLeft.setText((position + 1) + "");
            int colorPos = position % 2;
            convertView.setBackgroundColor(colorPos == 0 ? Color.WHITE : Color.rgb(71, 209, 255));
            convertView.setBackgroundColor(Color.WHITE);
            return convertView;
        }

        class ViewHolder {
            TextView tvLeft;
        }
    }

    // 右侧ListView数据适配器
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
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(DayStockTackStatus1QueryActivity.this).inflate(R.layout.activity_daystocktackstatus1query_data, null);
                holder.tvData1 = (TextView) convertView.findViewById(R.id.tv_data1);
                holder.tvData2 = (TextView) convertView.findViewById(R.id.tv_data2);
                holder.tvData3 = (TextView) convertView.findViewById(R.id.tv_data3);
                holder.linContent = (LinearLayout) convertView.findViewById(R.id.lin_content);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Each row map supplies three values by key, usercode, monitor and hjcode, shown in
            // tvData1, tvData2 and tvData3.
            Map<String, String> mapRow = mListData.get(position);
            holder.tvData1.setText(mapRow.get("usercode"));
            holder.tvData2.setText(mapRow.get("monitor"));
            holder.tvData3.setText(mapRow.get("hjcode"));
            int colorPos = position % 2;
            convertView.setBackgroundColor(colorPos == 0 ? Color.WHITE : Color.rgb(71, 209, 255));
            convertView.setBackgroundColor(Color.WHITE);
            return convertView;
        }

        class ViewHolder {
            TextView tvData1;
            TextView tvData2;
            TextView tvData3;
            LinearLayout linContent;
        }
    }

    static final String ASYNC_QUERY = "query";
    static final String ASYNC_CONFIRM = "confirm";

    @Override
    protected Object doInBackground(String action) {
        // Action strings look like "query:LoadData". The prefix plus colon is six characters, so
        // the substring yields "LoadData". Any other action, including ASYNC_CONFIRM, returns
        // null.
        if (action.startsWith(ASYNC_QUERY + ":")) {
            return doQuery(action.substring(ASYNC_QUERY.length() + 1));
        }
        return null;
    }

    @Override
    protected void onPostExecute(String action, Object o) {
        // Uses the same prefix split as doInBackground; actions without the query prefix produce
        // no UI update.
        if (action.startsWith(ASYNC_QUERY + ":")) {
            postQuery(action.substring(ASYNC_QUERY.length() + 1), o);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bundle bundle;
        String qrcode;
        // Only a successful result that carries extras is used; a cancelled scan or a missing
        // bundle changes nothing.
        if (resultCode == RESULT_OK) {
            bundle = data.getExtras();
            if (bundle != null) {
                qrcode =  bundle.getString("result");
                // Scanned text replaces the shelf field and triggers LoadData at once, the same as
                // pressing Enter in that field.
                if (requestCode == 20) {
                    mHjCode = qrcode;
                    mViewHjCode.setText(mHjCode);
                    onLoadButtonClicked();
                }
            }
        }
    }

    /**
     * Zero-row adapter used to empty both lists when LoadData returns something other than a list.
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

}
