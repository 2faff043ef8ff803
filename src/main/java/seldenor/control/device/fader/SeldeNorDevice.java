/*
 * Keeps the GATT link to a fader in normal mode and reports everything it learns to the attached
 * dispatcher. connect() marks the link open and starts the connection. The callback stores the
 * gatt, discovers services and enables event notifications. Only when that descriptor write
 * completes does it take the command characteristic, report LINK_READY, start the once-a-second
 * signal reading and send the frames that write() queued. Disconnection resets all link state and
 * drops the queued frames. attach must come before connect, because the callbacks report to the
 * dispatcher without a null check.
 */
package seldenor.control.device.fader;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.LinkedList;

import app.ble.scan.ScanRecord;
import app.ble.sdk.core.client.device.impl.protocol.Protocol;
import seldenor.control.device.DeviceBase;
import seldenor.control.dispatch.EventDispatcher;
import util.BleUuids;

/**
 * The GATT link to a fader in normal mode. Connecting discovers the services and enables the event
 * notifications; frames are then written one at a time, each after the previous write completed.
 * While ready, the signal strength is read every second. Callbacks may come on any thread, and
 * may even come from inside the call that caused them.
 */
public class SeldeNorDevice extends DeviceBase {
    private static final long RSSI_INTERVAL_MS = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final LinkedList<byte[]> pendingFrames = new LinkedList<>();
    private EventDispatcher dispatcher;
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic commandCharacteristic;
    /**
     * Set by connect() before any callback and cleared only on disconnection, so a second connect
     * while connecting or connected does nothing.
     */
    private boolean linkOpen;
    /**
     * True while a frame write is in flight; write() starts the queue only when this is false,
     * which keeps at most one write outstanding.
     */
    private boolean writing;

    private final Runnable readRssiTask = new Runnable() {
        @Override
        public void run() {
            BluetoothGatt link;
            synchronized (SeldeNorDevice.this) {
                // The reading runs only while the link is ready; once disconnection clears the
                // command characteristic, the task stops posting itself again.
                link = commandCharacteristic == null ? null : gatt;
            }
            if (link == null) {
                return;
            }
            link.readRemoteRssi();
            // Posted again on each run, so readings repeat every second until the link drops.
            handler.postDelayed(this, RSSI_INTERVAL_MS);
        }
    };

    private final BluetoothGattCallback callback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                synchronized (SeldeNorDevice.this) {
                    // The gatt is stored from this callback, and writes use the link that the
                    // callback reports.
                    gatt = g;
                }
                g.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                synchronized (SeldeNorDevice.this) {
                    linkOpen = false;
                    gatt = null;
                    commandCharacteristic = null;
                    writing = false;
                    // Queued frames are dropped with the link; frames written after this point
                    // wait until a new link is ready.
                    pendingFrames.clear();
                }
                g.close();
                // The dispatcher is told outside the lock, so no feature reacting to LINK_DOWN
                // runs while this device's lock is held.
                dispatcher.onLinkChanged(Protocol.LINK_DOWN);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            BluetoothGattService service = g.getService(Protocol.SERVICE_UUID);
            if (service == null) {
                // A device without the fader service cannot serve as the link; the disconnection
                // then takes the DISCONNECTED branch, which reports LINK_DOWN.
                g.disconnect();
                return;
            }
            BluetoothGattCharacteristic events = service.getCharacteristic(Protocol.EVENT_UUID);
            g.setCharacteristicNotification(events, true);
            BluetoothGattDescriptor config = events.getDescriptor(BleUuids.CLIENT_CONFIG);
            config.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            // The link is not ready until this descriptor write completes; onDescriptorWrite
            // continues the setup.
            g.writeDescriptor(config);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            synchronized (SeldeNorDevice.this) {
                commandCharacteristic = g.getService(Protocol.SERVICE_UUID).getCharacteristic(Protocol.COMMAND_UUID);
            }
            dispatcher.onLinkChanged(Protocol.LINK_READY);
            // Removing the task first keeps a single reading loop even if setup completes more
            // than once.
            handler.removeCallbacks(readRssiTask);
            handler.postDelayed(readRssiTask, RSSI_INTERVAL_MS);
            // Frames written while connecting were only queued, so they are sent now.
            writeNext();
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            writeNext();
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic, byte[] value) {
            dispatcher.onFrame(value);
        }

        /**
         * Below API 33 the value comes on the characteristic only.
         */
        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            dispatcher.onFrame(characteristic.getValue());
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt g, int rssi, int status) {
            // Failed readings are dropped; only successful ones reach the dispatcher.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                dispatcher.onRssi(rssi);
            }
        }
    };

    public SeldeNorDevice(Context context, BluetoothDevice device, ScanRecord scanRecord, int rssi) {
        super(context, device, scanRecord, rssi);
    }

    /**
     * Called once by the dispatcher that drives this device; it hears the advertised signal strength
     * from now on.
     */
    public void attach(EventDispatcher dispatcher) {
        this.dispatcher = dispatcher;
        dispatcher.onRssi(rssi);
    }

    @Override
    public void setRssi(int rssi) {
        super.setRssi(rssi);
        // Before attach there is no dispatcher, so only the stored value changes.
        if (dispatcher != null) {
            dispatcher.onRssi(rssi);
        }
    }

    /**
     * Does nothing while a link is open or opening.
     */
    public void connect() {
        synchronized (this) {
            if (linkOpen) {
                return;
            }
            linkOpen = true;
        }
        dispatcher.onLinkChanged(Protocol.LINK_CONNECTING);
        device.connectGatt(context, false, callback);
    }

    public void write(byte[] frame) {
        synchronized (this) {
            pendingFrames.add(frame);
            // With no ready link, or with a write in flight, the frame just waits; the next write
            // completion or the end of setup sends it.
            if (writing || commandCharacteristic == null) {
                return;
            }
        }
        writeNext();
    }

    /**
     * A frame the stack refuses is dropped, so the queue does not stall.
     */
    private void writeNext() {
        synchronized (this) {
            // Loops so that a frame refused by writeCharacteristic is skipped and the next one is
            // tried. The first accepted write returns with writing still true, until its
            // completion callback calls back in here.
            while (commandCharacteristic != null && !pendingFrames.isEmpty()) {
                writing = true;
                commandCharacteristic.setValue(pendingFrames.poll());
                // commandCharacteristic is non-null only while gatt is set, so gatt here is the
                // open link.
                if (gatt.writeCharacteristic(commandCharacteristic)) {
                    return;
                }
            }
            // Reached when the queue is empty or the link is gone, so write() can start a new
            // write at once.
            writing = false;
        }
    }
}
