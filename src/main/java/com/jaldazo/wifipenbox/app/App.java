package com.jaldazo.wifipenbox.app;

import android.app.Application;
import android.util.Log;

import com.google.gson.Gson;
import com.jaldazo.wifipenbox.R;
import com.jaldazo.wifipenbox.bean.Events;
import com.jaldazo.wifipenbox.bean.MsgBean;
import com.jaldazo.wifipenbox.util.SPUtils;

import org.greenrobot.eventbus.EventBus;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps a WebSocket to the pen server for one box MAC and turns what the server pushes into
 * EventBus events. The server's address is the saved setting "pen_server_url", by default
 * R.string.pen_server_url; the socket's path is the box MAC.
 */
public class App extends Application {
    private static final String TAG = "App";
    private static App instance;

    public static String wifi_mac = "";
    public static String service_ip = "";
    public static String service_port = "";
    public static String wifi_ssid = "";
    public static String wifi_pswd = "";

    private final Gson gson = new Gson();
    /** Messages sent before the socket opened, sent once it does. */
    private final List<String> pending = new ArrayList<>();
    private WebSocketClient socket;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        wifi_mac = (String) SPUtils.get(this, "wifi_mac", "");
        if (!wifi_mac.isEmpty()) initWebSocket(wifi_mac);
    }

    /** (Re)opens the socket to the pen server for the given box MAC. */
    public synchronized void initWebSocket(String mac) {
        if (socket != null) socket.close();
        String server = (String) SPUtils.get(this, "pen_server_url", getString(R.string.pen_server_url));
        socket = new WebSocketClient(URI.create(server + mac)) {
            @Override
            public void onOpen(ServerHandshake handshake) {
                synchronized (App.this) {
                    if (socket != this) return;
                    for (String msg : pending) send(msg);
                    pending.clear();
                }
            }

            @Override
            public void onMessage(String message) {
                receive(message);
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                Log.i(TAG, "socket closed: " + reason);
            }

            @Override
            public void onError(Exception e) {
                Log.e(TAG, "socket error", e);
            }
        };
        socket.connect();
    }

    public synchronized void sendMsg(String msg) {
        if (socket != null && socket.isOpen()) {
            socket.send(msg);
        } else {
            pending.add(msg);
        }
    }

    /** Each message becomes the event that its msgId calls for. */
    private void receive(String message) {
        MsgBean bean = gson.fromJson(message, MsgBean.class);
        switch (bean.msgId) {
            case MsgBean.PARAMS:
                service_ip = bean.ip;
                service_port = bean.port;
                wifi_ssid = bean.ssid;
                wifi_pswd = bean.pswd;
                EventBus.getDefault().post(new Events.ReceiveStatus(bean.status));
                break;
            case MsgBean.SET_SERVICE_RESULT:
                EventBus.getDefault().post(new Events.ReceiveStatus(bean.status));
                break;
            case MsgBean.POINTS:
                EventBus.getDefault().post(new Events.ReceiveMessage(message));
                break;
            case MsgBean.CODE:
                // Sticky: a question screen opened later still gets the last code.
                EventBus.getDefault().postSticky(new Events.ReceiveCode(bean.code));
                break;
            default:
                Log.w(TAG, "unknown message: " + message);
        }
    }
}
