package listener;

/**
 * Covers the connection lifecycle, from connecting through service discovery to disconnect.
 */
public interface ConnectionListener {
    void onConnected(BleDevice device);

    void onDisconnected(BleDevice device);

    void onConnectionFailed(BleDevice device);

    void onServicesDiscovered(BleDevice device);
}
