/*
 * Pen-server stand-in (a server these machines lack): a small WebSocket server on 127.0.0.1. An
 * app connects with its box MAC as the path. The server keeps each box's parameters by MAC
 * (server IP and port, Wi-Fi SSID and password), answers the parameter query 100603 with them,
 * stores a new address from 100601 and answers with a status text, and relays to the apps
 * connected for a MAC the pen data (points and codes) that a box uploads, which the host's part
 * hands it through upload.
 */
package com.jaldazo.wifipenbox.host;

import com.google.gson.Gson;
import com.jaldazo.wifipenbox.app.App;
import com.jaldazo.wifipenbox.util.SPUtils;
import com.google.gson.JsonObject;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class PenServer extends WebSocketServer {

    /** What the server knows of one box. */
    public static class Box {
        public String ip = "";
        public String port = "";
        public String ssid = "";
        public String pswd = "";
    }

    public final Map<String, Box> boxes = new ConcurrentHashMap<>();
    private final CountDownLatch started = new CountDownLatch(1);
    private final Gson gson = new Gson();

    private PenServer() {
        super(new InetSocketAddress("127.0.0.1", 0));
        setReuseAddr(true);
    }

    /** Starts a server on a free port of this machine. */
    public static PenServer startLocal() throws InterruptedException {
        PenServer server = new PenServer();
        server.start();
        if (!server.started.await(10, TimeUnit.SECONDS)) throw new IllegalStateException("server did not start");
        return server;
    }

    /** Starts a server, points the app's "pen_server_url" at it and opens the app's socket for the MAC. */
    public static PenServer startFor(String mac) throws InterruptedException {
        PenServer server = startLocal();
        SPUtils.put(RuntimeEnvironment.getApplication(), "pen_server_url", server.url());
        SPUtils.put(RuntimeEnvironment.getApplication(), "wifi_mac", mac);
        App.wifi_mac = mac;
        App.getInstance().initWebSocket(mac);
        for (long end = System.currentTimeMillis() + 10000; server.connected(mac) == 0; Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) throw new IllegalStateException("the app did not connect");
        }
        return server;
    }

    /** The address an app sets as its "pen_server_url". */
    public String url() {
        return "ws://127.0.0.1:" + getPort() + "/";
    }

    public Box box(String mac) {
        return boxes.computeIfAbsent(mac, m -> new Box());
    }

    /** How many apps are connected for the MAC. */
    public int connected(String mac) {
        int count = 0;
        for (WebSocket conn : getConnections()) if (mac.equals(conn.getAttachment())) count++;
        return count;
    }

    /** A box uploads points on a page: each point is {x, fx, y, fy, force, dotType}. */
    public void uploadPoints(String mac, int bookId, int page, int[]... points) {
        StringBuilder list = new StringBuilder();
        for (int[] p : points) {
            if (list.length() > 0) list.append(',');
            list.append(String.format("{\"x\":%d,\"fx\":%d,\"y\":%d,\"fy\":%d,\"f\":%d,\"dotType\":%d}", p[0], p[1], p[2], p[3], p[4], p[5]));
        }
        relay(mac, String.format("{\"msgId\":\"100701\",\"mac\":\"%s\",\"data\":{\"ownerId\":\"1\",\"sectionId\":\"0\",\"bookId\":\"%d\",\"page\":\"%d\",\"pointsList\":[%s]}}",
                mac, bookId, page, list));
    }

    /** A box uploads a code that its pen tapped. */
    public void uploadCode(String mac, int code) {
        relay(mac, String.format("{\"msgId\":\"100702\",\"mac\":\"%s\",\"code\":%d}", mac, code));
    }

    private void relay(String mac, String message) {
        for (WebSocket conn : getConnections()) if (mac.equals(conn.getAttachment())) conn.send(message);
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        conn.setAttachment(handshake.getResourceDescriptor().substring(1));
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        JsonObject request = gson.fromJson(message, JsonObject.class);
        String mac = request.has("mac") ? request.get("mac").getAsString() : "";
        Box box = box(mac);
        JsonObject answer = new JsonObject();
        answer.addProperty("mac", mac);
        switch (request.get("msgId").getAsString()) {
            case "100603":
                answer.addProperty("msgId", "100604");
                answer.addProperty("ip", box.ip);
                answer.addProperty("port", box.port);
                answer.addProperty("ssid", box.ssid);
                answer.addProperty("pswd", box.pswd);
                answer.addProperty("status", "查询参数成功");
                break;
            case "100601":
                box.ip = request.get("ip").getAsString();
                box.port = request.get("port").getAsString();
                answer.addProperty("msgId", "100602");
                answer.addProperty("status", "服务器地址已设置为 " + box.ip + ":" + box.port);
                break;
            default:
                answer.addProperty("msgId", "100602");
                answer.addProperty("status", "未知请求");
        }
        conn.send(answer.toString());
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
    }
}
