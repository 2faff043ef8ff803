/*
 * Callback reporting a device's colour as a single int value.
 */
package listener;

public interface IntListener {
    void onColorChanged(BleDevice device, int value);
}
