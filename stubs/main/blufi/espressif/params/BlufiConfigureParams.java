/*
 * Stand-in for the BluFi client library's configure parameters (outside code that no registry serves).
 */
package blufi.espressif.params;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;

public class BlufiConfigureParams implements Serializable {
    /** Station mode: the box joins the given Wi-Fi. */
    public static final int OP_MODE_STA = 1;
    private int opMode;
    private byte[] staSSIDBytes;
    private String staPassword;

    public int getOpMode() {
        return opMode;
    }

    public void setOpMode(int opMode) {
        this.opMode = opMode;
    }

    public byte[] getStaSSIDBytes() {
        return staSSIDBytes;
    }

    public void setStaSSIDBytes(byte[] staSSIDBytes) {
        this.staSSIDBytes = staSSIDBytes;
    }

    public String getStaPassword() {
        return staPassword;
    }

    public void setStaPassword(String staPassword) {
        this.staPassword = staPassword;
    }

    @Override
    public String toString() {
        return "opMode=" + opMode + ", ssid=" + (staSSIDBytes == null ? null : new String(staSSIDBytes, StandardCharsets.UTF_8));
    }
}
