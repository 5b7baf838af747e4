/*
 * Parses notification packets from a pen and turns each into a typed callback on a TQLPenSignal
 * listener. Byte 0 of a packet selects the command, and the rest of the packet is read at fixed
 * offsets or as a length-prefixed block. Most cases also store the decoded value in a PenStatus
 * snapshot and cancel the matching request timeout on the shared Handler. A few fields carry state
 * from one packet to the next: the pen type adjusts later MCU version strings, a counter debounces
 * repeated page codes, and a flag routes offline-transfer replies after a pause. The
 * end-of-offline notification posts its callbacks to the same Handler after a one-second delay.
 */
package com.midera.tqlpencomm;

import android.os.Handler;
import android.util.Log;

import com.midera.tqlpencomm.listener.TQLPenSignal;
import com.midera.tqlpencomm.util.BLEByteUtil;
import com.midera.tqlpencomm.util.BLELogUtil;

/**
 * Notify Command Parse
 */

public class NotifyCommand {
    private static final String TAG = "NotifyCommand";
    /**
     * Listener that receives every decoded value; when it is null, packets are logged and
     * otherwise ignored.
     */
    private TQLPenSignal pensignal;
    /**
     * Snapshot of the most recent value for each pen property, overwritten field by field as
     * notifications arrive.
     */
    private PenStatus status;
    /**
     * Offline record count from the last offline-info packet; it is set back to 0 only when a
     * delete reply reports success.
     */
    private int gOfflineNum;
    /**
     * Last nonzero page code read, compared with each new one to count consecutive identical
     * reads.
     */
    private long tmpElementCode = 0;
    /**
     * Number of consecutive repeats of tmpElementCode after its first read, so 2 means the third
     * identical read in a row.
     */
    private int times = 0;
    /**
     * Pen type from the last pen-type packet, 0 until one arrives; the MCU-version case reads it
     * to decide on a model prefix.
     */
    private int mPenType;
    /**
     * Last sensitivity value reported by the pen, kept alongside the copy in status.
     */
    private int mPenSensitivity;
    /**
     * Handler that holds the request timeout runnables cancelled here and runs the delayed
     * end-of-offline callbacks.
     */
    private Handler mDelayHandler;
    /**
     * Set by a successful pause reply, so the next upload-status reply goes to the continue
     * callback instead of the start callback.
     */
    private boolean bIsContinueOffline;

    /**
     * Builds a parser around a listener and the handler that owns the request timeouts; every
     * timeout cancellation and delayed post in the parser goes through this handler.
     */
    public NotifyCommand(TQLPenSignal pensignal, Handler
            delayHandler) {
        super();
        this.pensignal = pensignal;
        this.mDelayHandler = delayHandler;
        // A single PenStatus per parser, so values from different packets accumulate in one object
        // over the connection.
        status = new PenStatus();
    }


    /**
     * Parses a notification packet from the pen and forwards the result to the pen signal callback.
     *
     * @param keyData raw packet, command byte first
     */
    @SuppressWarnings("unused")
    private void penNotifyCommand(byte[] keyData) {
        // Java bytes are signed, so command bytes at 0x80 or above match the negative case labels
        // below (for example -91 is the byte 0xA5).
        byte keyCmd = keyData[0];
        Log.i(TAG, "penNotifyCommand ======= " + BLEByteUtil.bytesToHexString(keyData));
        try {
            // With no listener, nothing is decoded, no state changes, and no timeout is cancelled.
            if (pensignal != null) {
                switch (keyCmd) {
                    case -91: { // NOTIFY_MAC
                        // Byte 1 is the payload length, read unsigned so it ranges from 0 to 255;
                        // the payload starts at byte 2. A packet shorter than 2 + length makes
                        // arraycopy throw, and the catch at the end absorbs it before any state
                        // changes.
                        int macSize = keyData[1] & 0xff;
                        byte[] macBytes = new byte[macSize];
                        System.arraycopy(keyData, 2, macBytes, 0, macSize);
                        String macStr = BLEByteUtil.MacBytesToHexString(macBytes, macSize);
                        Log.e(TAG, "NOTIFY_MAC:" + macStr);
                        status.mPenMac = macStr;
                        pensignal.onReceivePenMac(macStr);
                        // Removing the queued timeout runnable tells the request side that the
                        // reply arrived; the same pattern follows most read and set replies below,
                        // and removeCallbacks does nothing if none is queued.
                        mDelayHandler.removeCallbacks(TimeOut.mReqPenMacTimeOutRunnable);
                        break;
                    }
                    case -89: { // NOTIFY_FIRMWARE
                        int firSize = keyData[1] & 0xff;
                        byte[] firmwareBytes = new byte[firSize];
                        System.arraycopy(keyData, 2, firmwareBytes, 0, firSize);
                        // Decodes with the platform default charset, unlike the name case, which
                        // names UTF-8 explicitly.
                        String firStr = new String(firmwareBytes);
                        Log.e(TAG, "NOTIFY_FIRMWARE:" + firStr);
                        status.mBtFirmware = firStr;
                        pensignal.onReceivePenBtFirmware(firStr);
                        mDelayHandler.removeCallbacks(TimeOut.mReqPenFirmwareTimeOutRunnable);
                        break;
                    }
                    // The version is built from byte 2 (selects the form), bytes 4 and 5 (the two
                    // main digits) and, for the non-1 form, byte 7 as a suffix.
                    case -37: // NOTIFY_MCUFIRMWARE
                        byte command = keyData[1];
                        int firstVersion = keyData[2] & 0xff;
                        int priVersion = keyData[4] & 0xff;
                        int subVersion = keyData[5] & 0xff;
                        String firmwareVersion = "";
                        // The two digits are joined in decimal: priVersion 2 and subVersion 3 give
                        // 23, so with firstVersion 0 and proVersion 4 the result is "MCUF_B23_4".
                        int mainVersion = priVersion * 10 + subVersion;
                        if (firstVersion != 1) {
                            int proVersion = keyData[7] & 0xff;
                            // A zero leading digit is written back explicitly: priVersion 0 and
                            // subVersion 7 give mainVersion 7 and the string "MCUF_B07_…" or
                            // "MCUF_R07".
                            if (priVersion == 0) {
                                firmwareVersion = "MCUF_B0" + mainVersion + "_" + proVersion;
                            } else {
                                firmwareVersion = "MCUF_B" + mainVersion + "_" + proVersion;
                            }
                        } else {
                            if (priVersion == 0) {
                                firmwareVersion = "MCUF_R0" + mainVersion;
                            } else {
                                firmwareVersion = "MCUF_R" + mainVersion;
                            }
                        }
                        // Uses the type stored by an earlier pen-type packet, so the prefix is
                        // added only if that packet arrived before this one; type 16 is the one
                        // that getPenTypeString maps to the same model text.
                        if (mPenType == 16) {
                            firmwareVersion = "YX-201" + "-" + firmwareVersion;
                        }
                        Log.e(TAG, "NOTIFY_MCUFIRMWARE:" + firmwareVersion);
                        status.mPenMcuVersion = firmwareVersion;
                        pensignal.onReceivePenMcuVersion(firmwareVersion);
                        mDelayHandler.removeCallbacks(TimeOut.mReqMCUPenFirmwareTimeOutRunnable);
                        break;
                    case -27: // NOTIFY_PEN_TYPE
                        // The type stays a signed byte, so values from 128 to 255 become negative
                        // and map to "Unknown" in getPenTypeString.
                        byte penType = (byte) (keyData[2] & 0xff);
                        // Stored before the callbacks fire, so any MCU-version packet handled
                        // later uses this type.
                        mPenType = penType;
                        String penTypeStr = getPenTypeString(penType);
                        status.mPenType = penTypeStr;
                        pensignal.onReceivePenTypeInt(mPenType);
                        pensignal.onReceivePenType(penTypeStr);
                        Log.e(TAG, "NOTIFY_PEN_TYPE penType:" + penType + "," + penTypeStr);
                        mDelayHandler.removeCallbacks(TimeOut.mReqPenTypeTimeOutRunnable);
                        break;
                    case -43: // NOTIFY_LED
                        byte ledConfig = (byte) (keyData[2] & 0xff);
                        Log.e(TAG, "NOTIFY_LED:" + ledConfig);
                        status.mPenLedConfig = ledConfig;
                        pensignal.onReceivePenLedConfig(ledConfig);
                        mDelayHandler.removeCallbacks(TimeOut.mReqPenLEDTimeOutRunnable);
                        break;
                    case -41: // NOTIFY_LED_STATUS
                        boolean ledStatus = false;
                        // Set and write replies use 0 in byte 2 for success, and any other value
                        // means failure; the status cases below follow the same convention.
                        if (keyData[2] == 0) {
                            ledStatus = true;
                        }
                        Log.e(TAG, "NOTIFY_LED_STATUS:" + ledStatus);
                        pensignal.onPenLedConfigResponse(ledStatus);
                        mDelayHandler.removeCallbacks(TimeOut.mSetPenLEDTimeOutRunnable);
                        break;
                    case -35: // NOTIFY_CUSTOMER_ID
                        // Two 16-bit little-endian words: bytes 0x34, 0x12 give 0x1234 = 4660. The
                        // pair is reported as decimal text separated by a space.
                        int hid = ((keyData[2] & 0xff) | (keyData[3] << 8 & 0xff00));
                        int lid = ((keyData[4] & 0xff) | (keyData[5] << 8 & 0xff00));
                        String customerIdStr = Integer.toString(hid) + " " + Integer.toString(lid);
                        Log.e(TAG, "NOTIFY_CUSTOMER_ID:" + customerIdStr);
                        status.mPenCustomer = customerIdStr;
                        pensignal.onReceivePenCustomer(customerIdStr);
                        break;
                    // Decoded and logged only; no callback fires and no timeout is cancelled for
                    // this reply.
                    case -33: // NOTIFY_WRITE_CUSTOMERID
                        boolean writeCustomerIdStatus = false;
                        if (keyData[2] == 0) {
                            writeCustomerIdStatus = true;
                        }
                        Log.e(TAG, "NOTIFY_WRITE_CUSTOMERID:" + writeCustomerIdStatus);
                        break;
                    case -85: // NOTIFY_TIME
                        // Bytes 2 to 5 form a little-endian 32-bit value, built in two steps: the
                        // low three bytes first, then the top byte ORed in.
                        int hTime = ((keyData[2] & 0xff) |
                                (keyData[3] << 8 & 0xff00) |
                                (keyData[4] << 16 & 0xff0000)
                        );
                        long timeTime = (long) (hTime | (keyData[5] << 24 & 0xff000000));
                        Log.e(TAG, "NOTIFY_TIME:" + timeTime);
                        status.mPenTime = timeTime;
                        pensignal.onReceivePenTime(timeTime);
                        mDelayHandler.removeCallbacks(TimeOut.mReqPenTimeTimeOutRunnable);
                        break;
                    case -83: // NOTIFY_TIME_STATUS
                        boolean timeStatus = false;
                        if (keyData[2] == 0) {
                            timeStatus = true;
                        }
                        Log.e(TAG, "NOTIFY_TIME_STATUS:" + timeStatus);
                        pensignal.onPenTimetickSetupResponse(timeStatus);
                        mDelayHandler.removeCallbacks(TimeOut.mSetPenTimeTimeOutRunnable);
                        break;
                    case -79: // NOTIFY_AUTOOFFTIME
                        byte[] autoOffTime = new byte[2];
                        // Bytes 2 and 3 are copied out and combined little-endian before being
                        // cast to a byte.
                        System.arraycopy(keyData, 2, autoOffTime, 0, 2);
                        byte autoOffTimeInt = (byte) ((autoOffTime[0] & 0xff) | (autoOffTime[1] << 8 & 0xff00));
                        Log.e(TAG, "NOTIFY_AUTOOFFTIME:" + autoOffTimeInt);
                        status.mPenAutoOffTime = autoOffTimeInt;
                        pensignal.onReceivePenAutoOffTime(autoOffTimeInt);
                        mDelayHandler.removeCallbacks(TimeOut.mReqPenAutoOffTimeTimeOutRunnable);
                        break;
                    case -77: // NOTIFY_AUTOOFFTIME_STATUS
                        boolean autoOffTimeStatus = false;
                        if (keyData[2] == 0) {
                            autoOffTimeStatus = true;
                        }
                        Log.e(TAG, "NOTIFY_AUTOOFFTIME_STATUS:" + autoOffTimeStatus);
                        pensignal.onPenAutoShutdownSetUpResponse(autoOffTimeStatus);
                        mDelayHandler.removeCallbacks(TimeOut.mSetPenAutoOffTimeTimeOutRunnable);
                        break;
                    case -75: // NOTIFY_FACTORYRESET_STATUS
                        boolean factoryResetStatus = false;
                        if (keyData[2] == 0) {
                            factoryResetStatus = true;
                        }
                        Log.e(TAG, "NOTIFY_FACTORYRESET_STATUS:" + factoryResetStatus);
                        pensignal.onPenFactoryResetSetUpResponse(factoryResetStatus);
                        mDelayHandler.removeCallbacks(TimeOut.mSetPenFactoryRstTimeOutRunnable);
                        break;
                    case -73: // NOTIFY_USEDMEM
                        // Byte 2 is passed on unchanged as a signed byte.
                        byte penMemory = (byte) (keyData[2] & 0xff);
                        Log.e(TAG, "NOTIFY_USEDMEM:" + penMemory);
                        status.mPenMemory = penMemory;
                        pensignal.onReceivePenMemory(penMemory);
                        mDelayHandler.removeCallbacks(TimeOut.mReqPenUsedMemTimeOutRunnable);
                        break;
                    case -71: // NOTIFY_AUTOONMODE
                        Boolean autoOnModeInt = false;
                        // Read replies that carry a mode use 1 for on, the opposite of the
                        // 0-means-success rule in the status replies.
                        if (keyData[2] == 1) {
                            autoOnModeInt = true;
                        }
                        Log.e(TAG, "NOTIFY_AUTOONMODE:" + autoOnModeInt);
                        status.mPenPowerOnMode = autoOnModeInt;
                        pensignal.onReceivePenAutoPowerOnModel(autoOnModeInt);
                        mDelayHandler.removeCallbacks(TimeOut.mReqPenAutoOnModeTimeOutRunnable);
                        break;
                    case -69: // NOTIFY_AUTOONMODE_STATUS
                        boolean autoOnModeStatus = false;
                        if (keyData[2] == 0) {
                            autoOnModeStatus = true;
                        }
                        Log.e(TAG, "NOTIFY_AUTOONMODE_STATUS:" + autoOnModeStatus);
                        pensignal.onPenAutoPowerOnSetUpResponse(autoOnModeStatus);
                        mDelayHandler.removeCallbacks(TimeOut.mSetPenAutoOnModeTimeOutRunnable);
                        break;
                    case -87: // NOTIFY_BATTERY
                        byte battery = (byte) (keyData[2] & 0xff);
                        // Byte 2 is the battery value and byte 3 the charging flag, which is true
                        // only when it equals 1.
                        Boolean charging = keyData[3] == 1;
                        Log.e(TAG, "NOTIFY_BATTERY:" + battery + ",PEN_CHARGING:" + charging);
                        status.mPenBattery = battery;
                        pensignal.onReceivePenBattery(battery, charging);
                        mDelayHandler.removeCallbacks(TimeOut.mReqPenBatteryTimeOutRunnable);
                        break;
                    case -95: // NOTIFY_NAME
                        int nameSize = keyData[1] & 0xff;
                        byte[] nameBytes = new byte[nameSize];
                        System.arraycopy(keyData, 2, nameBytes, 0, nameSize);
                        // Naming UTF-8 throws the checked UnsupportedEncodingException, one reason
                        // the whole switch sits inside a try.
                        String nameStr = new String(nameBytes, "UTF-8");
                        Log.e(TAG, "NOTIFY_NAME:" + nameStr);
                        status.mPenName = nameStr;
                        pensignal.onReceivePenName(nameStr);
                        mDelayHandler.removeCallbacks(TimeOut.mReqPenNameTimeOutRunnable);
                        break;
                    case -93: // NOTIFY_NAME_STATUS
                        boolean isNameStatus = false;
                        if (keyData[2] == 0) {
                            isNameStatus = true;
                        }
                        Log.e(TAG, "NOTIFY_NAME_STATUS:" + isNameStatus);
                        pensignal.onPenNameSetupResponse(isNameStatus);
                        mDelayHandler.removeCallbacks(TimeOut.mSetPenNameTimeOutRunnable);
                        break;
                    case -67: // NOTIFY_BEEP
                        Boolean beepInt = false;
                        if (keyData[2] == 1) {
                            beepInt = true;
                        }
                        Log.e(TAG, "NOTIFY_BEEP:" + beepInt);
                        status.mPenBeep = beepInt;
                        pensignal.onReceivePenBeepModel(beepInt);
                        mDelayHandler.removeCallbacks(TimeOut.mReqPenBeepTimeOutRunnable);
                        break;
                    case -65: // NOTIFY_BEEP_STATUS
                        boolean beepStatus = false;
                        if (keyData[2] == 0) {
                            beepStatus = true;
                        }
                        Log.e(TAG, "NOTIFY_BEEP_STATUS:" + beepStatus);
                        pensignal.onPenBeepSetUpResponse(beepStatus);
                        mDelayHandler.removeCallbacks(TimeOut.mSetPenBeepTimeOutRunnable);
                        break;
                    // Matched explicitly so these packets are dropped silently instead of reaching
                    // the unknown-command log.
                    case -29: // NOTIFY_ELEMENTCODE
                        break;
                    case -31: // NOTIFY_READ_OIDFORMAT
                        long penElementCode = 0;
                        // Bit 7 of byte 2 selects the code width; shifting and masking with 1
                        // gives only 0 or 1 even though the byte is sign-extended.
                        int mPen_penOIDSize = keyData[2] >> 7 & 0x1;
                        if (mPen_penOIDSize == 1) {
                            // Wide form: a 46-bit value from bytes 8 to 13, with byte 8 limited to
                            // its low 6 bits; the long casts keep the upper shifts from
                            // overflowing an int.
                            penElementCode = (long) ((((long) keyData[8] << 40) & 0x003f0000000000L)
                                    + (((long) keyData[9] << 32) & 0x00ff00000000L)
                                    + (((long) keyData[10] << 24) & 0xff000000L)
                                    + ((keyData[11] << 16) & 0xff0000)
                                    + ((keyData[12] << 8) & 0xff00)
                                    + (keyData[13] & 0xff));
                        } else if (mPen_penOIDSize == 0) {
                            // Narrow form: a 28-bit value from bytes 10 to 13, using only the low
                            // nibble of byte 10, so it fits in an int.
                            penElementCode = (long) (((keyData[10] & 0xF) << 24)
                                    | ((keyData[11] & 0xff) << 16)
                                    | ((keyData[12] & 0xff) << 8)
                                    | (keyData[13] & 0xff));
                        } else {
                            Log.e(TAG, "mPen_penOIDSize===" + mPen_penOIDSize);
                        }
                        Log.e(TAG, "penNotifyCommand NOTIFY_READ_OIDFORMAT:" + penElementCode);
                        // Returning here exits the whole method, so a zero code neither counts
                        // toward nor resets the repeat streak.
                        if (penElementCode == 0)
                            return;

                        // Bit 4 of byte 2 set also returns early, again without touching
                        // tmpElementCode or times.
                        boolean pen_penDetect = (keyData[2] & 0x10) != 0 ? true : false;
                        if (pen_penDetect) {
                            return;
                        }

                        // the same code has to be read repeatedly before it is reported
                        if (tmpElementCode == penElementCode) {
                            // Trace for one code X after a different code: 1st read sets times to
                            // 0, 2nd to 1, 3rd to 2, and the report below first fires on the 3rd
                            // read.
                            times++;
                        } else {
                            times = 0;
                        }
                        tmpElementCode = penElementCode;

                        ElementCode ele = new ElementCode();
                        // The code splits into a 16-bit index and a 32-bit page code cut into four
                        // bytes: 0x010203040506 gives index 0x0506 = 1286 and SA 1, SB 2, SC 3, SD
                        // 4.
                        ele.index = (int) (penElementCode % (256 * 256));
                        long pageCode = penElementCode / (256 * 256);
                        ele.SA = (int) ((pageCode / (256 * 256 * 256)) % 256);
                        ele.SB = (int) ((pageCode / (256 * 256)) % 256);
                        ele.SC = (int) ((pageCode / (256)) % 256);
                        ele.SD = (int) (pageCode % 256);

                        // Once the streak reaches 2, every further identical read reports again,
                        // because times keeps rising; a different code resets it to 0.
                        if (penElementCode > 0 && times >= 2) {
                            pensignal.onReceiveElementCode(ele);
                            Log.e(TAG, "penNotifyCommand NOTIFY_ElementCode:" + ele.toString());
                        }

                        break;
                    case -13: // NOTIFY_WRITE_PENPOINT_PARA
                        boolean isPara = false;
                        if (keyData[2] == 0) {
                            isPara = true;
                        }
                        Log.e(TAG, "NOTIFY_WRITE_PENPOINT_PARA :" + isPara);
                        break;
                    case -25: // NOTIFY_PEN_DOTTYPE
                        byte penDotType = (byte) (keyData[2] & 0xff);
                        Log.e(TAG, "NOTIFY_PEN_DOTTYPE :" + penDotType);
                        status.mPenDotType = penDotType;
                        pensignal.onReceivePenDotType(penDotType);
                        mDelayHandler.removeCallbacks(TimeOut.mReqPenDotTypeTimeOutRunnable);
                        break;
                    case -23: // NOTIFY_WRITE_PEN_DOTTYPE
                        // Reuses the isPara variable declared in the earlier case, since every
                        // case of the switch shares one scope.
                        isPara = false;
                        if (keyData[2] == 0) {
                            isPara = true;
                        }
                        Log.e(TAG, "NOTIFY_WRITE_PEN_DATATYPE :" + isPara);
                        pensignal.onPenDotTypeResponse(isPara);
                        mDelayHandler.removeCallbacks(TimeOut.mSetPenDotTypeTimeOutRunnable);
                        break;
                    case -21: // NOTIFY_READ_PEN_DATATYPE
                        byte penDataType = (byte) (keyData[2] & 0xff);
                        Log.e(TAG, "NOTIFY_READ_PEN_DATATYPE :" + penDataType);
                        status.mPenDataType = penDataType;
                        pensignal.onReceivePenDataType(penDataType);
                        mDelayHandler.removeCallbacks(TimeOut.mReqPenDataTypeTimeOutRunnable);
                        break;
                    case -19: // NOTIFY_PENENABLE_LED
                        Boolean enableLed = false;
                        // Like the other mode reads, 1 means enabled and any other value means
                        // disabled.
                        if (keyData[2] == 1)
                            enableLed = true;
                        Log.e(TAG, "NOTIFY_PENENABLE_LED :" + enableLed);

                        status.mPenEnableLed = enableLed;
                        pensignal.onReceivePenEnableLed(enableLed);
                        mDelayHandler.removeCallbacks(TimeOut.mReqPenEnableLEDTimeOutRunnable);
                        break;
                    case -17: // NOTIFY_WRITE_PENENABLE_LED
                        boolean enableLedStatus = false;
                        if (keyData[2] == 0) {
                            enableLedStatus = true;
                        }
                        Log.e(TAG, "NOTIFY_WRITE_PENENABLE_LED :" + enableLedStatus);
                        pensignal.onPenChangeLedColorResponse(enableLedStatus);
                        mDelayHandler.removeCallbacks(TimeOut.mSetPenEnableLEDTimeOutRunnable);
                        break;
                    // The colour byte is only forwarded; nothing is stored in status and no
                    // timeout is cancelled.
                    case -16: // NOTIFY_WRITE_CHANGE_APPLED
                        byte ledColor = (byte) (keyData[2] & 0xff);
                        Log.e(TAG, "NOTIFY_WRITE_CHANGE_APPLED :" + ledColor);
                        pensignal.onReceivePenHandwritingColor(ledColor);
                        break;
                    case -63: // NOTIFY_OFFLINE_INFO
                        byte[] offlineNumBytes = new byte[4];
                        System.arraycopy(keyData, 2, offlineNumBytes, 0, 4);
                        // Bytes 2 to 5 form a little-endian 32-bit total, which is divided by 10
                        // with integer division: a total of 256 gives 25 entries.
                        int offlinedata = ((offlineNumBytes[0] & 0xff) |
                                (offlineNumBytes[1] << 8 & 0xff00) |
                                (offlineNumBytes[2] << 16 & 0xff0000) |
                                (offlineNumBytes[3] << 24 & 0xff000000)
                        );
                        int offlineNum = offlinedata / 10;
                        gOfflineNum = offlineNum;
                        Log.e(TAG, "NOTIFY_OFFLINE_INFO" + " PEN_OFFLINELIST:" + offlineNum);
                        pensignal.onOfflineDataList(offlineNum);
                        mDelayHandler.removeCallbacks(TimeOut.mReqPenOffLineDataListTimeOutRunnable);
                        break;
                    case -61: // NOTIFY_OFFLINE_UPLOAD_STATUS
                        boolean offlineUploadStatus = false;
                        if (keyData[2] == 0) {
                            offlineUploadStatus = true;
                        }
                        Log.e(TAG, "NOTIFY_OFFLINE_UPLOAD_STATUS:" + offlineUploadStatus);
                        if (offlineUploadStatus) {
                            Log.e(TAG, "OFFLINE Start Success");
                        } else {
                            Log.e(TAG, "OFFLINE Start Failure");
                        }
                        // The same reply answers both start and continue requests; the flag set by
                        // a successful pause decides which listener method receives it.
                        if (bIsContinueOffline) {
                            pensignal.onPenContinueOfflineDataTransferResponse(offlineUploadStatus);
                        } else {
                            pensignal.onStartOfflineDownload(offlineUploadStatus);
                        }
                        // The flag is cleared on every upload-status reply, so only the first
                        // reply after a pause goes to the continue callback.
                        bIsContinueOffline = false;
                        mDelayHandler.removeCallbacks(TimeOut.mStartPenOffLineTransferTimeOutRunnable);
                        // Both timeouts are cancelled, because at this point the code cannot tell
                        // which of the two requests this reply answers.
                        mDelayHandler.removeCallbacks(TimeOut.mContinueOfflineDataTransferTimeOutRunnable);
                        break;
                    case -52: // NOTIFY_OFFLINE_PAUSE_STATUS
                        boolean offlinePauseStatus = false;
                        if (keyData[2] == 0) {
                            offlinePauseStatus = true;
                        }
                        Log.e(TAG, "NOTIFY_OFFLINE_PAUSE_STATUS:" + offlinePauseStatus);
                        // Only a successful pause sets the flag; a failed pause leaves the earlier
                        // routing in place.
                        if (offlinePauseStatus) {
                            bIsContinueOffline = true;
                        }
                        pensignal.onPenPauseOfflineDataTransferResponse(offlinePauseStatus);
                        mDelayHandler.removeCallbacks(TimeOut.mPauseOfflineDataTransferTimeOutRunnable);
                        break;
                    case -51: // NOTIFY_OFFLINE_CONTINUE_STATUS
                        boolean offlineContinueStatus = false;
                        if (keyData[2] == 0) {
                            offlineContinueStatus = true;
                        }
                        Log.e(TAG, "NOTIFY_OFFLINE_CONTINUE_STATUS:" + offlineContinueStatus);
                        pensignal.onPenContinueOfflineDataTransferResponse(offlineContinueStatus);
                        // Clearing here keeps a later upload-status reply from also being treated
                        // as a continue.
                        bIsContinueOffline = false;
                        mDelayHandler.removeCallbacks(TimeOut.mContinueOfflineDataTransferTimeOutRunnable);
                        break;
                    case -60: // NOTIFY_OFFLINE_STOP_STATUS
                        boolean offlineStopStatus = false;
                        if (keyData[2] == 0) {
                            offlineStopStatus = true;
                        }
                        Log.e(TAG, "NOTIFY_OFFLINE_STOP_STATUS:" + offlineStopStatus);
                        pensignal.onStopOfflineDownload(offlineStopStatus);
                        mDelayHandler.removeCallbacks(TimeOut.mStopPenOffLineTransferTimeOutRunnable);
                        break;
                    case -55: // NOTIFY_OFFLINE_DELET_STATUS
                        boolean offlineDeleteStatus = false;
                        if (keyData[2] == 0) {
                            offlineDeleteStatus = true;
                        }
                        Log.e(TAG, "NOTIFY_OFFLINE_DELET_STATUS:" + offlineDeleteStatus);
                        if (offlineDeleteStatus) {
                            Log.e(TAG, "OFFLINE DELET DATA Success");
                            // The cached count is zeroed only when the pen confirms the delete; on
                            // failure it keeps the last listed count.
                            gOfflineNum = 0;
                        } else {
                            Log.e(TAG, "OFFLINE DELET DATA Failure");
                        }
                        pensignal.onPenDeleteOfflineDataResponse(offlineDeleteStatus);
                        mDelayHandler.removeCallbacks(TimeOut.mDeleteOfflineDataTimeOutRunnable);
                        break;
                    // Decoded and logged only; no listener call and no timeout change follow.
                    case -57: // NOTIFY_OFFLINE_COMFIRM_STATUS
                        boolean offlineConfirmStatus = false;
                        if (keyData[2] == 0) {
                            offlineConfirmStatus = true;
                        }
                        Log.e(TAG, "NOTIFY_OFFLINE_COMFIRM_STATUS:" + offlineConfirmStatus);
                        break;
                    case -59: // NOTIFY_OFFLINE_END_STATUS
                        // Byte 1 selects the reply form: 1 means byte 2 carries a 0-means-success
                        // flag, and any other value means bytes 2 and 3 hold a 16-bit
                        // little-endian number that is only logged.
                        int offEnddata = keyData[1] & 0xff;
                        if (offEnddata == 1) {
                            boolean offlineEndSuccess = false;
                            if (keyData[2] == 0) {
                                offlineEndSuccess = true;
                            }
                            Log.e(TAG, "NOTIFY_OFFLINE_END_STATUS:" + offlineEndSuccess);
                            // An effectively final copy is needed for the anonymous Runnable to
                            // capture the flag.
                            final boolean finalOfflineEndSuccess = offlineEndSuccess;
                            // Both callbacks run one second later on the handler's thread, not on
                            // the thread that parsed the packet; progress 100 is sent right after
                            // the finish callback.
                            mDelayHandler.postDelayed(new Runnable() {
                                public void run() {
                                    pensignal.onFinishedOfflineDownload(finalOfflineEndSuccess);
                                    pensignal.onReceiveOfflineProgress(100);
                                }
                            }, 1000);
                        } else {
                            int snumber = (keyData[2] & 0xff) + ((keyData[3] << 8) & 0xff00);
                            Log.e(TAG, "NOTIFY_OFFLINE_END_STATUS:" + snumber);
                            // In this form, finishing is always reported as successful and no
                            // progress callback is sent.
                            mDelayHandler.postDelayed(new Runnable() {
                                public void run() {
                                    pensignal.onFinishedOfflineDownload(true);
                                }
                            }, 1000);
                        }
                        break;
                    case -47: // NOTIFY_SENSITIVITY

                        byte penSensitivity = (byte) (keyData[2] & 0xff);
                        Log.e(TAG, "NOTIFY_SENSITIVITY:" + penSensitivity);
                        // Stored both in this field and in status.
                        mPenSensitivity = penSensitivity;
                        status.mPenSensitivity = penSensitivity;
                        pensignal.onReceivePenSensitivity(penSensitivity);
                        mDelayHandler.removeCallbacks(TimeOut.mReqPenSensitivityTimeOutRunnable);
                        break;
                    case -45: // NOTIFY_SENSITIVITY_STATUS
                        boolean sensitivityStatus = false;
                        if (keyData[2] == 0) {
                            sensitivityStatus = true;
                        }
                        Log.e(TAG, "NOTIFY_SENSITIVITY_STATUS:" + sensitivityStatus);
                        pensignal.onPenSensitivitySetUpResponse(sensitivityStatus);
                        mDelayHandler.removeCallbacks(TimeOut.mSetPenSensitivityTimeOutRunnable);
                        break;

                    case -39: // NOTIFY_PENPRESSURE
                        // Two 16-bit little-endian values: bytes 2 and 3 for the first, bytes 4
                        // and 5 for the second, each from 0 to 65535.
                        int mPenPressureDown = ((keyData[2]) & 0xff) + ((keyData[3] << 8) & 0xff00);
                        int mPenPressureUp = ((keyData[4]) & 0xff) + ((keyData[5] << 8) & 0xff00);
                        status.mPenTwentyPressure = mPenPressureDown;
                        status.mPenThirdPressure = mPenPressureUp;
                        pensignal.onReceivePresssureValue(mPenPressureDown, mPenPressureUp);
                        mDelayHandler.removeCallbacks(TimeOut.mReqPenPressureTimeOutRunnable);
                        break;
                    // Command bytes below 0x80 keep positive labels because they stay positive as
                    // signed bytes.
                    case 72: // NOTIFY_WRITE_PEN_SAVE_OFFLINE_DATA
                        boolean isSave = false;
                        if (keyData[2] == 0) {
                            isSave = true;
                        }
                        Log.e(TAG, "NOTIFY_WRITE_PEN_SAVE_OFFLINE_DATA_STATUS :" + isSave);
                        // The listener is told the result, but no timeout runnable is cancelled
                        // for this reply.
                        pensignal.onWritePenSaveOfflineDataResponse(isSave);
                        break;
                    case 74: // NOTIFY_CMD_WRITE_USB
                        int mUsbStatus = keyData[2] & 0xff;
                        Log.e(TAG, "NOTIFY_CMD_WRITE_USB :" + mUsbStatus);
                        // The USB status is only recorded in status; no listener method is called.
                        status.mUsbStatus = mUsbStatus;
                        break;
                    default:
                        // Unmatched commands are logged and ignored, with no state change.
                        Log.e(TAG, "unKnow Command");
                        break;
                }
            } else {
                BLELogUtil.e(TAG, "penSignal Callback is null");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the numeric pen type to model text for 0 through 11 and 16; 12 to 15, negative values
     * and anything larger fall through to "Unknown".
     */
    public String getPenTypeString(int penType) {
        switch (penType) {
            case 0:
                return "TQL-101";
            case 1:
                return "TQL-111";
            case 2:
                return "TQL-112";
            case 3:
                return "TQL-101A";
            case 4:
                return "TQL-Q01";
            case 5:
                return "PE14-M01";
            case 6:
                return "WB-101";
            case 7:
                return "PT14-WF101";
            case 8:
                return "130-T41A";
            case 9:
                return "130-T31A";
            case 10:
                return "130-T41";
            case 11:
                return "130-T31";
            case 16:
                return "YX-201";
        }
        return "Unknown";
    }
}
