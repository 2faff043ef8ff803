/*
 * Connects one unit's features to its master and slave devices and its DFU devices. Features send
 * commands through send(), which queues them on the master. The master reports frames, link
 * changes and signal strength back through onFrame, onLinkChanged and onRssi, and each one becomes
 * a single message or control event passed to all features in list order. A connect request made
 * before the master is known is remembered and carried out when addMasterDevice supplies it.
 */
package seldenor.control.dispatch;

import java.util.List;

import app.ble.sdk.core.client.device.impl.feature.FrameMessage;
import app.ble.sdk.core.client.device.impl.feature.Message;
import app.ble.sdk.core.client.device.impl.protocol.Protocol;
import app.ble.sdk.core.client.device.impl.protocol.command.Command;
import mode.ModeMessage;
import rename.RenameMessage;
import rssi.RssiMessage;
import seldenor.control.device.dfu.DfuDevice;
import seldenor.control.device.fader.SeldeNorDevice;
import seldenor.control.feature.Feature;
import seldenor.sdk.android.device.library.internal.control.controller.Controller;
import seldenor.sdk.android.device.library.internal.control.feature.ControlEvent;
import stats.StatsMessage;
import util.ByteUtil;

/**
 * Links one unit's features to its devices. Commands go out through the master; frames, link changes
 * and signal readings of the master come back as one event each, handed to every feature of the
 * list, in list order, on the thread that reported them.
 */
public class EventDispatcher implements Controller {
    private final List<Feature> features;
    private SeldeNorDevice masterDevice;
    private SeldeNorDevice slaveDevice;
    private DfuDevice dfuMaster;
    private DfuDevice dfuSlave;
    private int softwareVersion;
    private int hardwareVersion;
    /**
     * Remembers a connect() that was made before the master was added.
     */
    private boolean connectRequested;

    public EventDispatcher(List<Feature> features) {
        this.features = features;
    }

    public void setVersions(int softwareVersion, int hardwareVersion) {
        this.softwareVersion = softwareVersion;
        this.hardwareVersion = hardwareVersion;
    }

    public void addMasterDevice(SeldeNorDevice device) {
        this.masterDevice = device;
        // Attaching first lets the device report to this dispatcher before it may connect.
        device.attach(this);
        if (connectRequested) {
            device.connect();
        }
    }

    public void addSlaveDevice(SeldeNorDevice device) {
        this.slaveDevice = device;
    }

    public void addDfuMaster(DfuDevice device) {
        this.dfuMaster = device;
    }

    public void addDfuSlave(DfuDevice device) {
        this.dfuSlave = device;
    }

    public DfuDevice getDfuMaster() {
        return dfuMaster;
    }

    /**
     * Opens the link to the master, now or as soon as it is known.
     */
    public void connect() {
        connectRequested = true;
        if (masterDevice != null) {
            masterDevice.connect();
        }
    }

    @Override
    public int getProtocolVersion() {
        // The protocol version is the software version from setVersions, which is zero until that
        // is called.
        return softwareVersion;
    }

    /**
     * Frames sent before the link is ready wait in the master's queue.
     */
    @Override
    public void send(Command command) {
        // With no master yet, the command is dropped, not queued.
        if (masterDevice != null) {
            masterDevice.write(command.toBytes());
        }
    }

    @Override
    public void requestStats() {
        // A stats request carries no payload.
        send(new Command((byte) Protocol.CMD_REQUEST_STATS, (byte) 0, new byte[0]));
    }

    public void onFrame(byte[] frame) {
        Command event = Command.fromBytes(frame);
        int type = event.getId();
        byte[] payload = event.getPayload();
        if (type == Protocol.EVT_POSITION) {
            // Position frames go to onEvent as a float read from the start of the payload, and
            // never reach handle().
            ControlEvent controlEvent = new ControlEvent(type, Protocol.toFloat(payload, 0));
            for (Feature feature : features) {
                feature.onEvent(controlEvent);
            }
            return;
        }

        // The value of most messages is the first payload byte passed through ByteUtil.unsigned;
        // an empty payload gives 0.
        int value = payload.length > 0 ? ByteUtil.unsigned(payload[0]) : 0;
        Message message;
        if (type == Protocol.EVT_STATS) {
            message = new StatsMessage(payload);
        } else if (type == Protocol.EVT_NAME) {
            message = new RenameMessage(ByteUtil.toText(payload));
        } else if (type == Protocol.EVT_MODE) {
            message = new ModeMessage(value);
        } else {
            // Any other type reaches the features as a generic frame message with its type, first
            // byte and whole payload.
            message = new FrameMessage(type, value, payload);
        }
        dispatch(message);
    }

    public void onLinkChanged(int linkState) {
        // The link state is both the value and the one-byte payload, so features can compare
        // getValue with the LINK_ constants.
        dispatch(new FrameMessage(Protocol.EVT_LINK, linkState, new byte[]{(byte) linkState}));
    }

    public void onRssi(int rssi) {
        dispatch(new RssiMessage(rssi));
    }

    private void dispatch(Message message) {
        for (Feature feature : features) {
            feature.handle(message);
        }
    }
}
