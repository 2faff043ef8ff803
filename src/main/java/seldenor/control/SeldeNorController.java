/*
 * Ties one physical unit to a fixed set of feature objects and to lists of app listeners, with the
 * unit identified by the serial number of the first matching advertisement. The constructor builds
 * every feature around one EventDispatcher and makes this controller the callback target of most
 * of them. It then initializes the features in list order, and only after that creates the
 * listener lists. Scan results enter through handleDeviceFound, which sorts each advertisement
 * carrying the adopted serial into one of four slots (master, slave, DFU master, DFU slave) and
 * hands newly created devices to the dispatcher. App commands go to the feature that owns them,
 * and feature callbacks are relayed to every listener in the matching list.
 */
package seldenor.control;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import app.ble.scan.ScanRecord;
import app.ble.sdk.core.client.device.impl.protocol.Protocol;
import seldenor.control.dispatch.EventDispatcher;
import seldenor.control.device.DeviceBase;
import seldenor.control.device.dfu.DfuDevice;
import seldenor.control.device.fader.SeldeNorDevice;
import seldenor.control.feature.Feature;
import seldenor.control.feature.volume.VolumeFeature;
import seldenor.control.feature.volume.VolumeListener;
import seldenor.control.feature.curve.CurveFeature;
import seldenor.control.feature.curve.CurveListener;
import seldenor.control.feature.update.UpdateFeature;
import seldenor.control.feature.update.UpdateListener;
import seldenor.control.feature.led.LedFeature;
import seldenor.control.feature.led.LedListener;
import seldenor.control.feature.power.PowerFeature;
import seldenor.control.feature.power.PowerListener;
import seldenor.control.feature.calibration.CalibrationFeature;
import seldenor.control.feature.calibration.CalibrationListener;
import seldenor.control.feature.button.ButtonFeature;
import seldenor.control.feature.button.ButtonListener;
import seldenor.control.feature.dfu.DfuHelper;
import seldenor.control.feature.dfu.DfuListener;
import listener.BleDevice;
import listener.BooleanListener;
import listener.ConnectionListener;
import listener.DeviceStateListener;
import listener.FlagListener;
import listener.FloatListener;
import listener.HeartRateListener;
import listener.IntEventListener;
import listener.IntListener;
import listener.IntValueListener;
import listener.QuadIntListener;
import listener.StringListener;
import modecontrol.ModeRequest;
import mode.ModeHandler;
import mode.ModeListener;
import rename.RenameHandler;
import rename.RenameListener;
import rssi.RssiHandler;
import rssi.RssiListener;
import settings.Settings;
import stats.StatsHandler;
import stats.StatsListener;
import com.belberio.android.sdk.seldenor.library.internal.feature.midi.MidiFeature;
import com.belberio.android.sdk.seldenor.library.internal.feature.midi.MidiStateListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Controller for one SeldeNor unit, made of a master, an optional slave, and their DFU-mode
 * counterparts. It registers itself as the listener of each feature and fans every callback out to
 * the matching list of registered listeners.
 */
public class SeldeNorController implements BleDevice, PowerListener, CalibrationListener, RssiListener, StatsListener, VolumeListener, RenameListener, CurveListener, ModeListener, UpdateListener, LedListener, MidiStateListener, ButtonListener {
    /**
     * Stays null below API level 23, because setupFeatures creates it only from 23 on. Every MIDI
     * method checks for null and then does nothing or returns false.
     */
    private MidiFeature midiFeature;
    private CurveFeature curveFeature;
    /**
     * Used only to send the blink request. Unlike most features it gets no listener, so it reports
     * nothing back through this controller.
     */
    private ModeRequest identifyFeature;
    private LedFeature ledFeature;
    private RenameHandler nameFeature;
    private UpdateFeature updateFeature;
    private CalibrationFeature calibrationFeature;
    private PowerFeature powerFeature;
    private RssiHandler rssiFeature;
    private ModeHandler modeFeature;
    private Context context;
    private DfuHelper dfuHelper;
    /**
     * Scratch container reused by every handleDeviceFound call. It is cleared and refilled from
     * each scan record, so it holds only the latest advertisement's fields.
     */
    private Bundle bundle;
    private StatsHandler statsFeature;
    /**
     * Passed to the EventDispatcher and filled by setupFeatures. Its order is the order in which
     * initialize is called.
     */
    private List<Feature> features;
    /**
     * DFU-mode master and slave. Each is created on the first matching DFU advertisement of its
     * role and afterwards only refreshed with the new device, scan record and RSSI.
     */
    private DfuDevice dfuMasterDevice;
    private DfuDevice dfuSlaveDevice;
    /**
     * Holds the serial number and software and hardware versions of the adopted unit. It is not a
     * Feature, is never initialized, and is written only by handleDeviceFound.
     */
    private Settings deviceInfo;
    /**
     * Normal-mode slave and master. Each is created once, on the first matching advertisement of
     * its role, and is then only refreshed.
     */
    private SeldeNorDevice slaveDevice;
    private SeldeNorDevice masterDevice;
    private VolumeFeature volumeFeature;
    private EventDispatcher eventDispatcher;
    /**
     * The listener lists are plain ArrayLists. Adding the same listener twice makes it receive
     * each event twice, and nothing in this class removes a listener.
     */
    private List<ConnectionListener> connectionListeners;
    private List<FloatListener> positionListeners;
    private List<HeartRateListener> rssiListeners;
    private List<QuadIntListener> statsListeners;
    private List<DeviceStateListener> batteryListeners;
    private List<StringListener> nameListeners;
    private List<BooleanListener> orientationListeners;
    private List<IntEventListener> modeListeners;
    private List<IntListener> colorListeners;
    private List<IntValueListener> calibrationListeners;
    private ButtonFeature buttonFeature;
    private List<?> extraListeners;
    private List<?> unusedListeners;
    /**
     * Like midiFeature, created only from API level 23, so addMidiListener and onEnabledChanged do
     * nothing below it.
     */
    private List<FlagListener> midiListeners;

    /**
     * Order matters here. The dispatcher must exist before setupFeatures passes it to each
     * feature. Features are initialized before the listener lists exist, so any callback fired
     * during initialize hits the null guards and reaches no listener.
     */
    public SeldeNorController(Context context) {
        this.context = context;
        this.bundle = new Bundle();
        this.features = new ArrayList<>();
        // The dispatcher receives the list while it is still empty. setupFeatures appends the
        // features to this same list object afterwards.
        this.eventDispatcher = new EventDispatcher(this.features);
        setupFeatures();
        initializeFeatures();
        this.connectionListeners = new ArrayList<>();
        this.positionListeners = new ArrayList<>();
        this.rssiListeners = new ArrayList<>();
        this.statsListeners = new ArrayList<>();
        this.batteryListeners = new ArrayList<>();
        this.nameListeners = new ArrayList<>();
        this.orientationListeners = new ArrayList<>();
        this.modeListeners = new ArrayList<>();
        this.colorListeners = new ArrayList<>();
        this.calibrationListeners = new ArrayList<>();
        // Mirrors the API check in setupFeatures, so the MIDI listener list exists exactly when
        // the MIDI feature does.
        if (Build.VERSION.SDK_INT >= 23) {
            this.midiListeners = new ArrayList<>();
        }
        this.extraListeners = new ArrayList<>();
        this.unusedListeners = new ArrayList<>();
    }

    /**
     * Builds each feature on the shared dispatcher, registers this controller as its listener
     * where it takes one, and appends it to features. On API 23 and above the list ends with 14
     * entries, below it 13, and the DFU helper is always last.
     */
    private void setupFeatures() {
        this.powerFeature = new PowerFeature(this.eventDispatcher);
        this.powerFeature.setListener(this);
        this.features.add(this.powerFeature);
        this.calibrationFeature = new CalibrationFeature(this.eventDispatcher);
        this.calibrationFeature.setListener(this);
        this.features.add(this.calibrationFeature);
        this.rssiFeature = new RssiHandler(this.eventDispatcher);
        this.rssiFeature.setListener(this);
        this.features.add(this.rssiFeature);
        this.statsFeature = new StatsHandler(this.eventDispatcher);
        this.statsFeature.setListener(this);
        this.features.add(this.statsFeature);
        this.volumeFeature = new VolumeFeature(this.eventDispatcher);
        this.volumeFeature.setListener(this);
        this.features.add(this.volumeFeature);
        this.nameFeature = new RenameHandler(this.eventDispatcher);
        this.nameFeature.setListener(this);
        this.features.add(this.nameFeature);
        this.curveFeature = new CurveFeature(this.eventDispatcher);
        this.curveFeature.setListener(this);
        this.features.add(this.curveFeature);
        this.identifyFeature = new ModeRequest(this.eventDispatcher);
        this.features.add(this.identifyFeature);
        this.modeFeature = new ModeHandler(this.eventDispatcher);
        this.modeFeature.setListener(this);
        this.features.add(this.modeFeature);
        this.updateFeature = new UpdateFeature(this.eventDispatcher);
        this.updateFeature.setListener(this);
        this.features.add(this.updateFeature);
        this.ledFeature = new LedFeature(this.eventDispatcher);
        this.ledFeature.setListener(this);
        this.features.add(this.ledFeature);
        // MidiFeature also needs the Context. Below API 23 it is skipped, which moves the button
        // and DFU features one position earlier in the list.
        if (Build.VERSION.SDK_INT >= 23) {
            this.midiFeature = new MidiFeature(this.eventDispatcher, this.context);
            this.midiFeature.setListener(this);
            this.features.add(this.midiFeature);
        }
        // Created here but not added to features, so it is neither initialized nor part of the
        // list given to the dispatcher.
        this.deviceInfo = new Settings();
        this.buttonFeature = new ButtonFeature(this.eventDispatcher);
        this.buttonFeature.setListener(this);
        this.features.add(this.buttonFeature);
        // No listener is set on the DFU helper here; startDfu supplies a DfuListener with each
        // start call.
        this.dfuHelper = new DfuHelper(this.eventDispatcher, this.context);
        this.features.add(this.dfuHelper);
    }

    /**
     * Calls initialize on each feature in list order. The size is read once, so a feature appended
     * during initialization would not be initialized.
     */
    private void initializeFeatures() {
        if (this.features == null) {
            return;
        }
        int size = this.features.size();
        for (int i = 0; i < size; i++) {
            this.features.get(i).initialize();
        }
    }

    /**
     * Returns the serial adopted by handleDeviceFound, or an empty string when there is no
     * Settings object.
     */
    @Override
    public String getSerialNumber() {
        if (this.deviceInfo == null) {
            return "";
        }
        return this.deviceInfo.getSerialNumber();
    }

    @Override
    public void addNameListener(StringListener listener) {
        if (this.nameListeners == null) {
            return;
        }
        this.nameListeners.add(listener);
    }

    /**
     * LED colour writes go to the LED feature. Colour changes reach listeners only through
     * notifyColor.
     */
    @Override
    public void setColor(int color) {
        if (this.ledFeature == null) {
            return;
        }
        this.ledFeature.setColor(color);
    }

    /**
     * Calibration start and stop, and isCalibrating, go through the power feature. The calibration
     * feature instead handles orientation and position updates.
     */
    @Override
    public void startCalibration() {
        if (this.powerFeature == null) {
            return;
        }
        this.powerFeature.startCalibration();
    }

    @Override
    public void stopCalibration() {
        if (this.powerFeature == null) {
            return;
        }
        this.powerFeature.stopCalibration();
    }

    /**
     * Returns -1 when there is no LED feature; otherwise the feature's value is returned
     * unchanged.
     */
    @Override
    public int getColor() {
        if (this.ledFeature == null) {
            return -1;
        }
        return this.ledFeature.getColor();
    }

    /**
     * False both below API 23, where no MIDI feature exists, and when the feature reports MIDI as
     * disabled.
     */
    @Override
    @TargetApi(23)
    public boolean isMidiEnabled() {
        if (this.midiFeature == null) {
            return false;
        }
        return this.midiFeature.isEnabled();
    }

    @Override
    public void notifyBattery(int level, boolean charging) {
        if (this.batteryListeners == null) {
            return;
        }
        // The listener count is read once, before the loop. A listener added from inside a
        // callback is first called on the next event.
        int size = this.batteryListeners.size();
        // Each listener receives onBatteryLevelChanged and then onChargingChanged before the next
        // listener is called.
        for (int i = 0; i < size; i++) {
            this.batteryListeners.get(i).onBatteryLevelChanged(this, level);
            this.batteryListeners.get(i).onChargingChanged(this, charging);
        }
    }

    @Override
    public void addCalibrationListener(IntValueListener listener) {
        if (this.calibrationListeners == null) {
            return;
        }
        this.calibrationListeners.add(listener);
    }

    @Override
    @TargetApi(23)
    public void addMidiListener(FlagListener listener) {
        if (this.midiListeners == null) {
            return;
        }
        this.midiListeners.add(listener);
    }

    /**
     * Relays a calibration code to every IntValueListener unchanged. With an empty list this does
     * nothing.
     */
    @Override
    public void notifyCalibration(int code) {
        if (this.calibrationListeners == null) {
            return;
        }
        int size = this.calibrationListeners.size();
        for (int i = 0; i < size; i++) {
            this.calibrationListeners.get(i).onCalibrationChanged(this, code);
        }
    }

    /**
     * Mode values from the mode feature reach listeners as int events, with this controller passed
     * as the source.
     */
    @Override
    public void onModeChanged(int value) {
        if (this.modeListeners == null) {
            return;
        }
        int size = this.modeListeners.size();
        for (int i = 0; i < size; i++) {
            this.modeListeners.get(i).onEvent(this, value);
        }
    }

    @Override
    public boolean getOrientation() {
        if (this.calibrationFeature == null) {
            return false;
        }
        return this.calibrationFeature.getOrientation();
    }

    /**
     * Only asks the stats feature for new values. The count getters below return whatever that
     * feature holds, and onStats relays values the feature reports.
     */
    @Override
    public void requestStats() {
        if (this.statsFeature == null) {
            return;
        }
        this.statsFeature.requestStats();
    }

    @Override
    public void addPositionListener(FloatListener listener) {
        if (this.positionListeners == null) {
            return;
        }
        this.positionListeners.add(listener);
    }

    /**
     * -1 means there is no stats feature. Otherwise the feature's stored battery cycle count is
     * returned.
     */
    @Override
    public int getBatteryCycleCount() {
        if (this.statsFeature == null) {
            return -1;
        }
        return this.statsFeature.getBatteryCycles();
    }

    @Override
    public int getButtonClickCount() {
        if (this.statsFeature == null) {
            return -1;
        }
        return this.statsFeature.getButtonClicks();
    }

    /**
     * Versions come from the last matching advertisement read by handleDeviceFound. -1 means there
     * is no Settings object.
     */
    @Override
    public int getHardwareVersion() {
        if (this.deviceInfo == null) {
            return -1;
        }
        return this.deviceInfo.getHardwareVersion();
    }

    @Override
    public int getSoftwareVersion() {
        if (this.deviceInfo == null) {
            return -1;
        }
        return this.deviceInfo.getSoftwareVersion();
    }

    @Override
    public void onRenamed(String name) {
        if (this.nameListeners == null) {
            return;
        }
        int size = this.nameListeners.size();
        for (int i = 0; i < size; i++) {
            this.nameListeners.get(i).onDeviceNameChanged(this, name);
        }
    }

    /**
     * Connection callbacks map as follows: notifyOn to onDeviceOn, notifyStandBy to
     * onDeviceDisconnected, notifyOtherState to onDeviceOff (its state argument is not passed on),
     * and notifyLinkLost to onDeviceConnectionLost.
     */
    @Override
    public void notifyOn() {
        if (this.connectionListeners == null) {
            return;
        }
        int size = this.connectionListeners.size();
        for (int i = 0; i < size; i++) {
            this.connectionListeners.get(i).onDeviceOn(this);
        }
    }

    @Override
    public void notifyStandBy() {
        if (this.connectionListeners == null) {
            return;
        }
        int size = this.connectionListeners.size();
        for (int i = 0; i < size; i++) {
            this.connectionListeners.get(i).onDeviceDisconnected(this);
        }
    }

    @Override
    @TargetApi(23)
    public void setMidiEnabled(boolean enabled) {
        if (this.midiFeature == null) {
            return;
        }
        this.midiFeature.setEnabled(enabled);
    }

    @Override
    public int getCrossFaderCycleCount() {
        if (this.statsFeature == null) {
            return -1;
        }
        return this.statsFeature.getCrossFaderCycles();
    }

    /**
     * The power-state commands turnOn and standBy are both sent through the update feature.
     */
    @Override
    public void turnOn() {
        if (this.updateFeature == null) {
            return;
        }
        this.updateFeature.turnOn();
    }

    /**
     * Passes the four counters through in the same order the stats feature gave them, with this
     * controller prepended as the source.
     */
    @Override
    public void onStats(int crossFaderCycles, int batteryCycles, int buttonClicks, int connections) {
        if (this.statsListeners == null) {
            return;
        }
        int size = this.statsListeners.size();
        for (int i = 0; i < size; i++) {
            this.statsListeners.get(i).onStats(this, crossFaderCycles, batteryCycles, buttonClicks, connections);
        }
    }

    @Override
    public void notifyPosition(float position) {
        if (this.positionListeners == null) {
            return;
        }
        int size = this.positionListeners.size();
        for (int i = 0; i < size; i++) {
            this.positionListeners.get(i).onPositionChanged(this, position);
        }
    }

    @Override
    public boolean isCalibrating() {
        if (this.powerFeature == null) {
            return false;
        }
        return this.powerFeature.isCalibrating();
    }

    @Override
    public void setOrientation(boolean orientation) {
        if (this.calibrationFeature == null) {
            return;
        }
        this.calibrationFeature.setOrientation(orientation);
    }

    /**
     * True while the update feature is switching or the DFU helper is updating. The update check
     * comes first, so the DFU helper is consulted only when that check is false.
     */
    @Override
    public boolean isUpdating() {
        if (this.updateFeature == null) {
            return false;
        }
        return this.updateFeature.isSwitching() || this.dfuHelper.isUpdating();
    }

    /**
     * Hands the firmware image and progress listener to the DFU helper. While the helper reports
     * ready, DFU-mode advertisements seen in handleDeviceFound start the master or slave transfer.
     */
    @Override
    public void startDfu(byte[] image, DfuListener listener) {
        if (this.dfuHelper == null) {
            return;
        }
        this.dfuHelper.start(image, listener);
    }

    @Override
    public void stopDfu() {
        if (this.dfuHelper == null) {
            return;
        }
        this.dfuHelper.stop();
    }

    @Override
    public int getConnectionCount() {
        if (this.statsFeature == null) {
            return -1;
        }
        return this.statsFeature.getConnections();
    }

    @Override
    public String getName() {
        if (this.nameFeature == null) {
            return "";
        }
        return this.nameFeature.getName();
    }

    /**
     * Every state value produces the same onDeviceOff call on each connection listener.
     */
    @Override
    public void notifyOtherState(int state) {
        if (this.connectionListeners == null) {
            return;
        }
        int size = this.connectionListeners.size();
        for (int i = 0; i < size; i++) {
            this.connectionListeners.get(i).onDeviceOff(this);
        }
    }

    @Override
    public void notifyLinkLost() {
        if (this.connectionListeners == null) {
            return;
        }
        int size = this.connectionListeners.size();
        for (int i = 0; i < size; i++) {
            this.connectionListeners.get(i).onDeviceConnectionLost(this);
        }
    }

    @Override
    public void addBatteryListener(DeviceStateListener listener) {
        if (this.batteryListeners == null) {
            return;
        }
        this.batteryListeners.add(listener);
    }

    @Override
    @TargetApi(23)
    public void setMidiMode(int mode) {
        if (this.midiFeature == null) {
            return;
        }
        this.midiFeature.setFaderMode(mode);
    }

    /**
     * Each RSSI value from the RSSI handler is passed to every listener, together with this
     * controller.
     */
    @Override
    public void onRssiChanged(int rssi) {
        if (this.rssiListeners == null) {
            return;
        }
        int size = this.rssiListeners.size();
        for (int i = 0; i < size; i++) {
            this.rssiListeners.get(i).onSignalStrengthChanged(this, rssi);
        }
    }

    /**
     * Connecting is delegated to the volume feature, which also supplies the battery level.
     */
    @Override
    public void connect() {
        if (this.volumeFeature == null) {
            return;
        }
        this.volumeFeature.connect();
    }

    @Override
    public int getBatteryLevel() {
        if (this.volumeFeature == null) {
            return -1;
        }
        return this.volumeFeature.getBatteryLevel();
    }

    /**
     * Sends the identify request through the ModeRequest feature; no reply is routed back through
     * this controller.
     */
    @Override
    public void blink() {
        if (this.identifyFeature == null) {
            return;
        }
        this.identifyFeature.send();
    }

    @Override
    public void notifyColor(int color) {
        if (this.colorListeners == null) {
            return;
        }
        int size = this.colorListeners.size();
        for (int i = 0; i < size; i++) {
            this.colorListeners.get(i).onColorChanged(this, color);
        }
    }

    @Override
    public void standBy() {
        if (this.updateFeature == null) {
            return;
        }
        this.updateFeature.standBy();
    }

    @Override
    public void addConnectionListener(ConnectionListener listener) {
        if (this.connectionListeners == null) {
            return;
        }
        this.connectionListeners.add(listener);
    }

    @Override
    public void notifyOrientation(boolean orientation) {
        if (this.orientationListeners == null) {
            return;
        }
        int size = this.orientationListeners.size();
        for (int i = 0; i < size; i++) {
            this.orientationListeners.get(i).onChanged(this, orientation);
        }
    }

    /**
     * Toggles position reports in the calibration feature. Reports that arrive are relayed to
     * listeners by notifyPosition.
     */
    @Override
    public void setPositionUpdates(boolean enabled) {
        if (this.calibrationFeature == null) {
            return;
        }
        this.calibrationFeature.setPositionUpdates(enabled);
    }

    /**
     * Sends the new name to the rename handler. Listeners learn of names only through onRenamed.
     */
    @Override
    public void setName(String string) {
        if (this.nameFeature == null) {
            return;
        }
        this.nameFeature.rename(string);
    }

    @Override
    public void addColorListener(IntListener listener) {
        if (this.colorListeners == null) {
            return;
        }
        this.colorListeners.add(listener);
    }

    /**
     * Forwards each MIDI enabled-state change to every FlagListener. The listener list is null
     * below API 23, so this returns at once there.
     */
    @Override
    @TargetApi(23)
    public void onEnabledChanged(boolean midiEnabled) {
        if (this.midiListeners == null) {
            return;
        }
        int size = this.midiListeners.size();
        for (int i = 0; i < size; i++) {
            this.midiListeners.get(i).onMidiStateChanged(this, midiEnabled);
        }
    }

    /**
     * Returns true only when the advertisement carries the adopted serial. While no device of any
     * kind is held, the advertisement's serial and versions are adopted before the comparison, so
     * it matches. For example, a first advertisement with serial A creates a device and returns
     * true, and a later one with serial B returns false while A's devices exist. Every matching
     * advertisement refreshes deviceInfo and creates or updates exactly one of the four device
     * slots.
     */
    @Override
    public boolean handleDeviceFound(BluetoothDevice device, ScanRecord scanRecord, int rssi) {
        boolean noSeldeNor = this.masterDevice == null && this.slaveDevice == null && this.dfuMasterDevice == null && this.dfuSlaveDevice == null;
        boolean handled = false;
        // Clearing first keeps keys from the previous advertisement out of this one's reading.
        this.bundle.clear();
        DeviceBase.fillBundle(this.bundle, scanRecord);
        String serial = this.bundle.getString("Device.Key.SerialNumber");
        // Bundle.getInt yields 0 for a key fillBundle did not set, so a missing mode state or role
        // reads as 0.
        int modeState = this.bundle.getInt("Device.Key.ModeState");
        int role = this.bundle.getInt("Device.Key.Role");
        if (noSeldeNor) {
            this.deviceInfo.setSerialNumber(this.bundle.getString("Device.Key.SerialNumber"));
            this.deviceInfo.setSoftwareVersion(this.bundle.getInt("Device.Key.SoftwareVersion"));
            this.deviceInfo.setHardwareVersion(this.bundle.getInt("Device.Key.HardwareVersion"));
        }
        // Advertisements for any other serial skip this block, leave handled false and change
        // nothing but the scratch bundle.
        if (serial.equals(this.deviceInfo.getSerialNumber())) {
            SeldeNorDevice newDevice;
            this.deviceInfo.setSerialNumber(this.bundle.getString("Device.Key.SerialNumber"));
            this.deviceInfo.setSoftwareVersion(this.bundle.getInt("Device.Key.SoftwareVersion"));
            this.deviceInfo.setHardwareVersion(this.bundle.getInt("Device.Key.HardwareVersion"));
            handled = true;
            // Mode state 3 is the DFU mode; role 0 is the master
            if (modeState != Protocol.MODE_STATE_DFU) {
                // Versions, name, mode and colour are pushed to the dispatcher and features on
                // every normal-mode advertisement, whichever role sent it.
                this.eventDispatcher.setVersions(this.bundle.getInt("Device.Key.SoftwareVersion"), this.bundle.getInt("Device.Key.HardwareVersion"));
                this.nameFeature.setName(scanRecord.getName());
                this.modeFeature.setMode(this.bundle.getInt("Device.Key.ModeState"));
                this.ledFeature.applyColor(this.bundle.getInt("Device.Key.Color"));
                if (role == Protocol.ROLE_MASTER) {
                    if (this.masterDevice == null) {
                        Log.i("SeldeNor", "NEW SELDENOR MASTER " + device.getAddress());
                        newDevice = new SeldeNorDevice(this.context, device, scanRecord, rssi);
                        this.masterDevice = newDevice;
                        this.eventDispatcher.addMasterDevice( newDevice);
                    } else {
                        // Only the scan record, RSSI and BluetoothDevice are replaced. The
                        // SeldeNorDevice instance itself is kept.
                        this.masterDevice.setScanRecord(scanRecord);
                        this.masterDevice.setRssi(rssi);
                        this.masterDevice.setDevice(device);
                    }
                } else if (this.slaveDevice == null) {
                    Log.i("SeldeNor", "NEW SELDENOR SLAVE " + device.getAddress());
                    newDevice = new SeldeNorDevice(this.context, device, scanRecord, rssi);
                    this.slaveDevice = newDevice;
                    this.eventDispatcher.addSlaveDevice(newDevice);
                } else {
                    this.slaveDevice.setDevice(device);
                    this.slaveDevice.setScanRecord(scanRecord);
                    this.slaveDevice.setRssi(rssi);
                }
            } else if (role == Protocol.ROLE_MASTER) {
                if (this.dfuMasterDevice == null) {
                    Log.i("SeldeNor", "NEW DFU MASTER " + device.getAddress());
                    DfuDevice dfuDevice = new DfuDevice(this.context, device, scanRecord, rssi);
                    this.dfuMasterDevice = dfuDevice;
                    this.eventDispatcher.addDfuMaster(dfuDevice);
                } else {
                    this.dfuMasterDevice.setDevice(device);
                    this.dfuMasterDevice.setScanRecord(scanRecord);
                    this.dfuMasterDevice.setRssi(rssi);
                }
                // startMasterDfu runs on each DFU-master advertisement seen while the helper is
                // ready, not only when the device is first created.
                if (this.dfuHelper.isReady()) {
                    this.dfuHelper.startMasterDfu();
                }
            } else {
                if (this.dfuSlaveDevice == null) {
                    Log.i("SeldeNor", "NEW DFU SLAVE " + device.getAddress());
                    DfuDevice dfuDevice = new DfuDevice(this.context, device, scanRecord, rssi);
                    this.dfuSlaveDevice = dfuDevice;
                    this.eventDispatcher.addDfuSlave(dfuDevice);
                } else {
                    this.dfuSlaveDevice.setDevice(device);
                    this.dfuSlaveDevice.setScanRecord(scanRecord);
                    this.dfuSlaveDevice.setRssi(rssi);
                }
                // Same rule for the slave: every DFU-slave advertisement seen while the helper is
                // ready calls startSlaveDfu.
                if (this.dfuHelper.isReady()) {
                    this.dfuHelper.startSlaveDfu();
                }
            }
        }
      return handled;
    }

  /**
   * Connection state is read from the power feature; false when it is absent.
   */
  @Override
  public boolean isConnected() {
    if (this.powerFeature == null) {
      return false;
    }
    return this.powerFeature.isConnected();
  }

  /**
   * RSSI listeners use the HeartRateListener type and receive values through
   * onSignalStrengthChanged.
   */
  @Override
  public void addRssiListener(HeartRateListener listener) {
    if (this.rssiListeners == null) {
      return;
    }
    this.rssiListeners.add(listener);
  }

}
