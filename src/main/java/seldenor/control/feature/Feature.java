/*
 * Base of each unit feature. It holds the controller that commands go through, and its hooks
 * initialize, handle and onEvent do nothing, so a subclass overrides only the ones it needs.
 */
package seldenor.control.feature;

import app.ble.sdk.core.client.device.impl.controller.DeviceController;
import app.ble.sdk.core.client.device.impl.feature.Message;
import seldenor.sdk.android.device.library.internal.control.feature.ControlEvent;

/**
 * One part of a unit's behaviour. The dispatcher hands every event to every feature of its list, so
 * each feature picks the types it knows and ignores the rest.
 */
public abstract class Feature {
    protected final DeviceController controller;

    protected Feature(DeviceController controller) {
        this.controller = controller;
    }

    public void initialize() {
    }

    public void handle(Message message) {
    }

    public void onEvent(ControlEvent controlEvent) {
    }
}
