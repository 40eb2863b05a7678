/*
 * Records the checked quantity for each item of an order, one item at a time. The order number and
 * department code arrive as extras. A bar code typed with Enter, or returned by the scanner
 * screen, starts the "query" task: doQuery fetches the item, department and vendor for that order
 * and bar code, and postQuery copies them into fields and views. Saving first validates the
 * quantity in attemptConfirm. doConfirm then checks again, splits the quantity into packs and a
 * remainder, and writes it through RcvService. After a save, postConfirm clears the item fields
 * and views and returns focus to the bar code field for the next item.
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
import com.lorrorex.dns.ht.entity.Company;
import com.lorrorex.dns.ht.entity.Dept;
import com.lorrorex.dns.ht.entity.Item;
import com.lorrorex.dns.ht.entity.ItemCheckInfo;
import com.lorrorex.dns.ht.service.RcvService;
import com.xys.libzxing.zxing.activity.CaptureActivity;

import java.util.Locale;

import org.apache.commons.lang.StringUtils;

public class CheckItemInputActivity
        extends HtActivity
        implements View.OnClickListener, TextView.OnEditorActionListener {

    /**
     * Tags for startAsyncTask; doInBackground and onPostExecute dispatch on them.
     */
    static final String ASYNC_QUERY = "query";
    static final String ASYNC_CONFIRM = "confirm";
    String mStoreCode = "";
    String mCheckNo = "";
    String mBarCode = "";
    String mItemCode = "";
    String mItemName = "";
    String mDeptCode = "";
    String mVendCode = "";
    String mCapacity = "";
    /**
     * Numeric values are kept as text and parsed with Double.valueOf where they are needed. mQty
     * holds the quantity from the last lookup, is set by postQuery, and is reset to "0.0" by
     * InitNewRecord.
     */
    String mPackSize = "0.0";
    String mQty = "0.0";
    String mCheckQty = "0.0";
    String mDeptName = "";
    String mVendName = "";
    String mCustomCode;
    String mQueryName;
    /**
     * mItem, mDept, mCompany and mItemCheckInfo hold the last successful lookup. postQuery reads
     * all four, and doConfirm uses mItem to refuse a bar code other than the looked-up one.
     */
    Item mItem;
    Dept mDept;
    Company mCompany;
    ItemCheckInfo mItemCheckInfo;
    EditText mViewStoreCode;
    EditText mViewCheckNo;
    EditText mViewBarCode;
    EditText mViewItemCode;
    EditText mViewItemName;
    EditText mViewDeptCode;
    EditText mViewVendCode;
    EditText mViewCapacity;
    EditText mViewPackSize;
    EditText mViewQty;
    EditText mViewCheckQty;
    Button mBtnBack;
    Button mBtnSave;
    Button mBtnScanBarCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_checkiteminput);

        mViewStoreCode = (EditText) findViewById(R.id.idc_storecode);
        mViewCheckNo = (EditText) findViewById(R.id.idc_checkno);
        mViewBarCode = (EditText) findViewById(R.id.idc_barcode);
        mViewItemCode = (EditText) findViewById(R.id.idc_itemcode);
        mViewItemName = (EditText) findViewById(R.id.idc_itemname);
        mViewDeptCode = (EditText) findViewById(R.id.idc_deptcode);
        mViewVendCode = (EditText) findViewById(R.id.idc_vendcode);
        mViewCapacity = (EditText) findViewById(R.id.idc_capacity);
        mViewPackSize = (EditText) findViewById(R.id.idc_packsize);
        mViewQty = (EditText) findViewById(R.id.idc_qty);
        mViewCheckQty = (EditText) findViewById(R.id.idc_checkqty);

        mBtnBack = (Button) findViewById(R.id.btn_back);
        mBtnSave = (Button) findViewById(R.id.btn_save);
        mBtnScanBarCode = (Button) findViewById(R.id.btn_scanbarcode);

        mViewBarCode.setOnEditorActionListener(this);
        mViewCheckQty.setOnEditorActionListener(this);

        mBtnBack.setOnClickListener(this);
        mBtnSave.setOnClickListener(this);
        mBtnScanBarCode.setOnClickListener(this);

        if (app().getConfig().hideSystemSoftKeyboard()) {
            hideSystemSoftKeyboard(getWindow(), mViewBarCode);
            hideSystemSoftKeyboard(getWindow(), mViewCheckQty);
            hideSystemSoftKeyboard(getWindow(), mViewQty);
        }

        Intent intent = getIntent();
        // Both extras come from the confirm screen's receive button. mDeptCode is replaced by the
        // lookup's department and cleared after each save.
        mCheckNo = intent.getStringExtra("CheckNo");
        mDeptCode = intent.getStringExtra("DeptCode");
        mViewCheckNo.setText(mCheckNo);

        mCustomCode = customCode();
        mStoreCode = storeCode();
        mViewStoreCode.setText(mStoreCode);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.btn_scanbarcode:
                onScanBarCodeButtonClicked();
                break;
            case R.id.btn_save:
                onConfirmButtonClicked();
                break;
            case R.id.btn_back:
                onBackButtonClicked();
                break;
            default:
                toast(String.format(Locale.CHINESE, "click on unexpected view %d", id));
        }
    }

    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        String s;
        // When the soft keyboard is not hidden, every editor action is handled; otherwise only
        // key-up events are handled.
        if (!isHideSoftKey() || keyEvent.getAction() == KeyEvent.ACTION_UP) {
            s = textView.getText().toString();
            if (textView == mViewBarCode) {
                if (StringUtils.isEmpty(s)) {
                    toast("请输入商品条码!)");
                    return true;
                }
                mBarCode = s;
                // The lookup runs without waiting, so focus moves to the quantity field before the
                // result arrives.
                attemptQuery("GetItemCheckInfo");
                mViewCheckQty.requestFocus();
            }
            if (textView == mViewCheckQty) {
                if (StringUtils.isEmpty(s)) {
                    toast("请输入数量!)");
                } else {

                    // mCheckQty is set before validation, so a rejected value is still held here.
                    // attemptConfirm rereads the view in any case.
                    mCheckQty = s;
                    double m_dQty;
                    double m_dCheckQty;
                    try {
                        m_dQty = Double.valueOf(mQty);
                        m_dCheckQty = Double.valueOf(mCheckQty);
                    } catch (NumberFormatException ex) {
                        toast(ex);
                        return true;
                    }
                    // A negative quantity is refused and focus stays put. Otherwise the quantity
                    // plus mQty is compared with zero: with mQty -5, an entry of 3 gives -2 and
                    // passes, while 6 gives 1 and toasts. In both of those cases focus moves to
                    // the save button, and only attemptConfirm blocks the save.
                    if (m_dCheckQty < 0) {
                        toast("数量不能为负数!)");
                    } else {
                        if (m_dCheckQty + m_dQty > 0) {
                            toast("实退数量不能大于退货量!)");
                        }
                        mBtnSave.requestFocus();
                    }
                }
            }
        }
        return true;
    }

    /**
     * Clears every item field and view but keeps the order number, the store code and the objects
     * from the last lookup. mCheckQty becomes empty rather than "0.0".
     */
    void InitNewRecord() {
        mBarCode = "";
        mItemCode = "";
        mItemName = "";
        mDeptCode = "";
        mDeptName = "";
        mVendCode = "";
        mVendName = "";
        mCapacity = "";
        mPackSize = "0.0";
        mQty = "0.0";
        mCheckQty = "";

        mViewBarCode.setText(mBarCode);
        mViewItemCode.setText(mItemCode);
        mViewItemName.setText(mItemName);
        mViewDeptCode.setText(mDeptName);
        mViewVendCode.setText(mVendName);
        mViewCapacity.setText(mCapacity);
        mViewPackSize.setText(mPackSize);
        mViewQty.setText(mQty);
        mViewCheckQty.setText(mCheckQty);

        mViewBarCode.requestFocus();
    }

    void onScanBarCodeButtonClicked() {
        Intent openCameraIntent = new Intent(this, CaptureActivity.class);
        // onActivityResult matches request code 10 to treat the returned text as a bar code.
        startActivityForResult(openCameraIntent, 10);
    }

    void onBackButtonClicked() {
        onBackPressed();
    }

    void onConfirmButtonClicked() {
        attemptConfirm();
    }

    void attemptQuery(String what) {
        mQueryName = what;
        startAsyncTask(ASYNC_QUERY);
    }

    /**
     * Runs before the task, so bad input is refused without starting it. The checks run in order:
     * blank, unparsable (caught and toasted), negative, then quantity plus mQty above zero. For
     * example, mQty "-4" with "4" gives 0 and passes.
     */
    void attemptConfirm() {
        try {
            mCheckQty = mViewCheckQty.getText().toString();
            if (StringUtils.isBlank(mCheckQty)) {
                toast("请输入实退数量!");
                return;
            }

            double m_dQty = Double.valueOf(mQty);
            double m_dCheckQty = Double.valueOf(mCheckQty);
            if (m_dCheckQty < 0) {
                toast("数量需要大于0!");
                return;
            }
            if (m_dCheckQty + m_dQty > 0) {
                toast("实退数量不能大于退货量!");
                return;
            }
        } catch (Exception ex) {
            toast(ex);
            return;
        }
        startAsyncTask(ASYNC_CONFIRM);
    }

    /**
     * Only "GetItemCheckInfo" is handled. A null result becomes a message and leaves mItem and the
     * others from the previous lookup in place. Exceptions become a message string, and the
     * database is closed on every path.
     */
    public Object doQuery() {
        ObjectFactory factory = createObjectFactory();
        try {
            if (mQueryName.equals("GetItemCheckInfo")) {
                RcvService rcvService = factory.createRcvService();

                mItemCheckInfo = rcvService.GetItemCheckInfo(mCustomCode, mStoreCode, mCheckNo, mBarCode);
                if (mItemCheckInfo != null) {
                    mItem = mItemCheckInfo.item;
                    mDept = mItemCheckInfo.dept;
                    mCompany = mItemCheckInfo.company;
                } else return "该退货单不含该商品";
            }
        } catch (Exception ex) {
            return "异常:" + errorMessage(ex);
        } finally {
            factory.closeDatabase();
        }

        return null;
    }

    /**
     * Null means success. The department and vendor views get combined text such as "(3)Food" for
     * code 3, while mDeptCode keeps the bare code that doConfirm sends.
     */
    void postQuery(Object res) {
        if (res instanceof Throwable) {
            toast((Throwable) res);
        } else if (res instanceof String) {
            toast((String) res);
        } else if (mQueryName.equals("GetItemCheckInfo")) {

            // doConfirm later compares the bar code view's text with mItem.BarCode, so writing
            // this value into the view keeps the two equal until the user edits the field.
            mItemCode = mItem.ItemCode;
            mBarCode = mItem.BarCode;
            mItemName = mItem.ItemName;
            mPackSize = mItem.PackSize;
            mCapacity = mItem.Capacity;
            mDeptCode = mDept.DeptCode;
            mVendCode = mCompany.VendCode;
            mDeptName = "(" + mDept.DeptCode + ")" + mDept.DeptName;
            mVendName = "(" + mCompany.VendCode + ")" + mCompany.VendName;
            mQty = mItemCheckInfo.Qty;

            mViewCheckNo.setText(mCheckNo);
            mViewBarCode.setText(mBarCode);
            mViewItemCode.setText(mItemCode);
            mViewItemName.setText(mItemName);
            mViewDeptCode.setText(mDeptName);
            mViewVendCode.setText(mVendName);
            mViewCapacity.setText(mCapacity);
            mViewPackSize.setText(mPackSize);
            mViewQty.setText(mQty);
        }
    }

    /**
     * Rereads the bar code and quantity views rather than trusting fields, so the checks are
     * repeated here. It also requires the bar code to match the last looked-up item. Failures
     * return message strings, and exceptions, including unparsable numbers, return an error
     * message.
     */
    Object doConfirm() {
        ObjectFactory factory = createObjectFactory();
        try {
            if (StringUtils.isBlank(mCheckNo)) {
                return "退货单号不能为空!";
            }
            mBarCode = mViewBarCode.getText().toString();
            if (StringUtils.isEmpty(mBarCode)) {
                return "请输入条码!";
            }
            // mItem stays null until a lookup succeeds, so saving before any lookup is refused
            // here.
            if (mItem == null || !mBarCode.equals(mItem.BarCode)) {
                return "该退货单不含该商品";
            }
            mCheckQty = mViewCheckQty.getText().toString();
            if (StringUtils.isBlank(mCheckQty)) {
                return "请输入实退数量!";
            }

            if (Double.valueOf(mCheckQty) < 0) {
                return "数量需要大于0!";
            }
            // The checked quantity is split into whole packs and a remainder. For example, 25 with
            // pack size 12 gives 2 packs and 1 left over. The int cast truncates toward zero.
            double m_dCheckQty = Double.valueOf(mCheckQty);
            double m_dPackSize = Double.valueOf(mPackSize);
            // A pack size of zero skips the division and gives zero packs, leaving the whole
            // quantity as the remainder; for example, 7 gives 0 packs and 7 left over.
            int m_dPcs = m_dPackSize != 0 ? (int) (m_dCheckQty / m_dPackSize) : 0;
            // Both parts are sent as text: String.valueOf gives "1.0" for the double remainder and
            // "2" for the int pack count.
            double dOdd = m_dCheckQty - m_dPcs * m_dPackSize;

            RcvService rcvService = factory.createRcvService();
            // mItemCode and mDeptCode come from the last successful lookup, not from the bar code
            // text read above. A bar code that does not match the last successful lookup is
            // refused above.
            rcvService.UpdateCheckInfo(mCheckQty, String.valueOf(dOdd), String.valueOf(m_dPcs), mPackSize, mStoreCode, mCheckNo, mItemCode, mDeptCode);

        } catch (Exception ex) {
            return "异常:" + errorMessage(ex);
        } finally {
            factory.closeDatabase();
        }
        // Success returns null; the service call's return value is not kept.
        return null;
    }

    /**
     * Any result that is neither a Throwable nor a String, including null, counts as a save.
     */
    void postConfirm(Object result) {
        if (result instanceof Throwable) {
            toast((Throwable) result);
        } else if (result instanceof String) {
            toast((String) result);
        } else {
            toast("保存成功!");
            InitNewRecord();
        }
    }

    @Override
    protected Object doInBackground(String what) {
        if (what.equals(ASYNC_QUERY)) {
            return doQuery();
        } else if (what.equals(ASYNC_CONFIRM)) {
            return doConfirm();
        } else return null;
    }

    @Override
    protected void onPostExecute(String what, Object res) {
        if (what.equals(ASYNC_QUERY)) {
            postQuery(res);
        } else if (what.equals(ASYNC_CONFIRM)) {
            postConfirm(res);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with request code 10 is used. The scanner's text under "result" goes
        // through the same lookup as a typed bar code, and then focus moves to the quantity field.
        if (resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            String scanResult = bundle.getString("result");
            if (requestCode == 10) {
                mBarCode = scanResult;
                mViewBarCode.setText(mBarCode);
                attemptQuery("GetItemCheckInfo");
                mViewCheckQty.requestFocus();
            }
        }
    }

}
