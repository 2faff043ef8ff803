package listener;

/**
 * Callbacks pass the source device, so one listener can serve several.
 */
public interface StringListener {
    void onChanged(BleDevice device, String data);
}
