/*
 * Records price-label scan entries on a handheld screen. The operator fills employee number, shelf
 * code, shelf level and barcode in order, and each Enter moves focus to the next field. An
 * employee number or barcode starts a background query through startAsyncTask, with mQueryName
 * choosing the branch of doQuery. A successful barcode query loads item, department and prices,
 * picks a sale price, and remembers the queried barcode. Saving runs doConfirm in the background,
 * which refuses unless the barcode field still matches that query, then builds and saves an
 * RFSCanItem. Camera scans return through onActivityResult.
 */
package com.lorrorex.dns.ht.actvity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorrorex.dns.ht.HtActivity;
import com.lorrorex.dns.ht.ObjectFactory;
import com.lorrorex.dns.ht.R;
import com.lorrorex.dns.ht.entity.Bar;
import com.lorrorex.dns.ht.entity.Dept;
import com.lorrorex.dns.ht.entity.Item;
import com.lorrorex.dns.ht.entity.ItemExt;
import com.lorrorex.dns.ht.entity.RFSCanItem;
import com.lorrorex.dns.ht.entity.User;
import com.lorrorex.dns.ht.service.BaseInfoService;
import com.lorrorex.dns.ht.service.BizInBoundService;
import com.lorrorex.dns.ht.service.ItemService;
import com.lorrorex.dns.ht.service.UserService;
import com.xys.libzxing.zxing.activity.CaptureActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;

public class PriceLabScanInputActivity extends HtActivity
        implements View.OnClickListener, TextView.OnEditorActionListener {

    /**
     * Request keys passed to startAsyncTask; doInBackground and onPostExecute compare against them
     * to route to the query or confirm pair.
     */
    static final String ASYNC_QUERY = "query";
    static final String ASYNC_CONFIRM = "confirm";

    /**
     * Set by attemptQuery just before the task starts and read again in postQuery, so it must
     * still name the query whose result is being posted.
     */
    String mQueryName;

    String mCustomCode;
    /**
     * Holds the text selected in the second spinner until doConfirm replaces it with the code
     * "lable".
     */
    String mScanFlag = "";
    String mStoreCode = "", mScanDate = "", mCurrDateTime, mScanPerson = "", mShelfCode = "", mShelfLevel = "", mBarCode = "";
    /**
     * mQty starts at "1" and InitNewRecord resets it to that. mPriceFlag holds a display word
     * after doQuery, and postQuery rewrites it to "Norm", "Prom" or "Vip" before it is saved.
     */
    String mDeptCode = "", mDeptName, mItemCode = "", mItemName = "", mSalePrice = "", mPriceFlag, mQty = "1", mLabelFlag = "";
    String mUserCode;
    /**
     * The barcode as typed when the last item query succeeded. doConfirm saves only while the
     * field still equals it, so the saved item code, department and price belong to the item on
     * screen.
     */
    String mQueriedBarCode = "";

    EditText mViewDeptName;
    EditText mViewStoreCode, mViewScanDate, mViewScanPerson, mViewShelfLevel, mViewShelfCode, mViewBarCode;
    EditText mViewItemCode, mViewItemName, mViewPriceFlag, mViewSalePrice, mViewQty;
    Button mBtnSave, mBtnBack, mBtnScanBarCode, mBtnScanShelfCode;


    private Spinner spinner;
    private ArrayAdapter<Object> adapter;
    private Object[] mArray;
    private Spinner spinner2;
    private ArrayAdapter<Object> adapter2;
    private Object[] mArray2;
    /**
     * Rebuilt from the current fields on every save.
     */
    RFSCanItem mRFSCanItem;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pricelabscaninput);


        mViewStoreCode = (EditText) findViewById(R.id.idc_storecode);

        mViewScanDate = (EditText) findViewById(R.id.idc_scandate);
        mViewScanPerson = (EditText) findViewById(R.id.idc_scanperson);

        mViewShelfCode = (EditText) findViewById(R.id.idc_shelfcode);
        mViewShelfLevel = (EditText) findViewById(R.id.idc_shelflevel);
        mViewItemCode = (EditText) findViewById(R.id.idc_itemcode);

        mViewBarCode = (EditText) findViewById(R.id.idc_barcode);
        mViewItemName = (EditText) findViewById(R.id.idc_itemname);
        mViewDeptName = (EditText) findViewById(R.id.idc_deptname);
        mViewPriceFlag = (EditText) findViewById(R.id.idc_priceflag);
        mViewSalePrice = (EditText) findViewById(R.id.idc_saleprice);
        mViewQty = (EditText) findViewById(R.id.idc_qty);
        mBtnBack = (Button) findViewById(R.id.btn_back);
        mBtnSave = (Button) findViewById(R.id.btn_save);

        mViewScanPerson.setOnEditorActionListener(this);
        mViewBarCode.setOnEditorActionListener(this);
        mViewShelfCode.setOnEditorActionListener(this);
        mViewShelfLevel.setOnEditorActionListener(this);
        mViewQty.setOnEditorActionListener(this);

        mBtnBack.setOnClickListener(this);
        mBtnSave.setOnClickListener(this);
        mBtnScanBarCode = (Button) findViewById(R.id.btn_scanbarcode);
        mBtnScanBarCode.setOnClickListener(this);
        mBtnScanShelfCode = (Button) findViewById(R.id.btn_scanshelfcode);
        mBtnScanShelfCode.setOnClickListener(this);

        // When the configuration asks for it, the system soft keyboard is suppressed on every
        // field that takes typed or scanned input.
        if (app().getConfig().hideSystemSoftKeyboard()) {
            hideSystemSoftKeyboard(getWindow(), mViewScanPerson);
            hideSystemSoftKeyboard(getWindow(), mViewShelfCode);
            hideSystemSoftKeyboard(getWindow(), mViewShelfLevel);
            hideSystemSoftKeyboard(getWindow(), mViewBarCode);
            hideSystemSoftKeyboard(getWindow(), mViewQty);
        }
        mCustomCode = customCode();
        mStoreCode = storeCode();
        mUserCode = userCode();
        // Both calls only start AsyncTasks and return at once. So mScanDate is still "" when
        // written to the view below, and that task's onPostExecute fills the field later.
        // mCurrDateTime stays null until its own task posts.
        getCurrDateFromDb();
        getCurrDateTimeFromDb();
        mViewStoreCode.setText(mStoreCode);
        mViewScanDate.setText(mScanDate);
        mViewQty.setText(mQty);
        // mScanFlag and mLabelFlag are filled only by the spinner selection listeners. Until a
        // selection is reported they keep their empty initial value, and doConfirm passes that
        // value through unmapped.
        getScanFlag();
        getLabelFlag();
        // Focus on the employee field starts the Enter-driven entry sequence.
        mViewScanPerson.requestFocus();
    }


    @Override
    public void onClick(View v) {
        final int id = v.getId();
        switch (id) {
            case R.id.btn_save:
                onConfirmButtonClicked();
                break;

            case R.id.btn_back:
                onBackButtonClicked();
                break;

            case R.id.btn_scanbarcode:
                onScanBarCodeButtonClicked();
                break;

            case R.id.btn_scanshelfcode:
                onScanShelfCodeButtonClicked();
                break;

            default:
                toast(String.format(Locale.CHINESE, "click on unexpected view %d", id));

        }
    }



    //定义Spinner数据
    public void getLabelFlag(){
        // SpinnerSelectedListener indexes mArray by position, and doConfirm maps these exact
        // strings to label codes, so the texts and their order must stay in step with both.
        List<String> list = new ArrayList<String>();
        list.add("大价签");
        list.add("小价签");
        list.add("1/4价签");
        mArray = list.toArray();
        spinner = (Spinner)findViewById(R.id.Spinner01);
        //适配器
        adapter = new ArrayAdapter<Object>(this,android.R.layout.simple_spinner_item,mArray);
        //设置样式
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        //加载适配器
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new SpinnerSelectedListener());
        spinner.setSelection(0);
    }

    //定义Spinner2数据
    public void getScanFlag(){
        // Only one scan mode is offered, so mScanFlag always ends up as this text once a selection
        // is reported.
        List<String> list = new ArrayList<String>();
        list.add("打价签");
        mArray2 = list.toArray();
        spinner2 = (Spinner)findViewById(R.id.Spinner02);
        //适配器
        adapter2 = new ArrayAdapter<Object>(this,android.R.layout.simple_spinner_item,mArray2);
        //设置样式
        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        //加载适配器
        spinner2.setAdapter(adapter2);
        spinner2.setOnItemSelectedListener(new SpinnerSelectedListener2());
        spinner2.setSelection(0);
    }


    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // If isHideSoftKey() is false, the event is never examined. Otherwise only key-up events
        // go on, so one hardware Enter is handled once rather than on both down and up.
        if (!isHideSoftKey() || event.getAction() == KeyEvent.ACTION_UP) {
            final String text = v.getText().toString();

            // Each branch checks its text, stores it and moves focus on. Returning true even on
            // bad input consumes the action, so focus stays on the bad field.
            if (v == mViewScanPerson) {
                if (StringUtils.isEmpty(text)) {
                    toast("请输入工号!");
                    return true;
                }

                mScanPerson = text;
                // The user lookup runs in the background while focus moves on at once. An unknown
                // employee number is reported only by a later toast.
                attemptQuery("GetUserInfo");
                mViewShelfCode.requestFocus();
            }

            if (v == mViewShelfCode) {
                if (StringUtils.isEmpty(text)) {
                    toast("请输入货架号!");
                    return true;
                }
                // Shelf codes longer than 11 characters are rejected. doConfirm repeats the check
                // because a camera scan with request code 20 fills this field without passing
                // through here.
                if (text.length() > 11) {
                    toast("货架超过11位");
                    return true;
                }
                mShelfCode = text;
                mViewShelfLevel.requestFocus();
            }

            if (v == mViewShelfLevel) {
                if (StringUtils.isEmpty(text)) {
                    toast("请输入层号!");
                    return true;
                }
                mShelfLevel = text;
                try {
                    // Integer.valueOf throws NumberFormatException for non-digits or values beyond
                    // int range, and both cases share one message. For example "12" passes, while
                    // "2000000" and "abc" are rejected.
                    if (Integer.valueOf(mShelfLevel) > 1000000) {
                        toast("输入的层号有问题!");
                        return true;
                    }
                } catch (NumberFormatException ex) {
                    toast("输入的层号有问题!");
                    return true;
                }
                mViewBarCode.requestFocus();
            }

            if (v == mViewBarCode) {
                if (StringUtils.isEmpty(text)) {
                    toast("请输入商品条码!");
                    return true;
                }
                mBarCode = text;
                // doQuery re-reads all four fields from the views, so earlier fields typed without
                // pressing Enter still count.
                attemptQuery("GetItemAllInfo");
            }

            if (v == mViewQty) {
                mQty = text;
                // The save button is made focusable first because requestFocus has no effect on a
                // view that cannot take focus.
                mBtnSave.setFocusable(true);
                mBtnSave.setFocusableInTouchMode(true);
                mBtnSave.requestFocus();
            }
        }
        return true;
    }

    /**
     * Clears only item-specific state after a save, keeping employee, shelf and level for the next
     * item on the same shelf. Focus returns to the barcode field, and the emptied barcode makes
     * doConfirm reject until a new query is made.
     */
    void InitNewRecord() {
        mItemCode = "";
        mBarCode = "";

        mItemName = "";
        mDeptCode = "";
        mDeptName = "";
        mSalePrice = "";
        mQty = "1";
        mPriceFlag = "";

        mViewItemCode.setText(mItemCode);
        mViewBarCode.setText(mBarCode);
        mViewItemName.setText(mItemName);
        mViewDeptName.setText(mDeptName);
        mViewPriceFlag.setText(mSalePrice);
        mViewSalePrice.setText(mSalePrice);
        mViewQty.setText(mQty);

        mViewBarCode.requestFocus();
    }

    void onScanBarCodeButtonClicked() {
        Intent openCameraIntent = new Intent(PriceLabScanInputActivity.this, CaptureActivity.class);
        // Request code 10 marks a barcode scan in onActivityResult; the shelf scan below uses 20.
        this.startActivityForResult(openCameraIntent, 10);
    }

    void onScanShelfCodeButtonClicked() {
        Intent openCameraIntent = new Intent(PriceLabScanInputActivity.this, CaptureActivity.class);
        this.startActivityForResult(openCameraIntent, 20);
    }

    void onBackButtonClicked() {
        onBackPressed();
    }

    void onConfirmButtonClicked() {
        attemptConfirm();
    }

    void attemptQuery(String queryName) {
        mQueryName = queryName;
        startAsyncTask(ASYNC_QUERY);
    }

    void attemptConfirm() {
        startAsyncTask(ASYNC_CONFIRM);
    }

    /**
     * Runs on the background thread. It returns null on success, or a String message for a failed
     * check, a failed lookup or a caught exception. The finally block closes the database on every
     * path. For GetUserInfo, a found user falls through to the else branch and returns null.
     */
    public Object doQuery() {

        ObjectFactory objectFactory = createObjectFactory();

        try {

            if (mQueryName.equals("GetUserInfo")) {
                UserService userService = objectFactory.createUserService();
                User user = userService.findUser(mScanPerson);
                if (user == null) {
                    return "无效的工号!";
                }
            }
            if (mQueryName.equals("GetItemAllInfo")) {

                // Values are taken from the views rather than the fields, so text filled by a scan
                // result or typed without Enter is used.
                mScanPerson = mViewScanPerson.getText().toString();
                if (StringUtils.isEmpty(mScanPerson)) {
                    return "请先输入工号!";
                }
                mShelfCode = mViewShelfCode.getText().toString();
                if (StringUtils.isEmpty(mShelfCode)) {
                    return "请先输入货架号!";
                }
                mShelfLevel = mViewShelfLevel.getText().toString();
                if (StringUtils.isEmpty(mShelfLevel)) {
                    return "请先输入层号!";
                }

                mBarCode = mViewBarCode.getText().toString();
                if (StringUtils.isEmpty(mBarCode)) {
                    return "请先输入条码!";
                }
                // Kept aside because mBarCode is overwritten below with the item's stored barcode,
                // while doConfirm compares against the field's typed value.
                String queriedBarCode = mBarCode;
                UserService userService = objectFactory.createUserService();
                User user = userService.findUser(mScanPerson);
                if (user == null) {
                    return "无效的工号!";
                }
                ItemService itemService = objectFactory.createItemService();
                ItemExt itemExt;
                // Passes mCurrDateTime as it stands, which is null if the date-time task has not
                // posted yet.
                itemExt = itemService.GetItemAllInfo(mCustomCode, mStoreCode,
                        mCurrDateTime, mBarCode);
                if (itemExt != null) {
                    Bar bar = itemExt.bar;
                    Item item = itemExt.item;
                    mItemCode = item.ItemCode;
                    mBarCode = item.BarCode;
                    mItemName = item.ItemName;
                    mDeptCode = item.DeptCode;

                    final BaseInfoService baseInfoService = objectFactory.createBaseInfoService();

                    Dept dept = baseInfoService.DeptLoad(mDeptCode,mCustomCode);
                    // The department label is built as "(code)name", e.g. code "12" and name
                    // "Dairy" give "(12)Dairy".
                    mDeptName = "(" + dept.DeptCode + ")" + dept.DeptName;

                    String mRPrice = bar.RPrice;
                    String mVIPPrice = bar.VIPPrice;
                    // "0" counts as no promotion because the choice below requires a price above
                    // 0. It is replaced with the original bar's PromPrice only when
                    // GetItemPromSale returns something.
                    String mPromPrice = "0";

                    itemExt = itemService.GetItemPromSale(mCustomCode,
                            mStoreCode, mScanDate, mDeptCode, mItemCode);
                    if (itemExt != null) {
                        mPromPrice = bar.PromPrice;
                    }
                    // Picks the lowest positive price, falling back to the regular one. For
                    // example R=10, V=8, P=7 goes to member, then promo 7. R=10, V=0, P=9 gives
                    // promo 9. R=10, V=12, P=0 gives normal 10. Equal prices do not switch the
                    // flag. A null or non-numeric price makes Double.valueOf throw, and the catch
                    // turns that into an error message.
                    if (Double.valueOf(mRPrice) > Double.valueOf(mVIPPrice) && Double.valueOf(mVIPPrice) > 0) {
                        mSalePrice = mVIPPrice;
                        mPriceFlag = "会员";
                        if (Double.valueOf(mVIPPrice) > Double.valueOf(mPromPrice) && Double.valueOf(mPromPrice) > 0) {
                            mSalePrice = mPromPrice;
                            mPriceFlag = "促销";
                        }
                    } else if (Double.valueOf(mRPrice) > Double.valueOf(mPromPrice) && Double.valueOf(mPromPrice) > 0) {
                        mSalePrice = mPromPrice;
                        mPriceFlag = "促销";
                        if (Double.valueOf(mPromPrice) > Double.valueOf(mVIPPrice) && Double.valueOf(mVIPPrice) > 0) {
                            mSalePrice = mVIPPrice;
                            mPriceFlag = "会员";
                        }
                    } else {
                        mSalePrice = mRPrice;
                        mPriceFlag = "正常";
                    }
                    // Set only on this success path, which is what makes doConfirm's barcode guard
                    // meaningful.
                    mQueriedBarCode = queriedBarCode;
                    return null;
                }
            } else {
                return null;
            }
        } catch (Exception ex) {
            return "异常:" + errorMessage(ex);
        } finally {
            objectFactory.closeDatabase();
        }

        // Reached when the item lookup returned null.
        return "获取商品信息失败!";
    }

    /**
     * Runs on the UI thread. A GetUserInfo success shows nothing. After an item success the views
     * show the display word for the price flag, then the field is switched to the code that
     * doConfirm saves.
     */
    void postQuery(Object result) {
        if (result instanceof Throwable) {
            toast((Throwable) result);
        } else if (result instanceof String) {
            toast((String) result);
        } else {
            if (mQueryName.equals("GetItemAllInfo")) {
                mViewDeptName.setText(mDeptName);
                mViewItemCode.setText(mItemCode);
                mViewItemName.setText(mItemName);
                mViewPriceFlag.setText(mPriceFlag);
                mViewSalePrice.setText(mSalePrice);
                if (mPriceFlag.equals("正常")) {
                    mPriceFlag = "Norm";
                }
                if (mPriceFlag.equals("促销")) {
                    mPriceFlag = "Prom";
                }
                if (mPriceFlag.equals("会员")) {
                    mPriceFlag = "Vip";
                }

            }
        }
    }

    /**
     * Runs in the background and checks the fields in screen order, returning the first failing
     * message. Null means the record was saved.
     */
    Object doConfirm() {
        ObjectFactory objectFactory = createObjectFactory();

        try {
            mScanPerson = mViewScanPerson.getText().toString();
            if (StringUtils.isEmpty(mScanPerson)) {
                return "请输入工号!";
            }
            mShelfCode = mViewShelfCode.getText().toString();
            if (StringUtils.isEmpty(mShelfCode)) {
                return "请输入货架号!";
            }
            if (mShelfCode.length() > 11) {
                return "货架超过11位";
            }
            mShelfLevel = mViewShelfLevel.getText().toString();
            if (StringUtils.isEmpty(mShelfLevel)) {
                return "请输入层号!";
            }
            mBarCode = mViewBarCode.getText().toString();
            if (StringUtils.isEmpty(mBarCode)) {
                return "请输入条码!";
            }
            // For example, after a successful query, a different barcode typed into the field
            // without Enter fails here, since the item data no longer matches.
            if (!mBarCode.equals(mQueriedBarCode)) {
                return "请先查询商品!";
            }
            // Quantity is only checked for non-empty and is stored as text.
            mQty = mViewQty.getText().toString();
            if (StringUtils.isEmpty(mQty)) {
                return "请输入数量!";
            }

            // The mappings rewrite the fields themselves. After one save the field already holds a
            // code, no text matches, and the code is sent unchanged until the spinner reports a
            // new selection.
            if(mLabelFlag.equals("大价签")){
                mLabelFlag = "BigLable";
            }
            if(mLabelFlag.equals("小价签")){
                mLabelFlag = "SLable";
            }
            if(mLabelFlag.equals("1/4价签")) {
                mLabelFlag = "FourLable";
            }
            if(mScanFlag.equals("打价签")){
                mScanFlag = "lable";
            }

            // Department, item code, price and price flag come from the last successful query, not
            // from the views.
            mRFSCanItem = new RFSCanItem();
            mRFSCanItem.StoreCode = mStoreCode;
            mRFSCanItem.SCanFlag = mScanFlag;
            mRFSCanItem.SCanPerson = mScanPerson;
            mRFSCanItem.SCanDate = mScanDate;
            mRFSCanItem.HJCode = mShelfCode;
            mRFSCanItem.Floor = mShelfLevel;
            mRFSCanItem.BarCode = mBarCode;
            mRFSCanItem.DeptCode = mDeptCode;
            mRFSCanItem.ItemCode = mItemCode;
            mRFSCanItem.PriceFlag = mPriceFlag;
            mRFSCanItem.SalePrice = mSalePrice;
            mRFSCanItem.Qty = mQty;
            mRFSCanItem.LabelFlag = mLabelFlag;


            BizInBoundService bizInBoundService = objectFactory.createBizInBoundService();
            // Any exception from the save becomes an error message through the catch; only a
            // normal return yields null.
            bizInBoundService.RFSCanItemSave(mRFSCanItem);

        } catch (Exception ex) {
            return "异常:" + errorMessage(ex);
        } finally {
            objectFactory.closeDatabase();
        }
        return null;
    }

    /**
     * On success the form is cleared for the next item through InitNewRecord.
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
    protected Object doInBackground(String requestObject) {
        if (requestObject.equals(ASYNC_QUERY)) {
            return doQuery();
        } else if (requestObject.equals(ASYNC_CONFIRM)) {
            return doConfirm();
        } else {
            return null;
        }
    }

    @Override
    protected void onPostExecute(String requestObject, Object result) {
        if (requestObject.equals(ASYNC_QUERY)) {
            postQuery(result);
        } else if (requestObject.equals(ASYNC_CONFIRM)) {
            postConfirm(result);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful scan with extras is used, and the text is read under the "result" key.
        // Code 10 fills the barcode and queries at once, while code 20 only fills the shelf code.
        if (resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                String resultString = bundle.getString("result");
                if (requestCode == 10) {
                    mBarCode = resultString;
                    mViewBarCode.setText(mBarCode);
                    attemptQuery("GetItemAllInfo");
                }
                if (requestCode == 20) {
                    mShelfCode = resultString;
                    mViewShelfCode.setText(mShelfCode);
                }

            }
        }
    }


    //动态查询日期
    void getCurrDateFromDb() {
        // Fetches the current date from the service in the background. Any exception yields null,
        // and the UI-thread callback then falls back to the local currDate() before filling the
        // date view.
        new AsyncTask<Void, Integer, Object>() {
            @Override
            protected Object doInBackground(Void... params) {
                ObjectFactory objectFactory = createObjectFactory();
                try {
                    final BaseInfoService baseInfoService = objectFactory.createBaseInfoService();
                    return baseInfoService.getCurrDate();
                } catch (Exception ex) {
                    return null;
                } finally {
                    objectFactory.closeDatabase();
                }
            }

            @Override
            protected void onPostExecute(Object result) {
                if (result != null) {
                    mScanDate = (String) result;
                } else {
                    mScanDate = currDate();
                }
                mViewScanDate.setText(mScanDate);
            }
        }.execute();
    }

    //动态查询日期时间
    void getCurrDateTimeFromDb() {
        // Same pattern for the date-time used as the time argument of the item lookup. It falls
        // back to now() and is never shown in a view.
        new AsyncTask<Void, Integer, Object>() {
            @Override
            protected Object doInBackground(Void... params) {
                ObjectFactory objectFactory = createObjectFactory();
                try {
                    final BaseInfoService baseInfoService = objectFactory.createBaseInfoService();
                    return baseInfoService.getCurrDateTime();
                } catch (Exception ex) {
                    return null;
                } finally {
                    objectFactory.closeDatabase();
                }
            }

            @Override
            protected void onPostExecute(Object result) {
                if (result != null) {
                    mCurrDateTime = (String) result;
                } else {
                    mCurrDateTime = now();
                }
            }
        }.execute();
    }

    /**
     * Stores the selected label text by position in mArray. onNothingSelected keeps the previous
     * value.
     */
    class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view,int pos, long id) {
            mLabelFlag = (String) mArray[pos];

        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }
    }

    /**
     * Stores the selected scan mode text by position in mArray2. An empty selection leaves the
     * previous value.
     */
    class SpinnerSelectedListener2 implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view,int pos, long id) {
            mScanFlag = (String) mArray2[pos];

        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }
    }
}
