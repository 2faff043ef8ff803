package listener;

/**
 * Delivers heart rate in beats per minute for the given device.
 */
public interface HeartRateListener {
    void onHeartRate(BleDevice device, int bpm);
}
