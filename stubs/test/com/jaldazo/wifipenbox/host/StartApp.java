/*
 * The host's part of the start command (README): Robolectric stands in for the phone. It
 * starts the app's first launcher entry on a fresh install the way the home screen's icon does,
 * prints the texts of every window on screen, and writes a PNG of what shows. Run it with
 *   mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false [-Dactivity=<class>] [-Dboxes=N] [-Dmac=MAC]
 * The phone has a back camera and Wi-Fi on (no networks in range). With boxes, Bluetooth is on,
 * location is granted, N pen-box stand-ins are in range and the phone sees the Wi-Fi networks
 * office (joined, twice), lab-5G (5 GHz) and home. With mac, a
 * pen-server stand-in starts on a free port of 127.0.0.1, the app's "pen_server_url" setting
 * points at it and the app's socket opens for that box MAC.
 */
package com.jaldazo.wifipenbox.host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        String mac = System.getProperty("mac");
        if (mac != null) {
            PenServer server = PenServer.startFor(mac);
            System.out.println("Pen server stand-in at " + server.url());
        }
        QrCamera.install();
        PhoneWifi.inRange();
        int boxes = Integer.getInteger("boxes", 0);
        if (boxes > 0) {
            BluetoothAdapter.getDefaultAdapter().enable();
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
            PhoneWifi.inRange(PhoneWifi.network("office", 2437), PhoneWifi.network("office", 2462),
                    PhoneWifi.network("lab-5G", 5180), PhoneWifi.network("home", 2412));
            PhoneWifi.joined("office", 2437);
            for (int i = 1; i <= boxes; i++) new PenBox("PenBox-" + i, String.format("AA:BB:CC:00:00:%02d", i), -40 - 10 * i).advertise();
        }
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        PackageManager pm = app.getPackageManager();
        List<String> entries = new ArrayList<>();
        for (ResolveInfo entry : pm.queryIntentActivities(intent, 0)) entries.add(entry.activityInfo.name);
        String first = null;
        for (ActivityInfo declared : pm.getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
            if (first == null && entries.contains(declared.name)) first = declared.name;
        }
        String name = System.getProperty("activity", first);
        intent.setClassName(app, name.startsWith(".") ? app.getPackageName() + name : name);
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        for (long end = System.currentTimeMillis() + 1500; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
        }

        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        List<View> roots = new ArrayList<>(ReflectionHelpers.<List<View>>getField(WindowManagerGlobal.getInstance(), "mViews"));
        roots.remove(decor);
        roots.add(0, decor);
        System.out.println("Started " + activity.getClass().getName());
        for (View root : roots) {
            if (root.getVisibility() != View.VISIBLE) continue;
            System.out.println("--- window " + root.getClass().getSimpleName());
            printTexts(root);
            canvas.save();
            if (root != decor) {
                canvas.drawColor(0x99000000);
                canvas.translate((bitmap.getWidth() - root.getWidth()) / 2f, (bitmap.getHeight() - root.getHeight()) / 2f);
            } else {
                canvas.drawColor(Color.WHITE);
            }
            root.draw(canvas);
            canvas.restore();
        }
        File png = new File(System.getProperty("png", "target/start.png")).getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + png);
    }

    private static void printTexts(View view) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
