/*
 * Decodes the device's four usage counters from EVT_STATS payloads, caches them for the getters
 * and passes them to an optional listener. When an EVT_LINK message reports LINK_READY, it asks
 * the controller for stats, so the counters refresh each time a link becomes ready.
 */
package stats;

import app.ble.sdk.core.client.device.impl.controller.DeviceController;
import app.ble.sdk.core.client.device.impl.feature.FeatureHandler;
import app.ble.sdk.core.client.device.impl.feature.Message;
import app.ble.sdk.core.client.device.impl.protocol.Protocol;
import util.ByteUtil;

import java.util.Arrays;

public class StatsHandler extends FeatureHandler {
    private StatsListener listener = null;

    /**
     * All four counters stay 0 until the first payload of at least 16 bytes arrives.
     */
    private int crossFaderCycles = 0;
    private int connections = 0;
    private int batteryCycles = 0;
    private int buttonClicks = 0;

    public StatsHandler(DeviceController device) {
        super(device);
    }

    @Override
    public void handle(Message message) {
        if (message.getType() == Protocol.EVT_STATS) {
            byte[] bytes = message.getPayload();
            // A shorter payload is dropped whole: the old counters stay and the listener is not
            // called. Bytes past the sixteenth are ignored.
            if (bytes.length < 16) {
                return;
            }

            // Four little-endian 32-bit values
            byte[] b1 = Arrays.copyOfRange(bytes, 0, 4);
            byte[] b2 = Arrays.copyOfRange(bytes, 4, 8);
            byte[] b3 = Arrays.copyOfRange(bytes, 8, 12);
            byte[] b4 = Arrays.copyOfRange(bytes, 12, 16);

            // For example, bytes 10 27 00 00 give 0x2710, which is 10000; a last byte of 0x80 or
            // more yields a negative int.
            crossFaderCycles = ByteUtil.toInt(b1[0], b1[1], b1[2], b1[3]);
            batteryCycles = ByteUtil.toInt(b2[0], b2[1], b2[2], b2[3]);
            buttonClicks = ByteUtil.toInt(b3[0], b3[1], b3[2], b3[3]);
            connections = ByteUtil.toInt(b4[0], b4[1], b4[2], b4[3]);

            if (listener != null) {

                // Arguments follow payload order, which differs from the order the fields are
                // declared.
                listener.onStats(crossFaderCycles, batteryCycles, buttonClicks, connections);
            }
        } else if (message.getType() == Protocol.EVT_LINK && message.getValue() == Protocol.LINK_READY) {
            requestStats();
        }
    }


    public int getConnections() {
        return connections;
    }

    public int getButtonClicks() {
        return buttonClicks;
    }

    public int getBatteryCycles() {
        return batteryCycles;
    }

    public int getCrossFaderCycles() {
        return crossFaderCycles;
    }

    public void requestStats() {
        controller.requestStats();
    }

    public void setListener(StatsListener listener) {
        this.listener = listener;
    }
}
