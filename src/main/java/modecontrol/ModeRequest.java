/*
 * Builds and sends a CMD_IDENTIFY command whose layout depends on the controller's protocol
 * version; incoming messages are ignored.
 */
package modecontrol;

import app.ble.sdk.core.client.device.impl.controller.DeviceController;
import app.ble.sdk.core.client.device.impl.feature.FeatureHandler;
import app.ble.sdk.core.client.device.impl.feature.Message;
import app.ble.sdk.core.client.device.impl.protocol.Protocol;
import app.ble.sdk.core.client.device.impl.protocol.command.Command;

public class ModeRequest extends FeatureHandler {
    public ModeRequest(DeviceController device) {
        super(device);
    }

    public void send() {
        Command command;
        // Versions up to 0xA take a one-byte payload. For example, version 10 sends length 1 with
        // byte 0xC, and version 11 sends length 2 with bytes 1 and 6.
        if (controller.getProtocolVersion() <= 0xA) {
            byte[] payload = new byte[1];
            payload[0] = 0xC;
            command = new Command((byte) Protocol.CMD_IDENTIFY, (byte) 1, payload);
        } else {
            byte[] payload = {1, 6};
            command = new Command((byte) Protocol.CMD_IDENTIFY, (byte) 2, payload);
        }
        controller.send(command);
    }

    @Override
    public void handle(Message message) {
        // No-op
    }
}
