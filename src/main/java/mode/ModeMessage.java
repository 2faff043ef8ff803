/*
 * Message carrying a mode value, always typed EVT_MODE so that ModeHandler picks it up.
 */
package mode;

import app.ble.sdk.core.client.device.impl.feature.Message;
import app.ble.sdk.core.client.device.impl.protocol.Protocol;

public class ModeMessage extends Message {
    public ModeMessage(int value) {
        super(value);
    }

    @Override
    public int getType() {
        return Protocol.EVT_MODE;
    }

    @Override
    public String toString() {
        return "ModeMessage{" + super.toString() + '}';
    }
}
