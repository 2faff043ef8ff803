/*
 * Callbacks through which BleScanner reports found, updated and lost devices and changes in scan
 * state.
 */
package app.ble.scan;

import listener.BleDevice;

public interface ScanListener {
    void onDeviceFound(BleDevice device);
    void onDeviceUpdated(BleDevice device);
    void onDeviceLost(BleDevice device);
    void onScanStateChanged(boolean started, boolean receivingData);
}
