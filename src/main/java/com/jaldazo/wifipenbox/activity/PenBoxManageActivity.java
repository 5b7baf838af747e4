/*
 * Manages a pen box over a BLE link that is already open. It reads the device from the starting
 * intent, reuses the BlufiClient held by ScanDeviceActivity and installs its own GATT and Blufi
 * callbacks on it. A query click stores a dialog title and prefix or unit in titleDialog and
 * tvNameSure, then sends a request. The matching BlufiCallbackMain method later reads those fields
 * to build the text it passes to showDataStatus. Setting clicks open dialogs that check the input
 * before sending, and server entries are saved with SPUtils so the dialogs come up prefilled. OTA
 * upgrade is a chain of version query, update check, start and progress callbacks, steered by
 * isOTAUpgrade and isStartScreenOn.
 */
package com.jaldazo.wifipenbox.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import blufi.espressif.BlufiCallback;
import blufi.espressif.BlufiClient;
import blufi.espressif.ConvertUtil;
import blufi.espressif.ExportLogListener;
import blufi.espressif.SaveBTLogUtils;
import blufi.espressif.params.BlufiConfigureParams;
import blufi.espressif.response.BlufiScanResult;
import blufi.espressif.response.BlufiStatusResponse;
import blufi.espressif.response.BlufiVersionResponse;
import blufi.espressif.response.WifiScanResult;

import butterknife.BindView;
import butterknife.OnClick;

import com.jaldazo.wifipenbox.R;
import com.jaldazo.wifipenbox.adapter.WifiSSIDAdapter;
import com.jaldazo.wifipenbox.app.BlufiLog;
import com.jaldazo.wifipenbox.base.BaseActivity;
import com.jaldazo.wifipenbox.util.AngleUtils;
import com.jaldazo.wifipenbox.util.ElementUtils;
import com.jaldazo.wifipenbox.util.SPUtils;
import com.jaldazo.wifipenbox.view.dialog.UpgradeOTADialog;
import com.midera.tqlpencomm.util.BLELogUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * ScanDeviceActivity.mBlufiClient must be set, and the intent must carry "key_ble_device", before
 * initView runs; both are used without null checks.
 */
public class PenBoxManageActivity extends BaseActivity {

    private static final String TAG = "PenBoxManageActivity";
    private static int disconnect_end_number;
    public static boolean isConnect;

    @BindView(R.id.ll_change_master_service)
    LinearLayout llChangeMasterService;
    @BindView(R.id.ll_change_standby_service)
    LinearLayout llChangeStandbyService;
    @BindView(R.id.tv_Client_master_server)
    TextView tvClientMasterServer;
    @BindView(R.id.tv_mac_name)
    TextView tvMacName;
    @BindView(R.id.box_bluetooth_mac_address_search)
    ImageView boxBluetoothMacAddressSearch;
    @BindView(R.id.box_bluetooth_mac_address_setting)
    ImageView boxBluetoothMacAddressSetting;
    @BindView(R.id.Bluetooth_signal_strength_search)
    ImageView BluetoothSignalStrengthSearch;
    @BindView(R.id.flash_usage_pen_box_search)
    ImageView flashUsagePenBoxSearch;
    @BindView(R.id.TF_card_size_search)
    ImageView TFCardSizeSearch;
    @BindView(R.id.TF_card_usage_search)
    ImageView TFCardUsageSearch;
    @BindView(R.id.Offline_data_amount_penBox_search)
    ImageView OfflineDataAmountPenBoxSearch;
    @BindView(R.id.RTC_time_pen_box_setting)
    ImageView RTCTimePenBoxSetting;
    @BindView(R.id.Timing_shutdown_time_search)
    ImageView TimingShutdownTimeSearch;
    @BindView(R.id.Timing_shutdown_time_setting)
    ImageView TimingShutdownTimeSetting;
    @BindView(R.id.RTC_time_pen_box_search)
    ImageView RTCTimePenBoxSearch;
    @BindView(R.id.Client_standby_server)
    TextView ClientStandbyServer;
    @BindView(R.id.memorial_ssid_search)
    ImageView settingMemorialSsid;
    @BindView(R.id.current_connection_wifi_search)
    ImageView settingCurrentConnectionWifiIv;
    @BindView(R.id.setting_device_name)
    ImageView settingDeviceName;
    @BindView(R.id.setting_pen_box_wifi)
    ImageView settingPenBoxWifi;
    @BindView(R.id.current_pairing_mac_search)
    ImageView currentPairingMacSearch;
    @BindView(R.id.Speaker_volume_setting)
    ImageView SpeakerVolumeSetting;
    @BindView(R.id.Speaker_volume_search)
    ImageView SpeakerVolumeSearch;
    @BindView(R.id.wifi_strength_search)
    ImageView settingWifiStrength;
    @BindView(R.id.penBox_power_search)
    ImageView penBoxPowerSearch;
    @BindView(R.id.setting_search_ip_search)
    ImageView settingSearchIpSearch;
    @BindView(R.id.Replace_pairing)
    ImageView ReplacePairing;
    @BindView(R.id.Factory_data_reset_setting)
    ImageView FactoryDataResetSetting;
    @BindView(R.id.Upload_penBox_flash_notes_setting)
    ImageView UploadPenBoxFlashNotesSetting;
    @BindView(R.id.Delete_penBox_flash_notes_setting)
    ImageView DeletePenBoxFlashNotesSetting;
    @BindView(R.id.unpair_current)
    ImageView unpairCurrent;
    @BindView(R.id.setting_search_ip_set)
    ImageView settingSearchIpSet;
    @BindView(R.id.setting_standby_ip_search)
    ImageView settingStandbyIpSearch;
    @BindView(R.id.setting_standby_ip_set)
    ImageView settingStandbyIpSet;
    @BindView(R.id.setting_wifi_box_search)
    ImageView settingWifiBoxSearch;
    @BindView(R.id.setting_wifi_box_set)
    ImageView settingWifiBoxSet;
    @BindView(R.id.tv_bt_version)
    TextView tvBtVersion;
    @BindView(R.id.tv_standby_server)
    TextView tvStandbyServer;
    @BindView(R.id.tv_master_server)
    TextView tvMasterServer;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.firmware_version_search)
    ImageView firmwareVersionSearch;
    /**
     * Taken from ScanDeviceActivity, so the connection made on the scan screen carries on here.
     * onDestroy closes it and clears only this field; the static in ScanDeviceActivity keeps its
     * reference.
     */
    private BlufiClient mBlufiClient;
    /**
     * Request code for ConfigureOptionsActivity; onActivityResult matches on it to send the Wi-Fi
     * parameters that come back.
     */
    private static final int REQUEST_CONFIGURE = 32;
    /**
     * Written from GATT callbacks on a binder thread and read on the UI thread, hence volatile.
     * The screen opens only for a box that is already connected.
     */
    private volatile boolean mConnected = true;
    private BluetoothDevice device;
    /**
     * Shared by the RTC setting path, which formats the current time and later parses the same
     * string back, and by the RTC query reply. It uses the default locale and time zone, and its
     * precision is one second.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Captured when the RTC dialog opens and parsed when it is confirmed, so the time sent is when
     * the dialog appeared, not when OK was pressed.
     */
    private String currentTime;
    private boolean isMasterService = true; //true代表主服务器, false代表备用服务器
    private int masterServicePoint = 1; //表示主服务器使用IP地址为1, 域名为2
    private int standbyServicePoint = 1; //表示备用服务器使用IP地址为1, 域名为2
    /**
     * One popup serves both the master and the standby server rows. isMasterService must be set
     * before it is shown, because its two option handlers read that flag to choose which point to
     * change.
     */
    private PopupWindow popupWindow;
    private final BlufiLog mLog = new BlufiLog(getClass());

    boolean isForce = false;

    /*恢复出厂设置*/
    public static final String isFactoryDataReset = "恢复出厂设置?";
    /*取消配对当前的智能笔*/
    public static final String isUnpairCurrent = "是否确定解除当前配对的智能笔";
    public static final String isUploadPenBoxFlashNotes = "上传笔盒Flash笔迹?";
    public static final String isDeletePenBoxFlashNotes = "删除笔盒flash笔迹?";

    /*搜索结果弹框标题*/
    String titleDialog;
    /*搜索结果弹框内容前缀或单位*/
    String tvNameSure;
    /**
     * Used to detect a screen that is off, both in onPause and while OTA progress arrives.
     */
    PowerManager pm;
    private boolean isStartScreenOn; //屏幕是否熄灭过
    /**
     * Rewritten on each OTA progress callback with whether the upgrade dialog is currently
     * visible.
     */
    private boolean showProcess;
    private String penBoxVersionCode;
    /**
     * A single DialogFragment reused for setting the OTA address, showing the queried address, the
     * update check result and upgrade progress. Each use replaces its arguments and its item
     * callback.
     */
    private UpgradeOTADialog mUpgradeOTADialog;
    /**
     * While true, a version reply goes on to the upgrade check instead of being displayed, and the
     * next successful custom-data reply is consumed without the "设置成功" toast.
     */
    private boolean isOTAUpgrade;
    /**
     * Blocks a second permission request while one is pending; onRequestPermissionsResult clears
     * it.
     */
    private boolean isRequesting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once here, so every OTA step shows the same fragment instance.
        mUpgradeOTADialog = new UpgradeOTADialog();
        pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_penbox_manage;
    }

    @Override
    protected void initView() {
        // The title shows the app name plus the version that AngleUtils reports for this package.
        setTitle(getResources().getString(R.string.app_name) + " V" + AngleUtils.getVersion(this));

        /*取出蓝牙的基本信息*/
        Intent intent = getIntent();
        // Same extra key that is passed on to ConfigureOptionsActivity further down; name and
        // address are read from this local object, not queried from the box.
        device = intent.getParcelableExtra("key_ble_device");

        String name = device.getName();
        if (!TextUtils.isEmpty(name)) {
            tvMacName.setText(name);
        }
        String address = device.getAddress();
        if (!TextUtils.isEmpty(address)) {
            tvAddress.setText(address);
        }
        // A fixed label; no Bluetooth version is read from the device.
        tvBtVersion.setText("B50");

        // Reusing the shared client keeps the existing link. Replacing both callbacks on it sends
        // every later GATT and Blufi event to the handlers in this activity.
        mBlufiClient = ScanDeviceActivity.mBlufiClient;
        GattCallback gattCallback = new GattCallback(device);
        mBlufiClient.setGattCallback(gattCallback);
        mBlufiClient.setBlufiCallback(new BlufiCallbackMain());

        View view = getLayoutInflater().inflate(R.layout.popwindow_manage_service, null);
        // Fixed 400 by 300 pixel popup; setOutsideTouchable lets a touch outside it close it.
        popupWindow = new PopupWindow(view, 400, 300);
        popupWindow.setOutsideTouchable(true);
        TextView tvIpPoint = view.findViewById(R.id.tv_ip_point);
        TextView tvDomainNamePoint = view.findViewById(R.id.tv_domain_name_point);
        // Sets point 1 (IP) for whichever server last opened the popup. For example, after the
        // standby row opened it, standbyServicePoint becomes 1 and the standby label shows the IP
        // text.
        tvIpPoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isMasterService) {
                    masterServicePoint = 1;
                    tvMasterServer.setText(getResources().getString(R.string.ip_point));
                } else {
                    standbyServicePoint = 1;
                    tvStandbyServer.setText(getResources().getString(R.string.ip_point));
                }

                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
        // Same as the IP option but stores point 2, which selects the domain layouts and domain
        // reply formatting.
        tvDomainNamePoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isMasterService) {
                    masterServicePoint = 2;
                    tvMasterServer.setText(getResources().getString(R.string.domain_name));
                } else {
                    standbyServicePoint = 2;
                    tvStandbyServer.setText(getResources().getString(R.string.domain_name));
                }

                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });

    }

    @Override
    protected void initData() {
    }

    /**
     * Sends the Wi-Fi parameters returned by ConfigureOptionsActivity through the shared client.
     */
    private void configure(BlufiConfigureParams params) {
        mBlufiClient.configure(params);
    }

    /*@usage  断开连接或者返回页面*/
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closing here ends the BLE session whenever this screen is destroyed, including the
        // finish after a disconnect dialog.
        if (mBlufiClient != null) {
            mBlufiClient.close();
            mBlufiClient = null;
        }

    }

    @OnClick({R.id.rl_left, R.id.setting_device_name_layout, R.id.setting_pen_box_wifi_layout,
            R.id.wifi_strength_search_layout, R.id.current_connection_wifi_search_layout,
            R.id.memorial_ssid_search_layout, R.id.setting_wifi_box_search_layout, R.id.setting_wifi_box_set,
            R.id.ll_change_master_service, R.id.setting_search_ip_search_layout, R.id.penbox_manage_get_name,
            R.id.setting_search_ip_set_layout, R.id.ll_change_standby_service, R.id.setting_standby_ip_search_layout,
            R.id.penbox_manage_get_ota_address, R.id.penbox_manage_get_ota_txt, R.id.penbox_manage_set_ota_address,
            R.id.penbox_manage_send_ota_upgrade, R.id.setting_standby_ip_set_layout,
            R.id.current_pairing_mac_search_layout, R.id.unpair_current_layout, R.id.Replace_pairing_layout,
            R.id.Bluetooth_signal_strength_search_layout, R.id.box_bluetooth_mac_address_search_layout,
            R.id.box_bluetooth_mac_address_setting_layout, R.id.firmware_version_search_layout,
            R.id.penBox_power_search_layout, R.id.flash_usage_pen_box_search, R.id.TF_card_size_search,
            R.id.TF_card_usage_search, R.id.Timing_shutdown_time_search_layout,
            R.id.Timing_shutdown_time_setting_layout, R.id.RTC_time_pen_box_search_layout,
            R.id.RTC_time_pen_box_setting_layout, R.id.Speaker_volume_search, R.id.Speaker_volume_setting,
            R.id.Offline_data_amount_penBox_search_layout, R.id.Upload_penBox_flash_notes_setting,
            R.id.Delete_penBox_flash_notes_setting_layout, R.id.Factory_data_reset_setting_layout})
    public void onViewClicked(View view) {
        // Queries set titleDialog and often tvNameSure before sending, because the reply callback
        // formats its dialog from them. Entries that call showDataStatus or SetNewDeviceDataDialog
        // directly work locally until the user confirms.
        switch (view.getId()) {
            case R.id.rl_left:
                finish();
                break;
            case R.id.box_bluetooth_mac_address_search_layout:
                // Answered from the local BluetoothDevice; nothing is sent to the box.
                showDataStatus(getResources().getString(R.string.box_bluetooth_mac_address_search), "MAC:" + device.getAddress());
                break;
            case R.id.box_bluetooth_mac_address_setting_layout:
                SetNewDeviceDataDialog(getResources().getString(R.string.box_bluetooth_mac_address_setting), "MAC:", "");
                break;
            case R.id.TF_card_usage_search:
                showDataStatus(getResources().getString(R.string.Example_Query_capacity_card_box), "%");
                break;
            case R.id.Offline_data_amount_penBox_search_layout:
                // onReceiveOfflineData builds its own title, so titleDialog is not set for this
                // query.
                mBlufiClient.getOfflineData();
                break;
            case R.id.TF_card_size_search:
                showDataStatus(getResources().getString(R.string.Example_card_capacity_current_box), "G");
                break;
            case R.id.flash_usage_pen_box_search:
                showDataStatus(getResources().getString(R.string.search_flash_used_current_box), "G");
                break;
            case R.id.Bluetooth_signal_strength_search_layout:
                // Bluetooth and Wi-Fi strength share one reply, onReceiveWifiAndBTStrength, and
                // the title stored here decides which of its two values is shown.
                titleDialog = getResources().getString(R.string.Bluetooth_signal_strength_search);
                mBlufiClient.getBTStrength();
                break;
            case R.id.penbox_manage_set_ota_address:
                // Opens the OTA dialog in input mode. Its confirm callback sends the entered
                // address with setOTAUpgradeAddress, and the reply arrives as custom data, which
                // shows "设置成功" on success.
                final Bundle bundle = new Bundle();
                bundle.putString("submitString", "设置");
                bundle.putString("titleString", "设置OTA升级地址");
                bundle.putString("showString", "");
                mUpgradeOTADialog.setArguments(bundle);
                mUpgradeOTADialog.show(getSupportFragmentManager(), "");
                mUpgradeOTADialog.setItemCallBackListener(new UpgradeOTADialog.ItemCallBack() {
                    @Override
                    public void ItemCallBack(String address) {
                        mBlufiClient.setOTAUpgradeAddress(address);
                    }
                });
                break;
            case R.id.penbox_manage_get_ota_address:
                // The address itself comes back in onReceivePenBoxUpgradeAddress. Setting the flag
                // also mutes the next success toast and diverts version replies until a successful
                // custom-data reply clears it.
                isOTAUpgrade = true;
                mBlufiClient.getPenBoxOTAUpgradeAddress();
                break;
            case R.id.penbox_manage_send_ota_upgrade:
                // With isOTAUpgrade set, onReceivePenBoxVersionCode asks for the update check
                // instead of showing the version. The loading dialog stays up until
                // onReceivePenBoxUpgradeVersion hides it.
                showLoadingDialog("正在检测...");
                isOTAUpgrade = true;
                mBlufiClient.getPenBoxVersionCode();
                break;
            case R.id.penBox_power_search_layout:
                // onReceiveElectricQuantity uses its own title; this assignment does not affect
                // the text shown.
                titleDialog = getResources().getString(R.string.penBox_power_search);
                mBlufiClient.getElectricQuantity();
                break;
            case R.id.setting_pen_box_wifi_layout:
                // Wi-Fi setup happens in a separate screen; its parameters return through
                // onActivityResult under REQUEST_CONFIGURE.
                Intent intent = new Intent(PenBoxManageActivity.this, ConfigureOptionsActivity.class);
                intent.putExtra("key_ble_device", device);
                startActivityForResult(intent, REQUEST_CONFIGURE);
                break;
            case R.id.RTC_time_pen_box_setting_layout:
                // The RTC dialog shows the phone's current time instead of an edit box, and the
                // hint tells the user that the device time is what gets set.
                SetNewDeviceDataDialog(getResources().getString(R.string.RTC_time_pen_box_setting) + "\n(以设备系统时间设置笔盒的RTC时间)", "", "");
                break;
            case R.id.setting_device_name_layout:
                // Prefills the edit box with the current BLE name, with the cursor at the end.
                SetNewDeviceDataDialog(getResources().getString(R.string.penBoxName), "设备名称:", device.getName());
                break;
            case R.id.wifi_strength_search_layout:
                titleDialog = getResources().getString(R.string.wifi_strength_search);
                mBlufiClient.getWifiStrength();
                break;
            case R.id.Speaker_volume_search:
                showDataStatus(getResources().getString(R.string.Speaker_volume_search) + "\n(分0,1,2挡,0为禁音,2为最大档)", "档");
                break;
            case R.id.Speaker_volume_setting:
                SetNewDeviceDataDialog(getResources().getString(R.string.Speaker_volume_setting) + "\n(分0,1,2挡,0为禁音,2为最大档)", "", "");
                break;
            case R.id.current_pairing_mac_search_layout:
                titleDialog = getResources().getString(R.string.current_pairing_mac_search);
                // The reply goes to onReceivePenMac, which puts "MAC:" in front of the hex
                // address.
                tvNameSure = "MAC:";
                mBlufiClient.getReplacePairing();
                break;
            case R.id.current_connection_wifi_search_layout:
                titleDialog = getResources().getString(R.string.current_connection_wifi_search);
                // onReceivePenBoxCurrentWifi builds its own title and text, so the values stored
                // here are not used for that reply.
                tvNameSure = "dbm";
                mBlufiClient.getCurrentWifi();
                break;
            case R.id.ll_change_master_service:
                isMasterService = true;
                // The flag is set before the popup opens, so the popup's handlers update the
                // master point.
                popupWindow.showAsDropDown(llChangeMasterService);
                break;
            case R.id.ll_change_standby_service:
                isMasterService = false;
                popupWindow.showAsDropDown(llChangeStandbyService);
                break;
            case R.id.memorial_ssid_search_layout:
                // The remembered SSIDs arrive in onReceiveSSID, which opens the list dialog.
                getSSIDMessage();
                break;
            case R.id.setting_search_ip_search_layout:
                // The title follows the current master point. onReceiveServicePort reads the point
                // again when the reply arrives, so changing it in between changes how the reply is
                // labelled.
                if (masterServicePoint == 1) {
                    titleDialog = getResources().getString(R.string.setting_search_ip_search);
                } else {
                    titleDialog = getResources().getString(R.string.setting_search_ip_search2);
                }
                mBlufiClient.getServicePort();
                break;
            case R.id.setting_search_ip_set_layout:
                // Makes showUpdateServiceDialog read and write the master keys and send selector
                // 1.
                isMasterService = true;
                showUpdateServiceDialog(masterServicePoint);
                break;
            case R.id.setting_standby_ip_search_layout:
                // Standby queries go through getDeviceDomain, and the reply is labelled in
                // onReceiveDeviceDomain using standbyServicePoint.
                if (standbyServicePoint == 1) {
                    titleDialog = getResources().getString(R.string.setting_standby_ip_search);
                } else {
                    titleDialog = getResources().getString(R.string.setting_standby_ip_search2);
                }
                mBlufiClient.getDeviceDomain();
                break;
            case R.id.setting_standby_ip_set_layout:
                isMasterService = false;
                showUpdateServiceDialog(standbyServicePoint);
                break;
            case R.id.Timing_shutdown_time_search_layout:
                // The reply is shown as the number followed by this unit, so 30 becomes "30min"
                // and 0 means no automatic shutdown.
                titleDialog = getResources().getString(R.string.search_current_shutdown_time) + "\n(0表示不关机)";
                tvNameSure = "min";
                mBlufiClient.getPenBoxAutoShutDownTime();
                break;
            case R.id.Timing_shutdown_time_setting_layout:
                // For this title SetNewDeviceDataDialog hides the name label and shows the unit
                // view, and the OK handler checks the range 0 to 120.
                SetNewDeviceDataDialog(getResources().getString(R.string.Timing_shutdown_time_setting) + "\n(0表示不自动关机)", "min", "");
                break;

            case R.id.firmware_version_search_layout:
                titleDialog = getResources().getString(R.string.firmware_version_search);
                // isOTAUpgrade is not cleared here, so if an earlier OTA step left it set, this
                // version reply starts the upgrade check instead of being displayed.
                tvNameSure = "固件版本:";
                mBlufiClient.getPenBoxVersionCode();
                break;

            case R.id.setting_wifi_box_set:
               SetNewDeviceDataDialog(getResources().getString(R.string.penBoxWifiMacSet), "MAC:", "");
                break;

            case R.id.setting_wifi_box_search_layout:
                showDataStatus(getResources().getString(R.string.penBoxWifiMac), "dbm");
                break;

            case R.id.Delete_penBox_flash_notes_setting_layout:
                // Confirm dialogs send a request only when the title passed in equals one of the
                // constant strings matched in resetFactoryDialog; any other title just closes on
                // OK.
                resetFactoryDialog(getResources().getString(R.string.is_Delete_penBox_flash_notes), getResources().getString(R.string.enSure_delete));
                break;
            case R.id.Upload_penBox_flash_notes_setting:
                resetFactoryDialog(getResources().getString(R.string.is_Upload_penBox_flash_notes)+ "\n(上传Flash笔迹到服务器)", getResources().getString(R.string.enSure_Upload));
                break;
            case R.id.Replace_pairing_layout:
                SetNewDeviceDataDialog(getResources().getString(R.string.Replace_pairing), "MAC:", "");

                break;
            case R.id.Factory_data_reset_setting_layout:
                resetFactoryDialog(getResources().getString(R.string.is_Factory_data_reset), getResources().getString(R.string.enSure_Factory_data));
                break;
            case R.id.unpair_current_layout:
                resetFactoryDialog(getResources().getString(R.string.isUnpair_current), "确定解绑");
                break;
            case R.id.penbox_manage_get_name:
                mBlufiClient.getPenBoxName();
                break;

            // tvNameSure is cleared so the reply dialog shows only the formatted time.
            case R.id.RTC_time_pen_box_search_layout:
                titleDialog = getResources().getString(R.string.search_current_rtc_time);
                tvNameSure = "";
                mBlufiClient.getPenBoxRtcWriteTime();
                break;

            case R.id.penbox_manage_get_ota_txt:
                // Exporting the Bluetooth log needs write-storage permission, which is requested
                // first if it is missing.
                requestPermission();
                break;
            default:
                break;
        }
    }

    /*导出蓝牙日志*/
    private void saveExportLog() {
        // Every listener callback posts its toast with runOnUiThread, so it works whichever thread
        // the export utility calls from.
        SaveBTLogUtils.getInstance().exportLog(PenBoxManageActivity.this, new ExportLogListener() {
            @Override
            public void exportLogStart() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast("正在导出文件");
                    }
                });
            }

            @Override
            public void exportLogEnd() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast("导出结束!!");
                    }
                });
            }

            @Override
            public void exportLogError(final String error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast(error + "");
                    }
                });
            }
        });

    }

    /**
     * If the permission is already granted, the export starts at once. Otherwise the permission is
     * requested with code 20 and the export runs from onRequestPermissionsResult after it is
     * granted.
     */
    private void requestPermission() {
        if (ActivityCompat.checkSelfPermission(PenBoxManageActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // A tap while a request is still pending does nothing.
            if (isRequesting) return;
            isRequesting = true;
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,}, 20);
            return;
        }
        saveExportLog();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 20:
                // Cleared whatever the outcome, so a later tap can ask again. Nothing is exported
                // on denial or on an empty result array, such as a cancelled prompt.
                isRequesting = false;
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    saveExportLog();
                }
                break;
            default:
                // Other request codes go to the superclass unchanged.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    //设置和查询显示view
    private void showDataStatus(String title, String message) {

        // Modal result dialog with a single OK; back and outside touches do not close it.
        final Dialog mDialog = new Dialog(this, R.style.customDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_show_data_status, null);
        TextView dataTitle = view.findViewById(R.id.dialog_device_name_title);
        TextView dialogNameData = view.findViewById(R.id.tv_num_data_dialog);
        dataTitle.setText(title);
        dialogNameData.setText(message);
        TextView tvOk = view.findViewById(R.id.tv_ok);
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        mDialog.setContentView(view);
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
        // Clears the title after each display, so every query must set it again before its reply
        // arrives. For example, a strength reply after this clear compares "" with the Wi-Fi
        // title, does not match, and shows the Bluetooth value.
        titleDialog = "";
    }

    /*恢复出厂设置等操作 弹框确认*/
    private void resetFactoryDialog(String dialogTitle, String titleString) {
        // The title is used in a String switch, so it must not be null. Only exact matches with
        // isUnpairCurrent, isFactoryDataReset or isDeletePenBoxFlashNotes send a request.
        final Dialog dialog = new Dialog(this, R.style.customDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_show_reset, null);
        TextView dialog_device_name_title = view.findViewById(R.id.dialog_device_name_title);
        dialog_device_name_title.setText(dialogTitle);
        TextView tvCancel = view.findViewById(R.id.tv_cancel);
        TextView tvOk = view.findViewById(R.id.tv_ok);
        tvOk.setText(titleString);
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (dialogTitle) {
                    case isUnpairCurrent:
                        mBlufiClient.requestUnpairCurrent();
                        break;
                    case isFactoryDataReset:
                        mBlufiClient.requestFactoryDataReset();
                        break;
                    case isDeletePenBoxFlashNotes:
                        mBlufiClient.requestDeletePenFlashNotes();
                        break;
                }
                // The dialog closes after any request is sent, without waiting for the box to
                // answer; the answer comes back through the Blufi callbacks.
                dialog.dismiss();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Accepts an optional leading + or - followed by one to nine digits, which always fit an int.
     * So "-5" passes here and is rejected by the range check.
     */
    public static boolean isInteger(String str) {
        Pattern pattern = Pattern.compile("^[-\\+]?[\\d]{1,9}$");
        return pattern.matcher(str).matches();
    }

    /**
     * One layout serves every setting. The title text, tested with contains() against resource
     * strings, decides which widgets are visible and which OK branch runs. The first branch that
     * matches wins, so a title that contains two of those strings takes the earlier branch.
     */
    private void SetNewDeviceDataDialog(String titleDialog, String nameDialog, String text) {
        final Dialog dialog = new Dialog(PenBoxManageActivity.this, R.style.customDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_device_name, null);
        LinearLayout llNameSetTip = view.findViewById(R.id.ll_name_set_tip);
        LinearLayout llNameVolume = view.findViewById(R.id.ll_name_volume);
        LinearLayout llChooseGears = view.findViewById(R.id.ll_choose_gears);
        TextView tvGears = view.findViewById(R.id.tv_gears);
        // For the volume title this shows the gear selector and hides the normal name row; any
        // other title gets the reverse.
        SpeakerVolumeStatus(titleDialog, llNameSetTip, llNameVolume,
                llChooseGears, tvGears);

        TextView dialog_device_name_title = view.findViewById(R.id.dialog_device_name_title);
        TextView dialog_name_data = view.findViewById(R.id.tv_name_dialog);
        TextView tvUnit = view.findViewById(R.id.tv_unit);
        // The shutdown dialog shows a unit beside the input instead of the name label.
        if (titleDialog.contains(getResources().getString(R.string.Timing_shutdown_time_setting))) {
            tvUnit.setVisibility(View.VISIBLE);
            dialog_name_data.setVisibility(View.GONE);
        }
        dialog_device_name_title.setText(titleDialog);
        dialog_name_data.setText(nameDialog);
        EditText editText = view.findViewById(R.id.et_device_name);
        // Empty or null text leaves the edit box blank; otherwise the cursor goes to the end.
        if (!TextUtils.isEmpty(text)) {
            editText.setText(text);
            editText.setSelection(text.length());
        }
        // The time is captured now and shown read-only, and the edit box is hidden; OK later
        // parses this same string.
        if (titleDialog.contains(getResources().getString(R.string.RTC_time_pen_box_setting))) {
            currentTime = format.format(new Date(System.currentTimeMillis()));
            dialog_name_data.setText(currentTime);

            editText.setVisibility(View.GONE);
        }
        // Prefills the last replacement MAC saved under "deviceData", stored in upper case by the
        // OK branch below.
        if (titleDialog.contains(getResources().getString(R.string.Replace_pairing))) {
            String deviceData = (String) SPUtils.get(PenBoxManageActivity.this, "deviceData", "");
            editText.setText(deviceData);
            editText.setSelection(deviceData.length());


        }
        TextView tvCancel = view.findViewById(R.id.tv_cancel);
        TextView tvOk = view.findViewById(R.id.tv_ok);
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the input is checked, so invalid input gives only a
                // toast, and the user has to reopen the dialog.
                dialog.dismiss();
                String input = editText.getText().toString().trim();

                // Two checks: isInteger rejects "abc" and "12.5" with the first toast, then "150"
                // passes isInteger but fails the 0 to 120 range and gets the second toast. "30" is
                // sent as the string "30".
                if (titleDialog.contains(getResources().getString(R.string.Timing_shutdown_time_setting))) {
                    if (TextUtils.isEmpty(input) || !isInteger(input)) {
                        showToast("请输入正确的内容, 定时关机时间范围在0-120分钟之间");
                    } else {
                        if (Integer.valueOf(input) >= 0 && Integer.valueOf(input) <= 120) {
                            mBlufiClient.requestShutdownTime(input);
                        } else {
                            showToast("定时关机时间范围在0-120分钟之间, 0代表不关机");
                        }
                    }
                } else if (titleDialog.contains(getResources().getString(R.string.penBoxName))) {
                    // The on-screen name changes at once, without waiting for the box to confirm
                    // the rename.
                    tvMacName.setText(input);
                    mBlufiClient.requestDeviceName(input);

                } else if (titleDialog.contains(getResources().getString(R.string.penBoxWifiMacSet))) {
                    //设置笔盒WiFi MAC不发送指令

                } else if (titleDialog.contains(getResources().getString(R.string.box_bluetooth_mac_address_setting))) {
                    // Only the length is checked: "AABBCCDDEEFF" is sent, while the colon form of
                    // the same address, 17 characters long, is rejected.
                    if (input.length() == 12) {
                        mBlufiClient.requestPenBoxMAC(input);
                    } else {
                        showToast("请输入正确的MAC地址");
                    }

                } else if (titleDialog.contains(getResources().getString(R.string.RTC_time_pen_box_setting))) {
                    try {
                        // Converts the captured time into whole seconds after the fixed base
                        // string, both parsed with the same formatter and time zone; a time 100
                        // seconds after the base gives 100. A parse failure is logged and nothing
                        // is sent.
                        java.util.Date selectedTime = format.parse(currentTime);
                        java.util.Date addDate = format.parse("2010-01-01 00:00:00");
                        long currentSecond = (selectedTime.getTime() - addDate.getTime()) / 1000;

                        mBlufiClient.requestRTCtime(currentSecond);

                    } catch (Exception e) {
                        BLELogUtil.e(TAG, "error:" + e.getMessage());
                    }
                }else if (titleDialog.contains(getResources().getString(R.string.Replace_pairing))) {
                    // The MAC is saved in upper case for the next prefill, but sent to the box
                    // exactly as typed.
                    if (input.length() == 12) {
                        SPUtils.put(PenBoxManageActivity.this, "deviceData", input.toUpperCase());
                        mBlufiClient.requestReplacePairing(input);
                    } else {
                        showToast("请输入正确的MAC地址");
                    }
                }

            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }


    /**
     * Recreated each time the SSID dialog opens.
     */
    WifiSSIDAdapter ssidAdapter;
    /**
     * Replaced by the list delivered in each onReceiveSSID before the dialog is built.
     */
    private List<WifiScanResult> ssidList = new ArrayList<>();

    /**
     * Shows the current ssidList in a fresh dialog each time. Back closes it; a touch outside does
     * not.
     */
    private void searchSSIDMemory() {
        final Dialog mDialog = new Dialog(this, R.style.customDialog);

        View view = LayoutInflater.from(this).inflate(R.layout.dialog_ssid_memory_ssid, null);
        ssidAdapter = new WifiSSIDAdapter(this, null);
        RecyclerView lvSSIDMemory = view.findViewById(R.id.lv_ssid_memory_dialog);
        lvSSIDMemory.setLayoutManager(new LinearLayoutManager(this));
        lvSSIDMemory.setAdapter(ssidAdapter);
        ssidAdapter.setData(ssidList);
        ssidAdapter.notifyDataSetChanged();
        TextView tvOk = view.findViewById(R.id.tv_ok);
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        mDialog.setContentView(view);
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }

    /*查询笔盒记忆的SSID, 结果在onReceiveSSID中显示*/
    private void getSSIDMessage() {
        mBlufiClient.searchSSIDMessage();

    }


    /**
     * Switches the setting dialog between the volume gear picker and the usual name row. For the
     * volume title, the three popup options write "1", "2" or "3" into tvGears and close the
     * popup.
     */
    private void SpeakerVolumeStatus(String titleDialog, LinearLayout llNameSetTip, LinearLayout llNameVolume,
                                     LinearLayout llChooseGears, TextView tvGears) {
        /*音量设置时显示挡位选择*/
        if (titleDialog.contains(getResources().getString(R.string.Speaker_volume_setting))) {
            llNameVolume.setVisibility(View.VISIBLE);
            llNameSetTip.setVisibility(View.GONE);
            View view = getLayoutInflater().inflate(R.layout.popwindow_gears, null);
            TextView tvGearsOne = view.findViewById(R.id.tv_gears_one);
            TextView tvGearsTwo = view.findViewById(R.id.tv_gears_two);
            TextView tvGearsThree = view.findViewById(R.id.tv_gears_three);
            // A new popup for each dialog, 400 pixels wide, closed by an outside touch or by
            // choosing an option.
            PopupWindow gearsPopupWindow = new PopupWindow(view, 400, ViewGroup.LayoutParams.WRAP_CONTENT);
            gearsPopupWindow.setOutsideTouchable(true);
            llChooseGears.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gearsPopupWindow.showAsDropDown(llChooseGears);
                }
            });
            tvGearsOne.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tvGears.setText("1");
                    gearsPopupWindow.dismiss();
                }
            });
            tvGearsTwo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tvGears.setText("2");
                    gearsPopupWindow.dismiss();
                }
            });
            tvGearsThree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tvGears.setText("3");
                    gearsPopupWindow.dismiss();
                }
            });
        } else {
            llNameVolume.setVisibility(View.GONE);
            llNameSetTip.setVisibility(View.VISIBLE);
        }
    }

    //服务器地址设置弹框, point为1时设置IP地址, 为2时设置域名
    private void showUpdateServiceDialog(int point) {
        final Dialog mDialog = new Dialog(this, R.style.customDialog);
        View view;
        if (point == 1) {
            view = LayoutInflater.from(this).inflate(R.layout.dialog_update_service, null);
        } else {
            view = LayoutInflater.from(this).inflate(R.layout.dialog_update_domain, null);
        }
        EditText et_service_ip = view.findViewById(R.id.et_service_ip);
        EditText et_service_port = view.findViewById(R.id.et_service_port);
        TextView tvCancel = view.findViewById(R.id.tv_cancel);
        TextView tvOk = view.findViewById(R.id.tv_ok);
        ImageView iv_clear_mac = view.findViewById(R.id.iv_clear_mac);
        if (isMasterService) {
            if (point == 1) {
                et_service_ip.setText((String) SPUtils.get(this, "service_ip", ""));
                et_service_port.setText((String) SPUtils.get(this, "service_port1", ""));
            } else {
                et_service_ip.setText((String) SPUtils.get(this, "domain", ""));
                et_service_port.setText((String) SPUtils.get(this, "service_port2", ""));
            }

        } else {
            if (point == 1) {
                et_service_ip.setText((String) SPUtils.get(this, "service_standby_ip", ""));
                et_service_port.setText((String) SPUtils.get(this, "service_port3", ""));
            } else {
                et_service_ip.setText((String) SPUtils.get(this, "domain_standby", ""));
                et_service_port.setText((String) SPUtils.get(this, "service_port4", ""));
            }
        }
        iv_clear_mac.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                et_service_ip.setText("");
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text is used untrimmed and the port is not checked. In IP mode an address that
                // fails ElementUtils.isIp returns before dismiss, so this dialog stays open for
                // correction.
                String ip = et_service_ip.getText().toString();
                String port = et_service_port.getText().toString();
                if (isMasterService) {
                    if (point == 1) {
                        if (!ElementUtils.isIp(ip)) {
                            showToast("请输入正确IP地址");
                            return;
                        }
                        // Values are stored before sending, so the next prefill shows what was
                        // last entered whatever the box replies. The last argument is 1 for the
                        // master server and 2 for the standby.
                        SPUtils.put(PenBoxManageActivity.this, "service_ip", ip);
                        SPUtils.put(PenBoxManageActivity.this, "service_port1", port);
                        mBlufiClient.requestServicePort(ip, port, 1);

                    } else {
                        // Domain mode skips the IP check and sends through requestDeviceDomain
                        // with the same 1 or 2 selector.
                        SPUtils.put(PenBoxManageActivity.this, "domain", ip);
                        SPUtils.put(PenBoxManageActivity.this, "service_port2", port);
                        mBlufiClient.requestDeviceDomain(ip, port, 1);
                    }

                } else {
                    if (point == 1) {
                        if (!ElementUtils.isIp(ip)) {
                            showToast("请输入正确IP地址");
                            return;
                        }
                        SPUtils.put(PenBoxManageActivity.this, "service_standby_ip", ip);
                        SPUtils.put(PenBoxManageActivity.this, "service_port3", port);
                        mBlufiClient.requestServicePort(ip, port, 2);
                    } else {
                        SPUtils.put(PenBoxManageActivity.this, "domain_standby", ip);
                        SPUtils.put(PenBoxManageActivity.this, "service_port4", port);
                        mBlufiClient.requestDeviceDomain(ip, port, 2);
                    }
                }
                mDialog.dismiss();
            }
        });
        mDialog.setContentView(view);
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Configure results are dropped if the GATT callback has marked the link down. A result
        // other than RESULT_OK sends nothing, and other request codes go to the superclass.
        if (requestCode == REQUEST_CONFIGURE) {
            if (!mConnected) {
                return;
            }

            if (resultCode == Activity.RESULT_OK) {
                BlufiConfigureParams params = (BlufiConfigureParams) data
                        .getSerializableExtra("configure_param");
                configure(params);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Records that the screen was off. No method here sets it back to false, so once set it
        // stays true for this activity.
        if (!pm.isScreenOn()) {
            isStartScreenOn = true;
        }
    }

    /**
     * Gets raw GATT events from the shared client through setGattCallback; the stored device is
     * only logged.
     */
    private class GattCallback extends BluetoothGattCallback {
        private BluetoothDevice mDevice;

        public GattCallback(BluetoothDevice device) {
            mDevice = device;
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Notifications are only logged here; decoded data reaches BlufiCallbackMain instead.
            super.onCharacteristicChanged(gatt, characteristic);
            Log.i(TAG, "onConnectionStateChange devAddr:" + gatt.getDevice().getAddress());
            Log.i(TAG, "onConnectionStateChange devAddr:" + gatt.getDevice().getName());

        }

        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, int status, int newState) {
            String devAddr = gatt.getDevice().getAddress();
            Log.i(TAG, "onConnectionStateChange devAddr:" + devAddr);
            mLog.d(String.format(Locale.ENGLISH, "onConnectionStateChange addr=%s, status=%d, newState=%d",
                    devAddr, status, newState));
            // 19: 对端主动断开连接, 与成功一样按连接状态处理
            if (status == BluetoothGatt.GATT_SUCCESS || status == 19) {
                switch (newState) {
                    case BluetoothProfile.STATE_CONNECTED:
                        // Reconnection only restores the flag; no dialog or request follows.
                        mConnected = true;
                        Log.i(TAG, "Connected:" + devAddr + ",,mDevice:" + mDevice);

                        break;
                    case BluetoothProfile.STATE_DISCONNECTED:
                        // The flag is cleared and the GATT closed before the dialog, so configure
                        // results returning later are ignored.
                        mConnected = false;
                        gatt.close();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                final Dialog mDialog = new Dialog(PenBoxManageActivity.this, R.style.customDialog);
                                View view = LayoutInflater.from(PenBoxManageActivity.this).inflate(R.layout.dialog_show_data_status, null);
                                TextView dataTitle = view.findViewById(R.id.dialog_device_name_title);
                                TextView dialogNameData = view.findViewById(R.id.tv_num_data_dialog);
                                // The message depends on whether system Bluetooth is off or the
                                // box itself dropped the link. The dialog's only button finishes
                                // the activity, which closes the client in onDestroy.
                                BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                                if (!mBluetoothAdapter.isEnabled()) {
                                    dataTitle.setText("蓝牙断开连接");
                                    dialogNameData.setText("检测到系统蓝牙已关闭,\n请打开后重新连接");
                                }else {
                                    dataTitle.setText("笔盒已断开连接");
                                    dialogNameData.setText("笔盒断开了连接，请重新连接");
                                }
                                TextView tvOk = view.findViewById(R.id.tv_ok);
                                tvOk.setText("返回首页");
                                tvOk.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        mDialog.dismiss();
                                        finish();
                                    }
                                });
                                mDialog.setContentView(view);
                                mDialog.setCancelable(false);
                                mDialog.setCanceledOnTouchOutside(false);
                                mDialog.show();
                            }
                        });
                        break;
                }
            } else {
                // Any other status counts as a lost link: the flag is cleared and the GATT closed,
                // but no dialog is shown.
                mConnected = false;
                gatt.close();
            }
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            mLog.d(String.format(Locale.ENGLISH, "onMtuChanged status=%d, mtu=%d", status, mtu));
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Log.i(TAG, "Set mtu complete:" + mtu);
            } else {
                // On MTU failure, packets are limited to 20 bytes, the payload that fits the BLE
                // default MTU of 23 after the 3-byte ATT header.
                mBlufiClient.setPostPackageLengthLimit(20);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            mLog.d(String.format(Locale.ENGLISH, "onServicesDiscovered status=%d", status));
            if (status != BluetoothGatt.GATT_SUCCESS) {
                // Disconnecting on a failed discovery leads to onConnectionStateChange, which
                // handles the teardown.
                gatt.disconnect();
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (status != BluetoothGatt.GATT_SUCCESS) {
                // A failed write also drops the link instead of retrying.
                gatt.disconnect();
            }
        }
    }

    /**
     * Receives decoded Blufi replies. Most handlers format text from titleDialog and tvNameSure,
     * which the click that sent the query set beforehand.
     */
    private class BlufiCallbackMain extends BlufiCallback {
        @Override
        public void onGattPrepared(BlufiClient client, BluetoothGatt gatt, BluetoothGattService service,
                                   BluetoothGattCharacteristic writeChar, BluetoothGattCharacteristic notifyChar) {
            // The service, the write characteristic and the notify characteristic are checked in
            // turn; the first one missing logs a warning and disconnects.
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

            // Android 10 的三星手机只请求默认MTU
            int mtu = (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q
                    && Build.MANUFACTURER.toLowerCase().startsWith("samsung")) ? 23 : 128;
            // requestMtu exists only from Lollipop, and the short-circuit skips the call on older
            // systems. A false result, or an older system, falls back to 20-byte packets at once
            // without waiting for onMtuChanged.
            boolean requestMtu = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && gatt.requestMtu(mtu);
            if (!requestMtu) {
                mLog.w("Request mtu failed");
                client.setPostPackageLengthLimit(20);
            }
        }

        @Override
        public void onConfigureResult(BlufiClient client, int status) {
            // The result is only logged; the user gets no message either way.
            if (status == STATUS_SUCCESS) {
                Log.i(TAG, "Post configure params complete");
            } else {
                Log.i(TAG, "Post configure params complete  false");
            }
        }

        @Override
        public void onPostCustomDataResult(BlufiClient client, int status, byte[] data) {
        }

        @Override
        public void onReceivePenAutoOffTime(BlufiClient client, int time) {
            // For example, time 30 with tvNameSure "min" shows "30min".
            showDataStatus(titleDialog, time + tvNameSure);
        }

        @Override
        public void onReceivePenRtcTime(BlufiClient client, long rtc_value) {
           // A value of 0 is shown as "0". Any other value goes straight to Date, which reads it
           // as milliseconds since the Unix epoch, then it is formatted with the shared pattern.
           String rtcTime = "0";
            if (rtc_value != 0) {
                Date date = new Date(rtc_value);
                rtcTime = format.format(date);
            }
            showDataStatus(titleDialog, tvNameSure + rtcTime);
        }

        @Override
        public void onReceivePenMac(BlufiClient client, byte[] mac) {
            // When the hex form equals the all-zero string, the dialog says no pen is paired;
            // otherwise it shows the prefix followed by the hex bytes.
            if (ConvertUtil.bytesToHexString(mac).equals("00 00 00 00 00 00")) {
                showDataStatus(titleDialog, "笔盒未配对智能笔");
            } else {
                showDataStatus(titleDialog, tvNameSure + ConvertUtil.bytesToHexString(mac));
            }
        }

        @Override
        public void onReceiveServicePort(BlufiClient client, String ip, long port, String domain) {
            // The point is read when the reply arrives. With point 1 the dialog shows the IP and
            // port; with point 2 it shows the domain and port.
            if (masterServicePoint == 1) {
                tvNameSure = "IP地址: " + ip + "\n端 口: " + port;
            } else {
                tvNameSure = "域 名: " + domain + "\n端 口: " + port;
            }
            showDataStatus(titleDialog, tvNameSure);
        }

        @Override
        public void onReceiveDeviceDomain(BlufiClient client, String ip, long port, String domain) {
            // Same formatting as the master reply, chosen by the standby point instead.
            if (standbyServicePoint == 1) {
                tvNameSure = "IP地址: " + ip + "\n端 口: " + port;
            } else {
                tvNameSure = "域 名: " + domain + "\n端 口: " + port;
            }
            showDataStatus(titleDialog, tvNameSure);
        }

        @Override
        public void onReceivePenBoxCurrentWifi(BlufiClient client, String ssid, String password) {
            // Builds its own title and shows the SSID and password as returned.
            showDataStatus(getResources().getString(R.string.current_connection_wifi_search),
                    "wifi名称 : " + ssid + "\n" + "wifi密码 : " + password);
        }

        @Override
        public void onReceiveSSID(BlufiClient client, List<WifiScanResult> ssidList) {
            // Each reply replaces the list and opens a new dialog, so repeated queries stack
            // dialogs.
            PenBoxManageActivity.this.ssidList = ssidList;
            searchSSIDMemory();
        }

        @Override
        public void onReceiveCustomData(BlufiClient client, int status, byte[] data) {


            // Success toasts unless an OTA step set the flag, which is cleared so that only one
            // reply is muted. Non-success statuses show nothing.
            if (status == STATUS_SUCCESS) {
                if (isOTAUpgrade) {
                    isOTAUpgrade = false;
                } else {
                    showToast("设置成功");
                }
            }
        }

        @Override
        public void onReceivePenBoxUpgradeAddress(BlufiClient client, String url) {
            // Empty submit text and a null listener make the dialog display-only.
            final Bundle bundle = new Bundle();
            bundle.putString("submitString", "");
            bundle.putString("titleString", "查询OTA升级地址");
            bundle.putString("showString", "查询结果: " + url);
            mUpgradeOTADialog.setArguments(bundle);
            mUpgradeOTADialog.show(getSupportFragmentManager(), "");
            mUpgradeOTADialog.setItemCallBackListener(null);
        }

        @Override
        public void onReceivePenBoxVersionCode(BlufiClient client, String code) {
            penBoxVersionCode = code;
            // During the OTA flow the version is only stored, and the update check follows;
            // otherwise it is shown after the "固件版本:" prefix.
            if (isOTAUpgrade) {
                mBlufiClient.getPenBoxHaveOTAUpgrade();
            } else {
                showDataStatus(titleDialog, tvNameSure + code);
            }

        }

        @Override
        public void onReceivePenBoxUpgradeVersion(BlufiClient client, int status, String version) {

            // The logged text explains the status codes: 0 no update, 1 update available, -1 no
            // Wi-Fi or server error. Status 2 is handled below as a pending upgrade package.
            SaveBTLogUtils.getInstance().addLog(status + " = (0代表无更新  1代表有更新  -1: 无连接wifi,或者服务器异常) 同时获取到的 版本号 = " + version);
            Bundle bundle;
            hideLoadingDialog();
            bundle = new Bundle();
            bundle.putString("titleString", "检测更新");
            bundle.putString("showString", "服务器版本 " + version);
            // Status -1 and 2 show an error with no submit text, 0 shows the server version with
            // "确定", and any other status offers "开始升级".
            if (status == -1) {
                bundle.putString("titleString", "检测异常");
                bundle.putString("submitString", "");
                bundle.putString("showString", "无连接wifi,或者服务器异常");
            } else if (status == 0) {
                bundle.putString("submitString", "确定");
            }  else if (status == 2) {
                bundle.putString("titleString", "检测异常");
                bundle.putString("submitString", "");
                bundle.putString("showString", "无法检测,有一个未更新的升级包");
            } else {
                bundle.putString("submitString", "开始升级");
            }
            mUpgradeOTADialog.setArguments(bundle);
            mUpgradeOTADialog.show(getSupportFragmentManager(), "");
            // The confirm callback shows a loader, sets isOTAUpgrade and starts the upgrade with
            // argument 1; progress comes back in onReceiveUpgradeProcess.
            mUpgradeOTADialog.setItemCallBackListener(new UpgradeOTADialog.ItemCallBack() {
                @Override
                public void ItemCallBack(String address) {
                    showLoadingDialog("正在连接服务器...");
                    isOTAUpgrade = true;
                    mBlufiClient.getPenBoxStartUpgradeOTA(1);
                }
            });
        }


        /**
         * 回调返回升级进度或失败原因
         *
         * @param success success
         * @param percent percent
         */
        @Override
        public void onReceiveUpgradeProcess(BlufiClient client, boolean success, int percent) {
            // The loader is always hidden first. With the screen off, the update is dropped and
            // only isStartScreenOn is set, so later callbacks know the dialog may need rebuilding.
            hideLoadingDialog();
            if (!pm.isScreenOn()) {
                isStartScreenOn = true;
                return;
            }

            showProcess = isDialogFragmentShowing(mUpgradeOTADialog);
            Bundle bundle = new Bundle();
            //升级完毕,或者正在升级
            if (success) {
                // Progress text is "percent / 100", so 42 shows "42 / 100".
                bundle.putString("submitString", "退入后台升级");
                bundle.putString("titleString", "正在升级");
                bundle.putString("showString", percent + " / 100");

                //弹框未显示且屏幕未熄灭过(或没有可重新显示的弹框)时, 重新显示进度弹框
                if (!showProcess && mUpgradeOTADialog != null && (!isStartScreenOn || mUpgradeOTADialog.getDialog() == null)) {
                    mUpgradeOTADialog.setArguments(bundle);
                    mUpgradeOTADialog.show(getSupportFragmentManager(), "");
                    mUpgradeOTADialog.setItemCallBackListener(null);
                } else {
                    // Reached when the dialog is already up, or the screen has been off and the
                    // dialog still exists. At 100 it is closed, otherwise the existing dialog is
                    // re-shown if hidden and only its progress text changes.
                    if (percent == 100) {
                        showToast("升级完成");
                        // At 100 a toast reports completion and a visible dialog is dismissed.
                        if (mUpgradeOTADialog.getDialog().isShowing()) {
                            mUpgradeOTADialog.dismiss();
                        }
                    } else {

                        // Below 100 a hidden dialog is shown again and only its progress text is
                        // updated; the fragment is not shown a second time.
                        if (!mUpgradeOTADialog.getDialog().isShowing()) {
                            mUpgradeOTADialog.getDialog().show();
                        }
                        mUpgradeOTADialog.setProcess(percent + " / 100");
                    }
                }

            } else {
                // Failure codes 1 to 6 each map to their own message; any other code gets the
                // generic retry text.
                bundle.putString("submitString", "");
                bundle.putString("titleString", "升级失败");
                switch (percent) {
                    case 1:
                        bundle.putString("showString", "无法建立 ，服务器是否异常");
                        break;
                    case 2:
                        bundle.putString("showString", "当前网络环境是否异常");
                        break;
                    case 3:
                        bundle.putString("showString", "最新版本，无需升级");
                        break;
                    case 4:
                        bundle.putString("showString", "网络异常导致的没有收到完整的数据升级包（需要再次请求升级）");
                        break;
                    case 5:
                        bundle.putString("showString", "当前有存在未更新的升级包，请勿重复升级，请用户关机后，重新启动来更新当前升级包");
                        break;
                    case 6:
                        bundle.putString("showString", "笔盒系统繁忙...\n请确保OTA升级时笔盒处于休闲状态\n（如没有在传输离线数据或在线书写数据）");
                        break;

                    default:
                        bundle.putString("showString", "未知失败, 请稍后再试");
                        break;
                }

                // After the screen has been off, an added fragment is removed before show, because
                // DialogFragment.show on a fragment that is already added throws. State loss is
                // allowed since the activity may have saved its state.
                if (mUpgradeOTADialog.isAdded() && isStartScreenOn) {
                    getSupportFragmentManager().beginTransaction().remove(mUpgradeOTADialog).commitAllowingStateLoss();
                }

                // The fragment's own updateArguments replaces setArguments on the screen-off path.
                if (!isStartScreenOn) {
                    mUpgradeOTADialog.setArguments(bundle);
                } else {
                    mUpgradeOTADialog.updateArguments(bundle);
                }
                mUpgradeOTADialog.show(getSupportFragmentManager(), "");
                mUpgradeOTADialog.setItemCallBackListener(null);
            }
        }

        /**
         * Null-safe: a fragment with no Dialog yet counts as not showing.
         */
        public boolean isDialogFragmentShowing(DialogFragment dialogFragment) {
            return dialogFragment != null && dialogFragment.getDialog() != null && dialogFragment.getDialog().isShowing();
        }

        @Override
        public void onReceiveWifiAndBTStrength(BlufiClient client, int wifiStrength, int btStrength) {
            // Picks the value by exact title match: the Wi-Fi title shows wifiStrength, and any
            // other title, including the empty one left by showDataStatus, shows btStrength, both
            // in dbm.
            if (titleDialog.equals(getResources().getString(R.string.wifi_strength_search))) {
                showDataStatus(titleDialog, wifiStrength + " dbm");
            } else {
                showDataStatus(titleDialog, btStrength + " dbm");
            }
        }

        @Override
        public void onReceiveElectricQuantity(BlufiClient client, int electricQuantity, boolean isUsb) {
            // On USB at 80 the dialog asks the user to unplug for an accurate reading; at 100 the
            // percentage is shown even on USB.
            if (isUsb && electricQuantity != 100) {

                showDataStatus(getResources().getString(R.string.penBox_power_search), "笔盒正在使用USB供电中,\n需要查询准确电量请移除USB供电");
            } else {

                showDataStatus(getResources().getString(R.string.penBox_power_search), electricQuantity + "%");
            }
        }

        @Override
        public void onReceiveOfflineData(BlufiClient client, long offset) {
            // The offset is shown as a byte count, where 0 means no offline data.
            showDataStatus(getResources().getString(R.string.search_box_offline_data_num) + "\n(0表示无离线数据)", offset + "byte");
        }

        @Override
        public void onError(BlufiClient client, int errCode) {
            // Every error gets the same reconnect toast; no flag or dialog state is reset, so
            // isOTAUpgrade and the loader keep their values.
            Log.e(TAG, "请求异常" + errCode);
            showToast("指令发生异常,请断开重连");
        }

        @Override
        public void onDeviceVersionResponse(BlufiClient client, int status, BlufiVersionResponse response) {
            Log.e("发送异常", "status = " + status);
        }

        @Override
        public void onDeviceScanResult(BlufiClient client, int status, List<BlufiScanResult> results) {

        }

        @Override
        public void onDeviceStatusResponse(BlufiClient client, int status, BlufiStatusResponse response) {

        }

        @Override
        public void onNegotiateSecurityResult(BlufiClient client, int status) {

        }

        @Override
        public void onReceivePenModel(BlufiClient client, String model) {
            // Shown under the get_name title with the model string exactly as received.
            showDataStatus(getResources().getString(R.string.get_name), model);
        }
    }
}
