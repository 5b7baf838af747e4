/*
 * Lists BLE devices for batch configuration, filters them by name and MAC, lets the user pick some
 * or all, and passes the picks to BatchConfigureActivity. Devices come either from the "data"
 * extra or from a timed low-latency scan. ScanCallback collects matching advertisements into
 * mDeviceMap by address, and a single background worker wakes each second to sort them by signal
 * strength and hand them to the UI thread. There filterData rebuilds the adapter contents,
 * applying the FilterDialog settings kept in fields, so each refresh reapplies them. Select-all is
 * refused while a scan runs, until mRunnable re-enables it.
 */
package com.jaldazo.wifipenbox.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.location.LocationManagerCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import blufi.espressif.ConvertUtil;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaldazo.wifipenbox.R;
import com.jaldazo.wifipenbox.adapter.BatchChoiceAdapter;
import com.jaldazo.wifipenbox.base.BaseConfigureActivity;
import com.jaldazo.wifipenbox.base.ScanResultBean;
import com.jaldazo.wifipenbox.view.dialog.FilterDialog;
import com.jaldazo.wifipenbox.view.recycler.LinItemDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class BatchChoiceActivity extends BaseConfigureActivity {
    private BatchChoiceAdapter mBleAdapter;

    @BindView(R.id.batch_choice_imageBtn)
    ImageView mImageBtn;

    @BindView(R.id.batch_choice_configure_submit_btn)
    Button mSubmitBtn;

    @BindView(R.id.textView_view_retry)
    TextView mTextViewRetry;
    @BindView(R.id.button_view_retry)
    Button mButtonRetry;

    @BindView(R.id.batch_choice_recyclerView)
    RecyclerView mRecyclerView;

    @BindView(R.id.tv_title)
    TextView mTitle;
    @BindView(R.id.tv_right)
    TextView mRightTv;
    /**
     * Current filter state set by FilterDialog; both filters start off and both texts start null.
     */
    private FilterDialog mFilterDialog;
    private boolean openNameFilter;
    private boolean containName;
    private String filterName;
    private boolean openMACFilter;
    private boolean containMac;
    private String filterMac;
    private List<ScanResultBean> mAdapterData;
    /**
     * Scan length in ms. The worker ends the scan once more than 4000 ms have elapsed, while
     * mRunnable fires at 3000 ms.
     */
    private static final long TIMEOUT_SCAN = 4000L;
    /**
     * False while a scan is in progress; onViewClicked refuses select-all until it is true again.
     */
    private boolean isOKAllChoice = true;

    private Handler mHandler = new Handler();
    /**
     * Posted by scan() 1000 ms before the scan ends. If no device has appeared by then, it reveals
     * the retry text and button, and in every case it re-enables select-all.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (mBleAdapter.getData() == null || mBleAdapter.getData().size() == 0) {
                mButtonRetry.setVisibility(View.VISIBLE);
                mTextViewRetry.setVisibility(View.VISIBLE);
            }
            isOKAllChoice = true;
        }
    };

    /**
     * Starts as the devices passed in the Intent and is later reused as the sorted scan snapshot;
     * mAdapterData wraps each entry in a ScanResultBean before filtering.
     */
    private ArrayList<ScanResult> mBleList;
    private ExecutorService mThreadPool;
    /**
     * Written from scan callbacks and read by the worker thread, hence a concurrent map. Keying by
     * address keeps only the newest result per device.
     */
    private Map<String, ScanResult> mDeviceMap;

    private ScanCallback mScanCallback;
    /**
     * Set on the UI thread and read by the worker, so it is volatile.
     */
    private volatile long mScanStartTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.WHITE);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.activity_batch_choice);
        ButterKnife.bind(this);

        initView();
        initData();

    }

    private void initView() {
        findViewById(R.id.rl_right).setVisibility(View.VISIBLE);
        mTitle.setText("批量配置");
        mRightTv.setText("过滤");
        Bundle bundle = getIntent().getExtras();

        // Expects a "data" extra: a non-empty list is shown at once, and an empty one starts a
        // scan instead.
        mBleList = bundle.getParcelableArrayList("data");
        mThreadPool = Executors.newSingleThreadExecutor();
        mDeviceMap = new ConcurrentHashMap<>();
        mScanCallback = new ScanCallback();

        mBleAdapter = new BatchChoiceAdapter(null);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mBleAdapter);
        mRecyclerView.addItemDecoration(new LinItemDecoration(30));
        mAdapterData = new ArrayList<>();
        if (mBleList.size() > 0) {
            for (ScanResult scanResult : mBleList) {
                mAdapterData.add(new ScanResultBean(scanResult));
            }
            // Every filter flag is still false here, so every device passes.
            filterData(openNameFilter, containName, filterName, openMACFilter, containMac, filterMac, mAdapterData);
        } else {
            scan();
        }

        mFilterDialog = new FilterDialog();
        // The dialog's choices are copied into fields so later scan refreshes keep applying them,
        // and the current list is refiltered immediately.
        mFilterDialog.setItemCallBackListener(new FilterDialog.ItemCallBack() {
            @Override
            public void ItemCallBack(boolean openNameFilter, boolean containName, String filterName, boolean openMACFilter,boolean containMac,String filterMac) {
                BatchChoiceActivity.this.openNameFilter = openNameFilter;
                BatchChoiceActivity.this.containName = containName;
                BatchChoiceActivity.this.filterName = filterName;
                BatchChoiceActivity.this.openMACFilter = openMACFilter;
                BatchChoiceActivity.this.containMac = containMac;
                BatchChoiceActivity.this.filterMac = filterMac;

                filterData(BatchChoiceActivity.this.openNameFilter, BatchChoiceActivity.this.containName, BatchChoiceActivity.this.filterName, BatchChoiceActivity.this.openMACFilter,BatchChoiceActivity.this.containMac,BatchChoiceActivity.this.filterMac, mAdapterData);

            }
        });
    }

    private boolean isAllChoice;

    /**
     * Builds a new list and replaces the adapter contents, leaving data untouched so filters can
     * be changed and reapplied. An enabled filter keeps an item when the match result equals its
     * contain flag, so false turns it into an exclusion; with both enabled an item must pass both.
     * Name matching is case-sensitive. For MAC, the filter text is upper-cased and tried against
     * the address both with and without colons, e.g. "aabb" misses "AA:BB:CC:DD:EE:FF" but matches
     * "AABBCCDDEEFF".
     */
    private void filterData(boolean openNameFilter, boolean containName, String filterName,boolean openMACFilter,boolean containMac,String filterMac, List<ScanResultBean> data) {

        List<ScanResultBean> result = new ArrayList<>();
        for (ScanResultBean scanResult : data) {
            String MAC = scanResult.getScanResult().getDevice().getAddress();
            String name = scanResult.getScanResult().getDevice().getName();
            // A box that advertises no name contains no filter text.
            if (name == null) name = "";
            String MAC1=deleteString(MAC,':');

            if (openNameFilter&&openMACFilter) {
                boolean NameConfig = containName == (name.indexOf(filterName) > -1);
                boolean MACConfig = containMac == (MAC.contains(filterMac.toUpperCase())||MAC1.contains(filterMac.toUpperCase()));
                if (NameConfig&&MACConfig) {
                    result.add(scanResult);
                }
            }else if (openNameFilter) {
                boolean b = containName == (name.indexOf(filterName) > -1);
                if (b) {
                    result.add(scanResult);
                }
            } else if (openMACFilter) {
                boolean b = containMac == (MAC.contains(filterMac.toUpperCase())||MAC1.contains(filterMac.toUpperCase()));
                if (b) {
                    result.add(scanResult);
                }
            } else {
                result.add(scanResult);
            }

        }
        mBleAdapter.setNewData(result);
    }

    /**
     * Returns str with every occurrence of sub removed, e.g. "AA:BB" with ':' gives "AABB".
     */
    public static String deleteString(String str, char sub) {
        String newStr = "";
        for (int i = 0; i < str.length(); i++) {
            if (str.charAt(i) != sub)
                newStr += str.charAt(i);
        }
        return newStr;
    }

    /**
     * Drops any mBlufiClient held by the base class each time this screen returns to the
     * foreground, so it resumes with no open connection.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mBlufiClient != null) {
            mBlufiClient.close();
            mBlufiClient = null;
        }
    }

    @OnClick({R.id.rl_left, R.id.rl_right, R.id.batch_choice_get_data, R.id.batch_choice_configure_submit_btn, R.id.batch_choice_imageBtn})
    public void onViewClicked(View view) {

        switch (view.getId()) {
            case R.id.rl_left:
                finish();
                break;
            case R.id.rl_right:
                showFilterDialog();
                break;
            case R.id.batch_choice_get_data:
                // A fresh scan is about to replace the list, so the select-all state and its icon
                // are reset first.
                isAllChoice = false;
                mImageBtn.setImageResource(isAllChoice ? R.mipmap.icon_large_circle_pressed : R.mipmap.icon_large_circle_normal);
                scan();
                break;
            case R.id.batch_choice_configure_submit_btn:
                // Only checked devices go on. An empty selection stops with a toast instead of
                // opening the next screen.
                ArrayList<ScanResult> data = mBleAdapter.getSelectData();
                if (data.size()==0){
                    showToast("请选择配置的设备");
                    return;
                }
                Intent intent = new Intent(this, BatchConfigureActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("data", data);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.batch_choice_imageBtn:
                if (isOKAllChoice) {
                    isAllChoice = !isAllChoice;
                    mImageBtn.setImageResource(isAllChoice ? R.mipmap.icon_large_circle_pressed : R.mipmap.icon_large_circle_normal);
                    mBleAdapter.allSelect(isAllChoice);
                }else {
                    showToast("搜索设备中,请稍后再试...");
                }

                break;
        }
    }

    private void showFilterDialog() {
        mFilterDialog.show(getSupportFragmentManager(), "");
    }

    private void initData() {

    }


    /**
     * Blocks select-all and arms the 3000 ms retry timer before checking Bluetooth and location.
     * That way, even when a check fails and no scan starts, mRunnable still runs and re-enables
     * select-all. The scan itself has no filters; ScanCallback screens the results.
     */
    private void scan() {
        isOKAllChoice = false;
        mHandler.removeCallbacks(mRunnable);
        mHandler.postDelayed(mRunnable, TIMEOUT_SCAN - 1000);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        if (!adapter.isEnabled() || scanner == null) {
            Toast.makeText(BatchChoiceActivity.this, R.string.main_bt_disable_msg, Toast.LENGTH_SHORT).show();
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            boolean locationEnable = lm != null && LocationManagerCompat.isLocationEnabled(lm);
            if (!locationEnable) {
                Toast.makeText(BatchChoiceActivity.this, R.string.main_location_disable_msg, Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // All lists are emptied so the new snapshot is not mixed with entries from an earlier scan
        // or from the Intent.
        mDeviceMap.clear();
        mBleList.clear();
        mAdapterData.clear();
        mBleAdapter.getData().clear();
        mBleAdapter.notifyDataSetChanged();
        mScanStartTime = SystemClock.elapsedRealtime();
        scanner.startScan(null, new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build(), mScanCallback);

        // Start refresh list view task
        mUpdateFuture = mThreadPool.submit(() -> {
            // The loop ends when more than TIMEOUT_SCAN has passed since mScanStartTime, or on
            // interruption from cancel(true) or shutdownNow, whether that arrives during the sleep
            // or between ticks.
            while (!Thread.currentThread().isInterrupted()) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    break;
                }
                if (SystemClock.elapsedRealtime() - mScanStartTime > TIMEOUT_SCAN) {
                    break;
                }
                onIntervalScanUpdate();
            }

            // The scan is stopped from the worker, and one last refresh shows results that arrived
            // after the previous tick.
            BluetoothLeScanner bleScanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
            if (bleScanner != null) {
                bleScanner.stopScan(mScanCallback);
            }
            onIntervalScanUpdate();
        });
    }

    /**
     * Snapshots mDeviceMap sorted strongest signal first, so -40 comes before -70. On the UI
     * thread it then replaces mBleList and mAdapterData and refilters. The retry views are hidden
     * once anything survives the filter.
     */
    private void onIntervalScanUpdate() {
        List<ScanResult> scanResults = new ArrayList<>(mDeviceMap.values());
        Collections.sort(scanResults, (dev1, dev2) -> {
            Integer rssi1 = dev1.getRssi();
            Integer rssi2 = dev2.getRssi();
            return rssi2.compareTo(rssi1);
        });
        runOnUiThread(() -> {
            mBleList.clear();
            mBleList.addAll(scanResults);
            mAdapterData.clear();
            for (ScanResult scanResult : mBleList) {
                mAdapterData.add(new ScanResultBean(scanResult));
            }
            filterData(openNameFilter, containName, filterName, openMACFilter,containMac,filterMac, mAdapterData);
            if (mBleAdapter.getData() != null && mBleAdapter.getData().size() > 0) {
                mButtonRetry.setVisibility(View.GONE);
                mTextViewRetry.setVisibility(View.GONE);
            }
        });
    }

    private void stopScan() {
        BluetoothLeScanner bleScanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
        if (bleScanner != null) {
            bleScanner.stopScan(mScanCallback);
        }

        if (mUpdateFuture != null) {
            mUpdateFuture.cancel(true);
        }
    }

    /**
     * Handle to the current refresh worker, kept so it can be cancelled.
     */
    private Future mUpdateFuture;

    /**
     * Single and batched results both go through onLeScan, which keeps only devices whose
     * advertisement contains a fixed marker.
     */
    private class ScanCallback extends android.bluetooth.le.ScanCallback {

        @Override
        public void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            for (ScanResult scanResult : results) {
                onLeScan(scanResult);
            }
        }

        @Override
        public void onScanResult(int callbackType, ScanResult scanResult) {
            onLeScan(scanResult);
        }

        private void onLeScan(ScanResult scanResult) {
            // The raw scan record is hex-encoded so the marker can be searched as text.
            String scanRecordStr = ConvertUtil.Bytes2HexString(scanResult.getScanRecord().getBytes());
            if (scanRecordStr.indexOf("54514C") == -1) {
                return;
            }

            String address = scanResult.getDevice().getAddress();
            mDeviceMap.put(address, scanResult);
        }
    }

    /**
     * shutdownNow interrupts the worker, which breaks its loop and still stops the BLE scan on its
     * way out.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mFilterDialog != null) {
            if (mFilterDialog.isAdded()) {
                mFilterDialog.dismiss();
            }
        }
        mThreadPool.shutdownNow();
    }
}
