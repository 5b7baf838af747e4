/*
 * Stand-in for the BluFi client library's device status (outside code that no registry serves).
 */
package blufi.espressif.response;

public class BlufiStatusResponse {
    private final String staSSID;

    public BlufiStatusResponse(String staSSID) {
        this.staSSID = staSSID;
    }

    public String getStaSSID() {
        return staSSID;
    }
}
