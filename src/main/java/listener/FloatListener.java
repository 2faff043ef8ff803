/*
 * Callback reporting a device's position as a float value.
 */
package listener;

public interface FloatListener {
    void onPositionChanged(BleDevice device, float data);
}
