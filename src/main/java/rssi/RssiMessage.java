/*
 * Message wrapping a signal strength value, typed EVT_RSSI so that RssiHandler consumes it.
 */
package rssi;

import app.ble.sdk.core.client.device.impl.feature.Message;
import app.ble.sdk.core.client.device.impl.protocol.Protocol;

public class RssiMessage extends Message {
    public RssiMessage(int value) {
        super(value);
    }

    @Override
    public int getType() {
        return Protocol.EVT_RSSI;
    }

    @Override
    public String toString() {
        return "RssiMessage{" + super.toString() + '}';
    }
}
