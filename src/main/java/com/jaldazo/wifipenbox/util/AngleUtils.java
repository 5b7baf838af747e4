package com.jaldazo.wifipenbox.util;

import android.content.Context;

/**
 * Version text for titles.
 */
public class AngleUtils {

    /** The app's version name, as shown after "V" in the box screen's title. */
    public static String getVersion(Context context) {
        return PackageUtils.getVersionName(context);
    }
}
