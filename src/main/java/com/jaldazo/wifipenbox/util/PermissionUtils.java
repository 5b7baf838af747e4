/*
 * Asks Android for the permissions in a list that are not yet granted and reports one granted or
 * denied answer per request. requestPermissions collects the missing ones, shows the reason as a
 * toast when any of them calls for a rationale, stores the request code and listener in static
 * fields, and starts the system request. The activity must forward its own
 * onRequestPermissionsResult to the static method of that name, which matches the code, clears the
 * stored listener and calls it once. Only one request can be pending, because a second call
 * replaces the stored code and listener.
 */
package com.jaldazo.wifipenbox.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the permissions still missing and reports the answer to a listener.
 */
public class PermissionUtils {
    /**
     * Shared by both methods: set just before the system request and read when the result comes
     * back, so they hold at most one pending request.
     */
    private static int sRequestCode;
    private static OnPermissionResult sListener;

    public interface OnPermissionResult {
        void granted(int requestCode);

        void denied(int requestCode);
    }

    /** Reports granted at once when nothing is missing; else shows the reason when due and asks. */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode,
                                          String reason, OnPermissionResult listener) {
        List<String> missing = new ArrayList<>();
        boolean explain = false;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
                // One permission that calls for a rationale is enough to show the reason once, for
                // the whole batch.
                explain |= ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
            }
        }
        if (missing.isEmpty()) {
            listener.granted(requestCode);
            return;
        }
        if (explain) Toast.makeText(activity, reason, Toast.LENGTH_LONG).show();
        // Stored before the system request starts, because the answer arrives later through
        // onRequestPermissionsResult and not as a return value.
        sRequestCode = requestCode;
        sListener = listener;
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results with another code, or arriving when nothing is pending (a second delivery), are
        // ignored.
        if (sListener == null || requestCode != sRequestCode) return;
        OnPermissionResult listener = sListener;
        // Cleared before the listener runs, so a listener that asks again can store its own
        // request without it being wiped here.
        sListener = null;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                listener.denied(requestCode);
                return;
            }
        }
        listener.granted(requestCode);
    }
}
