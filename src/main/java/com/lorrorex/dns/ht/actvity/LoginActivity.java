/*
 * Drives a login screen where the operator enters a store code, a user code and a password in that
 * order. Enter on the store code reads socket.txt from the download directory and saves that
 * store's server settings into the application config. Enter on the user code runs a background
 * query that shows the user's name. Enter on the password, or the login button, runs a background
 * login. Both jobs use the base class's tagged async task: doInBackground dispatches on the tag,
 * and onPostExecute passes the result to postQuery or postLogin, where a String is a message and a
 * User means success.
 */
package com.lorrorex.dns.ht.actvity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrorex.dns.ht.Config;
import com.lorrorex.dns.ht.HtActivity;
import com.lorrorex.dns.ht.HtApplication;
import com.lorrorex.dns.ht.ObjectFactory;
import com.lorrorex.dns.ht.R;
import com.lorrorex.dns.ht.ResultCode;
import com.lorrorex.dns.ht.entity.MbDevice;
import com.lorrorex.dns.ht.entity.User;
import com.lorrorex.dns.ht.service.BaseInfoService;
import com.lorrorex.dns.ht.service.UserService;
import com.lorrorex.dns.ht.util.DeviceUtils;

import java.io.File;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;
import org.ini4j.Ini;
import org.ini4j.Profile;

/**
 * 用户登录
 *
 */
public class LoginActivity
        extends HtActivity implements View.OnClickListener, TextView.OnEditorActionListener {

    /**
     * Tags passed to startAsyncTask and compared in doInBackground and onPostExecute to choose the
     * query or the login branch.
     */
    static final String ASYNC_QUERY = "query";
    static final String ASYNC_LOGIN = "login";

    /**
     * oTelNo of the last user fetched by query or login, passed as the OTelNo extra to
     * DeviceInputActivity.
     */
    private String mOTelNo;
    /**
     * Set by doLogin when the device is unregistered and sent to DeviceInputActivity with
     * mStoreCode and mUserCode; mStoreCode is also set on store code Enter and names the INI
     * section that readSocketConf reads.
     */
    private String mDeviceId;
    private String mStoreCode;
    private String mUserCode;

    /**
     * Server date-time string used in the device log entry on login; it stays null until
     * getCurrDateTimeFromDb's task finishes.
     */
    private String mCurrDateTime;
    private EditText mViewStorecode;
    private EditText mViewUsercode;
    private EditText mViewPassword;
    private EditText mViewUsername;
    private Button mButtonLogin;
    /**
     * Value from customCode(), passed to findUserByStore in both the query and the login to check
     * store permission.
     */
    private String mCustomCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);

        mCustomCode = customCode();
        mViewStorecode = (EditText) findViewById(R.id.idc_storecode);
        mViewUsercode = (EditText) findViewById(R.id.idc_usercode);
        mViewUsername = (EditText) findViewById(R.id.idc_username);
        mViewPassword = (EditText) findViewById(R.id.idc_password);
        mButtonLogin = (Button) findViewById(R.id.btn_login_login);

        mViewStorecode.setOnEditorActionListener(this);
        mViewUsercode.setOnEditorActionListener(this);
        mViewPassword.setOnEditorActionListener(this);

        mButtonLogin.setOnClickListener(this);

        // Starts the date-time lookup in the background; mCurrDateTime is assigned only in that
        // task's onPostExecute.
        getCurrDateTimeFromDb();

        // 优化输入法调用
        if (app().getConfig().hideSystemSoftKeyboard()) {
            hideSystemSoftKeyboard(getWindow(), mViewStorecode);
            hideSystemSoftKeyboard(getWindow(), mViewUsercode);
            hideSystemSoftKeyboard(getWindow(), mViewPassword);
        }

        // Pre-fills the store code saved in config by an earlier readSocketConf and puts focus on
        // the user code, so the operator can skip the store step.
        mViewStorecode.setText(mApp.getConfig().getStoreCode());
        mViewUsercode.requestFocus();
    }

    @Override
    public boolean onEditorAction(TextView tv, int aId, KeyEvent tKeyEvent) {
        // Only key events are handled; editor actions that arrive with a null event return false
        // so default handling runs.
        if (tKeyEvent != null) {
            int tKeyCode = tKeyEvent.getKeyCode();

            if (tKeyCode == KeyEvent.KEYCODE_ENTER) {
                switch (tKeyEvent.getAction()) {
                    // Acting only on ACTION_UP means one Enter press triggers once, while the
                    // ACTION_DOWN half is still consumed by the return true below.
                    case KeyEvent.ACTION_UP:
                        String input = tv.getText().toString();
                        if (tv == mViewStorecode) {
                            if (StringUtils.isEmpty(input)) {
                                toast("请输入店号!");
                            } else {
                                mStoreCode = input;
                                // Focus moves on only if the store's server settings were read and
                                // saved.
                                if (readSocketConf())
                                    mViewUsercode.requestFocus();
                                else
                                    toast("读取Socket通讯服务配置文件失败!");
                            }
                        }

                        if (tv == mViewUsercode) {
                            if (StringUtils.isEmpty(input)) {
                                toast("请输入工号!");
                            } else {
                                // The query is asynchronous, so focus moves to the password right
                                // away; postQuery moves it back to the user code if the query
                                // fails.
                                attemptQuery();
                                mViewPassword.requestFocus();
                            }
                        }

                        if (tv == mViewPassword) {
                            if (StringUtils.isEmpty(input)) {
                                toast("请输入密码!");
                                // Returns early so an empty password never starts a login.
                                return true;
                            }
                            attemptLogin();
                        }
                    default:
                        break;
                }

                return true;
            }
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();

        switch (viewId) {
            case R.id.btn_login_login:
                attemptLogin();
                break;
            default: {
                // Any other clickable view only shows its id in a toast.
                String toast = String.format(Locale.CHINESE,
                        "click on unexpected view %d", viewId);
                toast(toast);
            }
            break;
        }
    }

    public void attemptQuery() {
        startAsyncTask(ASYNC_QUERY);
    }

    /**
     * Runs on the background thread: it checks that the user code exists, then that the user has
     * the entered store for mCustomCode. It returns the User or a message String, and the finally
     * block closes the database on every path.
     */
    public Object doQuery() {
        ObjectFactory factory = createObjectFactory();

        try {
            String tStoreCode = mViewStorecode.getText().toString();
            String tUserCode = mViewUsercode.getText().toString();
            UserService userService = factory.createUserService();

            User user = userService.findUser(tUserCode);
            if (user == null) {
                return "用户编码错误";
            } else {

                User storeUser = userService.findUserByStore(mCustomCode, tStoreCode, tUserCode);
                if(storeUser == null)
                    return "用户没有当前门店权限!";

                return user;
            }
        } catch (Exception ex) {
            // An exception becomes a message string, so postQuery shows it as a toast instead of
            // failing.
            return "登录异常:" + errorMessage(ex);
        } finally {
            factory.closeDatabase();
        }
    }

    /**
     * A String result clears the name and selects the user code for retyping; a User records
     * oTelNo and shows the name; any other value, such as null, is ignored.
     */
    public void postQuery(Object object) {
        if (object instanceof String) {
            toast(object.toString());
            mViewUsername.setText("");
            mViewUsercode.selectAll();
            mViewUsercode.requestFocus();
        } else if (object instanceof User) {
            User user = (User) object;

            mOTelNo = user.oTelNo;
            mViewUsername.setText(user.userName);
            mViewPassword.requestFocus();
        }
    }

    public void attemptLogin() {
        startAsyncTask(ASYNC_LOGIN);
    }

    /**
     * Checks in order that the user exists, the password matches, the store permission holds, and
     * the device is registered. Each failure returns a message String and success returns the
     * User; the marker "err" means an unregistered device, which postLogin turns into the
     * registration dialog.
     */
    public Object doLogin() {
        ObjectFactory factory = createObjectFactory();

        try {
            String storeCode = mViewStorecode.getText().toString();
            String usercode = mViewUsercode.getText().toString();
            String password = mViewPassword.getText().toString();

            UserService userService = factory.createUserService();

            //刷新User对象
            User user = userService.findUser(usercode);
            if (user == null) {
                return "用户编码错误";
            } else {

                // Recorded before the password check so the registration dialog can use it.
                mOTelNo = user.oTelNo;
                if (!user.checkPwd(password)) {
                    return "用户密码错误";
                } else {

                    User existUser = userService.findUserByStore(mCustomCode, storeCode, usercode);
                    if(existUser==null)
                        return "用户没有当前门店权限!";

                    // When the config hides the soft keyboard, the device lookup and device log
                    // are skipped and login succeeds here.
                    if (app().getConfig().hideSystemSoftKeyboard()) {
                        return user;
                    }

                    String uniqueId = DeviceUtils.getUniqueId(HtApplication.getContext());
                    // Looks up the device by store code and unique id; null means the device is
                    // not registered.
                    MbDevice mbDevice = userService.findMbDevice(storeCode, uniqueId);
                    if (mbDevice == null) {
                        // 设备未登记, 记下信息供设备录入界面使用
                        mDeviceId = uniqueId;
                        mStoreCode = mViewStorecode.getText().toString();
                        mUserCode = mViewUsercode.getText().toString();
                        return "err";
                    } else {
                        // Any UseFlag other than "N" allows login and logs the device with
                        // mCurrDateTime; "N" falls through to the forbidden-device message.
                        if (!mbDevice.UseFlag.equals("N")) {
                            userService.saveMbDeviceLog(uniqueId, usercode, mCurrDateTime);
                            return user;
                        }
                    }
                    return "错误：当前设备禁止登录!";
                }
            }
        } catch (Exception ex) {
            return "登录异常:" + ex.getLocalizedMessage();
        } finally {
            factory.closeDatabase();
        }
    }

    /**
     * "err" opens the registration dialog and other strings are toasted; a User is stored in the
     * application, and the activity returns LOGIN_OK and finishes.
     */
    public void postLogin(Object object) {
        if (object instanceof String) {
            if (((String) object).equals("err")) {
                showDeviceInputDlg();
            } else {
                toast((String) object);
            }
        } else if (object instanceof User) {
            User user = (User) object;

            mApp.setUser(user);

            Intent intent = new Intent();
            setResult(ResultCode.LOGIN_OK, intent);
            finish();
        }
    }

    @Override
    protected Object doInBackground(String tag) {
        // Unknown tags return null, and onPostExecute ignores unknown tags as well.
        if (tag.equals(ASYNC_QUERY)) {
            return doQuery();
        } else if (tag.equals(ASYNC_LOGIN)) {
            return doLogin();
        } else {
            return null;
        }
    }

    @Override
    protected void onPostExecute(String tag, Object object) {
        if (tag.equals(ASYNC_QUERY)) {
            postQuery(object);
        } else if (tag.equals(ASYNC_LOGIN)) {
            postLogin(object);
        }
    }


    /**
     * 获取Socket通讯服务配置文件所在目录
     */
    public static String getFilePath() {
        // When external storage is mounted this gives "/sdcard/Download/", otherwise the public
        // downloads path without a trailing slash; callers append "/socket.txt", and an empty
        // result makes checkSocketConf report no config.
        String filePath;
        String file = "Download";

        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            //优先使用SD卡中的目录
            filePath = "/sdcard/" + file + "/";
        } else {
            //如果SD卡不存在或无法使用，则使用公共下载目录
            File tDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            filePath = tDir.getAbsolutePath();
        }
        if (filePath.equals("/mnt/sdcard/" + file + "/"))
            return "";
        else
            return filePath;
    }

    /**
     * INI contents loaded by checkSocketConf and then read by readSocketConf.
     */
    Ini mIni;

    /**
     * Loads socket.txt into a fresh mIni; returns false if the path is blank, the file is missing
     * or loading throws.
     */
    Boolean checkSocketConf() {
        String tPath = getFilePath();
        if (StringUtils.isBlank(tPath)) return false;

        try {
            mIni = new Ini();

            File tFile = new File(tPath + "/socket.txt");

            if (tFile.exists()) {
                mIni.setFile(tFile);
                mIni.load();
            } else {
                return false;
            }

        } catch (Exception e) {
            return false;
        }

        return true;
    }

    Boolean readSocketConf() {
        if (!checkSocketConf()) return false;

        try {
            // A missing store section, or a non-numeric Port or timeout, throws and is caught
            // below, so the method returns false.
            Profile.Section tStore = mIni.get(mStoreCode);

            String address = tStore.get("host");
            String port = tStore.get("Port");
            String cotimeout = tStore.get("cotimeout");
            String sotimeout = tStore.get("sotimeout");

            // The apkupdate section supplies the update host and is needed for the read to
            // succeed.
            Profile.Section ver = mIni.get("apkupdate");
            String updateHost = ver.get("host");

            Config config = mApp.getConfig();
            // Unchanged settings are written back with their current values, so only the store and
            // server fields change before saving.
            config.setOnlineMode(config.isOnlineMode());
            config.setHideSoftKey(config.isHideSoftKey());

            config.setStoreCode(mStoreCode);
            config.setWsid(config.getWsid());
            config.setHost(address);
            config.setPort(Integer.parseInt(port));
            config.setCotimeout(Integer.parseInt(cotimeout));
            config.setSotimeout(Integer.parseInt(sotimeout));
            config.setPrinterName(config.getPrinterName());
            config.setUpdatehost(updateHost);

            // The result of saveConfig decides whether onEditorAction moves focus to the user
            // code.
            return mApp.saveConfig(config);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * OK opens DeviceInputActivity with the device id, store code, user code and oTelNo recorded
     * during login; Cancel only closes the dialog.
     */
    void showDeviceInputDlg() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("提示信息");
        dialog.setMessage("当前设备未注册登记, 请先录入设备信息，审核后即可使用！");
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(LoginActivity.this, DeviceInputActivity.class);
                intent.putExtra("DeviceId", mDeviceId);
                intent.putExtra("StoreCode", mStoreCode);
                intent.putExtra("UserCode", mUserCode);
                intent.putExtra("OTelNo", mOTelNo);
                startActivity(intent);
            }
        });
        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        dialog.show();
    }

    void getCurrDateTimeFromDb() {
        // Uses a plain AsyncTask separate from the tagged task; on an exception or a null result
        // it falls back to the local now().
        new AsyncTask<Void, Integer, Object>() {

            @Override
            protected Object doInBackground(Void... voids) {
                ObjectFactory factory = createObjectFactory();

                try {
                    BaseInfoService baseInfoService = factory.createBaseInfoService();
                    return baseInfoService.getCurrDateTime();
                } catch (Exception ex) {
                    return null;
                } finally {
                    factory.closeDatabase();
                }
            }

            @Override
            protected void onPostExecute(Object object) {
                if (object != null)
                    mCurrDateTime = (String) object;
                else
                    mCurrDateTime = now();
            }
        }.execute();
    }
}
