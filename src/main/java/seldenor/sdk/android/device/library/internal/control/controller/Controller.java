package seldenor.sdk.android.device.library.internal.control.controller;

import app.ble.sdk.core.client.device.impl.controller.DeviceController;

/**
 * The SDK-side name of the dispatcher (see DeviceController).
 */
public interface Controller extends DeviceController {
}
