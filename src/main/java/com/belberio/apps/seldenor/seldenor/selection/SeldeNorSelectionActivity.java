/*
 * Lists the known mix faders in sections and lets the user pick one to connect. onSetupContent
 * requires the launch-mode extra, restores a pending serial number, builds the toolbar and the
 * list, and registers with the synchronizer, which onDestroyContent undoes. Picking a mix fader
 * checks the connection limit, then selects and connects it through seldeNorManager and hands over
 * to MainActivity. updateUi rebuilds the list from mixFaders, and a finished sync for the pending
 * serial dismisses the loader and selects that mix fader. Launch mode 1 shows a close icon and
 * makes back return to MainActivity.
 */
package com.belberio.apps.seldenor.seldenor.selection;

import app.ui.attrs.util.Preconditions;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.belberio.apps.seldenor.R;
import com.belberio.apps.seldenor.app.SeldeNorApp;
import com.belberio.apps.seldenor.launcher.LauncherActivity;
import com.belberio.apps.seldenor.main.MainActivity;
import com.belberio.apps.seldenor.seldenor.SeldeNor;
import com.belberio.apps.seldenor.seldenor.SeldeNorBaseActivity;
import com.belberio.apps.seldenor.seldenor.SeldeNorSynchronizer;
import com.belberio.apps.seldenor.view.LoaderDialogFragment;

/**
 * Activity used to select a mix fader to control.
 */
public class SeldeNorSelectionActivity extends SeldeNorBaseActivity
        implements SwipeRefreshLayout.OnRefreshListener,
        SeldeNorSelectionAdapter.SelectionListener,
        SeldeNorSynchronizer.SyncListener {

    /**
     * Intent key for the launch mode; checkExtras rejects any intent without it, so the activity
     * must be started through start or startWithLaunchMode.
     */
    private static final String EXTRA_LAUNCH_MODE = "SeldeNorSelectionActivity.Extras.EXTRA_LAUNCH_MODE";

    /**
     * Bundle key that keeps savedSerialNumber across recreation of the activity.
     */
    private static final String SAVED_SELECTED_SERIAL_NUMBER = "SeldeNorSelectionActivity.Saved.SAVED_SELECTED_SERIAL_NUMBER";

    /**
     * The dialog that will be displayed during loading.
     */
    private LoaderDialogFragment loadingDialog;

    /**
     * The serial number of the selected mix fader, waiting for its synchronization.
     */
    private String savedSerialNumber;

    /**
     * The mode used to launch this activity.
     */
    private int launchMode;

    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView recyclerView;
    private SeldeNorSelectionAdapter adapter;
    private View emptyView;
    private SeldeNorSynchronizer seldeNorSynchronizer;

    /**
     * The isFinishing check stops a second selection, for example from a later click or sync, once
     * finish has already run.
     */
    private void selectSeldeNor(SeldeNor seldeNor) {
        if (!isFinishing()) {
            seldeNorManager.setSelectedSeldeNor(seldeNor);
            // The selection is recorded before connecting; the activity then opens MainActivity
            // and closes itself.
            seldeNorManager.connectSeldeNor(seldeNor);

            MainActivity.start(this);
            finish();
        }
    }

    private void checkExtras(Bundle extras) {
        // Only the key's presence is checked, not its value.
        if (extras == null || !extras.containsKey(EXTRA_LAUNCH_MODE)) {
            throw new IllegalArgumentException("Missing extras. Please use the SeldeNorSelectionActivity#start() method");
        }
    }

    private void readLaunchMode(Bundle extras) {
        launchMode = extras.getInt(EXTRA_LAUNCH_MODE, 0);
    }

    private void restoreSelection(Bundle savedInstanceState) {
        // savedInstanceState is null on a first creation, so savedSerialNumber stays null then.
        if (savedInstanceState != null) {
            savedSerialNumber = savedInstanceState.getString(SAVED_SELECTED_SERIAL_NUMBER);
        }
    }

    private void findViews() {
        swipeRefresh = findViewById(R.id.activity_mix_fader_selection_swipe_refresh_layout);
        recyclerView = findViewById(R.id.activity_mix_fader_selection_recycler_view);
        emptyView = findViewById(R.id.activity_mix_fader_selection_empty_view);
    }

    private void setupRecycler() {
        // hide empty view
        emptyView.setVisibility(View.GONE);

        // setup swipe to refresh
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorSchemeResources(R.color.colorAccent);
        swipeRefresh.setProgressBackgroundColorSchemeResource(R.color.colorPrimary);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // The adapter is created here, and updateUi refills it only once it exists.
        adapter = new SeldeNorSelectionAdapter(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // display mix faders
        adapter.addMixFaders(mixFaders);

        // create loader dialog
        loadingDialog = LoaderDialogFragment.newInstance(getString(R.string.activity_launcher_checking_registration));
    }

    /**
     * Start this activity.
     *
     * @param context context used to start the activity
     */
    public static void start(Context context) {
        // Launch mode 0 is the default flow, in which back just finishes the activity.
        startWithLaunchMode(context, 0);
    }

    /**
     * Start this activity.
     *
     * @param context    context used to start the activity
     * @param launchMode mode used to launch the activity, 0 by default
     */
    public static void startWithLaunchMode(Context context, int launchMode) {
        Preconditions.checkNotNull(context);

        Intent intent = new Intent(context, SeldeNorSelectionActivity.class);
        intent.putExtra(EXTRA_LAUNCH_MODE, launchMode);

        // A context that is not an activity has no task to start into, so Android requires
        // FLAG_ACTIVITY_NEW_TASK there.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onRefresh() {
        // check the bluetooth state after 1 sec
        swipeRefresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                // After the one-second delay, a missing or disabled Bluetooth adapter sends the
                // user back to the launcher; otherwise only the refresh spinner stops.
                checkBluetooth();
                swipeRefresh.setRefreshing(false);
            }
        }, 1000);
    }

    /**
     * Check if blue tooth is enabled.
     */
    protected void checkBluetooth() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // A null adapter means the device has no Bluetooth support at all.
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
            LauncherActivity.start(this);
            finish();
        }
    }

    @Override
    public void onSeldeNorClick(SeldeNor seldeNor, View itemView) {
        // prevent too many mix faders from being connected
        int state = seldeNorManager.checkConnectionLimit(seldeNor);
        // A state of 1 shows the too-many-connected message and keeps the current screen; any
        // other value selects the mix fader.
        if (state == 1) {
            Snackbar.make(swipeRefresh,
                    getString(R.string.activity_mix_fader_selection_too_much_connected),
                    Snackbar.LENGTH_LONG)
                    .show();
        } else {
            selectSeldeNor(seldeNor);
        }
    }

    @Override
    protected void onSetupContent(Bundle savedInstanceState) {
        super.onSetupContent(savedInstanceState);

        //create UI
        setContentView(R.layout.activity_mix_fader_selection);

        Bundle extras = getIntent().getExtras();

        // check extras (some are required)
        checkExtras(extras);

        // read intent extras
        readLaunchMode(extras);

        // check saved instance
        restoreSelection(savedInstanceState);

        // prepare view
        setupToolbar();
        // Order matters here: launchMode must be read before setupToolbar picks the icon, and
        // findViews must run before setupRecycler uses those views.
        findViews();
        setupRecycler();

        // Registered last and removed in onDestroyContent, so the synchronizer stops calling this
        // activity once its content is destroyed.
        seldeNorSynchronizer = SeldeNorApp.getAppComponent(this).getSeldeNorSynchronizer();
        seldeNorSynchronizer.addListener(this);
    }

    @Override
    protected void onDestroyContent() {
        super.onDestroyContent();
        seldeNorSynchronizer.removeListener(this);
    }

    @Override
    public void onBackPressed() {
        // In launch mode 1, MainActivity is started before the normal back handling finishes this
        // activity.
        if (launchMode == 1) {
            // go back to the main activity
            MainActivity.start(this);
        }
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar up button behaves like back, including the return to MainActivity in launch
        // mode 1.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // restoreSelection reads the same key during setup, so both paths end with the same value.
        this.savedSerialNumber = savedInstanceState.getString(SAVED_SELECTED_SERIAL_NUMBER);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A null serial is stored as it is and reads back as null, meaning no selection is
        // pending.
        outState.putString(SAVED_SELECTED_SERIAL_NUMBER, savedSerialNumber);
    }

    @Override
    protected void updateUi() {
        // Both sections are cleared and refilled from mixFaders, then fully refreshed, because a
        // section header can appear or vanish when one list becomes empty.
        if (adapter != null) {
            adapter.clear();
            adapter.addMixFaders(mixFaders);
            adapter.notifyDataSetChanged();
        }
        emptyView.setVisibility(mixFaders.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onSyncFinished(SeldeNor seldeNor, boolean success) {
        // Only the sync of the pending serial is handled; clearing it first means later syncs of
        // the same mix fader are ignored.
        if (savedSerialNumber != null && savedSerialNumber.equals(seldeNor.getSerial())) {
            savedSerialNumber = null;

            // After recreation the field can be null, so the dialog is looked up by its tag in the
            // fragment manager instead.
            if (loadingDialog == null) {
                loadingDialog = (LoaderDialogFragment) getSupportFragmentManager().findFragmentByTag("SeldeNorSelectionActivity.mLoaderDialogFragment");
            }
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }

            if (!success) {
                selectSeldeNor(seldeNor);
            } else {
                selectSeldeNor(seldeNor);
            }
        }
    }

    /**
     * Setup the toolbar.
     */
    protected void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.activity_mix_fader_selection_toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Launch mode 1 swaps the up arrow for a close icon; the up button itself is enabled
            // in every mode.
            if (launchMode == 1) {
                actionBar.setHomeAsUpIndicator(R.drawable.ic_close);
            }
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }
}
