/*
 * Base activity for the app's screens. It gives them shortcuts to the shared config and logged-in
 * user held by HtApplication, plus date helpers, message display and a background-task scaffold.
 * onCreate registers the activity with ActivityCollector and caches the application in mApp; the
 * config accessors read mApp directly, so they need onCreate to have run first.
 * createObjectFactory picks an online or offline service factory from the config's online flag.
 * startAsyncTask runs an HtAsyncTask that calls the task hooks below with the task name, and
 * subclasses override those hooks.
 */
package com.lorrorex.dns.ht;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.lorrorex.dns.ht.entity.User;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class HtActivity extends Activity {
    protected HtApplication mApp;
    /**
     * Bound to the looper of the thread that constructs the activity, which is the main thread;
     * toast posts to it from worker threads.
     */
    protected Handler mHandler = new Handler();
    public String customCode() {
        return mApp.getConfig().getCustomCode();
    }

    public String storeCode() {
        return mApp.getConfig().getStoreCode();
    }

    public String wsid() {
        return mApp.getConfig().getWsid();
    }

    public boolean isStoreMode() {
        return mApp.getConfig().isStoreMode();
    }

    public boolean isOnlineMode() {
        return mApp.getConfig().isOnlineMode();
    }

    public boolean isHideSoftKey() {
        return mApp.getConfig().isHideSoftKey();
    }

    public String userCode() {
        User user = mApp.getLoginUser();
        return user == null ? null : user.userCode;
    }

    public String userName() {
        User user = mApp.getLoginUser();
        return user == null ? null : user.userName;
    }

    /**
     * now returns 19 characters, matching DATE_TIME_LEN. currDate gives 8 digits, currDate2 gives
     * 10 characters with dashes (matching DATE_LEN), and currDateTime gives 14 digits.
     */
    public String now() {
        String template = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat sdf = new SimpleDateFormat(template, Locale.CHINESE);
        Date date = new Date();
        return sdf.format(date);
    }

    public String currDate() {
        String template = "yyyyMMdd";
        SimpleDateFormat sdf = new SimpleDateFormat(template, Locale.CHINESE);
        Date date = new Date();
        return sdf.format(date);
    }
    public String currDate2() {
        String template = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(template, Locale.CHINESE);
        Date date = new Date();
        return sdf.format(date);
    }

    public String currDateTime() {
        String template = "yyyyMMddHHmmss";
        SimpleDateFormat sdf = new SimpleDateFormat(template, Locale.CHINESE);
        Date date = new Date();
        return sdf.format(date);
    }

    /**
     * Strips every dot and reorders nothing. Only dotted input already in year, month, day order
     * turns into the yyyyMMdd form that isDate and DateAdd parse.
     */
    public String dateFormat(String date) {
        return date.replace(".", "");
    }

    /**
     * Fills mApp lazily for callers that may run before onCreate. The cast throws unless the
     * application object is an HtApplication.
     */
    public HtApplication app() {
        if (mApp == null) {
            Context context = getApplicationContext();
            mApp = (HtApplication)context;
        }
        return mApp;
    }

    /**
     * 根据配置信息创建对应的服务
     * @return
     */
    public ObjectFactory createObjectFactory() {
        HtApplication app = app();
        Config config = app.getConfig();
        boolean onlineMode = config.isOnlineMode();
        ObjectFactory objectFactory;
        if (onlineMode) {
            // 在线模式，使用OnLineObjectFactory。所有服务都通过rpc的方式调用远程服务器的服务，由远程服务器连接数据库并完成功能
            objectFactory = new OnlineObjectFactory(config);
        } else {
            // 离线模式，使用OffLineObjectFactory。所有服务均通过数据库的方式访问数据库完成功能
            objectFactory = new OfflineObjectFactory(config);
        }
        return objectFactory;
    }

    /**
     * Builds an online factory whatever the config's online flag says. A null config returns null,
     * which callers must check.
     */
    public ObjectFactory createHqsObjectFactory(Config config) {
        ObjectFactory objectFactory = null;
        if (config != null) {
            objectFactory = new OnlineObjectFactory(config);
        }
        return objectFactory;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityCollector.addActivity(this);

        Context context = getApplicationContext();
        mApp = (HtApplication)context;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCollector.removeActivity(this);
    }

    /**
     * 获取异常信息，如果为空或""自动获取异常类名
     *
     * @param ex 要处理的异常
     *
     * @return 异常信息
     */
    public String errorMessage(Throwable ex) {
        // Tries the localized message, then getMessage, then the class name, so an exception with
        // no text still shows its type. For an anonymous or local exception class,
        // getCanonicalName is null, and so is the result.
        String message = ex.getLocalizedMessage();
        if (message == null || message.isEmpty()) {
            // 异常信息为空
            message = ex.getMessage();
        }
        if (message == null || message.isEmpty()) {
            // 异常无信息，显示异常类名
            message = ex.getClass().getCanonicalName();
        }
        return message;
    }

    /**
     * 显示信息提示框
     *
     * @param message  提示内容
     */
    public void toast(final String message) {
        // Widgets may only be built on the main thread. Calls from a worker such as doInBackground
        // are therefore posted through mHandler, and they show a short toast instead of the modal
        // dialog.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // 当前线程不是主线程，以主线程方式显示信息
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(HtActivity.this, message, Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            // 当前主线程，以对话框的方式显示信息
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(message);
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setCancelable(false);
            builder.show();
        }
    }

    /**
     * 显示异常信息，为了方便寻找，异常信息显示在控制台
     *
     * @param ex 要处理的异常
     */
    public void toast(Throwable ex) {
        ex.printStackTrace(); // 在控制台显示异常信息
        String message = errorMessage(ex); // 获取异常的提示信息，以显示在界面
        toast(message); // 显示信息到界面
    }

    /**
     * Accepts anything BigDecimal can parse, including negatives, decimals and exponent forms such
     * as "1E3". Null or empty text is caught and gives false.
     */
    public boolean isValidQty(String qty) {
        boolean isValid = false;

        try {
            BigDecimal v = new BigDecimal(qty);
            if (v != null) {
                // 可以转化为数值类型
                isValid = true;
            }
        } catch (Exception ex) {
            // 转换失败
        }

        return isValid;
    }

    /**
     * The parser is lenient by default and reads only a leading match. Out-of-range months or days
     * roll over instead of failing, and trailing characters are ignored. Null or unparseable text
     * returns false.
     */
    public boolean isDate(String date) {
        boolean ret = false;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.CHINESE);
            Date v = sdf.parse(date);
            if (v != null) {
                ret = true;
            }
        } catch (Exception ex) {
        }
        return ret;
    }

    /**
     * Shifts a yyyyMMdd date by num days; a negative num goes back. Calendar carries across month
     * and year ends, so adding 1 to a month's last day gives the first day of the next month.
     * Unparseable text is printed and returns an empty string instead of throwing.
     */
    public String DateAdd(String createDate, int num) throws ParseException {
        String dateAfter = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        try {
            Date dt_1 = sdf.parse(createDate);
            Calendar cl = Calendar.getInstance();
            cl.setTime(dt_1);
            // 按天进行加操作
            cl.add(Calendar.DAY_OF_MONTH, num);
            dateAfter = sdf.format(cl.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return dateAfter;
    }

    /**
     * On SDK 10 and below the keyboard is suppressed by giving the field no input type. Newer
     * versions keep the input type and tell the window to keep the keyboard hidden. They then
     * call, by reflection, two EditText methods that stop the keyboard showing on focus. Each
     * reflective call is caught and logged on its own, so a missing method does not block the
     * other.
     */
    public void hideSystemSoftKeyboard(Window window, EditText editText) {
        if (Build.VERSION.SDK_INT <= 10) {
            editText.setInputType(InputType.TYPE_NULL);
        } else {
            if (window != null) {
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }
            try {
                Class<EditText> cls = EditText.class;
                Method setShowSoftInputOnFocus;
                setShowSoftInputOnFocus = cls.getMethod("setShowSoftInputOnFocus", boolean.class);
                if (setShowSoftInputOnFocus != null) {
                    setShowSoftInputOnFocus.setAccessible(true);
                    setShowSoftInputOnFocus.invoke(editText, false);
                }
            } catch (Exception e) {
                Log.w("", e);
            }
            try {
                Class<EditText> cls = EditText.class;
                Method setSoftInputShownOnFocus;
                setSoftInputShownOnFocus = cls.getMethod("setSoftInputShownOnFocus", boolean.class);
                if (setSoftInputShownOnFocus != null) {
                    setSoftInputShownOnFocus.setAccessible(false);
                    setSoftInputShownOnFocus.invoke(editText, false);
                }
            } catch (Exception e) {
                Log.w("", e);
            }
        }
    }


    public void startAsyncTask(String taskName) {
        HtAsyncTask asyncTask = new HtAsyncTask(this, taskName);
        asyncTask.execute();
    }

    /**
     * Runs on the main thread before doInBackground. An override that skips super leaves the mask
     * dialog unshown, but HtAsyncTask still hides it afterwards.
     */
    protected void onPreExecute(String taskName) {
        // 在执行后台任务之前
        getMaskDialog().show();
    }

    /**
     * Runs on a worker thread. Its return value reaches onPostExecute unchanged, and any UI work
     * here must go through toast or mHandler.
     */
    protected Object doInBackground(String taskName) {
        // 执行后台任务逻辑
        return null;
    }

    protected void onProgressUpdate(String taskName) {
        // 调用{@link #publishProgress}后
    }

    /**
     * Runs on the main thread after the mask dialog has been hidden.
     */
    protected void onPostExecute(String taskName, Object result) {
        // 后台任务执行后
    }

    protected Dialog mMaskDialog;
    /**
     * Built once and reused by every task of this activity. Because it uses the application
     * context rather than the activity, it gets a system window type before it is first shown. It
     * sits at the bottom, sized to its content, and back cannot cancel it, so only hide removes
     * it.
     */
    public Dialog getMaskDialog() {
        if (mMaskDialog == null) {
            Context context = getApplicationContext();
            mMaskDialog = new AlertDialog.Builder(context)
                .setTitle("数据加载中...").create();
            Window window = mMaskDialog.getWindow();
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.gravity = Gravity.BOTTOM;
            attributes.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(attributes);
            window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ERROR);
            mMaskDialog.setCancelable(false);
        }
        return mMaskDialog;
    }
}
