/*
 * Wraps android.util.Log behind one global threshold. Each method logs only when LOG_LEVEL is
 * greater than its own level, so the default of 6 lets every call through.
 */
package com.lorrorex.dns.ht;

import android.util.Log;

public class LoggerUtil {
	private static final int ERROR = 1; // 错误
    private static final int WARN = 2; // 警告
    private static final int INFO = 3; // 信息
    private static final int DEBUG = 4; // 调试
    private static final int VERBOSE = 5; // 详细
    /**
     * Lower it to filter output. At 3 only w and e print, since 3 > 2 and 3 > 1 but not 3 > 3; at
     * 1 nothing prints.
     */
    public static int LOG_LEVEL = 6;

    public static void v(String tag, String msg) {
        if (LOG_LEVEL > VERBOSE) {
            Log.v(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (LOG_LEVEL > DEBUG) {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (LOG_LEVEL > INFO) {
            Log.i(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (LOG_LEVEL > WARN) {
            Log.w(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (LOG_LEVEL > ERROR) {
            Log.e(tag, msg);
        }
    }

}
