/*
 * Records the signal strength from each EVT_RSSI message and forwards it to an optional listener,
 * even when the value has not changed.
 */
package rssi;

import app.ble.sdk.core.client.device.impl.controller.DeviceController;
import app.ble.sdk.core.client.device.impl.feature.FeatureHandler;
import app.ble.sdk.core.client.device.impl.feature.Message;
import app.ble.sdk.core.client.device.impl.protocol.Protocol;

public class RssiHandler extends FeatureHandler {
    private RssiListener listener = null;
    /**
     * 127 means unknown until the first RSSI event arrives.
     */
    private int rssi = 127;

    public RssiHandler(DeviceController device) {
        super(device);
    }

    @Override
    public void handle(Message message) {
        if (message.getType() == Protocol.EVT_RSSI) {
            rssi = message.getValue();
            if (listener != null) {
                listener.onRssiChanged(rssi);
            }
        }
    }

    public void setListener(RssiListener listener) {
        this.listener = listener;
    }
}
