/*
 * The phone's Wi-Fi radio (the host's part): the networks its scan finds and the one it has
 * joined, set through Robolectric's Wi-Fi shadow.
 */
package com.jaldazo.wifipenbox.host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.Arrays;

public class PhoneWifi {

    public static ScanResult network(String ssid, int frequency) {
        ScanResult network = new ScanResult();
        network.SSID = ssid;
        network.frequency = frequency;
        return network;
    }

    /** Turns Wi-Fi on; the phone's scans find these networks (with none, an empty list, as a phone answers). */
    public static void inRange(ScanResult... networks) {
        wifi().setWifiEnabled(true);
        shadowOf(wifi()).setScanResults(Arrays.asList(networks));
    }

    /** The network the phone is connected to. */
    public static void joined(String ssid, int frequency) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setFrequency(frequency);
        shadowOf(wifi()).setConnectionInfo(info);
    }

    private static WifiManager wifi() {
        return (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
    }
}
