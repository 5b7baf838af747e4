package com.jaldazo.wifipenbox.base;

import android.bluetooth.le.ScanResult;

/**
 * A found box in the batch lists: its scan result, whether it is chosen, and its status text.
 */
public class ScanResultBean {
    private final ScanResult scanResult;
    private boolean choice;
    private String typeString;

    public ScanResultBean(ScanResult scanResult) {
        this(scanResult, "");
    }

    public ScanResultBean(ScanResult scanResult, String typeString) {
        this.scanResult = scanResult;
        this.typeString = typeString;
    }

    public ScanResult getScanResult() {
        return scanResult;
    }

    public boolean isChoice() {
        return choice;
    }

    public void setChoice(boolean choice) {
        this.choice = choice;
    }

    public String getTypeString() {
        return typeString;
    }

    public void setTypeString(String typeString) {
        this.typeString = typeString;
    }
}
