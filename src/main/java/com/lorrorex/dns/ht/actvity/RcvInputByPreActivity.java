/*
 * Drives receiving entry for one pre-announced receipt order, using the RcvH passed in the intent
 * to fix the order number, store, customer and vendor. The operator scans a container and an item
 * barcode, fills in lot, production date, expiry date and quantity, and saves one execution row.
 * Editor actions and buttons set mQueryName or pick a task key, then startAsyncTask runs
 * doInBackground, which routes to doQuery, doSave, doConfirm or doMouTaiSave, and onPostExecute
 * hands the result to the matching post method on the UI thread. The steps share their state
 * through fields, so an item query must have filled the item and order-line fields before a save
 * can pass. A separate dialog records box codes for the item code held in mMouTaiItemCode, and
 * quantity checks for that item compare its box count with the number of whole packs.
 */
package com.lorrorex.dns.ht.actvity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrorex.dns.ht.HtActivity;
import com.lorrorex.dns.ht.ObjectFactory;
import com.lorrorex.dns.ht.R;
import com.lorrorex.dns.ht.ScreenUtils;
import com.lorrorex.dns.ht.entity.Batch;
import com.lorrorex.dns.ht.entity.GrnH;
import com.lorrorex.dns.ht.entity.Item;
import com.lorrorex.dns.ht.entity.MouTai;
import com.lorrorex.dns.ht.entity.ProcResult;
import com.lorrorex.dns.ht.entity.RcvCom;
import com.lorrorex.dns.ht.entity.RcvComD;
import com.lorrorex.dns.ht.entity.RcvExe;
import com.lorrorex.dns.ht.entity.RcvExeInfo;
import com.lorrorex.dns.ht.entity.RcvH;
import com.lorrorex.dns.ht.service.BaseInfoService;
import com.lorrorex.dns.ht.service.BizInBoundService;
import com.lorrorex.dns.ht.service.RcvService;
import com.xys.libzxing.zxing.activity.CaptureActivity;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;

public class RcvInputByPreActivity extends HtActivity
        implements View.OnClickListener,TextView.OnEditorActionListener {

    /**
     * Task keys given to startAsyncTask; doInBackground and onPostExecute compare against them, so
     * a task that should run needs a branch in both.
     */
    static final String ASYNC_QUERY = "query";
    static final String ASYNC_SAVE = "save";
    static final String ASYNC_BATCH = "batch";
    static final String ASYNC_CONFIRM = "confirm";
    static final String ASYNC_DIFF = "diff";
    static final String ASYNC_MODIFY = "modify";
    static final String ASYNC_MOUTAI_SAVE = "moutai_save";

    /**
     * BizKind values of RcvH. doSave treats RCVH_BK_DELI and RCVH_BK_CBLZ alike when building the
     * execution row, and postConfirm checks RCVH_BK_DELI alone before showing the diff-reason
     * dialog.
     */
    static final String RCVH_BK_CURR = "0";
    static final String RCVH_BK_CBLZ = "1";
    static final String RCVH_BK_DELI = "2";
    static final String RCVH_BK_PRES = "3";

    /**
     * Starts empty so that a save made without scanning a container writes an empty container code
     * rather than null.
     */
    String mContainerCode = "";
    String mBarCode;
    String mItemName;
    String mItemCode;
    String mLotNo = "";
    /**
     * "#" marks a date that is not set: postQuery does not show "#" in a field, doSave writes "#"
     * for a blank field and then rejects "#" as the expiry date.
     */
    String mYieldDate = "#";
    String mInDate = "#";
    /**
     * Parsed as a double and truncated to whole days before it is added to the production date, so
     * "180.0" counts as 180 days.
     */
    String mShelfLifeDays; // 保质期天数

    String mDeptCode;
    String mDeptName;
    String mCapacity; //容量
    String mPackSize;
    String mPcs;
    String mOdd;
    String mQty;
    /**
     * mPreQty is the planned quantity of the order line and mRealQty the quantity already
     * received, both read from RcvCom by the GetRcvExeInfo query; a new entry may not exceed
     * mPreQty minus mRealQty.
     */
    String mPreQty;
    String mRealQty;

    /**
     * Set from the container line returned by the RcvComDLoad query.
     */
    String  mItemNum; //箱数
    String  mAllItemNum;

    /**
     * Entities loaded by the GetRcvExeInfo query and reused by doSave to fill the execution row.
     */
    RcvExe  mRcvExe;
    RcvExeInfo mRcvExeInfo;
    RcvH    mRcvH;
    String  mRcvNo;
    RcvCom  mRcvCom;
    String  mRcvComID;
    RcvComD mRcvComD;
    Item    mItem;
    MouTai  mMouTaiInfo;
    Batch   mBatch;
    /**
     * Sequence number of the execution row that doSave writes.
     */
    String mSeqNo;

    String mStoreCode;
    String mCustomCode;
    String mVendCode;
    String mStorerCode;
    String mPoSeqNo;
    String mOnLineInfo;
    String mCompleteInfo;

    /**
     * Chooses which branch of doQuery runs and how postQuery uses the result, so it must be set
     * before each attemptQuery call.
     */
    String mQueryName = "";

    Button mBtnSave;
    Button mBtnScanBarCode;
    Button mBtnDiff;
    Button mBtnModify;
    Button mBtnConfirm;
    Button mBtnBatch;  //批号录入
    Button mBtnMouTai;

    EditText mViewContainerCode;
    EditText mViewBarCode;
    EditText mViewItemName;
    EditText mViewItemCode;
    EditText mViewLotNo;
    EditText mViewYieldDate;
    EditText mViewInDate;
    EditText mViewDeptName;
    EditText mViewCapacity;
    EditText mViewPackSize;
    EditText mViewPcs;
    EditText mViewOdd;
    EditText mViewQty;

    EditText mViewBoxCode;
    EditText mViewBoxCodeList;

    /**
     * Filled in the background by getCurrDateTimeFromDb when the activity starts; used as ExeTime
     * on saved rows and as InTime on box records.
     */
    String mCurrDateTime; //当前日期时间
    String mMinInDate;
    String mExeCount; // 入库执行次数
    String mContainCount;

    String mCurQty; // 商品验收数量
    String mPackSizeOld; // 商品包装
    String mBoxCode;// 茅台箱码
    String mBoxCodeList;// 茅台箱码列表
    /**
     * Item code that switches on the box-code checks in onEditorAction and doSave; also the item
     * passed to GetMouTaiInfo and GetMouTaiBoxQty.
     */
    String mMouTaiItemCode="0050111";// 茅台商品编码

    List<GrnH> mListData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_rcvinputbypre);

        mViewContainerCode = (EditText) findViewById(R.id.idc_containercode);
        mViewBarCode = (EditText) findViewById(R.id.idc_barcode);
        mViewItemName = (EditText) findViewById(R.id.idc_itemname);
        mViewItemCode = (EditText) findViewById(R.id.idc_itemcode);
        mViewLotNo = (EditText) findViewById(R.id.idc_lotno);
        mViewYieldDate = (EditText) findViewById(R.id.idc_yielddate);
        mViewInDate = (EditText) findViewById(R.id.idc_indate);
        mViewDeptName = (EditText) findViewById(R.id.idc_deptname);
        mViewCapacity = (EditText) findViewById(R.id.idc_capacity);
        mViewPackSize = (EditText) findViewById(R.id.idc_packsize);
        mViewPcs = (EditText) findViewById(R.id.idc_pcs);
        mViewOdd = (EditText) findViewById(R.id.idc_odd);
        mViewQty = (EditText) findViewById(R.id.idc_qty);

        mBtnMouTai = (Button) findViewById(R.id.btn_moutai);
        mBtnSave = (Button) findViewById(R.id.btn_save);
        mBtnDiff = (Button) findViewById(R.id.btn_diff);
        mBtnModify = (Button) findViewById(R.id.btn_modify);
        mBtnBatch = (Button) findViewById(R.id.btn_batch);
        mBtnConfirm = (Button) findViewById(R.id.btn_confirm);

        // Only these six fields react to the enter or done key; the other fields are filled from
        // query results.
        mViewContainerCode.setOnEditorActionListener(this);
        mViewBarCode.setOnEditorActionListener(this);
        mViewYieldDate.setOnEditorActionListener(this);
        mViewInDate.setOnEditorActionListener(this);
        mViewLotNo.setOnEditorActionListener(this);
        mViewQty.setOnEditorActionListener(this);

        mBtnSave.setOnClickListener(RcvInputByPreActivity.this);
        mBtnDiff.setOnClickListener(RcvInputByPreActivity.this);
        mBtnModify.setOnClickListener(RcvInputByPreActivity.this);
        mBtnBatch.setOnClickListener(RcvInputByPreActivity.this);
        mBtnConfirm.setOnClickListener(RcvInputByPreActivity.this);
        mBtnMouTai.setOnClickListener(RcvInputByPreActivity.this);

        mBtnScanBarCode = (Button) findViewById(R.id.btn_scanbarcode);
        mBtnScanBarCode.setOnClickListener(this);



        // With a hardware scanner the soft keyboard would cover the form, so it is hidden on each
        // scan field when the config asks for it.
        if (app().getConfig().hideSystemSoftKeyboard()) {
            super.hideSystemSoftKeyboard(getWindow(), mViewContainerCode);
            super.hideSystemSoftKeyboard(getWindow(), mViewBarCode);

            super.hideSystemSoftKeyboard(getWindow(), mViewLotNo);
            super.hideSystemSoftKeyboard(getWindow(), mViewYieldDate);
            super.hideSystemSoftKeyboard(getWindow(), mViewInDate);
            super.hideSystemSoftKeyboard(getWindow(), mViewQty);
        }

        // The caller must put a RcvH under "rcvh"; its key fields are copied, and later methods
        // also read mRcvH directly for BizKind and InputSource.
        mRcvH = (RcvH) getIntent().getSerializableExtra("rcvh");

        mRcvNo = mRcvH.RcvNo;
        mStoreCode = mRcvH.StoreCode;
        mCustomCode = mRcvH.CustomCode;
        mVendCode = mRcvH.VendCode;

        // Server time is fetched before any save can need it.
        getCurrDateTimeFromDb();

        mViewBarCode.requestFocus();
    }

    @Override
    public void onClick(View view) {
        // Routes each button to its handler; a click from any other view only shows its id in a
        // toast.
        int id = view.getId();
        switch (id) {
            case R.id.btn_scanbarcode: //扫描条码
                onScanBarCodeButtonClicked();
                break;
            case R.id.btn_save: //保存验收
                onSaveButtonClicked();
                break;
            case R.id.btn_modify: //修改验收
                onModifyButtoCliked();
                break;
            case R.id.btn_diff:
                onDiffButtonClicked();
                break;
            case R.id.btn_moutai: //茅台验收
                onMouTaiButtonClicked();
                break;
            case R.id.btn_batch:
                onBatchButtonClickked();
                break;
            case R.id.btn_confirm: //整单确认
                onConfirmButtonClicked();
                break;
            default:
                toast(String.format(Locale.CHINESE, "click on unexpected view %d", id));
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView view, int id, KeyEvent event) {

        // With the soft keyboard hidden, input comes from a scanner that sends an enter key, so
        // only the key-up event is handled and each scan is processed once; otherwise every editor
        // action counts.
        if (!isHideSoftKey() || event.getAction() == KeyEvent.ACTION_UP) {
            String errtext = "";
            String temp = view.getText().toString();

            // A container code loads its container line through the RcvComDLoad query and sends
            // focus on to the barcode.
            if (view == mViewContainerCode) { //容器码
                if (StringUtils.isEmpty(temp)) {
                    toast("容器编码不能为空");
                    return true;
                }
                mContainerCode = temp;
                mQueryName = "RcvComDLoad";
                attemptQuery();
                mViewBarCode.requestFocus();
            }

            // A barcode loads the item and its order line through GetRcvExeInfo. Focus moves to
            // quantity at once, because the query runs in the background and the fields fill later
            // in postQuery.
            if (view == mViewBarCode) { //商品条码
                if (StringUtils.isEmpty(temp)) {
                    errtext = "请输入商品条码!";
                } else {
                    mBarCode = temp;
                    mQueryName = "GetRcvExeInfo";
                    attemptQuery();
                    mViewQty.requestFocus();
                }
            }

            // A lot number is kept only once an item is loaded, shown by a non-empty mItemName.
            if (view == mViewLotNo) { //商品批号
                if (StringUtils.isEmpty(mItemName)) {
                    errtext = "请先输入商品!";
                    mViewBarCode.requestFocus();
                } else {
                    mLotNo = temp;
                }

                mViewYieldDate.requestFocus();
            }

            // A valid production date fills the expiry field with that date plus the shelf-life
            // days; with no shelf life, or zero days, the expiry field is left as it was.
            if (view == mViewYieldDate) {
                if (!isDate(temp)) {
                    errtext = "生产日期格式错误!";
                } else {
                    mYieldDate = temp;
                    if (StringUtils.isNotBlank(mShelfLifeDays)) {
                        // Double.valueOf accepts values such as "365.0", and intValue drops the
                        // fraction, so 365.7 becomes 365 days.
                        int d_ShelfLifeDays = Double.valueOf(mShelfLifeDays).intValue();
                        if (d_ShelfLifeDays > 0) {
                            String strInDate = "";
                            try {
                                strInDate = DateAdd(mYieldDate, d_ShelfLifeDays);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            mViewInDate.setText(strInDate);
                        }
                    }

                    mViewInDate.requestFocus();
                }

                mViewInDate.requestFocus();
            }

            if (view == mViewInDate) {
                // The expiry date is checked against the production date, so the production date
                // must be entered first; "#" counts as not entered.
                if (StringUtils.isBlank(mYieldDate) || mYieldDate.equals("#")) {
                    errtext = "请先输入生产日期!";
                    toast(errtext);
                    return true;
                }
                if (!isDate(temp)) {
                    errtext = "保质日期格式错误!";
                } else {
                    mInDate = temp;
                }

                if (errtext.isEmpty()) {
                    // Dates are compared as strings, which orders them by date when both use the
                    // same fixed-width digit form that doSave asks for.
                    if (mInDate.compareTo(mYieldDate) < 0) {
                        errtext = "保质日期不能早于生产日期!";
                    }
                }

                if (errtext.isEmpty()) {
                    if (mInDate.compareTo(mYieldDate) < 0) {
                        errtext = "保质日期不能早于生产日期!";
                    }
                }
                mViewQty.requestFocus();
                mViewQty.selectAll();
            }

            // Quantity entry needs a loaded item: mItemCode and mPreQty are set only by a
            // successful GetRcvExeInfo query.
            if (view == mViewQty) {
                if (StringUtils.isBlank(temp)) {
                    toast("请输入数量");
                    return true;
                }
                if (StringUtils.isEmpty(mItemCode) || mPreQty == null) {
                    toast("请先输入商品!");
                    mViewBarCode.requestFocus();
                    return true;
                }
                BigDecimal m_dQty = new BigDecimal(temp);

                // intValue truncates, so the sign check looks at the whole-number part of the
                // entered quantity.
                if (m_dQty.intValue() < 0) {
                    errtext = "数量不能为负数!";
                }
                if (errtext.isEmpty()) {
                    double m_ddPreQty = 0.0;
                    double m_ddRealQty = 0.0;
                    double m_ddQty = 0.0;

                    m_ddPreQty = Double.parseDouble(mPreQty);
                    m_ddRealQty = Double.parseDouble(mRealQty);
                    m_ddQty = Double.parseDouble(temp);

                    // Over-receipt check against what is still open on the line: with 100 planned
                    // and 60 received, at most 40 may be entered, and 41 is rejected with the text
                    // selected for retyping.
                    if (m_ddQty > (m_ddPreQty - m_ddRealQty)) {
                        errtext = "不允许超量收货!";
                        toast(errtext);
                        mViewQty.selectAll();
                        return true;
                    }
                }

                if (errtext.isEmpty()) {
                    // 计算整件和零头
                    BigDecimal m_dPackSize = new BigDecimal(mPackSize);
                    int m_iPcs = 0;
                    int m_iOdd = 0;

                    // Splits the quantity into whole packs and a remainder using integer division:
                    // quantity 25 with pack size 12 gives 2 packs and 1 odd unit.
                    m_iPcs = m_dQty.intValue() / m_dPackSize.intValue();
                    m_iOdd = m_dQty.intValue() - m_dPackSize.intValue() * m_iPcs;

                    mPcs = String.valueOf(m_iPcs);
                    mOdd = String.valueOf(m_iOdd);
                    mQty = String.valueOf(m_dQty);
                }

                // For the box-tracked item, the box count is fetched so that postQuery can show
                // whether every whole pack already has a box code.
                if (mItemCode.equals(mMouTaiItemCode)){
                    mQueryName = "GetMouTaiBoxQty";
                    attemptQuery();
                }


                mBtnSave.requestFocus();
            }

            // An error from any field is shown and that field's text is selected so the next scan
            // replaces it.
            if (!errtext.isEmpty()) {
                toast(errtext);
                ((EditText) view).selectAll();
            }
        }

        // The event is always reported as handled.
        return true;
    }

    void onScanBarCodeButtonClicked() {
        // Request code 10 tells onActivityResult to treat the scanned text as an item barcode.
        Intent openCameraIntent = new Intent(this, CaptureActivity.class);
        startActivityForResult(openCameraIntent, 10);
    }

    void onSaveButtonClicked() {
        attemptSave();
    }

    void onDiffButtonClicked() {
        // Opens the difference list for this order and the current container, with difference type
        // "0".
        Intent listIntent = new Intent(this, RcvConfirmDiffListActivity.class);

        String strRcvNo, strVendCode, strStoreCode, strType;
        strRcvNo = mRcvNo;
        strVendCode = mRcvH.VendCode;
        strStoreCode = mRcvH.StoreCode;
        strType = "0";

        listIntent.putExtra("RcvNo", strRcvNo);
        listIntent.putExtra("VendCode", strVendCode);
        listIntent.putExtra("StoreCode", strStoreCode);
        listIntent.putExtra("DiffType", strType);
        listIntent.putExtra("ContainerCode", mContainerCode);

        startActivity(listIntent);
    }

    void onModifyButtoCliked() {
        Intent listIntent = new Intent(this, RcvCrossModifyActivity.class);
        listIntent.putExtra("rcvh", mRcvH);
        startActivity(listIntent);
    }

    void onBatchButtonClickked() {
        // Passes the current order, item and dates to the batch screen; any of them is null or
        // empty if no item has been loaded yet.
        Intent inputIntent = new Intent(this, ItemBatchInputActivity.class);

        String rcvno = mRcvH.RcvNo;
        String barcode = mBarCode;
        String itemcode = mItemCode;
        String itemname = mItemName;
        String yielddate = mYieldDate;
        String indate = mInDate;
        String shelflifedays = mShelfLifeDays;
        String deptcode = mDeptCode;
        //不要忘记了给启动的activity发送数据
        inputIntent.putExtra("rcvno", rcvno);
        inputIntent.putExtra("barcode", barcode);
        inputIntent.putExtra("itemcode", itemcode);
        inputIntent.putExtra("itemname", itemname);
        inputIntent.putExtra("yielddate", yielddate);
        inputIntent.putExtra("indate", indate);
        inputIntent.putExtra("shelflifedays", shelflifedays);
        inputIntent.putExtra("deptcode", deptcode);
        startActivity(inputIntent);
    }

    void onConfirmButtonClicked() {
        // Started for a result: when the confirm screen returns result code 1, onActivityResult
        // calls attemptConfirm.
        Intent confirmIntent = new Intent(this, RcvCrossConfirmMarketActivity.class);
        String strRcvNo, strVendCode, strStoreCode;
        strRcvNo = mRcvNo;
        strVendCode = mRcvH.VendCode;
        strStoreCode = mRcvH.StoreCode;

        confirmIntent.putExtra("RcvNo", strRcvNo);
        confirmIntent.putExtra("VendCode", strVendCode);
        confirmIntent.putExtra("StoreCode", strStoreCode);
        startActivityForResult(confirmIntent, 0);
    }

    /**
     * 茅台验收
     */
    void onMouTaiButtonClicked() {
        showMouTaiInputDialog();
    }

    /**
     * Builds the box-code dialog. Entering or scanning a box code runs the GetMouTaiInfo query,
     * and a successful query makes postQuery call attemptMouTaiSave, so each box code is checked
     * and then saved in one step.
     */
    void showMouTaiInputDialog() {

        LayoutInflater factory = LayoutInflater.from(this);
        final View formView = factory.inflate(R.layout.activity_rcvinputbypre_moutai, null, false);
        final AlertDialog dialog = new AlertDialog.Builder(this).setView(formView).create();

        // The dialog cannot be cancelled by touching outside it or pressing back; only its own
        // return button closes it.
        dialog.setCancelable(false);

        mViewBoxCode = (EditText) formView.findViewById(R.id.idc_boxcode); //箱码
        mViewBoxCodeList = (EditText) formView.findViewById(R.id.idc_boxcodelist); //箱码列表
        Button dlg_btn_scanboxcode = (Button) formView.findViewById(R.id.btn_scanboxcode); //扫描箱码
        Button dlg_btn_moutaisave = (Button) formView.findViewById(R.id.btn_moutaisave); //保存
        Button dlg_btn_moutaiback = (Button) formView.findViewById(R.id.btn_moutaiback); //返回

        if (app().getConfig().hideSystemSoftKeyboard()) {
            super.hideSystemSoftKeyboard(getWindow(), mViewBoxCode);
        }

        // The list of saved box codes restarts empty each time the dialog opens.
        mBoxCodeList = "";
        mViewBoxCodeList.setText(mBoxCodeList);
        mViewBoxCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int id, KeyEvent event) {
                // Same single-event rule as the main form's editor handler.
                if (!isHideSoftKey() || event.getAction() == KeyEvent.ACTION_UP) {
                    String temp = view.getText().toString();

                    mBoxCode = temp;
                    mQueryName = "GetMouTaiInfo";
                    attemptQuery();
                }
                return true;
            }
        });

        dlg_btn_scanboxcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent openCameraIntent = new Intent(RcvInputByPreActivity.this, CaptureActivity.class);
                // Request code 20 tells onActivityResult to treat the scanned text as a box code.
                startActivityForResult(openCameraIntent, 20);
            }
        });

        dlg_btn_moutaisave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                attemptMouTaiSave();
            }
        });

        dlg_btn_moutaiback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
        // The size is set after show so that it applies to the created window; the width is four
        // fifths of the screen, using integer steps, so 1080 pixels gives 1080 / 5 * 4 = 864.
        dialog.getWindow().setLayout(ScreenUtils.getScreenWidth(this) / 5 * 4, WindowManager.LayoutParams.WRAP_CONTENT);

    }



    //region Async methods
    void attemptQuery() {
        // These wrappers only choose the task key; the work runs in the matching do method, and
        // the result goes to the matching post method.
        startAsyncTask(ASYNC_QUERY);
    }

    void attemptSave() {
        startAsyncTask(ASYNC_SAVE);
    }

    void attemptConfirm() {
        startAsyncTask(ASYNC_CONFIRM);
    }

    void attemptMouTaiSave() {
        startAsyncTask(ASYNC_MOUTAI_SAVE);
    }

    /**
     * Runs off the UI thread and takes the branch named by mQueryName. It returns the Integer 1 on
     * success or a String message on failure, turns any exception into a String, and always closes
     * the database in finally.
     */
    public Object doQuery() {
        ObjectFactory factory = createObjectFactory();
        try {
            String CustomCode = customCode();

            if (mQueryName.equals("RcvComDLoad")) {
                BizInBoundService service = factory.createBizInBoundService();
                mRcvComD = service.RcvComDLoad(mContainerCode, mRcvNo);
                // A null AllItemNum in the loaded line means the container was not found for this
                // order.
                if (mRcvComD.AllItemNum == null) {
                    return "找不到容器信息!";
                }
                mItemNum = mRcvComD.ItemNum;
                mAllItemNum = mRcvComD.AllItemNum;
            }

            if (mQueryName.equals("GetRcvExeInfo")) {
                RcvService service = factory.createRcvService();
                mRcvExeInfo = service.GetRcvExeInfo(mRcvNo, CustomCode, mBarCode);

                // A null result ends the query before any field is touched.
                if (mRcvExeInfo == null) {
                    return "获取商品验收信息失败!";
                }

                // The item fields are stored before the order-line check below, so they keep the
                // new item's values even when that check fails.
                mItem = mRcvExeInfo.item;
                mRcvCom = mRcvExeInfo.rcvCom;
                mRcvExe = mRcvExeInfo.rcvExe;
                mDeptCode = mItem.DeptCode;
                mDeptName = "(" + mDeptCode + ")" + mRcvExeInfo.dept.DeptName;
                mItemCode = mItem.ItemCode;
                mBarCode = mItem.BarCode;
                mItemName = mItem.ItemName;
                mCapacity = mItem.Capacity; //容积
                mPackSize = mItem.PackSize;
                mShelfLifeDays = mItem.ShelfLifeDays;

                // A blank RcvComID means this receipt order has no line for the scanned item.
                if (StringUtils.isBlank(mRcvCom.RcvComID)) {
                    return "该验收任务中不含该商品!";
                }
                //整件数
                mPcs = mRcvCom.Pcs;
                //零头数
                mOdd = mRcvCom.Odd;
                mRcvComID = mRcvCom.RcvComID;
                mPreQty = mRcvCom.Qty;
                mRealQty = mRcvCom.RealQty;
                // The production date comes from the execution record returned with the item; any
                // '.' separators are removed, and the expiry date is derived from it in the same
                // way as in onEditorAction.
                mYieldDate = mRcvExe.YieldDate;
                if(StringUtils.isNotBlank(mYieldDate)){
                    mYieldDate = mYieldDate.replace(".","");
                    if (StringUtils.isNotBlank(mShelfLifeDays)) {
                        int d_ShelfLifeDays = Double.valueOf(mShelfLifeDays).intValue();
                        if (d_ShelfLifeDays > 0) {
                            String strInDate = "";
                            try {
                                strInDate = DateAdd(mYieldDate, d_ShelfLifeDays);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            mInDate = strInDate;
                        }
                    }
                }

            }

            if(mQueryName.equals("IsChecked")){
            }

            if (mQueryName.equals("GetMouTaiInfo")) {
                RcvService service = factory.createRcvService();
                mMouTaiInfo = service.GetMouTaiInfo(mRcvNo,mStoreCode,mMouTaiItemCode);
                if (mMouTaiInfo == null) {
                    return "获取茅台验收信息失败!";
                }
            }

            // Compares saved box codes with whole packs after this entry: pack size 6, 12 already
            // received and 6 entered give 18 units, or 3 packs, so exactly 3 box codes must exist.
            // A box count of zero is always rejected, and when the total is under one pack any
            // non-zero box count passes.
            if (mQueryName.equals("GetMouTaiBoxQty")) {
                RcvService service = factory.createRcvService();
                int i_boxQty = service.GetMouTaiBoxQty(mRcvNo,mStoreCode,mMouTaiItemCode);
                int i_PackSize = new BigDecimal(mPackSize).intValue();
                int i_totQty = new BigDecimal(mRealQty).intValue() + new BigDecimal(mViewQty.getText().toString()).intValue();
                int i_Pcs= i_totQty/i_PackSize;

                if(i_boxQty == 0){
                    return "请先录入茅台箱码!";
                } else if (i_Pcs != 0) {
                    if(i_boxQty != i_Pcs){
                        return "请先录完茅台箱码!";
                    }
                }
            }

            return 1;
        } catch (Exception ex) {
            return "查询数据异常:" + errorMessage(ex);
        } finally {
            factory.closeDatabase();
        }
    }

    /**
     * Runs on the UI thread. Errors are shown as toasts; on success the item fields are written
     * back to the form, except for GetMouTaiInfo, whose success goes straight on to saving the box
     * code.
     */
    void postQuery(Object result) {
        if (result instanceof Throwable) {
            toast((Throwable) result);
            return;
        }

        if (result instanceof String) {
            toast((String) result);
            return;
        }

        if (result instanceof Integer) {

            if(mQueryName.equals("GetMouTaiInfo")){

                attemptMouTaiSave();
            }else {
                mViewItemCode.setText(mItemCode);
                mViewItemName.setText(mItemName);
                mViewDeptName.setText(mDeptName);
                mViewCapacity.setText(mCapacity);
                mViewPackSize.setText(mPackSize);
                mViewPcs.setText(mPcs);
                mViewOdd.setText(mOdd);

                // A null, blank or "#" date leaves that field unchanged, so it does not clear a
                // date the operator has already typed.
                if (StringUtils.isNotBlank(mYieldDate)) {
                    if (!mYieldDate.equals("#")) {
                        mViewYieldDate.setText(mYieldDate);
                    }
                }

                if (StringUtils.isNotBlank(mInDate)) {
                    if (!mInDate.equals("#")) {
                        mViewInDate.setText(mInDate);
                    }
                }
            }
        }

        if (mQueryName.equals("GetRcvExeInfo")) {

        }
    }

    /**
     * Runs in the background and checks the form text again, since fields may have been typed
     * without the enter key that runs onEditorAction. Each check returns its message as a String,
     * which postSave shows as a toast.
     */
    public Object doSave() {
        ObjectFactory factory = createObjectFactory();
        try {
            String temp;
            temp = mViewBarCode.getText().toString();
            if (StringUtils.isBlank(temp)) {
                return "请输入商品条码!";
            }

            mBarCode = temp;

            // A blank production date is allowed and stored as "#"; a non-blank one must pass
            // isDate.
            temp = mViewYieldDate.getText().toString();
            if (StringUtils.isNotBlank(temp))
                if (!isDate(temp))
                    return "生产日期格式应为YYYYMMDD";
            mYieldDate = temp;
            if(StringUtils.isBlank(mYieldDate)){
                mYieldDate = "#";
            }

            temp = mViewInDate.getText().toString();
            if (StringUtils.isNotBlank(temp))
                if (!isDate(temp))
                    return "保质日期格式应为YYYYMMDD";
            mInDate = temp;
            if(StringUtils.isBlank(mInDate)){
                mInDate = "#";
            }

            // The expiry date is required, unlike the production date.
            if (StringUtils.equals(mInDate, "#")) {
                return "保质日期必须输入";
            }

            // Today comes from the device clock in the yyyyMMdd form, and an expiry date before
            // today is rejected by string comparison.
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
            String today = format.format(new Date());

            if (mInDate.compareTo(today) < 0) {
                return "保质日期不能早于当前日期";
            }

            temp = mViewLotNo.getText().toString();
            mLotNo = temp;
            // A blank lot number is stored as an empty string.
            if(StringUtils.isBlank(mLotNo)){
                mLotNo = "";
            }

            temp = mViewQty.getText().toString();
            if (StringUtils.isBlank(temp)) {
                return "请输入数量";
            }
            mQty = temp;

            BigDecimal m_dQty = new BigDecimal(mQty);
            if (m_dQty.intValue() < 0) {
                return "数量不能为负数!";
            }

            double m_ddPreQty = 0.0;
            double m_ddRealQty = 0.0;
            double m_ddQty = 0.0;

            m_ddPreQty = Double.parseDouble(mPreQty);
            m_ddRealQty = Double.parseDouble(mRealQty);
            m_ddQty = Double.parseDouble(mQty);

            // Same over-receipt limit as in onEditorAction, checked again with the values as they
            // stand at save time.
            if (m_ddQty > (m_ddPreQty - m_ddRealQty)) {
                return "不允许超量收货!";
            }

            // Repeats the box-count check from the GetMouTaiBoxQty query, so the item cannot be
            // saved while whole packs lack box codes.
            if (mItemCode.equals(mMouTaiItemCode)){
                RcvService service = factory.createRcvService();
                int i_boxQty = service.GetMouTaiBoxQty(mRcvNo,mStoreCode,mMouTaiItemCode);
                int i_PackSize = new BigDecimal(mPackSize).intValue();
                int i_totQty = new BigDecimal(mRealQty).intValue() + new BigDecimal(mViewQty.getText().toString()).intValue();
                int i_Pcs= i_totQty/i_PackSize;

                if(i_boxQty == 0){
                    return "请先录入茅台箱码!";
                } else if (i_Pcs != 0) {
                    if(i_boxQty != i_Pcs){
                        return "请先录完茅台箱码!";
                    }
                }
            }

            BigDecimal m_dPackSize = new BigDecimal(mPackSize);
            int m_iPcs = 0;
            int m_iOdd = 0;

            m_iPcs = m_dQty.intValue() / m_dPackSize.intValue();
            m_iOdd = m_dQty.intValue() - m_dPackSize.intValue() * m_iPcs;

            mPcs = String.valueOf(m_iPcs);
            mOdd = String.valueOf(m_iOdd);
            mQty = String.valueOf(m_dQty);

            BizInBoundService service = factory.createBizInBoundService();

            mRcvExe = new RcvExe();
            // For these two business kinds each save adds a new row ("A") for the loaded line with
            // AdjustQty "0". The sequence number is the line's current maximum plus one, parsed as
            // a double, so "3" becomes "4.0".
            if ((mRcvH.BizKind.equals(RCVH_BK_DELI))||(mRcvH.BizKind.equals(RCVH_BK_CBLZ))) {
                mRcvExe.OperType = "A";
                mRcvExe.RcvComID = mRcvComID;
                mRcvExe.AdjustQty = "0";
                mSeqNo = service.RcvComGetMaxSeqNo(mRcvComID);
                double seqNo = Double.valueOf(mSeqNo) + 1;
                mSeqNo = String.valueOf(seqNo);

                mRcvExe.RcvNo = mRcvNo;
                mRcvExe.DeptCode = mDeptCode;
            } else {

                // Otherwise "M" keeps the RcvComID, AdjustQty and sequence number already in
                // mRcvExe, while "A" takes the line id and AdjustQty from mRcvCom and a new
                // sequence number.
                if (StringUtils.isNotBlank(mRcvExe.RcvComID)) {
                    mRcvExe.OperType = "M";
                    mRcvExe.RcvComID = mRcvExe.RcvComID;
                    mRcvExe.AdjustQty = mRcvExe.AdjustQty;
                    mSeqNo = mRcvExe.SeqNo;

                    mRcvExe.RcvNo = mRcvNo;
                    mRcvExe.DeptCode = mDeptCode;
                } else {
                    mRcvExe.OperType = "A";
                    mRcvExe.RcvComID = mRcvCom.RcvComID;
                    mRcvExe.AdjustQty = mRcvCom.AdjustQty;
                    mSeqNo = service.RcvComGetMaxSeqNo(mRcvComID);
                    double seqNo = Double.valueOf(mSeqNo) + 1;
                    mSeqNo = String.valueOf(seqNo);

                    mRcvExe.RcvNo = mRcvNo;
                    mRcvExe.DeptCode = mDeptCode;
                }
            }

            // The shared fields are copied into the row after the branch, so every operation type
            // stores the same item, quantity, date and lot values.
            mRcvExe.ContainerCode = mContainerCode;
            mRcvExe.SeqNo = mSeqNo;
            mRcvExe.ItemCode = mItemCode;
            mRcvExe.BarCode = mBarCode;
            mRcvExe.PackSize = mPackSize;
            mRcvExe.Pcs = mPcs;
            mRcvExe.Odd = mOdd;
            mRcvExe.Qty = mQty;
            mRcvExe.YieldDate = mYieldDate;
            mRcvExe.InDate = mInDate;
            mRcvExe.Executor = userName();
            mRcvExe.ExeTime = mCurrDateTime;
            mRcvExe.Duration = null;
            mRcvExe.LotNo = mLotNo;
            mRcvExe.InputSource = mRcvH.InputSource;

            ProcResult result = service.RcvExeSave(mRcvExe);
            // Result code "0" means the save was refused, and its text is returned as a String.
            if (result.Code.equals("0")) {
                return result.Text;
            } else {
                RcvService rcvService = factory.createRcvService();
                String m_PreQty = "0";
                String m_RealQty = "0";
                double m_dPreQty = 0;
                double m_dRealQty = 0;

                // After a successful save, the order-wide planned and received totals decide the
                // reply: if planned is still above received, a plain success ProcResult is
                // returned; if they are equal, the reply asks whether to close the order.
                m_PreQty = rcvService.GetPreQty(mRcvNo);
                m_RealQty = rcvService.GetRealQty(mRcvNo);
                m_dPreQty = Double.parseDouble(m_PreQty);
                m_dRealQty = Double.parseDouble(m_RealQty);


                if (Math.abs(m_dPreQty - m_dRealQty) != 0) {
                    if ((m_dPreQty - m_dRealQty) > 0) {
                        result = new ProcResult();
                        result.Code = "1";
                        result.Text = "保存成功！";
                        return result;
                    }
                } else {
                    result = new ProcResult();
                    result.Code = "1";
                    result.Text = "验收完成，是否结单！";

                    return result;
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
     * Shows errors, then handles the reply by its exact text. The completion text opens a dialog
     * whose OK clears the form and opens the confirm screen, and whose back button only clears the
     * form; any other text is shown and the form is cleared for the next item.
     */
    void postSave(Object result) {
        if (result instanceof Throwable) {
            toast((Throwable) result);
        } else if (result instanceof String) {
            toast((String) result);
        } else if (result instanceof ProcResult) {
            ProcResult presult = (ProcResult) result;

            String text = presult.Text;
            if (text.equals("验收完成，是否结单！")) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                dialog.setTitle("提示信息");
                dialog.setMessage("验收完成，是否结单！");

                dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg_dialog, int which) {
                        arg_dialog.dismiss();
                        InitNewItemRecord();

                        onConfirmButtonClicked();
                    }
                });

                dialog.setNegativeButton("返回", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg_dialog, int which) {
                        arg_dialog.dismiss();
                        InitNewItemRecord();

                    }
                });
                dialog.show();
            } else {
                toast(text);
                InitNewItemRecord();
            }
        }
    }

    /**
     * Reads the box code from the dialog field, fetches the order's record for the box-tracked
     * item again, fills in the box code, store, time and order number, and returns whatever
     * MouTaiSave returns, which postMouTaiSave reads as a String.
     */
    public Object doMouTaiSave() {
        ObjectFactory factory = createObjectFactory();
        try {
            mBoxCode = mViewBoxCode.getText().toString();

            if (StringUtils.isBlank(mBoxCode)) {
                return "请输入茅台箱码!";
            }

            RcvService service = factory.createRcvService();
            mMouTaiInfo = service.GetMouTaiInfo(mRcvNo,mStoreCode,mMouTaiItemCode);
            if (mMouTaiInfo == null) {
                return  "获取茅台验收信息失败!";
            }else{
                mMouTaiInfo.BoxCode = mBoxCode;
                mMouTaiInfo.StoreCode = mStoreCode;
                mMouTaiInfo.InTime = mCurrDateTime;
                mMouTaiInfo.RcvNo = mRcvNo;
                return  service.MouTaiSave(mMouTaiInfo,mCurrDateTime);
            }
        } catch (Exception ex) {
            return "异常:" + errorMessage(ex);
        } finally {
            factory.closeDatabase();
        }
    }
    /**
     * "0" means the box code was saved and "1" means it already exists; any other String is shown
     * as it is.
     */
    void postMouTaiSave(Object result) {
        if (result instanceof Throwable) {
            toast((Throwable) result);
        } else if (result instanceof String) {
            String exist = (String) result;
            if(exist.equals("0")){ //保存成功
                // Saved codes are added one per line to the dialog's list, and the input is
                // cleared and focused for the next scan.
                mBoxCodeList = mBoxCodeList + mBoxCode + "\n";
                mViewBoxCodeList.setText(mBoxCodeList);
                mViewBoxCode.setText("");
                mViewBoxCode.requestFocus();
                mViewBoxCode.selectAll();
            }else if(exist.equals("1")){ //箱码已存在
                toast("箱码已存在！");
            }else{ //其它非空信息
                toast((String) result);
            }

        }
    }

    //endregion


    public void InitNewItemRecord(){
        mContainerCode = ""; //容器条码
        mBarCode = "";
        mItemName = "";
        mItemCode = "";
        mLotNo = ""; //批号
        mYieldDate = ""; //生产日期
        mInDate = "";
        mDeptName = "";
        mCapacity = ""; //容量
        mPackSize = "";
        mPcs = "0.0";
        mOdd = "0.0";
        mQty = "";
        mPreQty = "0.0";
        mRealQty = "0.0";

        mViewContainerCode.setText(mContainerCode);
        mViewBarCode.setText(mBarCode);
        mViewItemName.setText(mItemName);
        mViewItemCode.setText(mItemCode);
        mViewLotNo.setText(mLotNo);
        mViewYieldDate.setText(mYieldDate);
        mViewInDate.setText(mInDate);
        mViewDeptName.setText(mDeptName);
        mViewCapacity.setText(mCapacity);
        mViewPackSize.setText(mPackSize);
        mViewPcs.setText(mPcs);
        mViewOdd.setText(mOdd);
        mViewQty.setText(mQty);

        mViewBarCode.requestFocus();
    }

    /**
     * Closes the whole order in the background; returns the service's ProcResult, or the Throwable
     * itself, which postConfirm shows as a toast.
     */
    Object doConfirm() {
        ObjectFactory factory = createObjectFactory();
        try {
            String UserCode = userCode();

            BizInBoundService service = factory.createBizInBoundService();
            return service.RcvHConfirm(mRcvNo, UserCode, mRcvH.StoreCode);
        } catch (Throwable ex) {
            Log.d("ex", String.valueOf(ex.getMessage()));
            return ex;
        } finally {
            factory.closeDatabase();
        }
    }

    void postConfirm(Object result) {
        if (result instanceof Throwable) {
            toast((Throwable) result);
        } else if (result instanceof ProcResult) {
            ProcResult r = (ProcResult) result;
            final String code = r.Code;
            final String text = r.Text;

            String msg = "Code=" + code + ";Text=" + text;
            // For delivery-kind orders, a reply whose text says difference reasons are not entered
            // opens the diff dialog instead of a toast; every other reply shows its code and text.
            if (mRcvH.BizKind.equals(RCVH_BK_DELI)) {
                if (text.indexOf("未录入差异原因") >= 0) {

                    showDiffDlg();
                } else {
                    toast(msg);
                }
            } else {
                toast(msg);
            }
        }
    }

    /**
     * Tells the operator that differences must have reasons before closing, and OK opens the
     * difference query for this order and store.
     */
    void showDiffDlg() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("提示信息");
        dialog.setMessage("存在差异，请完成差异原因录入，再进行结单");

        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent queryIntent = new Intent(RcvInputByPreActivity.this, GrnDiffQueryActivity.class);
                queryIntent.putExtra("RcvNo", mRcvH.RcvNo);
                queryIntent.putExtra("StoreCode", mRcvH.StoreCode);
                startActivity(queryIntent);
            }
        });

        dialog.show();
    }

    //#region AsyncTask implementations

    @Override
    protected Object doInBackground(String task) {
        // Routes a task key to its do method; an unknown key yields null.
        return task.equals(ASYNC_QUERY) ? doQuery() :
                (task.equals(ASYNC_SAVE) ? doSave() :
                        (task.equals(ASYNC_CONFIRM) ? doConfirm() :
                                (task.equals(ASYNC_MOUTAI_SAVE) ? doMouTaiSave() : null)));
    }

    @Override
    protected void onPostExecute(String task, Object result) {
        // Routes each result to the post method of the same task; an unknown key is ignored.
        if (task.equals(ASYNC_QUERY)) {
            postQuery(result);
        } else if (task.equals(ASYNC_SAVE)) {
            postSave(result);
        } else if (task.equals(ASYNC_CONFIRM)) {
            postConfirm(result);
        } else if (task.equals(ASYNC_MOUTAI_SAVE)) {
            postMouTaiSave(result);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Switches on the result code, not the request code: 1 comes back from the confirm screen
        // and runs the confirm task, while RESULT_OK comes from the scanner.
        switch (resultCode) {
            case 1: //整单确认返回
                attemptConfirm();
                break;
            case RESULT_OK:
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    // The scanner returns its text under "result"; the request code decides
                    // whether it is an item barcode (10) or a box code (20), and each case runs
                    // the same query as typing the value.
                    String qrCode = bundle.getString("result");
                    if(StringUtils.isNotBlank(qrCode)) {
                        if (requestCode == 10) {
                            mBarCode = qrCode;

                            mViewBarCode.setText(mBarCode);

                            mQueryName = "GetRcvExeInfo";

                            attemptQuery(); // 启动通过条码查询的后台线程

                            mViewQty.requestFocus();
                        }

                        if (requestCode == 20) {//茅台箱码
                            mBoxCode = qrCode;

                            mViewBoxCode.setText(mBoxCode);

                            mQueryName = "GetMouTaiInfo";

                            attemptQuery();
                        }
                    }
                }
                break;
            default:
                break;
        }
    }
    //#endregion

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Fetches the server's current date and time once. The result arrives asynchronously, so
     * mCurrDateTime stays null until onPostExecute runs; if the call fails, the device time from
     * now() is used instead.
     */
    void getCurrDateTimeFromDb() {
        new AsyncTask<Void, Integer, Object>() {
            @Override
            protected Object doInBackground(Void... voids) {
                ObjectFactory factory = createObjectFactory();
                try {
                    BaseInfoService service = factory.createBaseInfoService();
                    return service.getCurrDateTime();
                } catch (Exception ex) {
                    return null;
                } finally {
                    factory.closeDatabase();
                }
            }

            @Override
            protected void onPostExecute(Object result) {
                if (result != null)
                    mCurrDateTime = (String) result;
                else
                    mCurrDateTime = now();
            }
        }.execute();
    }

}
