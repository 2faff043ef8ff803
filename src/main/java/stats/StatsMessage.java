/*
 * Message typed EVT_STATS. The byte-array constructor carries the raw counter payload with a value
 * of 0, for StatsHandler to decode.
 */
package stats;

import app.ble.sdk.core.client.device.impl.feature.Message;
import app.ble.sdk.core.client.device.impl.protocol.Protocol;

public class StatsMessage extends Message {
    public StatsMessage(int value) {
        super(value);
    }

    public StatsMessage(byte[] payload) {
        super(0, payload);
    }

    @Override
    public int getType() {
        return Protocol.EVT_STATS;
    }

    @Override
    public String toString() {
        return "StatsMessage{" + super.toString() + '}';
    }
}
