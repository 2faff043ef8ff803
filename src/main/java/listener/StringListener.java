/*
 * Callback reporting a device's new name as a string.
 */
package listener;

public interface StringListener {
    void onDeviceNameChanged(BleDevice device, String data);
}
