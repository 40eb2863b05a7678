/*
 * Runs a Bluetooth printer screen: onCreate wires five buttons and builds a BluetoothService that
 * reports to mDeviceHandler, onStart asks the user to turn Bluetooth on, and the search button
 * opens DeviceListActivity, whose chosen address onActivityResult connects. The send and two demo
 * buttons start disabled, and only mDeviceHandler messages enable or disable them, with
 * isConnected kept in step. Printing goes through mService, either as text encoded with mCharset
 * or as raw byte writes. A background query runs through the base class's startAsyncTask,
 * doInBackground and onPostExecute, keyed by ASYNC_QUERY. mService is stopped and set to null on
 * back press or destroy.
 */
package com.lorrorex.dns.ht.actvity;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrorex.dns.ht.HtActivity;
import com.lorrorex.dns.ht.ObjectFactory;
import com.lorrorex.dns.ht.PrintFormatUtil;
import com.lorrorex.dns.ht.R;
import com.zj.btsdk.BluetoothService;

import java.util.LinkedHashMap;
import java.util.Locale;

/**
 * Acts as the click listener for all five buttons, routed by view id in onClick.
 */
public class PrintActivity extends HtActivity implements View.OnClickListener, TextView.OnEditorActionListener {

    /**
     * Both request codes are matched in onActivityResult to tell a device pick from a Bluetooth
     * enable request.
     */
    private static final int REQUEST_CONNECT_DEVICE = 1;
    private static final int REQUEST_ENABLE_BT = 2;
    public static BluetoothAdapter myBluetoothAdapter = null;

    private EditText mViewContent;
    private Button mBtnSearch;
    private Button mBtnBack;
    private Button mBtnSend;
    private Button mBtnDemo;
    private Button mBtnDemo2;

    static final String ASYNC_QUERY = "query";
    /**
     * Static, so every instance shares it; it is passed as the encoding to each sendMessage call.
     */
    private static String mCharset = "";
    private String mQueryName;
    public String mSelectedBDAddress;
    private String mContent;
    /**
     * Becomes null after onBackPressed or onDestroy, and the print methods use it without a null
     * check.
     */
    BluetoothService mService = null;
    BluetoothDevice con_dev = null;
    private Boolean isConnected = false;

    /**
     * Created during activity construction with no explicit Looper, so it binds to the main thread
     * and may touch views directly.
     */
    private final Handler mDeviceHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Only arg1 3 under what 1 enables printing; arg1 2, 1 and 0 only log.
                case 1:
                    switch (msg.arg1) {
                        case 3:

                            toast("");
                            mBtnSend.setEnabled(true);
                            mBtnDemo.setEnabled(true);
                            mBtnDemo2.setEnabled(true);
                            isConnected = true;
                            break;
                        case 2:
                            Log.d("", "");
                            break;
                        case 1:
                        case 0:
                            Log.d("", "");
                            break;
                    }
                    break;
                // Turns the print buttons off again and clears isConnected, so no send or demo can
                // be clicked until another enabling message arrives.
                case 5:
                    mBtnSend.setEnabled(false);
                    mBtnDemo.setEnabled(false);
                    mBtnDemo2.setEnabled(false);
                    isConnected = false;
                    break;
                case 6:
                    toast("无法连接到蓝牙设备");
                    break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_print);
        mViewContent = (EditText) findViewById(R.id.idc_content);
        mBtnSearch = (Button) findViewById(R.id.btn_search);
        mBtnBack = (Button) findViewById(R.id.btn_back);
        mBtnSend = (Button) findViewById(R.id.btn_send);
        mBtnDemo = (Button) findViewById(R.id.btn_demo);
        mBtnDemo2 = (Button) findViewById(R.id.btn_demo2);
        mBtnSearch.setOnClickListener(this);
        mBtnBack.setOnClickListener(this);
        mBtnSend.setOnClickListener(this);
        mBtnDemo.setOnClickListener(this);
        mBtnDemo2.setOnClickListener(this);
        // Printing stays off until mDeviceHandler enables it, which stops writes before a device
        // is connected.
        mBtnSend.setEnabled(false);
        mBtnDemo.setEnabled(false);
        mBtnDemo2.setEnabled(false);

        // Config-driven: when set, the on-screen keyboard is kept from showing for the content
        // field.
        if (app().getConfig().hideSystemSoftKeyboard()) {
            hideSystemSoftKeyboard(getWindow(), mViewContent);
        }

        mService = new BluetoothService(this, mDeviceHandler);
        // finish() only schedules the close, so the rest of onCreate still runs.
        if (!mService.isAvailable()) {
            toast("蓝牙不可用！");
            finish();
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Checked on every start, so turning Bluetooth off and coming back prompts again; the
        // answer arrives under REQUEST_ENABLE_BT.
        if (!mService.isBTopen()) {
            Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers onBackPressed having already stopped and cleared the service.
        if (mService != null) mService.stop();
        mService = null;
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        switch (viewId) {
            case R.id.btn_back:
                attemptBack();
                break;
            case R.id.btn_search:
                attemptSearch();
                break;
            case R.id.btn_send:
                attemptSend();
                break;
            case R.id.btn_demo:
                attemptDemo();
                break;
            case R.id.btn_demo2:
                attemptDemo2();
                break;
            default:
                // Any other clicked view only shows its id, for example "click on unexpected view
                // 2131230800".
                String message = String.format(Locale.CHINESE, "click on unexpected view %d", viewId);
                toast(message);
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
        // Both paths return true, so every editor action is reported as handled.
        boolean isHandle = true;
        if (isHideSoftKey()) {
            if (keyEvent.getAction() != KeyEvent.ACTION_UP) {
                return isHandle;
            }
        }
        return isHandle;
    }



    public void attemptSearch() {
        Intent serverIntent = new Intent(this, DeviceListActivity.class);
        startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE);
    }


    public void attemptBack() {
        onBackPressed();
    }


    public void attemptSend() {
        mContent = mViewContent.getText().toString();
        // Empty input sends nothing; otherwise the text goes out with a trailing newline added.
        if (mContent.length() > 0) {
            mService.sendMessage(mContent + "\n", mCharset);

        }
    }

    public void attemptDemo() {

        // ESC ! n: select print mode; bit 0x10 toggles double height
        byte[] cmd = new byte[3];
        cmd[0] = 0x1B;
        cmd[1] = 0x21;
        // cmd[2] starts at 0, so OR-ing gives 0x10 and the first write turns double height on.
        cmd[2] |= 0x10;
        mService.write(cmd);
        mService.sendMessage("", mCharset);
        // 0x10 & 0xef is 0x00, so the second write of the same array turns double height off for
        // the text that follows.
        cmd[2] &= 0xef;
        mService.write(cmd);

        String msg = "  您已经成功的连接上了蓝牙打印机！\n\n";
        mService.sendMessage(msg, mCharset);

        String titls = PrintFormatUtil.printTitle("");
        mService.sendMessage(titls, mCharset);

        // LinkedHashMap keeps insertion order, so printMiddleMsg receives the rows in the order
        // they are put.
        LinkedHashMap<String, String> middleMsgMap = new LinkedHashMap<>();
        middleMsgMap.put("", "");
        middleMsgMap.put("", "");
        middleMsgMap.put("", "");
        middleMsgMap.put("", "");
        middleMsgMap.put("", "");
        middleMsgMap.put("", "");
        middleMsgMap.put("", "20.00");
        String content = PrintFormatUtil.printMiddleMsg(middleMsgMap);
        mService.sendMessage(content, mCharset);

    }

    void attemptDemo2() {

        // Any exception from encoding text or writing bytes ends the sequence early and is shown
        // as a toast with its message.
        try {

            mService.write(new byte[]{});
            mService.write(new byte[]{});
            mService.write(new byte[]{});
            mService.write("\n".getBytes(""));
            mService.write(String.format("").getBytes(""));
            mService.write(new byte[]{});
            mService.write(String.format("").getBytes(""));
            mService.write(String.format("").getBytes(""));
            mService.write(new byte[]{});
            mService.write("20.00\n".getBytes(""));
            mService.write(String.format("").getBytes(""));
            mService.write(String.format("").getBytes(""));
            mService.write("\n\n".getBytes(""));
            mService.write(String.format("").getBytes(""));
            mService.write(String.format("").getBytes(""));
            // ESC ! with 0 clears every print-mode bit, the same reset attemptDemo makes with its
            // second write.
            mService.write(new byte[]{0x1B, 0x21, 0x00});
            mService.write(new byte[]{});
            mService.write("\n".getBytes(""));

        } catch (Exception e) {
            toast("" + e.getMessage());
        }
    }

    /**
     * The name is kept in a field because the background step takes no arguments besides the async
     * id.
     */
    public void attemptQuery(String QueryName) {
        mQueryName = QueryName;
        startAsyncTask(ASYNC_QUERY);
    }

    /**
     * Opens an ObjectFactory only to close its database, and returns null, so postQuery then shows
     * nothing.
     */
    public Object doQuery() {
        ObjectFactory factory = createObjectFactory();
        factory.closeDatabase();
        return null;
    }

    public void postQuery(Object result) {
        // A Throwable or String returned from doQuery is shown as a toast; any other result, null
        // included, is ignored.
        if (result instanceof Throwable) {
            toast((Throwable) result);
        } else if (result instanceof String) {
            toast((String) result);
        }
    }

    @Override
    protected Object doInBackground(String asyncId) {
        // Any other async id yields null, and onPostExecute ignores ids other than ASYNC_QUERY.
        if (asyncId.equals(ASYNC_QUERY)) return doQuery();
        return null;
    }

    @Override
    protected void onPostExecute(String asyncId, Object result) {
        if (asyncId.equals(ASYNC_QUERY)) postQuery(result);
        return;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CONNECT_DEVICE:
                if (resultCode == Activity.RESULT_OK) {
                    // On RESULT_OK the data Intent is read without a null check and must carry the
                    // address extra; the buttons stay disabled until mDeviceHandler reports back.
                    String address = data.getExtras().getString(DeviceListActivity.EXTRA_DEVICE_ADDRESS);
                    con_dev = mService.getDevByMac(address);
                    mService.connect(con_dev);

                }
                break;
            case REQUEST_ENABLE_BT:
                if (resultCode == Activity.RESULT_OK) {
                    toast("打开蓝牙成功");
                } else {
                    // Refusing to turn Bluetooth on closes the screen, since nothing can print
                    // without it.
                    finish();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Stops the service before leaving, so onDestroy then finds mService null and skips a
        // second stop.
        if (mService != null) mService.stop();
        mService = null;
        super.onBackPressed();
    }

    public void showTips() {
        toast("");
    }

}
