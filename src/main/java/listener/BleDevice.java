package listener;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;

import app.ble.scan.ScanRecord;

/**
 * Device abstraction with one listener setter per callback type.
 */
public interface BleDevice {
    boolean isReady();

    int getState();

    int getStatus();

    int getBondState();

    /**
     * The rssi comes alongside the parsed advertisement record for each scan result.
     */
    boolean handleScanResult(BluetoothDevice device, ScanRecord record, int rssi);

    String getName();

    String getAddress();

    void connect();

    void discoverServices();

    void startNotifications();

    void disconnect();

    void clear();

    @TargetApi(23)
    void setFlagListener(FlagListener listener);

    void setConnectionListener(ConnectionListener listener);

    void setHeartRateListener(HeartRateListener listener);

    void setDeviceStateListener(DeviceStateListener listener);

    void setFloatListener(FloatListener listener);

    void setIntListener(IntListener listener);

    void setIntValueListener(IntValueListener listener);

    void setStringListener(StringListener listener);

    int getRssi();

    int getMtu();

    int getBatteryLevel();

    int getTxPower();

    boolean isConnected();

    boolean isBonded();

    void reconnect();

    boolean isScanning();

    int getRetryCount();

    void setPriority(int value);

    void setAutoReconnect(boolean value);

    void setPassword(String value);

    @TargetApi(23)
    void requestMtu(int value);

    @TargetApi(23)
    void setNotifying(boolean enabled);

    @TargetApi(23)
    boolean isPaired();

    void close();

    void setNotifications(boolean value);
}
