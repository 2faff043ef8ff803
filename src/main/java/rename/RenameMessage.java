/*
 * Message carrying a device name as a string instead of the base int value, typed EVT_NAME for
 * RenameHandler.
 */
package rename;

import app.ble.sdk.core.client.device.impl.feature.Message;
import app.ble.sdk.core.client.device.impl.protocol.Protocol;

public class RenameMessage extends Message {

    private String name;

    /**
     * Leaves the name null; RenameHandler given such a message stores null and calls its listener.
     */
    protected RenameMessage() {
        super(0);
    }

    public RenameMessage(String name) {
        super(0);
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public int getType() {
        return Protocol.EVT_NAME;
    }

    @Override
    public String toString() {
        return "RenameMessage{" + super.toString() + '}';
    }
}
