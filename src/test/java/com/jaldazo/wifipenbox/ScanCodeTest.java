/*
 * Walks the Wi-Fi setup-by-QR-code screen, using fakes for the camera, the phone's Wi-Fi and one
 * pen box. The screen is reached from the device scan screen's menu. The phone's current network
 * and saved password fill the form, and a scanned code names the box to configure. setUp does its
 * work before any screen opens: it puts the phone in range of two networks on 2.4 GHz frequencies,
 * joins "home", and saves its password. scanAndJoin follows a good code from the loading dialog's
 * texts until the box holds the network name and password. The other tests cover refused codes, a
 * failed box connection, an empty password and a 5 GHz network.
 */
package com.jaldazo.wifipenbox;

import static com.jaldazo.wifipenbox.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.jaldazo.wifipenbox.activity.ScanCodeConfigureActivity;
import com.jaldazo.wifipenbox.activity.ScanDeviceActivity;
import com.jaldazo.wifipenbox.host.PenBox;
import com.jaldazo.wifipenbox.host.PhoneWifi;
import com.jaldazo.wifipenbox.host.QrCamera;
import com.jaldazo.wifipenbox.util.SPUtils;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


@RunWith(RobolectricTestRunner.class)
public class ScanCodeTest {
    /**
     * The fake box whose address the good codes name; wifiSsid and wifiPassword show what it was
     * told.
     */
    private final PenBox box = new PenBox("Box A", "AA:00:00:00:00:01", -40);
    private ScanCodeConfigureActivity screen;

    @Before
    public void setUp() {
        QrCamera.install();
        PhoneWifi.inRange(PhoneWifi.network("office", 2437), PhoneWifi.network("home", 2412));
        PhoneWifi.joined("home", 2412);
        // The first test checks that this saved value appears in the password field.
        SPUtils.put(RuntimeEnvironment.getApplication(), "scan_code_configure_wifi_password", "pw-home");
    }

    @After
    public void tearDown() throws InterruptedException {
        closeAll();
    }

    /** The scan screen's "更多 → 扫码配网". */
    private void openFromScanScreen() {
        radioReady();
        box.advertise();
        ScanDeviceActivity scan = open(ScanDeviceActivity.class);
        click(scan, R.id.rl_right);
        // The 更多 menu is a popup window, so its item is found through the application's latest
        // popup rather than the activity.
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.pop_tv_scan_code_configure));
        screen = open(ScanCodeConfigureActivity.class, started(scan, ScanCodeConfigureActivity.class));
        // The screen scans with its own camera view: it starts no other scanner.
        assertNull(shadowOf(screen).getNextStartedActivity());
        Spinner networks = screen.findViewById(R.id.scan_code_configure_spinner_name);
        // The two in-range networks are waited for before any test clicks the form.
        until("the phone's networks", () -> networks.getAdapter() != null && networks.getAdapter().getCount() == 2);
    }

    /** Uses the current Wi-Fi, grants the camera and shows the scanner. */
    private void showScanner() {
        // With the camera already granted, submit shows the scanner at once, with no permission
        // request to answer.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(screen, R.id.scan_code_configure_use_current_wifi);
        click(screen, R.id.scan_code_configure_submit_btn);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.scan_code_configure_set_wifi_layout).getVisibility());
    }

    private String loading() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns "" when the latest dialog is hidden, so tests can tell a shown text from none.
        return dialog.isShowing() ? ((TextView) dialog.findViewById(R.id.tv_loading_text)).getText().toString() : "";
    }

    @Test
    public void chooseWifiThenAskForTheCameraAndShowTheScanner() {
        openFromScanScreen();
        assertEquals("pw-home", ((EditText) screen.findViewById(R.id.scan_code_configure_password)).getText().toString());
        click(screen, R.id.scan_code_configure_use_current_wifi);
        // Current Wi-Fi "home" is the second of the two in-range networks, so position 1 is
        // selected.
        assertEquals(1, ((Spinner) screen.findViewById(R.id.scan_code_configure_spinner_name)).getSelectedItemPosition());

        // Without the camera permission, submit asks for it and shows a dialog explaining its use.
        click(screen, R.id.scan_code_configure_submit_btn);
        assertEquals(Manifest.permission.CAMERA, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        assertTrue(dialogTexts().contains("用于扫描二维码或条形码"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The grant is delivered straight to the screen's callback with request code 0xa1.
        screen.onRequestPermissionsResult(0xa1, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(View.VISIBLE, screen.findViewById(R.id.scan_code_configure_set_wifi_layout).getVisibility());
        assertEquals("SSID=home\nPWD=pw-home", text(screen, R.id.scan_code_configure_show_SSID));
        // The scanner opens the phone's camera: no camera error covers it.
        waitReal(500);
        idle();
        Dialog latest = ShadowDialog.getLatestDialog();
        assertFalse(latest.isShowing() && texts(latest.getWindow().getDecorView())
                .contains(screen.getString(com.google.zxing.client.android.R.string.zxing_msg_camera_framework_bug)));
        assertFalse(screen.isFinishing());
        // The camera is let go while the screen is in the background, and taken again on return.
        DecoratedBarcodeView scanner = screen.findViewById(R.id.bv_barcode);
        assertNotNull(scanner.getBarcodeView().getCameraInstance());
        controller(screen).pause();
        assertNull(scanner.getBarcodeView().getCameraInstance());
        controller(screen).resume();
        assertNotNull(scanner.getBarcodeView().getCameraInstance());

        // The other-Wi-Fi button goes back from the scanner to the network choice.
        click(screen, R.id.scan_code_configure_other_btn);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.scan_code_configure_choice_wifi_layout).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.scan_code_configure_set_wifi_layout).getVisibility());
    }

    @Test
    public void fiveGigahertzWifiShowsTheWarning() {
        // Joined at 5180, a 5 GHz frequency, before the screen opens, so the warning shows as soon
        // as the form fills.
        PhoneWifi.joined("home", 5180);
        openFromScanScreen();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.scan_code_configure_use_current_wifi_error).getVisibility());
        assertEquals("暂不支持5G配网", text(screen, R.id.scan_code_configure_use_current_wifi_error));
    }

    private void scanAndJoin(String code) throws Exception {
        openFromScanScreen();
        showScanner();
        QrCamera.show((DecoratedBarcodeView) screen.findViewById(R.id.bv_barcode), code);
        idle();
        // The first loading text must show right after the scan; the network step, then the
        // success text, follow in that order.
        assertEquals(screen.getString(R.string.pdz) + "...", loading());
        until("the box is told the network", () -> screen.getString(R.string.configureWifi).concat("...").equals(loading()));
        until("the box joins", () -> "home".equals(box.wifiSsid));
        // 200 ms later the success text shows, and 300 ms after that the dialog must be gone.
        later(200);
        assertEquals("联网成功...", loading());
        later(300);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The password sent is the one saved in setUp and filled into the form.
        assertEquals("pw-home", box.wifiPassword);
    }

    @Test
    public void aCodeWithColonsConfiguresThatBox() throws Exception {
        // Both codes must reach the same box: the twelve bare characters are read as
        // AA:00:00:00:00:01.
        scanAndJoin("AA:00:00:00:00:01");
    }

    @Test
    public void aBareCodeGetsItsColons() throws Exception {
        scanAndJoin("AA0000000001");
    }

    @Test
    public void aCodeOfAnotherLengthIsRefused() throws Exception {
        openFromScanScreen();
        showScanner();
        // Five bytes instead of six: refused with a toast, and no GATT connection is opened to the
        // box.
        QrCamera.show((DecoratedBarcodeView) screen.findViewById(R.id.bv_barcode), "AA:00:00:00:01");
        assertEquals("非法二维码, 错误MAC地址", toast());
        assertTrue(shadowOf(box.device()).getBluetoothGatts().isEmpty());
        // The box's own code, scanned next, is read.
        QrCamera.show((DecoratedBarcodeView) screen.findViewById(R.id.bv_barcode), "AA:00:00:00:00:01");
        until("the box joins", () -> "home".equals(box.wifiSsid));
    }

    @Test
    public void aBoxThatCannotBeConnectedEndsTheAttempt() throws Exception {
        // The box fails its connection with this status, so the dialog reports the Bluetooth
        // failure and closes within a second.
        box.connectionFailure = 133;
        openFromScanScreen();
        showScanner();
        QrCamera.show((DecoratedBarcodeView) screen.findViewById(R.id.bv_barcode), "AA:00:00:00:00:01");
        idle();
        assertEquals("蓝牙连接失败...", loading());
        later(1000);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void anEmptyPasswordIsRefused() throws Exception {
        openFromScanScreen();
        ((EditText) screen.findViewById(R.id.scan_code_configure_password)).setText("");
        showScanner();
        QrCamera.show((DecoratedBarcodeView) screen.findViewById(R.id.bv_barcode), "AA:00:00:00:00:01");
        assertEquals("请输入正确的密码", toast());
        // The empty password stops the attempt before any Bluetooth connection.
        assertTrue(shadowOf(box.device()).getBluetoothGatts().isEmpty());
    }
}
