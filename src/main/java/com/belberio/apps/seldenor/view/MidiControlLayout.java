package com.belberio.apps.seldenor.view;

import app.ui.attrs.util.Preconditions;

import android.animation.LayoutTransition;
import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belberio.apps.seldenor.R;
import com.belberio.apps.seldenor.seldenor.SeldeNor;
import com.belberio.apps.seldenor.seldenor.midi.ControlChangeMidiConfig;
import com.belberio.apps.seldenor.seldenor.midi.ControlChangeSelectionActivity;
import com.belberio.apps.seldenor.seldenor.midi.MidiConfig;
import com.belberio.apps.seldenor.seldenor.midi.MidiModeSelectionActivity;
import com.belberio.apps.seldenor.seldenor.midi.PitchMidiMode;

/**
 * Layout which displays midi selection and orientation.
 */
public class MidiControlLayout extends LinearLayout implements View.OnClickListener {
	private Resources resources;

	// midi layouts
	private View midiModeDivider;
	private View midiModeView;
	private TextView midiModeSubtitle;

	private View midiOptionDivider;
	private View midiOptionView;
	private TextView midiOptionSubtitle;

	// seldenor switch
	private SwitchCompat midiSwitch;

	// bound seldenor
	private SeldeNor seldeNor;

	// orientation layouts
	private View orientationDivider;
	private View orientationView;
	private SwitchCompat orientationSwitch;

	/**
	 * Matches by serial, so a notification about any other SeldeNor, or one arriving while nothing
	 * is bound, leaves the views unchanged.
	 */
	private SeldeNor.MidiListener seldeNorListener = new SeldeNor.MidiListener() {
		@Override
		public void onMidiChanged(SeldeNor seldeNor, MidiConfig midiConfig) {
			if (MidiControlLayout.this.seldeNor != null && MidiControlLayout.this.seldeNor.getSerial()
																						   .equals(seldeNor.getSerial())) {
				syncViews();
			}
		}
	};

	public MidiControlLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		resources = context.getResources();

		setOrientation(LinearLayout.VERTICAL);

		// Animates the visibility changes made by syncViews and setSeldeNor.
		setLayoutTransition(new LayoutTransition());

		// Inflate view
		View view = LayoutInflater.from(context)
								  .inflate(R.layout.view_midi_control, this);

		// main switch
		midiSwitch = view.findViewById(R.id.view_midi_control_switch);

		// midi mode layouts
		midiModeDivider = view.findViewById(R.id.view_midi_control_midi_mode_divider);
		midiModeView = view.findViewById(R.id.view_midi_control_midi_mode);
		midiModeSubtitle = view.findViewById(R.id.view_midi_control_midi_mode_subtitle);

		// midi option layouts
		midiOptionDivider = view.findViewById(R.id.view_midi_control_midi_option_divider);
		midiOptionView = view.findViewById(R.id.view_midi_control_midi_option);
		midiOptionSubtitle = view.findViewById(R.id.view_midi_control_midi_option_title_subtitle);

		// orientation layouts
		orientationDivider = view.findViewById(R.id.view_midi_control_crossfader_orientation_divider);
		orientationView = view.findViewById(R.id.view_midi_control_crossfader_orientation);
		orientationSwitch = view.findViewById(R.id.view_midi_control_crossfader_orientation_switch);

		// listener
		midiModeView.setOnClickListener(this);
		midiOptionView.setOnClickListener(this);
		midiSwitch.setOnClickListener(this);
		orientationSwitch.setOnClickListener(this);

		// The layout editor never binds a SeldeNor, so every row is shown there with sample text.
		if (isInEditMode()) {
			midiModeView.setVisibility(VISIBLE);
			midiModeDivider.setVisibility(VISIBLE);
			midiOptionView.setVisibility(VISIBLE);
			midiOptionDivider.setVisibility(VISIBLE);
			midiModeSubtitle.setText(R.string.midi_mode_name_control_change);
			orientationView.setVisibility(VISIBLE);
			orientationDivider.setVisibility(VISIBLE);
			String midiOptionText = resources.getString(R.string.midi_mode_control_change_number, 7);
			midiOptionSubtitle.setText(midiOptionText);
		}
	}

	/**
	 * Applies the orientation to the device, then refreshes the orientation switch, which follows
	 * getOrientation.
	 */
	private void setSeldeNorOrientation(SeldeNor seldeNor, boolean orientation) {
		seldeNor.setOrientation(orientation);
		syncOrientationSwitch(seldeNor);
	}

	/**
	 * Synchronize the state of the orientation switch with this seldenor.
	 *
	 * @param seldeNor the {@link SeldeNor} to bind.
	 */
	private void syncOrientationSwitch(SeldeNor seldeNor) {
		orientationSwitch.setChecked(seldeNor.getOrientation());
	}

	/**
	 * Requires a bound SeldeNor. A ready device shows every row and lets the MIDI config decide
	 * the option row. Otherwise all rows are hidden and the orientation is reset.
	 */
	private void syncViews() {
		if (seldeNor == null) {
			throw new IllegalStateException("Can't be sync with a null seldenor");
		}
		if (seldeNor.isMidiEnabled()) {
			midiSwitch.setChecked(true);
			midiModeDivider.setVisibility(VISIBLE);
			midiModeView.setVisibility(VISIBLE);
			orientationView.setVisibility(VISIBLE);
			orientationDivider.setVisibility(VISIBLE);

			// refresh option display
			MidiConfig midiConfig = this.seldeNor.getMidiController();
			syncMidiOption(midiConfig);
		} else {
			midiSwitch.setChecked(false);
			midiModeDivider.setVisibility(GONE);
			midiModeView.setVisibility(GONE);
			midiOptionDivider.setVisibility(GONE);
			midiOptionView.setVisibility(GONE);

			orientationView.setVisibility(GONE);
			orientationDivider.setVisibility(GONE);

			setSeldeNorOrientation(seldeNor, false);
		}
	}

	/**
	 * Synchronize the state of the midi option (view and text) with the given midi config.
	 *
	 * @param midiConfig the {@link MidiConfig} used to update view state and set text.
	 */
	private void syncMidiOption(MidiConfig midiConfig) {
		// A control change config gets the option row with its number, and a pitch mode hides that
		// row. Any other config type leaves the views as they were.
		if (midiConfig instanceof ControlChangeMidiConfig) {
			ControlChangeMidiConfig controlChangeMidiConfig = (ControlChangeMidiConfig) midiConfig;

			// midi option configurable
			midiOptionDivider.setVisibility(VISIBLE);
			midiOptionView.setVisibility(VISIBLE);

			// update option text
			String midiOption = resources.getString(R.string.midi_mode_control_change_number, controlChangeMidiConfig.getControlChangeNumber());
			midiModeSubtitle.setText(R.string.midi_mode_name_control_change);
			midiOptionSubtitle.setText(midiOption);
		} else if (midiConfig instanceof PitchMidiMode) {
			// no midi option configurable
			midiOptionDivider.setVisibility(GONE);
			midiOptionView.setVisibility(GONE);

			// update mode text
			midiModeSubtitle.setText(R.string.midi_mode_name_pitch);
		}
	}

	/**
	 * Flips the orientation, then resyncs the switch.
	 */
	private void toggleOrientation(SeldeNor seldeNor) {
		setSeldeNorOrientation(seldeNor, !seldeNor.getOrientation());
	}

	/**
	 * @param seldeNor the {@link SeldeNor} to bind.
	 */
	public void refreshOrientation(SeldeNor seldeNor) {
		// Only the switch is synced here. The bound SeldeNor is not changed, so later toggles
		// still act on the one given to setSeldeNor.
		Preconditions.checkNotNull(seldeNor);

		syncOrientationSwitch(seldeNor);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.view_midi_control_crossfader_orientation_switch: // orientation
				// Clicks are ignored until setSeldeNor has bound a SeldeNor.
				if (seldeNor != null) {
					toggleOrientation(seldeNor);
				}
				break;

			case R.id.view_midi_control_midi_mode: // midi mode
				MidiModeSelectionActivity.start(getContext());
				break;

			case R.id.view_midi_control_midi_option: // midi option
				ControlChangeSelectionActivity.start(getContext());
				break;

			case R.id.view_midi_control_switch: // mix fader switch
				// The switch has already toggled when the click arrives, so checked means MIDI on and
				// unchecked means MIDI off. Like orientation, it waits for setSeldeNor.
				if (seldeNor == null) {
					break;
				}
				if (midiSwitch.isChecked()) {
					seldeNor.enableMidi();
				} else {
					seldeNor.disableMidi();
				}
				break;

			default:
				// Only the four views registered in init should reach this switch; any other view
				// throws.
				throw new IllegalArgumentException("View clicked unsupported. Found: " + v);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Unregisters so the SeldeNor holds no listener for this detached layout.
		if (seldeNor != null) {
			seldeNor.removeMidiListener(seldeNorListener);
		}

		super.onDetachedFromWindow();
	}

	/**
	 * Set {@link SeldeNor} associated to the {@link MidiControlLayout}.
	 *
	 * @param seldeNor The {@link SeldeNor} to set.
	 */
	public void setSeldeNor(SeldeNor seldeNor) {
		// The previous listener is removed first so that only one SeldeNor notifies this layout.
		if (this.seldeNor != null) {
			this.seldeNor.removeMidiListener(seldeNorListener);
		}

		this.seldeNor = seldeNor;

		// Null unbinds: the MIDI rows are hidden and the main switch is unchecked and disabled.
		// The orientation rows keep their current visibility.
		if (seldeNor != null) {
			seldeNor.addMidiListener(seldeNorListener);
			midiSwitch.setEnabled(true);
			syncViews();
		} else {
			// disable views
			midiModeDivider.setVisibility(GONE);
			midiModeView.setVisibility(GONE);
			midiOptionDivider.setVisibility(GONE);
			midiOptionView.setVisibility(GONE);

			midiSwitch.setChecked(false);
			midiSwitch.setEnabled(false);
		}
	}
}
