/*
 * Picks battery reports out of the dispatched messages and passes the level and the charging flag
 * to the listener, if one is set.
 */
package seldenor.control.feature.button;

import app.ble.sdk.core.client.device.impl.feature.Message;
import app.ble.sdk.core.client.device.impl.protocol.Protocol;
import seldenor.control.dispatch.EventDispatcher;
import seldenor.control.feature.Feature;

/**
 * Passes on each battery report of the fader: level and charging.
 */
public class ButtonFeature extends Feature {
    private ButtonListener listener = null;

    public ButtonFeature(EventDispatcher dispatcher) {
        super(dispatcher);
    }

    @Override
    public void handle(Message message) {
        if (message.getType() == Protocol.EVT_BATTERY && listener != null) {
            // The level is the message value, which is the first payload byte; charging is the
            // second byte, where any non-zero value means true.
            listener.notifyBattery(message.getValue(), message.getPayload()[1] != 0);
        }
    }

    public void setListener(ButtonListener listener) {
        this.listener = listener;
    }
}
