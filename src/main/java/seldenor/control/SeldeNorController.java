package seldenor.control;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import app.ble.scan.ScanRecord;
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
    private MidiFeature midiFeature;
    private CurveFeature curveFeature;
    private ModeRequest versionFeature;
    private LedFeature ledFeature;
    private RenameHandler nameFeature;
    private UpdateFeature updateFeature;
    private CalibrationFeature calibrationFeature;
    private PowerFeature powerFeature;
    private RssiHandler crossfaderFeature;
    private ModeHandler colorFeature;
    private Context context;
    private DfuHelper dfuHelper;
    private Bundle bundle;
    private StatsHandler channelFeature;
    private List<Feature> listeners;
    private DfuDevice dfuMasterDevice;
    private DfuDevice dfuSlaveDevice;
    private Settings deviceInfo;
    private SeldeNorDevice slaveDevice;
    private SeldeNorDevice masterDevice;
    private VolumeFeature volumeFeature;
    private EventDispatcher eventDispatcher;
    private List<ConnectionListener> stateListeners;
    private List<FloatListener> volumeListeners;
    private List<HeartRateListener> curveListeners;
    private List<QuadIntListener> buttonListeners;
    private List<DeviceStateListener> modeListeners;
    private List<StringListener> nameListeners;
    private List<BooleanListener> masterListeners;
    private List<IntEventListener> colorListeners;
    private List<IntListener> firmwareListeners;
    private List<IntValueListener> connectionListeners;
    private ButtonFeature buttonFeature;
    private List<?> extraListeners;
    private List<?> unusedListeners;
    private List<FlagListener> midiListeners;

    /**
     * Order matters. The feature list must exist before the dispatcher, which is built on it.
     * Features are then created and initialized before the public listener lists exist.
     */
    public SeldeNorController(Context context) {
        this.context = context;
        this.bundle = new Bundle();
        // The same list object is handed to EventDispatcher, so features added to it later in
        // setupFeatures are visible to the dispatcher.
        this.listeners = new ArrayList<>();
        this.eventDispatcher = new EventDispatcher(this.listeners);
        setupFeatures();
        // Any callback a feature fires from initialize() arrives while the listener lists below
        // are still null. The null guards in the notify methods drop it.
        notifyListenersInit();
        this.stateListeners = new ArrayList<>();
        this.volumeListeners = new ArrayList<>();
        this.curveListeners = new ArrayList<>();
        this.buttonListeners = new ArrayList<>();
        this.modeListeners = new ArrayList<>();
        this.nameListeners = new ArrayList<>();
        this.masterListeners = new ArrayList<>();
        this.colorListeners = new ArrayList<>();
        this.firmwareListeners = new ArrayList<>();
        this.connectionListeners = new ArrayList<>();
        // Below API 23 midiListeners stays null, so addMidiListener and onEnabledChanged do
        // nothing there.
        if (Build.VERSION.SDK_INT >= 23) {
            this.midiListeners = new ArrayList<>();
        }
        this.extraListeners = new ArrayList<>();
        this.unusedListeners = new ArrayList<>();
    }

    /**
     * Creates each feature on the shared dispatcher, subscribes this controller where the feature
     * takes a listener, and appends it to the list. List order is the order in which initialize()
     * runs.
     */
    private void setupFeatures() {
        this.powerFeature = new PowerFeature(this.eventDispatcher);
        this.powerFeature.setListener(this);
        this.listeners.add(this.powerFeature);
        this.calibrationFeature = new CalibrationFeature(this.eventDispatcher);
        this.calibrationFeature.setListener(this);
        this.listeners.add(this.calibrationFeature);
        this.crossfaderFeature = new RssiHandler(this.eventDispatcher);
        this.crossfaderFeature.setListener(this);
        this.listeners.add(this.crossfaderFeature);
        this.channelFeature = new StatsHandler(this.eventDispatcher);
        this.channelFeature.setListener(this);
        this.listeners.add(this.channelFeature);
        this.volumeFeature = new VolumeFeature(this.eventDispatcher);
        this.volumeFeature.setListener(this);
        this.listeners.add(this.volumeFeature);
        this.nameFeature = new RenameHandler(this.eventDispatcher);
        this.nameFeature.setListener(this);
        this.listeners.add(this.nameFeature);
        this.curveFeature = new CurveFeature(this.eventDispatcher);
        this.curveFeature.setListener(this);
        this.listeners.add(this.curveFeature);
        // ModeRequest gets no listener here. It is only added to the list and driven through
        // send().
        this.versionFeature = new ModeRequest(this.eventDispatcher);
        this.listeners.add(this.versionFeature);
        this.colorFeature = new ModeHandler(this.eventDispatcher);
        this.colorFeature.setListener(this);
        this.listeners.add(this.colorFeature);
        this.updateFeature = new UpdateFeature(this.eventDispatcher);
        this.updateFeature.setListener(this);
        this.listeners.add(this.updateFeature);
        this.ledFeature = new LedFeature(this.eventDispatcher);
        this.ledFeature.setListener(this);
        this.listeners.add(this.ledFeature);
        // MidiFeature is only built on API 23+. On older versions midiFeature stays null and every
        // MIDI method falls back to its guard value.
        if (Build.VERSION.SDK_INT >= 23) {
            this.midiFeature = new MidiFeature(this.eventDispatcher, this.context);
            this.midiFeature.setListener(this);
            this.listeners.add(this.midiFeature);
        }
        // Settings is not a Feature and is not added to the list. It only holds serial, software
        // and hardware version taken from scan records.
        this.deviceInfo = new Settings();
        this.buttonFeature = new ButtonFeature(this.eventDispatcher);
        this.buttonFeature.setListener(this);
        this.listeners.add(this.buttonFeature);
        // DfuHelper is initialized with the other features but has no listener. handleDeviceFound
        // polls isReady() instead.
        this.dfuHelper = new DfuHelper(this.eventDispatcher, this.context);
        this.listeners.add(this.dfuHelper);
    }

    private void notifyListenersInit() {
        if (this.listeners == null) {
            return;
        }
        // The size is read once before the loop, so a listener added from inside a callback is not
        // called in the same pass. The same holds for every notify loop below.
        int size = this.listeners.size();
        for (int i = 0; i < size; i++) {
            this.listeners.get(i).initialize();
        }
    }

    /**
     * Returns the serial number adopted in handleDeviceFound, or "" before any record has been
     * seen.
     */
    @Override
    public String getDeviceName() {
        if (this.deviceInfo == null) {
            return "";
        }
        return this.deviceInfo.getLabel();
    }

    @Override
    public void addNameListener(StringListener listener) {
        if (this.nameListeners == null) {
            return;
        }
        this.nameListeners.add(listener);
    }

    @Override
    public void setColor(int color) {
        if (this.ledFeature == null) {
            return;
        }
        this.ledFeature.setColor(color);
    }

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
     * Getters in this class return -1, "" or false when their feature is absent. Below API 23 this
     * only applies to the MIDI getters.
     */
    @Override
    public int getColor() {
        if (this.ledFeature == null) {
            return -1;
        }
        return this.ledFeature.getColor();
    }

    /**
     * Reports false below API 23, where midiFeature is never created.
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
    public void notifyButtonState(int values, boolean connected) {
        if (this.modeListeners == null) {
            return;
        }
        int size = this.modeListeners.size();
        // Each listener receives onStateChanged and then onFlagChanged before the next listener is
        // called.
        for (int i = 0; i < size; i++) {
            this.modeListeners.get(i).onLevelChanged(this, values);
            this.modeListeners.get(i).onConnectionChanged(this, connected);
        }
    }

    @Override
    public void addConnectionListener(IntValueListener listener) {
        if (this.connectionListeners == null) {
            return;
        }
        this.connectionListeners.add(listener);
    }

    @Override
    @TargetApi(23)
    public void addMidiListener(FlagListener listener) {
        if (this.midiListeners == null) {
            return;
        }
        this.midiListeners.add(listener);
    }

    @Override
    public void notifyConnection(int count) {
        if (this.connectionListeners == null) {
            return;
        }
        int size = this.connectionListeners.size();
        for (int i = 0; i < size; i++) {
            this.connectionListeners.get(i).onModesChanged(this, count);
        }
    }

    @Override
    public void onModeChanged(int value) {
        if (this.colorListeners == null) {
            return;
        }
        int size = this.colorListeners.size();
        for (int i = 0; i < size; i++) {
            this.colorListeners.get(i).onEvent(this, value);
        }
    }

    @Override
    public boolean isCurveEnabled() {
        if (this.calibrationFeature == null) {
            return false;
        }
        return this.calibrationFeature.isCurveEnabled();
    }

    @Override
    public void resetCurve() {
        if (this.channelFeature == null) {
            return;
        }
        this.channelFeature.reset();
    }

    @Override
    public void addVolumeListener(FloatListener listener) {
        if (this.volumeListeners == null) {
            return;
        }
        this.volumeListeners.add(listener);
    }

    @Override
    public int getChannel() {
        if (this.channelFeature == null) {
            return -1;
        }
        return this.channelFeature.getSecond();
    }

    @Override
    public int getVolume() {
        if (this.channelFeature == null) {
            return -1;
        }
        return this.channelFeature.getThird();
    }

    @Override
    public int getLevel() {
        if (this.deviceInfo == null) {
            return -1;
        }
        return this.deviceInfo.getLevel();
    }

    @Override
    public int getVersionHardware() {
        if (this.deviceInfo == null) {
            return -1;
        }
        return this.deviceInfo.getCount();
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

    @Override
    public void notifyStart() {
        if (this.stateListeners == null) {
            return;
        }
        int size = this.stateListeners.size();
        for (int i = 0; i < size; i++) {
            this.stateListeners.get(i).onDeviceOn(this);
        }
    }

    @Override
    public void notifyStop() {
        if (this.stateListeners == null) {
            return;
        }
        int size = this.stateListeners.size();
        for (int i = 0; i < size; i++) {
            this.stateListeners.get(i).onDeviceDisconnected(this);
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
    public int getCrossfader() {
        if (this.channelFeature == null) {
            return -1;
        }
        return this.channelFeature.getFirst();
    }

    @Override
    public void updateFirmware() {
        if (this.updateFeature == null) {
            return;
        }
        this.updateFeature.start();
    }

    @Override
    public void onStats(int channel, int colorMode, int level, int version) {
        if (this.buttonListeners == null) {
            return;
        }
        int size = this.buttonListeners.size();
        for (int i = 0; i < size; i++) {
            this.buttonListeners.get(i).onStats(this, channel, colorMode, level, version);
        }
    }

    @Override
    public void notifyVolume(float value) {
        if (this.volumeListeners == null) {
            return;
        }
        int size = this.volumeListeners.size();
        for (int i = 0; i < size; i++) {
            this.volumeListeners.get(i).onPositionChanged(this, value);
        }
    }

    @Override
    public boolean isPowerOn() {
        if (this.powerFeature == null) {
            return false;
        }
        return this.powerFeature.isPowerOn();
    }

    @Override
    public void setCalibration(boolean enabled) {
        if (this.calibrationFeature == null) {
            return;
        }
        this.calibrationFeature.setCalibration(enabled);
    }

    @Override
    public boolean isUpdating() {
        if (this.updateFeature == null) {
            return false;
        }
        return this.updateFeature.isUpdating() || this.dfuHelper.isUpdating();
    }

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
    public int getMode() {
        if (this.channelFeature == null) {
            return -1;
        }
        return this.channelFeature.getFourth();
    }

    @Override
    public String getName() {
        if (this.nameFeature == null) {
            return "";
        }
        return this.nameFeature.getName();
    }

    @Override
    public void notifyMode(int volume) {
        if (this.stateListeners == null) {
            return;
        }
        int size = this.stateListeners.size();
        for (int i = 0; i < size; i++) {
            this.stateListeners.get(i).onDeviceOff(this);
        }
    }

    @Override
    public void notifyCurve() {
        if (this.stateListeners == null) {
            return;
        }
        int size = this.stateListeners.size();
        for (int i = 0; i < size; i++) {
            this.stateListeners.get(i).onDeviceConnectionLost(this);
        }
    }

    @Override
    public void addStateListener(DeviceStateListener listener) {
        if (this.modeListeners == null) {
            return;
        }
        this.modeListeners.add(listener);
    }

    @Override
    @TargetApi(23)
    public void setMidiChannel(int channel) {
        if (this.midiFeature == null) {
            return;
        }
        this.midiFeature.setFaderMode(channel);
    }

    @Override
    public void onRssiChanged(int state) {
        if (this.curveListeners == null) {
            return;
        }
        int size = this.curveListeners.size();
        for (int i = 0; i < size; i++) {
            this.curveListeners.get(i).onSignalStrengthChanged(this, state);
        }
    }

    @Override
    public void stopPowerFeature() {
        if (this.volumeFeature == null) {
            return;
        }
        this.volumeFeature.stop();
    }

    @Override
    public int getCurve() {
        if (this.volumeFeature == null) {
            return -1;
        }
        return this.volumeFeature.getCurve();
    }

    @Override
    public void resetLed() {
        if (this.versionFeature == null) {
            return;
        }
        this.versionFeature.send();
    }

    @Override
    public void notifyFirmware(int color) {
        if (this.firmwareListeners == null) {
            return;
        }
        int size = this.firmwareListeners.size();
        for (int i = 0; i < size; i++) {
            this.firmwareListeners.get(i).onDeviceInfoChanged(this, color);
        }
    }

    @Override
    public void stopUpdate() {
        if (this.updateFeature == null) {
            return;
        }
        this.updateFeature.stop();
    }

    @Override
    public void addModeListener(ConnectionListener listener) {
        if (this.stateListeners == null) {
            return;
        }
        this.stateListeners.add(listener);
    }

    @Override
    public void notifyMaster(boolean isMaster) {
        if (this.masterListeners == null) {
            return;
        }
        int size = this.masterListeners.size();
        for (int i = 0; i < size; i++) {
            this.masterListeners.get(i).onChanged(this, isMaster);
        }
    }

    @Override
    public void setPower(boolean isPowerOn) {
        if (this.calibrationFeature == null) {
            return;
        }
        this.calibrationFeature.setPower(isPowerOn);
    }

    @Override
    public void setName(String string) {
        if (this.nameFeature == null) {
            return;
        }
        this.nameFeature.rename(string);
    }

    @Override
    public void addFirmwareListener(IntListener listener) {
        if (this.firmwareListeners == null) {
            return;
        }
        this.firmwareListeners.add(listener);
    }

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
     * Filters scan results down to one unit. The first advertisement seen while no device is
     * stored fixes the serial number to follow. Later records are accepted only if they carry that
     * serial, and are sorted by mode state and role into master, slave, DFU master or DFU slave.
     * Returns true only for accepted records.
     */
    @Override
    public boolean handleDeviceFound(BluetoothDevice device, ScanRecord scanRecord, int rssi) {
        // Computed before any field changes. It stays true only until the first device of any kind
        // is stored, after which the followed serial can no longer change.
        boolean noSeldeNor = this.masterDevice == null && this.slaveDevice == null && this.dfuMasterDevice == null && this.dfuSlaveDevice == null;
        boolean handled = false;
        // The bundle is reused across calls. Clearing it first keeps values from an earlier scan
        // record from surviving when this record lacks a key.
        this.bundle.clear();
        DeviceBase.fillBundle(this.bundle, scanRecord);
        String label = this.bundle.getString("Device.Key.SerialNumber");
        int mode = this.bundle.getInt("Device.Key.ModeState");
        int type = this.bundle.getInt("Device.Key.Role");
        // With nothing stored yet, this record's serial is adopted. The check below then always
        // matches, so the very first record is always accepted.
        if (noSeldeNor) {
            this.deviceInfo.setLabel(this.bundle.getString("Device.Key.SerialNumber"));
            this.deviceInfo.setCount(this.bundle.getInt("Device.Key.SoftwareVersion"));
            this.deviceInfo.setLevel(this.bundle.getInt("Device.Key.HardwareVersion"));
        }
        // Records from any other serial number leave all state untouched and return false.
        if (label.equals(this.deviceInfo.getLabel())) {
            SeldeNorDevice newDevice;
            // Versions are refreshed from every matching advertisement, so Settings follows the
            // latest software and hardware version the unit reports.
            this.deviceInfo.setLabel(this.bundle.getString("Device.Key.SerialNumber"));
            this.deviceInfo.setCount(this.bundle.getInt("Device.Key.SoftwareVersion"));
            this.deviceInfo.setLevel(this.bundle.getInt("Device.Key.HardwareVersion"));
            handled = true;
            // Mode state 3 is the DFU mode; role 0 is the master
            if (mode != 3) {
                // Name, mode and color are pushed from every non-DFU advertisement, not only when
                // a device is first created.
                this.eventDispatcher.setVersions(this.bundle.getInt("Device.Key.SoftwareVersion"), this.bundle.getInt("Device.Key.HardwareVersion"));
                this.nameFeature.setName(scanRecord.getName());
                this.colorFeature.setMode(this.bundle.getInt("Device.Key.ModeState"));
                this.ledFeature.applyColor(this.bundle.getInt("Device.Key.Color"));
                // Any role other than 0 is treated as the slave.
                if (type == 0) {
                    if (this.masterDevice == null) {
                        Log.i("SeldeNor", "NEW SELDENOR MASTER " + device.getAddress());
                        newDevice = new SeldeNorDevice(this.context, device, scanRecord, rssi);
                        this.masterDevice = newDevice;
                        // The dispatcher receives the device object once. Later advertisements
                        // update that same object in place, so the dispatcher keeps pointing at
                        // it.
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
            } else if (type == 0) {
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
                // Checked on every matching DFU advertisement, so startMasterDfu can be called
                // again for each record while the helper reports ready.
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
                // Same as the master branch: startSlaveDfu runs on each accepted DFU slave record
                // while isReady() is true.
                if (this.dfuHelper.isReady()) {
                    this.dfuHelper.startSlaveDfu();
                }
            }
        }
      return handled;
    }

  @Override
  public boolean isConnected() {
    if (this.powerFeature == null) {
      return false;
    }
    return this.powerFeature.isConnected();
  }

  @Override
  public void addCalibrationListener(HeartRateListener listener) {
    if (this.curveListeners == null) {
      return;
    }
    this.curveListeners.add(listener);
  }

}
