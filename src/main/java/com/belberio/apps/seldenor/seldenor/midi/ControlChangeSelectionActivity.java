/*
 * Screen that lists the control change numbers and lets the user pick one for the currently
 * selected mix fader. Setup builds the list, reads the selected fader from the manager and, when
 * its config is a control change config, marks the current number. A row click either finishes
 * without any change when the number is already the current one, or stores a new control change
 * config through the manager and then finishes. Every exit runs through finish, which plays the
 * slide-right animation.
 */
package com.belberio.apps.seldenor.seldenor.midi;

import app.ui.attrs.util.Preconditions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.Toast;

import com.belberio.apps.seldenor.R;
import com.belberio.apps.seldenor.app.BaseActivity;
import com.belberio.apps.seldenor.app.SeldeNorApp;
import com.belberio.apps.seldenor.seldenor.SeldeNor;
import com.belberio.apps.seldenor.seldenor.SeldeNorManager;

public class ControlChangeSelectionActivity extends BaseActivity implements ControlChangeAdapter.ControlChangeSelectionListener {

    private SeldeNor seldeNor;
    private ControlChangeAdapter controlChangeAdapter;
    private SeldeNorManager seldeNorRepository;

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.activity_control_change_selection_toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Shows the up arrow; its clicks arrive as android.R.id.home in onOptionsItemSelected.
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Start a new {@link Activity} which allow the user to choose the control change number of the
     * selected mix fader.
     */
    public static void start(Context context) {
        Preconditions.checkNotNull(context);
        Intent intent = new Intent(context, ControlChangeSelectionActivity.class);
        // Starting an activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK; only
        // an activity caller can override the transition with the slide-left animation.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
        }
    }

    private void selectCurrentControlChange() {
        MidiConfig midiConfig = seldeNor.getMidiController();
        // With any other config type, this call marks nothing and the adapter keeps its default of
        // row 0.
        if (midiConfig instanceof ControlChangeMidiConfig) {
            ControlChangeMidiConfig controlChangeMidiConfig = (ControlChangeMidiConfig) midiConfig;
            int controlChange = controlChangeMidiConfig.getControlChangeNumber();
            controlChangeAdapter.setSelectedControlChange(controlChange);
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
    }

    @Override
    protected void onSetupContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_control_change_selection);

        setupToolbar();

        RecyclerView recyclerView = findViewById(R.id.activity_control_change_selection_recycler_view);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter is created before the fader lookup so that selectCurrentControlChange can
        // use it.
        recyclerView.setAdapter(controlChangeAdapter = new ControlChangeAdapter(this, this));

        // Get the selected mix fader
        seldeNorRepository = SeldeNorApp.getAppComponent(this).getSeldeNorManager();
        seldeNor = seldeNorRepository.getSelectedSeldeNor();
        if (seldeNor == null) {
            Toast.makeText(this, R.string.oops_something_went_wrong, Toast.LENGTH_SHORT).show();
            finish();
            // Returning here keeps selectCurrentControlChange from reading the null fader.
            return;
        }

        selectCurrentControlChange();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onControlChangeSelected(int controlChange) {
        MidiConfig currentMidiConfig = seldeNor.getMidiController();
        if (currentMidiConfig instanceof ControlChangeMidiConfig) {
            int currentControlChange = ((ControlChangeMidiConfig) currentMidiConfig).getControlChangeNumber();
            // Only a control change config can match; any other config type always leads to a new
            // control change config being stored.
            if (currentControlChange == controlChange) {
                // Do not select same control change
                finish();
                return;
            }
        }

        // Create config associated to selected controlChange
        MidiConfig midiConfig = new ControlChangeMidiConfig(controlChange);

        // The manager receives a fresh config rather than a change to the current one, whatever
        // type the current one had.
        seldeNorRepository.setSeldeNorMidiDevice(seldeNor, midiConfig);
        finish();
    }
}
