/*
 * Static pass-throughs that send the app's log calls to android.util.Log with unchanged tags and
 * messages.
 */
package com.syvetia.news.util;

/**
 * The app's logging calls, passed on to android.util.Log.
 */
public class Log {
    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }

    public static void w(String tag, String msg, Throwable tr) {
        android.util.Log.w(tag, msg, tr);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }

    /**
     * Logs at error level under the fixed tag SyvetiaNews, with the exception's toString as the
     * message and its stack trace attached.
     */
    public static void printStackTrace(Exception e) {
        android.util.Log.e("SyvetiaNews", e.toString(), e);
    }
}
