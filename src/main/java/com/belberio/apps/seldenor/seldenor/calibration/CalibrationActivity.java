/*
 * Runs a calibration session for one SeldeNor device chosen by serial number, which comes from the
 * launch intent or from saved state. onCreate resolves the device through the injected
 * seldeNorManager, registers for its mode and position events, and builds a three-page pager of
 * start, progress and end views. A click on the start page asks the manager to start calibration.
 * Mode codes then move the pager or close the activity, and position values drive the cross-fader
 * view on the main thread. Listeners are removed in onDestroy, and leaving by back or by the
 * toolbar's up arrow first stops a running calibration.
 */
package com.belberio.apps.seldenor.seldenor.calibration;

import app.ui.attrs.util.Preconditions;

import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.belberio.apps.seldenor.R;
import com.belberio.apps.seldenor.app.SeldeNorApp;
import com.belberio.apps.seldenor.seldenor.SeldeNor;
import com.belberio.apps.seldenor.seldenor.SeldeNorCrossFaderView;
import com.belberio.apps.seldenor.seldenor.SeldeNorManager;

/**
 * Hosts the calibration flow for one SeldeNor, found by serial number, and shows its mode and
 * position changes on the pager and the cross-fader view.
 */
public class CalibrationActivity extends AppCompatActivity implements CalibrationStartView.StartCalibrationListener, SeldeNor.ModeListener, CalibrationEndView.EndCalibrationListener, SeldeNor.PositionListener {
    /**
     * TAG gives the intent extra key and the saved-state key a class-specific prefix.
     */
    private final static String TAG = CalibrationActivity.class.getSimpleName();

    private final static String ARG_MIX_FADER_SERIAL_NUMBER = TAG + ".Args.ARG_MIX_FADER_SERIAL_NUMBER";

    private final static String SAVED_MIX_FADER_SERIAL_NUMBER = TAG + ".Saved.SAVED_MIX_FADER_SERIAL_NUMBER";

    /**
     * This field is package-private rather than private so that CalibrationActivityMembersInjector
     * in this package can assign it, and onCreate injects it before its first use.
     */
    SeldeNorManager seldeNorManager;

    private TextView nameTextView;

    private SeldeNorCrossFaderView crossFaderView;

    private ViewPager viewPager;

    private CalibrationPagerAdapter pagerAdapter;

    private CalibrationProgressView progressView;

    /**
     * Set only in onCreate, and it stays null when onCreate closes early because the serial is
     * missing or unknown. Every manager call and every listener removal goes through this field.
     */
    private SeldeNor currentSeldeNor;

    /**
     * One Runnable is reused for every update. onPositionChanged stores the latest value and then
     * posts this same object, so a run draws whatever value was stored last. For example, if 0.2
     * and then 0.7 are stored before the first run executes, both posted runs draw 0.7.
     */
    private final ProgressCallback progressUpdater = new ProgressCallback() {
        private float progressValue;

        @Override
        public void setProgress(float progress) {
            this.progressValue = progress;
        }

        @Override
        public void run() {
            // crossFaderView stays null until bindViews runs. The position listener is registered
            // before that, so an early update is dropped instead of failing.
            if (crossFaderView != null) {
                crossFaderView.setProgress(progressValue);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_mix_fader_calibration);

        // inject this activity dependencies
        SeldeNorApp.getAppComponent(this).injectCalibrationActivity(this);

        String serialNumber = null;

        // Saved state wins over the intent. On re-creation savedInstanceState is non-null, so the
        // serial is read from it even though the intent still carries the extra. A fresh launch
        // without the extra shows a toast and closes.
        Bundle extras = getIntent().getExtras();
        if (savedInstanceState == null && extras != null && extras.containsKey(ARG_MIX_FADER_SERIAL_NUMBER)) {
            serialNumber = extras.getString(ARG_MIX_FADER_SERIAL_NUMBER);
        } else if (savedInstanceState != null) {
            serialNumber = savedInstanceState.getString(SAVED_MIX_FADER_SERIAL_NUMBER);
        } else {
            Toast.makeText(this, R.string.oops_something_went_wrong, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // An unknown serial also closes the activity. currentSeldeNor is then null, which
        // onDestroy checks.
        final SeldeNor seldeNor = seldeNorManager.getSeldeNor(serialNumber);
        currentSeldeNor = seldeNor;

        if (seldeNor == null) {
            Toast.makeText(this, R.string.oops_something_went_wrong, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // Both registrations happen before the views are bound and are undone in onDestroy.
        seldeNor.addModeListener(this);
        seldeNor.addPositionListener(this);

        // Order matters: setupPages uses the views bound here and currentSeldeNor set above.
        bindViews();

        // Enables the up arrow, which onOptionsItemSelected routes to onBackPressed.
        setupToolbar();

        setupPages();
    }

    private void bindViews() {
        nameTextView = findViewById(R.id.activity_mix_fader_calibration_name);
        crossFaderView = findViewById(R.id.activity_mix_fader_calibration_slider);
        viewPager = findViewById(R.id.activity_mix_fader_calibration_view_pager);
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.activity_mix_fader_calibration_toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    private void setupPages() {
        // Depends on currentSeldeNor being non-null, which onCreate ensures by returning before
        // this point otherwise.
        nameTextView.setText(this.currentSeldeNor.getDeviceName());
        pagerAdapter = new CalibrationPagerAdapter();

        // The start page reports clicks to onStartCalibrationClicked, and the end page reports
        // them to onEndCalibrationClicked.
        CalibrationStartView startView = new CalibrationStartView(this);
        startView.setStartCalibrationButtonCallback(this);

        progressView = new CalibrationProgressView(this);

        CalibrationEndView endView = new CalibrationEndView(this);
        endView.setEndCalibrationCallback(this);

        // Page order is fixed: 0 is start, 1 is progress, and the last is end. onCalibrationChanged
        // moves between pages by these indexes.
        pagerAdapter.addView(startView);
        pagerAdapter.addView(progressView);
        pagerAdapter.addView(endView);

        // The adapter is attached only after all three pages are added, so getCount is 3 from the
        // first layout.
        viewPager.setAdapter(pagerAdapter);
    }

    /**
     * Static launcher, and both arguments must be non-null. Starting an activity from a context
     * that is not an Activity, such as an application context, requires FLAG_ACTIVITY_NEW_TASK, so
     * the flag is added only in that case.
     */
    public static void start(Context context, String serialNumber) {
        Preconditions.checkNotNull(context);
        Preconditions.checkNotNull(serialNumber);

        Intent intent = new Intent(context, CalibrationActivity.class);

        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        intent.putExtra(ARG_MIX_FADER_SERIAL_NUMBER, serialNumber);

        context.startActivity(intent);
    }

    /**
     * The serial stored here is what onCreate reads back when savedInstanceState is non-null.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // save instance state for activity re-creation
        outState.putString(SAVED_MIX_FADER_SERIAL_NUMBER, this.currentSeldeNor.getSerial());
    }

    @Override
    protected void onDestroy() {
        // This is null when onCreate closed before registering, so there is nothing to remove.
        if (this.currentSeldeNor != null) {
            this.currentSeldeNor.removeModeListener(this);
            this.currentSeldeNor.removePositionListener(this);
        }
        super.onDestroy();
    }

    @Override
    public boolean onStartCalibrationClicked(View view) {
        Preconditions.checkNotNull(view);

        // The result goes back to CalibrationStartView, which switches to its starting state only
        // when it is true. On false a toast appears and the start button stays available for
        // another try.
        boolean success = seldeNorManager.startSeldeNorCalibration(currentSeldeNor);

        if (!success) {
            Toast.makeText(this, R.string.oops_something_went_wrong, Toast.LENGTH_SHORT).show();
        }

        return success;
    }

    @Override
    public void onEndCalibrationClicked(View view) {
        // Only closes the activity; unlike onBackPressed, no manager call is made here.
        finish();
    }

    @Override
    public void onCalibrationChanged(final SeldeNor seldeNor, final int code) {
        // Calibration callbacks may arrive on any thread, but views are touched below, so this re-posts
        // itself to the main thread.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onCalibrationChanged(seldeNor, code);
                }
            });

            // Without this return the switch would also run on the calling thread, touching views
            // there and handling the code twice.
            return;
        }

        // calibration codes reported by the mix fader
        switch (code) {
            // Code 1 moves to page 1, the progress page. Codes not listed in this switch are
            // ignored.
            case 1:
                viewPager.setCurrentItem(1);
                break;
            // Code 4 closes the activity after a toast, and onDestroy then removes the listeners.
            case 4:
                Toast.makeText(this, R.string.activity_mix_fader_calibration_in_progress_failed, Toast.LENGTH_SHORT).show();
                finish();
                break;
            // Codes 2 and 3 share one action: they replace the progress page's text and leave the
            // current page unchanged.
            case 2:
            case 3:
                progressView.setTextProgress(R.string.activity_mix_fader_calibration_in_progress_move_2);
                break;
            case 6:
                // getCount() is the page count, so getCount() - 1 is the end page; the call is skipped when
                // already there.
                if (viewPager.getCurrentItem() != pagerAdapter.getCount() - 1) {
                    viewPager.setCurrentItem(pagerAdapter.getCount() - 1);
                }
                break;
        }
    }

    @Override
    public void onPositionChanged(SeldeNor seldeNor, float value) {
        // Events arrive only through the listeners registered on currentSeldeNor, but the serial
        // is still compared, and any event whose serial differs from currentSeldeNor's is dropped.
        if (this.currentSeldeNor == null || !seldeNor.getSerial().equals(currentSeldeNor.getSerial())) {
            return;
        }

        progressUpdater.setProgress(value);
        // runOnUiThread runs the runnable at once when already on the main thread and posts it
        // otherwise.
        runOnUiThread(progressUpdater);
    }

    /**
     * A Runnable that takes a value before it runs. The activity keeps one instance, so
     * setProgress and run share the stored value.
     */
    public interface ProgressCallback extends Runnable {
        void setProgress(float progress);
    }

    @Override
    public void onBackPressed() {
        // The stop call is made only when the manager reports that calibration is running, and
        // then normal back handling finishes the activity.
        if (seldeNorManager.isSeldeNorCalibrating(currentSeldeNor)) {
            seldeNorManager.stopSeldeNorCalibration(currentSeldeNor);
        }
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // android.R.id.home is the toolbar up arrow enabled in setupToolbar. Routing it through
        // onBackPressed gives it the same stop-then-leave behaviour.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
