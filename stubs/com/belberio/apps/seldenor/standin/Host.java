package com.belberio.apps.seldenor.standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Stands in for Android's side of the app's process under Robolectric, the app's host: the user's
 * part of the setup (Bluetooth LE and MIDI present, Bluetooth and location on, the app's permissions
 * granted), the launcher that starts the app from its manifest's launcher intent, the activity
 * manager that runs the activities and services the app starts, and the screen, as a picture.
 */
public final class Host {

    private static final long STEP_MILLIS = 50;

    private final Application app;
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();

    private Host(Application app) {
        this.app = app;
    }

    /** The device as the user has set it up. Call before the app's first activity starts. */
    public static Host start() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_MIDI, true);
        MidiServiceStandIn.install(app);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setLocationEnabled(true);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        try {
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
            shadowOf(app).grantPermissions(info.requestedPermissions);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        return new Host(app);
    }

    /** Starts the app as the launcher does, from the manifest's launcher intent. */
    public Activity launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        app.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        run(0);
        return top();
    }

    /**
     * Lets {@code millis} pass on the main looper and in real time, in small steps, so that the app's
     * own threads and timers keep pace; after each step the activities and services the app started
     * are run, and finished activities are taken down.
     */
    public void run(long millis) {
        long left = millis;
        do {
            long step = Math.min(STEP_MILLIS, left);
            if (step > 0) {
                sleep(step);
            }
            ShadowLooper.idleMainLooper(step, TimeUnit.MILLISECONDS);
            left -= step;
        } while (dispatch() || left > 0);
    }

    /** The activity in front, or null when the app has none. */
    public Activity top() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1).get();
    }

    /** The user answers the system's permission dialog for the front activity's last request. */
    public void answerPermissions(boolean grant) {
        Activity activity = top();
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grant) {
            shadowOf(app).grantPermissions(request.requestedPermissions);
        }
        // The activity is neither paused nor resumed around the answer, whereas Android pauses it
        // while the permission dialog shows and resumes it after handing over the result.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        run(0);
    }

    /** Saves the windows on screen, front last, as build-dir/pictures/{@code name}.png. */
    public File picture(String name) throws IOException {
        // The front activity's window, under its dialogs (even one shown before it was visible).
        View screen = top().getWindow().getDecorView();
        List<View> windows = new ArrayList<>();
        windows.add(screen);
        for (View view : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (view != screen && view.isShown() && view.getWidth() > 0 && activityOf(view) == top()) {
                windows.add(view);
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLACK);
        for (View window : windows) {
            int[] at = new int[2];
            window.getLocationOnScreen(at);
            if (window != screen && at[0] == 0 && at[1] == 0) {
                // A dialog's window is centred on the screen.
                at[0] = (screen.getWidth() - window.getWidth()) / 2;
                at[1] = (screen.getHeight() - window.getHeight()) / 2;
                canvas.drawColor(0x99000000);
            }
            canvas.save();
            canvas.translate(at[0], at[1]);
            window.draw(canvas);
            canvas.restore();
        }
        File file = new File(System.getProperty("seldenor.pictures", "target/pictures"), name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The activity whose window (a dialog's) shows {@code window}'s content, or null. */
    private static Context activityOf(View window) {
        View content = window instanceof ViewGroup && ((ViewGroup) window).getChildCount() > 0 ? ((ViewGroup) window).getChildAt(0) : window;
        Context context = content.getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context;
    }

    /** Runs what the app asked the system for since the last step; true if anything was run. */
    private boolean dispatch() {
        boolean any = false;
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            startService(intent);
            any = true;
        }
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            startActivity(intent);
            any = true;
        }
        for (int i = activities.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = activities.get(i);
            if (controller.get().isFinishing()) {
                boolean front = i == activities.size() - 1;
                activities.remove(i);
                if (front) {
                    controller.pause();
                }
                // The finishing activity is stopped and destroyed before the one below it
                // restarts, whereas Android resumes the revealed activity first and only then
                // stops and destroys the finished one.
                controller.stop().destroy();
                if (front && !activities.isEmpty() && !top().isFinishing()) {
                    activities.get(activities.size() - 1).restart().resume();
                }
                any = true;
            }
        }
        return any;
    }

    @SuppressWarnings("unchecked")
    private void startService(Intent intent) {
        Class<? extends Service> type = (Class<? extends Service>) classOf(intent.getComponent());
        if (type != null) {
            // Each start builds a new service and calls onCreate again, always with start id 1,
            // whereas Android reuses a running service, calls only its onStartCommand and counts
            // the start ids up.
            Robolectric.buildService(type, intent).create().startCommand(0, 1);
        }
    }

    @SuppressWarnings("unchecked")
    private void startActivity(Intent intent) {
        Class<? extends Activity> type = (Class<? extends Activity>) classOf(intent.resolveActivity(app.getPackageManager()));
        if (type == null) {
            // Another app's screen (browser, store, settings): the app stays behind it.
            return;
        }
        // Only the intent's flags are followed, not the manifest's launch modes, and
        // FLAG_ACTIVITY_SINGLE_TOP without FLAG_ACTIVITY_CLEAR_TOP starts a new instance in this
        // stub, whereas Android hands the intent through onNewIntent to an activity of that class
        // already in front.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            for (int i = activities.size() - 1; i >= 0; i--) {
                if (activities.get(i).get().getClass() == type) {
                    while (activities.size() > i + 1) {
                        activities.get(activities.size() - 1).get().finish();
                        dispatch();
                    }
                    if ((intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
                        activities.get(i).pause().newIntent(intent).resume();
                        return;
                    }
                    activities.get(i).get().finish();
                    dispatch();
                    break;
                }
            }
        }
        ActivityController<? extends Activity> below = activities.isEmpty() ? null : activities.get(activities.size() - 1);
        if (below != null && !below.get().isFinishing()) {
            below.pause();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        activities.add(controller);
        if (controller.create().get().isFinishing()) {
            // Finished in onCreate: Android destroys it without starting it.
            activities.remove(controller);
            controller.destroy();
            if (below != null && !below.get().isFinishing()) {
                below.resume();
            }
            return;
        }
        controller.start().postCreate(null).resume().visible().topActivityResumed(true);
        // The activity below is always stopped, even under a translucent or dialog-themed
        // activity, whereas Android leaves it paused while it shows through.
        if (below != null && !below.get().isFinishing()) {
            below.stop();
        }
    }

    private Class<?> classOf(ComponentName component) {
        if (component == null || !component.getPackageName().equals(app.getPackageName())) {
            return null;
        }
        try {
            return Class.forName(component.getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
