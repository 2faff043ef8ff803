package listener;

/**
 * Callbacks pass the source device, so one listener can serve several.
 */
public interface IntValueListener {
    void onModesChanged(BleDevice device, int value);
}
