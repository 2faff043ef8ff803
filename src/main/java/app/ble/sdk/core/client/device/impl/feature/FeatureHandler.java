/*
 * Adds nothing to Feature but its name. A subclass passes the DeviceController it is built with
 * straight up to Feature's constructor.
 */
package app.ble.sdk.core.client.device.impl.feature;

import app.ble.sdk.core.client.device.impl.controller.DeviceController;
import seldenor.control.feature.Feature;

/**
 * The name the message handlers (mode, rename, rssi, stats) give the feature base.
 */
public abstract class FeatureHandler extends Feature {
    public FeatureHandler(DeviceController controller) {
        super(controller);
    }
}
