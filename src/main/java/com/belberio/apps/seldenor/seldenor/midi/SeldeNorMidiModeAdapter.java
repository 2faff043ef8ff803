/*
 * Shows a fixed two-row list of MIDI modes, marks the row whose value equals the selected mode,
 * and reports row taps to a listener. modeNames and modeValues are parallel arrays indexed by
 * adapter position, so row 0 is control change with value 0 and row 1 is pitch with value 1.
 * Callers map a config to a row with modeIndexOf and push it in with setSelectedMode, which
 * redraws every row. A tap does not change the selection itself; it only reports the tapped row's
 * value to the listener.
 */
package com.belberio.apps.seldenor.seldenor.midi;

import app.ui.attrs.util.Preconditions;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belberio.apps.seldenor.R;

/**
 * Adapter for midi mode recycler view.
 */
class SeldeNorMidiModeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * String resource ids for the row labels; they must stay the same length and order as
     * modeValues, because both are read at the same position.
     */
    private final int[] modeNames = new int[]{
            R.string.midi_mode_name_control_change,
            R.string.midi_mode_name_pitch,
    };

    private final int[] modeValues = new int[]{
            0,
            1,
    };

    private int selectedMode;
    private MidiModeListener listener;

    SeldeNorMidiModeAdapter(MidiModeListener listener) {
        Preconditions.checkNotNull(listener);
        // -1 equals no entry in modeValues, so no row shows the selected icon until
        // setSelectedMode is called.
        this.selectedMode = -1;
        this.listener = listener;
    }

    /**
     * Picks the row by the config's runtime class and returns -1 for null or any other type.
     * Because each row index equals that row's value in modeValues, the result can be passed
     * straight to setSelectedMode.
     */
    public static int modeIndexOf(MidiConfig config) {
        int index = -1;
        if (config instanceof ControlChangeMidiConfig) {
            index = 0;
        } else if (config instanceof PitchMidiMode) {
            index = 1;
        }
        return index;
    }

    @Override
    public int getItemCount() {
        return modeValues.length;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int modeValue = modeValues[position];
        int modeName = modeNames[position];
        ((MidiModeViewHolder) holder).bind(modeName, modeValue == selectedMode);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.row_mix_fader_midi_mode, parent, false);
        return new MidiModeViewHolder(view);
    }

    public void setSelectedMode(int mode) {
        this.selectedMode = mode;
        // A full refresh is used because both the previously selected row and the new one change
        // their icon.
        notifyDataSetChanged();
    }

    public interface MidiModeListener {
        void onModeSelected(int mode);
    }

    private class MidiModeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView nameView;
        private ImageView selectedIcon;

        public MidiModeViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            this.nameView = itemView.findViewById(R.id.row_mix_fader_midi_mode_name);
            this.selectedIcon = itemView.findViewById(R.id.row_mix_fader_midi_mode_selected);
        }

        private void bind(int modeName, boolean selected) {
            this.nameView.setText(modeName);
            // GONE rather than INVISIBLE, so unselected rows reserve no space for the icon.
            this.selectedIcon.setVisibility(selected ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // The reported mode is the value of the row that was tapped, read from the same array
            // that bind used.
            int mode = modeValues[position];
            listener.onModeSelected(mode);
        }
    }
}
