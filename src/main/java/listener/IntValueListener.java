/*
 * Callback reporting a device's calibration value as an int.
 */
package listener;

public interface IntValueListener {
    void onCalibrationChanged(BleDevice device, int value);
}
