package com.jaldazo.wifipenbox.util;

import android.graphics.Bitmap;

/**
 * Pen coordinates: a coordinate is an integer part and a fraction in hundredths.
 */
public class DotUtils {

    /** The coordinate as one number: 12 and 5 give 12.05. */
    public static float joiningTogether(int integer, int fraction) {
        return integer + fraction / 100f;
    }

    /**
     * A pen coordinate in pixels of a view: the coordinate times mmPerUnit is a length in mm on a
     * paper paperMm long, shown across viewPx pixels.
     */
    public static float getPoint(float coordinate, int viewPx, double paperMm, double mmPerUnit) {
        return (float) (coordinate * mmPerUnit / paperMm * viewPx);
    }

    /** The paper size in mm, width then height, of a page image scanned at the given dpi. */
    public static Double[] calculateBookSize(Bitmap bitmap, int dpi) {
        return new Double[]{bitmap.getWidth() * 25.4 / dpi, bitmap.getHeight() * 25.4 / dpi};
    }
}
