/*
 * Stand-in for ZpSDK, the Zicox Bluetooth label-printer driver (vendor library, not served by Maven
 * Central). It offers the static members ZkPrintActivity calls, with the driver's names and units (mm).
 * No printer is driven: zp_open accepts a device that is bonded with the adapter, the draw calls keep
 * the page (texts with position, font and height) and zp_page_print writes that page to the log
 * (tag "ZpSDK"), so a run shows what would print. ErrorMessage says why an open failed.
 */
package com.lorrorex.dns.ht;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ZpSDK {
    static final String TAG = "ZpSDK";

    /**
     * Why the last zp_open failed.
     */
    public static String ErrorMessage = "";

    static BluetoothDevice mDevice;
    static double mPageWidth;
    static double mPageHeight;
    static List<String> mPage = new ArrayList<String>();

    /**
     * Opens the printer: the device must be bonded with the adapter, which must be on.
     */
    public static boolean zp_open(BluetoothAdapter adapter, BluetoothDevice device) {
        ErrorMessage = "";
        if (adapter == null) {
            ErrorMessage = "没有找到蓝牙适配器";
            return false;
        }
        if (!adapter.isEnabled()) {
            ErrorMessage = "蓝牙未打开";
            return false;
        }
        if (device == null || !adapter.getBondedDevices().contains(device)) {
            ErrorMessage = "蓝牙打印机未配对";
            return false;
        }
        mDevice = device;
        Log.i(TAG, "open " + device.getName() + " " + device.getAddress());
        return true;
    }

    public static void zp_close() {
        if (mDevice != null) {
            Log.i(TAG, "close " + mDevice.getAddress());
        }
        mDevice = null;
    }

    public static void SPPWrite(byte[] data, int len) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            sb.append(String.format(Locale.US, "%02X ", data[i] & 0xff));
        }
        Log.i(TAG, "write " + sb.toString().trim());
    }

    public static void zp_page_clear() {
        mPage.clear();
        mPageWidth = 0;
        mPageHeight = 0;
    }

    /**
     * Starts a page of the given size in mm; a page without a size can't be made.
     */
    public static boolean zp_page_create(double width, double height) {
        if (width <= 0 || height <= 0) {
            return false;
        }
        mPage.clear();
        mPageWidth = width;
        mPageHeight = height;
        return true;
    }

    /**
     * Adds a text to the page; x, y and the font height are in mm.
     */
    public static void zp_draw_text_ex(double x, double y, String text, String fontName, double fontHeight,
                                       int rotate, boolean bold, boolean italic, boolean underline) {
        mPage.add(String.format(Locale.US, "x=%s y=%s font=%s height=%s: %s",
                x, y, fontName, fontHeight, text));
    }

    /**
     * Writes the page to the log, one line per text.
     */
    public static void zp_page_print(boolean rotate) {
        String printer = mDevice == null ? "" : mDevice.getAddress();
        Log.i(TAG, String.format(Locale.US, "print page %sx%smm on %s", mPageWidth, mPageHeight, printer));
        for (String line : mPage) {
            Log.i(TAG, line);
        }
    }

    public static void zp_printer_status_detect() {
        Log.i(TAG, "status detect");
    }

    public static void zp_goto_mark_label(int maxFeed) {
        Log.i(TAG, "goto mark label " + maxFeed);
    }

    public static int zp_printer_status_get(int timeout) {
        Log.i(TAG, "status get " + timeout);
        return 0;
    }
}
