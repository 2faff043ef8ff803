/*
 * Drives the firmware download screen. On a fresh launch it resolves the SeldeNor from the serial
 * extra and asks UpdateManager to download its pending update, with this activity as the progress
 * listener. A recreated instance instead restores the progress bar's max and registers itself as
 * listener again. Progress goes into the CircularProgressBarWrapper until it equals the max, which
 * closes the screen. Back and the cancel button both open UpdateCancelDialog, and only its
 * confirmation resets UpdateManager and finishes.
 */
package com.belberio.apps.seldenor.update.apply;

import app.ui.attrs.util.Preconditions;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.belberio.apps.seldenor.R;
import com.belberio.apps.seldenor.app.BaseActivity;
import com.belberio.apps.seldenor.app.SeldeNorApp;
import com.belberio.apps.seldenor.seldenor.SeldeNor;
import com.belberio.apps.seldenor.seldenor.SeldeNorManager;
import com.belberio.apps.seldenor.update.UpdateManager;
import com.belberio.apps.seldenor.view.CircularProgressBarWrapper;

/**
 * Runs the firmware download for one SeldeNor, identified by its serial. Cancelling is refused
 * until onSetupContent has completed.
 */
public class UpdateActivity extends BaseActivity implements View.OnClickListener, UpdateView, UpdateCancelDialog.UpdateCancelCallback {
    private static final String SAVED_MIX_FADER_SERIAL_NUMBER = "UpdateActivity.Saved.SAVED_MIX_FADER_SERIAL_NUMBER";
    private static final String ARG_MIX_FADER_SERIAL_NUMBER = "UpdateActivity.Args.ARG_MIX_FADER_SERIAL_NUMBER";
    SeldeNorManager seldeNorManager;
    UpdateManager updateManager;
    private SeldeNor seldeNor;
    /**
     * Set true only at the end of a setup that found a SeldeNor; isCancellable reports it.
     */
    private boolean initialized;
    private CircularProgressBarWrapper progressBar;

    /**
     * Only the serial travels in the intent; the started activity resolves the SeldeNor itself.
     */
    public static void start(Context context, String seldeNorSerialNumber) {
        Preconditions.checkNotNull(context);
        Preconditions.checkNotNull(seldeNorSerialNumber);

        Bundle bundle = new Bundle();

        Intent intent = new Intent(context, UpdateActivity.class);
        intent.putExtra(ARG_MIX_FADER_SERIAL_NUMBER, seldeNorSerialNumber);
        context.startActivity(intent, bundle);
    }

    private void cancelUpdate() {
        // Until setup has finished this does nothing, so the screen cannot be left by cancelling.
        if (isCancellable()) {
            UpdateCancelDialog.newInstance().show(getSupportFragmentManager(), null);
        }
    }

    @Override
    public void onCancelConfirmed() {
        // UpdateManager is reset before the screen goes away; the dialog calls this only after
        // checking isCancellable again.
        updateManager.reset();
        finish();
    }

    @Override
    public boolean isCancellable() {
        return initialized;
    }

    /**
     * Once the whole file reached the SeldeNor, which then restarts with it, this screen closes.
     */
    @Override
    public void onProgress(int progress) {
        progressBar.setProgress(progress);
        // Example: if startDownload returned 512, progress 512 closes the screen while 511 only
        // moves the bar.
        if (progress == progressBar.getMax()) {
            finish();
        }
    }

    @Override
    protected void onSetupContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_update);

        SeldeNorApp.getAppComponent(this)
                .injectUpdateActivity(this);

        progressBar = findViewById(R.id.activity_update_progress_bar);

        findViewById(R.id.activity_update_cancel).setOnClickListener(this);

        Bundle args = getIntent().getExtras();

        if (savedInstanceState == null && args != null && args.containsKey(ARG_MIX_FADER_SERIAL_NUMBER)) {
            String serial = args.getString(ARG_MIX_FADER_SERIAL_NUMBER);
            seldeNor = seldeNorManager.getSeldeNor(serial);
            // Checked here as well, before startDownload, which is handed the SeldeNor and its
            // pending update.
            if (seldeNor == null) {
                finish();
                return;
            }

            // The return value becomes the bar's logical max, the scale for every later onProgress
            // call.
            int progressMax = updateManager.startDownload(seldeNor, updateManager.getPendingUpdate(seldeNor), this);
            progressBar.setMax(progressMax);
        } else if (savedInstanceState != null) {
            String serial = savedInstanceState.getString(SAVED_MIX_FADER_SERIAL_NUMBER);
            seldeNor = seldeNorManager.getSeldeNor(serial);

            // Recreation starts no new download. The saved max comes back first, so progress
            // arriving after setProgressListener is compared with it rather than with the default
            // of 100.
            progressBar.restoreState(savedInstanceState);
            updateManager.setProgressListener(this);
        }

        // As on the screen before: with no extra, or a serial that no SeldeNor has, setup stops.
        if (seldeNor == null) {
            finish();
            return;
        }

        initialized = true;
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never closes this screen directly; it only offers the
        // cancel dialog.
        cancelUpdate();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.activity_update_cancel) {
            cancelUpdate();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString(SAVED_MIX_FADER_SERIAL_NUMBER, seldeNor.getSerial());
        progressBar.saveState(outState);
    }
}
