/*
 * Immutable pair of an event type and a float value, set once in the constructor and read through
 * the getters. It carries readings that an int Message cannot hold, such as a position between 0
 * and 1.
 */
package seldenor.sdk.android.device.library.internal.control.feature;

/**
 * An event whose value is a float, the fader position (type 3) for now. Features receive it in
 * onEvent; every other event comes to handle as a Message, whose value is an int.
 */
public class ControlEvent {
    private final int type;
    private final float value;

    public ControlEvent(int type, float value) {
        this.type = type;
        this.value = value;
    }

    public int getType() {
        return type;
    }

    public float getValue() {
        return value;
    }
}
