package listener;

/**
 * Covers the fader's states (off, stand-by as disconnected, on) and the loss of its link.
 */
public interface ConnectionListener {
    void onDeviceOff(BleDevice device);

    void onDeviceDisconnected(BleDevice device);

    void onDeviceOn(BleDevice device);

    void onDeviceConnectionLost(BleDevice device);
}
