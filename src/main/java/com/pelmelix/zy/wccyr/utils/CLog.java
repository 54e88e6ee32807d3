/*
 * Writes error-level logs only while the mutable static isDebug flag is true.
 */
package com.pelmelix.zy.wccyr.utils;

import android.util.Log;

/**
 * 日志工具
 */
public class CLog {

    public static boolean isDebug = true;

    public static void e(String tag, String msg) {
        if (isDebug) {
            Log.e(tag, msg);
        }
    }
}
