package com.belberio.apps.seldenor.seldenor.midi;

/**
 * {@link MidiConfig} holding a control change number in range [0,127].
 */

public class ControlChangeMidiConfig extends MidiConfig {

    @com.google.gson.annotations.SerializedName("control_change_number")
    private int controlChangeNumber;

    /**
     * Defaults to control change number 7, which passes the same range check.
     */
    ControlChangeMidiConfig() {
        this(7);
    }

    ControlChangeMidiConfig(int controlChangeNumber) {
        // Both bounds are inclusive, and both constructors go through this check.
        if (controlChangeNumber < 0 || controlChangeNumber > 127) {
            throw new IllegalArgumentException("Control change number must be in range [0,127]");
        }

        this.controlChangeNumber = controlChangeNumber;
    }

    /** @return The control change number, in range [0;127] */
    public int getControlChangeNumber() {
        return controlChangeNumber;
    }
}
