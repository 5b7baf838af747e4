/*
 * Stand-in for Tencent Bugly's entry point (a crash-report and upgrade service). The real
 * library runs under Robolectric but reaches out to its remote servers at init, which no run or
 * test here may do; this keeps the call and remembers the app it was started for.
 */
package com.tencent.bugly;

import android.content.Context;

public class Bugly {
    public static Context applicationContext;
    public static String appId;

    public static void init(Context context, String appId, boolean isDebug) {
        applicationContext = context.getApplicationContext();
        Bugly.appId = appId;
    }
}
