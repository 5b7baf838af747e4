/*
 * Stand-in for Tencent Bugly's upgrade check. With no upgrade server to ask, it answers as the
 * service does when nothing newer is published: a toast saying the app is up to date.
 */
package com.tencent.bugly.beta;

import android.widget.Toast;

import com.tencent.bugly.Bugly;

public class Beta {
    public static final String NO_UPGRADE = "当前已是最新版本";

    public static void checkUpgrade() {
        if (Bugly.applicationContext != null) {
            Toast.makeText(Bugly.applicationContext, NO_UPGRADE, Toast.LENGTH_SHORT).show();
        }
    }
}
