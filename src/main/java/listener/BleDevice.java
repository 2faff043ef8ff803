package listener;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;

import app.ble.scan.ScanRecord;
import seldenor.control.feature.dfu.DfuListener;

/**
 * Device abstraction with one add method per callback type.
 */
public interface BleDevice {
    /**
     * The rssi comes alongside the parsed advertisement record for each scan result.
     */
    boolean handleDeviceFound(BluetoothDevice device, ScanRecord record, int rssi);

    /**
     * The advertised serial number.
     */
    String getSerialNumber();

    String getName();

    void addNameListener(StringListener listener);

    void addConnectionListener(ConnectionListener listener);

    void addBatteryListener(DeviceStateListener listener);

    void addPositionListener(FloatListener listener);

    void addRssiListener(HeartRateListener listener);

    void addColorListener(IntListener listener);

    void addCalibrationListener(IntValueListener listener);

    @TargetApi(23)
    void addMidiListener(FlagListener listener);

    /**
     * LED colour, ARGB.
     */
    void setColor(int color);

    @TargetApi(23)
    void setMidiMode(int mode);

    /**
     * Rename.
     */
    void setName(String string);

    @TargetApi(23)
    void setMidiEnabled(boolean enabled);

    /**
     * Crossfader orientation.
     */
    void setOrientation(boolean enabled);

    /**
     * Position updates on every move.
     */
    void setPositionUpdates(boolean enabled);

    @TargetApi(23)
    boolean isMidiEnabled();

    /**
     * Crossfader orientation.
     */
    boolean getOrientation();

    /**
     * A calibration runs.
     */
    boolean isCalibrating();

    boolean isConnected();

    /**
     * A switch between stand-by and on awaits the fader's answer, or a firmware update runs.
     */
    boolean isUpdating();

    /**
     * Sends the firmware image to the fader in its DFU mode (DfuHelper).
     */
    void startDfu(byte[] image, DfuListener listener);

    /**
     * Stops the firmware update.
     */
    void stopDfu();

    /**
     * LED colour, ARGB.
     */
    int getColor();

    /**
     * Stats: cross-fader cycles, battery cycles, button clicks, connections.
     */
    int getCrossFaderCycleCount();

    int getBatteryCycleCount();

    int getButtonClickCount();

    int getConnectionCount();

    /**
     * Battery level, 0 to 100.
     */
    int getBatteryLevel();

    /**
     * Software (firmware) version.
     */
    int getSoftwareVersion();

    /**
     * Hardware version.
     */
    int getHardwareVersion();

    /**
     * Blink.
     */
    void blink();

    void startCalibration();

    void stopCalibration();

    /**
     * Stand-by to on.
     */
    void turnOn();

    /**
     * On to stand-by.
     */
    void standBy();

    /**
     * Opens the link.
     */
    void connect();

    /**
     * Asks for the stats.
     */
    void requestStats();
}
