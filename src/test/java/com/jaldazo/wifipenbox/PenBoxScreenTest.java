/*
 * Exercises the pen box management screen against the PenBox object each test configures. openBox
 * readies the radio, makes the box advertise, waits for it in the scan list, taps it and opens the
 * screen that tap started. Tests set box fields before or after opening and read results through
 * helpers: ask taps a query row and returns the result dialog's title and message joined by "|",
 * set and setServer type into a settings dialog and confirm it, and confirm accepts a yes/no
 * dialog. Coverage spans queries, settings and their refusal toasts, master and standby servers by
 * IP or domain, the OTA DialogFragment, log export after a storage permission, Wi-Fi setup through
 * ConfigureOptionsActivity and dropped connections. Every helper using screen needs openBox first,
 * since it sets that field.
 */
package com.jaldazo.wifipenbox;

import static com.jaldazo.wifipenbox.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.PowerManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.jaldazo.wifipenbox.activity.ConfigureOptionsActivity;
import com.jaldazo.wifipenbox.activity.PenBoxManageActivity;
import com.jaldazo.wifipenbox.activity.ScanDeviceActivity;
import com.jaldazo.wifipenbox.host.PenBox;
import com.jaldazo.wifipenbox.host.PhoneWifi;
import com.jaldazo.wifipenbox.util.SPUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import blufi.espressif.SaveBTLogUtils;

@RunWith(RobolectricTestRunner.class)
public class PenBoxScreenTest {
    /**
     * JUnit makes a new test instance per test method, so each test starts with a freshly built
     * box.
     */
    private final PenBox box = new PenBox("Box A", "AA:00:00:00:00:01", -50);
    /**
     * Null until openBox assigns it.
     */
    private PenBoxManageActivity screen;

    @After
    public void tearDown() throws InterruptedException {
        closeAll();
    }

    /** Finds the box from the scan screen, taps it, and opens the box screen it leads to. */
    private void openBox() {
        radioReady();
        box.advertise();
        ScanDeviceActivity scan = open(ScanDeviceActivity.class);
        // The box appears as the second child, so the wait is for two children and the tap below
        // targets index 1.
        until("the box is listed", () -> ((RecyclerView) scan.findViewById(R.id.recycler_view)).getChildCount() == 2);
        click(((RecyclerView) scan.findViewById(R.id.recycler_view)).getChildAt(1));
        // started(...) yields the intent the tap launched; opening with it is what fills the
        // header with the tapped box's name and address.
        screen = open(PenBoxManageActivity.class, started(scan, PenBoxManageActivity.class));
    }

    /** Taps a row and returns the result dialog's title and message. */
    private String ask(int row) {
        click(screen, row);
        return result();
    }

    private static String result() {
        Dialog dialog = latestDialog();
        // Joining with "|" lets a test compare both texts at once, e.g. battery 80 gives the power
        // title, "|" and "80%".
        String shown = ((TextView) dialog.findViewById(R.id.dialog_device_name_title)).getText() + "|"
                + ((TextView) dialog.findViewById(R.id.tv_num_data_dialog)).getText();
        // The texts are read first, then OK is tapped to answer the dialog.
        click(dialog.findViewById(R.id.tv_ok));
        return shown;
    }

    private String title(int id) {
        return screen.getString(id);
    }

    /** Opens a setting's dialog, types into its field and confirms. */
    private void set(int row, String input) {
        // For example set(shutdown row, "45") makes the next shutdown query end in "45min".
        click(screen, row);
        Dialog dialog = latestDialog();
        ((EditText) dialog.findViewById(R.id.et_device_name)).setText(input);
        click(dialog.findViewById(R.id.tv_ok));
    }

    private void confirm(int row) {
        click(screen, row);
        click(latestDialog().findViewById(R.id.tv_ok));
    }

    @Test
    public void headerShowsTheBox() {
        openBox();
        assertEquals("Box A", text(screen, R.id.tv_mac_name));
        assertEquals("AA:00:00:00:00:01", text(screen, R.id.tv_address));
        // The title is fixed text with a version, not taken from the box.
        assertEquals("笔盒助手 V1.0", text(screen, R.id.tv_title));
    }

    @Test
    public void queriesShowTheBoxState() {
        box.battery = 80;
        box.btStrength = -45;
        box.wifiStrength = -62;
        box.wifiSsid = "office";
        box.wifiPassword = "secret1";
        box.remembered.put("office", "secret1");
        box.remembered.put("home", "secret2");
        box.version = "2.1.0";
        box.shutdownMinutes = 30;
        box.offlineData = 2048;
        box.masterIp = "10.0.0.5";
        box.masterPort = 9000;
        box.masterDomain = "pen.example";
        box.standbyIp = "10.0.0.6";
        box.standbyPort = 9001;
        // Every field is set before openBox, so the screen meets a box already in this state.
        openBox();

        assertEquals(title(R.string.penBox_power_search) + "|80%", ask(R.id.penBox_power_search_layout));
        assertEquals(title(R.string.Bluetooth_signal_strength_search) + "|-45 dbm", ask(R.id.Bluetooth_signal_strength_search_layout));
        assertEquals(title(R.string.wifi_strength_search) + "|-62 dbm", ask(R.id.wifi_strength_search_layout));
        assertEquals(title(R.string.current_connection_wifi_search) + "|wifi名称 : office\nwifi密码 : secret1",
                ask(R.id.current_connection_wifi_search_layout));
        // penMac was not set, so the box reports the unpaired message.
        assertEquals(title(R.string.current_pairing_mac_search) + "|笔盒未配对智能笔", ask(R.id.current_pairing_mac_search_layout));
        assertEquals(title(R.string.firmware_version_search) + "|固件版本:2.1.0", ask(R.id.firmware_version_search_layout));
        // The dialog title adds a hint line to the string resource, hence the "\n(...)" suffix
        // here and in the offline data check.
        assertEquals(title(R.string.search_current_shutdown_time) + "\n(0表示不关机)|30min", ask(R.id.Timing_shutdown_time_search_layout));
        // No RTC time was set on the box, so the query shows 0.
        assertEquals(title(R.string.search_current_rtc_time) + "|0", ask(R.id.RTC_time_pen_box_search_layout));
        assertEquals(title(R.string.search_box_offline_data_num) + "\n(0表示无离线数据)|2048byte", ask(R.id.Offline_data_amount_penBox_search_layout));
        assertEquals(title(R.string.setting_search_ip_search) + "|IP地址: 10.0.0.5\n端 口: 9000", ask(R.id.setting_search_ip_search_layout));
        assertEquals(title(R.string.setting_standby_ip_search) + "|IP地址: 10.0.0.6\n端 口: 9001", ask(R.id.setting_standby_ip_search_layout));
        assertEquals(title(R.string.get_name) + "|Box A", ask(R.id.penbox_manage_get_name));

        // The IP/domain popup switches the master server's query to its domain.
        click(screen, R.id.ll_change_master_service);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        click(popup.getContentView().findViewById(R.id.tv_domain_name_point));
        assertEquals(title(R.string.domain_name), text(screen, R.id.tv_master_server));
        // After the switch the query uses the second title resource and shows the domain with the
        // master port 9000.
        assertEquals(title(R.string.setting_search_ip_search2) + "|域 名: pen.example\n端 口: 9000", ask(R.id.setting_search_ip_search_layout));

        click(screen, R.id.memorial_ssid_search_layout);
        RecyclerView ssids = latestDialog().findViewById(R.id.lv_ssid_memory_dialog);
        assertEquals(2, ssids.getAdapter().getItemCount());
        // The second row is the home entry, the second one put into remembered.
        assertEquals("SSID : home\n密码 : secret2", texts(ssids).get(1));
    }

    @Test
    public void usbPowerHidesTheBattery() {
        box.battery = 60;
        box.usb = true;
        openBox();
        // With usb set, the battery value of 60 is not shown; the message tells the user to remove
        // USB power instead.
        assertEquals(title(R.string.penBox_power_search) + "|笔盒正在使用USB供电中,\n需要查询准确电量请移除USB供电", ask(R.id.penBox_power_search_layout));
    }

    @Test
    public void settingsAreAcknowledgedAndQueriedBack() {
        openBox();
        set(R.id.setting_device_name_layout, "Desk 3");
        assertEquals("设置成功", toast());
        // The header follows the new name right after the set, as does the box itself.
        assertEquals("Desk 3", text(screen, R.id.tv_mac_name));
        assertEquals("Desk 3", box.name);

        set(R.id.Timing_shutdown_time_setting_layout, "45");
        assertEquals("45min", ask(R.id.Timing_shutdown_time_search_layout).split("\\|")[1]);

        set(R.id.box_bluetooth_mac_address_setting_layout, "a1b2c3d4e5f6");
        // Lowercase input reaches the box in uppercase.
        assertEquals("A1B2C3D4E5F6", box.bluetoothMac);

        set(R.id.Replace_pairing_layout, "a1b2c3d4e5f7");
        // The query shows the pairing MAC as spaced uppercase pairs: "a1b2c3d4e5f7" becomes "A1 B2
        // C3 D4 E5 F7".
        assertEquals("MAC:A1 B2 C3 D4 E5 F7", ask(R.id.current_pairing_mac_search_layout).split("\\|")[1]);
        click(screen, R.id.Replace_pairing_layout);
        // Reopening the pairing dialog fills it with the current MAC in uppercase without spaces;
        // cancel leaves it unchanged.
        assertEquals("A1B2C3D4E5F7", ((EditText) latestDialog().findViewById(R.id.et_device_name)).getText().toString());
        click(latestDialog().findViewById(R.id.tv_cancel));

        confirm(R.id.unpair_current_layout);
        assertEquals("笔盒未配对智能笔", ask(R.id.current_pairing_mac_search_layout).split("\\|")[1]);

        click(screen, R.id.RTC_time_pen_box_setting_layout);
        String shownTime = ((TextView) latestDialog().findViewById(R.id.tv_name_dialog)).getText().toString();
        click(latestDialog().findViewById(R.id.tv_ok));
        // The time shown when setting is exactly what the RTC query reports afterwards.
        assertEquals(shownTime, ask(R.id.RTC_time_pen_box_search_layout).split("\\|")[1]);

        box.offlineData = 500;
        confirm(R.id.Delete_penBox_flash_notes_setting_layout);
        // Deleting the flash notes takes the offline data from 500 to 0.
        assertEquals("0byte", ask(R.id.Offline_data_amount_penBox_search_layout).split("\\|")[1]);

        box.wifiSsid = "office";
        confirm(R.id.Factory_data_reset_setting_layout);
        assertEquals("设置成功", toast());
        // A factory reset clears the box's SSID to the empty string.
        assertEquals("", box.wifiSsid);
    }

    @Test
    public void serversAreSetByIpOrDomainAndRemembered() {
        openBox();
        setServer(R.id.setting_search_ip_set_layout, "192.168.1.20", "8080");
        assertEquals("设置成功", toast());
        // The address is also saved in SPUtils under "service_ip", which is what fills the dialog
        // again at the end of the test.
        assertEquals("192.168.1.20", SPUtils.get(screen, "service_ip", ""));
        assertEquals("IP地址: 192.168.1.20\n端 口: 8080", ask(R.id.setting_search_ip_search_layout).split("\\|")[1]);

        click(screen, R.id.ll_change_standby_service);
        // The standby popup switches that server to a domain before it is set, so it is saved
        // under "domain_standby".
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_domain_name_point));
        setServer(R.id.setting_standby_ip_set_layout, "backup.example", "7000");
        assertEquals("backup.example", SPUtils.get(screen, "domain_standby", ""));
        assertEquals("域 名: backup.example\n端 口: 7000", ask(R.id.setting_standby_ip_search_layout).split("\\|")[1]);

        // The dialog comes back filled with what was remembered.
        click(screen, R.id.setting_search_ip_set_layout);
        assertEquals("192.168.1.20", ((EditText) latestDialog().findViewById(R.id.et_service_ip)).getText().toString());
    }

    private void setServer(int row, String address, String port) {
        click(screen, row);
        Dialog dialog = latestDialog();
        ((EditText) dialog.findViewById(R.id.et_service_ip)).setText(address);
        ((EditText) dialog.findViewById(R.id.et_service_port)).setText(port);
        click(dialog.findViewById(R.id.tv_ok));
    }

    @Test
    public void dialogsRefuseBadInput() {
        openBox();
        set(R.id.Timing_shutdown_time_setting_layout, "121");
        // 121 is one above the allowed 0 to 120 and gets the range message.
        assertEquals("定时关机时间范围在0-120分钟之间, 0代表不关机", toast());
        set(R.id.Timing_shutdown_time_setting_layout, "abc");
        assertEquals("请输入正确的内容, 定时关机时间范围在0-120分钟之间", toast());
        set(R.id.Timing_shutdown_time_setting_layout, "-");
        assertEquals("请输入正确的内容, 定时关机时间范围在0-120分钟之间", toast());
        set(R.id.Timing_shutdown_time_setting_layout, "99999999999");
        // 99999999999 is larger than any int, and the test expects the input-format message here,
        // not the range message.
        assertEquals("请输入正确的内容, 定时关机时间范围在0-120分钟之间", toast());
        set(R.id.box_bluetooth_mac_address_setting_layout, "a1b2c3");
        // Six hex digits are refused; the settings above accept twelve, and the eleven-digit case
        // below is refused too.
        assertEquals("请输入正确的MAC地址", toast());
        set(R.id.Replace_pairing_layout, "a1b2c3d4e5f");
        assertEquals("请输入正确的MAC地址", toast());
        setServer(R.id.setting_search_ip_set_layout, "300.1.1.1", "80");
        assertEquals("请输入正确IP地址", toast());
        // The refused server dialog stays open.
        assertTrue(latestDialog().isShowing());
        assertEquals(0, box.shutdownMinutes);
        assertEquals(PenBox.UNPAIRED, box.penMac);
        // None of the refused inputs reached the box, whose values keep their defaults.
        assertEquals("", box.masterIp);
    }

    @Test
    public void refusedRequestShowsTheError() {
        // The box refuses this request, and the power query then ends in the error toast.
        box.refused.add("getElectricQuantity");
        openBox();
        click(screen, R.id.penBox_power_search_layout);
        assertEquals("指令发生异常,请断开重连", toast());
    }

    private DialogFragment otaDialog() {
        // The OTA dialogs are a DialogFragment, so they are read from the fragment manager rather
        // than as the latest dialog.
        DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().getFragments().get(0);
        assertTrue(dialog.getDialog().isShowing());
        return dialog;
    }

    private String otaText() {
        // Every text under the dialog's window is joined with "|", so startsWith checks title,
        // message and buttons in order.
        return String.join("|", texts(otaDialog().getDialog().getWindow().getDecorView()));
    }

    @Test
    public void firmwareCheckAndUpgrade() {
        box.wifiSsid = "office";
        box.otaOfferedVersion = "1.1.0";
        openBox();
        click(screen, R.id.penbox_manage_send_ota_upgrade);
        // otaText() is also the failure message, so a mismatch shows the dialog's actual texts.
        assertTrue(otaText(), otaText().startsWith("检测更新|服务器版本 1.1.0|取消|开始升级"));
        // The check's traffic is over: the firmware query shows the version again.
        assertEquals(title(R.string.firmware_version_search) + "|固件版本:1.0.0", ask(R.id.firmware_version_search_layout));
        // Submitting starts the upgrade; after 200 ms the dialog shows 20 / 100, and after a
        // further 1000 ms it ends with a toast and the new version on the box.
        click(otaDialog().getDialog().findViewById(R.id.dialog_batch_filter_submit_tv));
        later(200);
        assertTrue(otaText(), otaText().startsWith("正在升级|20 / 100"));
        later(1000);
        assertEquals("升级完成", toast());
        assertEquals("1.1.0", box.version);
        assertEquals(title(R.string.firmware_version_search) + "|固件版本:1.1.0", ask(R.id.firmware_version_search_layout));
    }

    @Test
    public void progressAfterTheScreenWasOffShowsAgain() {
        box.wifiSsid = "office";
        box.otaOfferedVersion = "1.1.0";
        openBox();
        click(screen, R.id.penbox_manage_send_ota_upgrade);
        click(otaDialog().getDialog().findViewById(R.id.dialog_batch_filter_submit_tv));
        ShadowPowerManager power = shadowOf(screen.getSystemService(PowerManager.class));
        // The screen is turned off and on again partway through the upgrade; the progress must
        // still show once it is back.
        power.setIsInteractive(false);
        later(100);
        power.setIsInteractive(true);
        later(100);
        assertTrue(otaText(), otaText().startsWith("正在升级|20 / 100"));
        later(1000);
        assertEquals("升级完成", toast());
    }

    @Test
    public void firmwareCheckStatusesAndFailure() {
        openBox();
        click(screen, R.id.penbox_manage_send_ota_upgrade);
        // With no SSID on the box the check reports no Wi-Fi or a server fault.
        assertTrue(otaText(), otaText().startsWith("检测异常|无连接wifi,或者服务器异常"));
        click(otaDialog().getDialog().findViewById(R.id.dialog_batch_filter_cancle_tv));

        box.wifiSsid = "office";
        box.pendingUpgrade = true;
        click(screen, R.id.penbox_manage_send_ota_upgrade);
        // A pending upgrade on the box blocks the check with its own message.
        assertTrue(otaText(), otaText().startsWith("检测异常|无法检测,有一个未更新的升级包"));
        click(otaDialog().getDialog().findViewById(R.id.dialog_batch_filter_cancle_tv));

        box.pendingUpgrade = false;
        click(screen, R.id.penbox_manage_send_ota_upgrade);
        // No offered version was set, so the server's 1.0.0 matches the box's 1.0.0 and the button
        // reads differently than in the upgrade test.
        assertTrue(otaText(), otaText().startsWith("检测更新|服务器版本 1.0.0|取消|确定"));
        assertEquals(title(R.string.firmware_version_search) + "|固件版本:1.0.0", ask(R.id.firmware_version_search_layout));
        click(otaDialog().getDialog().findViewById(R.id.dialog_batch_filter_submit_tv));
        // Submitting then reports that the box is already on the latest version.
        assertTrue(otaText(), otaText().startsWith("升级失败|最新版本，无需升级"));
    }

    @Test
    public void otaAddressIsQueriedAndSet() {
        box.otaAddress = "http://ota.example/box.bin";
        openBox();
        click(screen, R.id.penbox_manage_get_ota_address);
        // The address query opens the same DialogFragment, with the box's current address in its
        // message.
        assertTrue(otaText(), otaText().startsWith("查询OTA升级地址|查询结果: http://ota.example/box.bin"));
        click(otaDialog().getDialog().findViewById(R.id.dialog_batch_filter_cancle_tv));
        // The query's traffic is over: the next setting is acknowledged with a toast.
        click(screen, R.id.penbox_manage_set_ota_address);
        Dialog dialog = otaDialog().getDialog();
        ((EditText) dialog.findViewById(R.id.dialog_ota_et)).setText("http://ota.example/new.bin");
        click(dialog.findViewById(R.id.dialog_batch_filter_submit_tv));
        assertEquals("设置成功", toast());
        assertEquals("http://ota.example/new.bin", box.otaAddress);
    }

    @Test
    public void exportLogAsksForStorageThenWritesTheFile() throws Exception {
        openBox();
        click(screen, R.id.penbox_manage_get_ota_txt);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Robolectric does not deliver permission results itself, so the test grants the
        // permission and calls the callback with the granted result.
        screen.onRequestPermissionsResult(20, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});
        until("the export ends", () -> "导出结束!!".equals(ShadowToast.getTextOfLatestToast()));
        File log = new File(screen.getExternalFilesDir(null), SaveBTLogUtils.LOG_FILE);
        // The log file in the app's external files directory must contain the services-discovered
        // line.
        assertTrue(new String(Files.readAllBytes(log.toPath())).contains("onServicesDiscovered status=0"));
    }

    @Test
    public void wifiRowConfiguresTheBoxThroughTheForm() {
        PhoneWifi.inRange(PhoneWifi.network("lab", 2437));
        openBox();
        click(screen, R.id.setting_pen_box_wifi_layout);
        // The Wi-Fi row starts the form for a result; the test opens that form itself with the
        // same intent.
        Intent form = shadowOf(screen).getNextStartedActivityForResult().intent;
        ConfigureOptionsActivity options = open(ConfigureOptionsActivity.class, form);
        // The form fills its SSID field with the network the phone sees, here "lab".
        until("the phone's networks are listed", () -> "lab".equals(((EditText) options.findViewById(R.id.configure_options_ssid_et)).getText().toString()));
        ((EditText) options.findViewById(R.id.configure_options_password_et)).setText("labpass");
        click(options, R.id.configure_options_confirm_btn);
        assertTrue(options.isFinishing());

        // Robolectric doesn't pass results between activities, so the form's result is handed back
        // to the screen by hand, and idle() lets the screen act on it.
        shadowOf(screen).receiveResult(form, shadowOf(options).getResultCode(), shadowOf(options).getResultIntent());
        idle();
        assertEquals(title(R.string.current_connection_wifi_search) + "|wifi名称 : lab\nwifi密码 : labpass",
                ask(R.id.current_connection_wifi_search_layout));
    }

    @Test
    public void droppedConnectionOffersTheWayBack() {
        openBox();
        box.dropConnection();
        idle();
        // The dialog's texts: a disconnected title, a message asking to reconnect and a button
        // that goes back home.
        assertEquals(Arrays.asList("笔盒已断开连接", "笔盒断开了连接，请重新连接", "返回首页"), dialogTexts());
        click(latestDialog().findViewById(R.id.tv_ok));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void bluetoothOffWhenTheConnectionDrops() {
        openBox();
        // With the adapter off when the connection drops, the title changes and the screen is not
        // finished.
        BluetoothAdapter.getDefaultAdapter().disable();
        box.dropConnection();
        idle();
        assertEquals("蓝牙断开连接", dialogTexts().get(0));
        assertFalse(screen.isFinishing());
    }
}
