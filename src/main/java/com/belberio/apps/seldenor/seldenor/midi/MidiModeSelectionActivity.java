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

/**
 * Activity that allow user to select a {@link MidiConfig midi controller mode} for a {@link
 * SeldeNor}.
 */
public class MidiModeSelectionActivity extends BaseActivity implements SeldeNorMidiModeAdapter.MidiModeListener {

    /**
     * Package-private so that MidiModeSelectionActivityMembersInjector can assign it directly.
     */
    SeldeNorManager seldeNorRepository;
    private SeldeNor seldeNor;

    private SeldeNorMidiModeAdapter midiModeAdapter;

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.activity_mix_fader_midi_toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Only positions 0 and 1 are supported; -1 and any other value throw. These positions must
     * match the indexes returned by SeldeNorMidiModeAdapter.modeIndexOf. A new mode starts from
     * its default config, e.g. control change number 7.
     */
    private MidiConfig createMidiConfig(int modePosition) {
        MidiConfig midiConfig;
        switch (modePosition) {
            case 0:
                midiConfig = new ControlChangeMidiConfig();
                break;
            case 1:
                midiConfig = new PitchMidiMode();
                break;
            case -1:
            default:
                throw new IllegalArgumentException("Unsupported exceptions.");
        }

        return midiConfig;
    }

    /**
     * Start a new {@link Activity} which allow the user to choose {@link MidiConfig midi controller
     * mode} for a mix fader (control change, pitch etc..) and all their configuration if needed.
     */
    public static void start(Context context) {
        Preconditions.checkNotNull(context);
        Intent intent = new Intent(context, MidiModeSelectionActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
        }
    }

    private void selectCurrentMode() {
        MidiConfig selectedMidiConfig = seldeNor.getMidiController();
        int position = SeldeNorMidiModeAdapter.modeIndexOf(selectedMidiConfig);
        midiModeAdapter.setSelectedMode(position);
    }

    @Override
    public void onModeSelected(int mode) {
        MidiConfig currentMidiConfig = seldeNor.getMidiController();
        final int selectedModeIndex = SeldeNorMidiModeAdapter.modeIndexOf(currentMidiConfig);
        // -1 is handled here because createMidiConfig would throw on it.
        final boolean isNothingSelect = mode == -1;
        final boolean isModeAlreadyActive = selectedModeIndex == mode;
        // Reselecting the active mode leaves its config untouched, so a chosen control change
        // number is kept rather than reset to 7.
        if (isModeAlreadyActive || isNothingSelect) {
            // Do not select same mode
            finish();
            return;
        }
        // The list shows the new mode before the config is stored and the activity closes.
        midiModeAdapter.setSelectedMode(mode);

        MidiConfig midiConfig = createMidiConfig(mode);
        seldeNorRepository.setSeldeNorMidiDevice(seldeNor, midiConfig);
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
    }

    @Override
    public void onSetupContent(Bundle savedInstanceState) {
        // Injection must come before the lookup below, which reads seldeNorRepository.
        setContentView(R.layout.activity_midi_mode_selection);
        // Inject member repository
        SeldeNorApp.getAppComponent(this).injectMidiModeSelectionActivity(this);

        setupToolbar();

        RecyclerView recyclerView = findViewById(R.id.activity_mix_fader_midi_recycler_view);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(midiModeAdapter = new SeldeNorMidiModeAdapter(this));

        // Get the selected mix fader
        seldeNor = seldeNorRepository.getSelectedSeldeNor();
        // A missing selected mix fader ends the activity before selectCurrentMode can read it.
        if (seldeNor == null) {
            Toast.makeText(this, R.string.oops_something_went_wrong, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        selectCurrentMode();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
