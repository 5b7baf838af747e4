/*
 * Stand-in for the BluFi client library's byte helpers (outside code that no registry serves).
 */
package blufi.espressif;

public class ConvertUtil {

    /** Upper-case hex with no separator, e.g. "54514C". */
    public static String Bytes2HexString(byte[] bytes) {
        return hex(bytes, "");
    }

    /** Upper-case hex with a space between bytes, e.g. "00 00 00 00 00 00". */
    public static String bytesToHexString(byte[] bytes) {
        return hex(bytes, " ");
    }

    private static String hex(byte[] bytes, String separator) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            if (builder.length() > 0) builder.append(separator);
            builder.append(String.format("%02X", b & 0xFF));
        }
        return builder.toString();
    }
}
