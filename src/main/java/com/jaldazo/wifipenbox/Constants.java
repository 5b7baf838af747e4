package com.jaldazo.wifipenbox;

/**
 * Keys and sizes shared across the app.
 */
public class Constants {
    /** SharedPreferences key: true until the launcher has been passed once. */
    public static final String FIRST_OPEN = "first_open";
    /** SharedPreferences key: whether the service agreement was accepted. */
    public static final String FIRST_ISAGREE = "first_isagree";
    /** Pixel size of the page images ai_1 and ai_2, scanned at 900 dpi. */
    public static final int BG_REAL_WIDTH = 6449;
    public static final int BG_REAL_HEIGHT = 9071;
}
