/*
 * Watches the link messages from the dispatcher and tells its listener when the link state is
 * LINK_DOWN, which the master reports on every disconnection.
 */
package seldenor.control.feature.curve;

import app.ble.sdk.core.client.device.impl.feature.Message;
import app.ble.sdk.core.client.device.impl.protocol.Protocol;
import seldenor.control.dispatch.EventDispatcher;
import seldenor.control.feature.Feature;

/**
 * Reports the loss of the link.
 */
public class CurveFeature extends Feature {
    private CurveListener listener = null;

    public CurveFeature(EventDispatcher dispatcher) {
        super(dispatcher);
    }

    @Override
    public void handle(Message message) {
        // Other link states, such as connecting or ready, are ignored.
        if (message.getType() == Protocol.EVT_LINK && message.getValue() == Protocol.LINK_DOWN && listener != null) {
            listener.notifyLinkLost();
        }
    }

    public void setListener(CurveListener listener) {
        this.listener = listener;
    }
}
