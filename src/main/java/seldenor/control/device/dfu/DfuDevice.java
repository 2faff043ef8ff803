package seldenor.control.device.dfu;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import app.ble.scan.ScanRecord;
import seldenor.control.device.DeviceBase;

/**
 * A device of the unit that advertises in DFU mode (mode state 3, BleUuids.ALTERNATE_SERVICE_UUID).
 */
public class DfuDevice extends DeviceBase {
    public DfuDevice(Context context, BluetoothDevice device, ScanRecord scanRecord, int rssi) {
        super(context, device, scanRecord, rssi);
    }
}
