/*
 * Writes to the Android log; String.valueOf makes a null message log as the text "null" instead of
 * throwing.
 */
package com.mitavo.app.u;

import android.util.Log;

/**
 * 日志
 */
public class Logger {
    public static final String TAG = "mitavo";

    public static void tag(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
