/*
 * Builds a screen where the user chooses a Wi-Fi network (the connected one or one from a scan
 * list) with a password, and/or a server IP or name with a port, then passes those values and the
 * launching intent's "data" list on to BatchResultActivity. onCreate binds views, initView fills
 * the server spinner and restores the last saved password, and getWifi fills the network spinner
 * from the inherited scan callback and records the connected network's SSID, raw bytes and
 * frequency. Clicks flip the openWifi, openServer and isCurrentWifi flags, which sendConfigureData
 * reads to validate and build the result bundle. showErrorTips both shows the 5G warning and
 * reports whether a network is treated as 5G.
 */
package com.jaldazo.wifipenbox.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaldazo.wifipenbox.R;
import com.jaldazo.wifipenbox.base.BaseConfigureActivity;
import com.jaldazo.wifipenbox.util.ElementUtils;
import com.jaldazo.wifipenbox.util.SPUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BatchConfigureActivity extends BaseConfigureActivity {

    @BindView(R.id.batch_configure_use_current_wifi)
    ImageView mConfigureUseCurrentWifi;
    @BindView(R.id.batch_configure_spinner_name)
    Spinner mConfigureWifiSpinner;

    @BindView(R.id.batch_configure_password)
    EditText mConfigureWifiPassWord;

    @BindView(R.id.batch_configure_wifi_img)
    ImageView mConfigureWifiImg;

    @BindView(R.id.batch_configure_wifi_layout)
    LinearLayout mConfigureWifiLayout;
    @BindView(R.id.batch_configure_cancel_btn)
    Button mConfigureCancelBtn;
    @BindView(R.id.batch_configure_submit_btn)
    Button mConfigureSubmitBtn;
    @BindView(R.id.batch_configure_spinner_server)
    Spinner mConfigureServerSpinner;
    @BindView(R.id.batch_configure_server_ip)
    ImageView mConfigureServerImg;
    @BindView(R.id.batch__configure_server_ip_et)
    EditText mConfigureServerIpEt;
    @BindView(R.id.batch_configure_server_name_et)
    EditText mConfigureServerNameEt;
    @BindView(R.id.batch__configure_server_port_et)
    EditText mConfigureServerPortEt;
    @BindView(R.id.tv_title)
    TextView mTitle;
    @BindView(R.id.batch_configure_use_current_wifi_error)
    TextView mConfigureUseCurrentWifiError;
    @BindView(R.id.batch_configure_server_ip_layout)
    LinearLayout mConfigureServerLayout;
    private List<ScanResult> mWifiList;
    private List<String> itemData;
    /**
     * Whether the Wi-Fi and server sections are expanded; these flags also decide which sections
     * sendConfigureData validates and forwards.
     */
    private boolean openWifi;
    private boolean openServer;
    /**
     * Set on submit: 0 for Wi-Fi only, 1 for server only, 2 for both; stays -1 until then.
     */
    private int configureType = -1;

    private String selectedSSID;
    private byte[] ssidBytes;

    private String connectionSSID;
    private int connectionFrequency;
    private byte[] connectionSsidBytes;

    private int selectedFrequency;

    /**
     * Keyed by SSID text, so two scan results with the same SSID share one entry and the later
     * result's bytes and frequency win.
     */
    private Map<String, byte[]> mWifiSsidBytes;
    private Map<String, Integer> mWifiFrequency;
    /**
     * Set by the server spinner and forwarded as "isMainServer".
     */
    private boolean isMainServer;
    /**
     * When true, setWifiData sends the connected network's values instead of the spinner
     * selection.
     */
    private boolean isCurrentWifi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paints the status bar white and requests dark status-bar icons so they stay visible on
        // it.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(Color.WHITE);
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decorView.setSystemUiVisibility(option);
        }
        setContentView(R.layout.activity_batch_configure);
        // Binding must follow setContentView because the generated binding searches the decor
        // view; initView and getWifi use the bound fields, so they run after it.
        ButterKnife.bind(this);
        initView();
        getWifi();
    }

    private void initView() {
        mTitle.setText("批量配置");
        // Restores the password that setWifiData saved on the last successful submit, or an empty
        // field if none was saved.
        String scanCodeConfigureWifiPassword = (String) SPUtils.get(BatchConfigureActivity.this, "scan_code_configure_wifi_password", "");
        mConfigureWifiPassWord.setText(scanCodeConfigureWifiPassword);
        //下拉列表
        ArrayAdapter<CharSequence> arrayAdapter = ArrayAdapter.createFromResource(this,
                R.array.ConfigureServerSpinner, android.R.layout.simple_spinner_item);
        // 设置下拉列表的风格
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mConfigureServerSpinner.setAdapter(arrayAdapter);
        //下拉列表事件
        mConfigureServerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String[] spinnerItems = getResources().getStringArray(R.array.ConfigureServerSpinner);
                // An item counts as the main server when its text contains "主"; any other item
                // sets isMainServer to false.
                int index = spinnerItems[position].indexOf("主");

                isMainServer = index > -1;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Requests a numeric keyboard; setRawInputType changes only the requested keyboard, not
        // the key listener.
        mConfigureServerIpEt.setRawInputType(InputType.TYPE_CLASS_NUMBER);
    }

    private void getWifi() {
        initialWifi();
        // Lists and maps are created before scanWifi so the callback always has them to fill.
        mWifiList = new ArrayList<>();
        itemData = new ArrayList<>();
        mWifiSsidBytes = new HashMap<>();
        mWifiFrequency = new HashMap<>();
        scanWifi(new ScanWifiCallBack() {
            @Override
            public void scanWifiCallBack(List<ScanResult> wifiList) {
                // Each callback replaces the list contents, but the maps are not cleared, so
                // entries from earlier scans remain and are overwritten per SSID.
                mWifiList.clear();
                itemData.clear();
                mWifiList.addAll(wifiList);

                for (ScanResult scanResult : mWifiList) {
                    itemData.add(scanResult.SSID);
                    mWifiSsidBytes.put(scanResult.SSID, getSSIDRawData(scanResult));
                    mWifiFrequency.put(scanResult.SSID, scanResult.frequency);
                }

                //下拉列表
                ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(BatchConfigureActivity.this, android.R.layout.simple_spinner_item, itemData);
                // 设置下拉列表的风格
                arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                // A fresh adapter is set on every scan callback, so the spinner always shows the
                // latest scan order.
                mConfigureWifiSpinner.setAdapter(arrayAdapter);
                //下拉列表事件
                mConfigureWifiSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Bytes and frequency are looked up by SSID text, not by position, so
                        // duplicate SSIDs resolve to the same map entry.
                        selectedSSID = itemData.get(position);
                        ssidBytes = mWifiSsidBytes.get(selectedSSID);
                        selectedFrequency = mWifiFrequency.get(selectedSSID);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
            }
        });
        connectionSSID = getConnectionSSID();
        // If there is no connection info, connectionSsidBytes stays null and connectionFrequency
        // stays 0.
        WifiInfo connectionWifiInfo = mWifiManager.getConnectionInfo();
        if (connectionWifiInfo != null) {
            connectionSsidBytes = getSSIDRawData(connectionWifiInfo);
            connectionFrequency = connectionWifiInfo.getFrequency();
        }
        // Shows the warning at start-up when the connected network already looks like 5G.
        showErrorTips(connectionSSID, connectionFrequency);
    }

    /**
     * Returns true and shows the warning when the SSID contains "5G" or is5GHzWifi accepts the
     * frequency; for example "Office-5G" at 2412 returns true from the name alone. A null SSID
     * hides the warning and returns false.
     */
    private boolean showErrorTips(String SSID, int frequency) {
        if (SSID == null) {
            mConfigureUseCurrentWifiError.setVisibility(View.INVISIBLE);
            return false;
        }
        if (SSID.indexOf("5G") > -1 || is5GHzWifi(frequency)) {
            mConfigureUseCurrentWifiError.setVisibility(View.VISIBLE);
            return true;
        }
        mConfigureUseCurrentWifiError.setVisibility(View.INVISIBLE);
        return false;
    }

    @OnClick({R.id.rl_left, R.id.batch_configure_wifi_img_layout, R.id.batch_configure_server_ip_img_layout,
            R.id.batch_configure_cancel_btn, R.id.batch_configure_submit_btn, R.id.batch_configure_use_current_wifi_layout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_left:
            case R.id.batch_configure_cancel_btn:
                finish();
                break;
            case R.id.batch_configure_use_current_wifi_layout:
                // The connected network is checked first; if it looks like 5G, the toggle is
                // refused and a toast is shown instead.
                boolean error = showErrorTips(connectionSSID, connectionFrequency);
                if (!error) {
                    isCurrentWifi = !isCurrentWifi;
                    mConfigureUseCurrentWifi.setImageResource(isCurrentWifi ? R.mipmap.icon_large_circle_pressed : R.mipmap.icon_large_circle_normal);
                    if (isCurrentWifi) {
                        showErrorTips(connectionSSID, connectionFrequency);
                        // Selects the spinner row whose SSID equals the connected one, ignoring
                        // case; with several matches the last wins, and with none the selection is
                        // left as it was.
                        for (int i = 0; i < itemData.size(); i++) {
                            String itemDatum = itemData.get(i);
                            if (itemDatum.equalsIgnoreCase(connectionSSID)) {
                                mConfigureWifiSpinner.setSelection(i);
                            }
                        }
                    } else {
                        // Turning the option off re-evaluates the warning for the spinner's own
                        // choice.
                        showErrorTips(selectedSSID, selectedFrequency);
                    }
                } else {
                    showToast("暂不支持5G配网");
                }
                // Both branches expand the Wi-Fi section if it is collapsed; this case never
                // collapses it.
                if (!openWifi) {
                    openWifi = !openWifi;
                    mConfigureWifiImg.setImageResource(!openWifi ? R.mipmap.icon_large_circle_normal : R.mipmap.icon_large_circle_pressed);
                    mConfigureWifiLayout.setVisibility(openWifi ? View.VISIBLE : View.GONE);
                }

                break;
            case R.id.batch_configure_wifi_img_layout:
                openWifi = !openWifi;
                mConfigureWifiImg.setImageResource(!openWifi ? R.mipmap.icon_large_circle_normal : R.mipmap.icon_large_circle_pressed);
                mConfigureWifiLayout.setVisibility(openWifi ? View.VISIBLE : View.GONE);
                break;
            case R.id.batch_configure_server_ip_img_layout:
                openServer = !openServer;
                mConfigureServerImg.setImageResource(!openServer ? R.mipmap.icon_large_circle_normal : R.mipmap.icon_large_circle_pressed);
                mConfigureServerLayout.setVisibility(openServer ? View.VISIBLE : View.GONE);
                break;
            case R.id.batch_configure_submit_btn:
                // Submitting needs at least one section open.
                if (openWifi || openServer) {
                    sendConfigureData();
                } else {
                    showToast("请选择配置wifi或者服务器IP");
                }
                break;
        }
    }

    private void sendConfigureData() {
        // Blocks submission when the network that would be sent looks like 5G, checking the
        // connected or the selected one to match isCurrentWifi.
        if (openWifi && isCurrentWifi && showErrorTips(connectionSSID, connectionFrequency)) {
            showToast("暂不支持5G网络");
            return;
        }
        if (openWifi && !isCurrentWifi && showErrorTips(selectedSSID, selectedFrequency)) {
            showToast("暂不支持5G网络");
            return;
        }
        // The incoming "data" list is forwarded as-is to the result screen.
        ArrayList<Parcelable> list = getIntent().getExtras().getParcelableArrayList("data");
        Intent intent1 = new Intent(this, BatchResultActivity.class);
        Bundle bundle = new Bundle();
        boolean wifiResult = false;
        boolean serverResult = false;
        if (openWifi) {
            // Worked cases: Wi-Fi only gives 0, server only gives 1, and both first set 1 then are
            // overwritten to 2 below.
            configureType = 0;
            wifiResult = setWifiData(bundle);
        }
        if (openServer) {
            configureType = 1;
            // Both setters run even when the Wi-Fi one fails, so each failing section can show its
            // own toast.
            serverResult = setServerData(bundle);
        }
        if (openWifi && openServer) {
            configureType = 2;
        }

        // The result screen opens when every open section validated. A failing section has
        // already shown its own toast.
        if ((!openWifi || wifiResult) && (!openServer || serverResult)) {
            bundle.putInt("configureType", configureType);
            bundle.putParcelableArrayList("data", list);
            intent1.putExtras(bundle);
            startActivity(intent1);
            finish();
        }
    }

    /**
     * Network fields go into the bundle before the password check; on failure the bundle is simply
     * not sent.
     */
    private boolean setWifiData(Bundle bundle) {
        if (isCurrentWifi) {
            bundle.putString("SSID", connectionSSID);
            bundle.putByteArray("SSIDBytes", connectionSsidBytes);
            bundle.putInt("frequency", connectionFrequency);
        } else {
            bundle.putString("SSID", selectedSSID);
            bundle.putByteArray("SSIDBytes", ssidBytes);
            bundle.putInt("frequency", selectedFrequency);
        }
        String password = mConfigureWifiPassWord.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            showToast("请输入密码");
            return false;
        }
        // Only a non-empty trimmed password is saved, and it becomes the default that initView
        // restores next time.
        SPUtils.put(this, "scan_code_configure_wifi_password", password);
        bundle.putString("passWord", password);
        return true;
    }

    /**
     * isMainServer is written first and regardless of whether validation later passes.
     */
    private boolean setServerData(Bundle bundle) {
        bundle.putBoolean("isMainServer", isMainServer);
        String ip = "" + mConfigureServerIpEt.getText().toString().trim();
        String name = "" + mConfigureServerNameEt.getText().toString().trim();
        String port = "" + mConfigureServerPortEt.getText().toString().trim();
        // Both fields empty is rejected first. An IP, when one is given, then has to pass the
        // format check; a server name alone is enough.
        if (TextUtils.isEmpty(ip) && TextUtils.isEmpty(name)) {
            showToast("请输入IP地址或者服务器名");
            return false;
        }
        // An empty IP passes here because the check above already ensured a name is present; a
        // non-empty IP must satisfy ElementUtils.isIp.
        boolean ipAddress = TextUtils.isEmpty(ip) || ElementUtils.isIp(ip);
        if (!ipAddress) {
            showToast("请输入正确IP地址");
            return false;
        }
        // The port is checked only for emptiness and is forwarded as text, not as a number.
        if (TextUtils.isEmpty(port)) {
            showToast("请输入端口号");
            return false;
        }
        bundle.putString("ip", ip);
        bundle.putString("name", name);
        bundle.putString("port", port);
        return true;
    }
}
