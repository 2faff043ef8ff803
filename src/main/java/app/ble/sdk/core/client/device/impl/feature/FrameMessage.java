/*
 * Carries a type chosen at construction, so one class stands for any frame type without a subclass
 * of its own; the value and payload go to Message.
 */
package app.ble.sdk.core.client.device.impl.feature;

/**
 * A message of a type that has no class of its own; its value is the first payload byte.
 */
public class FrameMessage extends Message {
    private final int type;

    public FrameMessage(int type, int value, byte[] payload) {
        super(value, payload);
        this.type = type;
    }

    @Override
    public int getType() {
        return type;
    }
}
