/*
 * Validates, sends and caches the device name, and reports name changes to one optional listener.
 * Incoming EVT_NAME messages and local rename calls both update the cache, so getName returns
 * whichever came last.
 */
package rename;

import app.ble.sdk.core.client.device.impl.controller.DeviceController;
import app.ble.sdk.core.client.device.impl.feature.FeatureHandler;
import app.ble.sdk.core.client.device.impl.feature.Message;
import app.ble.sdk.core.client.device.impl.protocol.Protocol;
import app.ble.sdk.core.client.device.impl.protocol.command.Command;
import listener.ErrorCodeException;

import java.nio.charset.Charset;

public class RenameHandler extends FeatureHandler {
    private RenameListener listener = null;
    private String name;


    public RenameHandler(DeviceController device) {
        super(device);
    }

    /**
     * Returns 0 for a usable name, or -1 for null, -2 for empty, -3 for over 17 bytes and -4 for
     * under 3 bytes. Length is counted in default-charset bytes, so nine two-byte characters (18
     * bytes) fail with -3.
     */
    public static int validate(String name) {
        if (name == null) {
            return -1;
        } else if (name.isEmpty()) {
            return -2;
        } else if (name.getBytes().length > 17) {
            return -3;
        } else if (name.getBytes().length < 3) {
            return -4;
        }

        return 0;
    }


    @Override
    public void handle(Message message) {
        if (message.getType() == Protocol.EVT_NAME) {
            RenameMessage nameMessage = (RenameMessage) message;
            // The listener fires only when the reported name differs from the stored one, or when
            // none is stored yet.
            if (this.name == null || !this.name.equals(nameMessage.getName())) {
                this.name = nameMessage.getName();

                if (listener != null) {
                    listener.onRenamed(name);
                }
            }
        }
    }


    public String getName() {
        return name;
    }

    /**
     * Throws ErrorCodeException with the validate code before anything is sent. After sending, it
     * updates the cache and notifies the listener at once, without waiting for the device to echo
     * the name.
     */
    public void rename(String name) {
        int code = validate(name);
        if (code != 0) {
            throw new ErrorCodeException("Unable to perform rename().", code);
        }

        byte[] bytes = name.getBytes(Charset.defaultCharset());
        Command command = new Command((byte) Protocol.CMD_RENAME, (byte) bytes.length, bytes);

        controller.send(command);

        this.name = name;

        if (listener != null) {
            listener.onRenamed(name);
        }
    }


    /**
     * Sets the cache without sending or notifying, so a later EVT_NAME with the same name fires no
     * callback.
     */
    public void setName(String name) {
        this.name = name;
    }

    public void setListener(RenameListener listener) {
        this.listener = listener;
    }
}
