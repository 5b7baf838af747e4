/*
 * Robolectric tests that drive the scan screen as a user would. Fake pen boxes built with PenBox
 * are put on air before a screen opens, and the radio state is either set by Screens.radioReady or
 * left off. Each test opens screens through Screens and taps views. It runs the main looper in
 * virtual time with later, or waits in real time with until, then checks views, dialogs, toasts
 * and the intents the screen starts. The more popup and the about screen it leads to are covered
 * too, and tearDown ends every screen opened through Screens.
 */
package com.jaldazo.wifipenbox;

import static com.jaldazo.wifipenbox.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaldazo.wifipenbox.activity.AboutActivity;
import com.jaldazo.wifipenbox.activity.BatchChoiceActivity;
import com.jaldazo.wifipenbox.activity.PenBoxManageActivity;
import com.jaldazo.wifipenbox.activity.ScanCodeConfigureActivity;
import com.jaldazo.wifipenbox.activity.ScanDeviceActivity;
import com.jaldazo.wifipenbox.activity.SplashActivity;
import com.jaldazo.wifipenbox.host.PenBox;
import com.jaldazo.wifipenbox.util.SPUtils;
import com.tencent.bugly.beta.Beta;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScanScreenTest {

    @After
    public void tearDown() throws InterruptedException {
        // Must run after each test: the list of opened screens in Screens is static, so without
        // clearing it the next test's controller lookups and cleanup would also see this test's
        // screens.
        closeAll();
    }

    private static ScanDeviceActivity open() {
        return Screens.open(ScanDeviceActivity.class);
    }

    private static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.recycler_view);
    }

    /** From the launcher's path: agree (which starts Bugly), then the scan screen it opens. */
    private static ScanDeviceActivity fromLauncher() {
        // The splash shows its agreement dialog on open; the agree tap starts Bugly and makes the
        // splash start the scan screen.
        SplashActivity splash = Screens.open(SplashActivity.class);
        click(latestDialog().findViewById(R.id.tv_confirm_agree));
        // started consumes the splash's next started intent and checks that it targets
        // ScanDeviceActivity, and the scan screen is then opened with that same intent.
        return Screens.open(ScanDeviceActivity.class, started(splash, ScanDeviceActivity.class));
    }

    /** The rows under the header, waiting for the scan to list the given number. */
    private static List<View> rows(Activity activity, int count) {
        // Child 0 of the list is the header, so count rows means count + 1 children; for 2 boxes
        // this waits until 3 children are laid out, for at most the 15 seconds of real time that
        // until allows.
        until(count + " rows", () -> list(activity).getChildCount() == count + 1);
        List<View> rows = new ArrayList<>();
        // Indices 1 to count skip the header and keep the list's order, which the tests read as
        // the order on screen.
        for (int i = 1; i <= count; i++) rows.add(list(activity).getChildAt(i));
        return rows;
    }

    @Test
    public void scanListsMarkedBoxesStrongestFirst() {
        // Bluetooth on and location granted before opening, so the screen can scan at once.
        radioReady();
        new PenBox("Box A", "AA:00:00:00:00:01", -70).advertise();
        new PenBox(null, "AA:00:00:00:00:02", -40).advertise();
        // This box advertises its own data bytes instead of the default, and the test expects it
        // to be left out, so only two rows appear although its signal is the strongest.
        new PenBox("Other", "AA:00:00:00:00:03", -30).advertise(new byte[]{0x01, 0x02});
        ScanDeviceActivity scan = fromLauncher();

        // Rows are ordered by signal: -40 comes before -70, whatever the names.
        List<View> rows = rows(scan, 2);
        // The box advertised with a null name is shown with the string_unknown resource text.
        assertEquals(scan.getString(R.string.string_unknown), ((TextView) rows.get(0).findViewById(R.id.device_name)).getText().toString());
        assertEquals("Box A", ((TextView) rows.get(1).findViewById(R.id.device_name)).getText().toString());
        TextView address = rows.get(0).findViewById(R.id.device_address);
        // The second line reads "MAC:" and the address, a space, then "RSSI:" and the signal
        // value.
        assertEquals("MAC:AA:00:00:00:00:02 RSSI:-40", address.getText().toString());
        // The address text is styled: the first three ForegroundColorSpans that getSpans returns
        // must carry these exact colours.
        ForegroundColorSpan[] spans = ((Spanned) address.getText()).getSpans(0, address.length(), ForegroundColorSpan.class);
        assertEquals(0xFF9E9E9E, spans[0].getForegroundColor());
        assertEquals(0xFF4384FF, spans[1].getForegroundColor());
        assertEquals(0xFF8D6E63, spans[2].getForegroundColor());
        assertEquals(View.GONE, scan.findViewById(R.id.button_view_retry).getVisibility());
    }

    @Test
    public void nothingFoundShowsRetryWhichScansAgain() {
        radioReady();
        ScanDeviceActivity scan = open();
        // Advances the main looper's virtual clock by 3 s with no box on air; by then the screen
        // must have given up and shown the retry button and its text.
        later(3000);
        assertEquals(View.VISIBLE, scan.findViewById(R.id.button_view_retry).getVisibility());
        assertEquals(View.VISIBLE, scan.findViewById(R.id.textView_view_retry).getVisibility());

        // The box is put on air only now, so the row that follows can only come from the scan that
        // the retry tap starts.
        new PenBox("Box A", "AA:00:00:00:00:01", -70).advertise();
        click(scan, R.id.button_view_retry);
        // click has already idled the looper, so the retry button is hidden as soon as the new
        // scan begins, before any row arrives.
        assertEquals(View.GONE, scan.findViewById(R.id.button_view_retry).getVisibility());
        assertEquals(1, rows(scan, 1).size());
    }

    @Test
    public void bluetoothOffAsksToEnableBluetooth() {
        // No radioReady here: the adapter stays off and location is not granted, so the screen
        // shows its blocking layout instead of a list.
        ScanDeviceActivity scan = open();
        assertEquals(View.VISIBLE, scan.findViewById(R.id.scan_device_btnLayout).getVisibility());
        assertEquals("蓝牙未开启", text(scan, R.id.scan_device_btnLayout_title_tv));
        click(scan, R.id.scan_device_btnLayout_btn);
        // The tap first shows a dialog with the text that explains the needed Bluetooth and
        // location rights.
        assertTrue(dialogTexts().contains(scan.getString(R.string.need_position_bluetooth_authority_real)));
        // The enable request is checked only after 100 ms of virtual time have run, and it must
        // then be the next activity started for a result.
        later(100);
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(scan).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void locationMissingAsksForPermissionOrSettings() {
        // Bluetooth is on but the location permission is left ungranted, so the layout reports the
        // location case.
        BluetoothAdapter.getDefaultAdapter().enable();
        ScanDeviceActivity scan = open();
        assertEquals("定位未开启", text(scan, R.id.scan_device_btnLayout_title_tv));
        click(scan, R.id.scan_device_btnLayout_btn);
        // Robolectric records the request but gives no answer of its own, so the test delivers the
        // denial by hand below.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(scan).getLastRequestedPermission().requestedPermissions[0]);

        // Denied for good: the app's settings page is offered.
        scan.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});
        // Runs pending main-looper work so the dialog shown for the denial is in place before its
        // button is tapped.
        idle();
        click(latestDialog().findViewById(R.id.btn_ok));
        // The dialog's ok button opens this app's details page in system settings, addressed by a
        // package: URI.
        Intent settings = shadowOf(scan).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + scan.getPackageName(), settings.getDataString());

        // Location services off: the location settings instead.
        LocationManager lm = (LocationManager) scan.getSystemService(Context.LOCATION_SERVICE);
        // With location services off, the same button takes the settings path, although the
        // permission is still not granted.
        shadowOf(lm).setLocationEnabled(false);
        click(scan, R.id.scan_device_btnLayout_btn);
        // The screen first toasts main_location_disable_msg, then shows a dialog whose ok button
        // starts the location source settings for a result.
        assertEquals(scan.getString(R.string.main_location_disable_msg), toast());
        click(latestDialog().findViewById(R.id.btn_ok));
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(scan).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void tapConnectsAndOpensTheBoxScreenThenComingBackScansAgain() {
        radioReady();
        PenBox box = new PenBox("Box A", "AA:00:00:00:00:01", -70).advertise();
        ScanDeviceActivity scan = open();
        // Tapping the only row connects to the box and opens the box screen.
        click(rows(scan, 1).get(0));

        Intent intent = started(scan, PenBoxManageActivity.class);
        // The box screen gets the chosen BluetoothDevice as the key_ble_device extra.
        BluetoothDevice device = intent.getParcelableExtra("key_ble_device");
        assertEquals(box.address, device.getAddress());
        // get(0) is the first GATT opened to this device, and it must already be connected when
        // the box screen starts.
        assertTrue(shadowOf(shadowOf(device).getBluetoothGatts().get(0)).isConnected());

        // Back from the box screen: the connection closes and the box is listed again.
        shadowOf(scan).receiveResult(intent, Activity.RESULT_CANCELED, null);
        // The canceled result and the pause-to-resume cycle of comeBack together stand for the
        // user leaving the box screen.
        comeBack(scan);
        // After coming back, that same GATT must be closed and the screen's static mBlufiClient
        // cleared, and a new scan must list the box again.
        assertTrue(shadowOf(shadowOf(device).getBluetoothGatts().get(0)).isClosed());
        assertNull(ScanDeviceActivity.mBlufiClient);
        assertEquals(1, rows(scan, 1).size());
    }

    @Test
    public void boxThatNeverAnswersTimesOutAndQuickTapsAreIgnored() {
        radioReady();
        // Built with false as its fourth argument; the test expects no connection to this box to
        // complete.
        PenBox box = new PenBox("Mute", "AA:00:00:00:00:09", -60, false).advertise();
        ScanDeviceActivity scan = open();
        View row = rows(scan, 1).get(0);
        click(row);
        // The first tap shows a progress dialog containing this text.
        assertTrue(dialogTexts().contains("连接中"));
        // A second tap while that dialog is up must not open another connection: the device still
        // has exactly one GATT.
        click(row);
        assertEquals(1, shadowOf(box.device()).getBluetoothGatts().size());

        // 14 s of virtual time after the tap pass with no toast, and one more second brings the
        // timeout toast, so the timeout falls after 14 s and no later than 15 s.
        later(14000);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().isEmpty());
        later(1000);
        assertEquals("连接笔盒超时", toast());
        // No box screen is started for a box that never answered.
        assertNull(shadowOf(scan).getNextStartedActivity());
    }

    @Test
    public void morePopupOpensItsFourEntries() {
        radioReady();
        new PenBox("Box A", "AA:00:00:00:00:01", -70).advertise();
        // The launcher path is used because the update entry below goes through Bugly, which the
        // splash's agree tap starts.
        ScanDeviceActivity scan = fromLauncher();
        // Waits for one row, so that the batch entry has a scanned box to pass on.
        rows(scan, 1);
        click(scan, R.id.rl_right);
        // getLatestPopupWindow returns the more popup that the rl_right tap opened, and each entry
        // below is tapped through its one content view.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View menu = popup.getContentView();

        click(menu.findViewById(R.id.pop_tv_batch_configure));
        // The batch screen receives the scan results as the ScanResult list extra "data", with the
        // listed box first.
        ArrayList<ScanResult> boxes = started(scan, BatchChoiceActivity.class).getParcelableArrayListExtra("data");
        assertEquals("AA:00:00:00:00:01", boxes.get(0).getDevice().getAddress());
        click(menu.findViewById(R.id.pop_tv_scan_code_configure));
        started(scan, ScanCodeConfigureActivity.class);
        click(menu.findViewById(R.id.pop_tv_detect_updates_app));
        // With no newer build, the update check answers with Beta.NO_UPGRADE shown as a toast.
        assertEquals(Beta.NO_UPGRADE, toast());
        click(menu.findViewById(R.id.pop_tv_detect_about_app));
        started(scan, AboutActivity.class);
    }

    @Test
    public void batchEntryNeedsTheConditions() {
        // Opened without radioReady, so Bluetooth is off and location is not granted.
        ScanDeviceActivity scan = open();
        click(scan, R.id.rl_right);
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.pop_tv_batch_configure));
        // With those conditions unmet, the batch entry only toasts and starts no screen.
        assertEquals("需要打开对应权限才可进入批量配网", toast());
        assertNull(shadowOf(scan).getNextStartedActivity());
    }

    @Test
    public void aboutShowsVersionAndStoresDocumentAnswers() {
        AboutActivity about = Screens.open(AboutActivity.class);
        assertEquals("关于", text(about, R.id.tv_title));
        // The version line shows the app's version name, which the test expects to be 1.0.
        assertEquals("1.0", text(about, R.id.about_versionName_tv));

        click(about, R.id.tv_userPr_service);
        // The test keeps this first popup and reads the second document from the same window, so
        // the screen is expected to reuse one PopupWindow for both links.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(texts(popup.getContentView()).contains(about.getString(R.string.privacy_policy_content)));
        click(popup.getContentView().findViewById(R.id.popu_protocol_agree));
        assertFalse(popup.isShowing());
        // Agreeing closes the popup and stores true under UserPrivacyPolicy through SPUtils.
        assertEquals(true, SPUtils.get(about, "UserPrivacyPolicy", false));

        click(about, R.id.tv_user_service);
        assertTrue(texts(popup.getContentView()).contains(about.getString(R.string.user_agreement_content)));
        click(popup.getContentView().findViewById(R.id.popu_protocol_disagree));
        // Disagreeing stores false under UserProtocol; reading it with a default of true shows
        // that the value was really written.
        assertEquals(false, SPUtils.get(about, "UserProtocol", true));
    }
}
