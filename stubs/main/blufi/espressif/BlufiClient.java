/*
 * Stand-in for the BluFi client library (outside code that no registry serves). It does the
 * library's work over the Android Bluetooth API: a GATT connection to the box, the BluFi service
 * (0xFFFF, write 0xFF01, notify 0xFF02), and each request written as a BlufiFrame message whose
 * answer, read from notifications, reaches the matching BlufiCallback method on the main thread.
 */
package blufi.espressif;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import blufi.espressif.params.BlufiConfigureParams;
import blufi.espressif.response.BlufiStatusResponse;
import blufi.espressif.response.WifiScanResult;

/**
 * Requests go through one queue: send encodes the fields into frames under the mPending lock and
 * advances the sequence by the frame count, and writeNext writes the head frame only when no write
 * is in flight. onCharacteristicWrite clears that flag and, on success, writes the next frame. A
 * request made before onServicesDiscovered has found the write characteristic stays queued until
 * the next send or write completion. Notifications on the notify characteristic go through the
 * reader, and each complete message is dispatched on the main thread by its first field, unless
 * close has run by then.
 */
public class BlufiClient {
    public static final UUID SERVICE_UUID = uuid(0xFFFF);
    public static final UUID WRITE_UUID = uuid(0xFF01);
    public static final UUID NOTIFY_UUID = uuid(0xFF02);
    public static final UUID CCCD_UUID = uuid(0x2902);
    public static final int DEFAULT_PACKAGE_LENGTH = 128;
    /** The box counts RTC time in seconds from this moment, local time. */
    public static final String RTC_BASE = "2010-01-01 00:00:00";

    private final Context mContext;
    private final BluetoothDevice mDevice;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final BlufiFrame.Reader mReader = new BlufiFrame.Reader();
    private final LinkedList<byte[]> mPending = new LinkedList<>();
    private BluetoothGattCallback mUserGattCallback;
    private BlufiCallback mUserBlufiCallback;
    private BluetoothGatt mGatt;
    private BluetoothGattCharacteristic mWriteChar;
    private boolean mWriting;
    private int mPackageLengthLimit = DEFAULT_PACKAGE_LENGTH;
    private int mSendSequence;
    private volatile boolean mClosed;

    public BlufiClient(Context context, BluetoothDevice device) {
        mContext = context;
        mDevice = device;
    }

    public static UUID uuid(int shortUuid) {
        return UUID.fromString(String.format("%08x-0000-1000-8000-00805f9b34fb", shortUuid));
    }

    public void setGattCallback(BluetoothGattCallback callback) {
        mUserGattCallback = callback;
    }

    public void setBlufiCallback(BlufiCallback callback) {
        mUserBlufiCallback = callback;
    }

    public void setPostPackageLengthLimit(int limit) {
        mPackageLengthLimit = limit;
    }

    public void initializationSendSequence() {
        mSendSequence = 0;
    }

    public void connect() {
        mGatt = mDevice.connectGatt(mContext, false, new InnerGattCallback());
    }

    /** Ends the connection; like BluetoothGatt.close, no callback reaches the app after it. */
    public void close() {
        mClosed = true;
        if (mGatt != null) {
            mGatt.disconnect();
            mGatt.close();
            mGatt = null;
        }
        mWriteChar = null;
        synchronized (mPending) {
            mPending.clear();
            mWriting = false;
        }
    }

    // Queries
    public void getElectricQuantity() { send("getElectricQuantity"); }
    public void getBTStrength() { send("getBTStrength"); }
    public void getWifiStrength() { send("getWifiStrength"); }
    public void getCurrentWifi() { send("getCurrentWifi"); }
    public void searchSSIDMessage() { send("searchSSIDMessage"); }
    public void getReplacePairing() { send("getReplacePairing"); }
    public void getPenBoxVersionCode() { send("getPenBoxVersionCode"); }
    public void getPenBoxAutoShutDownTime() { send("getPenBoxAutoShutDownTime"); }
    public void getPenBoxRtcWriteTime() { send("getPenBoxRtcWriteTime"); }
    public void getOfflineData() { send("getOfflineData"); }
    public void getServicePort() { send("getServicePort"); }
    public void getDeviceDomain() { send("getDeviceDomain"); }
    public void getPenBoxName() { send("getPenBoxName"); }
    public void getPenBoxOTAUpgradeAddress() { send("getPenBoxOTAUpgradeAddress"); }
    public void getPenBoxHaveOTAUpgrade() { send("getPenBoxHaveOTAUpgrade"); }
    public void getPenBoxStartUpgradeOTA(int type) { send("getPenBoxStartUpgradeOTA", String.valueOf(type)); }

    // Settings
    public void setOTAUpgradeAddress(String address) { send("setOTAUpgradeAddress", address); }
    public void requestDeviceName(String name) { send("requestDeviceName", name); }
    public void requestShutdownTime(String minutes) { send("requestShutdownTime", minutes); }
    public void requestRTCtime(long secondsFrom2010) { send("requestRTCtime", String.valueOf(secondsFrom2010)); }
    public void requestPenBoxMAC(String mac) { send("requestPenBoxMAC", mac); }
    public void requestReplacePairing(String mac) { send("requestReplacePairing", mac); }
    public void requestUnpairCurrent() { send("requestUnpairCurrent"); }
    public void requestFactoryDataReset() { send("requestFactoryDataReset"); }
    public void requestDeletePenFlashNotes() { send("requestDeletePenFlashNotes"); }

    /** Sets the IP and port of the master (type 1) or standby (type 2) server. */
    public void requestServicePort(String ip, String port, int type) { send("requestServicePort", ip, port, String.valueOf(type)); }

    /** Sets the domain and port of the master (type 1) or standby (type 2) server. */
    public void requestDeviceDomain(String domain, String port, int type) { send("requestDeviceDomain", domain, port, String.valueOf(type)); }

    public void configure(BlufiConfigureParams params) {
        byte[] ssid = params.getStaSSIDBytes() == null ? new byte[0] : params.getStaSSIDBytes();
        send("configure", String.valueOf(params.getOpMode()), new String(ssid, StandardCharsets.UTF_8),
                params.getStaPassword() == null ? "" : params.getStaPassword());
    }

    private void send(String... fields) {
        synchronized (mPending) {
            List<byte[]> frames = BlufiFrame.encode(mSendSequence, mPackageLengthLimit, fields);
            mSendSequence += frames.size();
            mPending.addAll(frames);
        }
        writeNext();
    }

    private void writeNext() {
        byte[] frame;
        synchronized (mPending) {
            if (mWriting || mPending.isEmpty() || mGatt == null || mWriteChar == null) return;
            frame = mPending.removeFirst();
            mWriting = true;
        }
        mGatt.writeCharacteristic(mWriteChar, frame, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
    }

    private void post(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) runnable.run();
        else mMainHandler.post(runnable);
    }

    /** Hands one answer from the box to the callback method that its name calls for. */
    private void dispatch(List<String> f) {
        BlufiCallback cb = mUserBlufiCallback;
        if (cb == null) return;
        switch (f.get(0)) {
            case "ElectricQuantity": cb.onReceiveElectricQuantity(this, Integer.parseInt(f.get(1)), Boolean.parseBoolean(f.get(2))); break;
            case "Strength": cb.onReceiveWifiAndBTStrength(this, Integer.parseInt(f.get(1)), Integer.parseInt(f.get(2))); break;
            case "CurrentWifi": cb.onReceivePenBoxCurrentWifi(this, f.get(1), f.get(2)); break;
            case "SSID":
                List<WifiScanResult> list = new ArrayList<>();
                for (int i = 1; i + 1 < f.size(); i += 2) list.add(new WifiScanResult(f.get(i), f.get(i + 1)));
                cb.onReceiveSSID(this, list);
                break;
            case "PenMac": cb.onReceivePenMac(this, macBytes(f.get(1))); break;
            case "VersionCode": cb.onReceivePenBoxVersionCode(this, f.get(1)); break;
            case "PenModel": cb.onReceivePenModel(this, f.get(1)); break;
            case "AutoOffTime": cb.onReceivePenAutoOffTime(this, Integer.parseInt(f.get(1))); break;
            case "RtcTime": cb.onReceivePenRtcTime(this, rtcMillis(Long.parseLong(f.get(1)))); break;
            case "OfflineData": cb.onReceiveOfflineData(this, Long.parseLong(f.get(1))); break;
            case "ServicePort": cb.onReceiveServicePort(this, f.get(1), Long.parseLong(f.get(2)), f.get(3)); break;
            case "DeviceDomain": cb.onReceiveDeviceDomain(this, f.get(1), Long.parseLong(f.get(2)), f.get(3)); break;
            case "UpgradeAddress": cb.onReceivePenBoxUpgradeAddress(this, f.get(1)); break;
            case "UpgradeVersion": cb.onReceivePenBoxUpgradeVersion(this, Integer.parseInt(f.get(1)), f.get(2)); break;
            case "UpgradeProcess": cb.onReceiveUpgradeProcess(this, Boolean.parseBoolean(f.get(1)), Integer.parseInt(f.get(2))); break;
            case "Ack": cb.onReceiveCustomData(this, BlufiCallback.STATUS_SUCCESS, f.get(1).getBytes(StandardCharsets.UTF_8)); break;
            case "Configure": cb.onConfigureResult(this, Integer.parseInt(f.get(1))); break;
            case "Status": cb.onDeviceStatusResponse(this, BlufiCallback.STATUS_SUCCESS, new BlufiStatusResponse(f.get(1))); break;
            default: cb.onError(this, f.size() > 1 ? Integer.parseInt(f.get(1)) : -1); break;
        }
    }

    private static byte[] macBytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        return bytes;
    }

    /** The box's RTC seconds as epoch milliseconds; 0 stays 0 (never set). */
    private static long rtcMillis(long seconds) {
        if (seconds == 0) return 0;
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(RTC_BASE).getTime() + seconds * 1000;
        } catch (java.text.ParseException e) {
            throw new IllegalStateException(e);
        }
    }

    private class InnerGattCallback extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (mClosed) return;
            // Callbacks may come before connectGatt has returned the connection.
            if (mGatt == null) mGatt = gatt;
            if (mUserGattCallback != null) mUserGattCallback.onConnectionStateChange(gatt, status, newState);
            if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                gatt.discoverServices();
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (mClosed) return;
            BluetoothGattService service = null;
            BluetoothGattCharacteristic writeChar = null;
            BluetoothGattCharacteristic notifyChar = null;
            if (status == BluetoothGatt.GATT_SUCCESS) {
                service = gatt.getService(SERVICE_UUID);
                if (service != null) {
                    writeChar = service.getCharacteristic(WRITE_UUID);
                    notifyChar = service.getCharacteristic(NOTIFY_UUID);
                }
                if (notifyChar != null) {
                    gatt.setCharacteristicNotification(notifyChar, true);
                    BluetoothGattDescriptor cccd = notifyChar.getDescriptor(CCCD_UUID);
                    if (cccd != null) gatt.writeDescriptor(cccd, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                }
                mWriteChar = writeChar;
            }
            if (mUserGattCallback != null) mUserGattCallback.onServicesDiscovered(gatt, status);
            if (status == BluetoothGatt.GATT_SUCCESS && mUserBlufiCallback != null) {
                BluetoothGattService s = service;
                BluetoothGattCharacteristic w = writeChar, n = notifyChar;
                post(() -> mUserBlufiCallback.onGattPrepared(BlufiClient.this, gatt, s, w, n));
            }
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) mPackageLengthLimit = mtu - 3;
            if (mUserGattCallback != null) mUserGattCallback.onMtuChanged(gatt, mtu, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            synchronized (mPending) {
                mWriting = false;
            }
            if (mUserGattCallback != null) mUserGattCallback.onCharacteristicWrite(gatt, characteristic, status);
            if (status == BluetoothGatt.GATT_SUCCESS) writeNext();
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
            if (mClosed || !NOTIFY_UUID.equals(characteristic.getUuid())) return;
            List<String> fields = mReader.read(value);
            if (fields != null) post(() -> {
                if (!mClosed) dispatch(fields);
            });
        }
    }
}
