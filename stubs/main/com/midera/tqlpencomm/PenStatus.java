/*
 * Stand-in for the TQL pen SDK's pen status (outside code that no registry serves): what the pen
 * last reported, as NotifyCommand records it.
 */
package com.midera.tqlpencomm;

public class PenStatus {
    public String mPenMac;
    public String mBtFirmware;
    public String mPenMcuVersion;
    public String mPenType;
    public byte mPenLedConfig;
    public String mPenCustomer;
    public long mPenTime;
    public byte mPenAutoOffTime;
    public byte mPenMemory;
    public Boolean mPenPowerOnMode;
    public byte mPenBattery;
    public String mPenName;
    public Boolean mPenBeep;
    public byte mPenDotType;
    public byte mPenDataType;
    public Boolean mPenEnableLed;
    public byte mPenSensitivity;
    public int mPenTwentyPressure;
    public int mPenThirdPressure;
    public int mUsbStatus;
}
