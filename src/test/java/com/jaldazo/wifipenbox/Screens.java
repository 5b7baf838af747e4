/*
 * Helpers that let tests act on screens as a user does. Screens are opened through Robolectric
 * controllers kept in a static list, views are tapped and the main looper is then run, and
 * dialogs, popups, toasts and started intents can be read. The main looper runs in virtual time,
 * moved on by idle and later, while until and waitReal also let real time pass for work on other
 * threads. Every screen opened here must be ended by closeAll after the test, which also empties
 * the list.
 */
package com.jaldazo.wifipenbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** What the tests do on the screen as a user sees it. */
public class Screens {

    /**
     * Controllers of the screens opened through open, in opening order; the list is static, so it
     * lasts across tests until closeAll clears it.
     */
    private static final List<ActivityController<?>> OPENED = new ArrayList<>();

    /** Opens a screen as Android does; closeAll ends it after the test. */
    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup takes the screen through create, start, resume and makes it visible, as a launch
        // does.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        OPENED.add(controller);
        return controller.get();
    }

    public static <T extends Activity> T open(Class<T> screen) {
        return open(screen, null);
    }

    public static ActivityController<?> controller(Activity activity) {
        // Matches by identity, so only screens opened through open are found; any other screen
        // fails the test.
        for (ActivityController<?> controller : OPENED) {
            if (controller.get() == activity) return controller;
        }
        throw new AssertionError("not opened: " + activity);
    }

    /** The screen goes to the background and comes to the front again. */
    public static void comeBack(Activity activity) {
        // Runs the back-to-front lifecycle in Android's order; idle then runs the work those
        // callbacks left on the main looper.
        controller(activity).pause().stop().restart().start().resume();
        idle();
    }

    /** Destroys the screens a test opened and lets their worker threads finish. */
    public static void closeAll() throws InterruptedException {
        for (ActivityController<?> controller : OPENED) {
            // Skips screens that are already destroyed, so destroy runs at most once per screen.
            if (!controller.get().isDestroyed()) controller.pause().stop().destroy();
        }
        OPENED.clear();
        // 100 ms of real time let other threads finish their work; idle then runs what they posted
        // to the main looper.
        waitReal(100);
        idle();
    }

    public static void idle() {
        // Runs every task already due on the main looper, without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void later(long millis) {
        // Moves the main looper's clock forward by millis and runs delayed tasks as they fall due;
        // no real time passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lets work on other threads, which takes real time, go on. */
    public static void waitReal(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds. */
    public static void until(String what, BooleanSupplier condition) {
        // The limit is 15 s of real time, checked between rounds. Each round runs the looper,
        // tests the condition and then sleeps 20 ms, so a condition met in the first round returns
        // with no sleep.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) return;
            waitReal(20);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** Bluetooth on and location granted, as the scan screen needs them. */
    public static void radioReady() {
        BluetoothAdapter.getDefaultAdapter().enable();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static void click(View view) {
        // performClick returns true only when a click listener handled the tap, so a tap on a view
        // that does nothing fails the test; idle then runs what the click posted.
        assertTrue(view.performClick());
        idle();
    }

    public static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    public static Dialog latestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        // Only a dialog still on screen counts; if the latest dialog was dismissed, the test
        // fails.
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /** The texts of the latest showing dialog, top to bottom. */
    public static List<String> dialogTexts() {
        List<String> texts = new ArrayList<>();
        collect(latestDialog().getWindow().getDecorView(), texts);
        return texts;
    }

    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // Hidden or gone views are skipped together with their whole subtree. Buttons are
        // TextViews too, so their texts are taken, in depth-first order.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        // Fails when no toast was shown; otherwise returns the text of the most recent one.
        assertNotNull(toast);
        return ShadowToast.getTextOfLatestToast();
    }

    public static Intent started(Activity activity, Class<?> screen) {
        // Takes the next intent from the screen's queue of started activities, so each call
        // consumes one, and that intent must name the given class.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
