package com.jaldazo.wifipenbox.util;

import java.util.regex.Pattern;

/**
 * Checks on what the user types.
 */
public class ElementUtils {
    private static final Pattern IPV4 = Pattern.compile(
            "^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");

    /** True for a dotted IPv4 address such as 192.168.1.10, each part 0 to 255. */
    public static boolean isIp(String text) {
        return text != null && IPV4.matcher(text).matches();
    }
}
