/*
 * Tracks two parts of the fader's state from its events. The link state gives isConnected, and a
 * flag tells whether a calibration is running. The calibration commands go out through the
 * controller and set or clear the flag at once, without waiting for an answer. handle then clears
 * the flag when a link event reports the link down, or when the fader reports failure or
 * completion. Every calibration code, not only the final ones, goes on to the listener.
 */
package seldenor.control.feature.power;

import app.ble.sdk.core.client.device.impl.feature.Message;
import app.ble.sdk.core.client.device.impl.protocol.Protocol;
import app.ble.sdk.core.client.device.impl.protocol.command.Command;
import seldenor.control.dispatch.EventDispatcher;
import seldenor.control.feature.Feature;

/**
 * Runs the fader's calibration and follows the link. isCalibrating tells whether a calibration runs:
 * from its start until the fader reports it failed or done, it is stopped, or the link goes down.
 */
public class PowerFeature extends Feature {
    private PowerListener listener = null;
    /**
     * Starts down, so isConnected is false until a link event reports another state.
     */
    private int linkState = Protocol.LINK_DOWN;
    private boolean calibrating;

    public PowerFeature(EventDispatcher dispatcher) {
        super(dispatcher);
    }

    public void startCalibration() {
        // Set before the command goes out, without waiting for the fader to confirm it.
        calibrating = true;
        controller.send(new Command((byte) Protocol.CMD_CALIBRATION, (byte) 1, new byte[]{1}));
    }

    public void stopCalibration() {
        calibrating = false;
        controller.send(new Command((byte) Protocol.CMD_CALIBRATION, (byte) 1, new byte[]{0}));
    }

    public boolean isCalibrating() {
        return calibrating;
    }

    /**
     * True from the connection request until the link goes down.
     */
    public boolean isConnected() {
        return linkState != Protocol.LINK_DOWN;
    }

    @Override
    public void handle(Message message) {
        if (message.getType() == Protocol.EVT_LINK) {
            linkState = message.getValue();
            // The flag cannot stay true once the link is lost, even though no final calibration
            // code arrived.
            if (linkState == Protocol.LINK_DOWN) {
                calibrating = false;
            }
        } else if (message.getType() == Protocol.EVT_CALIBRATION) {
            int code = message.getValue();
            // The flag is cleared before the listener is called, so a listener that reads
            // isCalibrating on a final code already sees false.
            if (code == Protocol.CALIBRATION_FAILED || code == Protocol.CALIBRATION_DONE) {
                calibrating = false;
            }
            if (listener != null) {
                listener.notifyCalibration(code);
            }
        }
    }

    public void setListener(PowerListener listener) {
        this.listener = listener;
    }
}
