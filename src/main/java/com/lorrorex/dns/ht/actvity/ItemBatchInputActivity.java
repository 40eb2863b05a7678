/*
 * Lets the user review, add, modify and delete batch records (lot, yield date, in-date, quantity)
 * for one item on a receiving document, whose header values arrive as Intent extras. Enter or scan
 * actions on the input fields check entries, fill in the in-date from the yield date plus
 * shelf-life days, and move focus along the form. Button clicks start named background tasks
 * through startAsyncTask. doInBackground sends each name to a doX method, which returns 1 or an
 * error string, and onPostExecute passes that result to the matching postX method. All methods
 * share the fields that mirror the current batch, plus mBatchList and mIndex, which ShowBatch and
 * ShowPage turn into the form contents and the position notice.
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
import com.lorrorex.dns.ht.entity.Batch;
import com.lorrorex.dns.ht.service.BizInBoundService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;

public class ItemBatchInputActivity extends HtActivity
        implements View.OnClickListener,TextView.OnEditorActionListener {

    EditText mViewRcvNo;
    EditText mViewBarCode;
    EditText mViewItemCode;
    EditText mViewItemName;
    EditText mViewYieldDate;
    EditText mViewInDate;
    EditText mViewLotNo;
    EditText mViewQty;

    Button mBtnPrev;
    Button mBtnNext;

    Button mBtnAdd;
    Button mBtnDelete;
    Button mBtnReload;
    Button mBtnModify;
    TextView mViewNotice;

    /**
     * Header values of the receipt and item; onCreate loads them from Intent extras, and ShowBatch
     * reloads them from the Intent when no batch is shown.
     */
    String mRcvNo;
    String mBarCode;
    String mItemCode;
    String mItemName;

    /**
     * Fields of the batch on screen. ShowBatch copies them from mBatch, and doAdd and doModify
     * build rows from them. Dates are yyyyMMdd text, with "#" used where no date has been entered.
     */
    String mId;
    String mDeptCode;
    String mYieldDate;
    String mInDate;
    String mQty;
    String mLotNo;
    String mRcvComID;
    String mStatus;
    String mShelfLifeDays;

    /**
     * Batches loaded for the current barcode. mIndex is the shown position, and mIndex equal to
     * the list size means a blank new-entry form, which is what follows an add.
     */
    List<Batch> mBatchList;
    Batch mBatch;
    int mIndex;
    /**
     * Selects what doQuery does: only "GetBatchList" fetches, and only the barcode editor action
     * sets that value.
     */
    String ASYNC_QUERY_NAME;

    static final String ASYNC_RELOAD = "reload";
    static final String ASYNC_ADD = "add";
    static final String ASYNC_QUERY = "query";
    static final String ASYNC_DELETE = "delete";
    static final String ASYNC_MODIFY = "modify";

    static final String ASYNC_PRE = "prev";
    static final String ASYNC_NEXT = "next";

    /**
     * "#" marks both dates as not entered; the in-date check treats it the same as an empty yield
     * date.
     */
    public ItemBatchInputActivity() {
        ASYNC_QUERY_NAME = "";
        mYieldDate = "#";
        mInDate="#";
        mIndex=0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_itembatchinput);

        mViewNotice = (TextView) findViewById(R.id.idc_notice);

        mViewRcvNo = (EditText) findViewById(R.id.idc_rcvno);
        mViewBarCode = (EditText) findViewById(R.id.idc_barcode);
        mViewItemCode = (EditText) findViewById(R.id.idc_itemcode);
        mViewItemName = (EditText) findViewById(R.id.idc_itemname);
        mViewYieldDate = (EditText) findViewById(R.id.idc_yielddate);
        mViewInDate = (EditText) findViewById(R.id.idc_indate);
        mViewLotNo = (EditText) findViewById(R.id.idc_lotno);
        mViewQty = (EditText) findViewById(R.id.idc_qty);

        mBtnPrev = (Button) findViewById(R.id.btn_prev);
        mBtnNext = (Button) findViewById(R.id.btn_next);
        mBtnDelete = (Button) findViewById(R.id.btn_delete);
        mBtnAdd = (Button) findViewById(R.id.btn_add);
        mBtnReload = (Button) findViewById(R.id.btn_reload);
        mBtnModify = (Button) findViewById(R.id.btn_modify);

        // Only these five fields react to Enter or scan actions; the receipt number, item code and
        // item name fields get no listener.
        mViewBarCode.setOnEditorActionListener(this);
        mViewYieldDate.setOnEditorActionListener(this);
        mViewInDate.setOnEditorActionListener(this);
        mViewQty.setOnEditorActionListener(this);
        mViewLotNo.setOnEditorActionListener(this);

        mBtnPrev.setOnClickListener(this);
        mBtnNext.setOnClickListener(this);
        mBtnDelete.setOnClickListener(this);
        mBtnAdd.setOnClickListener(this);
        mBtnReload.setOnClickListener(this);
        mBtnModify.setOnClickListener(this);

        // The app config decides whether the soft keyboard is suppressed on the five input fields.
        if (app().getConfig().hideSystemSoftKeyboard()) {
            hideSystemSoftKeyboard(getWindow(), mViewBarCode);
            hideSystemSoftKeyboard(getWindow(), mViewYieldDate);
            hideSystemSoftKeyboard(getWindow(), mViewInDate);
            hideSystemSoftKeyboard(getWindow(), mViewLotNo);
            hideSystemSoftKeyboard(getWindow(), mViewQty);
        }

        // Header values come from the launching Intent; getStringExtra gives null for any missing
        // extra.
        Intent intent = getIntent();
        mRcvNo = intent.getStringExtra("rcvno");
        mBarCode = intent.getStringExtra("barcode");
        mItemCode = intent.getStringExtra("itemcode");
        mItemName=intent.getStringExtra("itemname");
        mShelfLifeDays=intent.getStringExtra("shelflifedays");
        mDeptCode=intent.getStringExtra("deptcode");

        mViewRcvNo.setText(mRcvNo);
        mViewBarCode.setText(mBarCode);
        mViewItemCode.setText(mItemCode);
        mViewItemName.setText(mItemName);

        // The list starts empty, so prev and next refuse to move until a barcode query fills it.
        mBatchList = new ArrayList<>();
        mIndex=0;
        mViewYieldDate.requestFocus();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_modify:
                onModifyButtonClicked();
                break;
            case R.id.btn_prev:
                onPrevBtnClicked();
                break;
            case R.id.btn_next:
                onNextBtnClicked();
                break;
            case R.id.btn_reload:
                onReloadButtonClicked();
                break;
            case R.id.btn_add:
                onAddButtonClicked();
                break;
            case R.id.btn_delete:
                onDeleteButtonClicked();
                break;
            default:
                toast(String.format(Locale.CHINESE, "click on unexpected view %d", id));
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        // With the soft keyboard hidden, only the key-up event runs the handler, so one key press
        // is not handled twice; other events are consumed unhandled.
        if (isHideSoftKey() && event.getAction() != KeyEvent.ACTION_UP)
            return true;

        String err = "";
        String name = v.getText().toString();
        // Entering a barcode starts the GetBatchList query for the current receipt number and this
        // barcode.
        if (v == mViewBarCode) {
            if (StringUtils.isEmpty(name)) {
                err = "请输入商品条码!";
            } else {
                mBarCode = name;
                ASYNC_QUERY_NAME = "GetBatchList";
                attemptQuery();
            }
        }
        // A valid yield date moves focus to the in-date and pre-fills it as yield date plus
        // mShelfLifeDays days.
        if (v == mViewYieldDate) {
            if (!isDate(name)) {
                err = "日期格式应为YYYYMMDD";
            } else {
                mYieldDate = name;
                mViewInDate.requestFocus();
                // If the date fails to parse or mShelfLifeDays is not an integer, the exception is
                // swallowed: mYieldDate is already stored and the in-date field keeps its old
                // text.
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
                    Date dt = sdf.parse(name);
                    // Shelf life is added in milliseconds, and 24L makes the product long. For
                    // example, 30 days is 2,592,000,000 ms, past the int maximum of 2,147,483,647.
                    long xtime=dt.getTime();
                    int days=Integer.parseInt(mShelfLifeDays);
                    long newtime=xtime+(days*24L*60*60*1000);
                    Date asdf=new Date(newtime);
                    name= sdf.format(asdf);
                    mInDate=name;
                    mViewInDate.setText(name);
                } catch (Exception ex) {
                }
            }
        }
        if (v == mViewInDate) {
            // The in-date needs a yield date first. Both "" (set by ShowBatch when no batch is
            // shown) and "#" (set by the constructor) count as missing.
            if (StringUtils.isEmpty(mYieldDate) || mYieldDate.equals("#")) {
                err = "请先输入生产日期!";
                toast(err);
                return true;
            }
            if (!isDate(name)) {
                err = "日期格式应为YYYYMMDD!";
            } else {
                // mInDate is stored even when it turns out earlier than the yield date below; that
                // check only shows a message and keeps focus on this field.
                mInDate = name;
            }
            if (err.isEmpty()) {
                // Plain string comparison orders two yyyyMMdd values correctly because both are
                // fixed-width digits, most significant part first.
                if (name.compareTo(mYieldDate) < 0) {
                    err = "保质日期不能早于生产日期!";
                } else {
                    mViewLotNo.requestFocus();
                }
            }
        }
        // Lot and quantity are taken as typed, without checks, and only move focus toward the add
        // button.
        if (v == mViewLotNo) {
            mLotNo = name;
            mViewQty.requestFocus();
        }
        if (v == mViewQty) {
            mQty = name;
            mBtnAdd.requestFocus();
        }
        // On an error the text is selected, so the next scan or keystroke replaces it.
        if (!err.isEmpty()) {
            toast(err);
            ((EditText) v).selectAll();
        }

        // Always returns true, so the action is consumed and the view's default Enter handling
        // does not run.
        return true;
    }

    /**
     * Writes the notice as item mIndex+1 of the list size, or clears it when no batches are
     * loaded. For example, mIndex 0 with 3 batches shows item 1 of 3.
     */
    public void ShowPage()
    {
        try {
            if (mBatchList != null && !mBatchList.isEmpty()) {
                String notice = String.format(Locale.CHINESE,"第%d条，共%d条",mIndex+1,mBatchList.size());
                mViewNotice.setText(notice);
            } else {
                mViewNotice.setText("");
            }
        } catch (Throwable e) {
            toast(e);
        }
    }

    /**
     * Puts the batch at mIndex into mBatch and copies it into the fields and the form. mIndex
     * equal to the list size gives a new Batch carrying only header values, a blank form for
     * entry. An out-of-range index is reported and clamped to the last batch.
     */
    public void ShowBatch() {
        try {
            if (mBatchList != null && !mBatchList.isEmpty()) {
                if (mIndex >= 0 && mIndex <= mBatchList.size()) {
                    if(mIndex==mBatchList.size()){
                        mBatch=new Batch();
                        mBatch.RcvComId=mRcvComID;
                        mBatch.RcvNo=mRcvNo;
                        mBatch.BarCode=mBarCode;
                        mBatch.ItemCode=mItemCode;
                        mBatch.ItemName=mItemName;
                        mBatch.DeptCode=mDeptCode;
                        mBatch.ShelfLifeDays=mShelfLifeDays;

                    }else {
                        mBatch = mBatchList.get(mIndex);
                    }
                } else {
                    toast("序号出现异常: index=" + mIndex + ", size=" + mBatchList.size());
                    mIndex = mBatchList.size() - 1;
                    mBatch = mBatchList.get(mIndex);
                }
            } else {
                // With no batches, every field is blanked below, and the header values are then
                // restored from the Intent.
                mBatch = null;
            }
            mId = (mBatch == null ? "" : mBatch.Id);
            mDeptCode = (mBatch == null ? "" : mBatch.DeptCode);
            mBarCode = (mBatch == null ? "" : mBatch.BarCode);
            mItemCode = (mBatch == null ? "" : mBatch.ItemCode);
            mItemName = (mBatch == null ? "" : mBatch.ItemName);
            mYieldDate = (mBatch == null ? "" : mBatch.YieldDate);
            mInDate = (mBatch == null ? "" : mBatch.InDate);

            mQty = (mBatch == null ? "" : mBatch.Qty);
            mLotNo = (mBatch == null ? "" : mBatch.Lot);
            mRcvNo = (mBatch == null ? "" : mBatch.RcvNo);
            mRcvComID = (mBatch == null ? "" : mBatch.RcvComId);
            mStatus = (mBatch == null ? "" : mBatch.Status);


            mShelfLifeDays=(mBatch==null?"":mBatch.ShelfLifeDays);

            if (mBatch == null) {
                Intent intent = getIntent();
                mRcvNo = intent.getStringExtra("rcvno");
                mBarCode = intent.getStringExtra("barcode");
                mItemCode = intent.getStringExtra("itemcode");
                mItemName=intent.getStringExtra("itemname");
                mShelfLifeDays=intent.getStringExtra("shelflifedays");
                mDeptCode=intent.getStringExtra("deptcode");
            }
            // The receipt number and barcode views are not rewritten here; only the item and batch
            // views are refreshed.
            mViewItemCode.setText(mItemCode);
            mViewItemName.setText(mItemName);
            mViewYieldDate.setText(mYieldDate);
            mViewInDate.setText(mInDate);

            mViewQty.setText(mQty);
            mViewLotNo.setText(mLotNo);

        } catch (Throwable t) {
            toast(t);
        }
    }

    public void onPrevBtnClicked() {

        if (mBatchList == null || mBatchList.isEmpty()) {
            toast("请扫描商品查询批次信息");
            return;
        }
        // From the new-entry slot, where mIndex equals the size after an add, one press lands on
        // the last saved batch.
        if (mIndex <= 0) {
            toast("当前已经是第一条数据!");
            return;
        }
        mIndex--;
        ShowBatch();
        ShowPage();
    }

    public void onNextBtnClicked() {

        if (mBatchList == null || mBatchList.isEmpty()) {
            toast("请扫描商品查询批次信息");
            return;
        }
        // Next stops at the last batch, so it never reaches the new-entry slot.
        if (mIndex >= mBatchList.size() - 1) {
            toast("当前已经是最后一条数据!");
            return;
        }
        mIndex++;
        ShowBatch();
        ShowPage();
    }

    void attemptQuery() {
        startAsyncTask(ASYNC_QUERY);
    }

    void onDeleteButtonClicked() {
        startAsyncTask(ASYNC_DELETE);
    }

    void onAddButtonClicked() {
        startAsyncTask(ASYNC_ADD);
    }

    /**
     * Reload restarts at the first batch using the barcode now in the field. doQuery fetches only
     * if a barcode entry has already set ASYNC_QUERY_NAME.
     */
    void onReloadButtonClicked() {
        mIndex = 0;
        mBarCode = mViewBarCode.getText().toString();
        attemptQuery();
    }

    void onModifyButtonClicked() {
        startAsyncTask(ASYNC_MODIFY);
    }


    /**
     * Runs as the "query" task. It fetches batches for mRcvNo and mBarCode, resets mIndex to 0 and
     * returns 1, or returns a message string when nothing is found or the service throws. The
     * factory's database is closed in every case.
     */
    public Object doQuery() {
        ObjectFactory factory = createObjectFactory();
        try {
            if (ASYNC_QUERY_NAME.equals("GetBatchList")) {
                BizInBoundService service = factory.createBizInBoundService();
                mBatchList = service.GetBatchList(mRcvNo, mBarCode);
                mIndex = 0;
                // An empty result returns a message; postQuery then blanks the form because the
                // list is empty.
                if (mBatchList.size() == 0) {
                    return "没有检索到批次相关记录！";
                }
                mBatch = mBatchList.get(mIndex);
            }
            return 1;
        } catch (Exception ex) {
            return "查询数据异常:" + errorMessage(ex);
        } finally {
            factory.closeDatabase();
        }
    }

    /**
     * Strings are shown as messages. A result of 1 from GetBatchList shows the first batch and
     * focuses the yield date for the next entry.
     */
    void postQuery(Object obj) {
        if (obj instanceof Throwable) {
            toast((Throwable) obj);
        } else if (obj instanceof String) {
            toast((String) obj);
            if (mBatchList == null || mBatchList.isEmpty()) {
                ShowBatch();
                ShowPage();
            }
        } else if (obj instanceof Integer) {
            if (ASYNC_QUERY_NAME.equals("GetBatchList")) {
                ShowBatch();
                ShowPage();
                mViewYieldDate.requestFocus();
            }
        }
    }

    /**
     * Saves a new batch built from the current fields and appends it to mBatchList. It then sets
     * mIndex one past the end, so ShowBatch in postAdd presents a blank form with the same header
     * values. Confirm and Status start at "0".
     */
    public Object doAdd() {
        ObjectFactory factory = createObjectFactory();
        try {
            // acceptText reads the in-date and quantity from their fields, defaulting to "#" and
            // "0". The lot is read directly, while the yield date keeps the value stored by the
            // editor action.
            acceptText();
            mLotNo = mViewLotNo.getText().toString();

            Batch row = new Batch();
            row.StoreCode = storeCode();
            row.DeptCode = mDeptCode;
            row.ItemCode = mItemCode;
            row.ItemName = mItemName;
            row.Lot = mLotNo;
            row.YieldDate = mYieldDate;
            row.InDate = mInDate;
            row.Qty = mQty;
            row.Confirm = "0";
            row.Status = "0";
            row.RcvNo = mRcvNo;
            row.RcvComId = mRcvComID;
            row.ShelfLifeDays = mShelfLifeDays;

            BizInBoundService service = factory.createBizInBoundService();
            service.BatchSave(row);


            mBatchList.add(row);
            // For example, with 2 batches loaded, the add makes the size 3 and mIndex 3, which is
            // the new-entry slot.
            mIndex = mBatchList.size();

            mBatch = new Batch();
            mBatch.StoreCode = storeCode();
            mBatch.DeptCode = mDeptCode;
            mBatch.ItemCode = mItemCode;
            mBatch.ItemName = mItemName;
            mBatch.Confirm = "0";
            mBatch.Status = "0";
            mBatch.RcvNo = mRcvNo;
            mBatch.RcvComId = mRcvComID;
            mBatch.ShelfLifeDays = mShelfLifeDays;
            return 1;
        } catch (Exception ex) {
            return "新增失败:" + errorMessage(ex);
        } finally {
            factory.closeDatabase();
        }
    }

    void postAdd(Object obj) {
        if (obj instanceof Throwable) {
            toast((Throwable) obj);
        } else if (obj instanceof String) {
            toast((String) obj);
        } else if (obj instanceof Integer) {
            toast("新增成功!");
            ShowBatch();
            ShowPage();
        }
    }

    /**
     * Deletes the shown batch by mId, which must parse as a positive integer. A non-numeric id
     * throws NumberFormatException, and the catch turns it into the failure message.
     */
    public Object doDelete() {
        ObjectFactory factory = createObjectFactory();
        try {
            if (mId == null || mId.isEmpty() || Integer.valueOf(mId) <= 0)
                return "删除失败,无此批次信息!";

            BizInBoundService service = factory.createBizInBoundService();
            service.BatchDelete(mId);
            return 1;
        } catch (Exception ex) {
            return "删除失败:" + errorMessage(ex);
        } finally {
            factory.closeDatabase();
        }
    }

    void postDelete(Object obj) {
        if (obj instanceof Throwable) {
            toast((Throwable) obj);
        } else if (obj instanceof String) {
            toast((String) obj);
        } else if (obj instanceof Integer) {

            toast("删除成功!");
            // The entry is removed only after the service call succeeded. If the last entry was
            // removed, the index steps back: size 3 and index 2 become size 2 and index 1.
            // Emptying the list leaves mIndex at -1, which ShowBatch treats as no batch.
            mBatchList.remove(mIndex);
            if (mIndex >= mBatchList.size()) {
                mIndex--;
            }
            ShowBatch();
            ShowPage();
        }
    }

    /**
     * Updates the shown batch in place, keeping its id and status and re-reading the fields as
     * doAdd does. mBatch becomes the row that was sent, so postModify can store it in the list.
     */
    public Object doModify() {
        ObjectFactory factory = createObjectFactory();
        try {
            if (mId == null || mId.isEmpty())
                return "更新失败,批次ID为空!";

            if (Integer.valueOf(mId) <= 0) {
                return "更新失败,无此批次信息!";
            }
            acceptText();
            mLotNo = mViewLotNo.getText().toString();
            Batch row = new Batch();
            row.StoreCode = storeCode();
            row.DeptCode = mDeptCode;
            row.ItemCode = mItemCode;
            row.ItemName = mItemName;
            row.Lot = mLotNo;
            row.YieldDate = mYieldDate;
            row.InDate = mInDate;
            row.Qty = mQty;
            row.Status = mStatus;
            row.RcvNo = mRcvNo;
            row.RcvComId = mRcvComID;
            row.ShelfLifeDays = mShelfLifeDays;
            row.Id = mId;
            BizInBoundService service = factory.createBizInBoundService();
            service.BatchUpdate(row);
            mBatch = row;
            return 1;
        } catch (Exception ex) {
            return "修改失败:" + errorMessage(ex);
        } finally {
            factory.closeDatabase();
        }
    }

    void postModify(Object obj) {
        if (obj instanceof Throwable) {
            toast((Throwable) obj);
        } else if (obj instanceof String) {
            toast((String) obj);
        } else if (obj instanceof Integer) {
            // The list slot is replaced only when mIndex points at a loaded batch; otherwise no
            // message appears even though the service update succeeded.
            if (mBatchList != null && !mBatchList.isEmpty() && mIndex >= 0 && mIndex < mBatchList.size()) {
                mBatchList.set(mIndex, mBatch);
                toast("修改成功!");
            }
        }
    }

    /**
     * Sends a task name to its worker; any other name returns null, and no branch of the post
     * methods matches null.
     */
    @Override
    protected Object doInBackground(String name) {
        if (name.equals(ASYNC_QUERY))
            return doQuery();
        if (name.equals(ASYNC_ADD))
            return doAdd();
        if (name.equals(ASYNC_DELETE))
            return doDelete();
        if (name.equals(ASYNC_MODIFY))
            return doModify();
        return null;
    }

    /**
     * Sends each task's result to the post method with the same name, which decides between error
     * message and success handling.
     */
    @Override
    protected void onPostExecute(String name, Object obj) {
        if (name.equals(ASYNC_QUERY))
            postQuery(obj);
        else if (name.equals(ASYNC_ADD))
            postAdd(obj);
        else if (name.equals(ASYNC_DELETE))
            postDelete(obj);
        else if (name.equals(ASYNC_MODIFY))
            postModify(obj);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Copies the in-date and quantity from their fields before a save; an empty in-date becomes
     * "#" and an empty quantity becomes "0".
     */
    void acceptText()
    {
        String inDate = mViewInDate.getText().toString();
        if (inDate.isEmpty()) {
            mInDate = "#";
        } else {
            mInDate = inDate;
        }

        String qty = mViewQty.getText().toString();
        if (qty.isEmpty()) {
            mQty = "0";
        } else {
            mQty = qty;
        }
    }
}
