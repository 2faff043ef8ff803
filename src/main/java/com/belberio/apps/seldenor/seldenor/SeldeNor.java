/*
 * Wraps one BLE fader device. It registers itself for the device's name, connection, battery,
 * position, signal, colour, calibration and MIDI events and passes them on to its own listener
 * lists. Device events drive a four-value state (off, on, disconnecting, stand-by) through
 * changeState. changeState also replays stand-by or turn-on requests that arrived when the state
 * could not take them. Most notify methods re-post themselves to the main-thread handler, so
 * listeners run there. A one-second settle delay gates position updates and calibration, and while
 * unsettled it also delays the ON state; stored details such as the MIDI config, invoice flag and
 * sync state live in SeldeNorInfo.
 */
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

public final class SeldeNor implements StringListener, listener.ConnectionListener, DeviceStateListener, FloatListener, HeartRateListener, IntListener, IntValueListener, FlagListener {

    /**
     * The four values of state; StateListener.onStateChanged receives them as newState.
     */
    private static final int STATE_OFF = 0;
    private static final int STATE_ON = 1;
    private static final int STATE_DISCONNECTING = 2;
    private static final int STATE_STAND_BY = 3;

    /**
     * Last signal level, 0 to 4, computed in onSignalStrengthChanged. It is 0 before any reading.
     */
    private int level;
    /**
     * Last reported fader position. notifyPosition reads this field when it runs, not when it is
     * posted.
     */
    private float position;
    /**
     * Set by standBy while OFF. changeState consumes it on the next ON and replays standBy.
     */
    private boolean standByPending;
    /**
     * Set by turnOn while disconnecting. changeState consumes it on the next STATE_STAND_BY and
     * replays turnOn.
     */
    private boolean turnOnPending;
    /**
     * One of the STATE_ constants. It starts at STATE_STAND_BY and is written only by setState.
     */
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
     * Written only inside notifyCharging, on the main thread. onBatteryLevelChanged reads it to
     * forward battery levels only while not charging.
     */
    private boolean charging;

    /**
     * Handler used to post Runnables on the main thread
     */
    private final Handler handler;
    /**
     * The Main thread of the app
     */
    private final Thread mainThread;

    /**
     * Every command goes to this device. Several methods lock on it so that a state check and the
     * command it leads to run together.
     */
    private final BleDevice device;
    private final SeldeNorInfo info;

    /**
     * Each ArrayList here is guarded by synchronizing on the list itself. stateListeners is
     * copy-on-write instead, so setState iterates it without a lock and listeners may add or
     * remove during a callback.
     */
    private final List<RefreshListener> refreshListeners;
    private final List<NameListener> nameListeners;
    private final List<SignalLevelListener> signalLevelListeners;
    private final List<ConnectionListener> connectionListeners;
    private final CopyOnWriteArrayList<StateListener> stateListeners;
    private final List<PositionListener> positionListeners;
    private final List<ModeListener> modeListeners;
    private final List<MidiListener> midiListeners;
    /**
     * One shared Runnable, so off-thread position updates post the same object. Each run sends the
     * position current at that moment, so quick updates can yield several callbacks with the same
     * latest value.
     */
    private final Runnable notifyPositionTask;

    /**
     * Package-private; both arguments must be non-null. It starts in stand-by, subscribes to every
     * device event and asks the device to connect as its last step.
     */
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

        state = STATE_STAND_BY;

        device.addNameListener(this);
        device.addConnectionListener(this);
        device.addBatteryListener(this);
        device.addPositionListener(this);
        device.addRssiListener(this);
        device.addColorListener(this);
        device.addCalibrationListener(this);
        device.addMidiListener(this);

        // Keeps the main thread so that each notify method can compare Thread.currentThread()
        // against it.
        Looper mainLooper = Looper.getMainLooper();
        mainThread = mainLooper.getThread();
        handler = new Handler(mainLooper);
        notifyPositionTask = new Runnable() {
            @Override
            public void run() {
                notifyPosition();
            }
        };

        connectDevice();
    }

    /**
     * Only when ON and not yet settled, it marks the fader settled after 1000 ms and turns on
     * device position updates. The posted Runnable is not kept in settleTask, so changeState does
     * not remove it. Called by addPositionListener and by changeState when a stand-by was pending.
     */
    private void scheduleSettle() {
        synchronized (device) {
            if (isOn() && !settled) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        settled = true;

                        device.setPositionUpdates(true);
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
                // The assignment keeps the Runnable so that changeState can remove it with
                // handler.removeCallbacks.
                handler.postDelayed(settleTask = new Runnable() {
                    @Override
                    public void run() {
                        settled = true;

                        device.setPositionUpdates(true);
                        setState(STATE_ON);
                    }
                }, 1000);
                return;
            }

            // Already settled, because an earlier ON settled and no disconnect has cleared it
            // since, so ON applies at once.
            setState(STATE_ON);
        }
    }

    /**
     * Off the main thread it posts a call with the same value and returns. Connection listeners
     * therefore hear battery levels on the main thread, in posting order.
     */
    private void notifyBatteryLevel(final int batteryLevel) {
        if (Thread.currentThread() != mainThread) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    notifyBatteryLevel(batteryLevel);
                }
            });
            return;
        }

        synchronized (connectionListeners) {
            for (ConnectionListener connectionListener : connectionListeners) {
                connectionListener.onBatteryLevelChanged(this, batteryLevel);
            }
        }
    }

    /**
     * Same thread hop as notifyBatteryLevel. The charging field is written on the main thread,
     * inside the listener lock, just before the listeners hear it.
     */
    private void notifyCharging(final boolean charging) {
        if (Thread.currentThread() != mainThread) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    notifyCharging(charging);
                }
            });
            return;
        }

        synchronized (connectionListeners) {
            this.charging = charging;
            for (ConnectionListener connectionListener : connectionListeners) {
                connectionListener.onChargingChanged(this, this.charging);
            }
        }
    }

    /**
     * Listeners get the 0–4 level, not the raw reading. The size is read once before the indexed
     * loop.
     */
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

    /**
     * Fired when the device reports a colour change. Listeners get only the fader and read back
     * what they need.
     */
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
     * Writes state and tells each state listener on the calling thread. Its callers reach it on
     * the main thread, either after changeState's hop or from a Runnable posted to the main
     * handler.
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

        // setState must come first so that standBy sees STATE_ON. standBy then moves the fader
        // to STATE_DISCONNECTING and sends it to stand-by.
        if (state == STATE_ON && standByPending) {
            setState(state);
            // ON has just been set, so scheduleSettle now passes its isOn check and starts the
            // 1000 ms settle.
            scheduleSettle();
            standByPending = false;
            // standBy re-enters changeState on this same thread, so listeners hear ON and then
            // DISCONNECTING before device.standBy() is sent.
            standBy();
        } else if (state == STATE_STAND_BY && turnOnPending) {
            // turnOn then sees STATE_STAND_BY and sends device.turnOn(), finishing a turn-on
            // that was deferred while disconnecting.
            setState(state);
            turnOnPending = false;
            turnOn();
        } else if (state == STATE_ON) {
            // The state stays unchanged until the settle delay ends, so a repeated ON before then
            // passes the equality check again and restarts the delay.
            scheduleSettleAndSetState();
        } else {
            setState(state);
        }
    }

    /**
     * Position listeners hear the stored position as it is when this runs.
     */
    private void notifyPosition() {
        if (Thread.currentThread() != mainThread) {
            handler.post(notifyPositionTask);
            return;
        }

        synchronized (positionListeners) {
            for (PositionListener positionListener : positionListeners) {
                positionListener.onPositionChanged(this, position);
            }
        }
    }

    /**
     * Reads the MIDI config from info when it runs on the main thread, not when it is called.
     */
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
     * Has no thread hop, so mode listeners hear calibration codes on whichever thread delivers the
     * device callback.
     */
    private void notifyCalibration(int code) {
        synchronized (modeListeners) {
            for (ModeListener modeListener : modeListeners) {
                modeListener.onCalibrationChanged(this, code);
            }
        }
    }

    /**
     * Listeners get only the fader and read the new name back through getDeviceName.
     */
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

    /**
     * Each add method rejects null and duplicate listeners by returning false; otherwise it
     * returns the result of add.
     */
    public boolean addRefreshListener(RefreshListener listener) {
        synchronized (refreshListeners) {
            return listener != null && !refreshListeners.contains(listener) && refreshListeners.add(listener);
        }
    }

    /**
     * Returns false when the listener was not registered.
     */
    public boolean removePositionListener(PositionListener listener) {
        synchronized (positionListeners) {
            return positionListeners.remove(listener);
        }
    }

    /**
     * Takes no lock, unlike the other add methods, because stateListeners is a
     * CopyOnWriteArrayList.
     */
    public boolean addStateListener(StateListener listener) {
        return listener != null && !stateListeners.contains(listener) && stateListeners.add(listener);
    }

    public boolean removeMidiListener(MidiListener listener) {
        synchronized (midiListeners) {
            return midiListeners.remove(listener);
        }
    }

    /**
     * A new position listener also starts the settle delay when ON and unsettled, so device
     * position updates begin about a second later.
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

    void setColor(int color) {
        device.setColor(color);
    }

    public boolean addNameListener(NameListener listener) {
        synchronized (nameListeners) {
            return listener != null && !nameListeners.contains(listener) && nameListeners.add(listener);
        }
    }

    /**
     * Updates info in place and returns that same object.
     */
    SeldeNorInfo setFirstConnection(boolean firstConnection) {
        info.setFirstConnection(firstConnection);
        return info;
    }

    public void blink() {
        device.blink();
    }

    /**
     * Stores the config, then sets the device's MIDI mode. A control-change config sends its
     * control-change number, and any other config sends MidiFaderClient.PITCH. MIDI listeners are
     * told afterwards, and the same info object is returned.
     */
    SeldeNorInfo bindMidi(MidiConfig midi) {
        Preconditions.checkNotNull(midi);

        info.setMidiDevice(midi);
        if (midi instanceof ControlChangeMidiConfig) {
            ControlChangeMidiConfig cc = (ControlChangeMidiConfig) midi;
            int controlChangeNumber = cc.getControlChangeNumber();
            device.setMidiMode(controlChangeNumber);
        } else {
            device.setMidiMode(MidiFaderClient.PITCH);
        }

        notifyMidi();
        return info;
    }

    void stopCalibration() {
        device.stopCalibration();
    }

    /**
     * name must be non-null. Listeners hear the new name only when the device reports it back
     * through onDeviceNameChanged.
     */
    void setName(String name) {
        synchronized (device) {
            Preconditions.checkNotNull(name);

            device.setName(name);
        }
    }

    /**
     * In STATE_DISCONNECTING the turn-on is deferred until the device reports stand-by (see
     * changeState). In stand-by it is sent at once. In ON or OFF nothing is sent and any pending
     * turn-on is cleared.
     */
    void turnOn() {
        synchronized (device) {
            if (state == STATE_OFF || state == STATE_ON) {
                turnOnPending = false;
            } else if (state == STATE_DISCONNECTING) {
                turnOnPending = true;
            } else {
                turnOnPending = false;
                device.turnOn();
            }
        }
    }

    public void setOrientation(boolean orientation) {
        device.setOrientation(orientation);
    }

    /**
     * Starts the calibration only once settled. It returns false otherwise and sends nothing to the
     * device.
     */
    boolean startCalibration() {
        if (settled) {
            device.startCalibration();
            return true;
        }

        return false;
    }

    /**
     * In ON it switches to STATE_DISCONNECTING and sends the fader to stand-by. In OFF the request
     * is remembered and replayed when the device next reports ON. In STATE_DISCONNECTING or stand-by
     * nothing happens. If called off the main thread, the state change is posted, so it lands after
     * device.standBy().
     */
    void standBy() {
        synchronized (device) {
            if (state == STATE_ON) {
                standByPending = false;
                // changeState runs before device.standBy(), so the state already reads
                // disconnecting. From here on, any turnOn is deferred until stand-by.
                changeState(STATE_DISCONNECTING);
                device.standBy();
            } else if (state == STATE_OFF) {
                standByPending = true;
            }
        }
    }

    /**
     * Re-binds the stored config so that the device's MIDI mode matches it. info must already hold
     * a config, since bindMidi rejects null.
     */
    public void enableMidi() {
        synchronized (device) {
            device.setMidiEnabled(true);
            bindMidi(info.getMidiDevice());
        }
    }

    /**
     * Returns the device's battery value only while ON, and 0 in every other state.
     */
    public int getBatteryValue() {
        if (isOn()) {
            return device.getBatteryLevel();
        }

        return 0;
    }

    public void disableMidi() {
        synchronized (device) {
            device.setMidiEnabled(false);
        }
    }

    public void connectDevice() {
        synchronized (device) {
            device.connect();
        }
    }

    public String getEmail() {
        return info.getEmail();
    }

    public int getLevel() {
        return level;
    }

    public int getColor() {
        return device.getColor();
    }

    public int getSoftwareVersion() {
        synchronized (device) {
            return device.getSoftwareVersion();
        }
    }

    public String getInvoiceNumber() {
        return info.getInvoiceNumber();
    }

    public MidiConfig getMidiController() {
        return info.getMidiDevice();
    }

    public String getSoftwareVersionText() {
        synchronized (device) {
            return Integer.toString(device.getSoftwareVersion());
        }
    }

    public String getDeviceName() {
        synchronized (device) {
            return device.getName();
        }
    }

    public String getSerial() {
        synchronized (device) {
            return device.getSerialNumber();
        }
    }

    /**
     * Reads all four counters under the device lock, so no other locked call interleaves. The
     * result is a brace-wrapped text with unquoted keys.
     */
    public String getStatsSummary() {
        synchronized (device) {
            return "{cross-fader-cycle-count: " + device.getCrossFaderCycleCount() + ", " +
                    "battery-cycle-count: " + device.getBatteryCycleCount() + ", " +
                    "button-click-count: " + device.getButtonClickCount() + ", " +
                    "connection-count: " + device.getConnectionCount() + "}";
        }
    }

    public boolean isInvoiceRegistered() {
        return info.hasInvoice();
    }

    boolean isCalibrating() {
        return device.isCalibrating();
    }

    /**
     * While unsettled, ON is applied only after the settle delay, so this can read false for about
     * a second after the device reports on.
     */
    public boolean isOn() {
        return state == STATE_ON;
    }

    public boolean isOff() {
        return state == STATE_OFF;
    }

    public boolean isStandby() {
        return state == STATE_STAND_BY;
    }

    public boolean isDisconnecting() {
        return state == STATE_DISCONNECTING;
    }

    public boolean isFirstConnection() {
        return info.isFirstConnection();
    }

    public boolean isMidiEnabled() {
        return device.isMidiEnabled();
    }

    public boolean isSyncExpired() {
        return info.getState() == 1;
    }

    public boolean isOptIn() {
        return info.isOptIn();
    }

    public boolean getOrientation() {
        return device.getOrientation();
    }

    /**
     * markSynced writes the value that this method checks.
     */
    public boolean isSynced() {
        return info.getState() == 2;
    }

    SeldeNorInfo markHasInvoice() {
        info.setHasInvoiceNumber(true);
        return info;
    }

    SeldeNorInfo markSynced() {
        info.setState(2);
        return info;
    }

    /**
     * Sends the stats request only while ON; otherwise it does nothing.
     */
    public void requestStatsIfOn() {
        if (isOn()) {
            device.requestStats();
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
    public void onColorChanged(BleDevice client, int color) {
        notifyRefresh();
    }

    @Override
    public void onMidiStateChanged(BleDevice client, boolean enabled) {
        notifyMidi();
    }

    @Override
    public void onCalibrationChanged(BleDevice client, int code) {
        notifyCalibration(code);
    }

    @Override
    public void onDeviceOff(BleDevice client) {
        changeState(STATE_OFF);
    }

    @Override
    public void onDeviceDisconnected(BleDevice client) {
        changeState(STATE_STAND_BY);
        // Cleared so that the next ON waits the full settle delay again; onDeviceConnectionLost
        // does the same.
        settled = false;
    }

    @Override
    public void onDeviceOn(BleDevice client) {
        changeState(STATE_ON);
    }

    /**
     * Buckets the reading. Above -110 and not 127, a reading of -100 or lower gives 1, up to -90
     * gives 2, up to -80 gives 3 and anything higher gives 4; every other reading gives 0. For
     * example, -95 fails the -100 test and passes the -90 test, so it gives level 2.
     */
    @Override
    public void onSignalStrengthChanged(BleDevice client, int signalStrength) {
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
        // Float.compare treats 0.0 and -0.0 as different and NaN as equal to NaN, so a repeated
        // NaN is not sent again.
        if (Float.compare(position, this.position) != 0) {
            this.position = position;
            notifyPosition();
        }
    }

    @Override
    public void onChargingChanged(BleDevice client, boolean charging) {
        notifyCharging(charging);
    }

    @Override
    public void onBatteryLevelChanged(BleDevice client, int batteryLevel) {
        // The battery level is forwarded to connection listeners only while the fader is not
        // charging.
        if (!charging) {
            notifyBatteryLevel(batteryLevel);
        }
    }

    public interface RefreshListener {
        void onRefresh(SeldeNor seldeNor);
    }

    /**
     * newState is one of the STATE_ values: 0 off, 1 on, 2 disconnecting, 3 stand-by.
     */
    public interface StateListener {
        void onStateChanged(SeldeNor seldeNor, int newState);
    }

    public interface MidiListener {
        void onMidiChanged(SeldeNor seldeNor, MidiConfig midiConfig);
    }

    /**
     * Called on the main thread with the position read at delivery time.
     */
    public interface PositionListener {
        void onPositionChanged(SeldeNor seldeNor, float position);
    }

    public interface NameListener {
        void onNameChanged(SeldeNor seldeNor);
    }

    /**
     * Both callbacks run on the main thread. Battery levels are skipped while charging.
     */
    public interface ConnectionListener {
        void onBatteryLevelChanged(SeldeNor seldeNor, int batteryLevel);

        void onChargingChanged(SeldeNor seldeNor, boolean charging);
    }

    public interface SignalLevelListener {
        void onSignalLevelChanged(SeldeNor seldeNor, int signalLevel);
    }

    /**
     * Called on the thread of the device callback, unlike the listeners that go through a thread
     * hop.
     */
    public interface ModeListener {
        void onCalibrationChanged(SeldeNor seldeNor, int code);
    }

}
