package com.belberio.android.sdk.seldenor.library.internal.feature.midi;

/**
 * interface to listen to {@link MidiFeature} state of activation.
 */
public interface MidiStateListener {

	/**
	 * called on {@link MidiFeature} state of activation changed
	 *
	 * @param enabled true if MIDI feature is enabled, false otherwise.
	 */
	void onEnabledChanged(boolean enabled);
}
