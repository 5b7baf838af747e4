/*
 * Shows and edits the pen's connection settings held in App's static fields: the Wi-Fi MAC, the
 * server IP and port, and the Wi-Fi SSID and password. Each time the screen resumes it redraws
 * those values and sends a GET_PARAMS JSON message through App. Status replies that arrive as
 * Events.ReceiveStatus are shown as toasts. Tapping a row opens a dialog: the MAC dialog rewrites
 * App.wifi_mac and reopens the WebSocket, and the server dialog leads to a second dialog that
 * writes the IP and port and sends SET_SERVICE. The Wi-Fi row opens ScanDeviceActivity, and the
 * shown MAC is saved to preferences on pause.
 */
package com.jaldazo.wifipenbox.activity;

import android.app.Dialog;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jaldazo.wifipenbox.R;
import com.jaldazo.wifipenbox.app.App;
import com.jaldazo.wifipenbox.base.BaseActivity;
import com.jaldazo.wifipenbox.base.BindEventBus;
import com.jaldazo.wifipenbox.bean.Events;
import com.jaldazo.wifipenbox.bean.MsgBean;
import com.jaldazo.wifipenbox.util.SPUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@BindEventBus
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "SettingActivity";

    private RelativeLayout rl_left;
    private TextView tv_title;
    private LinearLayout ll_mac_address;
    private LinearLayout ll_service_ip;
    private LinearLayout ll_wifi;
    private TextView tv_mac_address;
    private TextView tv_service_ip;
    private TextView tv_wifi;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initView() {
        rl_left = findViewById(R.id.rl_left);
        tv_title = findViewById(R.id.tv_title);
        ll_mac_address = findViewById(R.id.ll_mac_address);
        ll_service_ip = findViewById(R.id.ll_service_ip);
        ll_wifi = findViewById(R.id.ll_wifi);
        tv_mac_address = findViewById(R.id.tv_mac_address);
        tv_service_ip = findViewById(R.id.tv_service_ip);
        tv_wifi = findViewById(R.id.tv_wifi);
    }

    @Override
    protected void initData() {
        // One listener, this activity, serves all four rows, and onClick splits them by view id.
        rl_left.setOnClickListener(this);
        ll_mac_address.setOnClickListener(this);
        ll_service_ip.setOnClickListener(this);
        ll_wifi.setOnClickListener(this);
        tv_title.setText(getString(R.string.wifi_title));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The labels are refreshed before the request is sent, so the screen shows App's current
        // values at once. Returning from ScanDeviceActivity passes through here again and redraws
        // them.
        updateParams();
        getPenParams();
    }

    /**
     * Builds a MsgBean with only msgId GET_PARAMS and the current MAC, serialises it with Gson and
     * passes the JSON text to App.sendMsg. No reply is read here.
     */
    private void getPenParams() {
        MsgBean bean = new MsgBean();
        bean.msgId = MsgBean.GET_PARAMS;
        bean.mac = App.wifi_mac;
        String msg = new Gson().toJson(bean);
        Log.i(TAG, "sendMessage: msg=" + msg);
        App.getInstance().sendMsg(msg);
    }

    private void updateParams() {
        tv_mac_address.setText(App.wifi_mac);
        tv_service_ip.setText(App.service_ip + ":" + App.service_port);

        String wifi_ssid = App.wifi_ssid;
        String wifi_pswd = App.wifi_pswd;
        // The SSID and password go on two lines separated by CRLF. A null value prints as the word
        // null.
        tv_wifi.setText("SSID:" + wifi_ssid + "\r\nPSWD:" + wifi_pswd);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves the label's text rather than App.wifi_mac. After the MAC dialog accepts a value,
        // both hold the same value.
        SPUtils.put(this, "wifi_mac", tv_mac_address.getText().toString());
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // Views not listed here fall through without any action.
        switch (view.getId()) {
            case R.id.ll_mac_address:
                showWifiMacDialog();
                break;
            case R.id.ll_service_ip:
                showServiceDialog();
                break;
            case R.id.ll_wifi:
                startActivity(new Intent(this, ScanDeviceActivity.class));
                break;
            case R.id.rl_left:
                finish();
                break;
        }
    }


    /**
     * EventBus's MAIN mode delivers this on the main thread, so showToast can touch the UI
     * directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveMsg(Events.ReceiveStatus status) {
        Log.i(TAG, "receiveMsg: " + status.status);
        showToast(status.status);
    }

    /**
     * Opens a modal MAC editor prefilled from the label. Only OK with an accepted value changes
     * anything.
     */
    private void showWifiMacDialog() {
        final Dialog dialog = new Dialog(this, R.style.customDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_set_mac, null);

        //设置wifi mac
        EditText et_wifi_mac = view.findViewById(R.id.et_wifi_mac);
        TextView cancelBtn = view.findViewById(R.id.tv_cancel);
        TextView okBtn = view.findViewById(R.id.tv_ok);
        ImageView clearMacBtn = view.findViewById(R.id.iv_clear_mac);

        et_wifi_mac.setText(tv_mac_address.getText().toString());
        clearMacBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_wifi_mac.setText("");
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mac = et_wifi_mac.getText().toString();
                // Only the length is checked. "AABBCCDDEEFF" (12 characters) passes, while
                // "AA:BB:CC" (8) gets a toast and the dialog stays open. Any text of 12 or more
                // characters is accepted.
                if (mac.length() < 12) {
                    showToast("WIFI MAC 不合法");
                    return;
                }
                // App's field, the label and the WebSocket all switch to the new MAC before the
                // dialog closes, so later messages carry it.
                App.wifi_mac = mac;
                tv_mac_address.setText(mac);
                App.getInstance().initWebSocket(mac);
                dialog.dismiss();
            }
        });

        dialog.setContentView(view);
        // With both cancel paths off, Back and taps outside do nothing, and the dialog closes only
        // through its own buttons. The other two dialogs use the same settings.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * A chooser dialog: update dismisses it and opens the IP and port editor, while reset and
     * close only dismiss it.
     */
    private void showServiceDialog() {
        final Dialog dialog = new Dialog(this, R.style.customDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_set_service, null);
        TextView updateServiceBtn = view.findViewById(R.id.tv_update_service);
        TextView resetServiceBtn = view.findViewById(R.id.tv_reset_service);
        ImageView closeBtn = view.findViewById(R.id.dialog_service_close);

        updateServiceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chooser is dismissed before the next dialog is built, so the two never show
                // at once.
                dialog.dismiss();
                showUpdateServiceDialog();
            }
        });
        resetServiceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        closeBtn.setOnClickListener(new View.OnClickListener() {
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

    private void showUpdateServiceDialog() {
        final Dialog dialog = new Dialog(this, R.style.customDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_update_service, null);
        EditText et_service_ip = view.findViewById(R.id.et_service_ip);
        EditText et_service_port = view.findViewById(R.id.et_service_port);
        TextView cancelBtn = view.findViewById(R.id.tv_cancel);
        TextView okBtn = view.findViewById(R.id.tv_ok);
        // The clear button reuses the id iv_clear_mac inside this layout and empties only the IP
        // field.
        ImageView clearIpBtn = view.findViewById(R.id.iv_clear_mac);

        et_service_ip.setText(App.service_ip);
        et_service_port.setText(App.service_port);

        clearIpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_service_ip.setText("");
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String ip = et_service_ip.getText().toString();
                String port = et_service_port.getText().toString();
                // The inputs are stored without checks, empty strings included. App's fields
                // change before the message is sent, so the labels show the new values on the next
                // resume whatever the device does with them.
                App.service_ip = ip;
                App.service_port = port;

                MsgBean bean = new MsgBean();
                // SET_SERVICE carries the new ip and port plus the current MAC.
                bean.msgId = MsgBean.SET_SERVICE;
                bean.ip = ip;
                bean.port = port;
                bean.mac = App.wifi_mac;
                String msg = new Gson().toJson(bean);
                Log.i(TAG, "sendMessage: msg=" + msg);
                App.getInstance().sendMsg(msg);
                dialog.dismiss();
            }
        });

        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
