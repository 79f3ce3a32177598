package com.dorrobex.wxfacepay.Utils;

import android.util.Log;

/**
 * The module's log lines, at info level.
 */
public class LogUtil {

    static final String TAG = "wxFacePay";

    public static void logi(String msg) {
        Log.i(TAG, msg);
    }
}
