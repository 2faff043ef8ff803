/*
 * Callback for changes to a device's charging flag and battery level.
 */
package listener;

public interface DeviceStateListener {
    void onChargingChanged(BleDevice device, boolean value);

    void onBatteryLevelChanged(BleDevice device, int value);
}
