package listener;

/**
 * Delivers the signal strength (RSSI in dBm, 127 when unknown) for the given device.
 */
public interface HeartRateListener {
    void onSignalStrengthChanged(BleDevice device, int signalStrength);
}
