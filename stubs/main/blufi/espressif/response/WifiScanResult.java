/*
 * Stand-in for the BluFi client library's remembered Wi-Fi entry (outside code that no registry serves).
 */
package blufi.espressif.response;

public class WifiScanResult {
    private final String ssid;
    private final String password;

    public WifiScanResult(String ssid, String password) {
        this.ssid = ssid;
        this.password = password;
    }

    public String getSSId() {
        return ssid;
    }

    public String getPassword() {
        return password;
    }
}
