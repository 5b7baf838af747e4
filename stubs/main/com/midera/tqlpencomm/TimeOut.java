/*
 * Stand-in for the TQL pen SDK's request timeouts (outside code that no registry serves): one
 * runnable per request, posted when the request is sent and removed when the pen answers; each
 * logs that the pen did not answer in time.
 */
package com.midera.tqlpencomm;

import com.midera.tqlpencomm.util.BLELogUtil;

/**
 * Each runnable, when run, only writes the request's name and "timed out" to Android's error log
 * under the tag TimeOut; none retries, cancels or tells a listener.
 */
public class TimeOut {
    public static final Runnable mContinueOfflineDataTransferTimeOutRunnable = timeout("ContinueOfflineDataTransfer");
    public static final Runnable mDeleteOfflineDataTimeOutRunnable = timeout("DeleteOfflineData");
    public static final Runnable mPauseOfflineDataTransferTimeOutRunnable = timeout("PauseOfflineDataTransfer");
    public static final Runnable mReqMCUPenFirmwareTimeOutRunnable = timeout("ReqMCUPenFirmware");
    public static final Runnable mReqPenAutoOffTimeTimeOutRunnable = timeout("ReqPenAutoOffTime");
    public static final Runnable mReqPenAutoOnModeTimeOutRunnable = timeout("ReqPenAutoOnMode");
    public static final Runnable mReqPenBatteryTimeOutRunnable = timeout("ReqPenBattery");
    public static final Runnable mReqPenBeepTimeOutRunnable = timeout("ReqPenBeep");
    public static final Runnable mReqPenDataTypeTimeOutRunnable = timeout("ReqPenDataType");
    public static final Runnable mReqPenDotTypeTimeOutRunnable = timeout("ReqPenDotType");
    public static final Runnable mReqPenEnableLEDTimeOutRunnable = timeout("ReqPenEnableLED");
    public static final Runnable mReqPenFirmwareTimeOutRunnable = timeout("ReqPenFirmware");
    public static final Runnable mReqPenLEDTimeOutRunnable = timeout("ReqPenLED");
    public static final Runnable mReqPenMacTimeOutRunnable = timeout("ReqPenMac");
    public static final Runnable mReqPenNameTimeOutRunnable = timeout("ReqPenName");
    public static final Runnable mReqPenOffLineDataListTimeOutRunnable = timeout("ReqPenOffLineDataList");
    public static final Runnable mReqPenPressureTimeOutRunnable = timeout("ReqPenPressure");
    public static final Runnable mReqPenSensitivityTimeOutRunnable = timeout("ReqPenSensitivity");
    public static final Runnable mReqPenTimeTimeOutRunnable = timeout("ReqPenTime");
    public static final Runnable mReqPenTypeTimeOutRunnable = timeout("ReqPenType");
    public static final Runnable mReqPenUsedMemTimeOutRunnable = timeout("ReqPenUsedMem");
    public static final Runnable mSetPenAutoOffTimeTimeOutRunnable = timeout("SetPenAutoOffTime");
    public static final Runnable mSetPenAutoOnModeTimeOutRunnable = timeout("SetPenAutoOnMode");
    public static final Runnable mSetPenBeepTimeOutRunnable = timeout("SetPenBeep");
    public static final Runnable mSetPenDotTypeTimeOutRunnable = timeout("SetPenDotType");
    public static final Runnable mSetPenEnableLEDTimeOutRunnable = timeout("SetPenEnableLED");
    public static final Runnable mSetPenFactoryRstTimeOutRunnable = timeout("SetPenFactoryRst");
    public static final Runnable mSetPenLEDTimeOutRunnable = timeout("SetPenLED");
    public static final Runnable mSetPenNameTimeOutRunnable = timeout("SetPenName");
    public static final Runnable mSetPenSensitivityTimeOutRunnable = timeout("SetPenSensitivity");
    public static final Runnable mSetPenTimeTimeOutRunnable = timeout("SetPenTime");
    public static final Runnable mStartPenOffLineTransferTimeOutRunnable = timeout("StartPenOffLineTransfer");
    public static final Runnable mStopPenOffLineTransferTimeOutRunnable = timeout("StopPenOffLineTransfer");

    private static Runnable timeout(String request) {
        return () -> BLELogUtil.e("TimeOut", request + " timed out");
    }
}
