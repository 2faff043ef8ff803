/*
 * Feeds a vertical list of control change rows and marks one of them as selected. Titles come from
 * a string array resource and set the row count. Row i gets a subtitle formatted with the number
 * i, so a row's position is its control change number. A click only reports the row position to
 * the listener; the selection mark changes only when setSelectedControlChange is called, which
 * rebinds every row.
 */
package com.belberio.apps.seldenor.seldenor.midi;

import app.ui.attrs.util.Preconditions;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belberio.apps.seldenor.R;

class ControlChangeAdapter extends RecyclerView.Adapter<ControlChangeAdapter.ControlChangeViewHolder> {

    private final String[] titles;

    private final String[] subtitles;

    /**
     * Starts at 0, so the first row is marked until setSelectedControlChange is called.
     */
    private int selectedControlChange;

    private final ControlChangeSelectionListener listener;

    ControlChangeAdapter(Context context, ControlChangeSelectionListener listener) {
        Preconditions.checkNotNull(context);
        Preconditions.checkNotNull(listener);
        this.listener = listener;

        final Resources resources = context.getResources();
        titles = resources.getStringArray(R.array.control_change_titles);
        // Same length as titles, so both arrays can be indexed by the same adapter position in
        // onBindViewHolder.
        subtitles = new String[titles.length];
        for (int i = 0, length = subtitles.length; i < length; ++i) {
            // The loop index is passed as the format argument, so for example row 7 is built from
            // the number 7.
            subtitles[i] = resources.getString(R.string.midi_mode_control_change_number, i);
        }
    }

    @Override
    public int getItemCount() {
        return titles.length;
    }

    @Override
    public void onBindViewHolder(ControlChangeViewHolder holder, int position) {
        holder.bind(titles[position], subtitles[position], selectedControlChange == position);
    }

    @Override
    public ControlChangeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final Context context = parent.getContext();
        final LayoutInflater inflater = LayoutInflater.from(context);
        final View view = inflater.inflate(R.layout.row_control_change, parent, false);
        return new ControlChangeViewHolder(view);
    }

    /**
     * Set the select control change.
     *
     * @param controlChange A control change in range [0,127].
     */
    public void setSelectedControlChange(int controlChange) {
        if (controlChange < 0 || controlChange > 127) {
            throw new IllegalArgumentException("Control change must be in range [0;127]");
        }

        selectedControlChange = controlChange;
        // Rebinds all rows, so the previously marked row loses its indicator as the new one gains
        // it.
        notifyDataSetChanged();
    }

    public interface ControlChangeSelectionListener {
        /**
         * Called when the user select a new control change.
         *
         * @param controlChange The control change value (in range [0;127]) that was selected.
         */
        void onControlChangeSelected(int controlChange);
    }

    /**
     * Not static, so click handling can reach the adapter's listener.
     */
    public class ControlChangeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView titleView;
        private TextView subtitleView;

        private ImageView selectedIndicatorView;

        public ControlChangeViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);

            titleView = itemView.findViewById(R.id.row_control_change_title);
            subtitleView = itemView.findViewById(R.id.row_control_change_subtitle);
            selectedIndicatorView = itemView.findViewById(R.id.row_control_change_selected);
        }

        void bind(String title, String subtitle, boolean isSelected) {
            titleView.setText(title);
            subtitleView.setText(subtitle);

            if (isSelected) {
                selectedIndicatorView.setVisibility(View.VISIBLE);
            } else {
                // GONE rather than INVISIBLE, so unselected rows do not reserve space for the
                // indicator.
                selectedIndicatorView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            // The position is passed on unchanged as the control change number.
            int controlChange = getAdapterPosition();
            listener.onControlChangeSelected(controlChange);
        }
    }
}
