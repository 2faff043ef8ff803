package listener;

/**
 * Callbacks pass the source device, so one listener can serve several.
 */
public interface FloatListener {
    void onChanged(BleDevice device, float data);
}
