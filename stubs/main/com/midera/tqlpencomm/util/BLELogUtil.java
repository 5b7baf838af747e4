/*
 * Stand-in for the TQL pen SDK's log helper (outside code that no registry serves): writes to
 * Android's log.
 */
package com.midera.tqlpencomm.util;

import android.util.Log;

public class BLELogUtil {

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
