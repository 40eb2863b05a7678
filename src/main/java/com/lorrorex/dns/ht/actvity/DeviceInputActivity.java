/*
 * Registers a device against a store, user and department. Device, store and user come from the
 * launching intent. A background query fills the department spinner, and a separate AsyncTask
 * fetches the database time into mCurrDateTime. Confirm picks a database connection by store code
 * and saves the device record with the chosen department and the remark. For store 1000 without an
 * app config, connection settings are read with ini4j from socket.txt in the download directory.
 */
package com.lorrorex.dns.ht.actvity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorrorex.dns.ht.Config;
import com.lorrorex.dns.ht.HtActivity;
import com.lorrorex.dns.ht.ObjectFactory;
import com.lorrorex.dns.ht.R;
import com.lorrorex.dns.ht.service.BaseInfoService;
import com.lorrorex.dns.ht.service.UserService;

import java.io.File;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;
import org.ini4j.Ini;
import org.ini4j.Profile;

public class DeviceInputActivity extends HtActivity implements View.OnClickListener, TextView.OnEditorActionListener  {

    /**
     * Device, store, user and OTelNo are set from the launching intent in onCreate and not changed
     * afterwards. doConfirm uses store code and OTelNo to pick the connection.
     */
    private String mDeviceId;
    private String mStoreCode;
    private String mUserCode;
    private String mOTelNo;
    EditText mViewDeviceId;
    EditText mViewStoreCode;
    EditText mViewUserCode;
    EditText mViewRemark;
    private Ini mIni;
    private Config mConfig;
    List<String>  mDeptList;
    Button mButtonConfirm;
    Button mButtonPrevphase;
    Button mBtnScanBarCode;
    /**
     * Filled asynchronously by getCurrDateTimeFromDb, from the database or from now() on failure.
     * It stays null until that task posts, and doConfirm saves whatever value it holds.
     */
    String mCurrDateTime;
    private String mRemark;
    /**
     * Department list as an array, indexed by spinner position to set mDeptCode.
     */
    private Object[] mArray;
    /**
     * Stays empty until the spinner's listener fires for a selection.
     */
    String mDeptCode = "";

    private ArrayAdapter<Object> adapter;
    private Spinner spinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deviceinput);
        mViewDeviceId = (EditText) findViewById(R.id.idc_deviceid);
        mViewStoreCode = (EditText) findViewById(R.id.idc_storecode);
        mViewUserCode = (EditText) findViewById(R.id.idc_usercode);
        mViewRemark = (EditText) findViewById(R.id.idc_remark);
        mButtonConfirm = (Button) findViewById(R.id.btn_confirm);
        mButtonPrevphase = (Button) findViewById(R.id.btn_prevphase);
        mButtonConfirm.setOnClickListener(this);
        mButtonPrevphase.setOnClickListener(this);
        // Only the confirm button is active; the previous-phase button is hidden and not handled
        // by onClick.
        mButtonPrevphase.setVisibility(View.GONE);
        Intent intent = getIntent();
        mDeviceId = intent.getStringExtra("DeviceId");
        mStoreCode = intent.getStringExtra("StoreCode");
        mUserCode = intent.getStringExtra("UserCode");
        mOTelNo = intent.getStringExtra("OTelNo");
        mViewDeviceId.setText(mDeviceId);
        mViewStoreCode.setText(mStoreCode);
        mViewUserCode.setText(mUserCode);
        // Started before the department query; the two run independently and either may finish
        // first.
        getCurrDateTimeFromDb();
        if (app().getConfig().hideSystemSoftKeyboard()) {
            hideSystemSoftKeyboard(getWindow(), mViewUserCode);
            hideSystemSoftKeyboard(getWindow(), mViewRemark);
        }
        attemptQuery();
    }

    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        // Every editor action is consumed by returning true, so Enter in any field starts nothing.
        if (isHideSoftKey()) {
            if (keyEvent.getAction() != KeyEvent.ACTION_UP) {}
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_confirm:
                onConfirmButtonClicked();
                break;
            default:
                String s = String.format(Locale.CHINESE, "click on unexpected view %d", view.getId());
                toast(s);
                break;
        }
    }

    void attemptQuery() {
        startAsyncTask(ASYNC_QUERY);
    }

    /**
     * Fills mDeptList and mArray on the worker thread. It returns null on success or an error
     * string on failure, and the database is closed in every case.
     */
    public Object doQuery() {
        ObjectFactory objectFactory = createObjectFactory();
        try {
            UserService userService = objectFactory.createUserService();
            mDeptList = userService.findDepartment();
            mArray = mDeptList.toArray();
        } catch (Exception e) {
            return "异常:" + errorMessage(e);
        } finally {
            objectFactory.closeDatabase();
        }
        return null;
    }

    void postQuery(Object data) {
        if (data instanceof Throwable) {
            toast((Throwable)data);
        } else if (data instanceof String) {
            toast((String)data);
        } else {
            spinner = (Spinner) findViewById(R.id.Spinner01);
            // The spinner shows each array element's toString, which for strings is the department
            // text itself.
            adapter = new ArrayAdapter<Object>(this, android.R.layout.simple_spinner_item,  mArray);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(adapter);
            spinner.setOnItemSelectedListener(new SpinnerSelectedListener());
            spinner.setSelection(0);
        }
    }

    class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener
    {
        @Override
        public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            // Position maps directly into mArray; for example, selecting the third entry (position
            // 2) sets mDeptCode to mArray[2].
            mDeptCode = (String)mArray[arg2];
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }
    }

    void onConfirmButtonClicked() {
        attemptConfirm();
    }

    void attemptConfirm() {
        startAsyncTask(ASYNC_CONFIRM);
    }

    /**
     * Picks a connection by store code, then saves the device record. It returns null on success,
     * a message string on refusal or when no connection was made, or the Throwable itself;
     * postConfirm handles all of these.
     */
    Object doConfirm() {
        ObjectFactory objectFactory = null;
        try {
            // Store 1000 needs OTelNo starting with 0000 or 1000: 00001234 passes, while 20001234
            // returns the refusal message. With an app config, the connection is opened only if
            // the config's store code is also 1000; otherwise objectFactory stays null and the
            // connection error is returned. Without a config, settings come from socket.txt.
            if (mStoreCode.equals("1000")) {
                if ((mOTelNo.startsWith("0000")) || (mOTelNo.startsWith("1000"))) {
                    Config config = mApp.getConfig();
                    if (config != null) {
                        if (config.getStoreCode().equals("1000")) {
                            mConfig = config;
                            objectFactory = createObjectFactory();
                        }
                    } else {
                        readSocketConf();
                        objectFactory = createHqsObjectFactory(mConfig);
                    }
                } else {
                    return "您的工号无此机构权限，无法授权!";
                }
            } else {
                // Other stores always use the app's normal connection.
                objectFactory = createObjectFactory();
            }
            if (objectFactory != null) {
                UserService userService = objectFactory.createUserService();
                // The remark is taken from its field at confirm time, not earlier.
                mRemark = mViewRemark.getText().toString();
                userService.saveMbDeviceInfo(mDeviceId,  mStoreCode,  mUserCode,  mDeptCode,  mRemark,  mCurrDateTime);
                return null;
            } else {
                return "异常：连接后台数据库出错！";
            }

        } catch (Throwable e) {
            return e;
        } finally {
            // The factory is closed only if one was created; the refused and no-connection paths
            // leave it null.
            if ((objectFactory != null))
                objectFactory.closeDatabase();
        }
    }

    void postConfirm(Object data) {
        if (data instanceof Throwable) {
            toast((Throwable)data);
        } else if (data instanceof String) {
            toast((String)data);
        } else {
            toast("保存成功!");
        }
    }

    static final String ASYNC_QUERY = "query";
    static final String ASYNC_CONFIRM = "confirm";

    @Override
    protected Object doInBackground(String action) {
        // Actions are matched exactly here, unlike the prefixed query names of the stocktake
        // screen.
        if (action.equals(ASYNC_QUERY)) {
            return doQuery();
        }
        if (action.equals(ASYNC_CONFIRM)) {
            return doConfirm();
        }
        return null;
    }

    @Override
    protected void onPostExecute(String action, Object o) {
        if (action.equals(ASYNC_QUERY)) {
            postQuery(o);
        } else if (action.equals(ASYNC_CONFIRM)) {
            postConfirm(o);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 获取下载目录路径
     */
    public static String getFilePath() {
        String path = "";
        // With mounted storage the fixed /sdcard/Download/ path is used; otherwise the public
        // Downloads directory is used. A result of /mnt/sdcard/Download/ is turned into an empty
        // string, which makes checkSocketConf return false.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            path = "/sdcard/Download/";
        } else {
            File sdDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            path = sdDir.getAbsolutePath();
        }
        if (path.equals("/mnt/sdcard/Download/")) {
            path = "";
        }
        return path;
    }

    Boolean checkSocketConf() {
        String path = getFilePath();
        if(StringUtils.isBlank(path)) {
            return false;
        }
        try {
            mIni = new Ini();
            // The path is joined with a slash, so a trailing slash from getFilePath gives a double
            // slash, which java.io.File normalises.
            File file = new File( path + "/" + "socket.txt");
            if (!file.exists())
                return false;
            mIni.setFile(file);
            mIni.load();
        }catch(Exception e){
            return false;
        }
        return true;
    }

    Boolean readSocketConf() {
        if(!checkSocketConf())
            return false;
        String host = "";
        String port = "";
        String cotimeout = "";
        String sotimeout = "";
        try {
            // Settings come from section 1000 with keys host, Port (capital P), cotimeout and
            // sotimeout; for example, Port=8080 becomes 8080 via parseInt. A missing section or
            // key, or a non-numeric value, throws and the method returns false.
            Profile.Section conf = mIni.get("1000");
            host = conf.get("host");
            port = conf.get("Port");
            cotimeout = conf.get("cotimeout");
            sotimeout = conf.get("sotimeout");
            mConfig = new Config();
            mConfig.setHost(host);
            mConfig.setPort(Integer.parseInt(port));
            mConfig.setCotimeout(Integer.parseInt(cotimeout));
            mConfig.setSotimeout(Integer.parseInt(sotimeout));
        }catch(Exception e){
            return false;
        }
        return true;
    }

    void getCurrDateTimeFromDb() {
        // Runs its own AsyncTask outside the base activity's startAsyncTask. If reading the
        // database time fails, onPostExecute falls back to now() on the UI thread.
        new AsyncTask<Void, Integer, Object>() {

            @Override
            protected Object doInBackground(Void... params) {
                ObjectFactory objectFactory = createObjectFactory();
                try {
                    BaseInfoService baseInfoService = objectFactory.createBaseInfoService();
                    return baseInfoService.getCurrDateTime();
                } catch (Exception e) {
                    return null;
                } finally {
                    objectFactory.closeDatabase();
                }
            }

            @Override
            protected void onPostExecute(Object data) {
                if (data != null)
                    mCurrDateTime = (String) data;
                else
                    mCurrDateTime = now();
            }
        }.execute();
    }
}
