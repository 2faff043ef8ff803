/*
 * Writes a firmware transfer to a device that advertises in DFU mode. send() queues the frames,
 * records their count and the listener, and opens a GATT link. Once services are discovered, each
 * completed write reports progress and starts the next, so only one frame is in flight at a time.
 * When the queue is empty the link is dropped. The frame queue and the listener are shared between
 * caller threads and GATT callbacks, and are guarded by the instance lock.
 */
package seldenor.control.device.dfu;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import java.util.LinkedList;
import java.util.List;

import app.ble.scan.ScanRecord;
import app.ble.sdk.core.client.device.impl.protocol.Protocol;
import seldenor.control.device.DeviceBase;
import seldenor.control.feature.dfu.DfuListener;

/**
 * A device of the unit that advertises in DFU mode (mode state 3, BleUuids.ALTERNATE_SERVICE_UUID).
 * send() connects to it and writes the frames one at a time, each after the previous write
 * completed, then drops the link.
 */
public class DfuDevice extends DeviceBase {
    private final LinkedList<byte[]> frames = new LinkedList<>();
    private BluetoothGatt gatt;
    private DfuListener listener;
    private int total;

    private final BluetoothGattCallback callback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                g.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // Closing on disconnection releases the GATT client, both after the last frame and
                // after disconnect().
                g.close();
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            writeNext(g);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            DfuListener progressListener;
            int written;
            synchronized (DfuDevice.this) {
                progressListener = listener;
                // Frames already taken from the queue count as written: with 10 frames, after the
                // first write completes 9 remain, so progress is 1 of 10.
                written = total - frames.size();
            }
            if (progressListener != null) {
                progressListener.onProgress(written, total);
            }
            // The next frame is written only after the stack reports the previous write, because
            // Android allows one outstanding GATT write at a time.
            writeNext(g);
        }
    };

    public DfuDevice(Context context, BluetoothDevice device, ScanRecord scanRecord, int rssi) {
        super(context, device, scanRecord, rssi);
    }

    public synchronized void send(List<byte[]> frames, DfuListener listener) {
        // The frames are copied into the queue, so the caller may drop its list afterwards.
        this.frames.addAll(frames);
        this.total = frames.size();
        this.listener = listener;
        gatt = device.connectGatt(context, false, callback);
    }

    /**
     * Stops the transfer: the frames left are dropped with the link.
     */
    public synchronized void disconnect() {
        // Clearing the queue first means that the next write completion finds no frame and ends
        // the link instead of writing more.
        frames.clear();
        listener = null;
        if (gatt != null) {
            gatt.disconnect();
        }
    }

    private void writeNext(BluetoothGatt g) {
        byte[] frame;
        synchronized (this) {
            frame = frames.poll();
        }
        // An empty queue means the transfer is finished or stopped, so the link is dropped.
        if (frame == null) {
            g.disconnect();
            return;
        }
        BluetoothGattCharacteristic packet = g.getService(Protocol.DFU_SERVICE_UUID).getCharacteristic(Protocol.COMMAND_UUID);
        packet.setValue(frame);
        g.writeCharacteristic(packet);
    }
}
