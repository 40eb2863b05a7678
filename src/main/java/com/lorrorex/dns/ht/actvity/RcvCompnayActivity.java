/*
 * Runs a goods-receiving screen. The user enters a vendor code and, unless BizType is "1", PO
 * numbers one per line. The activity then checks the vendor and a returns setting, generates a
 * receiving document and lists its goods-receipt headers in two side-by-side lists. Each button or
 * Enter press passes a task name to startAsyncTask; the overridden doInBackground sends that name
 * to a do* method that calls services from an ObjectFactory, and onPostExecute hands the result to
 * the matching post* method. The do* methods share state through fields: a "gen" query fills
 * mVendName, mListData and mRcvNo, which doRcv and doConfirm require, and a child activity
 * returning result code 1 triggers the final confirmation.
 */
package com.lorrorex.dns.ht.actvity;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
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
import com.lorrorex.dns.ht.entity.Company;
import com.lorrorex.dns.ht.entity.GrnH;
import com.lorrorex.dns.ht.entity.ProcResult;
import com.lorrorex.dns.ht.entity.RcvH;
import com.lorrorex.dns.ht.entity.Registry;
import com.lorrorex.dns.ht.service.BaseInfoService;
import com.lorrorex.dns.ht.service.BizInBoundService;
import com.lorrorex.dns.ht.service.RcvService;

import java.util.List;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;

/**
 * Handles clicks on the three buttons and editor actions on the vendor code field.
 */
public class RcvCompnayActivity extends HtActivity implements View.OnClickListener, TextView.OnEditorActionListener {

    /**
     * Task names are matched with equals in both doInBackground and onPostExecute, so each name
     * must differ from the others or one result would reach several post handlers.
     */
    static final String ASYNC_QUERY = "query";
    static final String ASYNC_RCV = "rcv";
    static final String ASYNC_CONFIRM = "confirm";
    static final String ASYNC_RCVCONFIRM = "rcvconfirm";
    private String mBizType;
    private Registry mRegistry;
    private Button mButtonGen; // 生成验收单
    private Button mButtonRcv; // 录入数量
    private Button mButtonConfirm; // 是否跨部门验收
    private EditText mViewStorecode;// 商店代码
    private EditText mViewVendCode; // 供应商代码
    private EditText mViewVendName; // 供应商名称
    private TextView mViewNotice; // 提示信息
    private TextView mViewPoTips; // 提示信息
    private TextView mViewPoNoTitle; // PO号标题
    private EditText mViewPoNo; // PO号
    private String mUserCode;
    private String mStoreCode;
    private String mCurrDateTime;
    private String mVendCode; // 供应商代码
    private String mVendName; // 供应商名称
    /**
     * Only the values "1" and "2" make doQuery run the outstanding-returns check.
     */
    private String mRegValue; // 退货标志
    private String mPoNos; // PO多个时 以逗号分隔
    /**
     * Either "vend" (Enter on the vendor field) or "gen" (generate button); only "gen" creates a
     * receiving document.
     */
    private String mQueryName; // 查询条件
    /**
     * Assigned only after a successful "gen" that returned at least one header; both list adapters
     * and the row click handler read it directly.
     */
    private List<GrnH> mListData; // 单据信息
    private String mNotice; // 提示信息
    private GrnH mGrnH; // 进货单数据
    private RcvH mRcvH; //验收单对象
    /**
     * Taken from ProcResult.Text when generation succeeds and set back to null by a "vend" query,
     * so receiving and confirming are refused until "gen" runs again.
     */
    private String mRcvNo; // 验收单号
    /**
     * Kept as strings because they are only formatted into mNotice.
     */
    private String mQty; // 已收数量
    private String mPreQty; // 总商品数量

    private SyncHorizontalScrollView mHeaderHorizontal;
    private SyncHorizontalScrollView mDataHorizontal;

    // 声明自定义的适配器
    private LeftAdapter mLeftAdapter;
    private DataAdapter mDataAdapter;

    // 用来控制滑动的ListView
    private NoscrollListView mLeft;
    private NoscrollListView mData;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rcvcompany);

        mViewStorecode = (EditText) findViewById(R.id.idc_storecode);
        mViewVendCode = (EditText) findViewById(R.id.idc_vendcode);
        mViewVendName = (EditText) findViewById(R.id.idc_vendname);
        mViewPoNo = (EditText) findViewById(R.id.idc_pono);
        mViewNotice = (TextView) findViewById(R.id.idc_notice);
        mViewPoTips = (TextView) findViewById(R.id.idc_potips);
        mViewPoNoTitle = (TextView) findViewById(R.id.lbl_pono);

        mButtonGen = (Button) findViewById(R.id.btn_gen);
        mButtonRcv = (Button) findViewById(R.id.btn_rcv);
        mButtonConfirm = (Button) findViewById(R.id.btn_rcvconfirm);

        mViewVendCode.setOnEditorActionListener(this);
        mButtonGen.setOnClickListener(this);
        mButtonRcv.setOnClickListener(this);
        mButtonConfirm.setOnClickListener(this);

        // Hides the soft keyboard for the two fields that take typed or scanned input, when the
        // app config asks for it.
        if (app().getConfig().hideSystemSoftKeyboard()) {
            hideSystemSoftKeyboard(getWindow(), mViewVendCode);
            hideSystemSoftKeyboard(getWindow(), mViewPoNo);
        }

        mUserCode = userCode();
        mStoreCode = storeCode();
        mViewStorecode.setText(mStoreCode);
        getCurrDateTimeFromDb(); //获取系统日期

        // Starts with zero counts until a "gen" query computes real totals.
        mNotice = "总商品数:共 0 个,已收 0 个";
        mViewNotice.setText(mNotice);

        Intent idxIntent = getIntent();
        // The caller must supply the BizType extra; without it getStringExtra gives null and the
        // equals call below would throw.
        mBizType = idxIntent.getStringExtra("BizType");
        //1:不输入Po
        if (mBizType.equals("1")) {
            // With the PO field hidden its text stays empty, so getPoNo yields an empty mPoNos and
            // GenRcv gets no PO numbers.
            mViewPoTips.setVisibility(View.GONE);
            mViewPoNoTitle.setVisibility(View.GONE);
            mViewPoNo.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public boolean onEditorAction(TextView view, int id, KeyEvent event) {
        // Only key events carrying KEYCODE_ENTER are consumed. Both the down and up events return
        // true, but only ACTION_UP on the vendor field starts a query, so one press queries once.
        boolean processed = false;
        if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            processed = true;
            switch (event.getAction()) {
                case KeyEvent.ACTION_UP:
                    if (view == mViewVendCode) {
                        attemptQuery("vend");
                    }
                    break;
            }
        }
        return processed;
    }


    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.btn_rcv: // 录入数量
                attemptRcv();
                break;
            case R.id.btn_gen: // 生成验收单
                attemptQuery("gen");
                break;
            case R.id.btn_rcvconfirm: // 是否跨部门验收
                attemptConfirm();
                break;
            default:
                // Any other view id only shows its numeric id in a toast.
                String text = String.format(Locale.CHINESE, "click on unexpected view %d", view.getId
                        ());
                toast(text);
                break;
        }
    }

    public void attemptQuery(final String queryName) {
        // Stored before the task starts because both doQuery and postQuery branch on it.
        mQueryName = queryName;
        startAsyncTask(ASYNC_QUERY);
    }

    public void attemptRcv() {
        startAsyncTask(ASYNC_RCV);
    }

    public void attemptConfirm() {
        startAsyncTask(ASYNC_CONFIRM);
    }

    /**
     * Called only from onActivityResult.
     */
    public void attemptRcvConfirm(){
        startAsyncTask(ASYNC_RCVCONFIRM);
    }

    // 获得PO号
    public void getPoNo() {
        // Reset on each call so PO numbers from an earlier call are not carried over.
        mPoNos = "";
        String[] PoNoArray;
        // Lines are joined with commas: "A1\nB2\nC3" gives "A1,B2,C3". String.split drops trailing
        // empty strings, so "A1\n" gives "A1", while an inner blank line is kept: "A1\n\nB2" gives
        // "A1,,B2".
        PoNoArray = mViewPoNo.getText().toString().split("\n");
        for (int i = 0; i < PoNoArray.length; i++) {
            if (i < (PoNoArray.length - 1)) {
                mPoNos = mPoNos + PoNoArray[i] + ",";
            } else {
                mPoNos = mPoNos + PoNoArray[i];
            }
        }
    }

    /**
     * Runs off the UI thread. It returns a String for every error, a List of GrnH after a
     * successful "gen", and null after a plain vendor lookup, and postQuery branches on these
     * types. The finally block closes the factory's database on every path.
     */
    public Object doQuery() {
        ObjectFactory f = createObjectFactory();
        try {
            final String customCode = customCode(); // 企业代码
            final String storeCode = storeCode();
            mVendCode = mViewVendCode.getText().toString();
            // An empty vendor code stops the query before any service is created.
            if (mVendCode.isEmpty()) {
                return "请输入供应商!";
            }
            final BaseInfoService svcBaseInfo = f.createBaseInfoService();
            final RcvService svcRcv = f.createRcvService();
            final Company company = svcBaseInfo.CompanyLoad(mVendCode, customCode);
            // A missing company or one without a name is an error; mVendName then keeps whatever
            // an earlier query stored.
            if (company == null || company.VendName == null) {
                return "获取供应商信息失败!";
            } else {
                mVendName = company.VendName;
            }

            // The "Grn"/"CbBeforeGrn" registry row must exist; without it every query fails,
            // whatever the mode.
            mRegistry = svcBaseInfo.RegistryLoad("Grn", "CbBeforeGrn");
            if (mRegistry != null) {
                //获取退货标志
                mRegValue = mRegistry.RegValue;
                // isNotBlank comes first so a null RegValue never reaches equals. Any CheckPoHRtn
                // answer other than "0" blocks receiving for this vendor.
                if (StringUtils.isNotBlank(mRegValue) && (mRegValue.equals("1") || mRegValue.equals("2"))) {
                    final String mIsReturn = svcRcv.CheckPoHRtn(mVendCode, storeCode, mCurrDateTime);
                    if (!mIsReturn.equals("0"))
                        return "该供应商存在未退货商品，不能验收！";
                }
            } else {
                return "获取进退货系统参数失败!";
            }

            if (mQueryName.equals("gen")) { // 生成验收单
                //获取PO值 处理mPoNos 字符
                getPoNo();
                //生成验收单
                final ProcResult procResult = svcRcv.GenRcv(storeCode, customCode, mVendCode, mPoNos,
                        mUserCode);
                // Code "1" means success, and Text then carries the new receiving number; for any
                // other code Text holds the reason, which is appended to the error message.
                if (procResult.Code.equals("1")) { // 成功
                    final List<GrnH> list = svcRcv.GetGrnHList(storeCode, customCode, mVendCode);
                    // An empty header list counts as failure even though generation succeeded, and
                    // mListData and mRcvNo keep their earlier values.
                    if (list.size() == 0) {
                        return "获取进货单列表失败!";
                    } else {
                        mListData = list; // 先保存进货单列表
                        mRcvNo = procResult.Text;
                        mQty = svcRcv.GetRealQty(mRcvNo);
                        // PreQty values are parsed and summed as doubles: "10" and "2.5" give
                        // 12.5, and String.valueOf turns a whole total such as 12 into "12.0". A
                        // non-numeric PreQty throws NumberFormatException, which the catch below
                        // turns into an error message.
                        double m_dPreQty = 0;
                        for (GrnH m : list) {
                            m_dPreQty += Double.valueOf(m.PreQty);
                        }
                        mPreQty = String.valueOf(m_dPreQty);
                        mNotice = String.format("总商品数:共 %s 个,已收 %s 个", mPreQty, mQty);
                        return list;
                    }
                } else {
                    return "生成验收单失败:"+procResult.Text; // 错误提示文本
                }
            } else {
                // A vendor-only lookup returns null, and postQuery then shows the name with zero
                // counts.
                mRcvNo = null;
                return null;
            }
        } catch (final Exception e) {
            return "异常:" + errorMessage(e);
        } finally {
            f.closeDatabase();
        }
    }

    /**
     * Runs on the UI thread. A String is always shown as a toast, and nothing on screen changes.
     */
    public void postQuery(final Object result) {
        if (result instanceof String) {
            final String s = (String) result;
            toast(s);
        } else if (result instanceof List) {
            mViewVendName.setText(mVendName);
            if (mQueryName.equals("gen")) { // 生成验收单
                mViewNotice.setText(mNotice);
                // Rebuilds the lists with new adapters so they show the header list just saved in
                // mListData.
                initView();
            }
        } else {
            mViewVendName.setText(mVendName);
            mViewNotice.setText("总商品数:共 0个,已收 0个");
            if (mQueryName.equals("gen")) { // 生成验收单
                mLeft = (NoscrollListView) findViewById(R.id.lv_left);
                mData = (NoscrollListView) findViewById(R.id.lv_data);
                mLeft.setAdapter(new NoDataAdapter());
                mData.setAdapter(new NoDataAdapter());
            }
        }
    }

    /**
     * Returns the marker "1" when the receiving header is loaded into mRcvH; any other String is a
     * message for postRcv to show.
     */
    public Object doRcv() {
        ObjectFactory f = createObjectFactory();
        try {
            // Order of checks: vendor first, then list, then receiving number. Before the first
            // successful "gen", mListData is still null and is reported as no list.
            if (mVendName == null) {
                return "没有供应商信息!";
            } else if (mListData == null || mListData.size() == 0) {
                return "没有进货单列表!";
            } else if (mRcvNo == null) {
                return "没有验收单号!";
            } else { // 获取验收单
                final BizInBoundService svcBizIn = f.createBizInBoundService();
                String storeCode = storeCode();
                // Loads the headers for this store and receiving number; only the first one is
                // kept.
                final List<RcvH> list = svcBizIn.RcvHLoad(storeCode, mRcvNo);
                if (list.size() == 0) {
                    return "获取验收单信息失败!";
                } else {
                    mRcvH = list.get(0);
                    return "1";
                }
            }
        } catch (final Exception e) {
            return "异常:" + errorMessage(e);
        } finally {
            f.closeDatabase();
        }
    }

    /**
     * On "1" it opens RcvInputByPreActivity with the loaded RcvH as an extra, which requires RcvH
     * to be Serializable or Parcelable. Request code 0 is not checked in onActivityResult, which
     * acts only on the result code.
     */
    public void postRcv(final Object result) {
        if (result instanceof Throwable) {
            toast((Throwable) result);
        } else if (result instanceof String) {
            final String s = (String) result;
            if (s.equals("1")) {
                final Intent intent = new Intent(this, RcvInputByPreActivity.class);
                intent.putExtra("rcvh", mRcvH);
                startActivityForResult(intent, 0);
            } else {
                toast(s);
            }
        }
    }

    // -----------------跨部门验收----------------------------------------------------
    Object doConfirm() {
        ObjectFactory f = createObjectFactory();
        try {
            if (mVendName == null) {
                return "没有供应商信息!";
            } else if (mListData == null || mListData.size() == 0) {
                return "没有进货单列表!";
            } else if (mRcvNo == null) {
                return "没有验收单号!";
            } else { // 获取验收单
                final BizInBoundService svcBizIn = f.createBizInBoundService();
                String storeCode = storeCode();
                final List<RcvH> list = svcBizIn.RcvHLoad(storeCode, mRcvNo);
                if (list.size() == 0) {
                    return "获取验收单信息失败!";
                } else {
                    mRcvH = list.get(0);
                    return "1";
                }
            }
        } catch (final Exception e) {
            return "异常:" + errorMessage(e);
        } finally {
            f.closeDatabase();
        }
    }

    void postConfirm(final Object result) {
        if (result instanceof Throwable) {
            toast((Throwable) result);
        } else if (result instanceof String) {
            final String s = (String) result;
            if (s.equals("1")) {
                // Passes the receiving number together with the vendor and store codes taken from
                // the loaded header.
                final Intent intent = new Intent(this, RcvCrossConfirmMarketActivity.class);
                intent.putExtra("RcvNo", mRcvNo);
                intent.putExtra("VendCode", mRcvH.VendCode);
                intent.putExtra("StoreCode", mRcvH.StoreCode);
                startActivityForResult(intent, 0);
            } else {
                toast(s);
            }
        }
    }

    //------------------------------验收确认----------------------------------------
    Object doRcvConfirm(){
        ObjectFactory f = createObjectFactory();
        try{
            String UserCode = userCode();
            BizInBoundService svcBizIn = f.createBizInBoundService();
            ProcResult Result = svcBizIn.RcvHConfirm(mRcvNo,UserCode,mRcvH.StoreCode);
            Log.d("code",Result.Code);
            Log.d("Text",Result.Text);
            return Result;
        } catch (Throwable e) {
            return e ;
        } finally {
            f.closeDatabase();
        }
    }

    void postRcvConfirm(Object result){
        if(result instanceof Throwable){
            toast((Throwable)result);
        }else if (result instanceof ProcResult) {
            ProcResult ret = (ProcResult) result;
            // Shows the raw result: Code "1" and Text "done" give "Code=1;Text=done".
            String msg = "Code=" + ret.Code + ";Text=" + ret.Text;
            toast(msg);
        }
    }

    @Override
    protected Object doInBackground(final String taskName) {
        // Unknown task names produce null.
        return
                taskName.equals(ASYNC_QUERY) ? doQuery() :
                taskName.equals(ASYNC_RCV) ? doRcv() :
                taskName.equals(ASYNC_CONFIRM) ? doConfirm() :
                taskName.equals(ASYNC_RCVCONFIRM)?doRcvConfirm():
                null;
    }

    @Override
    protected void onPostExecute(final String taskName, final Object result) {
        // The checks are independent ifs, but because the names differ exactly one handler runs
        // per task.
        if (taskName.equals(ASYNC_QUERY)) {
            postQuery(result);
        }

        if (taskName.equals(ASYNC_RCV)) {
            postRcv(result);
        }
        if (taskName.equals(ASYNC_CONFIRM)) {
            postConfirm(result);
        }
        if (taskName.equals(ASYNC_RCVCONFIRM)) {
            postRcvConfirm(result);
        }
    }

    private void initView() {
        mLeft = (NoscrollListView) findViewById(R.id.lv_left);
        mData = (NoscrollListView) findViewById(R.id.lv_data);
        // Looked up again on every "gen" so the adapters and scroll links are rebuilt for the new
        // list.
        mDataHorizontal = (SyncHorizontalScrollView) findViewById(R.id.data_horizontal);
        mHeaderHorizontal = (SyncHorizontalScrollView) findViewById(R.id.header_horizontal);

        // 设置两个水平控件的联动
        mDataHorizontal.setScrollView(mHeaderHorizontal);
        mHeaderHorizontal.setScrollView(mDataHorizontal);

        mLeftAdapter = new LeftAdapter();
        mLeft.setAdapter(mLeftAdapter);

        mDataAdapter = new DataAdapter();
        mData.setAdapter(mDataAdapter);

        // ListView的item点击触发事件
        mLeft.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            // Clicks on the row-number column do nothing; selection is handled only by the data
            // list.
            @Override
            public void onItemClick(final AdapterView<?> arg0, final View arg1, final int arg2,
                                    final long arg3) {
            }

        });

        mData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> arg0, final View arg1, final int arg2,
                                    final long arg3) {
                // Stores the clicked header as the current selection, sets every visible row in
                // both lists back to white, and then highlights the clicked data row and the
                // row-number row at the same index.
                mGrnH = mListData.get(arg2);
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
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Result code 1 equals Activity.RESULT_FIRST_USER; any other result, such as a cancelled
        // child, leaves the receiving document unconfirmed.
        switch (resultCode) {
            case 1:
                attemptRcvConfirm();
                break;
            default:
        }
    }

    /**
     * Shows only row numbers. It reads mListData on each call, so its count always matches
     * DataAdapter and the two lists stay row-aligned.
     */
    class LeftAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mListData.size();
        }

        @Override
        public Object getItem(final int position) {
            return mListData.get(position);
        }

        @Override
        public long getItemId(final int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(RcvCompnayActivity.this).inflate(
                        R.layout.activity_rcvcompany_left, null);
                holder.tvLeft = (TextView) convertView.findViewById(R.id.tv_left);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // position + 1 is added before the empty string is appended, so position 0 shows "1",
            // not "01".
            holder.tvLeft.setText(position + 1 + "");

            final int[] colors = {Color.WHITE, Color.rgb(71, 209, 255)};
            final int colorPos = position % colors.length;
            // The second setBackgroundColor call overrides the first, so every row is drawn white.
            convertView.setBackgroundColor(colors[colorPos]);
            convertView.setBackgroundColor(Color.WHITE);

            return convertView;
        }

        class ViewHolder {
            TextView tvLeft;
        }
    }

    /**
     * Shows six columns per header: department code, receipt number, date, item count, PreQty and
     * bill status.
     */
    class DataAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mListData.size();
        }

        @Override
        public Object getItem(final int position) {
            return mListData.get(position);
        }

        @Override
        public long getItemId(final int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(RcvCompnayActivity.this).inflate(
                        R.layout.activity_rcvcompany_data, null);
                holder.tvData1 = (TextView) convertView.findViewById(R.id.tv_data1);
                holder.tvData2 = (TextView) convertView.findViewById(R.id.tv_data2);
                holder.tvData3 = (TextView) convertView.findViewById(R.id.tv_data3);
                holder.tvData4 = (TextView) convertView.findViewById(R.id.tv_data4);
                holder.tvData5 = (TextView) convertView.findViewById(R.id.tv_data5);
                holder.tvData6 = (TextView) convertView.findViewById(R.id.tv_data6);
                holder.linContent = (LinearLayout) convertView.findViewById(R.id.lin_content);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Reads the live list on each call, so rows follow any later replacement of mListData
            // once the adapter is rebuilt.
            final GrnH item = mListData.get(position);

            holder.tvData1.setText(item.DeptCode);
            holder.tvData2.setText(item.GrnNo);
            holder.tvData3.setText(item.GrnDate);
            holder.tvData4.setText(item.ItemCount);
            holder.tvData5.setText(item.PreQty);
            holder.tvData6.setText(item.BillStatus);

            final int[] colors = {Color.WHITE, Color.rgb(71, 209, 255)};
            final int colorPos = position % colors.length;
            convertView.setBackgroundColor(colors[colorPos]);
            convertView.setBackgroundColor(Color.WHITE);

            return convertView;
        }

        class ViewHolder {
            TextView tvData1; // 部门代码
            TextView tvData2;
            TextView tvData3;
            TextView tvData4;
            TextView tvData5;
            TextView tvData6;
            LinearLayout linContent;
        }
    }

    /**
     * Reports zero rows, so the list never asks it for a view; setting it clears both lists.
     */
    class NoDataAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return 0;
        }

        @Override
        public Object getItem(final int arg0) {
            return null;
        }

        @Override
        public long getItemId(final int arg0) {
            return 0;
        }

        @Override
        public View getView(final int arg0, final View arg1, final ViewGroup arg2) {
            return null;
        }
    }

    /**
     * Uses its own AsyncTask instead of startAsyncTask, so it never passes through the task-name
     * dispatch above. An exception is returned as the result object, not thrown.
     */
    void getCurrDateTimeFromDb() {
        final AsyncTask<Void, Integer, Object> task = new AsyncTask<Void, Integer, Object>() {
            @Override
            protected Object doInBackground(final Void... params) {
                final ObjectFactory f = createObjectFactory();
                try {
                    final BaseInfoService svcBaseInfo = f.createBaseInfoService();
                    // Closes the database in finally whether or not the read succeeds.
                    return svcBaseInfo.getCurrDateTime();
                } catch (final Exception e) {
                    return e;
                } finally {
                    f.closeDatabase();
                }
            }

            @Override
            protected void onPostExecute(final Object result) {
                // A String result becomes mCurrDateTime. now() is used when the service returns
                // null or the read fails. Until this task
                // finishes, mCurrDateTime is null when doQuery passes it to CheckPoHRtn.
                if (result instanceof String) {
                    mCurrDateTime = (String) result;
                } else {
                    mCurrDateTime = now();
                }
            }
        };

        task.execute();
    }
}
