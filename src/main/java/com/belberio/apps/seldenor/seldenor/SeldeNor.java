package com.belberio.apps.seldenor.seldenor;

import android.os.Handler;
import android.os.Looper;

import app.ui.attrs.util.Preconditions;

import com.belberio.android.sdk.seldenor.library.internal.feature.midi.MidiFaderClient;
import com.belberio.apps.seldenor.seldenor.midi.ControlChangeMidiConfig;
import com.belberio.apps.seldenor.seldenor.midi.MidiConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import listener.BleDevice;
import listener.DeviceStateListener;
import listener.FlagListener;
import listener.FloatListener;
import listener.HeartRateListener;
import listener.IntListener;
import listener.IntValueListener;
import listener.StringListener;
import seldenor.control.feature.dfu.DfuListener;

/**
 * Wraps one BleDevice and registers itself for all of the device's callbacks. Device callbacks may
 * come on any thread. Most notifications are re-posted to the main thread before listeners run.
 */
public final class SeldeNor implements StringListener, listener.ConnectionListener, DeviceStateListener, FloatListener, HeartRateListener, IntListener, IntValueListener, FlagListener {

    private static final int STATE_OFF = 0;
    private static final int STATE_ON = 1;
    private static final int STATE_MIDI = 2;
    private static final int STATE_STAND_BY = 3;

    private int level;
    private float position;
    private boolean startPending;
    private boolean stopPending;
    private int state;
    /**
     * Faut attendre 1 seconde avant de considérer que la position du fader est reel.
     */
    private boolean settled = false;
    /**
     * The pending STATE_ON of scheduleSettleAndSetState; every later state change cancels it.
     */
    private Runnable settleTask;
    /**
     * Written only inside notifyConnection, on the main thread. onLevelChanged reads it to forward
     * signal levels only while not connected.
     */
    private boolean connected;

    /**
     * Handler used to post Runnables on the main thread
     */
    private final Handler handler;
    /**
     * The Main thread of the app
     */
    private final Thread mainThread;

    private final BleDevice device;
    private final SeldeNorInfo info;

    private final List<RefreshListener> refreshListeners;
    private final List<NameListener> nameListeners;
    private final List<SignalLevelListener> signalLevelListeners;
    private final List<ConnectionListener> connectionListeners;
    /**
     * setState iterates this list without a lock, so copy-on-write lets listeners be added or
     * removed while callbacks run.
     */
    private final CopyOnWriteArrayList<StateListener> stateListeners;
    private final List<PositionListener> positionListeners;
    private final List<ModeListener> modeListeners;
    private final List<MidiListener> midiListeners;
    /**
     * Reused for every re-post, so frequent position updates don't allocate a new Runnable each
     * time.
     */
    private final Runnable notifyPositionTask;

    SeldeNor(BleDevice device, SeldeNorInfo info) {
        Preconditions.checkNotNull(info);
        Preconditions.checkNotNull(device);

        this.device = device;
        this.info = info;

        refreshListeners = new ArrayList<>();
        nameListeners = new ArrayList<>();
        signalLevelListeners = new ArrayList<>();
        connectionListeners = new ArrayList<>();
        stateListeners = new CopyOnWriteArrayList<>();
        positionListeners = new ArrayList<>();
        modeListeners = new ArrayList<>();
        midiListeners = new ArrayList<>();

        // A new fader starts in stand-by until the device reports on or off.
        state = STATE_STAND_BY;

        device.addNameListener(this);
        device.addModeListener(this);
        device.addStateListener(this);
        device.addVolumeListener(this);
        device.addCalibrationListener(this);
        device.addFirmwareListener(this);
        device.addConnectionListener(this);
        device.addMidiListener(this);

        Looper mainLooper = Looper.getMainLooper();
        mainThread = mainLooper.getThread();
        handler = new Handler(mainLooper);
        notifyPositionTask = new Runnable() {
            @Override
            public void run() {
                notifyPosition();
            }
        };

        // Connects last, after every device listener is registered, so callbacks from the
        // connection reach this object.
        connectDevice();
    }

    /**
     * Enables position updates 1000 ms after the fader is on, and only if it has not settled yet.
     * Each call made before the delayed task runs posts another one.
     */
    private void scheduleSettle() {
        synchronized (device) {
            if (isOn() && !settled) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        settled = true;

                        device.setPower(true);
                    }
                }, 1000);
            }
        }
    }

    /**
     * When the fader has not settled, STATE_ON is applied only after the 1000 ms delay. isOn()
     * stays false until then, and position updates are enabled before listeners see ON. A state
     * change within the delay cancels it.
     */
    private void scheduleSettleAndSetState() {
        synchronized (device) {
            if (!settled) {
                handler.postDelayed(settleTask = new Runnable() {
                    @Override
                    public void run() {
                        settled = true;

                        device.setPower(true);
                        setState(STATE_ON);
                    }
                }, 1000);
                return;
            }

            setState(STATE_ON);
        }
    }

    private void notifySignalLevel(final int signalLevel) {
        // Calls from other threads are re-posted to the main looper, so connection listeners
        // always run on the main thread.
        if (Thread.currentThread() != mainThread) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    notifySignalLevel(signalLevel);
                }
            });
            return;
        }

        synchronized (connectionListeners) {
            for (ConnectionListener connectionListener : connectionListeners) {
                connectionListener.onLevelChanged(this, signalLevel);
            }
        }
    }

    private void notifyConnection(final boolean connected) {
        if (Thread.currentThread() != mainThread) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    notifyConnection(connected);
                }
            });
            return;
        }

        synchronized (connectionListeners) {
            // Updated under the same lock as the listener loop, so a listener reads a value that
            // matches the one it was passed.
            this.connected = connected;
            for (ConnectionListener connectionListener : connectionListeners) {
                connectionListener.onConnectionChanged(this, this.connected);
            }
        }
    }

    private void notifySignalLevelChanged(final int signalStrength) {
        if (Thread.currentThread() != mainThread) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    notifySignalLevelChanged(signalStrength);
                }
            });
            return;
        }

        synchronized (signalLevelListeners) {
            int size = signalLevelListeners.size();
            for (int i = 0; i < size; i++) {
                signalLevelListeners.get(i).onSignalLevelChanged(this, signalStrength);
            }
        }
    }

    private void notifyRefresh() {
        if (Thread.currentThread() != mainThread) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    notifyRefresh();
                }
            });
            return;
        }

        synchronized (refreshListeners) {
            int size = refreshListeners.size();
            for (int i = 0; i < size; i++) {
                refreshListeners.get(i).onRefresh(this);
            }
        }
    }

    /**
     * Runs on the caller's thread. Every caller in this class reaches it on the main thread,
     * either from changeState or from a handler task.
     */
    private void setState(int state) {
        this.state = state;

        for (StateListener stateListener : stateListeners) {
            stateListener.onStateChanged(this, this.state);
        }
    }

    /**
     * The equality check runs before the thread hop and again when the posted call runs. A change
     * whose target equals the current state at that moment is dropped. Any change, dropped or not,
     * cancels a pending settle first.
     */
    private void changeState(final int state) {
        handler.removeCallbacks(settleTask);
        if (this.state == state) {
            return;
        }

        if (Thread.currentThread() != mainThread) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    changeState(state);
                }
            });
            return;
        }

        // setState must come first so that startMode sees STATE_ON. startMode then moves the fader
        // to STATE_MIDI and starts the device.
        if (state == STATE_ON && startPending) {
            setState(state);
            scheduleSettle();
            startPending = false;
            startMode();
        } else if (state == STATE_STAND_BY && stopPending) {
            // stopAll then sees STATE_STAND_BY and sends device.stop(), finishing a stop that was
            // deferred while in MIDI mode.
            setState(state);
            stopPending = false;
            stopAll();
        } else if (state == STATE_ON) {
            // The state stays unchanged until the settle delay ends, so a repeated ON before then
            // passes the equality check again and restarts the delay.
            scheduleSettleAndSetState();
        } else {
            setState(state);
        }
    }

    private void notifyPosition() {
        if (Thread.currentThread() != mainThread) {
            // position is read when the task runs, so several queued posts all deliver the latest
            // value.
            handler.post(notifyPositionTask);
            return;
        }

        synchronized (positionListeners) {
            for (PositionListener positionListener : positionListeners) {
                positionListener.onPositionChanged(this, position);
            }
        }
    }

    private void notifyMidi() {
        if (Thread.currentThread() != mainThread) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    notifyMidi();
                }
            });
            return;
        }

        MidiConfig midi = info.getMidiDevice();
        synchronized (midiListeners) {
            for (int i = 0, size = midiListeners.size(); i < size; i++) {
                midiListeners.get(i).onMidiChanged(this, midi);
            }
        }
    }

    /**
     * Unlike the other notifiers, this one calls listeners on the caller's thread.
     */
    private void notifyModes(int modes) {
        synchronized (modeListeners) {
            for (ModeListener modeListener : modeListeners) {
                modeListener.onModeChanged(this, modes);
            }
        }
    }

    private void notifyName() {
        if (Thread.currentThread() != mainThread) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    notifyName();
                }
            });
            return;
        }

        synchronized (nameListeners) {
            int size = nameListeners.size();
            for (int i = 0; i < size; i++) {
                nameListeners.get(i).onNameChanged(this);
            }
        }
    }

    public boolean addRefreshListener(RefreshListener listener) {
        synchronized (refreshListeners) {
            // Null and duplicate listeners are rejected. It returns true only when the listener
            // was actually added.
            return listener != null && !refreshListeners.contains(listener) && refreshListeners.add(listener);
        }
    }

    public boolean removePositionListener(PositionListener listener) {
        synchronized (positionListeners) {
            return positionListeners.remove(listener);
        }
    }

    public boolean addStateListener(StateListener listener) {
        return listener != null && !stateListeners.contains(listener) && stateListeners.add(listener);
    }

    public boolean removeMidiListener(MidiListener listener) {
        synchronized (midiListeners) {
            return midiListeners.remove(listener);
        }
    }

    /**
     * Adding a new position listener also schedules the settle, so position updates begin about
     * 1000 ms later if the fader is on.
     */
    public boolean addPositionListener(PositionListener listener) {
        synchronized (positionListeners) {
            if (listener != null && !positionListeners.contains(listener)) {
                scheduleSettle();
                return positionListeners.add(listener);
            }

            return false;
        }
    }

    public boolean removeNameListener(NameListener listener) {
        synchronized (nameListeners) {
            return nameListeners.remove(listener);
        }
    }

    public boolean addMidiListener(MidiListener listener) {
        synchronized (midiListeners) {
            return listener != null && !midiListeners.contains(listener) && midiListeners.add(listener);
        }
    }

    void setDeviceValue(int value) {
        device.setColor(value);
    }

    public boolean addNameListener(NameListener listener) {
        synchronized (nameListeners) {
            return listener != null && !nameListeners.contains(listener) && nameListeners.add(listener);
        }
    }

    SeldeNorInfo setActive(boolean active) {
        info.setFirstConnection(active);
        return info;
    }

    public void reset() {
        device.resetLed();
    }

    SeldeNorInfo bindMidi(MidiConfig midi) {
        Preconditions.checkNotNull(midi);

        info.setMidiDevice(midi);
        if (midi instanceof ControlChangeMidiConfig) {
            ControlChangeMidiConfig cc = (ControlChangeMidiConfig) midi;
            int controlChangeNumber = cc.getControlChangeNumber();
            device.setMidiChannel(controlChangeNumber);
        } else {
            device.setMidiChannel(MidiFaderClient.PITCH);
        }

        notifyMidi();
        return info;
    }

    void calibrate() {
        device.stopCalibration();
    }

    void setSerial(String serial) {
        synchronized (device) {
            Preconditions.checkNotNull(serial);

            device.setName(serial);
        }
    }

    /**
     * In STATE_MIDI the stop is deferred until the device reports stand-by (see changeState). In
     * stand-by it is sent at once. In ON or OFF nothing is sent and any pending stop is cleared.
     */
    void stopAll() {
        synchronized (device) {
            if (state == STATE_OFF || state == STATE_ON) {
                stopPending = false;
            } else if (state == STATE_MIDI) {
                stopPending = true;
            } else {
                stopPending = false;
                device.updateFirmware();
            }
        }
    }

    public void setLocked(boolean locked) {
        device.setCalibration(locked);
    }

    /**
     * Powers off only once settled. It returns false otherwise and sends nothing to the device.
     */
    boolean tryPowerOff() {
        if (settled) {
            device.startCalibration();
            return true;
        }

        return false;
    }

    /**
     * In ON it switches to MIDI and starts the device. In OFF the start is remembered and replayed
     * when the device next reports ON. In MIDI or stand-by nothing happens. If called off the main
     * thread, the MIDI state change is posted, so it lands after device.start().
     */
    void startMode() {
        synchronized (device) {
            if (state == STATE_ON) {
                startPending = false;
                changeState(STATE_MIDI);
                device.stopUpdate();
            } else if (state == STATE_OFF) {
                startPending = true;
            }
        }
    }

    public void lock() {
        synchronized (device) {
            device.setMidiEnabled(true);
            bindMidi(info.getMidiDevice());
        }
    }

    /**
     * Returns 0 unless the fader is on, so a stale device reading is never shown.
     */
    public int getBatteryValue() {
        if (isOn()) {
            return device.getCurve();
        }

        return 0;
    }

    public void unlock() {
        synchronized (device) {
            device.setMidiEnabled(false);
        }
    }

    public void connectDevice() {
        synchronized (device) {
            device.stopPowerFeature();
        }
    }

    public String getMidiName() {
        return info.getEmail();
    }

    public int getLevel() {
        return level;
    }

    public int getPosition() {
        return device.getColor();
    }

    public int getCrossFaderCycleCount() {
        synchronized (device) {
            return device.getVersionHardware();
        }
    }

    public String getInvoiceNumber() {
        return info.getInvoiceNumber();
    }

    public MidiConfig getMidiController() {
        return info.getMidiDevice();
    }

    public String getCycleCountText() {
        synchronized (device) {
            return Integer.toString(device.getVersionHardware());
        }
    }

    public String getDeviceName() {
        synchronized (device) {
            return device.getName();
        }
    }

    public String getSerial() {
        synchronized (device) {
            return device.getDeviceName();
        }
    }

    public String getStatsSummary() {
        synchronized (device) {
            return "{cross-fader-cycle-count: " + device.getCrossfader() + ", " +
                    "battery-cycle-count: " + device.getChannel() + ", " +
                    "button-click-count: " + device.getVolume() + ", " +
                    "connection-count: " + device.getMode() + "}";
        }
    }

    public boolean isInvoiceRegistered() {
        return info.hasInvoice();
    }

    boolean isMidiLinked() {
        return device.isPowerOn();
    }

    public boolean isOn() {
        return state == STATE_ON;
    }

    public boolean isOff() {
        return state == STATE_OFF;
    }

    public boolean isStandby() {
        return state == STATE_STAND_BY;
    }

    public boolean isMidiMode() {
        return state == STATE_MIDI;
    }

    public boolean isMidiConnected() {
        return info.isFirstConnection();
    }

    public boolean isDeviceReady() {
        return device.isMidiEnabled();
    }

    public boolean isLocked() {
        return info.getState() == 1;
    }

    public boolean isBusy() {
        return info.isOptIn();
    }

    public boolean isCalibrating() {
        return device.isCurveEnabled();
    }

    public boolean isDisconnected() {
        return info.getState() == 2;
    }

    SeldeNorInfo enableCalibration() {
        info.setHasInvoiceNumber(true);
        return info;
    }

    SeldeNorInfo getMidiDeviceInfo() {
        info.setState(2);
        return info;
    }

    public void calibrateIfOn() {
        if (isOn()) {
            device.resetCurve();
        }
    }

    /**
     * Sends a firmware image to the fader, which restarts in its DFU mode to take it. The listener
     * hears the transfer's progress on the device's thread.
     */
    public void startDfu(byte[] image, DfuListener listener) {
        device.startDfu(image, listener);
    }

    public void stopDfu() {
        device.stopDfu();
    }

    public boolean removeConnectionListener(ConnectionListener listener) {
        synchronized (connectionListeners) {
            return connectionListeners.remove(listener);
        }
    }

    public boolean removeSignalLevelListener(SignalLevelListener listener) {
        synchronized (signalLevelListeners) {
            return signalLevelListeners.remove(listener);
        }
    }

    public boolean addConnectionListener(ConnectionListener listener) {
        synchronized (connectionListeners) {
            return listener != null && !connectionListeners.contains(listener) && connectionListeners.add(listener);
        }
    }

    public boolean removeModeListener(ModeListener listener) {
        synchronized (modeListeners) {
            return modeListeners.remove(listener);
        }
    }

    public boolean addSignalLevelListener(SignalLevelListener listener) {
        synchronized (signalLevelListeners) {
            return listener != null && !signalLevelListeners.contains(listener) && signalLevelListeners.add(listener);
        }
    }

    public boolean removeRefreshListener(RefreshListener listener) {
        synchronized (refreshListeners) {
            return refreshListeners.remove(listener);
        }
    }

    public boolean addModeListener(ModeListener listener) {
        synchronized (modeListeners) {
            return listener != null && !modeListeners.contains(listener) && modeListeners.add(listener);
        }
    }

    public boolean removeStateListener(StateListener listener) {
        return stateListeners.remove(listener);
    }

    @Override
    public void onDeviceNameChanged(BleDevice client, String s) {
        notifyName();
    }

    @Override
    public void onDeviceInfoChanged(BleDevice client, int state) {
        notifyRefresh();
    }

    @Override
    public void onMidiStateChanged(BleDevice client, boolean connected) {
        notifyMidi();
    }

    @Override
    public void onModesChanged(BleDevice client, int modes) {
        notifyModes(modes);
    }

    @Override
    public void onDeviceOff(BleDevice client) {
        changeState(STATE_OFF);
    }

    @Override
    public void onDeviceDisconnected(BleDevice client) {
        // changeState runs before settled is cleared. The next ON then waits the full 1000 ms
        // again.
        changeState(STATE_STAND_BY);
        settled = false;
    }

    @Override
    public void onDeviceOn(BleDevice client) {
        changeState(STATE_ON);
    }

    @Override
    public void onSignalStrengthChanged(BleDevice client, int signalStrength) {
        // Readings of -110 or below map to 0. For example, -105 gives 1, -95 gives 2, -85 gives 3
        // and -70 gives 4.
        int signalStrengthLevel = 0;
        // 127 means no valid signal strength reading
        if (signalStrength > -110 && signalStrength != 127) {
            if (signalStrength <= -100) {
                signalStrengthLevel = 1;
            } else if (signalStrength <= -90) {
                signalStrengthLevel = 2;
            } else if (signalStrength <= -80) {
                signalStrengthLevel = 3;
            } else {
                signalStrengthLevel = 4;
            }
        }

        level = signalStrengthLevel;
        notifySignalLevelChanged(signalStrengthLevel);
    }

    @Override
    public void onDeviceConnectionLost(BleDevice client) {
        changeState(STATE_STAND_BY);
        settled = false;
    }

    @Override
    public void onPositionChanged(BleDevice client, float position) {
        // Float.compare filters out repeated values and treats two NaN values as equal, so
        // identical readings cause no notification.
        if (Float.compare(position, this.position) != 0) {
            this.position = position;
            notifyPosition();
        }
    }

    @Override
    public void onConnectionChanged(BleDevice client, boolean connected) {
        notifyConnection(connected);
    }

    @Override
    public void onLevelChanged(BleDevice client, int connectionLevel) {
        // Signal level is forwarded to connection listeners only while the fader is not connected.
        if (!connected) {
            notifySignalLevel(connectionLevel);
        }
    }

    public interface RefreshListener {
        void onRefresh(SeldeNor seldeNor);
    }

    public interface StateListener {
        void onStateChanged(SeldeNor seldeNor, int newState);
    }

    public interface MidiListener {
        void onMidiChanged(SeldeNor seldeNor, MidiConfig midiConfig);
    }

    public interface PositionListener {
        void onPositionChanged(SeldeNor seldeNor, float position);
    }

    public interface NameListener {
        void onNameChanged(SeldeNor seldeNor);
    }

    public interface ConnectionListener {
        void onLevelChanged(SeldeNor seldeNor, int signalLevel);

        void onConnectionChanged(SeldeNor seldeNor, boolean connected);
    }

    public interface SignalLevelListener {
        void onSignalLevelChanged(SeldeNor seldeNor, int signalLevel);
    }

    public interface ModeListener {
        void onModeChanged(SeldeNor seldeNor, int modes);
    }

}
