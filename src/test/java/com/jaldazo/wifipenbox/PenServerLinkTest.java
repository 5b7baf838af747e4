/*
 * Checks the settings screen and the app's link to a PenServer started for one MAC. setUp starts
 * the server and fills that box's IP, port, SSID and password; tearDown closes the screens and
 * then stops the server. Tests cover values the screen loads from the server into App's static
 * fields, validating and saving a new Wi-Fi MAC (which moves the server connection, also after
 * App.onCreate), changing the server address, opening the scan screen, and pen data arriving as
 * EventBus events only for the app's MAC. App's static fields outlive each test, so the first test
 * clears App.service_ip before checking it.
 */
package com.jaldazo.wifipenbox;

import static com.jaldazo.wifipenbox.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import com.jaldazo.wifipenbox.activity.ScanDeviceActivity;
import com.jaldazo.wifipenbox.activity.SettingActivity;
import com.jaldazo.wifipenbox.app.App;
import com.jaldazo.wifipenbox.bean.Events;
import com.jaldazo.wifipenbox.host.PenServer;
import com.jaldazo.wifipenbox.util.SPUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PenServerLinkTest {
    private static final String MAC = "A1B2C3D4E5F6";
    private PenServer server;

    @Before
    public void setUp() throws InterruptedException {
        // The server is started for MAC, the app's MAC in the tests that follow.
        server = PenServer.startFor(MAC);
        PenServer.Box box = server.box(MAC);
        box.ip = "10.1.1.1";
        box.port = "9000";
        box.ssid = "office";
        box.pswd = "pw-office";
    }

    @After
    public void tearDown() throws Exception {
        closeAll();
        server.stop(1000);
    }

    private static void toastSays(String text) {
        // Polls rather than checks once, because the toast follows a round trip to the server.
        until("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void settingsShowAppsValuesAndQueryTheServerOnResume() {
        // Cleared so that the value checked below can only have come from the server.
        App.service_ip = "";
        SettingActivity settings = open(SettingActivity.class);
        assertEquals(MAC, text(settings, R.id.tv_mac_address));
        toastSays("查询参数成功");
        assertEquals("10.1.1.1", App.service_ip);
        assertEquals("pw-office", App.wifi_pswd);

        click(settings, R.id.rl_left);
        assertTrue(settings.isFinishing());
        SettingActivity again = open(SettingActivity.class);
        // The reopened screen shows the stored values formatted as "ip:port" and
        // "SSID:...\r\nPSWD:...".
        assertEquals("10.1.1.1:9000", text(again, R.id.tv_service_ip));
        assertEquals("SSID:office\r\nPSWD:pw-office", text(again, R.id.tv_wifi));
    }

    @Test
    public void setTheBoxMac() throws InterruptedException {
        SettingActivity settings = open(SettingActivity.class);
        click(settings, R.id.ll_mac_address);
        Dialog dialog = latestDialog();
        ((EditText) dialog.findViewById(R.id.et_wifi_mac)).setText("A1B2C3");
        click(dialog.findViewById(R.id.tv_ok));
        // Six hex digits are refused with a toast; twelve are accepted below.
        assertEquals("WIFI MAC 不合法", toast());

        ((EditText) dialog.findViewById(R.id.et_wifi_mac)).setText("0A0B0C0D0E0F");
        click(dialog.findViewById(R.id.tv_ok));
        assertEquals("0A0B0C0D0E0F", App.wifi_mac);
        // Once the MAC changes, the server must see one connection for the new MAC and none for
        // the old one.
        until("the socket reopens for the new MAC", () -> server.connected("0A0B0C0D0E0F") == 1 && server.connected(MAC) == 0);
        closeAll();
        // After the screens close, the MAC is found saved in SPUtils under "wifi_mac".
        assertEquals("0A0B0C0D0E0F", SPUtils.get(RuntimeEnvironment.getApplication(), "wifi_mac", ""));
        // The next start opens the socket for the saved MAC.
        App.wifi_mac = "";
        // The static is cleared before onCreate runs again, so the restored value must come from
        // the saved preference.
        App.getInstance().onCreate();
        assertEquals("0A0B0C0D0E0F", App.wifi_mac);
        until("the socket opens for the saved MAC", () -> server.connected("0A0B0C0D0E0F") == 1);
    }

    @Test
    public void setTheServerAddress() {
        SettingActivity settings = open(SettingActivity.class);
        // Waiting for the query matters: the update dialog is checked to be filled with the
        // server's IP.
        toastSays("查询参数成功");
        click(settings, R.id.ll_service_ip);
        click(latestDialog().findViewById(R.id.tv_update_service));
        Dialog dialog = latestDialog();
        assertEquals("10.1.1.1", ((EditText) dialog.findViewById(R.id.et_service_ip)).getText().toString());
        ((EditText) dialog.findViewById(R.id.et_service_ip)).setText("10.2.2.2");
        ((EditText) dialog.findViewById(R.id.et_service_port)).setText("9100");
        click(dialog.findViewById(R.id.tv_ok));
        assertEquals("10.2.2.2", App.service_ip);
        toastSays("服务器地址已设置为 10.2.2.2:9100");
        // The new address also reaches the server's record for this box.
        assertEquals("10.2.2.2", server.box(MAC).ip);
    }

    @Test
    public void wifiRowOpensTheScanScreen() {
        SettingActivity settings = open(SettingActivity.class);
        click(settings, R.id.ll_wifi);
        started(settings, ScanDeviceActivity.class);
    }

    /**
     * Filled by the two subscribers below, only while this instance is registered on the default
     * bus.
     */
    private final List<Object> events = new ArrayList<>();

    @Subscribe
    public void onPoints(Events.ReceiveMessage message) {
        events.add(message.msg);
    }

    @Subscribe
    public void onCode(Events.ReceiveCode code) {
        events.add(code.code);
    }

    @Test
    public void penDataForTheAppsMacArrivesAsEvents() {
        // EventBus requires @Subscribe methods on the registered object, which this class
        // provides.
        EventBus.getDefault().register(this);
        try {
            // This MAC is not the app's, so this upload must not become an event; only the two
            // below count.
            server.uploadPoints("FFFFFFFFFFFF", 0, 1, new int[]{10, 0, 10, 0, 100, 0});
            server.uploadPoints(MAC, 0, 1, new int[]{12, 5, 20, 7, 100, 0});
            server.uploadCode(MAC, 100084);
            until("two events", () -> events.size() == 2);
            // The first two values in the uploaded array appear as "x":12 and "fx":5 in the
            // message.
            assertTrue(events.get(0).toString().contains("\"x\":12,\"fx\":5"));
            assertEquals(100084, events.get(1));
        } finally {
            // Unregistered in finally so a failure doesn't leave this instance on the shared
            // default bus.
            EventBus.getDefault().unregister(this);
        }
    }
}
