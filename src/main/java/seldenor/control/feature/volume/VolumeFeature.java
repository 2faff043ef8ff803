/*
 * Carries the fader's battery level and position, and opens the link through the dispatcher.
 * Battery events arrive in handle as int messages and are stored for polling. The position arrives
 * through onEvent as a float ControlEvent and goes straight to the listener without being stored.
 * The dispatcher is kept here as well as handed to the base, so that connect can reach it.
 */
package seldenor.control.feature.volume;

import app.ble.sdk.core.client.device.impl.feature.Message;
import app.ble.sdk.core.client.device.impl.protocol.Protocol;
import seldenor.control.dispatch.EventDispatcher;
import seldenor.control.feature.Feature;
import seldenor.sdk.android.device.library.internal.control.feature.ControlEvent;

/**
 * The fader's levels: its position, passed on as it comes, and its battery level (getBatteryLevel).
 * connect() ends the detached start of the unit: it opens the link.
 */
public class VolumeFeature extends Feature {
    private final EventDispatcher dispatcher;
    private VolumeListener listener = null;
    /**
     * 0 until the first battery event arrives.
     */
    private int batteryLevel;

    public VolumeFeature(EventDispatcher dispatcher) {
        super(dispatcher);
        this.dispatcher = dispatcher;
    }

    public void connect() {
        dispatcher.connect();
    }

    public int getBatteryLevel() {
        return batteryLevel;
    }

    @Override
    public void handle(Message message) {
        if (message.getType() == Protocol.EVT_BATTERY) {
            batteryLevel = message.getValue();
        }
    }

    @Override
    public void onEvent(ControlEvent controlEvent) {
        // Without a listener the position is dropped; nothing keeps the last one.
        if (controlEvent.getType() == Protocol.EVT_POSITION && listener != null) {
            listener.notifyPosition(controlEvent.getValue());
        }
    }

    public void setListener(VolumeListener listener) {
        this.listener = listener;
    }
}
