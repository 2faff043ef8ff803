/*
 * Checks permissions, location and Bluetooth, scans for devices through the shared
 * SeldeNorManager, and routes the user onward after a two-second search. onStart asks the
 * PermissionRequester, whose grant callback leads through the location dialog and the Bluetooth
 * dialog or enable request to initViews and startSearching. A delayed task then counts the found
 * devices and either shows the no-device dialog, selects the only device and opens the main
 * screen, or hands off to the selection activity. The selected device survives recreation by its
 * serial, and sync results from SeldeNorSynchronizer only act for that device. Refusing location
 * or Bluetooth sends the user straight to the main screen.
 */
package com.belberio.apps.seldenor.launcher;

import android.support.v7.app.AppCompatActivity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import app.ui.attrs.bluetooth.BluetoothSupport;
import app.ui.attrs.permission.PermissionRequester;

import com.belberio.apps.seldenor.R;
import com.belberio.apps.seldenor.app.SeldeNorApp;
import com.belberio.apps.seldenor.main.MainActivity;
import com.belberio.apps.seldenor.seldenor.SeldeNor;
import com.belberio.apps.seldenor.seldenor.SeldeNorManager;
import com.belberio.apps.seldenor.seldenor.SeldeNorSynchronizer;
import com.belberio.apps.seldenor.seldenor.selection.SeldeNorSelectionActivity;
import com.belberio.apps.seldenor.view.LoaderDialogFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * This activity will search for available MIX FADER nearby to connect to.
 * <p>
 * After 2 seconds, the progress is hidden and the app will check the number of MIX FADER found. If
 * it's 0, it will show an alert dialog to retry the search or go to the main activity.
 * If it's more that 1, it will start a new screen to ask to the user to select one.
 * If it's 1, it will select the current unique MIX FADER, and then will redirect the user to the
 * main activity.
 *
 */
public class LauncherActivity extends AppCompatActivity implements NoSeldeNorDialogFragment
        .Callback, PermissionRequester.Callback, SeldeNorSynchronizer.SyncListener {
    /**
     * Tag under which the no-device dialog fragment is added, so showNoSeldeNorDialog and
     * onSaveInstanceState can find an existing instance.
     */
    private static final String TAG_NO_MIX_FADER_DETECTED_DIALOG_FRAGMENT = "LauncherActivity.TAG_NO_MIX_FADER_DETECTED_DIALOG_FRAGMENT";
    /**
     * Runtime permissions handed to the PermissionRequester, chosen once per process in the static
     * block below according to the platform level.
     */
    private static final List<String> permissions;
    /** Request code used to ask the user to enable Bluetooth. */
    private static final int REQUEST_ENABLE_BT = 234;

    static {
        permissions = new ArrayList<>();

        // Below Q coarse location is requested, from Q up to but not including S fine location,
        // and from S on the Bluetooth connect and scan permissions instead of any location
        // permission.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        } else {
            permissions.add(Manifest.permission.BLUETOOTH_CONNECT);
            permissions.add(Manifest.permission.BLUETOOTH_SCAN);
        }
    }

    /**
     * Bundle key holding the serial of the selected device; the device object itself is looked up
     * again from the manager on restore.
     */
    private static final String SAVED_MIX_FADER_SERIAL_NUMBER = "LauncherActivity.Saved.SAVED_MIX_FADER_SERIAL_NUMBER";

    private SeldeNorManager seldeNorManager;
    private SeldeNorSynchronizer seldeNorSynchronizer;

    private LoaderDialogFragment mLoaderDialogFragment;

    private ProgressBar progressBar;
    private TextView searchingMessage;

    /**
     * Device chosen in this screen, or null; compared by serial in isSelectedSeldeNor and saved by
     * serial in onSaveInstanceState.
     */
    private SeldeNor selectedSeldeNor;

    private PermissionRequester permissionRequester;

    /**
     * Posted by startSearching; when it fires it hides the search indicators and decides the next
     * screen from what the scan found.
     */
    private Runnable hideProgressTask = new Runnable() {

        @Override
        public void run() {
            progressBar.setVisibility(View.INVISIBLE);
            searchingMessage.setVisibility(View.INVISIBLE);

            checkFoundMixFaders();
        }
    };

    /**
     * Gets the manager lazily and starts scanning only if it is not already running, since
     * onNegativeClick can call this again for a retry. Needs initViews to have run first, because
     * it touches progressBar and searchingMessage.
     */
    private void startSearching() {
        if (seldeNorManager == null) {
            seldeNorManager = SeldeNorApp
                    .getAppComponent(this)
                    .getSeldeNorManager();
        }

        if (!seldeNorManager.isStarted()) {
            seldeNorManager.start();
        }

        progressBar.setVisibility(View.VISIBLE);
        searchingMessage.setVisibility(View.VISIBLE);

        progressBar.postDelayed(hideProgressTask, 2000);
    }

    private void selectSeldeNor(SeldeNor seldeNor) {
        // Set before leaving, so onSaveInstanceState and isSelectedSeldeNor see the choice.
        selectedSeldeNor = seldeNor;
        seldeNorManager.setSelectedSeldeNor(seldeNor);
        seldeNorManager.connectSeldeNor(seldeNor);
        MainActivity.start(this);
        LauncherActivity.this.finish();
    }

    /**
     * Zero devices shows the retry dialog, and exactly one is selected at once. Two or more, for
     * example three, open the selection activity and close this one.
     */
    private void checkFoundMixFaders() {
        List<SeldeNor> mixFaders = seldeNorManager.getMixFaders();
        if (mixFaders.isEmpty()) {
            showNoSeldeNorDialog();
        } else if (mixFaders.size() == 1) {
            selectSeldeNor(mixFaders.get(0));
        } else {
            SeldeNorSelectionActivity.startWithLaunchMode(this, 1);
            finish();
        }
    }

    private void startSearchScreen() {
        initViews();
        startSearching();
    }

    /**
     * Inflates the launcher layout with the slanted background and binds the two search views that
     * startSearching and hideProgressTask toggle.
     */
    private void initViews() {
        setContentView(R.layout.activity_launcher);
        findViewById(R.id.activity_launcher_root).setBackground(new LauncherBackgroundDrawable(this));
        progressBar = findViewById(R.id.activity_launcher_progress_bar);
        searchingMessage = findViewById(R.id.activity_launcher_searching_message);
    }

    /**
     * True only when both devices are non-null and share a serial, so sync results for any other
     * device are ignored.
     */
    private boolean isSelectedSeldeNor(SeldeNor seldeNor) {
        return seldeNor != null && selectedSeldeNor != null
                && seldeNor.getSerial().equals(selectedSeldeNor.getSerial());
    }

    /**
     * Static and holding only a weak reference, so the dialog listeners do not keep the activity
     * alive; a click after the activity is gone does nothing.
     */
    private static void showBluetoothDialog(LauncherActivity dialogCaller) {
        // 1. Instantiate an AlertDialog.Builder with its constructor
        final WeakReference<Activity> activityRef = new WeakReference<Activity>(dialogCaller);

        Dialog dialog = new AlertDialog.Builder(dialogCaller)
                .setMessage(R.string.dialog_bluetooth_text)
                .setCancelable(false)
                .setPositiveButton(R.string.dialog_bluetooth_button_enable, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // rebuild reference
                        LauncherActivity activity = (LauncherActivity) activityRef.get();
                        if (activity == null) {
                            return;
                        }

                        if (!BluetoothSupport.isBluetoothEnabled()) {
                            // Explicit operation to turn on BT
                            BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
                            // If the adapter accepts the enable call the search starts at once;
                            // otherwise the system request is shown and its answer arrives in
                            // onActivityResult.
                            if (btAdapter.enable()) {
                                activity.startSearchScreen();
                            } else {
                                // Ask the user to enable Bluetooth
                                Intent enableBT = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                activity.startActivityForResult(enableBT, REQUEST_ENABLE_BT);
                            }
                        } else {
                            activity.startSearchScreen();
                        }
                    }
                }).setNegativeButton(R.string.dialog_bluetooth_button_refused, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // rebuild reference
                        Activity activity = (LauncherActivity) activityRef.get();
                        if (activity == null) {
                            return;
                        }
                        // Refusing Bluetooth skips the search and goes straight to the main
                        // screen.
                        MainActivity.start(activity);
                        activity.finish();
                    }
                }).create();

        // Prevent dialog close on outside touch
        dialog.setCanceledOnTouchOutside(false);

        // 4. Show the AlertDialog
        dialog.show();
    }

    /**
     * Below M this always reports location as enabled; from M on, location counts as disabled only
     * when both the network and the GPS providers are off.
     */
    private static boolean isLocationDisabled(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        final LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return !(locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) || locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER));
    }

    /**
     * Uses the same weak-reference pattern as showBluetoothDialog. OK opens the location settings
     * while location is still off; otherwise it moves on to the Bluetooth check and then the
     * search.
     */
    private static void showLocationDialog(LauncherActivity dialogCaller) {
        // 1. Instantiate an AlertDialog.Builder with its constructor
        final WeakReference<Activity> activityRef = new WeakReference<Activity>(dialogCaller);

        Dialog dialog = new AlertDialog.Builder(dialogCaller)
                .setTitle(R.string.dialog_bluetooth_scan_and_location_title)
                .setMessage(R.string.dialog_bluetooth_scan_and_location_message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // rebuild reference
                        LauncherActivity activity = (LauncherActivity) activityRef.get();
                        if (activity == null) {
                            return;
                        }

                        if (isLocationDisabled(activity)) {
                            // This branch only opens the location settings and starts no search
                            // itself.
                            activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                        } else if (!BluetoothSupport.isBluetoothEnabled()) {
                            LauncherActivity.showBluetoothDialog(activity);
                        } else {
                            activity.startSearchScreen();
                        }
                    }
                }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // rebuild reference
                        Activity activity = (LauncherActivity) activityRef.get();
                        if (activity == null) {
                            return;
                        }
                        MainActivity.start(activity);
                        activity.finish();
                    }
                }).create();

        // Prevent dialog close on outside touch
        dialog.setCanceledOnTouchOutside(false);

        // 4. Show the AlertDialog
        dialog.show();
    }

    /**
     * Reuses a fragment already registered under the tag and shows it only when it is not added
     * and the activity is not finishing, so repeated empty searches never stack dialogs.
     */
    private void showNoSeldeNorDialog() {
        NoSeldeNorDialogFragment dialogFragment = (NoSeldeNorDialogFragment) getSupportFragmentManager().findFragmentByTag(
                TAG_NO_MIX_FADER_DETECTED_DIALOG_FRAGMENT);
        if (dialogFragment == null) {
            dialogFragment = NoSeldeNorDialogFragment.newInstance();
        }

        if (!dialogFragment.isAdded()
                && !isFinishing()) {
            dialogFragment.show(getSupportFragmentManager(), TAG_NO_MIX_FADER_DETECTED_DIALOG_FRAGMENT);
        }
    }

    /**
     * Starts this activity with expected behavior.
     * @param context Context used to start this activity.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, LauncherActivity.class);
        // With CLEAR_TOP, if a launcher is already in the task, the activities above it are
        // cleared instead of stacking another copy on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * On the no-device dialog, the positive button gives up searching and opens the main screen.
     */
    @Override
    public void onPositiveClick() {
        MainActivity.start(this);
        finish();
    }

    /**
     * The negative button retries: the views and the manager already exist, so this shows the
     * indicators again and schedules a new check.
     */
    @Override
    public void onNegativeClick() {
        startSearching();
    }

    /**
     * Grant callback of the PermissionRequester. Location is checked before Bluetooth, and the
     * search starts only when both are on.
     */
    @Override
    public void onPermissionsGranted() {
        if (isLocationDisabled(this)) {
            showLocationDialog(this);
        } else if (!BluetoothSupport.isBluetoothEnabled()) {
            showBluetoothDialog(this);
        } else {
            startSearchScreen();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the Bluetooth enable request is handled here. A refusal opens the main screen when
        // BLE is supported; otherwise the activity stays as it is.
        if (requestCode == REQUEST_ENABLE_BT) {
            if (resultCode == Activity.RESULT_OK) {
                startSearchScreen();
            } else if (BluetoothSupport.isBleSupported(this)) {
                MainActivity.start(this);
                this.finish();
            }
        }
    }

    /**
     * Raises the shared launcher flag and leaves at once when BLE is missing. It then restores the
     * selected device from its saved serial, registers for sync results, and builds the permission
     * requester that onStart uses.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Raise the launcher flag
        SeldeNorApp.getAppComponent(this).getLauncherFlag().setEnabled(true);

        // Finishing inside onCreate skips onStart(), so permissionRequester is never needed on
        // this path. seldeNorSynchronizer stays null, which onDestroy() checks for.
        if (!BluetoothSupport.isBleSupported(this)) {
            Toast.makeText(this, R.string.activity_launcher_toast_ble_not_supported, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // Restores the selection by serial before onStart runs; onRestoreInstanceState later
        // repeats this with the same key.
        if (savedInstanceState != null
                && savedInstanceState.containsKey(SAVED_MIX_FADER_SERIAL_NUMBER)) {
            if (seldeNorManager == null) {
                seldeNorManager = SeldeNorApp.getAppComponent(this).getSeldeNorManager();
            }

            selectedSeldeNor = seldeNorManager.getSeldeNor(savedInstanceState.getString(
                    SAVED_MIX_FADER_SERIAL_NUMBER));
        }

        // Registered here and removed in onDestroy, so sync results reach this activity for its
        // whole lifetime.
        seldeNorSynchronizer = SeldeNorApp.getAppComponent(this).getSeldeNorSynchronizer();
        seldeNorSynchronizer.addListener(this);

        // Non-cancelable loader; onSyncFinished dismisses either this instance or one found under
        // its tag.
        mLoaderDialogFragment = LoaderDialogFragment.newInstance(getString(R.string.activity_launcher_checking_registration));
        mLoaderDialogFragment.setCancelable(false);

        // Built with the static permission list; onStart and onRequestPermissionsResult both rely
        // on it being set here.
        this.permissionRequester = new PermissionRequester(this, permissions,this);
    }

    @Override
    protected void onDestroy() {
        if (seldeNorSynchronizer != null) {
            seldeNorSynchronizer.removeListener(this);
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button simply closes the launcher.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the system answer to the requester that issued the request.
        this.permissionRequester.handleResult(requestCode, permissions, grantResults);
    }

    /**
     * Runs after onStart and replaces the selection only when a serial was saved.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (seldeNorManager == null) {
            seldeNorManager = SeldeNorApp.getAppComponent(this).getSeldeNorManager();
        }

        String serialNumber = savedInstanceState.getString(SAVED_MIX_FADER_SERIAL_NUMBER);
        if (serialNumber != null) {
            selectedSeldeNor = seldeNorManager.getSeldeNor(serialNumber);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The no-device dialog is dismissed rather than saved, so it is not restored along with
        // the activity.
        NoSeldeNorDialogFragment dialogFragment = (NoSeldeNorDialogFragment) getSupportFragmentManager().findFragmentByTag(
                TAG_NO_MIX_FADER_DETECTED_DIALOG_FRAGMENT);
        if (dialogFragment != null) {
            dialogFragment.dismiss();
        }

        // Only the serial is saved; with no selection the key is absent, and restore leaves
        // selectedSeldeNor null.
        if (selectedSeldeNor != null) {
            outState.putString(SAVED_MIX_FADER_SERIAL_NUMBER, selectedSeldeNor.getSerial());
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so returning from the settings screen or another screen checks the
        // permissions again.
        this.permissionRequester.checkPermissions();
    }

    @Override
    protected void onStop() {
        // progressBar is still null when the search screen was never built. Removing the task
        // stops a stopped activity from navigating once the 2000 ms delay ends.
        if (progressBar != null) {
            progressBar.removeCallbacks(hideProgressTask);
        }

        super.onStop();
    }

    /**
     * Ignores syncs of any device other than the selected one; for that device it first dismisses
     * the loader.
     */
    @Override
    public void onSyncFinished(SeldeNor seldeNor, boolean success) {
        if (!isSelectedSeldeNor(seldeNor)) {
            return;
        }

        if (mLoaderDialogFragment == null) {
            // Falls back to a loader added under this tag when the field is null.
            mLoaderDialogFragment = (LoaderDialogFragment) getSupportFragmentManager().findFragmentByTag("LauncherActivity.mLoaderDialogFragment");
        }

        if (mLoaderDialogFragment != null) {
            mLoaderDialogFragment.dismissAllowingStateLoss();
        }

        // Both outcomes do the same thing: select, connect and open the main screen whatever the
        // outcome.
        if (!success) {
            seldeNorManager.setSelectedSeldeNor(seldeNor);
            seldeNorManager.connectSeldeNor(seldeNor);

            // Start main activity
            MainActivity.start(this);
            finish();
        } else {
            seldeNorManager.setSelectedSeldeNor(seldeNor);
            seldeNorManager.connectSeldeNor(seldeNor);

            // Start main activity
            MainActivity.start(this);
            finish();
        }
    }
}
