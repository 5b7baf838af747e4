/*
 * Scans for nearby Bluetooth LE devices, keeps only those whose advertising data contains a fixed
 * hex marker, lists them strongest signal first, and opens a BluFi connection to a tapped device
 * before starting PenBoxManageActivity. A scan starts from onResume, pull-to-refresh, the retry
 * button or a returning result. It runs the platform LE scanner while a single-thread executor
 * copies the collected device map into the list once a second and stops the scanner after about
 * four seconds. Bluetooth and location are checked first, and when either is missing a prompt
 * panel replaces the list. A connection sets connectState to 1 and arms a 15-second timeout
 * message, and successful service discovery moves on to the next screen. mBlufiClient and mBleList
 * are public static, so they outlive this activity instance, and onResume closes any client still
 * held.
 */
package com.jaldazo.wifipenbox.activity;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.location.LocationManagerCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import blufi.espressif.BlufiCallback;
import blufi.espressif.BlufiClient;
import blufi.espressif.ConvertUtil;
import blufi.espressif.response.BlufiScanResult;
import blufi.espressif.response.BlufiStatusResponse;
import blufi.espressif.response.BlufiVersionResponse;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hjq.permissions.XXPermissions;
import com.tencent.bugly.beta.Beta;
import com.jaldazo.wifipenbox.R;
import com.jaldazo.wifipenbox.app.BlufiLog;
import com.jaldazo.wifipenbox.base.BaseActivity;
import com.jaldazo.wifipenbox.util.PackageUtils;
import com.jaldazo.wifipenbox.view.dialog.ServiceDialog;
import com.jaldazo.wifipenbox.view.dialog.ServiceHintDialog;
import com.jaldazo.wifipenbox.view.recycler.LinItemDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Acts as its own click listener for the title bar's right button and the retry button; the left
 * button's case is handled in onClick, but initView hides that button.
 */
public class ScanDeviceActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The single live BluFi client: connect() closes and replaces it, onResume closes and nulls
     * it, and GattCallback reads it when services are discovered or the MTU request fails.
     */
    public static BlufiClient mBlufiClient;
    /**
     * Adapter backing list, rebuilt in place on the UI thread from mDeviceMap; it holds the latest
     * sorted snapshot, not raw scan callbacks, and is passed whole to the batch screen.
     */
    public static ArrayList<ScanResult> mBleList;
    private final BlufiLog mLog = new BlufiLog(getClass());

    /**
     * Return from PenBoxManageActivity (REQUEST_BLUFI) starts a new scan; REQUEST_BLUFI_TWO does
     * the same after re-running showView.
     */
    private final static int REQUEST_BLUFI = 0x10;
    private final static int REQUEST_BLUFI_TWO = 0x11;

    /**
     * REQUEST_PERMISSION tags the fine-location request handled in onRequestPermissionsResult;
     * REQUEST_BLE tags the enable-Bluetooth prompt, whose result only dismisses the hint dialog.
     */
    private static final int REQUEST_PERMISSION = 0x01;
    private static final int REQUEST_BLE = 0x12;
    /**
     * Wall-clock time of the last accepted row tap; taps within 3.5 s of it are dropped.
     */
    private long lastConnectTime;
    /**
     * 0 when idle, 1 while connecting: connect() sets 1; scan(), service discovery and the timeout
     * message reset it to 0. gotoDevice ignores taps while it is 1.
     */
    private int connectState;
    private TextView tv_null_retry;
    private Button btn_retry;
    private SwipeRefreshLayout mRefreshLayout;

    private RecyclerView mRecyclerView;
    private BleAdapter mBleAdapter;

    /**
     * Keyed by MAC address, so repeated advertisements from one device replace its entry instead
     * of adding rows; concurrent because scan callbacks write it while the executor thread copies
     * it.
     */
    private Map<String, ScanResult> mDeviceMap;
    private ScanCallback mScanCallback;
    /**
     * Written on the UI thread by scan() and read by the executor loop for the scan cutoff, hence
     * volatile.
     */
    private volatile long mScanStartTime;
    /**
     * One worker thread: if scan() runs while an earlier update task is still looping, the new
     * task waits in the queue and the running one carries on against the reset start time.
     */
    private ExecutorService mThreadPool;
    /**
     * Only the most recent update task; stopScan cancels it with interruption.
     */
    private Future mUpdateFuture;

    /**
     * The loop checks this after each one-second sleep, so the scanner stops at the first tick
     * where more than 4000 ms have passed, roughly 4 to 5 s after the start since sleeps overrun
     * slightly.
     */
    private static final long TIMEOUT_SCAN = 4000L;
    private TextView mBtnLayoutTitleTv;
    private TextView mBtnLayoutContentTv;
    private Button mBtnLayoutButton;
    /**
     * Built lazily on the first menu tap and reused afterwards.
     */
    PopupWindow popupWindow;
    private RelativeLayout rl_left;
    private TextView tv_right;
    private TextView tv_title;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scan_device;
    }

    @Override
    protected void initView() {
        //注册广播接收者
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        // Paired with unregisterReceiver in onDestroy, so Bluetooth state changes are received for
        // the whole life of the activity, not only while it is resumed.
        registerReceiver(receiver, filter);
        rl_left = findViewById(R.id.rl_left);
        tv_title = findViewById(R.id.tv_title);
        tv_right = findViewById(R.id.tv_right);
        findViewById(R.id.rl_right).setVisibility(View.VISIBLE);
        findViewById(R.id.rl_right).setOnClickListener(this);
        // With the left button hidden, only rl_right and the retry button get this activity as
        // click listener here.
        rl_left.setVisibility(View.INVISIBLE);
        String left_title = getString(R.string.app_name);
        // The version name is appended right after the app name with no separator.
        tv_title.setText(left_title + PackageUtils.getVersionName(this));

        tv_right.setText("更多");
        tv_null_retry = findViewById(R.id.textView_view_retry);
        btn_retry = findViewById(R.id.button_view_retry);
        btn_retry.setOnClickListener(this);
        mBtnLayoutTitleTv = findViewById(R.id.scan_device_btnLayout_title_tv);
        mBtnLayoutContentTv = findViewById(R.id.scan_device_btnLayout_content_tv);
        mBtnLayoutButton = findViewById(R.id.scan_device_btnLayout_btn);

        mRefreshLayout = findViewById(R.id.refresh_layout);
        mRefreshLayout.setColorSchemeResources(R.color.colorAccent);
        // Pull-to-refresh calls scan() directly; the gesture itself already shows the refresh
        // spinner.
        mRefreshLayout.setOnRefreshListener(this::scan);
        mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Reassigns the static list on each creation; the adapter keeps this instance, and later
        // updates clear and refill it rather than replacing it.
        mBleList = new ArrayList<>();
        mBleAdapter = new BleAdapter(mBleList);
        mRecyclerView.setAdapter(mBleAdapter);
        mRecyclerView.addItemDecoration(new LinItemDecoration(30));
        View headerView = LayoutInflater.from(this).inflate(R.layout.scan_device_headerview, null);
        // The header takes adapter position 0, which is why convert subtracts one to index
        // mBleList.
        mBleAdapter.addHeaderView(headerView);

        mDeviceMap = new ConcurrentHashMap<>();
        mScanCallback = new ScanCallback();
    }

    @Override
    protected void initData() {
        // Single worker thread for the periodic list refresh; onDestroy shuts it down with
        // interruption.
        mThreadPool = Executors.newSingleThreadExecutor();
    }

    /**
     * Returns true and shows the list only when Bluetooth is enabled, an LE scanner exists and
     * fine location is granted; otherwise it shows the prompt panel for the first missing
     * requirement, rebinds the panel button for it and returns false. Bluetooth is checked before
     * location, so with both missing the panel asks for Bluetooth. The location services switch is
     * only checked when the button is tapped.
     */
    private boolean showView() {
        ServiceHintDialog.dismissDialog();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The platform returns no LE scanner while Bluetooth is off, so a null scanner is treated
        // the same as a disabled adapter.
        BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        if (!adapter.isEnabled() || scanner == null) {
            //需要打开蓝牙
            findViewById(R.id.scan_device_btnLayout).setVisibility(View.VISIBLE);
            findViewById(R.id.refresh_layout).setVisibility(View.GONE);
            mBtnLayoutTitleTv.setText("蓝牙未开启");
            mBtnLayoutContentTv.setText(getString(R.string.permissions_tips5));
            mBtnLayoutButton.setOnClickListener(view -> {
                ServiceHintDialog.ShowDialog(this, getString(R.string.service_dialog_title_hint), getString(R.string.need_position_bluetooth_authority_real));
                // The system enable-Bluetooth request is posted 100 ms later, after the hint
                // dialog has been shown.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent bluetoothOpen = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        startActivityForResult(bluetoothOpen, REQUEST_BLE);
                    }
                }, 100);

            });
            return false;
        } else {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                findViewById(R.id.scan_device_btnLayout).setVisibility(View.VISIBLE);
                findViewById(R.id.refresh_layout).setVisibility(View.GONE);
                mBtnLayoutTitleTv.setText("定位未开启");
                mBtnLayoutContentTv.setText(getString(R.string.permissions_tips4));
                mBtnLayoutButton.setOnClickListener(view -> {
                    // On Android 6 and later, with location services switched off, the user is
                    // sent to the location settings screen instead of being asked for the
                    // permission; request code 10000 is not handled in onActivityResult, so the
                    // rescan on return comes from onResume.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                        boolean ok = false;
                        if (lm != null) ok = LocationManagerCompat.isLocationEnabled(lm);
                        if (!ok) {
                            Toast.makeText(this, R.string.main_location_disable_msg, Toast.LENGTH_SHORT).show();
                            mRefreshLayout.setRefreshing(false);
                            ServiceDialog.ShowDialog(ScanDeviceActivity.this, "权限申请", "在【设置-应用管理-笔盒助手-权限管理】中开启定位权限，以正常使用连接智能笔盒功能", new ServiceDialog.OnClickEditListener() {

                                @Override
                                public void onClickOK() {
                                    Intent intent = new Intent();
                                    intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                    startActivityForResult(intent, 10000);
                                    ServiceDialog.dismissDialog();
                                }

                            });
                        } else {
                            ActivityCompat.requestPermissions(ScanDeviceActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_PERMISSION);
                            ServiceHintDialog.ShowDialog(this, getString(R.string.service_dialog_title_hint), getString(R.string.need_position_location_authority_real));
                        }
                    } else {
                        ActivityCompat.requestPermissions(ScanDeviceActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_PERMISSION);
                        ServiceHintDialog.ShowDialog(this, getString(R.string.service_dialog_title_hint), getString(R.string.need_position_location_authority_real));
                    }
                });
                return false;
            } else {
                // All checks passed: hide the panel and show the list.
                findViewById(R.id.scan_device_btnLayout).setVisibility(View.GONE);
                findViewById(R.id.refresh_layout).setVisibility(View.VISIBLE);
                return true;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //断开连接
        if (mBlufiClient != null) {
            mBlufiClient.close();
            mBlufiClient = null;
        }
        if (showView()) {
            mRefreshLayout.setRefreshing(true);
            scan();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //移除广播接收者
        unregisterReceiver(receiver);
        // stopScan also cancels the update task; shutdownNow then interrupts whatever task the
        // pool still runs.
        stopScan();
        ServiceHintDialog.dismissDialog();
        mThreadPool.shutdownNow();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        int length = permissions.length;
        if (length > 0) {
            for (int i = 0; i < length; i++) {
                switch (permissions[i]) {
                    case Manifest.permission.ACCESS_FINE_LOCATION:
                        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                            mRefreshLayout.setRefreshing(true);
                            scan();
                        } else if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                            ServiceDialog.ShowDialog(ScanDeviceActivity.this, "权限申请", "在【设置-应用管理-笔盒助手-权限管理】中开启定位权限，以正常使用连接智能笔盒功能", new ServiceDialog.OnClickEditListener() {

                                @Override
                                public void onClickOK() {
                                    ServiceDialog.dismissDialog();
                                    XXPermissions.startPermissionActivity(ScanDeviceActivity.this, permissions);
                                }

                            });
                        } else {
                            ServiceHintDialog.dismissDialog();
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_BLUFI) {
            mRefreshLayout.setRefreshing(true);
            scan();
            return;
        } else if (requestCode == REQUEST_BLUFI_TWO) {
            showView();
            mRefreshLayout.setRefreshing(true);
            scan();
            return;
        } else if (requestCode == REQUEST_BLE) {
            ServiceHintDialog.dismissDialog();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Resets the connection flag, re-checks Bluetooth and location services, clears the previous
     * results, starts an unfiltered low-latency LE scan and queues the worker loop that refreshes
     * the list and later stops the scanner.
     */
    private void scan() {
        connectState = 0;
        // Removing first keeps repeated scans from stacking several empty-list checks; the check
        // fires 3 s after the latest scan() call.
        mHandler.removeCallbacks(mRunnable);
        mHandler.postDelayed(mRunnable, 3000);


        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();


        ServiceHintDialog.dismissDialog();
        // Unlike showView, this asks at once for Bluetooth to be enabled, using the same 100 ms
        // delay after the hint dialog.
        if (!adapter.isEnabled() || scanner == null) {
            ServiceHintDialog.ShowDialog(this, getString(R.string.service_dialog_title_hint), getString(R.string.need_position_bluetooth_authority_real));
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent bluetoothOpen = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(bluetoothOpen, REQUEST_BLE);
                }
            }, 100);
            return;
        }
        // Location services must be switched on for LE scans to return results on Android 6 and
        // later, so the scan is abandoned and the spinner stopped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            boolean ok = false;
            if (lm != null) ok = LocationManagerCompat.isLocationEnabled(lm);
            if (!ok) {
                Toast.makeText(this, R.string.main_location_disable_msg, Toast.LENGTH_SHORT).show();
                mRefreshLayout.setRefreshing(false);
                ServiceDialog.ShowDialog(ScanDeviceActivity.this, "权限申请", "在【设置-应用管理-笔盒助手-权限管理】中开启定位权限，以正常使用连接智能笔盒功能", new ServiceDialog.OnClickEditListener() {

                    @Override
                    public void onClickOK() {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(intent, 10000);
                        ServiceDialog.dismissDialog();
                    }

                });
                return;
            }
        }
        // Clearing before starting means the list shows only devices seen in this scan.
        mDeviceMap.clear();
        mBleList.clear();
        mBleAdapter.notifyDataSetChanged();

        mScanStartTime = SystemClock.elapsedRealtime();
        mLog.d("Start scan ble");
        // Null filters report every advertising device; filtering happens in
        // ScanCallback.onLeScan.
        scanner.startScan(null, new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build(), mScanCallback);
        // The worker loop ends on interruption (stopScan, onDestroy) or at the timeout; either way
        // it stops the scanner and publishes a final update.
        mUpdateFuture = mThreadPool.submit(() -> {
            while (!Thread.currentThread().isInterrupted()) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    break;
                }

                long now = SystemClock.elapsedRealtime();
                if (now - mScanStartTime > TIMEOUT_SCAN) {
                    break;
                }

                // While scanning, the spinner is stopped at the first tick that finds at least one
                // device.
                onIntervalScanUpdate(mRefreshLayout.isRefreshing());
            }

            BluetoothAdapter adapter1 = BluetoothAdapter.getDefaultAdapter();
            BluetoothLeScanner scanner1 = adapter1.getBluetoothLeScanner();
            if (scanner1 != null) {
                scanner1.stopScan(mScanCallback);
            }

            // Final publish with true, so the spinner stops if anything was found; an empty result
            // is left to mRunnable.
            onIntervalScanUpdate(true);
            mLog.d("Scan ble thread is interrupted");
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismisses the connecting dialog shown on tap once another screen covers this one.
        hideLoadingDialog();
    }

    //从该activity跳转到其它activity时停止扫描
    private void stopScan() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        if (scanner != null) {
            scanner.stopScan(mScanCallback);
        }
        // cancel(true) interrupts the worker's sleep; its loop breaks and still runs its own
        // stopScan and final update.
        if (mUpdateFuture != null) mUpdateFuture.cancel(true);
        mLog.d("Stop scan ble");
    }

    /**
     * Copies the map on the calling thread, sorts strongest signal first, then swaps the list
     * contents and refreshes the adapter on the UI thread. The retry views are hidden and the
     * spinner stopped only when the list is non-empty.
     */
    private void onIntervalScanUpdate(boolean showProgress) {
        List<ScanResult> devices = new ArrayList<>(mDeviceMap.values());
        // 按信号强度从强到弱排序
        Collections.sort(devices, (dev1, dev2) -> {
            Integer rssi1 = dev1.getRssi();
            Integer rssi2 = dev2.getRssi();
            return rssi2.compareTo(rssi1);
        });
        runOnUiThread(() -> {
            mBleList.clear();
            mBleList.addAll(devices);
            mBleAdapter.notifyDataSetChanged();
            if (mBleList != null && mBleList.size() > 0) {
                btn_retry.setVisibility(View.GONE);
                tv_null_retry.setVisibility(View.GONE);
                if (showProgress) {
                    mRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    /**
     * Drops the tap while a connection attempt is pending (connectState 1); that attempt ends on
     * service discovery or the 15 s timeout.
     */
    private void gotoDevice(BluetoothDevice device) {
        if (connectState == 1) {
            Log.e(TAG, "连接中  排除多余请求");
            return;
        }
        connect(device);
    }

    /**
     * Checks that the BluFi service and both characteristics were found, disconnecting if not,
     * then asks for a larger MTU. The remaining callbacks have empty bodies.
     */
    private class BlufiCallbackMain extends BlufiCallback {
        @Override
        public void onGattPrepared(BlufiClient client, BluetoothGatt gatt, BluetoothGattService service, BluetoothGattCharacteristic writeChar, BluetoothGattCharacteristic notifyChar) {
            if (service == null) {
                mLog.w("Discover service failed");
                gatt.disconnect();
                return;
            }
            if (writeChar == null) {
                mLog.w("Get write characteristic failed");
                gatt.disconnect();
                return;
            }
            if (notifyChar == null) {
                mLog.w("Get notification characteristic failed");
                gatt.disconnect();
                return;
            }
            Log.i(TAG, "Discover service and characteristics success");

            // Requests 128 bytes, or 23 on Samsung devices running Android 10.
            int mtu = DEFAULT_MTU_LENGTH;
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q && Build.MANUFACTURER.toLowerCase().startsWith(BRAND_SAMSUNG)) {
                // Android 10 on Samsung devices, set mtu to 23
                mtu = 23;
            }
            boolean requestMtu = gatt.requestMtu(mtu);
            if (!requestMtu) {
                mLog.w("Request mtu failed");
                // If the request cannot be sent, packets are capped at 20 bytes, the payload left
                // in a 23-byte default MTU after the 3-byte ATT header.
                client.setPostPackageLengthLimit(20);
            }
        }

        @Override
        public void onError(BlufiClient client, int errCode) {
        }

        @Override
        public void onNegotiateSecurityResult(BlufiClient client, int status) {
        }

        @Override
        public void onConfigureResult(BlufiClient client, int status) {
        }

        @Override
        public void onDeviceStatusResponse(BlufiClient client, int status, BlufiStatusResponse response) {
        }

        @Override
        public void onDeviceVersionResponse(BlufiClient client, int status, BlufiVersionResponse response) {
        }

        @Override
        public void onPostCustomDataResult(BlufiClient client, int status, byte[] data) {
        }

        @Override
        public void onReceiveCustomData(BlufiClient client, int status, byte[] data) {
        }

        @Override
        public void onDeviceScanResult(BlufiClient client, int status, List<BlufiScanResult> results) {
        }
    }

    /**
     * Holds the tapped device so that, after service discovery, it can be passed to
     * PenBoxManageActivity.
     */
    private class GattCallback extends BluetoothGattCallback {
        private BluetoothDevice mDevice;

        public GattCallback(BluetoothDevice device) {
            mDevice = device;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            String devAddr = gatt.getDevice().getAddress();
            Log.i(TAG, "devAddr2:" + devAddr);
            mLog.d(String.format(Locale.ENGLISH, "onConnectionStateChange addr=%s, status=%d, newState=%d", devAddr, status, newState));
            hideLoadingDialog();
            if (status == BluetoothGatt.GATT_SUCCESS) {
                switch (newState) {
                    case BluetoothProfile.STATE_CONNECTED:
                        Log.i(TAG, "Connected:" + devAddr + ",,mDevice:" + mDevice);
                        break;
                    case BluetoothProfile.STATE_DISCONNECTED:
                        gatt.close();
                        break;
                    default:
                        break;
                }
            } else {
                gatt.close();
            }
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            mLog.d(String.format(Locale.ENGLISH, "onMtuChanged status=%d, mtu=%d", status, mtu));
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Log.i(TAG, "Set mtu complete:" + mtu);
            } else {
                mBlufiClient.setPostPackageLengthLimit(20);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            mLog.d(String.format(Locale.ENGLISH, "onServicesDiscovered status=%d", status));
            if (status != BluetoothGatt.GATT_SUCCESS) {
                gatt.disconnect();
                return;
            }
            if (mBlufiClient != null) {
                Intent intent = new Intent(ScanDeviceActivity.this, PenBoxManageActivity.class);
                intent.putExtra("key_ble_device", mDevice);
                startActivityForResult(intent, REQUEST_BLUFI);
                mBlufiClient.initializationSendSequence();
                connectState = 0;
                mHandler.removeMessages(MSG_TIMEOUT);
                mDeviceMap.clear();
                mBleList.clear();
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (status != BluetoothGatt.GATT_SUCCESS) {
                gatt.disconnect();
            }
        }
    }

    private final static int MSG_TIMEOUT = 3;

    /**
     * Built with the no-argument constructor during activity construction, so it runs on the main
     * thread; it also hosts mRunnable and the delayed enable-Bluetooth requests.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_TIMEOUT:
                    // The timeout toast appears only if the attempt is still pending; success has
                    // already reset connectState and removed the message.
                    if (connectState == 1) {
                        connectState = 0;
                        showToast("连接笔盒超时");
                    }
                    break;
            }
        }
    };

    /**
     * The string goes into Message.obj, but handleMessage only reads what.
     */
    private void sendHandlerDelayed(int what, String msg, int delay) {
        Message message = new Message();
        message.what = what;
        message.obj = msg;
        mHandler.sendMessageDelayed(message, delay);
    }

    /**
     * Closes any previous client, marks the attempt pending, re-arms a single 15 s timeout, and
     * builds a new client on the application context with both callbacks attached before
     * connecting.
     */
    private void connect(BluetoothDevice device) {
        if (mBlufiClient != null) {
            mBlufiClient.close();
            mBlufiClient = null;
        }
        connectState = 1;
        mHandler.removeMessages(MSG_TIMEOUT);
        sendHandlerDelayed(MSG_TIMEOUT, "超时请求", 15000);
        mBlufiClient = new BlufiClient(getApplicationContext(), device);
        GattCallback gattCallback = new GattCallback(device);
        mBlufiClient.setGattCallback(gattCallback);
        mBlufiClient.setBlufiCallback(new BlufiCallbackMain());
        mBlufiClient.connect();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_left:
                finish();
                break;
            case R.id.rl_right:
                showPopupWindow(tv_right);
                break;
            case R.id.button_view_retry:
                tv_null_retry.setVisibility(View.GONE);
                btn_retry.setVisibility(View.GONE);
                mRefreshLayout.setRefreshing(true);
                scan();
                break;

        }
    }

    /**
     * Binds each ScanResult to an item_device row: device name (or a placeholder when null), MAC
     * and RSSI, and a tap handler that starts the connection.
     */
    private class BleAdapter extends BaseQuickAdapter<ScanResult, BaseViewHolder> {

        public BleAdapter(List<ScanResult> list) {
            super(R.layout.item_device, list);
        }

        @Override
        protected void convert(BaseViewHolder helper, ScanResult item) {
            // 列表第一项是 header，数据下标需减一
            int position = helper.getLayoutPosition() - 1;
            // Row content is read from mBleList at the header-adjusted index.
            ScanResult item1 = mBleList.get(position);
            BluetoothDevice device = item1.getDevice();
            String name = device.getName() == null ? getString(R.string.string_unknown) : device.getName();
            TextView nameView = helper.getView(R.id.device_name);
            TextView addressView = helper.getView(R.id.device_address);

            nameView.setText(name);
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append("MAC:")
                    .append(device.getAddress())
                    .append(" RSSI:")
                    .append(String.valueOf(item1.getRssi()));

            // Offsets assume a 17-character MAC: for MAC:AA:BB:CC:DD:EE:FF RSSI:-60, 0 to 16
            // covers MAC:AA:BB:CC:DD:, 16 to 21 covers EE:FF, and 21 onward covers the RSSI part,
            // each in its own colour.
            builder.setSpan(new ForegroundColorSpan(0xFF9E9E9E), 0, 16, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(0xFF4384FF), 16, 21, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(0xFF8D6E63), 21, builder.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            addressView.setText(builder);
            // Stops scanning and pauses 500 ms on the click thread before connecting. Taps are
            // then debounced by wall clock: after an accepted tap at t, a tap at t + 2000 ms is
            // ignored and one at t + 4000 ms is accepted.
            helper.itemView.setOnClickListener((view) -> {
                stopScan();
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                long now = System.currentTimeMillis();
                long delay = now - lastConnectTime;
                long TIME_PERIOD = 3500L;
                if (delay > TIME_PERIOD) {
                    showLoadingDialog("连接中");
                    lastConnectTime = now;
                    gotoDevice(item1.getDevice());
                }
            });
        }
    }

    /**
     * Batch and single results both go through onLeScan; a failed scan only reaches the base
     * class.
     */
    private class ScanCallback extends android.bluetooth.le.ScanCallback {
        @Override
        public void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            for (ScanResult result : results) {
                onLeScan(result);
            }
        }

        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            onLeScan(result);
        }

        private void onLeScan(ScanResult result) {
            BluetoothDevice device = result.getDevice();
            device.getName();
            Log.i(TAG, "onLeScan: " + device.getAddress());
            // 只保留广播数据中带有 "54514C" 标识的设备
            if (ConvertUtil.Bytes2HexString(result.getScanRecord().getBytes()).indexOf("54514C") == -1) {
                return;
            }
            // Same address replaces the older result, so the row shows the latest RSSI.
            mDeviceMap.put(device.getAddress(), result);
        }
    }

    private static final String BRAND_SAMSUNG = "samsung";

    private static final int DEFAULT_MTU_LENGTH = 128;

    /**
     * STATE_ON only refreshes the panel through showView and does not start a scan; STATE_OFF
     * closes the hint dialog; any other state except turning on, such as turning off, shows a
     * toast and stops the spinner.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                switch (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)) {
                    case BluetoothAdapter.STATE_OFF:
                        ServiceHintDialog.dismissDialog();
                        break;

                    case BluetoothAdapter.STATE_TURNING_ON:
                        break;

                    case BluetoothAdapter.STATE_ON:
                        showView();
                        break;

                    default:
                        Toast.makeText(ScanDeviceActivity.this, R.string.main_bt_disable_msg, Toast.LENGTH_SHORT).show();
                        mRefreshLayout.setRefreshing(false);
                        break;
                }
            }
        }
    };

    /**
     * Fires 3 s after the latest scan(): shows the retry views if nothing was found and always
     * stops the spinner, although the scan itself runs on for about one or two more seconds.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (mBleList == null || mBleList.size() == 0) {
                btn_retry.setVisibility(View.VISIBLE);
                tv_null_retry.setVisibility(View.VISIBLE);
            }
            mRefreshLayout.setRefreshing(false);
        }
    };

    /**
     * The menu view and its click handlers are set up only on first use; the fourth constructor
     * argument makes the window focusable, and the background drawable lets outside touches
     * dismiss it.
     */
    private void showPopupWindow(View parent) {
        if (popupWindow == null) {
            /*设定view*/
            View view = LayoutInflater.from(this).inflate(R.layout.popwindows_scan_device, null);
            popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);  // 设置窗口的大小
            popupWindow.setTouchable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // 这里如果返回true的话，touch事件将被拦截
                    // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
                    return false;
                }
            });
            // Scanning stops before the permission check, and the batch screen opens only when
            // showView passes, receiving the current list under the key data; otherwise the menu
            // stays open with a toast.
            view.findViewById(R.id.pop_tv_batch_configure).setOnClickListener(v1 -> {
                if (mBleList == null) {
                    mBleList = new ArrayList<>();
                }
                stopScan();
                boolean showView = showView();
                if (showView) {
                    Intent intent = new Intent(ScanDeviceActivity.this, BatchChoiceActivity.class);
                    Bundle data = new Bundle();
                    data.putParcelableArrayList("data", mBleList);
                    intent.putExtras(data);
                    startActivity(intent);
                    popupWindow.dismiss();
                } else {
                    showToast("需要打开对应权限才可进入批量配网");
                }
            });
            view.findViewById(R.id.pop_tv_scan_code_configure).setOnClickListener(v1 -> {
                stopScan();
                startActivity(new Intent(ScanDeviceActivity.this, ScanCodeConfigureActivity.class));
                popupWindow.dismiss();
            });
            view.findViewById(R.id.pop_tv_detect_updates_app).setOnClickListener(v1 -> {
                // Starts the update check; the menu is left open.
                Beta.checkUpgrade();
            });
            view.findViewById(R.id.pop_tv_detect_about_app).setOnClickListener(v1 -> {
                stopScan();
                startActivity(new Intent(ScanDeviceActivity.this, AboutActivity.class));
                popupWindow.dismiss();
            });
        }
        /*以传入的 view 为参考物，显示弹出菜单*/
        popupWindow.showAsDropDown(parent);
    }
}
