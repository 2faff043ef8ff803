package com.belberio.apps.seldenor.seldenor;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.ble.scan.BleScanner;
import app.ble.scan.ScanListener;
import app.ui.attrs.util.Preconditions;
import com.belberio.apps.seldenor.seldenor.midi.MidiConfig;
import listener.BleDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Default implementation of the {@link SeldeNorManager}.
 */
class SeldeNorManagerImpl implements SeldeNorManager, ScanListener
{
    // ================================================================================================
    // MEMBER
    // ================================================================================================

    private final Context context;
    /**
     * Handler attached to the main thread to used.
     */
    private final Handler mainHandler;
    /**
     * Captured once so the notifiers can tell, with a plain reference check, whether they already
     * run on the main thread.
     */
    private final Thread mainThread;
    /**
     * List of <b>UI thread</b> listeners used to observe which {@link SeldeNor} is selected.
     *
     * @see #getSelectedSeldeNor()
     */
    private final List<SelectionListener> selectionListeners;
    /**
     * List of <b>UI thread</b> listeners used to observe which {@link SeldeNor} are added/removed.
     *
     * @see #getMixFaders()
     */
    private final List<SeldeNorListener> seldeNorListeners;
    /**
     * Storage used to save/restore SeldeNorInfo.
     */
    private final SeldeNorInfoStorage storage;
    /**
     * Bluetooth client used to populate {@link #mixFaders}.
     */
    private BleScanner bluetoothClient;
    /**
     * {@link SeldeNor} devices currently known/available.
     */
    private final Map<String, SeldeNor> mixFaders;
    /**
     * Currently selected {@link SeldeNor} serial number.
     */
    private String selectedSerial;
    /**
     * Is the bluetoothClient started by this instance.
     */
    private boolean started;

    // ================================================================================================
    // CONSTRUCTOR
    // ================================================================================================

    /**
     * Default constructor.
     */
    public SeldeNorManagerImpl(
        Application application,
        SeldeNorInfoStorage storage)
    {
        Preconditions.checkNotNull(application);
        Preconditions.checkNotNull(storage);

        context = application.getApplicationContext();
        seldeNorListeners = new ArrayList<>();
        selectionListeners = new ArrayList<>();
        mixFaders = new HashMap<>();

        this.storage = storage;

        // Use main handler
        Looper looper = Looper.getMainLooper();
        mainThread = looper.getThread();
        mainHandler = new Handler(looper);
    }

    /**
     * Get the stored {@link SeldeNorInfo} for the given serial number, or a new one.
     *
     * @param serialNumber the serial number to check. Non null.
     *
     * @return SeldeNorInfo assigned to the given serial number.
     */
    private SeldeNorInfo getOrCreateSeldeNorInfo(String serialNumber)
    {
        // A new info is not saved here. It is only persisted when a later update stores it.
        SeldeNorInfo info = storage.getSeldeNorInfo(serialNumber);
        if (info == null)
        {
            info = new SeldeNorInfo(serialNumber, true);
        }
        return info;
    }

    /**
     * Notify that the selection has changed. Observers will be notified on the main thread.
     *
     * @param seldeNor the new selected {@link SeldeNor}.
     */
    private void notifySelectionChanged(final SeldeNor seldeNor)
    {
        // Off the main thread, this re-posts itself and returns at once, so listeners always run
        // on the main thread, after the caller has moved on.
        if (Thread.currentThread() != mainThread)
        {
            mainHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    notifySelectionChanged(seldeNor);
                }
            });
            return;
        }
        // Listeners are called while holding the list lock, so adds and removes from other threads
        // wait until this round ends.
        synchronized (selectionListeners)
        {
            int size = selectionListeners.size();
            for (int i = 0; i < size; i++)
            {
                selectionListeners.get(i).onSelectedSeldeNorChanged(seldeNor);
            }
        }
    }

    /**
     * Notify that a new {@link SeldeNor} is available. Observers will be notified on the main
     * thread.
     *
     * @param seldeNor the new {@link SeldeNor} added.
     */
    private void notifySeldeNorAdded(final SeldeNor seldeNor)
    {
        // Same main-thread hop as notifySelectionChanged. When called from onDeviceFound, the
        // listeners run after the mixFaders lock is released.
        if (Thread.currentThread() != mainThread)
        {
            mainHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    notifySeldeNorAdded(seldeNor);
                }
            });
            return;
        }
        synchronized (seldeNorListeners)
        {
            int size = seldeNorListeners.size();
            for (int i = 0; i < size; i++)
            {
                seldeNorListeners.get(i).onSeldeNorAdded(seldeNor);
            }
        }
    }

    /**
     * Notify a {@link SeldeNor} no longer is available. Can be call from any threads.
     *
     * @param lost The {@link SeldeNor} that is no more available.
     */
    private void notifySeldeNorRemoved(final SeldeNor lost)
    {
        // Same check as the other notifiers, with the main thread looked up again instead of using
        // mainThread.
        if (Looper.getMainLooper().getThread() != Thread.currentThread())
        {
            mainHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    notifySeldeNorRemoved(lost);
                }
            });
        }
        else
        {
            synchronized (seldeNorListeners)
            {
                for (int i = 0, bounds = seldeNorListeners.size(); i < bounds; i++)
                {
                    seldeNorListeners.get(i).onSeldeNorRemoved(lost);
                }
            }
        }
    }

    // ================================================================================================
    // INTERFACE METHODS :: SeldeNorManager
    // ================================================================================================

    /**
     * {@inheritDoc}
     */
    @Override public boolean isStarted()
    {
        return started;
    }

    /**
     * {@inheritDoc}
     */
    @Override public boolean start()
    {
        // A second start is refused without touching the scanner.
        if (started)
        {
            return false;
        }

        // The scanner is created once and reused. After a failed availability check it is dropped,
        // so the next call retries from scratch.
        if (bluetoothClient == null)
        {
            bluetoothClient = new BleScanner();
            bluetoothClient.setListener(this);
            // Any non-zero result counts as unavailable. The listener is detached before the
            // scanner is discarded.
            if (bluetoothClient.checkAvailability(context) != 0)
            {
                bluetoothClient.setListener(null);
                bluetoothClient = null;
                return false;
            }
        }

        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // With Bluetooth missing or off, the scanner is kept but not started, and started stays
        // false.
        if (adapter == null || !adapter.isEnabled())
        {
            return false;
        }

        bluetoothClient.start();
        started = true;
        return true;
    }

    @Override public int connectSeldeNor(SeldeNor seldeNor)
    {
        // 1 limit, 2 already on or off, 3 ready to connect
        int code = checkConnectionLimit(seldeNor);
        // Only status 3 sends the request. Codes 1 and 2 are passed through unchanged, and 0 means
        // the request went out.
        if (code == 3)
        {
            seldeNor.turnOn();
            return 0;
        }

        return code;
    }

    /**
     * {@inheritDoc}
     */
    @Override public int checkConnectionLimit(SeldeNor seldeNor)
    {
        // The device's own state is checked first, so a device already on or off gets 2 even when
        // the limit is reached.
        if (seldeNor.isOn() || seldeNor.isOff())
        {
            return 2;
        }

        int on = 0;
        for (SeldeNor instance : getMixFaders())
        {
            // Count the MixFaders already on or off
            if (instance.isOn() || instance.isOff())
            {
                on++;
            }
        }
        // With three known devices on or off, a new one gets 1. With two, it gets 3.
        if (on >= 3)
        {
            return 1;
        }

        return 3;
    }

    /**
     * {@inheritDoc}
     */
    @Override public void disconnectSeldeNor(SeldeNor seldeNor)
    {
        Preconditions.checkNotNull(seldeNor);

        seldeNor.standBy();
    }

    /**
     * {@inheritDoc}
     */
    @Override public void setSelectedSeldeNor(SeldeNor seldeNor)
    {
        if (seldeNor == null)
        {
            selectedSerial = null;
        }
        else
        {
            // Only the serial is kept, so getSelectedSeldeNor resolves the current instance and
            // returns null once that serial leaves the map.
            selectedSerial = seldeNor.getSerial();
        }

        // Listeners are notified on every call, even when the selection did not change.
        notifySelectionChanged(seldeNor);
    }

    @Override public void onDeviceFound(BleDevice device)
    {
        // Warning : this method is called from non UI thread.
        // To avoid concurrent modification, we work in a synchronized code block.
        synchronized (mixFaders)
        {
            // The advertised serial is the key used for both the device map and the stored info.
            String serialNumber = device.getSerialNumber();

            // Check the serial number to see if currently known.
            SeldeNorInfo seldeNorInfo = getOrCreateSeldeNorInfo(serialNumber);
            // A second discovery of the same serial replaces the earlier instance. The stored
            // info is reused.
            SeldeNor seldeNor = new SeldeNor(device, seldeNorInfo);

            mixFaders.put(serialNumber, seldeNor);
            notifySeldeNorAdded(seldeNor);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override public void stopSeldeNorCalibration(SeldeNor seldeNor)
    {
        Preconditions.checkNotNull(seldeNor);

        seldeNor.stopCalibration();
    }

    /**
     * {@inheritDoc}
     */
    @Override public SeldeNor getSeldeNor(String serialNumber)
    {

        Preconditions.checkNotNull(serialNumber);
        synchronized (mixFaders)
        {
            return mixFaders.get(serialNumber);
        }
    }

    @Override public boolean setSeldeNorColor(SeldeNor seldeNor, int color)
    {
        Preconditions.checkNotNull(seldeNor);

        seldeNor.setColor(color);
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override public List<SeldeNor> getMixFaders()
    {
        synchronized (mixFaders)
        {
            // Returns a copy, so callers can iterate without the lock while scans keep changing
            // the map.
            return new ArrayList<>(mixFaders.values());
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override public boolean updateFirstConnection(SeldeNor seldeNor, boolean firstConnection)
    {
        Preconditions.checkNotNull(seldeNor);

        SeldeNorInfo seldeNorInfo = seldeNor.setFirstConnection(firstConnection);
        // The info returned by the device is saved under its serial. The result is the storage
        // commit result.
        return storage.saveSeldeNorInfo(seldeNor.getSerial(), seldeNorInfo);
    }

    /**
     * {@inheritDoc}
     */
    @Override public boolean setSeldeNorName(SeldeNor seldeNor, String name)
    {
        Preconditions.checkNotNull(seldeNor);
        Preconditions.checkNotNull(name);

        seldeNor.setName(name);
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override public boolean startSeldeNorCalibration(SeldeNor seldeNor)
    {
        Preconditions.checkNotNull(seldeNor);

        return seldeNor.startCalibration();
    }

    /**
     * {@inheritDoc}
     */
    @Override public boolean isSeldeNorCalibrating(SeldeNor seldeNor)
    {
        Preconditions.checkNotNull(seldeNor);

        return seldeNor.isCalibrating();
    }

    /**
     * {@inheritDoc}
     */
    @Override public boolean stop()
    {
        if (!started)
        {
            return false;
        }

        // Same checks as start. If Bluetooth is off, the scanner is not stopped and started stays
        // true.
        if (bluetoothClient == null)
        {
            bluetoothClient = new BleScanner();
            bluetoothClient.setListener(this);
            if (bluetoothClient.checkAvailability(context) != 0)
            {
                bluetoothClient.setListener(null);
                bluetoothClient = null;
                return false;
            }
        }

        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled())
        {
            return false;
        }

        bluetoothClient.stop();
        // Cleared only after the scanner was stopped.
        started = false;
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override public boolean addSeldeNorListener(SeldeNorListener listener)
    {

        synchronized (seldeNorListeners)
        {
            // Null and duplicate listeners are rejected, so each listener is called at most once
            // per event.
            if (listener == null || seldeNorListeners.contains(listener))
            {
                return false;
            }

            return seldeNorListeners.add(listener);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override public boolean addSelectionListener(SelectionListener listener)
    {
        synchronized (selectionListeners)
        {
            if (listener == null || selectionListeners.contains(listener))
            {
                return false;
            }

            selectionListeners.add(listener);
            return true;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override public boolean setSeldeNorMidiDevice(SeldeNor seldeNor, MidiConfig midiDevice)
    {
        Preconditions.checkNotNull(seldeNor);
        Preconditions.checkNotNull(midiDevice);

        SeldeNorInfo seldeNorInfo = seldeNor.bindMidi(midiDevice);
        return storage.saveSeldeNorInfo(seldeNor.getSerial(), seldeNorInfo);
    }

    /**
     * {@inheritDoc}
     */
    @Override public boolean removeSelectionListener(SelectionListener listener)
    {
        synchronized (selectionListeners)
        {
            return selectionListeners.remove(listener);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override public boolean removeSeldeNorListener(SeldeNorListener listener)
    {
        synchronized (seldeNorListeners)
        {
            return seldeNorListeners.remove(listener);
        }
    }

    // ================================================================================================
    // INTERFACE METHODS :: SeldeNorManager
    // ================================================================================================

    /**
     * {@inheritDoc}
     */
    @Override public SeldeNor getSelectedSeldeNor()
    {
        // The field is read once, so a concurrent clear cannot pass null into getSeldeNor, which
        // rejects null.
        String serial = selectedSerial;
        if (serial == null)
        {
            return null;
        }

        return getSeldeNor(serial);
    }

    // ================================================================================================
    // INTERFACE METHODS :: ScanListener
    // ================================================================================================

    @Override public void onDeviceUpdated(BleDevice device)
    {
    }

    @Override public void onDeviceLost(BleDevice device)
    {
        // Warning : this method is called from non UI thread.
        // To avoid concurrent modification, we work in a synchronized code block.
        synchronized (mixFaders)
        {
            String serialNumber = device.getSerialNumber();
            // A device that is on stays in the map. Listeners are told about, and selection
            // cleared for, each device that leaves it.
            SeldeNor instance = mixFaders.get(serialNumber);

            if (instance == null || instance.isOn())
            {
                return;
            }

            mixFaders.remove(serialNumber);

            notifySeldeNorRemoved(instance);
            // Now handle adjacent events
            if (serialNumber.equals(selectedSerial))
            {
                // This also notifies selection listeners. The post is queued after the removal
                // notice.
                setSelectedSeldeNor(null);
            }
        }
    }

    @Override public void onScanStateChanged(boolean started, boolean receivingData)
    {
    }
}
