/*
 * Stand-in for com.zj.btsdk.BluetoothService, the Bluetooth SPP receipt-printer SDK (vendor jar, not
 * served by Maven Central). It offers the members PrintActivity calls. No socket is opened: a device
 * bonded with the adapter connects, and the states are reported through the Handler with the SDK's
 * codes (what 1 = state change with arg1 0 none, 1 listen, 2 connecting, 3 connected; what 5 =
 * connection lost; what 6 = unable to connect). sendMessage and write log (tag "BluetoothService")
 * what they would send.
 */
package com.zj.btsdk;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.Locale;

public class BluetoothService {
    static final String TAG = "BluetoothService";

    static final int MESSAGE_STATE_CHANGE = 1;
    static final int MESSAGE_CONNECTION_LOST = 5;
    static final int MESSAGE_UNABLE_CONNECT = 6;

    static final int STATE_NONE = 0;
    static final int STATE_LISTEN = 1;
    static final int STATE_CONNECTING = 2;
    static final int STATE_CONNECTED = 3;

    private final BluetoothAdapter mAdapter;
    private final Handler mHandler;
    private int mState;
    private BluetoothDevice mDevice;

    public BluetoothService(Context context, Handler handler) {
        mAdapter = BluetoothAdapter.getDefaultAdapter();
        mHandler = handler;
        mState = STATE_NONE;
    }

    public boolean isAvailable() {
        return mAdapter != null;
    }

    public boolean isBTopen() {
        return mAdapter.isEnabled();
    }

    public BluetoothDevice getDevByMac(String mac) {
        return mAdapter.getRemoteDevice(mac);
    }

    /**
     * Connects when the device is bonded with the adapter and the adapter is on; otherwise reports
     * that it is unable to connect.
     */
    public synchronized void connect(BluetoothDevice device) {
        setState(STATE_CONNECTING);
        if (mAdapter.isEnabled() && mAdapter.getBondedDevices().contains(device)) {
            mDevice = device;
            Log.i(TAG, "connected " + device.getName() + " " + device.getAddress());
            setState(STATE_CONNECTED);
        } else {
            Log.i(TAG, "unable to connect " + device.getAddress());
            mDevice = null;
            setState(STATE_LISTEN);
            mHandler.obtainMessage(MESSAGE_UNABLE_CONNECT).sendToTarget();
        }
    }

    public synchronized void stop() {
        if (mDevice != null) {
            Log.i(TAG, "disconnected " + mDevice.getAddress());
        }
        mDevice = null;
        setState(STATE_NONE);
    }

    /**
     * Logs the bytes that would go to the printer. Nothing is sent unless connected; when the adapter
     * has been turned off meanwhile, the connection is lost.
     */
    public void write(byte[] out) {
        synchronized (this) {
            if (mState != STATE_CONNECTED) {
                Log.w(TAG, "not connected, nothing sent");
                return;
            }
            if (!mAdapter.isEnabled()) {
                Log.i(TAG, "connection lost " + mDevice.getAddress());
                mDevice = null;
                setState(STATE_LISTEN);
                mHandler.obtainMessage(MESSAGE_CONNECTION_LOST).sendToTarget();
                return;
            }
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : out) {
            sb.append(String.format(Locale.US, "%02X ", b & 0xff));
        }
        Log.i(TAG, "write " + out.length + " bytes: " + sb.toString().trim());
    }

    /**
     * Sends the text in the charset given; an unknown charset (such as "") falls back to the
     * platform's.
     */
    public void sendMessage(String message, String charset) {
        if (message.length() > 0) {
            byte[] send;
            try {
                send = message.getBytes(charset);
            } catch (UnsupportedEncodingException e) {
                send = message.getBytes();
            }
            Log.i(TAG, "sendMessage: " + message);
            write(send);
        }
    }

    private synchronized void setState(int state) {
        mState = state;
        mHandler.obtainMessage(MESSAGE_STATE_CHANGE, state, -1).sendToTarget();
    }
}
