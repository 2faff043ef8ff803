/*
 * Sends the fader's orientation and position-update settings through the controller as one-byte
 * commands. The orientation is kept locally, and the listener is told as soon as the command is
 * sent, without waiting for the fader to confirm.
 */
package seldenor.control.feature.calibration;

import app.ble.sdk.core.client.device.impl.protocol.Protocol;
import app.ble.sdk.core.client.device.impl.protocol.command.Command;
import seldenor.control.dispatch.EventDispatcher;
import seldenor.control.feature.Feature;

/**
 * The fader's settings: the crossfader orientation (setOrientation, read back by getOrientation) and
 * whether it sends its position on every move (setPositionUpdates).
 */
public class CalibrationFeature extends Feature {
    private CalibrationListener listener = null;
    /**
     * Changed only by setOrientation, so it is false until the first call, whatever the fader's
     * actual setting is.
     */
    private boolean orientation;

    public CalibrationFeature(EventDispatcher dispatcher) {
        super(dispatcher);
    }

    public boolean getOrientation() {
        return orientation;
    }

    public void setOrientation(boolean enabled) {
        // The payload is a single byte: 1 to enable and 0 to disable.
        controller.send(new Command((byte) Protocol.CMD_ORIENTATION, (byte) 1, new byte[]{(byte) (enabled ? 1 : 0)}));
        orientation = enabled;
        if (listener != null) {
            listener.notifyOrientation(enabled);
        }
    }

    public void setPositionUpdates(boolean enabled) {
        controller.send(new Command((byte) Protocol.CMD_POSITION_UPDATES, (byte) 1, new byte[]{(byte) (enabled ? 1 : 0)}));
    }

    public void setListener(CalibrationListener listener) {
        this.listener = listener;
    }
}
