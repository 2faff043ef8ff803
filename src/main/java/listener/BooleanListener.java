/*
 * Callback that passes a true or false value along with the device it came from.
 */
package listener;

public interface BooleanListener {
    void onChanged(BleDevice device, boolean value);
}
