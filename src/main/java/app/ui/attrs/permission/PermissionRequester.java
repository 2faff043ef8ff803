/*
 * Wraps the runtime permission round trip for one activity. checkPermissions either calls back at
 * once or asks for the missing permissions under a fixed request code. The activity must then
 * forward its result to handleResult, which calls back only when every permission asked for was
 * granted. There is no callback for a denial; the caller simply hears nothing.
 */
package app.ui.attrs.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the user for the runtime permissions an activity needs, and tells its {@link Callback} once
 * all of them are granted. The activity forwards its onRequestPermissionsResult to
 * {@link #handleResult(int, String[], int[])}.
 */
public class PermissionRequester {

    /**
     * handleResult ignores results with any other code, so an activity can forward every
     * permission result here without filtering them.
     */
    private static final int REQUEST_PERMISSIONS = 4242;

    private final Activity activity;
    private final List<String> permissions;
    private final Callback callback;

    public PermissionRequester(Activity activity, List<String> permissions, Callback callback) {
        this.activity = activity;
        this.permissions = permissions;
        this.callback = callback;
    }

    /**
     * Calls the callback at once when every permission is already granted, otherwise asks the user
     * for the missing ones.
     */
    public void checkPermissions() {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            // Only permissions not yet granted go into the request, so the user is never asked
            // again for one already held.
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }

        if (missing.isEmpty()) {
            // An empty permission list also lands here, so the callback runs right away.
            callback.onPermissionsGranted();
        } else {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_PERMISSIONS);
        }
    }

    /**
     * Calls the callback when the answer to this requester's request grants every permission asked.
     */
    public void handleResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty grantResults, as when the request is cancelled, counts as not granted and
        // produces no callback.
        if (requestCode != REQUEST_PERMISSIONS || grantResults.length == 0) {
            return;
        }

        for (int grantResult : grantResults) {
            // A single denial among the results returns silently: with three permissions asked and
            // one denied, the callback never runs.
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }

        callback.onPermissionsGranted();
    }

    public interface Callback {

        /**
         * Called when every permission of the requester is granted.
         */
        void onPermissionsGranted();
    }
}
