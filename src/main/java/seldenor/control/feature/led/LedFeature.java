/*
 * Keeps the fader's LED colour in step with what the fader reports. setColor only sends a colour
 * command through the controller and leaves the stored value alone. The stored value moves only
 * when handle gets a colour event and passes its payload to applyColor, which advertisement data
 * also feeds. The listener hears of a new colour on the thread that delivers the report.
 */
package seldenor.control.feature.led;

import app.ble.sdk.core.client.device.impl.feature.Message;
import app.ble.sdk.core.client.device.impl.protocol.Protocol;
import app.ble.sdk.core.client.device.impl.protocol.command.Command;
import seldenor.control.dispatch.EventDispatcher;
import seldenor.control.feature.Feature;

/**
 * The fader's LED colour, as ARGB (0 when it has none). A new colour is sent to the fader; the
 * stored one changes only when the fader reports it, in an event or an advertisement.
 */
public class LedFeature extends Feature {
    private LedListener listener = null;
    /**
     * Starts at 0, so a first reported colour of 0 raises no notification.
     */
    private int color;

    public LedFeature(EventDispatcher dispatcher) {
        super(dispatcher);
    }

    public void setColor(int color) {
        // The payload is three bytes that Protocol.toRgb builds from the ARGB value.
        controller.send(new Command((byte) Protocol.CMD_COLOUR, (byte) 3, Protocol.toRgb(color)));
    }

    public int getColor() {
        return color;
    }

    /**
     * Takes the colour the fader reports; the listener hears only of a change.
     */
    public void applyColor(int color) {
        // Comparing first keeps a repeated report, such as each advertisement with the same
        // colour, from notifying again.
        if (this.color == color) {
            return;
        }
        this.color = color;
        if (listener != null) {
            listener.notifyColor(color);
        }
    }

    @Override
    public void handle(Message message) {
        if (message.getType() == Protocol.EVT_COLOUR) {
            applyColor(Protocol.toColour(message.getPayload(), 0));
        }
    }

    public void setListener(LedListener listener) {
        this.listener = listener;
    }
}
