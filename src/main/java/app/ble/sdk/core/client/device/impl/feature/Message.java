/*
 * Holds an integer value and a payload array that never change after construction; getType is left
 * to subclasses. toString formats all three, with the payload as hex, for logging.
 */
package app.ble.sdk.core.client.device.impl.feature;

import util.ByteUtil;

/**
 * One event for the features, as the dispatcher makes it from a frame of the unit or from the link.
 * Subclasses tell the type (Protocol.EVT_*). Positions, which carry a float, come as ControlEvent
 * instead.
 */
public abstract class Message {
    private final int value;
    private final byte[] payload;

    public Message(int value) {
        // With this constructor the payload is an empty array, never null, so getPayload and
        // toString need no null check.
        this(value, new byte[0]);
    }

    public Message(int value, byte[] payload) {
        this.value = value;
        this.payload = payload;
    }

    public abstract int getType();

    public int getValue() {
        return value;
    }

    public byte[] getPayload() {
        return payload;
    }

    @Override
    public String toString() {
        return "type=" + getType() + ", value=" + value + ", payload=" + ByteUtil.toHex(payload);
    }
}
