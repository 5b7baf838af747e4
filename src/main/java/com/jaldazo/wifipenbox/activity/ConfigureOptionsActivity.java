/*
 * Builds the station-mode Wi-Fi settings for a box and returns them to the calling screen. The
 * SSID field is prefilled with the phone's current network. A spinner fed by the phone's Wi-Fi
 * scan lets the user copy a scanned name into that field. confirm refuses an empty SSID; otherwise
 * it puts a BlufiConfigureParams holding the op mode, SSID bytes and password into the result
 * under "configure_param" and finishes.
 */
package com.jaldazo.wifipenbox.activity;

import android.content.Intent;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import blufi.espressif.params.BlufiConfigureParams;

import com.jaldazo.wifipenbox.R;
import com.jaldazo.wifipenbox.base.BaseConfigureActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The Wi-Fi form of one box: the user picks a network from the phone's scan or types one, with its
 * password, and the box screen receives the station-mode params under "configure_param".
 */
public class ConfigureOptionsActivity extends BaseConfigureActivity {
    /**
     * Both fields are read only in confirm, so whatever the user last typed or picked is what gets
     * sent.
     */
    private EditText mSsidEt;
    private EditText mPasswordEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_configure_options);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.configure_wifi_title);
        findViewById(R.id.rl_left).setOnClickListener(v -> finish());
        mSsidEt = findViewById(R.id.configure_options_ssid_et);
        mPasswordEt = findViewById(R.id.configure_options_password_et);
        Spinner wifiSpinner = findViewById(R.id.configure_options_wifi_sp);
        // names is the adapter's backing list. The scan callback refills this same list and then
        // notifies the adapter, so it must not be swapped for a new list.
        List<String> names = new ArrayList<>();
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, names);
        wifiSpinner.setAdapter(adapter);
        wifiSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Picking a network only copies its name into the editable SSID field, and the
                // user can still change it there.
                mSsidEt.setText(names.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        initialWifi();
        String current = getConnectionSSID();
        // A null value, or one starting with "<" like the platform's unknown-SSID placeholder,
        // leaves the field for the user to fill.
        if (current != null && !current.startsWith("<")) mSsidEt.setText(current);
        scanWifi(wifiList -> {
            names.clear();
            for (ScanResult result : wifiList) names.add(result.SSID);
            adapter.notifyDataSetChanged();
        });
        findViewById(R.id.configure_options_confirm_btn).setOnClickListener(v -> confirm());
    }

    private void confirm() {
        String ssid = mSsidEt.getText().toString();
        // Only the SSID is required; the password is passed on as it stands, even when empty.
        if (TextUtils.isEmpty(ssid)) {
            showToast(getString(R.string.configure_wifi_ssid_empty));
            return;
        }
        BlufiConfigureParams params = new BlufiConfigureParams();
        params.setOpMode(BlufiConfigureParams.OP_MODE_STA);
        // getBytes uses the platform default charset, so a name with non-ASCII characters is sent
        // in that encoding.
        params.setStaSSIDBytes(ssid.getBytes());
        params.setStaPassword(mPasswordEt.getText().toString());
        setResult(RESULT_OK, new Intent().putExtra("configure_param", params));
        finish();
    }
}
