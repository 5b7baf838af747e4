/*
 * Pen-box stand-in (the host's part; a device these machines lack). It drives Robolectric's
 * Bluetooth shadows: it advertises a box (name, address, RSSI and the 54514C marker) to the LE
 * scanner, accepts the GATT connection, offers the BluFi service, and answers every BlufiFrame
 * request from its own state, storing each setting so that the next query returns it. Answers
 * come as notifications posted to the main looper, as a radio would deliver them later. A box
 * created with answers = false advertises but never answers a connection. The app does not
 * know it; tests and the start command set its starting state.
 */
package com.jaldazo.wifipenbox.host;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import blufi.espressif.BlufiClient;
import blufi.espressif.BlufiFrame;

public class PenBox {
    public static final String UNPAIRED = "000000000000";
    public final String address;
    public final boolean answers;
    public String name;
    public int rssi;
    public String wifiSsid = "";
    public String wifiPassword = "";
    /** Networks the box remembers, SSID to password, in the order it joined them. */
    public final Map<String, String> remembered = new LinkedHashMap<>();
    public String masterIp = "";
    public String masterDomain = "";
    public long masterPort;
    public String standbyIp = "";
    public String standbyDomain = "";
    public long standbyPort;
    public int shutdownMinutes;
    /** RTC time in seconds from BlufiClient.RTC_BASE; 0 is unset. */
    public long rtcSeconds;
    public String penMac = UNPAIRED;
    public String bluetoothMac;
    public int battery = 100;
    public boolean usb;
    public int btStrength = -50;
    public int wifiStrength = -60;
    public long offlineData;
    public String version = "1.0.0";
    public String otaAddress = "";
    /** The version that the box's OTA server offers. */
    public String otaOfferedVersion = "1.0.0";
    /** An upgrade downloaded but not yet installed (status 2). */
    public boolean pendingUpgrade;
    /** When not 0, starting an upgrade fails with this code. */
    public int upgradeFailure;
    /** When set, the box cannot join a network it is told (a wrong password) and stays where it was. */
    public boolean joinFails;
    /** When not 0, a connection to the box fails with this GATT status. */
    public int connectionFailure;
    /** Request names that the box refuses with an error. */
    public final Set<String> refused = new HashSet<>();

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private BluetoothGatt mGatt;
    private BluetoothGattCharacteristic mNotify;
    private int mSequence;

    public PenBox(String name, String address, int rssi, boolean answers) {
        this.name = name;
        this.address = address;
        this.rssi = rssi;
        this.answers = answers;
        bluetoothMac = address.replace(":", "");
    }

    /** A box that answers. */
    public PenBox(String name, String address, int rssi) {
        this(name, address, rssi, true);
    }

    public BluetoothDevice device() {
        return BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
    }

    /** Puts the box in range: its advertisement reaches every scan from now on. */
    public PenBox advertise() {
        return advertise(new byte[]{0x54, 0x51, 0x4C});
    }

    /** Advertises with the given manufacturer data (without the marker, the app leaves it out). */
    public PenBox advertise(byte[] manufacturerData) {
        BluetoothDevice device = device();
        shadowOf(device).setName(name);
        if (answers) shadowOf(device).setGattConnectionInterceptor(this::accept);
        ByteArrayOutputStream record = new ByteArrayOutputStream();
        record.write(manufacturerData.length + 1);
        record.write(0xFF);
        record.write(manufacturerData, 0, manufacturerData.length);
        byte[] nameBytes = name == null ? new byte[0] : name.getBytes(StandardCharsets.UTF_8);
        record.write(nameBytes.length + 1);
        record.write(0x09);
        record.write(nameBytes, 0, nameBytes.length);
        ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(record.toByteArray()), rssi, 0);
        shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).addScanResult(result);
        return this;
    }

    /** Drops the connection, as a box that is switched off or leaves range. */
    public void dropConnection() {
        shadowOf(mGatt).notifyDisconnection(address);
    }

    private void accept(BluetoothGatt gatt) {
        mGatt = gatt;
        if (connectionFailure != 0) {
            shadowOf(gatt).getGattCallback().onConnectionStateChange(gatt, connectionFailure, BluetoothProfile.STATE_DISCONNECTED);
            return;
        }
        BluetoothGattService service = new BluetoothGattService(BlufiClient.SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(BlufiClient.WRITE_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE) {
            private final BlufiFrame.Reader mReader = new BlufiFrame.Reader();

            @Override
            public boolean setValue(byte[] value) {
                List<String> request = mReader.read(value);
                if (request != null) mHandler.post(() -> answer(request));
                return super.setValue(value);
            }
        });
        mNotify = new BluetoothGattCharacteristic(BlufiClient.NOTIFY_UUID,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        mNotify.addDescriptor(new BluetoothGattDescriptor(BlufiClient.CCCD_UUID, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(mNotify);
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(gatt).allowCharacteristicNotification(mNotify);
        shadowOf(gatt).notifyConnection(address);
    }

    private void notify(String... fields) {
        if (!shadowOf(mGatt).isConnected()) return;
        for (byte[] frame : BlufiFrame.encode(mSequence, BlufiClient.DEFAULT_PACKAGE_LENGTH, fields)) {
            mSequence++;
            shadowOf(mGatt).getGattCallback().onCharacteristicChanged(mGatt, mNotify, frame);
        }
    }

    private void ack(String request) {
        notify("Ack", request);
    }

    private void answer(List<String> r) {
        String request = r.get(0);
        if (refused.contains(request)) {
            notify("Error", "1");
            return;
        }
        switch (request) {
            case "getElectricQuantity": notify("ElectricQuantity", String.valueOf(battery), String.valueOf(usb)); break;
            case "getBTStrength":
            case "getWifiStrength": notify("Strength", String.valueOf(wifiStrength), String.valueOf(btStrength)); break;
            case "getCurrentWifi": notify("CurrentWifi", wifiSsid, wifiPassword); break;
            case "searchSSIDMessage":
                List<String> fields = new ArrayList<>();
                fields.add("SSID");
                for (Map.Entry<String, String> e : remembered.entrySet()) {
                    fields.add(e.getKey());
                    fields.add(e.getValue());
                }
                notify(fields.toArray(new String[0]));
                break;
            case "getReplacePairing": notify("PenMac", penMac); break;
            case "getPenBoxVersionCode": notify("VersionCode", version); break;
            case "getPenBoxName": notify("PenModel", name); break;
            case "getPenBoxAutoShutDownTime": notify("AutoOffTime", String.valueOf(shutdownMinutes)); break;
            case "getPenBoxRtcWriteTime": notify("RtcTime", String.valueOf(rtcSeconds)); break;
            case "getOfflineData": notify("OfflineData", String.valueOf(offlineData)); break;
            case "getServicePort": notify("ServicePort", masterIp, String.valueOf(masterPort), masterDomain); break;
            case "getDeviceDomain": notify("DeviceDomain", standbyIp, String.valueOf(standbyPort), standbyDomain); break;
            // OTA traffic: each request is also acknowledged, after its answer (before the progress).
            case "getPenBoxOTAUpgradeAddress": notify("UpgradeAddress", otaAddress); ack(request); break;
            case "getPenBoxHaveOTAUpgrade": notify("UpgradeVersion", String.valueOf(upgradeStatus()), otaOfferedVersion); ack(request); break;
            case "getPenBoxStartUpgradeOTA": ack(request); upgrade(); break;
            case "setOTAUpgradeAddress": otaAddress = r.get(1); ack(request); break;
            case "requestDeviceName": name = r.get(1); shadowOf(device()).setName(name); ack(request); break;
            case "requestShutdownTime": shutdownMinutes = Integer.parseInt(r.get(1)); ack(request); break;
            case "requestRTCtime": rtcSeconds = Long.parseLong(r.get(1)); ack(request); break;
            case "requestPenBoxMAC": bluetoothMac = r.get(1).toUpperCase(); ack(request); break;
            case "requestReplacePairing": penMac = r.get(1).toUpperCase(); ack(request); break;
            case "requestUnpairCurrent": penMac = UNPAIRED; ack(request); break;
            case "requestDeletePenFlashNotes": offlineData = 0; ack(request); break;
            case "requestFactoryDataReset": factoryReset(); ack(request); break;
            case "requestServicePort":
            case "requestDeviceDomain":
                boolean ip = request.equals("requestServicePort");
                long port = r.get(2).isEmpty() ? 0 : Long.parseLong(r.get(2));
                if (r.get(3).equals("1")) {
                    if (ip) masterIp = r.get(1); else masterDomain = r.get(1);
                    masterPort = port;
                } else {
                    if (ip) standbyIp = r.get(1); else standbyDomain = r.get(1);
                    standbyPort = port;
                }
                ack(request);
                break;
            case "configure":
                if (!joinFails) {
                    wifiSsid = r.get(2);
                    wifiPassword = r.get(3);
                    remembered.put(wifiSsid, wifiPassword);
                }
                notify("Configure", "0");
                notify("Status", wifiSsid);
                break;
            default: notify("Error", "2"); break;
        }
    }

    /** -1: no Wi-Fi to reach the OTA server; 2: a package waits to be installed; 0: up to date; 1: newer. */
    private int upgradeStatus() {
        if (wifiSsid.isEmpty()) return -1;
        if (pendingUpgrade) return 2;
        return otaOfferedVersion.equals(version) ? 0 : 1;
    }

    /** Reports progress in steps of ten, then runs the new version; already up to date fails with 3. */
    private void upgrade() {
        int failure = upgradeFailure != 0 ? upgradeFailure : otaOfferedVersion.equals(version) ? 3 : 0;
        if (failure != 0) {
            notify("UpgradeProcess", "false", String.valueOf(failure));
            return;
        }
        for (int percent = 10; percent <= 100; percent += 10) {
            int p = percent;
            mHandler.postDelayed(() -> {
                notify("UpgradeProcess", "true", String.valueOf(p));
                if (p == 100) version = otaOfferedVersion;
            }, percent * 10L);
        }
    }

    private void factoryReset() {
        wifiSsid = "";
        wifiPassword = "";
        remembered.clear();
        masterIp = masterDomain = standbyIp = standbyDomain = "";
        masterPort = standbyPort = 0;
        shutdownMinutes = 0;
        penMac = UNPAIRED;
        offlineData = 0;
        otaAddress = "";
    }
}
