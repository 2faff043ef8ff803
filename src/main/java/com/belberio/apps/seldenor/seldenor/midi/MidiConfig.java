package com.belberio.apps.seldenor.seldenor.midi;

/**
 * Base class of the midi configurations used to control a mix fader through midi messages.
 * <p/>
 * Subclasses are stored as json by {@link MidiConfigJsonAdapter}, which must support each of them.
 */

public abstract class MidiConfig {

    /**
     * The default configuration is control change number 7.
     */
    public static MidiConfig create() {
        return new ControlChangeMidiConfig();
    }
}
