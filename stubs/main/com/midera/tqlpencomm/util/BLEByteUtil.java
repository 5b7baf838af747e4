/*
 * Stand-in for the TQL pen SDK's byte helpers (outside code that no registry serves).
 */
package com.midera.tqlpencomm.util;

import blufi.espressif.ConvertUtil;

public class BLEByteUtil {

    /** Upper-case hex with a space between bytes. */
    public static String bytesToHexString(byte[] bytes) {
        return ConvertUtil.bytesToHexString(bytes);
    }

    /** The first size bytes as a MAC address, e.g. "A1:B2:C3:D4:E5:F6". */
    public static String MacBytesToHexString(byte[] bytes, int size) {
        StringBuilder mac = new StringBuilder();
        for (int i = 0; i < size; i++) {
            if (i > 0) mac.append(':');
            mac.append(String.format("%02X", bytes[i] & 0xFF));
        }
        return mac.toString();
    }
}
