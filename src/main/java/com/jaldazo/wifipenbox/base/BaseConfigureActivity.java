/*
 * Drives BluFi provisioning of a BLE device: it connects by address, sends Wi-Fi station
 * credentials and/or a server address and port, collects the device's replies and reports one
 * outcome through ConfigureCallBack. Control runs from checkInfoDevice to checkDevice, which
 * builds a BlufiClient and connects. GattCallback tracks the link and retries on disconnect; once
 * services are found it starts a background thread that calls configure() and/or configureServer()
 * according to baseConfigureType. BlufiCallbackMain receives the device's answers and passes them
 * through configureIpResult and configureIpAndWifi into result(). State is shared through instance
 * fields and one static retry counter, and a main-thread Handler shows and hides the loading
 * dialog and fires a 45-second timeout. The same class also offers Wi-Fi scanning helpers built on
 * RxJava, which need initialWifi() to have run first.
 */
package com.jaldazo.wifipenbox.base;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import blufi.espressif.BlufiCallback;
import blufi.espressif.BlufiClient;
import blufi.espressif.params.BlufiConfigureParams;
import blufi.espressif.response.BlufiScanResult;
import blufi.espressif.response.BlufiStatusResponse;
import blufi.espressif.response.BlufiVersionResponse;

import com.jaldazo.wifipenbox.R;
import com.jaldazo.wifipenbox.activity.ScanDeviceActivity;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Action;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Predicate;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class BaseConfigureActivity extends AppCompatActivity {
    /**
     * Value of baseConfigureType for silent Wi-Fi mode; the other modes (0 Wi-Fi, 1 server, 2
     * both) are compared as bare literals throughout the class.
     */
    public static int CONFIGURE_WIFI = 3;
    private final String TAG="BaseConfigure";
    /**
     * 公共配网参数
     */
    private Dialog mDialog;
    private TextView mLoadingText;
    private Toast mToast;
    private BluetoothDevice mDevice;
    /**
     * Current client; checkDevice and both reconnect paths replace it, and closeBlufiClient closes
     * it and sets it to null.
     */
    public BlufiClient mBlufiClient;
    private String baseAddress;
    /**
     * Inputs a subclass fills in before checkInfoDevice: configureServer sends baseName as the
     * domain and baseIP as the address, each paired with basePort, while checkSta sends the SSID
     * and password and onReceivePenBoxCurrentWifi compares the device's reported SSID against
     * baseSelectedSSID.
     */
    public String baseName,baseIP,basePort,baseSelectedSSID,baseSelectedPassWord;
    /**
     * Raw SSID octets; when null, checkSta falls back to baseSelectedSSID.getBytes() in the
     * platform default charset.
     */
    public byte[] baseSsidBytes;
    public boolean baseIsMainServer;
    public int baseConfigureType, baseFrequency;
    /**
     * isConfigureDevice becomes true when GATT reports connected; isConfigureWifi and
     * isConfigureIp hold the two step outcomes; the two Respond flags record that the device's
     * Wi-Fi and server replies have arrived and gate the type-2 report. checkInfoDevice resets
     * only the Respond flags, and type 2 resets the outcome flags itself in onServicesDiscovered.
     */
    private boolean isConfigureDevice,isConfigureWifi,isConfigureIp, getWifiRespond, getIpRespond;
    private String currentWifi;
    /**
     * Static, so all instances of this activity class share it; both retry paths count with it
     * (GATT disconnects retry below 3, resend requests below 5), and checkDevice resets it for
     * each new attempt.
     */
    private static int disconnect_end_number = 0;
    private int configureNumber;
    /**
     * 扫描wifi参数
     */
    private boolean mScanning=false;
    private List<ScanResult> mBaseWifiList;
    public WifiManager mWifiManager;
    public ScanWifiCallBack mCallBackListener;
    public ConfigureCallBack mConfigureCallBack;
    /**
     * Must run before scanWifi, updateWifi and getConnectionSSID, which all dereference
     * mWifiManager or mBaseWifiList.
     */
    public void initialWifi() {
        mWifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        mBaseWifiList=new ArrayList<>();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built once here and reused by Handler messages 0 and 1; mLoadingText is the text view
        // that showLoadingDialog rewrites.
        mDialog = new Dialog(this, R.style.customDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_loading, null);
        mLoadingText = view.findViewById(R.id.tv_loading_text);
        mDialog.setContentView(view);
    }

    /**
     * 公共函数接口
     */

    @Override
    protected void onResume() {
        super.onResume();
    }

    
    //接收配网状态数据反馈  
    private void result(String msgText,boolean isConfigureWifi){
        // The timeout case is matched by string equality with the literal that Handler case 3
        // passes, and it reports false. Otherwise the parameter isConfigureWifi shadows the field:
        // the parameter only decides whether an outcome is reported, and the field supplies that
        // outcome for types 0 and 3. If the link is down, a Bluetooth failure is reported first,
        // so three GATT disconnects end with exactly one false callback. Nothing happens at all
        // while mConfigureCallBack is null, including the silent-mode dialog handling.
        if(msgText.equals("配对超时")){ //配网超时
            if (mConfigureCallBack != null)
                mConfigureCallBack.itemCallBack(false,msgText);

        }else {
            if(mConfigureCallBack!= null){
                if (!this.isConfigureDevice){
                    mConfigureCallBack.itemCallBack(this.isConfigureDevice, "蓝牙连接失败");
                    if (baseConfigureType == CONFIGURE_WIFI){
                        sendHandler(0,"蓝牙连接失败");
                        sendHandlerDelayed(1,"",1000);
                        closeBlufiClient();
                    }
                }
                if (isConfigureWifi){
                    if (baseConfigureType == 0 || baseConfigureType == CONFIGURE_WIFI)
                        mConfigureCallBack.itemCallBack(this.isConfigureWifi, msgText+" "+currentWifi);
                    if (baseConfigureType == 1)
                        this.mConfigureCallBack.itemCallBack(isConfigureIp,msgText);
                    if (baseConfigureType == 2)
                        this.mConfigureCallBack.itemCallBack(this.isConfigureIp && this.isConfigureWifi,msgText);
                }
            }
        }
    }

    /**
     * Entry point; type selects 0 Wi-Fi, 1 server, 2 Wi-Fi plus server, 3 silent Wi-Fi. The 500 ms
     * sleep blocks whichever thread calls it, which includes the UI thread when called from a
     * click handler.
     */
    public void checkInfoDevice(String address,int type){ //配网 0 配服务器 1 联网加服务器 2 静默联网 3

        this.baseConfigureType = type;
        // Releases any previous client before baseAddress changes, so an old connection's
        // callbacks don't keep driving a new attempt.
        closeBlufiClient();
        baseAddress = address;
        getWifiRespond = false;
        getIpRespond = false;
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        checkDevice();
        if (baseConfigureType!=CONFIGURE_WIFI){
            // Removes every pending what-3 message, so only the latest attempt can time out.
            mHandler.removeMessages(3);
            // The message carries the address, and Handler case 3 ignores it unless baseAddress
            // still matches when it fires; silent mode schedules no timeout.
            sendHandlerDelayed(3,address,45000);
        }
    }

    private void checkDevice(){
        // Silent mode shows the loading dialog as soon as the connection attempt starts.
        if (baseConfigureType==CONFIGURE_WIFI){  //静默配网
            sendHandler(0,getResources().getString(R.string.pdz));
        }
        mDevice = null;
        // Prefers the BluetoothDevice seen in the BLE scan list (the last matching entry wins,
        // since the loop does not break) and otherwise asks the adapter for the address.
        for (android.bluetooth.le.ScanResult result:ScanDeviceActivity.mBleList)
            if (result.getDevice().getAddress().equals(baseAddress))
                mDevice = result.getDevice();
        if (mDevice == null)
            mDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(baseAddress);
        mBlufiClient = new BlufiClient(getApplicationContext(), mDevice);
        mBlufiClient.setGattCallback(new GattCallback(mDevice));
        mBlufiClient.setBlufiCallback(new BlufiCallbackMain());
        mBlufiClient.connect();
        // Reset after connect() so that the retry counts in GattCallback and
        // onReceivePenBoxCurrentWifi start from zero for each attempt.
        disconnect_end_number = 0;
    }

    /**
     * Created during field initialisation on the main thread, so it handles messages on the main
     * looper; this lets BLE and worker threads update the dialog safely. Case 0 shows obj with
     * "..." appended, case 1 hides, case 3 is the timeout.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    showLoadingDialog(msg.obj + "...");
                    break;
                case 1:
                    hideLoadingDialog();
                    break;
                case 3:
                    // obj is the address string that checkInfoDevice stored when it scheduled the
                    // message.
                    if (msg.obj.toString().equals(baseAddress)){
                        result("配对超时",false);
                    }
                    break;
            }
        }
    };
    /**
     * Posts rather than calls directly so that callers on BLE callback or worker threads never
     * touch views.
     */
    private void sendHandler(int what, String obj){
        Message msg = new Message();
        msg.what = what;
        msg.obj = obj;
        mHandler.sendMessage(msg);
    }
    private void sendHandlerDelayed(int what, String obj , int time){
        Message msg = new Message();
        msg.what = what;
        msg.obj = obj;
        mHandler.sendMessageDelayed(msg, time);
    }
    
    
    //处理设备获取的服务器数据-- 
    private void configureIpResult(String ip, String name){
        if (!TextUtils.isEmpty(baseIP) && ip.equals(baseIP) && !TextUtils.isEmpty(baseName) && name.equals(baseName)){
            isConfigureIp = true;
            configureIpAndWifi("配置ip成功");
        }else if (!TextUtils.isEmpty(baseIP) && ip.equals(baseIP)){
            isConfigureIp = true;
            configureIpAndWifi("配置ip成功");
        }else if (!TextUtils.isEmpty(baseName) && name.equals(baseName)){
            isConfigureIp = true;
            configureIpAndWifi("配置ip成功");
        }else {
            isConfigureIp = false;
            configureIpAndWifi("配置ip失败");
        }
    }

    //处理联网ip -- 
    private void configureIpAndWifi(String msgText){
        // For types 0, 1 and 3 the text goes straight to result, which takes the outcome from the
        // flags rather than from the text; only type 2 waits for a combined verdict.
        if (baseConfigureType == 2){
            // Type 2 stays silent until both the Wi-Fi answer and the server answer have arrived,
            // or until Wi-Fi has failed, since the server step then never runs. It then reports
            // the first failing step, Wi-Fi before server.
            if (getWifiRespond && (getIpRespond || !isConfigureWifi)){ //两项结果都收到后(或联网失败时)才回调，并提示是哪一项失败
                if (!isConfigureWifi)
                    result("配网失败" +" "+ currentWifi, isConfigureDevice);
                else if (!isConfigureIp)
                    result("设置服务器失败", isConfigureDevice);
                else
                    result("配置成功", isConfigureDevice);
            }

        }else
            result(msgText, isConfigureDevice);
    }
    
    
    //配网
    private void configure(){
        // Runs on the background thread started in onServicesDiscovered, and sleeps 1 s before
        // building the parameters.
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        BlufiConfigureParams params = checkInfo();
        // Null only when checkSta handed the 5G case to the confirmation dialog; its continue
        // button calls finishWithParams itself, and cancel sends nothing.
        if (params == null) {
            Log.i(TAG, "Generate configure params null");
            return;
        }
        finishWithParams(params);
    }

    //配置服务器
    private void configureServer(){
        // The domain is sent before the IP, each only when it and the port are non-empty, with 50
        // ms between writes; the type argument is 1 for the main server and 2 otherwise. Replies
        // arrive in onReceiveServicePort and onReceiveDeviceDomain. The catch also absorbs an
        // InterruptedException from the sleeps.
        try {
            //设置服务器ip、port，type:1 主服务器，2 非主服务器
			if (!baseIsMainServer){
                if (!TextUtils.isEmpty(baseName)&&!TextUtils.isEmpty(basePort)) {
                    setServicePort(false, baseName,basePort,2);
                    Thread.sleep(50);
                }
                if (!TextUtils.isEmpty(baseIP)&&!TextUtils.isEmpty(basePort)) {
                    setServicePort(true, baseIP,basePort,2);
                    Thread.sleep(50);
                }
            }else {
                if (!TextUtils.isEmpty(baseName)&&!TextUtils.isEmpty(basePort)) {
                    setServicePort(false, baseName,basePort,1);
                    Thread.sleep(50);
                }
                if (!TextUtils.isEmpty(baseIP)&&!TextUtils.isEmpty(basePort)) {
                    setServicePort(true, baseIP,basePort,1);
                    Thread.sleep(50);
                }
            }

        }catch (Exception e){
            Log.e(TAG,"配置服务异常"+e.toString());
        }
    }

    //设置服务端口
    private void setServicePort(boolean isIp, String ip,String port,int type){
        // isIp chooses between the address request and the domain request; the emptiness check
        // repeats the caller's check.
        if (!TextUtils.isEmpty(ip) && !TextUtils.isEmpty(port))
            if (isIp)
                mBlufiClient.requestServicePort(ip,port,type);
            else
                mBlufiClient.requestDeviceDomain(ip,port,type);
    }

    //进行网络连接 返回连接信息
    private BlufiConfigureParams checkInfo() {
        // Returns null when checkSta defers to the 5G dialog, otherwise parameters carrying the
        // station SSID and password.
        BlufiConfigureParams params = new BlufiConfigureParams();
        params.setOpMode(1);
        if (!checkSta(params))
            return null;
        return params;
    }

    //进行网络步骤二
    private boolean checkSta(BlufiConfigureParams params) {
        Log.e(TAG,"ssid = "+baseSelectedSSID+" -- 得到byte = "+String.valueOf(baseSsidBytes));
        // Raw octets are preferred so that an SSID the String encoding cannot round-trip is sent
        // exactly as the access point advertises it.
        params.setStaSSIDBytes(baseSsidBytes==null?baseSelectedSSID.getBytes():baseSsidBytes);
        params.setStaPassword(baseSelectedPassWord);
        // Any SSID containing the substring "5G" (case-sensitive) triggers the prompt, whatever
        // its real band.
        if (baseSelectedSSID.indexOf("5G") > -1) {
            // Callers run on a worker thread, so the dialog is built on the UI thread.
            runOnUiThread(() -> new AlertDialog.Builder(this)
                    .setMessage(R.string.configure_station_wifi_5g_dialog_message)
                    .setPositiveButton(R.string.configure_station_wifi_5g_dialog_continue,
                            (dialog1, which) -> finishWithParams(params))
                    .setNegativeButton(R.string.configure_station_wifi_5g_dialog_cancel, null)
                    .show());
            return false;
        }
        return true;
    }

    //获取结果
    private class BlufiCallbackMain extends BlufiCallback {
        @Override
        public void onGattPrepared(BlufiClient client, BluetoothGatt gatt, BluetoothGattService service,
                                   BluetoothGattCharacteristic writeChar, BluetoothGattCharacteristic notifyChar) {
            // Any missing piece disconnects, which reaches onConnectionStateChange and its retry
            // counter.
            if (service == null) {
                Log.i(TAG, "Discover service failed");
                gatt.disconnect();
                return;
            }
            if (writeChar == null) {
                Log.i(TAG, "Get write characteristic failed");
                gatt.disconnect();
                return;
            }
            if (notifyChar == null) {
                Log.i(TAG, "Get notification characteristic failed");
                gatt.disconnect();
                return;
            }
            Log.i(TAG, "Discover service and characteristics success");
            // Asks for a 128-byte MTU, but only 23 on Android 10 Samsung devices; a request that
            // is not issued (before Lollipop, or refused) caps each BluFi packet at 20 bytes,
            // which fits the default 23-byte ATT MTU less its 3-byte header.
            int mtu = 128;
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q && Build.MANUFACTURER.toLowerCase().startsWith("samsung")) {
                mtu = 23;
            }
            boolean requestMtu = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                requestMtu = gatt.requestMtu(mtu);
            }

            // onMtuChanged applies the same 20-byte cap when the negotiation itself fails.
            if (!requestMtu) {
                Log.i(TAG, "Request mtu failed");
                client.setPostPackageLengthLimit(20);
            }
        }

        @Override
        public void onNegotiateSecurityResult(BlufiClient client, int status) {
        }

        @Override
        public void onPostCustomDataResult(BlufiClient client, int status, byte[] data) {
        }

        /**
         * 配网回调
         * @param client BlufiClient
         * @param status 状态码
         */
        @Override
        public void onConfigureResult(BlufiClient client, int status) {
            Log.i(TAG, "onConfigureResult baseConfigureType = " + baseConfigureType);
            // In silent mode success is reported as soon as the device answers the configure
            // request, with the answer's status as its outcome. The SSID check in
            // onReceivePenBoxCurrentWifi is skipped for this mode.
            if (baseConfigureType == CONFIGURE_WIFI){
                isConfigureWifi = status == 0;
                result("联网成功",true);
                sendHandlerDelayed(0,"联网成功",200);
                sendHandlerDelayed(1,"",500);
            }
            // A non-zero status goes through failConfigureTip into configureIpAndWifi; for the
            // non-silent modes, a zero status only logs here, and the Wi-Fi verdict is made later
            // in onReceivePenBoxCurrentWifi.
            if (status == 0) {
                Log.i(TAG, "Post configure params complete");
            } else {
                failConfigureTip();
                Log.i(TAG, "Post configure params complete  false");
            }
        }

        @Override
        public void onDeviceStatusResponse(BlufiClient client, int status, BlufiStatusResponse response) {
            // On success, keeps the station SSID as currentWifi, which result appends for types 0
            // and 3, and asks the device for its current Wi-Fi, whose answer comes to
            // onReceivePenBoxCurrentWifi.
            if (status == 0) {
                Log.e(TAG,"进入了联网成功 ssid = "+response.getStaSSID());
                currentWifi = "当前:"+response.getStaSSID();
                mBlufiClient.getCurrentWifi();
            }
        }

        @Override
        public void onDeviceScanResult(BlufiClient client, int status, List<BlufiScanResult> results) {
        }

        @Override
        public void onDeviceVersionResponse(BlufiClient client, int status, BlufiVersionResponse response) {
        }

        @Override
        public void onReceiveServicePort(BlufiClient client, String ip,  long port, String name) {
            // Set before the check so that the type-2 gate in configureIpAndWifi sees that the
            // server reply has arrived.
            getIpRespond = true;
            configureIpResult(ip, name);
        }

        @Override
        public void onReceiveDeviceDomain(BlufiClient client, String ip,long port, String name) {
            getIpRespond = true;
            configureIpResult(ip, name);
        }

        int  index;
        //接收设备传回当前wifi
        @Override
        public void onReceivePenBoxCurrentWifi(BlufiClient client, String name,String message) {
            // getWifiRespond is set even in silent mode, where the rest is skipped because
            // onConfigureResult has already reported.
            getWifiRespond = true;
            if (baseConfigureType != CONFIGURE_WIFI){
                // A resend request rebuilds the client and reconnects while the shared counter
                // stays below 5: requests 1 to 4 reconnect, and the fifth resets the counter and
                // reports a Wi-Fi failure. These reconnects skip checkDevice, so GATT disconnects
                // in between count toward the same total.
                if (message.indexOf("重新发送")>-1){
                    disconnect_end_number++;

                    if (disconnect_end_number<5){
                        closeBlufiClient();
                        // Reconnects use the adapter's device for baseAddress, not the scan-list
                        // entry that checkDevice may have chosen.
                        mBlufiClient = new BlufiClient(getApplicationContext(),BluetoothAdapter.getDefaultAdapter().getRemoteDevice(baseAddress));
                        mBlufiClient.setGattCallback(new GattCallback(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(baseAddress)));
                        mBlufiClient.setBlufiCallback(new BlufiCallbackMain());
                        mBlufiClient.connect();
                    }else {
                        disconnect_end_number = 0;
                        configureNumber = 0;
                        isConfigureWifi = false;
                        configureIpAndWifi("联网失败");
                    }
                }else {
                    configureNumber = 0;
                    // The SSID match is exact after trimming the reported name; for type 2 a match
                    // goes on to configureServer on this callback's thread, 50 ms sleeps included.
                    if (name.trim().equals(baseSelectedSSID)){
                        isConfigureWifi = true;
                        if (baseConfigureType==2)  //联网并配置服务器
                            configureServer();
                        else
                            configureIpAndWifi("联网成功");
                    }else{
                        isConfigureWifi = false;
                        configureIpAndWifi("联网失败");
                    }
                }
            }
        }

        @Override
        public void onReceiveCustomData(BlufiClient client, int status, byte[] data) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Runs on the UI thread and only for type 1, or for type 2 after Wi-Fi
                    // succeeded; the 300 ms sleep blocks the UI thread before the device is asked
                    // for its port or domain. The payload and status are not read, and the reply
                    // feeds configureIpResult.
                    if ((baseConfigureType==2&&isConfigureWifi)|| baseConfigureType==1){
                        try {
                            Thread.sleep(300);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        if (baseIsMainServer)
                            mBlufiClient.getServicePort(); //获取ip端口
                        else
                            mBlufiClient.getDeviceDomain(); //获取domain
                    }
                }
            });
        }

        @Override
        public void onError(BlufiClient client, int errCode) {
        }
    }

    //配网失败提示
    private void failConfigureTip() {
        configureIpAndWifi("配网失败");
        showToast("配网失败\n请做如下检查\n1.确保APP与设备保持连接状态\n2.确保WIFI名称与密码正确");
    }

    /**
     * 公共函数
     */

    public void showToast(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // One Toast is reused, so rapid calls replace its text instead of queueing several
                // toasts.
                if (mToast == null) {
                    mToast = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT);
                }
                mToast.setText(text);
                mToast.show();
            }
        });
    }

    public void showLoadingDialog(String loading) {
        // Touches views, so it must run on the UI thread, as Handler case 0 ensures.
        mLoadingText.setText(loading);
        if (!mDialog.isShowing())
            mDialog.show();
    }

    public void hideLoadingDialog() {
        // The null check matters because onDestroy sets mDialog to null.
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    /**
     * Receives the filtered, de-duplicated list on the main thread, from updateWifi.
     */
    public interface ScanWifiCallBack{
        void scanWifiCallBack(List<ScanResult> wifiList);
    }
    /**
     * itemCallBack carries the final verdict; itemState carries progress text and is called from
     * the background thread in onServicesDiscovered, not the UI thread.
     */
    public interface ConfigureCallBack{
        void itemCallBack(boolean result,String text);
        void itemState(String status);
    }

    public void setScanWifiCallBackListener(ScanWifiCallBack listener){
        mCallBackListener = listener;
    }

    public void setItemCallBackListener(ConfigureCallBack listener){
        mConfigureCallBack = listener;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closing here ends any provisioning in progress once the activity is no longer visible.
        closeBlufiClient();
    }

    /**
     * Can be called more than once; after the first call mBlufiClient is null and the call does
     * nothing.
     */
    public void closeBlufiClient() {
        if (mBlufiClient != null) {
            mBlufiClient.close();
            mBlufiClient = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mDialog != null)
            mDialog.dismiss();
        mDialog = null;
    }

    /**
     * 连接相关函数
     *
     */
    private class GattCallback extends BluetoothGattCallback {

        /**
         * Shadows the activity's mDevice and is only logged.
         */
        private BluetoothDevice mDevice;
        public GattCallback(BluetoothDevice device) {
            mDevice = device;
        }
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            String devAddr = gatt.getDevice().getAddress();
            Log.e(TAG,"onConnectionStateChange devAddr:"+devAddr);
            Log.i(TAG, String.format(Locale.ENGLISH, "onConnectionStateChange addr=%s, status=%d, newState=%d", devAddr, status, newState));
            // A successful connect only sets the flag; configuration waits for
            // onServicesDiscovered.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                switch (newState) {
                    case BluetoothProfile.STATE_CONNECTED:
                        Log.i(TAG, "Connected:"+devAddr+",,mDevice:"+mDevice);
                        isConfigureDevice = true;
                        break;
                    case BluetoothProfile.STATE_DISCONNECTED:
                        // Every disconnect with a success status closes the GATT and counts.
                        // Counts 1 and 2 rebuild the client and reconnect, and count 3 marks the
                        // link failed, resets the counter and reports through result.
                        gatt.close();
                        disconnect_end_number++;

                        if (disconnect_end_number<3){
                            closeBlufiClient();
                            mBlufiClient = new BlufiClient(getApplicationContext(),BluetoothAdapter.getDefaultAdapter().getRemoteDevice(baseAddress));
                            mBlufiClient.setGattCallback(new GattCallback(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(baseAddress)));
                            mBlufiClient.setBlufiCallback(new BlufiCallbackMain());
                            mBlufiClient.connect();
                        }else {
                            isConfigureDevice = false;
                            disconnect_end_number = 0;
                            result("蓝牙连接失败",false);
                        }
                        break;
                }
            } else {
                // A non-success status fails at once, with no retry.
                gatt.close();
                isConfigureDevice=false;
                result("蓝牙连接失败",false);
            }
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            Log.i(TAG, String.format(Locale.ENGLISH, "onMtuChanged status=%d, mtu=%d", status, mtu));
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Log.i(TAG, "Set mtu complete:" + mtu);
            } else {
                // Caps packets at 20 bytes, the same fallback onGattPrepared uses when no MTU
                // request is issued.
                mBlufiClient.setPostPackageLengthLimit(20);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            Log.i(TAG, String.format(Locale.ENGLISH, "onServicesDiscovered status=%d", status));
            // A failed discovery disconnects, which feeds the retry logic in
            // onConnectionStateChange.
            if (status != BluetoothGatt.GATT_SUCCESS) {
                gatt.disconnect();
                return;
            }
            // The work runs on a fresh thread (posted via the UI thread) so that the sleeps and
            // sequential writes block neither the BLE callback nor the UI. Each reconnect that
            // reaches this point runs the dispatch again and resends the request.
            if (isConfigureDevice) {
                mBlufiClient.initializationSendSequence();

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                if (mConfigureCallBack != null)
                                    mConfigureCallBack.itemState("配置中...");
                                try {
                                    Thread.sleep(500);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                // Types 0 and 3 send Wi-Fi only; type 1 sends only the server
                                // settings; type 2 sends Wi-Fi first, and the server step follows
                                // once onReceivePenBoxCurrentWifi confirms the SSID.
                                switch (baseConfigureType){
                                    case 0: //配网
                                        configure();
                                        break;
                                    case 3:  //静默联网
                                        sendHandler(0,getResources().getString(R.string.configureWifi));
                                        configure();
                                          break;
                                    case 1: //配置服务器
                                        configureServer();
                                        break;
                                    case 2: //联网并配置服务器
                                        // Cleared here because checkInfoDevice does not reset
                                        // them, and the type-2 gate must not see results from a
                                        // previous attempt.
                                        isConfigureWifi = false;
                                        isConfigureIp = false;
                                        configure();
                                        break;
                                }
                            }
                        }).start();
                    }
                });
            } else
                Log.e("连接失败???","????????????????????????????? baseConfigureType= "+baseConfigureType);

        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic
                characteristic, int status) {
            // A failed write disconnects, which is then counted like any other disconnect.
            if (status != BluetoothGatt.GATT_SUCCESS) {
                gatt.disconnect();
            }
        }

    }

    /**
     * Frequency in MHz, with both bounds exclusive: 2412 is true, while 2400 and 2500 are false.
     */
    public boolean is24GHzWifi(int frequency){
        return frequency > 2400 && frequency < 2500;
    }

    /**
     * Exclusive bounds in MHz: 5180 is true, while 4900 and 5900 are false.
     */
    public boolean is5GHzWifi(int frequency){
        return frequency > 4900 && frequency < 5900;
    }

    /**
     * Replaces mCallBackListener, so the list goes to this caller. startScan's return value is
     * ignored, so the list may come from an earlier scan.
     */
    protected void scanWifi(ScanWifiCallBack callBackListener){
        mCallBackListener = callBackListener;
        Observable.just(mWifiManager)
                .subscribeOn(Schedulers.io())
                .doOnNext(new Consumer<WifiManager>() {
                    @Override
                    public void accept(WifiManager wifiManager) throws Throwable {
                        wifiManager.startScan();
                        try {
                            Thread.sleep(500); //延迟500毫秒否则无法实时get到scanResults
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        updateWifi();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(new Action() {
                    @Override
                    public void run() throws Throwable {
                        mScanning = false;
                    }
                }).subscribe();
    }

    //获取wifi列表并回调
    private void updateWifi(){
        // Drops empty SSIDs and any SSID containing "5G", then keeps the first entry for each
        // SSID. The duplicate check works because the stream is synchronous: doOnNext adds each
        // accepted item to list before the next one is tested. For example, [A, B, A-5G, A]
        // becomes [A, B].
        List<ScanResult> list = new LinkedList<>();  //去重后的列表
        Observable.fromIterable(mWifiManager.getScanResults())  //原始wifi列表
                .filter(new Predicate<ScanResult>() {
                    @Override
                    public boolean test(ScanResult result) throws Throwable {
                        if (TextUtils.isEmpty(result.SSID))
                            return false;
                        else if (result.SSID.indexOf("5G") > -1)
                            return false;
                        boolean isRepeat = false;
                        for (ScanResult result1 : list) {
                            if (result1.SSID.equals(result.SSID)) {
                                isRepeat = true;
                                break;
                            }
                        }
                        return !isRepeat;
                    }
                })
                .doOnNext(new Consumer<ScanResult>() { //将过滤后的wifi循环添加到list中
                    @Override
                    public void accept(ScanResult scanResult) throws Throwable {
                        list.add(scanResult);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(new Action() {
                    @Override
                    public void run() throws Throwable {
                        // Runs on the main thread, so mBaseWifiList is replaced there, and the
                        // listener receives list itself rather than the field.
                        mBaseWifiList.clear();
                        mBaseWifiList.addAll(list);
                        if (mCallBackListener != null)
                            mCallBackListener.scanWifiCallBack(list);
                    }
                }).subscribe();
    }

    //获取当前wifi的ssid
    protected String getConnectionSSID() {
        // Returns null when Wi-Fi is off or there is no connection info.
        if (!mWifiManager.isWifiEnabled())
            return null;
        WifiInfo info = mWifiManager.getConnectionInfo();
        if (info == null)
            return null;
        String ssid = info.getSSID();
        // Strips the quotes the platform puts around an SSID it can decode; the length check
        // leaves a lone quote character (length 1) unchanged.
        if (ssid.startsWith("\"") && ssid.endsWith("\"") && ssid.length() >= 2)
            ssid = ssid.substring(1, ssid.length() - 1);

        return ssid;
    }

    //获取wifi传出来的ssidByte
    protected byte[] getSSIDRawData(WifiInfo info) {
        // Reads the raw SSID octets through reflection (getWifiSsid, then getOctets). Any
        // reflection failure, or a null along the way, is printed and gives null, and checkSta
        // treats a null baseSsidBytes as having no raw bytes.
        byte[] ssidBytes = null;
        try {
            Method method = info.getClass().getMethod("getWifiSsid");
            method.setAccessible(true);
            Object wifiSsid = method.invoke(info);
            if (wifiSsid == null) {
                return null;
            }
            Method octetsMethod = wifiSsid.getClass().getMethod("getOctets");
            octetsMethod.setAccessible(true);
            ssidBytes = (byte[]) octetsMethod.invoke(wifiSsid);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return ssidBytes;
    }

    protected static byte[] getSSIDRawData(ScanResult info) {
        byte[] ssidBytes = null;
        try {
            // getField finds only public fields, so a missing or non-public wifiSsid ends in
            // NoSuchFieldException and a null result; unlike the WifiInfo overload, a null info is
            // not caught here.
            Field wifiSsidField = info.getClass().getField("wifiSsid");
            wifiSsidField.setAccessible(true);
            Object wifiSsid = wifiSsidField.get(info);
            if (wifiSsid == null) {
                return null;
            }
            Method wifiSsidMethod = wifiSsid.getClass().getMethod("getOctets");
            wifiSsidMethod.setAccessible(true);
            ssidBytes = (byte[]) wifiSsidMethod.invoke(wifiSsid);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return ssidBytes;
    }

    /**
     * Sends the parameters; it is reached from configure on the background thread or from the 5G
     * dialog on the UI thread, and the device's answer arrives in onConfigureResult.
     */
    private void finishWithParams(BlufiConfigureParams params) {
        Log.i(TAG, "params:"+params.toString());
        mBlufiClient.configure(params);
    }
}
