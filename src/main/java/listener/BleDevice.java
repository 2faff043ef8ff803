package listener;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;

import app.ble.scan.ScanRecord;
import seldenor.control.feature.dfu.DfuListener;

/**
 * Device abstraction with one add method per callback type. Names are those of
 * SeldeNorController, the implementation; the comments tell what each call does.
 */
public interface BleDevice {
    /**
     * The rssi comes alongside the parsed advertisement record for each scan result.
     */
    boolean handleDeviceFound(BluetoothDevice device, ScanRecord record, int rssi);

    /**
     * The advertised serial number.
     */
    String getDeviceName();

    String getName();

    void addNameListener(StringListener listener);

    void addModeListener(ConnectionListener listener);

    void addStateListener(DeviceStateListener listener);

    void addVolumeListener(FloatListener listener);

    void addCalibrationListener(HeartRateListener listener);

    void addFirmwareListener(IntListener listener);

    void addConnectionListener(IntValueListener listener);

    @TargetApi(23)
    void addMidiListener(FlagListener listener);

    /**
     * LED colour, ARGB.
     */
    void setColor(int color);

    @TargetApi(23)
    void setMidiChannel(int channel);

    /**
     * Rename.
     */
    void setName(String string);

    @TargetApi(23)
    void setMidiEnabled(boolean enabled);

    /**
     * Crossfader orientation.
     */
    void setCalibration(boolean enabled);

    /**
     * Position updates on every move.
     */
    void setPower(boolean isPowerOn);

    @TargetApi(23)
    boolean isMidiEnabled();

    /**
     * Crossfader orientation.
     */
    boolean isCurveEnabled();

    /**
     * A calibration runs.
     */
    boolean isPowerOn();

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
    int getCrossfader();

    int getChannel();

    int getVolume();

    int getMode();

    /**
     * Battery level, 0 to 100.
     */
    int getCurve();

    /**
     * Software (firmware) version.
     */
    int getVersionHardware();

    /**
     * Hardware version.
     */
    int getLevel();

    /**
     * Blink.
     */
    void resetLed();

    void startCalibration();

    void stopCalibration();

    /**
     * Stand-by to on.
     */
    void updateFirmware();

    /**
     * On to stand-by.
     */
    void stopUpdate();

    /**
     * Opens the link.
     */
    void stopPowerFeature();

    /**
     * Asks for the stats.
     */
    void resetCurve();
}
