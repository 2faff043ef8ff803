/*
 * Keeps the device's last reported mode and passes the value of each EVT_MODE message to an
 * optional listener; other message types are ignored.
 */
package mode;

import app.ble.sdk.core.client.device.impl.controller.DeviceController;
import app.ble.sdk.core.client.device.impl.feature.FeatureHandler;
import app.ble.sdk.core.client.device.impl.feature.Message;
import app.ble.sdk.core.client.device.impl.protocol.Protocol;

public class ModeHandler extends FeatureHandler {
    private ModeListener listener = null;
    /**
     * Starts at 1 until a mode event or setMode changes it.
     */
    private int mode = 1;

    public ModeHandler(DeviceController device) {
        super(device);
    }

    @Override
    public void handle(Message message) {
        if (message.getType() == Protocol.EVT_MODE) {
            mode = message.getValue();
            if (listener != null) {
                listener.onModeChanged(mode);
            }
        }
    }

    /**
     * Stores the mode locally only; it neither sends a command nor notifies the listener.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setListener(ModeListener listener) {
        this.listener = listener;
    }
}
