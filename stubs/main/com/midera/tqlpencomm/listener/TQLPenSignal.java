/*
 * Stand-in for the TQL pen SDK's pen callback (outside code that no registry serves), with the
 * methods that NotifyCommand calls.
 */
package com.midera.tqlpencomm.listener;

import com.midera.tqlpencomm.ElementCode;

/**
 * Declares only callbacks, each receiving a value the pen reported or a success flag; an
 * implementer must supply every one, as none has a default body.
 */
public interface TQLPenSignal {
    void onReceivePenMac(String mac);
    void onReceivePenBtFirmware(String firmware);
    void onReceivePenMcuVersion(String version);
    void onReceivePenTypeInt(int type);
    void onReceivePenType(String type);
    void onReceivePenLedConfig(byte ledConfig);
    void onPenLedConfigResponse(boolean success);
    void onReceivePenCustomer(String customerId);
    void onReceivePenTime(long time);
    void onPenTimetickSetupResponse(boolean success);
    void onReceivePenAutoOffTime(byte minutes);
    void onPenAutoShutdownSetUpResponse(boolean success);
    void onPenFactoryResetSetUpResponse(boolean success);
    void onReceivePenMemory(byte usedPercent);
    void onReceivePenAutoPowerOnModel(Boolean autoPowerOn);
    void onPenAutoPowerOnSetUpResponse(boolean success);
    void onReceivePenBattery(byte battery, Boolean charging);
    void onReceivePenName(String name);
    void onPenNameSetupResponse(boolean success);
    void onReceivePenBeepModel(Boolean beep);
    void onPenBeepSetUpResponse(boolean success);
    void onReceiveElementCode(ElementCode code);
    void onReceivePenDotType(byte dotType);
    void onPenDotTypeResponse(boolean success);
    void onReceivePenDataType(byte dataType);
    void onReceivePenEnableLed(Boolean enabled);
    void onPenChangeLedColorResponse(boolean success);
    void onReceivePenHandwritingColor(byte color);
    void onOfflineDataList(int count);
    void onPenContinueOfflineDataTransferResponse(boolean success);
    void onStartOfflineDownload(boolean success);
    void onPenPauseOfflineDataTransferResponse(boolean success);
    void onStopOfflineDownload(boolean success);
    void onPenDeleteOfflineDataResponse(boolean success);
    void onFinishedOfflineDownload(boolean success);
    void onReceiveOfflineProgress(int percent);
    void onReceivePenSensitivity(byte sensitivity);
    void onPenSensitivitySetUpResponse(boolean success);
    void onReceivePresssureValue(int pressureDown, int pressureUp);
    void onWritePenSaveOfflineDataResponse(boolean success);
}
