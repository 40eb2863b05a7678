/*
 * Drives a handheld screen for recording stock-take lines by store, date, counter, shelf and shelf
 * level, in one of two modes picked by the IsDayTack intent extra: count entry, where a quantity
 * is typed per item, or pre-scan, where date and quantity are locked and items are only
 * registered. Enter-key handlers and the two camera scans fill shared fields and start background
 * work through startAsyncTask, encoding a lookup as "query:<name>" or a save as "confirm".
 * doInBackground routes those to doQuery or doConfirm, and onPostExecute routes each result to
 * postQuery or postConfirm, which copy the shared fields back into the views. A null result means
 * success; a String is an error shown as a toast.
 */
package com.lorrorex.dns.ht.actvity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrorex.dns.ht.HtActivity;
import com.lorrorex.dns.ht.ObjectFactory;
import com.lorrorex.dns.ht.R;
import com.lorrorex.dns.ht.Version;
import com.lorrorex.dns.ht.entity.DayStockTack;
import com.lorrorex.dns.ht.entity.DayStockTackInfo;
import com.lorrorex.dns.ht.entity.Dept;
import com.lorrorex.dns.ht.entity.Item;
import com.lorrorex.dns.ht.entity.Registry;
import com.lorrorex.dns.ht.service.BizInBoundService;
import com.lorrorex.dns.ht.service.InvService;
import com.xys.libzxing.zxing.activity.CaptureActivity;

import java.util.Locale;

import org.apache.commons.lang.StringUtils;

public class DayStockTackInputActivity extends HtActivity
        implements View.OnClickListener, TextView.OnEditorActionListener {
    String mUserCode;
    String mCustomCode;
    TextView mViewNotice; // 标题
    EditText mViewTackDate;
    EditText mViewTackor;
    EditText mViewMonitor;
    EditText mViewShelfCode;
    EditText mViewShelfLevel;
    EditText mViewSeqNo;
    EditText mViewBarCode;
    EditText mViewItemCode;
    EditText mViewStoreCode;
    EditText mViewItemName;
    EditText mViewDeptName;
    EditText mViewPackSize;
    EditText mViewTackQty;
    Button mBtnBack;
    Button mBtnScanBarCode;
    Button mBtnScanShelfCode;
    Button mBtnSave;

    String mBarCode = "";
    String mDeptCode = "";
    String mDeptName;
    String mItemCode = "";
    String mItemName = "";
    /**
     * Pack size and quantity are kept as text and written straight into their fields, starting at
     * "0.0".
     */
    String mPackSize = "0.0";
    String mQty = "0.0";
    String mLastItemCode = "";
    String mShelfCode = "";
    String mShelfLevel = "0";
    String mStoreCode = "";

    String mTackDate = "";
    String mMonitor = "";
    String mTackor = "";
    /**
     * The mOld fields hold the counter, shelf, level and date used by the last sequence lookup;
     * the Enter handlers compare new text with them to skip a repeated lookup, and the matching
     * doQuery branch updates them only after the lookup finishes without an exception.
     */
    String mOldTackor = "";
    String mOldShelfCode = "";
    String mOldShelfLevel = "";
    String mOldTackDate = "";
    /**
     * Next sequence number for the current shelf level, held as text; doQuery sets it to the
     * stored maximum plus one, and each save increments it.
     */
    String mSeqNo = "1";
    /**
     * True when mTack is a new record to be filled and saved; false when GetStockTackAll found an
     * existing record, whose key fields doConfirm then leaves alone.
     */
    Boolean mIsInsert = true;
    /**
     * Status passed to GetStockTackAll: "2" in count-entry mode and "1" in pre-scan mode, set in
     * onCreate.
     */
    String mStatus = "";
    /**
     * Mode flag set in onCreate to "1" for count entry or "0" for pre-scan; new records also
     * receive it.
     */
    String mIsDayTack = "";

    Registry mRegistry;
    Item mItem;
    Dept mDept;
    DayStockTack mTack;
    /**
     * Result of GetStockTackAll, whose item, dept and tack parts are unpacked into mItem, mDept
     * and mTack.
     */
    DayStockTackInfo mTackInfo;

    /**
     * attemptQuery passes the operation name to the task along with ASYNC_QUERY; doQuery and
     * postQuery both branch on the name passed to the task.
     */
    static final String ASYNC_QUERY = "query";
    /**
     * The save operation is a bare name with no suffix, so doInBackground and onPostExecute match
     * it by equality.
     */
    static final String ASYNC_CONFIRM = "confirm";

    /**
     * Binds views and listeners, picks the mode from the intent, then starts loading the default
     * tack date.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daystocktackinput);
        mViewNotice = findViewById(R.id.idc_notice);
        mViewStoreCode = findViewById(R.id.idc_storecode);
        mViewTackDate = findViewById(R.id.idc_tackdate);
        mViewTackor = findViewById(R.id.idc_tackor);
        mViewMonitor = findViewById(R.id.idc_monitor);
        mViewShelfCode = findViewById(R.id.idc_shelfcode);
        mViewShelfLevel = findViewById(R.id.idc_shelflevel);
        mViewSeqNo = findViewById(R.id.idc_seqno);
        mViewItemCode = findViewById(R.id.idc_itemcode);
        mViewBarCode = findViewById(R.id.idc_barcode);
        mViewItemName = findViewById(R.id.idc_itemname);
        mViewDeptName = findViewById(R.id.idc_deptname);
        mViewPackSize = findViewById(R.id.idc_packsize);
        mViewTackQty = findViewById(R.id.idc_tackqty);
        mBtnBack = findViewById(R.id.btn_back);
        mBtnSave = findViewById(R.id.btn_save);
        mViewTackDate.setOnEditorActionListener(this);
        mViewBarCode.setOnEditorActionListener(this);
        mViewTackor.setOnEditorActionListener(this);
        mViewMonitor.setOnEditorActionListener(this);
        mViewShelfCode.setOnEditorActionListener(this);
        mViewShelfLevel.setOnEditorActionListener(this);
        mViewTackQty.setOnEditorActionListener(this);
        mBtnBack.setOnClickListener(this);
        mBtnSave.setOnClickListener(this);
        // 条码扫描
        mBtnScanBarCode = findViewById(R.id.btn_scanbarcode);
        mBtnScanBarCode.setOnClickListener(this);
        //货架扫描
        mBtnScanShelfCode = findViewById(R.id.btn_scanshelfcode);
        mBtnScanShelfCode.setOnClickListener(this);
        // 默认不弹出软键盘
        if (app().getConfig().hideSystemSoftKeyboard()) {
            this.hideSystemSoftKeyboard(getWindow(), mViewTackDate);
            this.hideSystemSoftKeyboard(getWindow(), mViewTackor);
            this.hideSystemSoftKeyboard(getWindow(), mViewMonitor);
            this.hideSystemSoftKeyboard(getWindow(), mViewShelfCode);
            this.hideSystemSoftKeyboard(getWindow(), mViewShelfLevel);
            this.hideSystemSoftKeyboard(getWindow(), mViewBarCode);
            this.hideSystemSoftKeyboard(getWindow(), mViewTackQty);
        }
        // The IsDayTack extra must be present, since equals is called on it; any value other than
        // "1" selects pre-scan.
        mIsDayTack = getIntent().getStringExtra("IsDayTack");
        if (mIsDayTack.equals("1")) {
            mViewNotice.setText("盘点录入");
            mViewTackor.requestFocus();
            mIsDayTack = "1";
            mStatus = "2";
        } else {
            mViewNotice.setText("盘点预扫描");
            // In pre-scan mode the date comes only from the registry lookup and the quantity stays
            // at its reset value, so neither field can take focus.
            mViewTackDate.setFocusable(false);
            mViewTackDate.setFocusableInTouchMode(false);
            mViewTackQty.setFocusable(false);
            mViewTackQty.setFocusableInTouchMode(false);
            mIsDayTack = "0";
            mStatus = "1";
        }
        // The registry lookup fills mTackDate in the background, and postQuery then writes it into
        // the date field.
        attemptQuery("RegistryLoad");
        mCustomCode = customCode();
        mStoreCode = storeCode();
        mUserCode = userCode();
        mViewStoreCode.setText(mStoreCode);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // 按钮：离开
            case R.id.btn_back:
                onBackButtonClicked();
                break;
            // 按钮：扫描条码
            case R.id.btn_scanbarcode:
                onScanBarCodeButtonClicked();
                break;
            //货架
            case R.id.btn_scanshelfcode:
                onScanShelfCodeButtonClicked();
                break;
            // 按钮：保存
            case R.id.btn_save:
                onConfirmButtonClicked();
                break;
            // Any other click source only produces a diagnostic toast.
            default:
                String message = String.format(Locale.CHINESE, "click on unexpected view %d", id);
                toast(message);
        }
    }

    /**
     * 输入框的回车键事件
     */
    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // With the soft keyboard hidden, only ACTION_UP is processed, so the down event of the
        // same key press does nothing. Returning true consumes the event on every path.
        if (isHideSoftKey() && keyEvent.getAction() != KeyEvent.ACTION_UP) {
            return true;
        }
        // Each block below handles one field: it validates the text, stores it in the matching
        // member and moves focus on in the order date, counter, monitor, shelf, level, barcode,
        // quantity.
        String textValue = textView.getText().toString();
        if (textView == mViewTackDate) {
            if (StringUtils.isEmpty(textValue)) {
                toast("请输入盘点日期!)");
                return true;
            }
            if (!isDate(textValue)) {
                toast("日期格式应为YYYYMMDD!");
                return true;
            }
            mTackDate = textValue;
            // A sequence lookup runs only when the date differs from the one used by the last
            // lookup; retyping the same date just moves focus.
            if (!mOldTackDate.equals(mTackDate)) {
                attemptQuery("DayStockTackGetMaxSeq-TackDate");
            }
            mViewTackor.requestFocus();
        }
        if (textView == mViewTackor) {
            if (StringUtils.isEmpty(textValue)) {
                toast("请输入盘点人!");
                return true;
            }
            mTackor = textValue;
            // Unlike the date block, focus moves to the monitor only when the counter changed, so
            // retyping the same counter leaves focus where it is.
            if (!mOldTackor.equals(mTackor)) {
                attemptQuery("DayStockTackGetMaxSeq-Tackor");
                mViewMonitor.requestFocus();
            }
        }
        if (textView == mViewMonitor) {
            if (StringUtils.isEmpty(textValue)) {
                toast("请输入监盘人!");
                return true;
            }
            mMonitor = textValue;
            mViewShelfCode.requestFocus();
        }
        if (textView == mViewShelfCode) {
            if (StringUtils.isEmpty(textValue)) {
                toast("请输入货架号!");
                return true;
            }
            // Shelf codes longer than 11 characters are rejected here and again in doConfirm.
            if (textValue.length() > 11) {
                toast("货架超过11位");
                return true;
            }
            mShelfCode = textValue;
            if (!mOldShelfCode.equals(mShelfCode)) {
                attemptQuery("DayStockTackGetMaxSeq-ShelfCode");
                mViewShelfLevel.requestFocus();
            }
        }
        if (textView == mViewShelfLevel) {
            if (StringUtils.isEmpty(textValue)) {
                toast("请输入层号!");
                return true;
            }
            // The level is stored before its length check, so a rejected three-character level
            // still replaces mShelfLevel.
            mShelfLevel = textValue;
            if (mShelfLevel.length() > 2) {
                toast("层号超过2位");
                return true;
            }
            if (!mOldShelfLevel.equals(mShelfLevel)) {
                attemptQuery("DayStockTackGetMaxSeq-ShelfLevel");
                mViewBarCode.requestFocus();
            }
        }
        if (textView == mViewBarCode) {
            if (StringUtils.isEmpty(textValue)) {
                toast("请输入商品条码!");
                return true;
            }
            mBarCode = textValue;
            // The lookup runs off the UI thread, so the focus change below happens at once;
            // postQuery sets focus again once the item fields are filled.
            attemptQuery("GetStockTackAll");
            if (mIsDayTack.equals("1")) {
                mViewTackQty.requestFocus();
                mViewTackQty.selectAll();
            } else if (Version.getPkgType().contains("2")) {
                onConfirmButtonClicked();
            } else {
                mBtnSave.requestFocus();
            }
        }
        if (textView == mViewTackQty) {
            // The quantity is taken as typed; doConfirm rereads it from the field and checks only
            // that it is not empty.
            mQty = textValue;
            mBtnSave.setFocusable(true);
            mBtnSave.setFocusableInTouchMode(true);
            mBtnSave.requestFocus();
        }
        return true;
    }

    /**
     * 初始化数据
     */
    void InitNewRecord() {
        // item
        mItemCode = "";
        mBarCode = "";
        mItemName = "";
        // dept
        mDeptCode = "";
        mDeptName = "";
        mPackSize = "0.0";
        mQty = "0.0";
        // Item, dept and record are cleared, so a new barcode lookup must succeed before the next
        // save has a record to fill.
        mItem = null;
        mDept = null;
        mTack = null;
        mViewItemCode.setText(mItemCode);
        mViewBarCode.setText(mBarCode);
        mViewItemName.setText(mItemName);
        mViewDeptName.setText(mDeptName);
        mViewPackSize.setText(mPackSize);
        mViewTackQty.setText(mQty);
        //seqNo 自增
        attemptQuery("DayStockTackGetMaxSeq-ShelfLevel");
        mViewSeqNo.setText(mSeqNo);
        mViewBarCode.requestFocus();
    }

    /**
     * 条码扫描按钮
     */
    void onScanBarCodeButtonClicked() {
        // Request code 10 marks a barcode scan; onActivityResult sends it to the item lookup.
        Intent openCameraIntent = new Intent(this, CaptureActivity.class);
        startActivityForResult(openCameraIntent, 10);
    }

    //货架扫描
    void onScanShelfCodeButtonClicked() {
        // Request code 20 marks a shelf scan, handled like a shelf-code entry.
        Intent openCameraIntent = new Intent(this, CaptureActivity.class);
        startActivityForResult(openCameraIntent, 20);
    }

    /**
     * 返回按钮
     */
    void onBackButtonClicked() {
        onBackPressed();
    }

    /**
     * 保存按钮
     */
    void onConfirmButtonClicked() {
        attemptConfirm();
    }

    void attemptQuery(String operation) {
        // For example attemptQuery("GetStockTackAll") starts the task "query:GetStockTackAll".
        startAsyncTask(ASYNC_QUERY + ":" + operation);
    }

    void attemptConfirm() {
        startAsyncTask(ASYNC_CONFIRM);
    }

    /**
     * Runs off the UI thread and branches on the query name. A String result is shown as a toast by
     * postQuery, and null means the fields are ready to display. The database is closed on every
     * path, early returns included.
     */
    public Object doQuery(String queryName) {
        ObjectFactory f = createObjectFactory();
        try {
            // The default tack date is read from the registry under System and TackDate; with no
            // entry, mTackDate keeps its current value.
            if (queryName.equals("RegistryLoad")) {
                mRegistry = f.createBaseInfoService().RegistryLoad("System", "TackDate");
                if (mRegistry != null) {
                    mTackDate = dateFormat(mRegistry.RegValue);
                }
                return null;
            }
            if (queryName.equals("GetStockTackAll")) {
                // Each required value is read back from its field and checked in the order date,
                // shelf, level, barcode; the first empty one ends the lookup with its message.
                mTackDate = mViewTackDate.getText().toString();
                if (StringUtils.isEmpty(mTackDate)) return "请先输入盘点日期!";
                mShelfCode = mViewShelfCode.getText().toString();
                if (StringUtils.isEmpty(mShelfCode)) return "请先输入货架号!";
                mShelfLevel = mViewShelfLevel.getText().toString();
                if (StringUtils.isEmpty(mShelfLevel)) return "请先输入层号!";
                mBarCode = mViewBarCode.getText().toString();
                if (StringUtils.isEmpty(mBarCode)) return "请先输入条码!";
                //获取SeqNo
                BizInBoundService bs = f.createBizInBoundService();
                // The service returns, as text, the highest stored sequence for this store,
                // counter, date, shelf and level. After trimming, "0" means none exists and gives
                // "1"; otherwise the next is one more, so " 7" becomes "8". Text that is not a
                // number throws and ends the lookup with the exception message.
                mSeqNo = bs.DayStockTackGetMaxSeq(mStoreCode, mTackor, mTackDate, mShelfCode, mShelfLevel);
                mSeqNo = mSeqNo.trim();
                if (!mSeqNo.equals("0"))
                    mSeqNo = String.valueOf(Integer.valueOf(mSeqNo) + 1);
                else
                    mSeqNo = "1";
                //item
                InvService invService = f.createInvService();
                mTackInfo = invService.GetStockTackAll(mStatus, mTackDate, mStoreCode, mShelfCode, mShelfLevel, mIsDayTack, mCustomCode, mBarCode);
                if (mTackInfo == null) {
                    return "获取商品信息失败！";
                }
                //组合商品(H)不允许盘点
                if (mTackInfo.item.Specific.equals("H")) {
                    return "组合商品，不允许盘点!";
                }
                mItem = mTackInfo.item;
                mDept = mTackInfo.dept;
                mTack = mTackInfo.tack;
                mItemCode = mItem.ItemCode;
                mBarCode = mItem.BarCode;
                mItemName = mItem.ItemName;
                mPackSize = mItem.PackSize;
                // Shown as the dept code in parentheses followed by its name, for example
                // "(12)Dairy".
                mDeptName = "(" + mDept.DeptCode + ")" + mDept.DeptName;
                //数量
                if (!StringUtils.isEmpty(mTack.SeqNo)) {
                    mQty = mTack.TackQty;
                    mShelfCode = mTack.ShelfCode;
                    mShelfLevel = mTack.ShelfLevel;
                    mMonitor = mTack.Monitor;
                    mIsInsert = false;
                    if (mTack.IsDayTack.equals("0")) {
                        mQty = "0";
                    }
                    if (mTack.IsDayTack.equals("1")) {
                        mSeqNo = mTack.SeqNo;
                    }
                } else {
                    // No stored record: the quantity starts at 0, and the new sequence goes into
                    // the returned record when a shelf or level is set, which the checks above
                    // already require.
                    mQty = "0";
                    //第一次新增数据时（产生新的SeqNo）
                    if (!StringUtils.isEmpty(mShelfCode))
                        mTack.SeqNo = mSeqNo;
                    if (!StringUtils.isEmpty(mShelfLevel))
                        mTack.SeqNo = mSeqNo;
                    mIsInsert = true;
                }
            }
            //盘点日期
            if (queryName.equals("DayStockTackGetMaxSeq-TackDate")) {
                BizInBoundService bs = f.createBizInBoundService();
                mSeqNo = bs.DayStockTackGetMaxSeq(mStoreCode, mTackor, mTackDate, mShelfCode, mShelfLevel);
                mSeqNo = mSeqNo.trim();
                if (!mSeqNo.equals("0"))
                    mSeqNo = String.valueOf(Integer.valueOf(mSeqNo) + 1);
                else
                    mSeqNo = "1";
                mOldTackDate = mTackDate;
            }
            //盘点人
            if (queryName.equals("DayStockTackGetMaxSeq-Tackor")) {
                BizInBoundService bs = f.createBizInBoundService();
                mSeqNo = bs.DayStockTackGetMaxSeq(mStoreCode, mTackor, mTackDate, mShelfCode, mShelfLevel);
                mSeqNo = mSeqNo.trim();
                if (!mSeqNo.equals("0"))
                    mSeqNo = String.valueOf(Integer.valueOf(mSeqNo) + 1);
                else
                    mSeqNo = "1";
                mOldTackor = mTackor;
            }
            //货架
            if (queryName.equals("DayStockTackGetMaxSeq-ShelfCode")) {
                BizInBoundService bs = f.createBizInBoundService();
                mSeqNo = bs.DayStockTackGetMaxSeq(mStoreCode, mTackor, mTackDate, mShelfCode, mShelfLevel);
                mSeqNo = mSeqNo.trim();
                if (!mSeqNo.equals("0"))
                    mSeqNo = String.valueOf(Integer.valueOf(mSeqNo) + 1);
                else
                    mSeqNo = "1";
                mOldShelfCode = mShelfCode;
            }
            //货架层数
            if (queryName.equals("DayStockTackGetMaxSeq-ShelfLevel")) {
                BizInBoundService bs = f.createBizInBoundService();
                mSeqNo = bs.DayStockTackGetMaxSeq(mStoreCode, mTackor, mTackDate, mShelfCode, mShelfLevel);
                mSeqNo = mSeqNo.trim();
                if (!mSeqNo.equals("0"))
                    mSeqNo = String.valueOf(Integer.valueOf(mSeqNo) + 1);
                else
                    mSeqNo = "1";
                mOldShelfLevel = mShelfLevel;
            }
        } catch (Exception e) {
            return "异常:" + errorMessage(e);
        } finally {
            f.closeDatabase();
        }
        return null;
    }

    /**
     * Errors become toasts, and only a null result copies fields into views. The date and counter
     * lookups update mSeqNo without showing it here.
     */
    void postQuery(String queryName, Object result) {
        if (result instanceof Throwable) toast((Throwable) result);
        else if (result instanceof String) toast((String) result);
        else {
            if (queryName.equals("RegistryLoad")) {
                mViewTackDate.setText(mTackDate);
            }
            if (queryName.equals("GetStockTackAll")) {
                mViewDeptName.setText(mDeptName);
                mViewItemCode.setText(mItemCode);
                mViewItemName.setText(mItemName);
                mViewPackSize.setText(mPackSize);
                mViewSeqNo.setText(mSeqNo);
                mViewTackQty.setText(mQty);
                // An existing record may carry a different shelf, level or monitor, so those
                // fields are replaced with its stored values.
                if (!mIsInsert) {
                    mViewMonitor.setText(mMonitor);
                    mViewShelfCode.setText(mShelfCode);
                    mViewShelfLevel.setText(mShelfLevel);
                }
                // Focus goes to the quantity in count-entry mode and to the save button in
                // pre-scan mode.
                if (mIsDayTack.equals("1")) {
                    mViewTackQty.requestFocus();
                    mViewTackQty.selectAll();
                }
                if (mIsDayTack.equals("0")) {
                    mBtnSave.setFocusable(true);
                    mBtnSave.setFocusableInTouchMode(true);
                    mBtnSave.requestFocus();
                }
            }
            //货架
            if (queryName.equals("DayStockTackGetMaxSeq-ShelfCode")) {
                mViewSeqNo.setText(mSeqNo);
            }
            //货架层
            if (queryName.equals("DayStockTackGetMaxSeq-ShelfLevel")) {
                mViewSeqNo.setText(mSeqNo);
            }
        }
    }

    /**
     * Validates the form and writes mTack through the service in the background, relying on an
     * earlier successful GetStockTackAll for mTack, mDept and mItem. Checks run in the order
     * barcode, quantity, counter, shelf, level, shelf length, level length; the monitor may be
     * empty.
     */
    Object doConfirm() {
        ObjectFactory f = createObjectFactory();
        try {
            mBarCode = mViewBarCode.getText().toString();
            if (StringUtils.isEmpty(mBarCode)) {
                return "请输入条码!";
            }
            mQty = mViewTackQty.getText().toString();
            if (StringUtils.isEmpty(mQty)) {
                return "请输入数量!";
            }
            mTackor = mViewTackor.getText().toString();
            if (StringUtils.isEmpty(mTackor)) {
                return "请输入盘点人!";
            }
            mMonitor = mViewMonitor.getText().toString();
            mShelfCode = mViewShelfCode.getText().toString();
            if (StringUtils.isEmpty(mShelfCode)) {
                return "请输入货架号!";
            }
            mShelfLevel = mViewShelfLevel.getText().toString();
            if (StringUtils.isEmpty(mShelfLevel)) {
                return "请输入层号!";
            }
            if (mShelfCode.length() > 11) {
                return "货架号超过11位";
            }
            if (mShelfLevel.length() > 2) {
                return "层号超过2位";
            }
            //数据写入
            if (mIsInsert) {
                mTack.StoreCode = mStoreCode;
                mTack.TackDate = mTackDate;
                mTack.ShelfCode = mShelfCode;
                mTack.ShelfLevel = mShelfLevel;
                mTack.SeqNo = mSeqNo;
                mTack.IsDayTack = mIsDayTack;
            }
            mTack.TackQty = mQty;
            mTack.DeptCode = mDept.DeptCode;
            mTack.Executor = mTackor;
            mTack.ItemCode = mItem.ItemCode;
            mTack.BarCode = mBarCode;
            mTack.Status = "1";
            mTack.Monitor = mMonitor;
            mTack.ImportDate = "#";

            // The status just set is replaced by one chosen from the record's own mode flag: "2"
            // for count entry, "1" otherwise. For a new record that flag was copied from
            // mIsDayTack above.
            if (mTack.IsDayTack.equals("1")) {
                mTack.Status = "2";
            } else {
                mTack.Status = "1";
            }
            //货架上有没有盘点录入的数据
            if (mIsDayTack.equals("1")) {
                BizInBoundService bs = f.createBizInBoundService();
                // In count-entry mode the service returns a number as text for this store, date
                // and shelf; above 1, the record's mode flag becomes "2". A non-numeric reply
                // throws and aborts the save with a message.
                String count = bs.DayStockTackGetIsDayTackStatus(mStoreCode, mTackDate, mShelfCode);
                int d_status = Integer.valueOf(count);
                if (d_status > 1) {
                    mTack.IsDayTack = "2";
                }
            }
            if (!mIsInsert) {
                // 修改后的数据写入
                if (mIsDayTack.equals("1")) {
                    BizInBoundService bs = f.createBizInBoundService();
                    bs.DayStockTackUpdate(mTack);
                } else {
                    mTack.SeqNo = mSeqNo;
                    BizInBoundService bs = f.createBizInBoundService();
                    bs.DayStockTackSave(mTack);
                    mSeqNo = String.valueOf(Integer.valueOf(mSeqNo) + 1);
                }
            } else {
                //在货架条件下新增数据
                BizInBoundService bs = f.createBizInBoundService();
                bs.DayStockTackSave(mTack);
                // The sequence advances after each save, so saving at sequence 3 leaves 4 for the
                // next item.
                mSeqNo = String.valueOf(Integer.valueOf(mSeqNo) + 1);
            }
        } catch (Exception e) {
            return "异常:" + errorMessage(e);
        } finally {
            f.closeDatabase();
        }
        return null;
    }

    /**
     * After a successful save the item fields are reset for the next item, while the shelf and
     * level stay filled. The mIsInsert value set here is replaced by the next successful item
     * lookup.
     */
    void postConfirm(Object result) {
        if (result instanceof Throwable) toast((Throwable) result);
        else if (result instanceof String) toast((String) result);
        else {
            toast("保存成功!");
            this.InitNewRecord();
            mIsInsert = false;
        }
    }

    /**
     * Routes background work by operation string: "query:<name>" goes to doQuery with the
     * six-character prefix removed, "confirm" goes to doConfirm, and anything else yields null.
     */
    @Override
    protected Object doInBackground(String operation) {
        if (operation.startsWith(ASYNC_QUERY + ":"))
            return this.doQuery(operation.substring(ASYNC_QUERY.length() + 1));
        if (operation.equals(ASYNC_CONFIRM)) return this.doConfirm();
        return null;
    }

    /**
     * Routes results the same way to postQuery or postConfirm; unknown operations are ignored.
     */
    @Override
    protected void onPostExecute(String operation, Object result) {
        if (operation.startsWith(ASYNC_QUERY + ":"))
            this.postQuery(operation.substring(ASYNC_QUERY.length() + 1), result);
        else if (operation.equals(ASYNC_CONFIRM)) this.postConfirm(result);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Handles camera scan results; a cancelled scan, or a result without extras, changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            if (bundle == null) {
                return;
            }
            // The scanned text comes under the extra key "result"; a barcode scan then follows the
            // same path as pressing Enter in the barcode field.
            String returnValue = bundle.getString("result");
            if (requestCode == 10) {
                this.mBarCode = returnValue;
                mViewBarCode.setText(mBarCode);
                this.attemptQuery("GetStockTackAll");
                if (mIsDayTack.equals("1")) {
                    mViewTackQty.requestFocus();
                    mViewTackQty.selectAll();
                } else if (Version.getPkgType().contains("2")) {
                    onConfirmButtonClicked();
                } else {
                    mBtnSave.requestFocus();
                }
            }
            //货架
            if (requestCode == 20) {
                this.mShelfCode = returnValue;
                mViewShelfCode.setText(mShelfCode);
                this.attemptQuery("DayStockTackGetMaxSeq-ShelfCode");
                mViewShelfLevel.requestFocus();
            }
        }
    }
}
