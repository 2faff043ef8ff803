/*
 * Holds one advertising device's Bluetooth device, its last scan record and its signal strength.
 * Subclasses update these through the setters as new advertisements arrive. The static fillBundle
 * reads the fields of a unit's advertisement into a bundle under fixed keys.
 */
package seldenor.control.device;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;

import java.util.Arrays;

import app.ble.scan.ScanRecord;
import app.ble.sdk.core.client.device.impl.protocol.Protocol;
import util.ByteUtil;

/**
 * One advertising device of a unit, kept up to date from its latest advertisement.
 */
public abstract class DeviceBase {
    protected final Context context;
    protected BluetoothDevice device;
    protected ScanRecord scanRecord;
    protected int rssi;

    protected DeviceBase(Context context, BluetoothDevice device, ScanRecord scanRecord, int rssi) {
        this.context = context;
        this.device = device;
        this.scanRecord = scanRecord;
        this.rssi = rssi;
    }

    /**
     * Puts what the advertisement's manufacturer data tells (layout in Protocol) into the bundle. A
     * record without a first entry of Protocol.ADVERT_LENGTH bytes, such as another MIDI device's,
     * gets an empty serial and nothing else.
     */
    public static void fillBundle(Bundle bundle, ScanRecord scanRecord) {
        // The serial is written first, so the bundle for a record that is rejected below still
        // holds an empty serial.
        bundle.putString("Device.Key.SerialNumber", "");
        SparseArray<byte[]> manufacturerData = scanRecord.getManufacturerSpecificData();
        if (manufacturerData == null || manufacturerData.size() == 0) {
            return;
        }
        // Only the first manufacturer entry is read; any other entries are ignored.
        byte[] data = manufacturerData.valueAt(0);
        // An entry of any other length is not read as a unit's advertisement, and no further keys
        // are written.
        if (data == null || data.length != Protocol.ADVERT_LENGTH) {
            return;
        }

        // The serial covers the two bytes starting at ADVERT_SERIAL, because the end index of
        // copyOfRange is exclusive.
        bundle.putString("Device.Key.SerialNumber", ByteUtil.toHex(Arrays.copyOfRange(data, Protocol.ADVERT_SERIAL, Protocol.ADVERT_SERIAL + 2)));
        bundle.putInt("Device.Key.ModeState", ByteUtil.unsigned(data[Protocol.ADVERT_MODE_STATE]));
        bundle.putInt("Device.Key.Role", ByteUtil.unsigned(data[Protocol.ADVERT_ROLE]));
        bundle.putInt("Device.Key.SoftwareVersion", ByteUtil.unsigned(data[Protocol.ADVERT_SOFTWARE_VERSION]));
        bundle.putInt("Device.Key.HardwareVersion", ByteUtil.unsigned(data[Protocol.ADVERT_HARDWARE_VERSION]));
        bundle.putInt("Device.Key.Color", Protocol.toColour(data, Protocol.ADVERT_COLOUR));
    }

    public void setScanRecord(ScanRecord scanRecord) {
        this.scanRecord = scanRecord;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public void setDevice(BluetoothDevice device) {
        this.device = device;
    }
}
