/*
 * Shows one order's header and lets the user confirm it. The order number comes either from the
 * "poh" extra at creation or from the number field on Enter. Either way, attemptQuery stores the
 * query name and starts the "query" task. doQuery then fetches the header through RcvService into
 * fields, and postQuery copies those fields into the views. The confirm button runs the "confirm"
 * task, and postConfirm shows the result of doConfirm. The detail and receive buttons open the
 * item list and item input screens with the current order number; the input screen also gets the
 * department code.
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
import com.lorrorex.dns.ht.entity.PoH;
import com.lorrorex.dns.ht.entity.ProcResult;
import com.lorrorex.dns.ht.service.RcvService;

import java.util.Locale;

import org.apache.commons.lang.StringUtils;

public class CheckConfirmOptionActivity extends HtActivity
        implements View.OnClickListener, TextView.OnEditorActionListener {

    /**
     * Tags passed to startAsyncTask. doInBackground and onPostExecute compare against them to
     * choose the query pair or the confirm pair of methods, and any other tag does nothing.
     */
    static final String ASYNC_QUERY = "query";
    static final String ASYNC_CONFIRM = "confirm";

    /**
     * Empty until an order number arrives. doConfirm refuses to run while it is empty, and both
     * buttons that open other screens pass it on unchanged.
     */
    String mCheckNo = "";
    String mStoreCode;
    String mUserCode;
    String mGrnNo;
    String mStatus = "";
    String mDeptCode = "", mVendCode = "", mVendName = "";
    /**
     * Kept as the text received from the order header. doConfirm parses mQtyCount, so with no
     * loaded header a confirm is refused by either the empty number or this zero count.
     */
    String mItemCount = "0.0", mQtyCount = "0.0";
    String mCustomCode;
    String mDeptName = "";
    /**
     * Set by attemptQuery and read later by doQuery and postQuery, so it must be set before the
     * task starts. Only "GetPoH" is handled.
     */
    String mQueryName = "";
    PoH mPoH;
    Company mCompany;
    Dept mDept;

    EditText mViewStoreCode;
    EditText mViewCheckNo;
    EditText mViewStaus;
    EditText mViewDeptCode;
    EditText mViewVendCode;
    EditText mViewVendName;
    EditText mViewItemCount;
    EditText mViewQtyCount;

    Button mBtnBack;
    Button mBtnDtl;
    Button mBtnRcv;
    Button mBtnConfirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_checkconfirmoption);

        mViewStoreCode = (EditText) findViewById(R.id.idc_storecode);
        mViewCheckNo = (EditText) findViewById(R.id.idc_pono);
        mViewStaus = (EditText) findViewById(R.id.idc_status);
        mViewDeptCode = (EditText) findViewById(R.id.idc_deptcode);
        mViewVendCode = (EditText) findViewById(R.id.idc_vendcode);
        mViewVendName = (EditText) findViewById(R.id.idc_vendname);
        mViewItemCount = (EditText) findViewById(R.id.idc_itemcount);
        mViewQtyCount = (EditText) findViewById(R.id.idc_qtycount);

        mBtnBack = (Button) findViewById(R.id.btn_back);
        mBtnDtl = (Button) findViewById(R.id.btn_dtl);
        mBtnRcv = (Button) findViewById(R.id.btn_rcv);
        mBtnConfirm = (Button) findViewById(R.id.btn_confirm);

        mViewCheckNo.setOnEditorActionListener(this);
        mBtnBack.setOnClickListener(this);
        mBtnDtl.setOnClickListener(this);
        mBtnRcv.setOnClickListener(this);
        mBtnConfirm.setOnClickListener(this);

        if (app().getConfig().hideSystemSoftKeyboard()) {
            hideSystemSoftKeyboard(getWindow(), mViewCheckNo);
        }

        Intent intent = getIntent();
        mPoH = (PoH) intent.getSerializableExtra("poh");
        mCustomCode = customCode();
        mStoreCode = storeCode();
        mUserCode = userCode();

        mViewStoreCode.setText(mStoreCode);
        // A blank number in the passed order skips the lookup and leaves the number field empty
        // for typing.
        if (StringUtils.isNotBlank(mPoH.PoNo)) {
            mCheckNo = mPoH.PoNo;
            mViewCheckNo.setText(mCheckNo);
            attemptQuery("GetPoH");
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.btn_back:
                onBackButtonClicked();
                break;
            case R.id.btn_dtl:
                onDtlButtonClicked();
                break;
            case R.id.btn_rcv:
                onRcvButtonClicked();
                break;
            case R.id.btn_confirm:
                onConfirmButtonClicked();
                break;
            default:
                toast(String.format(Locale.CHINESE, "click on unexpected view %d", id));
        }
    }

    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        String s;
        // Only key-up is acted on, so one Enter press starts one lookup and not two. The soft
        // keyboard's action key comes without an event.
        if (keyEvent == null || keyEvent.getAction() == KeyEvent.ACTION_UP) {
            s = textView.getText().toString();
            // The check keeps any other field from starting a lookup. The method returns true on
            // every path, so the editor action is consumed whether or not a lookup starts.
            if (textView == mViewCheckNo) {
                if (StringUtils.isEmpty(s)) {
                    toast("请输入退货单号");
                } else {
                    // The typed number replaces mCheckNo before the lookup. doQuery sends it, and
                    // both buttons pass it on even if the lookup then fails.
                    mCheckNo = s;
                    attemptQuery("GetPoH");
                }
            }
        }
        return true;
    }

    void onBackButtonClicked() {
        onBackPressed();
    }

    void onDtlButtonClicked() {
        Intent it = new Intent(this, CheckItemListActivity.class);
        it.putExtra("CheckNo", mCheckNo);
        startActivity(it);
    }

    /**
     * The department code comes from the last successful header lookup, or is empty if none has
     * succeeded.
     */
    void onRcvButtonClicked() {
        Intent it = new Intent(this, CheckItemInputActivity.class);
        it.putExtra("CheckNo", mCheckNo);
        it.putExtra("DeptCode", mDeptCode);
        startActivity(it);
    }

    void onConfirmButtonClicked() {
        attemptConfirm();
    }

    void attemptQuery(String what) {
        mQueryName = what;
        startAsyncTask(ASYNC_QUERY);
    }

    void attemptConfirm() {
        startAsyncTask(ASYNC_CONFIRM);
    }

    /**
     * Runs as the query task's work and touches only fields, leaving the views to postQuery. A
     * null header makes it return a message, and the fields then keep the values of the previous
     * lookup. Any exception becomes a message string, and the database is closed on every path.
     */
    public Object doQuery() {
        ObjectFactory factory = createObjectFactory();
        try {
            if (mQueryName.equals("GetPoH")) {
                RcvService rcvService = factory.createRcvService();

                mPoH = rcvService.GetPoH(mCustomCode, mStoreCode, mCheckNo);
                if (mPoH != null) {
                    mStatus = mPoH.BillStatus;
                    mDeptCode = mPoH.DeptCode;
                    mVendCode = mPoH.VendCode;
                    mVendName = mPoH.VendName;
                    mItemCount = mPoH.ItemCount;
                    mQtyCount = mPoH.QtyCount;
                    // Code in parentheses followed by the name; for example, code 12 and name Food
                    // give "(12)Food".
                    mDeptName = "(" + mPoH.DeptCode + ")" + mPoH.DeptName;
                } else return "获取退货信息失败!";
            }
        } catch (Exception ex) {
            return "异常:" + errorMessage(ex);
        } finally {
            factory.closeDatabase();
        }

        return null;
    }

    /**
     * The outcome is told apart by type. A String is a message from doQuery, and null means
     * success and fills the views from the fields. The department view gets the combined text
     * rather than the bare code.
     */
    void postQuery(Object res) {
        if (res instanceof Throwable) {
            toast((Throwable) res);
        } else if (res instanceof String) {
            toast((String) res);
        } else if (mQueryName.equals("GetPoH")) {
            mViewStaus.setText(mStatus);
            mViewDeptCode.setText(mDeptName);
            mViewVendCode.setText(mVendCode);
            mViewVendName.setText(mVendName);
            mViewItemCount.setText(mItemCount);
            mViewQtyCount.setText(mQtyCount);
        }
    }

    /**
     * Checks the empty number first, then a zero checked quantity, before contacting the service.
     * The count is parsed from text, so a value that is not a number throws and is returned as the
     * Throwable for postConfirm to show.
     */
    Object doConfirm() {
        ObjectFactory factory = createObjectFactory();
        try {
            if (StringUtils.isEmpty(mCheckNo)) {
                return "请输入退货单号!";
            }
            if (Double.valueOf(mQtyCount) == 0) {
                return "未验收任何商品";
            }

            RcvService rcvService = factory.createRcvService();
            // The service's result is returned unchanged; postConfirm shows its Text when it is a
            // ProcResult.
            return rcvService.ItemCheckConfirm(mStoreCode, mCheckNo, mUserCode);

        } catch (Throwable ex) {
            return ex;
        } finally {
            factory.closeDatabase();
        }
    }

    /**
     * A result of any other type, including null, shows nothing.
     */
    void postConfirm(Object res) {
        if (res instanceof Throwable) {
            toast((Throwable) res);
        } else if (res instanceof String) {
            toast((String) res);
        } else if (res instanceof ProcResult) {
            ProcResult result = (ProcResult) res;
            toast(result.Text);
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
