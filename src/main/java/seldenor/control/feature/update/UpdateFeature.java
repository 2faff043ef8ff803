/*
 * Sends the turn-on and stand-by commands and passes on the state the fader reports back. Each
 * command raises the switching flag at once. handle lowers it on a state event, or on a link event
 * whose value is down; any other link state leaves it alone. State events are sorted into on,
 * stand-by or any other value before they reach the listener.
 */
package seldenor.control.feature.update;

import app.ble.sdk.core.client.device.impl.feature.Message;
import app.ble.sdk.core.client.device.impl.protocol.Protocol;
import app.ble.sdk.core.client.device.impl.protocol.command.Command;
import seldenor.control.dispatch.EventDispatcher;
import seldenor.control.feature.Feature;

/**
 * Switches the fader between stand-by and on, and passes on the state it reports. isSwitching is true
 * from a switch request until the fader reports its state or the link goes down.
 */
public class UpdateFeature extends Feature {
    private UpdateListener listener = null;
    private boolean switching;

    public UpdateFeature(EventDispatcher dispatcher) {
        super(dispatcher);
    }

    /**
     * Stand-by to on.
     */
    public void turnOn() {
        switching = true;
        // Empty payload with length byte 0, so the command code alone selects the action.
        controller.send(new Command((byte) Protocol.CMD_TURN_ON, (byte) 0, new byte[0]));
    }

    /**
     * On to stand-by.
     */
    public void standBy() {
        switching = true;
        controller.send(new Command((byte) Protocol.CMD_STAND_BY, (byte) 0, new byte[0]));
    }

    public boolean isSwitching() {
        return switching;
    }

    @Override
    public void handle(Message message) {
        if (message.getType() == Protocol.EVT_LINK && message.getValue() == Protocol.LINK_DOWN) {
            switching = false;
        } else if (message.getType() == Protocol.EVT_STATE) {
            // Cleared even when no listener is set, so isSwitching stays correct without one.
            switching = false;
            if (listener == null) {
                return;
            }
            if (message.getValue() == Protocol.STATE_ON) {
                listener.notifyOn();
            } else if (message.getValue() == Protocol.STATE_STAND_BY) {
                listener.notifyStandBy();
            } else {
                // Any value other than on and stand-by arrives here with its raw code, so such a
                // state is still passed on rather than dropped.
                listener.notifyOtherState(message.getValue());
            }
        }
    }

    public void setListener(UpdateListener listener) {
        this.listener = listener;
    }
}
