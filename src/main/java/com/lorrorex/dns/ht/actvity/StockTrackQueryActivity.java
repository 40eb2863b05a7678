/*
 * Looks up stock-count records for one item and shows them in a two-part table: a numbered left
 * column and a horizontally scrolling data grid whose header scrolls with it. On start the count
 * date is loaded from the registry entry System/TackDate. After that, entering or scanning a
 * barcode, or changing the count-type spinner, runs a query. The query resolves the barcode to an
 * item code, then the item name, then fetches the count list for that date, store, item and type.
 * Queries and deletes go through the activity's named async tasks: doInBackground does the lookup
 * and onPostExecute updates the views, and the two share state through fields such as mQueryName,
 * mItemCode, mItemName, mTackDate and the selected mInvQuery.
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
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorrorex.dns.ht.HtActivity;
import com.lorrorex.dns.ht.NoscrollListView;
import com.lorrorex.dns.ht.ObjectFactory;
import com.lorrorex.dns.ht.R;
import com.lorrorex.dns.ht.SyncHorizontalScrollView;
import com.lorrorex.dns.ht.entity.Bar;
import com.lorrorex.dns.ht.entity.InvQuery;
import com.lorrorex.dns.ht.entity.Item;
import com.lorrorex.dns.ht.entity.Registry;
import com.lorrorex.dns.ht.service.InvService;
import com.lorrorex.dns.ht.service.ItemService;
import com.xys.libzxing.zxing.activity.CaptureActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;

public class StockTrackQueryActivity extends HtActivity implements View.OnClickListener,
        TextView.OnEditorActionListener {
    /**
     * Task names handed to startAsyncTask; doInBackground and onPostExecute branch on these same
     * strings to pick the worker and the result handler.
     */
    static final String ASYNC_QUERY = "query";
    static final String ASYNC_MODIFY = "modify";
    static final String ASYNC_DELETE = "delete";
    static final String ASYNC_REGISTRY = "registry";

    private EditText mViewStorecode, mViewInvDate,  mViewItemName,mViewBarCode;
    private Button mButtonQuery, mButtonModify, mButtonDelete,mBtnScanBarCode;
    /**
     * Last query kind, either "RegistryLoad" or "TackData"; beforeQueryCheck, doQuery and
     * postQuery branch on it, so it must be set before any of them run.
     */
    private String mQueryName;
    private Registry mRegistry;

    /**
     * Count date used by doDelete, filled from the registry at start-up or from a valid date typed
     * into the date field.
     */
    private String mTackDate;
    /**
     * Rows of the last successful query; both table adapters read this list directly, and row
     * clicks index into it.
     */
    private List<InvQuery> mListData;
    /**
     * Row chosen by a click in the data grid; modify and delete act on it and refuse when it is
     * null.
     */
    private InvQuery mInvQuery;
    private String mItemCode, mItemName;
    /**
     * Label of the selected count type, passed as-is to findTackList.
     */
    String mIsDayTack = "";
    private Object[] mArray;
    private Spinner spinner;
    private ArrayAdapter<Object> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Setup order: bind views and listeners, optionally suppress the soft keyboard, show the
        // store code, build the spinner, hide the modify and delete buttons, then load the count
        // date. Loading the date with "RegistryLoad" also sets mQueryName before any button can
        // call beforeQueryCheck.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_stocktrackquery);

        mButtonQuery = (Button) findViewById(R.id.btn_query);
        mButtonModify = (Button) findViewById(R.id.btn_modify);
        mButtonDelete = (Button) findViewById(R.id.btn_delete);

        mViewStorecode = (EditText) findViewById(R.id.idc_storecode);
        mViewInvDate = (EditText) findViewById(R.id.idc_invdate);
        mViewBarCode = (EditText) findViewById(R.id.idc_barcode);
        mViewItemName = (EditText) findViewById(R.id.idc_itemname);
        mViewInvDate.setOnEditorActionListener(this);
        mViewBarCode.setOnEditorActionListener(this);

        mButtonQuery.setOnClickListener(this);
        mButtonModify.setOnClickListener(this);
        mButtonDelete.setOnClickListener(this);
        mBtnScanBarCode = (Button) findViewById(R.id.btn_scanbarcode);
        mBtnScanBarCode.setOnClickListener(this);

        if (app().getConfig().hideSystemSoftKeyboard()) {
            hideSystemSoftKeyboard(getWindow(), mViewInvDate);
            hideSystemSoftKeyboard(getWindow(), mViewBarCode);
        }

        mViewStorecode.setText(storeCode());
        getIsDayTack();
        mButtonModify.setVisibility(View.GONE);
        mButtonDelete.setVisibility(View.GONE);
        // beforeQueryCheck only validates "TackData", so this load starts without any field checks
        // and later fills the date field in onPostExecute.
        attemptQuery("RegistryLoad");
        mViewBarCode.requestFocus();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * 初始化盘点类型下拉框
     */
    public void getIsDayTack() {
        // The spinner labels are also the filter values sent to the service; for example choosing
        // index 1 sets mIsDayTack to "预扫描".
        List<String> list = new ArrayList<String>();
        list.add("全部");
        list.add("预扫描");
        list.add("盘点录入");
        list.add("修改增加");
        mArray = list.toArray();
        spinner = (Spinner) findViewById(R.id.Spinner01);// 获取Spinner控件
        // 将可选内容与ArrayAdapter连接起来
        adapter = new ArrayAdapter<Object>(StockTrackQueryActivity.this,
                android.R.layout.simple_spinner_item, mArray);
        // 设置下拉列表的风格
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // 将adapter 添加到spinner中
        spinner.setAdapter(adapter);
        // 添加事件Spinner事件监听
        spinner.setOnItemSelectedListener(new SpinnerSelectedListener());
        // 设置默认值
        spinner.setSelection(0);
    }

    @Override
    public boolean onEditorAction(TextView textView, int action, KeyEvent event) {
        // When the soft keyboard is hidden, only the key-up event is handled so a single Enter
        // press does not act twice; returning true consumes the other events.
        if (isHideSoftKey() && event.getAction() != KeyEvent.ACTION_UP) {
            return true;
        }

        String string = textView.getText().toString();

        // Enter on the date field checks it is present and in YYYYMMDD form, stores it in
        // mTackDate, and moves focus to the barcode field without querying.
        if (textView == mViewInvDate) {
            if (StringUtils.isEmpty(string)) {
                toast("请输入盘点日期!)");
                return true;
            } else if (!isDate(string)) {
                toast("日期格式应为YYYYMMDD!");
                return true;
            } else {
                mTackDate = string;
            }
            mViewBarCode.requestFocus();
        }

        // Enter on the barcode field queries only when a date has been entered; otherwise focus
        // goes back to the date field so the user fills it first.
        if (textView == mViewBarCode) {
            String strTackDate = mViewInvDate.getText().toString();
            if (StringUtils.isNotBlank(strTackDate)) {
                mButtonQuery.requestFocus();
                attemptQuery("TackData");
            } else {
                mViewInvDate.requestFocus();
            }
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id)
        {
        case R.id.btn_scanbarcode:
        {
            onScanBarCodeButtonClicked();
        }
        break;
        case R.id.btn_query:
        {   attemptQuery("TackData");
        }
        break;
        case R.id.btn_delete:
        {
            attemptDelete();
        }
        break;
        case R.id.btn_modify:
        {
            attemptModify();
        }
        break;
        default:
        {
            id = view.getId();
            String s = String.format(Locale.CHINESE, "click on unexpected view %d", id);
            toast(s);
        }
        }
    }

    void onScanBarCodeButtonClicked() {
        Intent intent = new Intent(this, CaptureActivity.class);
        // Request code 10 marks the scanner result, which onActivityResult matches to copy the
        // scanned text into the barcode field.
        startActivityForResult(intent, 10);
    }

    void attemptQuery(String value) {
        mQueryName = value;
        if (beforeQueryCheck()) {
            // Every name other than "RegistryLoad" runs the query task; the name itself stays in
            // mQueryName and decides which branch doQuery takes.
            startAsyncTask(value.equals("RegistryLoad") ? ASYNC_REGISTRY : ASYNC_QUERY);
        }
    }

    public void attemptModify() {

        // The check reuses whatever mQueryName the last query left, so after a "TackData" query
        // the date and barcode fields must still be valid to open the edit screen.
        if (beforeQueryCheck()) {
            if (mInvQuery == null) {
                toast("请选择要修改的记录");
            } else {
                Intent intent = new Intent(this, StockTrackUpdateActivity.class);
                // The selected row is passed to the edit screen under the key "invquery"; request
                // code 0 is not acted on in onActivityResult.
                intent.putExtra("invquery", mInvQuery);
                startActivityForResult(intent, 0);
            }
        }
    }

    public void attemptDelete() {
        if (beforeQueryCheck()) {
            startAsyncTask(ASYNC_DELETE);
        }
    }

    public Boolean beforeQueryCheck() {

        // Returns true with no checks unless the current query is "TackData"; then it requires a
        // date, a YYYYMMDD date and a barcode, in that order, focusing the first bad field.
        String strTackDate = mViewInvDate.getText().toString();
        String strBarCode = mViewBarCode.getText().toString();

        if (mQueryName.equals("TackData")) {
            if (strTackDate.isEmpty()) {
                toast("盘点日期不能为空");
                mViewInvDate.requestFocus();
                return false;
            } else if (!isDate(strTackDate)) {
                toast("日期格式应为YYYYMMDD");
                mViewInvDate.selectAll();
                mViewInvDate.requestFocus();
                return false;
            }
            if (strBarCode.isEmpty()) {
                toast("商品条码不能为空");
                mViewBarCode.requestFocus();
                return false;
            }
      
        }

        return true;
    }



    public Object doQuery() {
        // Returns a List of InvQuery rows on success or a String message on any failure; postQuery
        // tells the two apart by type.
        Object message = null;

        ObjectFactory factory = createObjectFactory();
        try {
            String strCustomCode = customCode();
            String strStoreCode = storeCode();
            String strTackDate = mViewInvDate.getText().toString();
            String strBarCode = mViewBarCode.getText().toString();

            if (mQueryName.equals("RegistryLoad")) {
                // Same registry lookup as doRegistryLoad, used when this method runs with
                // mQueryName set to "RegistryLoad".
                mRegistry = factory.createBaseInfoService().RegistryLoad("System", "TackDate");
                if (mRegistry != null) {
                    mTackDate = dateFormat(mRegistry.RegValue);
                }

            } else if (mQueryName.equals("TackData")) {
                    // The lookup runs in three steps, each depending on the previous: barcode to
                    // Bar (gives the item code), item code to Item (gives the name), then the
                    // count list. An unknown barcode or item stops early with a message.
                    ItemService itemservice = factory.createItemService();
                    Bar bar = itemservice.findBar(strCustomCode, strBarCode);
                    if (bar == null) {
                        message = "商品条码错误";
                        return message;
                    }
                    // mItemCode and mItemName are kept in fields because postQuery shows the name
                    // and doDelete reuses the code after this method returns.
                    mItemCode = bar.ItemCode;
                    Item item = itemservice.findItemByCode(strCustomCode, mItemCode);
                    if (item == null) {
                        message = "商品编码错误";
                        return message;
                    }
                    mItemName = item.ItemName;
             
              
                InvService invService = factory.createInvService();
                List<InvQuery> mData =   invService.findTackList(strTackDate, strStoreCode, mItemCode,
                        mIsDayTack);
                if (mData != null) {
                    message = mData;
                } else {
                    message = "无盘点数据";
                }

            }
        } catch (Exception e) {
            // Any exception becomes a message string so the caller only ever gets a List or a
            // String back.
            message = "异常:" + errorMessage(e);
        } finally {
            // The factory's database is closed in finally, so early returns for a bad barcode or
            // item also release it.
            factory.closeDatabase();
           
        }
        return message;

    }

    public void postQuery(Object result) {
        // Error results are only toasted; the table keeps showing the previous rows.
        if (result instanceof Throwable) {
            toast((Throwable) result);
            return;
        }
        if (result instanceof String) {
            toast((String) result);
            return;
        }

        if (mQueryName.equals("RegistryLoad")) {
            mViewInvDate.setText(mTackDate);
        }

        if (mQueryName.equals("TackData")) {

            // A List replaces the table data and rebuilds both adapters; any other result,
            // including null, clears the item name and binds empty adapters to both lists.
            if (result instanceof List<?>) {
                mListData = (List<InvQuery>) result;
                mViewItemName.setText(mItemName);
                initView();
            } else {
                mViewItemName.setText("");
                mLeft = (NoscrollListView) findViewById(R.id.lv_left);
                mData = (NoscrollListView) findViewById(R.id.lv_data);
                mLeft.setAdapter(new NoDataAdapter());
                mData.setAdapter(new NoDataAdapter());

            }
        }
    }

    /**
     * Deletes the selected row, keyed by store code, mTackDate, the item code from the last query
     * and the row's HjCode, Floor and Status. Returns null on success or a message string on
     * failure.
     */
    Object doDelete() {
        String message;
        if (mInvQuery == null) {
            message = "请选择要删除的记录";
            return message;
        }

        ObjectFactory factory = createObjectFactory();
        try {
            String storeCode = mApp.getConfig().getStoreCode();

            InvService service = factory.createInvService();

            service.deleteTackData(storeCode, mTackDate, mItemCode, mInvQuery.HjCode,
                    mInvQuery.Floor, mInvQuery.Status);
        } catch (Exception e) {
            message = "异常:" + errorMessage(e);
            return message;
        } finally {
            // Closed in finally so the database is released whether the delete succeeds or throws.
            factory.closeDatabase();
        }
        return null;
    }

    /**
     * Loads the registry count date into mTackDate; returns null on success so onPostExecute
     * copies mTackDate into the date field, or an error string to toast.
     */
    private Object doRegistryLoad() {
        ObjectFactory factory = createObjectFactory();
        try {
            mRegistry = factory.createBaseInfoService().RegistryLoad("System", "TackDate");
            if (mRegistry != null) {
                mTackDate = dateFormat(mRegistry.RegValue);
            }
        } catch (Exception e) {
            return "异常:" + errorMessage(e);
        } finally {
            factory.closeDatabase();
        }
        return null;
    }

    /**
     * Success returns null and is silent; the table is not reloaded here, so the deleted row stays
     * visible until the next query.
     */
    void postDelete(Object result) {
        if (result instanceof Throwable) {
            toast((Throwable) result);
            return;
        } else if (result instanceof String) {
            toast((String) result);
            return;
        }
    }

    /**
     * Table views built in initView: a numbered left list, the data list, and the header and data
     * scroll views that are linked together.
     */
    private NoscrollListView mLeft, mData;// 声明控件对象
    private SyncHorizontalScrollView mDataHorizontal,
    mHeaderHorizontal;
    private DataAdapter mDataAdapter;
    private LeftAdapter mLeftAdapter;

    private void initView() {
        // Called after each successful query; new adapters are created each time so both lists
        // take the new mListData.
        mLeft = (NoscrollListView) findViewById(R.id.lv_left);
        mData = (NoscrollListView) findViewById(R.id.lv_data);
        mDataHorizontal = (SyncHorizontalScrollView) findViewById(R.id.data_horizontal);
        mHeaderHorizontal = (SyncHorizontalScrollView) findViewById(R.id.header_horizontal);
        // Each scroll view is given the other so a horizontal scroll on either the header or the
        // data moves both.
        mDataHorizontal.setScrollView(mHeaderHorizontal);// 设置滚动事件同步
        mHeaderHorizontal.setScrollView(mDataHorizontal);// 设置滚动事件同步
        mLeftAdapter = new LeftAdapter();
        mLeft.setAdapter(mLeftAdapter);
        mDataAdapter = new DataAdapter();
        mData.setAdapter(mDataAdapter);

        mLeft.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            }
        });

        // 选中记录并高亮对应行
        mData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // arg2 is the clicked position in mListData; the loop resets all visible rows in
                // both lists to white, then the clicked row and the same-index row in the left
                // list are tinted.
                mInvQuery = mListData.get(arg2);
                for (int i = 0; i < mData.getChildCount(); i++) {
                    mData.getChildAt(i).setBackgroundColor(Color.WHITE);
                    mLeft.getChildAt(i).setBackgroundColor(Color.WHITE);
                }
                arg1.setBackgroundColor(Color.rgb(219, 238, 244));
                mLeft.getChildAt(arg2).setBackgroundColor(Color.rgb(219, 238, 244));
            }
        });
       
    }

    @Override
    protected Object doInBackground(String name) {
        if (name.equals(ASYNC_QUERY)) {
            return doQuery();
        } else if (name.equals(ASYNC_REGISTRY)) {
            return doRegistryLoad();
        } else if (name.equals(ASYNC_DELETE)) {
            return doDelete();
        }
        return null;
    }

    @Override
    protected void onPostExecute(String name, Object object) {

        // Branches on the same task names as doInBackground, handing the worker's result to the
        // matching post handler.
        if (name.equals(ASYNC_QUERY)) {
            postQuery(object);
        }
        if (name.equals(ASYNC_REGISTRY)) {
            // A String here is an error message from doRegistryLoad; null means mTackDate is ready
            // to show.
            if (object instanceof String) {
                toast((String) object);
            } else {
                mViewInvDate.setText(mTackDate);
            }
        }
        if (name.equals(ASYNC_DELETE)) {
            postDelete(object);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A result code of 1 is handled the same way as RESULT_OK. Only request 10
        // writes the scanned text into the barcode field.
        switch (resultCode) {
        case 1:
        case RESULT_OK:
        {
            // The scanner returns its text in the extras under the key "result".
            Bundle extras = intent.getExtras();
            if (extras != null) {
                String resultq = extras.getString("result");
                if (requestCode == 10) {
                    mViewBarCode.setText(resultq);
                    attemptQuery("TackData");
                }

            }

        }
        default:
        {}
        }
    }

    // 自定义适配器-数据
    class DataAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Row count follows mListData, so this adapter must only be set after postQuery has
            // stored a list.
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
        public View getView(int position, View view, ViewGroup arg2) {
            ViewHolder viewHolder = null;
            // Inflates a row only when the list offers no recycled view; recycled rows reuse the
            // ViewHolder kept in the view tag and skip the findViewById calls.
            if (view == null) {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(StockTrackQueryActivity.this).inflate(
                        R.layout.activity_stocktrackquery_data, null);
                viewHolder.tvData1 = (TextView) view.findViewById(R.id.tv_data1);
                viewHolder.tvData2 = (TextView) view.findViewById(R.id.tv_data2);
                viewHolder.tvData3 = (TextView) view.findViewById(R.id.tv_data3);
                viewHolder.tvData4 = (TextView) view.findViewById(R.id.tv_data4);
                viewHolder.tvData5 = (TextView) view.findViewById(R.id.tv_data5);
                viewHolder.tvData6 = (TextView) view.findViewById(R.id.tv_data6);
                viewHolder.tvData7 = (TextView) view.findViewById(R.id.tv_data7);
                viewHolder.linContent = (LinearLayout) view.findViewById(R.id.lin_content);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            InvQuery invQuery = mListData.get(position);
            // Fills the seven columns in order: HjCode, Floor, TackQty, UserCode, TackTime, SeqNo,
            // IsDayTack.
            viewHolder.tvData1.setText(invQuery.HjCode);
            viewHolder.tvData2.setText(invQuery.Floor);
            viewHolder.tvData3.setText(invQuery.TackQty);
            viewHolder.tvData4.setText(invQuery.UserCode);
            viewHolder.tvData5.setText(invQuery.TackTime);
            viewHolder.tvData6.setText(invQuery.SeqNo);
            viewHolder.tvData7.setText(invQuery.IsDayTack);
            // 设置背景颜色
            int colorPos = position % 2;
            int colors[] = { Color.WHITE, Color.rgb(71, 209, 255) };
            view.setBackgroundColor(colors[colorPos]);
            // The later setBackgroundColor call takes effect, so every row starts white, matching
            // the reset done when a row is clicked.
            view.setBackgroundColor(Color.WHITE);
            return view;
        }

        class ViewHolder {
            TextView tvData1;
            TextView tvData2;
            TextView tvData3;
            TextView tvData4;
            TextView tvData5;
            TextView tvData6;
            TextView tvData7;
            LinearLayout linContent;
        }
    }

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
        public View getView(int position, View view, ViewGroup arg2) {
            // 加载布局为一个视图
            ViewHolder viewHolder = null;
            if (view == null) {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(StockTrackQueryActivity.this).inflate(
                        R.layout.activity_stocktrackquery_left, null);
                viewHolder.tvLeft = (TextView) view.findViewById(R.id.tv_left);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            // Shows one-based row numbers, e.g. position 0 shows "1", so the left column lines up
            // with the data rows.
            String strLeft = String.valueOf(position + 1);
            viewHolder.tvLeft.setText(strLeft);
            // 设置背景颜色
            int colorPos = position % 2;
            int colors[] = { Color.WHITE, Color.rgb(71, 209, 255) };
            view.setBackgroundColor(colors[colorPos]);
            view.setBackgroundColor(Color.WHITE);
            return view;
        }

        class ViewHolder {
            TextView tvLeft;
        }
    }

    /**
     * Reports zero rows, so a list bound to it shows nothing; used to empty both lists when a
     * query returns no list.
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
        public View getView(int position, View view, ViewGroup arg2) {
            return null;
        }
    }

    class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener {

        public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            // Stores the chosen label as the type filter, then re-queries at once if a barcode is
            // already entered so the table follows the spinner.
            mIsDayTack = mArray[arg2].toString();
            String strBarCode = mViewBarCode.getText().toString();
            if (StringUtils.isNotBlank(strBarCode)) {
               
                mButtonQuery.requestFocus();
                attemptQuery("TackData");
            }

        }

        public void onNothingSelected(AdapterView<?> arg0) {
        }
    }

}
