/*
 * Stand-in for the BluFi client library's callback (outside code that no registry serves).
 * Every method is a no-op until the app overrides it.
 */
package blufi.espressif;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.util.List;

import blufi.espressif.response.BlufiScanResult;
import blufi.espressif.response.BlufiStatusResponse;
import blufi.espressif.response.BlufiVersionResponse;
import blufi.espressif.response.WifiScanResult;

/**
 * Receives the box's answers from BlufiClient; each method has an empty body, so a subclass
 * overrides only the answers it handles.
 */
public abstract class BlufiCallback {
    public static final int STATUS_SUCCESS = 0;

    public void onGattPrepared(BlufiClient client, BluetoothGatt gatt, BluetoothGattService service,
                               BluetoothGattCharacteristic writeChar, BluetoothGattCharacteristic notifyChar) {
    }

    /**
     * This stub's BlufiClient never calls this, onDeviceVersionResponse, onDeviceScanResult or
     * onPostCustomDataResult, whereas the real BluFi library reports its security negotiation
     * here.
     */
    public void onNegotiateSecurityResult(BlufiClient client, int status) {
    }

    public void onConfigureResult(BlufiClient client, int status) {
    }

    public void onDeviceStatusResponse(BlufiClient client, int status, BlufiStatusResponse response) {
    }

    public void onDeviceVersionResponse(BlufiClient client, int status, BlufiVersionResponse response) {
    }

    public void onDeviceScanResult(BlufiClient client, int status, List<BlufiScanResult> results) {
    }

    public void onPostCustomDataResult(BlufiClient client, int status, byte[] data) {
    }

    public void onReceiveCustomData(BlufiClient client, int status, byte[] data) {
    }

    public void onError(BlufiClient client, int errCode) {
    }

    public void onReceiveElectricQuantity(BlufiClient client, int electricQuantity, boolean isUsb) {
    }

    public void onReceiveWifiAndBTStrength(BlufiClient client, int wifiStrength, int btStrength) {
    }

    public void onReceivePenBoxCurrentWifi(BlufiClient client, String ssid, String password) {
    }

    public void onReceiveSSID(BlufiClient client, List<WifiScanResult> ssidList) {
    }

    public void onReceivePenMac(BlufiClient client, byte[] mac) {
    }

    public void onReceivePenBoxVersionCode(BlufiClient client, String code) {
    }

    public void onReceivePenAutoOffTime(BlufiClient client, int time) {
    }

    public void onReceivePenRtcTime(BlufiClient client, long rtcValue) {
    }

    public void onReceiveOfflineData(BlufiClient client, long offset) {
    }

    public void onReceiveServicePort(BlufiClient client, String ip, long port, String domain) {
    }

    public void onReceiveDeviceDomain(BlufiClient client, String ip, long port, String domain) {
    }

    public void onReceivePenBoxUpgradeAddress(BlufiClient client, String url) {
    }

    public void onReceivePenBoxUpgradeVersion(BlufiClient client, int status, String version) {
    }

    public void onReceiveUpgradeProcess(BlufiClient client, boolean success, int percent) {
    }

    public void onReceivePenModel(BlufiClient client, String model) {
    }
}
