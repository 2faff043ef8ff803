package listener;

/**
 * One listener with separate callbacks for boolean and int state.
 */
public interface DeviceStateListener {
    void onConnectionChanged(BleDevice device, boolean value);

    void onLevelChanged(BleDevice device, int value);
}
