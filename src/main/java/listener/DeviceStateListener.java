package listener;

/**
 * One listener with separate callbacks for boolean and int state.
 */
public interface DeviceStateListener {
    void onBooleanState(BleDevice device, boolean value);

    void onIntState(BleDevice device, int value);
}
