/*
 * Adds nothing to MidiConfig; its runtime type alone marks the pitch mode that modeIndexOf maps to
 * row 1.
 */
package com.belberio.apps.seldenor.seldenor.midi;

public class PitchMidiMode extends MidiConfig {
}
