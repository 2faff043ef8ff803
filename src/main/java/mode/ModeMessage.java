package mode;

import app.ble.sdk.core.client.device.impl.feature.Message;

public class ModeMessage extends Message {
    public ModeMessage(int value) {
        super(value);
    }

    @Override
    public int getType() {
        // Type 12 is the tag ModeHandler checks before reading the value.
        return 12;
    }

    @Override
    public String toString() {
        return "ModeMessage{" + super.toString() + '}';
    }
}
