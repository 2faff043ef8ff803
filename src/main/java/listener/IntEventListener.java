/*
 * Generic callback passing an integer event value with its device.
 */
package listener;

public interface IntEventListener {
    void onEvent(BleDevice device, int value);
}
