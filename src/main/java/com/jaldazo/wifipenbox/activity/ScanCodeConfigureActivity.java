/*
 * Screen that takes a Wi-Fi network and password, then reads a device MAC from a QR code with a
 * continuous camera scanner and passes both to the inherited configure flow. It opens on the
 * network choice view with the camera paused; submitting, once camera permission is held, swaps to
 * the scanner view and resumes capture. Each decoded code goes through the shared results string,
 * which blocks new scans until a Blufi callback, the other-network button or a bad MAC clears it.
 * The SSID, raw SSID bytes, frequency and password are copied into base fields before
 * checkInfoDevice runs, and networks judged 5G are refused when toggling, submitting and scanning.
 */
package com.jaldazo.wifipenbox.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.zxing.ResultPoint;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.hjq.permissions.XXPermissions;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.jaldazo.wifipenbox.R;
import com.jaldazo.wifipenbox.base.BaseConfigureActivity;
import com.jaldazo.wifipenbox.util.SPUtils;
import com.jaldazo.wifipenbox.util.VibratorUtil;
import com.jaldazo.wifipenbox.view.dialog.ServiceDialog;
import com.jaldazo.wifipenbox.view.dialog.ServiceHintDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements MediaPlayer.OnErrorListener because buildMediaPlayer registers this activity as the
 * beep player's error listener.
 */
public class ScanCodeConfigureActivity extends BaseConfigureActivity implements MediaPlayer.OnErrorListener {
    private final static String TAG = "ScanCodeConfigure";
    @BindView(R.id.scan_code_configure_other_btn)
    Button _otherBtn;
    @BindView(R.id.scan_code_configure_spinner_name)
    Spinner _spinnerName;
    @BindView(R.id.scan_code_configure_choice_wifi_layout)
    LinearLayout _choiceWifiLayout;
    /**
     * Spinner labels, one per scan result in scan order; the spinner position indexes this list
     * directly.
     */
    private List<String> itemData;
    @BindView(R.id.scan_code_configure_set_wifi_layout)
    LinearLayout _setWifiLayout;
    @BindView(R.id.scan_code_configure_password)
    EditText _passWordTv;
    @BindView(R.id.scan_code_configure_show_SSID)
    TextView _showSSIDTv;
    @BindView(R.id.scan_code_configure_use_current_wifi)
    ImageView _useCurrentWifiBtn;
    @BindView(R.id.scan_code_configure_cancel_btn)
    Button _cancelBtn;
    @BindView(R.id.scan_code_configure_submit_btn)
    Button _submitBtn;
    @BindView(R.id.bv_barcode)
    DecoratedBarcodeView bv_barcode;//快速扫码
    private CaptureManager capture;
    @BindView(R.id.tv_title)
    TextView _tvTitle;
    @BindView(R.id.scan_code_configure_use_current_wifi_error)
    TextView _useCurrentWifiErrorTv;
    private List<ScanResult> mWifiList;
    /**
     * Raw SSID bytes and frequency keyed by SSID text, so scan results that share a name keep only
     * the last one put.
     */
    private Map<String,byte[]> mWifiSsidBytes;
    private Map<String,Integer> mWifiFrequency;
    private String selectedSSID;//选中wifi的SSID
    private String connectionSSID;//连接wifi的SSID
    private byte[] ssidBytes;
    private byte[] connectionSsidBytes;
    private int selectedFrequency;
    /**
     * True while the "use current Wi-Fi" toggle is on; it then decides which of the selected or
     * connection fields feed the base fields on a scan.
     */
    private boolean isCurrentWifi;
    private static final int REQUEST_BLUFI_TWO = 17;
    private static final long VIBRATE_DURATION = 200L;
    private static final float BEEP_VOLUME = 0.10f;
    private MediaPlayer mediaPlayer;
    boolean isMShow;
    /**
     * Last accepted scan text; empty means the next decoded code will be handled.
     */
    private String results = "";
    private int connectionFrequency;
    // 清空上次的扫描结果，允许再次扫码
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        // The message's what value is not read; any message clears results.
        public void handleMessage(Message msg) {
            results = "";
        }
    };

    @SuppressLint("ObsoleteSdkInt")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.WHITE);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.activity_scan_code_configure);
        ButterKnife.bind(this);
        initView(savedInstanceState);
        getWifi();
        // Blufi progress comes back here; clearing results right away lets the next code be
        // handled.
        setItemCallBackListener(new ConfigureCallBack() {
            @Override
            public void itemCallBack(boolean isSuccess, String string) {
                results = "";
                // On either marker text the client is closed, and results is cleared again 500 ms
                // later, so a code decoded in the meantime is discarded too.
                if (string.indexOf("联网") > -1) {
                    closeBlufiClient();
                    handler.sendEmptyMessageDelayed(1, 500);
                } else if (string.indexOf("蓝牙连接失败") > -1) {
                    closeBlufiClient();
                    handler.sendEmptyMessageDelayed(1, 500);
                }
            }

            @Override
            public void itemState(String string) {

            }

        });
    }

    /**
     * The camera is paused right after setup, so nothing is decoded until the scanner view is
     * shown by submit, a granted permission or the REQUEST_BLUFI_TWO result. Passing
     * savedInstanceState lets CaptureManager restore what onSaveInstanceState stored.
     */
    private void initView(Bundle savedInstanceState) {
        capture = new CaptureManager(this, bv_barcode);
        capture.initializeFromIntent(getIntent(), savedInstanceState);
        bv_barcode.decodeContinuous(barcodeCallback);
        bv_barcode.setStatusText("请扫描笔盒二维码");
        capture.onPause();
        _tvTitle.setText("扫码配网");
        // Prefills the password last saved by barcodeCallback, which stores it only after the
        // empty and 5G checks pass.
        String pwd = (String) SPUtils.get(this, "scan_code_configure_wifi_password", "");
        _passWordTv.setText(pwd);
    }

    @OnClick({R.id.scan_code_configure_other_btn, R.id.scan_code_configure_cancel_btn,
            R.id.scan_code_configure_submit_btn, R.id.rl_left, R.id.scan_code_configure_use_current_wifi})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.scan_code_configure_other_btn:
                // Back to the network choice view: the camera stops and results is cleared so a
                // new scan is accepted after the user resubmits.
                capture.onPause();
                findViewById(R.id.scan_code_configure_btn_layout).setVisibility(View.VISIBLE);
                _choiceWifiLayout.setVisibility(View.VISIBLE);
                _setWifiLayout.setVisibility(View.GONE);
                results = "";
                break;
            case R.id.scan_code_configure_cancel_btn:
            case R.id.rl_left:
                capture.onPause();
                findViewById(R.id.scan_code_configure_btn_layout).setVisibility(View.VISIBLE);
                // finish() only schedules the close, so the lines after it still run and release
                // the Blufi client.
                finish();
                results = "";
                if (mBlufiClient != null) {
                    mBlufiClient.close();
                    mBlufiClient = null;
                }
                break;
            case R.id.scan_code_configure_submit_btn:
                // Both checks run when the toggle is on, so a 5G spinner selection also blocks
                // submit even though the current network would be used. Each call also shows or
                // hides the error label.
                if (isCurrentWifi && showErrorTips(connectionSSID, connectionFrequency)) {
                    showToast("暂不支持5G配网");
                    return;
                }
                if (showErrorTips(selectedSSID, selectedFrequency)) {
                    showToast("暂不支持5G配网");
                    return;
                }
                if (isCurrentWifi) {
                    _showSSIDTv.setText("SSID=" + connectionSSID + "\nPWD=" + _passWordTv.getText().toString().trim());
                } else {
                    _showSSIDTv.setText("SSID=" + selectedSSID + "\nPWD=" + _passWordTv.getText().toString().trim());
                }
                // Without camera permission the layout switch is left to
                // onRequestPermissionsResult; isMShow routes that result to this activity's
                // handler instead of CaptureManager.
                if (ContextCompat.checkSelfPermission(ScanCodeConfigureActivity.this,
                        Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    isMShow = true;
                    ServiceHintDialog.ShowDialog(ScanCodeConfigureActivity.this,
                            getString(R.string.service_dialog_title_hint), "用于扫描二维码或条形码");
                    ActivityCompat.requestPermissions(ScanCodeConfigureActivity.this,
                            new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSION);
                } else {
                    capture.onResume();
                    findViewById(R.id.scan_code_configure_btn_layout).setVisibility(View.INVISIBLE);
                    _choiceWifiLayout.setVisibility(View.GONE);
                    _setWifiLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.scan_code_configure_use_current_wifi://使用当前wifi
                // The toggle only flips when the connected network passes the 5G check; otherwise
                // the state is left as it was.
                if (!showErrorTips(connectionSSID, connectionFrequency)) {
                    isCurrentWifi = !isCurrentWifi;
                    if (isCurrentWifi) {
                        _showSSIDTv.setText("SSID=" + connectionSSID);
                        // Moves the spinner to the connected network's row, compared ignoring
                        // case; if several rows match, the last one wins.
                        for (int i = 0; i < itemData.size(); i++) {
                            if (itemData.get(i).equalsIgnoreCase(connectionSSID)) {
                                _spinnerName.setSelection(i);
                            }
                        }
                        _useCurrentWifiBtn.setImageResource(R.mipmap.icon_large_circle_pressed);
                    } else {
                        _showSSIDTv.setText("SSID=" + selectedSSID);
                        _useCurrentWifiBtn.setImageResource(R.mipmap.icon_large_circle_normal);
                    }
                } else {
                    showToast("暂不支持5G配网");
                }
                break;
        }
    }

    // 返回 true 表示该 wifi 为 5G，不支持配网
    private boolean showErrorTips(String selectedSSID, int frequency)  {
        if (selectedSSID == null) {
            _useCurrentWifiErrorTv.setVisibility(View.INVISIBLE);
            return false;
        }
        if (selectedSSID.indexOf("5G") > -1 || is5GHzWifi(frequency)){
            _useCurrentWifiErrorTv.setVisibility(View.VISIBLE);
            return true;
        }else {
            _useCurrentWifiErrorTv.setVisibility(View.INVISIBLE);
            return false;
        }
    }
    private BarcodeCallback barcodeCallback = new BarcodeCallback() {
        @Override
        public void barcodeResult(BarcodeResult result) {
            bv_barcode.resume();
            if (result != null) {
                String barcode = result.getText();
                // Continuous decoding calls back for every frame, so only a scan that arrives
                // while results is empty is handled. Results keeps the code even when the password
                // or 5G check below returns early, so later scans are ignored until another path
                // clears it (the other-wifi button, which leads back to the password and network).
                // A code that holds no MAC is dropped, so the next code is read.
                if (TextUtils.isEmpty(results)) {
                    Log.e(TAG, "获取到的扫描结果是：" + barcode);
                    results = barcode;
                    // The base fields are filled before validation, so they hold the latest
                    // attempt even when the password or 5G check returns early.
                    if(isCurrentWifi){
                        baseSelectedSSID = connectionSSID;
                        baseSsidBytes = connectionSsidBytes;
                        baseFrequency = connectionFrequency;
                    }else {
                        baseSelectedSSID = selectedSSID;
                        baseSsidBytes = ssidBytes;
                        baseFrequency = selectedFrequency;
                    }
                    baseSelectedPassWord = _passWordTv.getText().toString().trim();
                    if(TextUtils.isEmpty(baseSelectedPassWord)){
                        showToast("请输入正确的密码");
                        return ;
                    }
                    if (showErrorTips(baseSelectedSSID, baseFrequency)){
                        showToast("暂不支持5G配网");
                        return ;
                    }
                    SPUtils.put(ScanCodeConfigureActivity.this, "scan_code_configure_wifi_password", baseSelectedPassWord);
                    VibratorUtil.Vibrate(ScanCodeConfigureActivity.this, VIBRATE_DURATION);
                    // A code with colons must be exactly 17 characters, six two-character pairs
                    // plus five colons; such a code is passed on as it is.
                    if(results.indexOf(":") > -1){
                        if (results.length() != 17) {
                            showToast("非法二维码, 错误MAC地址");
                            results = "";
                            return ;
                        }
                        checkInfoDevice(results, CONFIGURE_WIFI);
                    }else {
                        // A bare code must be 12 characters; a wrong length clears results so the
                        // next frame is read.
                        if (results.length() != 12) {
                            showToast("非法二维码, 错误MAC地址");
                            results = "";
                            return ;
                        }
                        // 将 12 位 MAC 转为冒号分隔的格式
                        StringBuffer buffer = new StringBuffer();
                        char[] array = results.toCharArray();
                        // A colon goes before each even index except 0, so "A1B2C3D4E5F6" gains
                        // colons at i = 2, 4, 6, 8, 10 and becomes "A1:B2:C3:D4:E5:F6", the
                        // 17-character form.
                        for (int i = 0;i < array.length;i++){
                            if(i != 0 &&  i % 2 == 0){
                                buffer.append(":");
                            }
                            buffer.append(array[i]);
                        }
                        checkInfoDevice(buffer.toString(), CONFIGURE_WIFI);
                    }
                }
                bv_barcode.resume();
            }
        }

        @Override
        public void possibleResultPoints(List<ResultPoint> resultPoints) {

        }
    };
    private static final int REQUEST_PERMISSION = 0xa1;

    /**
     * Plays nothing by itself; it builds a prepared, non-looping player at BEEP_VOLUME from the
     * raw beep resource. On IOException the player is released and null is returned, but the
     * mediaPlayer field still refers to the released object.
     */
    private MediaPlayer buildMediaPlayer(final Context activity) {
        mediaPlayer = new MediaPlayer();
        try (AssetFileDescriptor file = activity.getResources().openRawResourceFd(R.raw.beep)) {
            mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setLooping(false);
            mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
            mediaPlayer.prepare();
            return mediaPlayer;
        } catch (IOException ioe) {
            android.util.Log.w(TAG, ioe);
            mediaPlayer.release();
            return null;
        }
    }

    @Override
    public synchronized boolean onError(MediaPlayer mp, int what, int extra) {
        // Error code 100 finishes the activity; any other error only releases the player through
        // close(). Returning true marks the error as handled.
        if (what == 100) {
            finish();
        } else {
            close();
        }
        return true;
    }

    /**
     * Synchronized like onError, so release and the null reset happen together; calling it twice
     * is harmless because of the null check.
     */
    public synchronized void close() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The Blufi client is closed whenever the screen leaves the foreground, not only on
        // cancel.
        if (mBlufiClient != null) {
            mBlufiClient.close();
            mBlufiClient = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the camera every time the activity leaves the foreground; onResume decides whether
        // to start it again.
        capture.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The camera runs again only where it ran: on the scanner, after the settings were
        // submitted.
        if (_setWifiLayout.getVisibility() == View.VISIBLE) {
            capture.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the camera resources held by CaptureManager, closes any permission hint dialog
        // and releases the beep player.
        capture.onDestroy();
        ServiceHintDialog.dismissDialog();
        close();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets CaptureManager keep its own state across recreation.
        capture.onSaveInstanceState(outState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The barcode view gets the key first; the activity's default handling runs only if it
        // does not consume it.
        return bv_barcode.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Log.e("扫码结果分析", "Cancelled");
        // parseActivityResult returns null for request codes it did not issue, so
        // REQUEST_BLUFI_TWO is handled in the else branch.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (result != null) {
            if (result.getContents() == null) {
                Toast.makeText(this, "扫描结果为空", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, result.getContents(), Toast.LENGTH_LONG).show();
            }
        } else {
            switch (requestCode) {
                case REQUEST_BLUFI_TWO:
                    // Same switch to the scanner view as a successful submit: camera on, buttons
                    // hidden, choice view replaced by the scanner view.
                    capture.onResume();
                    findViewById(R.id.scan_code_configure_btn_layout).setVisibility(View.INVISIBLE);
                    _choiceWifiLayout.setVisibility(View.GONE);
                    _setWifiLayout.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    /**
     * The lists and maps are created before scanWifi because its callback fills them, and each
     * callback clears the list contents before adding the new results.
     */
    private void getWifi() {
        initialWifi();
        mWifiList = new ArrayList<>();
        itemData = new ArrayList<>();
        mWifiSsidBytes = new HashMap<>();
        mWifiFrequency = new HashMap<>();
        scanWifi(new ScanWifiCallBack() {
            @Override
            public void scanWifiCallBack(List<ScanResult> list) {
                mWifiList.clear();
                itemData.clear();
                mWifiList.addAll(list);
                for (ScanResult scanResult : mWifiList) {
                    // With two access points both named "Lab" at 2437 and 5180 MHz, the spinner
                    // shows "Lab" twice but both rows resolve to 5180 and the bytes of the later
                    // result.
                    itemData.add(scanResult.SSID);
                    mWifiSsidBytes.put(scanResult.SSID, getSSIDRawData(scanResult));
                    mWifiFrequency.put(scanResult.SSID,scanResult.frequency);
                }
                // A new adapter and listener are set on each scan callback, so the spinner always
                // reflects the latest list.
                ArrayAdapter<String> adapter = new ArrayAdapter<>(ScanCodeConfigureActivity.this, android.R.layout.simple_spinner_item, itemData);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                _spinnerName.setAdapter(adapter);
                _spinnerName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        selectedSSID = itemData.get(position);
                        ssidBytes = mWifiSsidBytes.get(selectedSSID);
                        // Unboxing is fine here because every item in itemData was put into
                        // mWifiFrequency in the same loop.
                        selectedFrequency = mWifiFrequency.get(selectedSSID);
                        _showSSIDTv.setText("SSID=" + selectedSSID);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
            }
        });
        connectionSSID = getConnectionSSID();
        WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
        // If no connection info is returned, the connection bytes stay null and the frequency
        // stays 0, so the 5G check then depends on the SSID name alone.
        if(wifiInfo!=null){
            connectionSsidBytes = getSSIDRawData(wifiInfo);
            connectionFrequency = wifiInfo.getFrequency();
        }
        // Sets the error label for the connected network as soon as the screen opens.
        showErrorTips(connectionSSID, connectionFrequency);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // isMShow is only set by submit and is never reset, so once it is set every later
        // permission result is handled here and none reach CaptureManager.
        if (isMShow) {
            int length = permissions.length;
            if (length > 0) {
                for (int i = 0; i < length; i++) {
                    switch (permissions[i]) {
                        case Manifest.permission.CAMERA:
                            ServiceHintDialog.dismissDialog();
                            // Granted: the same switch to the scanner view as a submit with
                            // permission already held.
                            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                                capture.onResume();
                                findViewById(R.id.scan_code_configure_btn_layout).setVisibility(View.INVISIBLE);
                                _choiceWifiLayout.setVisibility(View.GONE);
                                _setWifiLayout.setVisibility(View.VISIBLE);
                            } else if (!ActivityCompat.shouldShowRequestPermissionRationale(ScanCodeConfigureActivity.this, permissions[i])) {
                                // 权限已被禁止再次申请，引导用户去设置中开启
                                ServiceDialog.ShowDialog(ScanCodeConfigureActivity.this, "权限申请",
                                        "在【设置-应用管理-笔盒助手-权限管理】中开启相机权限，以正常使用扫码配网功能", new ServiceDialog.OnClickEditListener() {
                                            @Override
                                            public void onClickOK() {
                                                ServiceDialog.dismissDialog();
                                                XXPermissions.startPermissionActivity(ScanCodeConfigureActivity.this, permissions);
                                            }
                                        });
                            } else {
                                // Denied but may be asked again: only the hint dialog is closed,
                                // and the user stays on the choice view.
                                ServiceHintDialog.dismissDialog();
                            }
                            break;
                    }
                }
            }
        }else {
            capture.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
