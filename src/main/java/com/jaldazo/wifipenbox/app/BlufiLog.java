package com.jaldazo.wifipenbox.app;

import android.util.Log;

import blufi.espressif.SaveBTLogUtils;

/**
 * Logs under the owning class's name and keeps each line in the Bluetooth log that the box
 * screen exports.
 */
public class BlufiLog {
    private final String mTag;

    public BlufiLog(Class<?> owner) {
        mTag = owner.getSimpleName();
    }

    public void d(String message) {
        Log.d(mTag, message);
        SaveBTLogUtils.getInstance().addLog(mTag + ": " + message);
    }

    public void w(String message) {
        Log.w(mTag, message);
        SaveBTLogUtils.getInstance().addLog(mTag + ": " + message);
    }
}
