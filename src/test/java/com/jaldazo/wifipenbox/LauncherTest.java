/*
 * Drives the splash screen through its first-run agreement dialog under Robolectric and checks
 * where each answer leads. Agreeing starts ScanDeviceActivity, finishes the splash, writes false
 * to both first-run flags in SPUtils and sets Bugly.appId. Declining exits the process with status
 * 0, and the two links in the message open document popups whose answers are stored separately.
 * Every test builds a fresh activity with launch(), reads the showing dialog with
 * agreementDialog() and checks the next started screen with assertStarted. The last tests open the
 * scan screen in its Bluetooth-off and empty-list states, and relaunch to show that a later start
 * skips the dialog after a short delay.
 */
package com.jaldazo.wifipenbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jaldazo.wifipenbox.activity.ScanDeviceActivity;
import com.jaldazo.wifipenbox.activity.SplashActivity;
import com.jaldazo.wifipenbox.util.SPUtils;
import com.tencent.bugly.Bugly;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.security.Permission;
import java.time.Duration;


@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @After
    public void tearDown() throws InterruptedException {
        Screens.closeAll();
    }

    private SplashActivity launch() {
        // setup() takes the activity through create, start and resume, so whatever it shows on
        // start is already on screen when launch returns.
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        return controller.get();
    }

    private static Dialog agreementDialog() {
        // Fetched anew on each call rather than kept, because a click can dismiss one dialog and
        // show another; the asserts make callers fail at once if nothing is showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static void assertStarted(SplashActivity splash, Class<?> next) {
        // getNextStartedActivity removes the intent it returns, so checking the same activity
        // twice sees the next intent or null.
        Intent intent = shadowOf(splash).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(next.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void firstLaunchShowsAgreementAndAgreeMovesOn() {
        SplashActivity splash = launch();
        TextView message = agreementDialog().findViewById(R.id.tv_msg);
        assertEquals(splash.getString(R.string.service_guide), message.getText().toString());

        agreementDialog().findViewById(R.id.tv_confirm_agree).performClick();

        assertStarted(splash, ScanDeviceActivity.class);
        assertTrue(splash.isFinishing());
        // The default passed is true, so reading false proves the flag was written and not just
        // missing.
        assertEquals(false, SPUtils.get(splash, Constants.FIRST_OPEN, true));
        assertEquals(false, SPUtils.get(splash, Constants.FIRST_ISAGREE, true));
        assertNotNull(Bugly.appId);
    }

    @Test
    public void disagreeEndsTheApp() {
        launch();
        SecurityManager previous = System.getSecurityManager();
        // System.exit would end the whole test JVM; this manager turns the exit into an exception
        // the test can catch, and its empty checkPermission lets every other action through,
        // including restoring the old manager.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new ExitException(status);
            }
        });
        try {
            agreementDialog().findViewById(R.id.tv_confirm).performClick();
            // Reached only if the click returned without exiting; fail throws an AssertionError,
            // which this catch does not take.
            fail("the app did not exit");
        } catch (ExitException e) {
            assertEquals(0, e.status);
        } finally {
            // Restored in finally so a failed assert doesn't leave later tests running under this
            // manager.
            System.setSecurityManager(previous);
        }
    }

    /**
     * Thrown from checkExit, whose contract allows a SecurityException, and carries the exit
     * status to the catch.
     */
    private static class ExitException extends SecurityException {
        final int status;

        ExitException(int status) {
            this.status = status;
        }
    }

    /** Taps the n-th link of the agreement message and returns the popup it opened. */
    private static PopupWindow tapLink(int n) {
        TextView message = agreementDialog().findViewById(R.id.tv_msg);
        // The spans cover the whole message; the tests use index 0 for the user agreement and
        // index 1 for the privacy policy.
        ClickableSpan[] links = ((Spanned) message.getText()).getSpans(0, message.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        links[n].onClick(message);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup;
    }

    @Test
    public void linksOpenDocumentsAndBothAgreedMovesOn() {
        SplashActivity splash = launch();
        PopupWindow popup = tapLink(0);
        TextView title = popup.getContentView().findViewById(R.id.popu_protocol_title);
        assertEquals(splash.getString(R.string.user_agreement), title.getText().toString());
        popup.getContentView().findViewById(R.id.popu_protocol_agree).performClick();
        assertEquals(true, SPUtils.get(splash, "UserProtocol", false));
        // One answer is not enough: the agreement dialog is back.
        assertNull(shadowOf(splash).getNextStartedActivity());

        popup = tapLink(1);
        // title still refers to the view from the first popup, so this only passes if the second
        // link shows its document in that same content view.
        assertEquals(splash.getString(R.string.privacy_policy), title.getText().toString());
        popup.getContentView().findViewById(R.id.popu_protocol_disagree).performClick();
        // Default true again, so false proves disagreeing wrote the value.
        assertEquals(false, SPUtils.get(splash, "UserPrivacyPolicy", true));
        assertTrue(agreementDialog().isShowing());

        tapLink(1).getContentView().findViewById(R.id.popu_protocol_agree).performClick();
        assertStarted(splash, ScanDeviceActivity.class);
    }

    @Test
    public void scanScreenShowsBluetoothOffNotice() {
        SplashActivity splash = launch();
        agreementDialog().findViewById(R.id.tv_confirm_agree).performClick();
        Intent next = shadowOf(splash).getNextStartedActivity();
        ScanDeviceActivity scan = Screens.open(ScanDeviceActivity.class, next);

        // Unlike the next test, this one never enables the adapter, so the notice layout is shown.
        assertEquals(View.VISIBLE, scan.findViewById(R.id.scan_device_btnLayout).getVisibility());
        assertEquals("蓝牙未开启", ((TextView) scan.findViewById(R.id.scan_device_btnLayout_title_tv)).getText().toString());
    }

    @Test
    public void scanScreenShowsEmptyListWithRetry() {
        BluetoothAdapter.getDefaultAdapter().enable();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ScanDeviceActivity scan = Screens.open(ScanDeviceActivity.class);

        assertEquals(View.VISIBLE, scan.findViewById(R.id.refresh_layout).getVisibility());
        // Runs the main looper's tasks due within 3 seconds; nothing is found in that time, so the
        // retry button and text appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.VISIBLE, scan.findViewById(R.id.button_view_retry).getVisibility());
        assertEquals(View.VISIBLE, scan.findViewById(R.id.textView_view_retry).getVisibility());
    }

    @Test
    public void secondLaunchSkipsDialogAfterDelay() {
        SplashActivity first = launch();
        agreementDialog().findViewById(R.id.tv_confirm_agree).performClick();
        assertStarted(first, ScanDeviceActivity.class);
        // Forgets the first launch's dialog so the check below sees only dialogs from the second
        // launch.
        ShadowDialog.reset();

        SplashActivity second = launch();
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(second).getNextStartedActivity());
        // Nothing started at once, but 700 ms of looper time is enough for the delayed start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertStarted(second, ScanDeviceActivity.class);
    }
}
