/*
 * Scans for BLE advertisements with the Nordic compat scanner, keeps devices that advertise one of
 * two service UUIDs, and reports them to a single ScanListener. checkAvailability must run first,
 * since it stores the Context that new devices are built with. Each result passes through
 * onScanResult into handleScanResult, which either updates known devices or builds and adds a new
 * one. A one-second Timer started by start prunes idle devices in two steps through staleDevices.
 * The timer prunes only while results keep arriving, judged by lastScanNanos.
 */
package app.ble.scan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.ParcelUuid;

import no.nordicsemi.android.support.v18.scanner.BluetoothLeScannerCompat;
import no.nordicsemi.android.support.v18.scanner.ScanCallback;
import no.nordicsemi.android.support.v18.scanner.ScanResult;
import no.nordicsemi.android.support.v18.scanner.ScanSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

import app.ble.sdk.core.client.device.impl.protocol.Protocol;
import listener.BleDevice;
import seldenor.control.SeldeNorController;
import util.BleUuids;

public class BleScanner
        extends ScanCallback {

    private Context context;

    private ScanListener listener = null;
    private Timer scanTimer = null;

    /**
     * Results arrive on the scan callback's thread and ticks on the Timer's, so both lists are
     * copy-on-write.
     */
    private List<BleDevice> scanDevices = new CopyOnWriteArrayList<BleDevice>();
    private List<BleDevice> staleDevices = new CopyOnWriteArrayList<BleDevice>();

    /**
     * Written on the scan callback's thread and read on the Timer's thread. It is set on every
     * result that has a device, before the record is checked, so advertisements that are later
     * rejected still count as recent activity for hasRecentScan.
     */
    private long lastScanNanos;

    private boolean resultReceived = false;
    /**
     * Read by the timer task, which does nothing while this is false.
     */
    private boolean started = false;

    /**
     * The listener hears of the start before the scan is requested, along with the current
     * resultReceived value.
     */
    public void start() {
        if (listener != null) {
            listener.onScanStateChanged(true, resultReceived);
        }

        setScanActive(true);
        startTimer();

        started = true;
    }

    public void stop() {
        // The timer is cancelled first, so no further prune ticks are scheduled once scanning has
        // stopped.
        stopTimer();

        setScanActive(false);

        started = false;

        if (listener != null) {
            listener.onScanStateChanged(false, resultReceived);
        }
    }

    /**
     * Returns 0 when scanning can go ahead, otherwise a code for the first check that failed: 1
     * null context, 2 no BLE feature, 3 no Bluetooth service or no scanner, 4 no adapter, 6
     * adapter disabled. The context is stored once it is non-null and is kept even when a later
     * check fails.
     */
    public int checkAvailability(Context innerContext) {
        if (innerContext == null) {
            return 1;
        }

        context = innerContext;

        PackageManager pm = context.getPackageManager();
        if (!pm.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            return 2;
        }

        BluetoothManager bm = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        if (bm == null) {
            return 3;
        }

        BluetoothAdapter ba = bm.getAdapter();
        if (ba == null) {
            return 4;
        }

        if (!ba.isEnabled()) {
            return 6;
        }

        BluetoothLeScannerCompat bls = BluetoothLeScannerCompat.getScanner();
        if (bls == null) {
            return 3;
        }

        return 0;
    }

    public boolean hasRecentScan() {
        long nanos = System.nanoTime();
        long diffNanos = nanos - lastScanNanos;

        // This is a one-second window. For example, a result 400 ms ago gives 400,000,000 ns,
        // which is under the limit, so this returns true.
        return (diffNanos < 1000000000);
    }

    public void setListener(ScanListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBatchScanResults(List<ScanResult> results) {
        super.onBatchScanResults(results);
    }

    /**
     * Stops the platform scan only; started, the timer and the listener are left as they are.
     */
    @Override
    public void onScanFailed(int errorCode) { setScanActive(false); }

    @Override
    public void onScanResult(int callbackType, ScanResult result) {
        super.onScanResult(callbackType, result);

        BluetoothDevice btDevice = result.getDevice();
        if (btDevice == null) {
            throw new IllegalStateException("The scanned device is null.");
        }

        lastScanNanos = System.nanoTime();

        // Throws rather than skipping when the result has no raw record bytes.
        if (result.getScanRecord() == null || result.getScanRecord().getBytes() == null) {
            throw new IllegalStateException("The scan record is invalid.");
        }

        ScanRecord scanRecord = ScanRecord.parseFromBytes(result.getScanRecord().getBytes());
        // Records whose first manufacturer data entry is not 9 bytes long are ignored.
        if (scanRecord != null && scanRecord.getManufacturerSpecificData() != null) {
            if (scanRecord.getManufacturerSpecificData().size() != 0 && scanRecord.getManufacturerSpecificData().valueAt(0) != null) {
                byte[] data = scanRecord.getManufacturerSpecificData().valueAt(0);
                if (data.length != Protocol.ADVERT_LENGTH) {
                    return;
                }
            }
        }
        // Records that do not parse are ignored. Records with no manufacturer data, or an empty
        // first entry, still reach this point.
        if (scanRecord == null) {
            return;
        }
        handleScanResult(btDevice, result.getRssi(), scanRecord);
    }

    private void setScanActive(boolean active) {
        if (active) {
            BluetoothLeScannerCompat bls = BluetoothLeScannerCompat.getScanner();
            ScanSettings.Builder settingsBuilder = new ScanSettings.Builder();
            settingsBuilder.setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY);
            settingsBuilder.setUseHardwareBatchingIfSupported(false);
            ScanSettings settings = settingsBuilder.build();

            // Null filters deliver every advertisement, and service filtering happens in
            // handleScanResult. Hardware batching is off, and onBatchScanResults does no more than
            // the base class.
            bls.startScan(null, settings, this);
        } else {
            BluetoothLeScannerCompat bls = BluetoothLeScannerCompat.getScanner();
            bls.stopScan(this);
        }
    }

    /**
     * resultReceived becomes true on the first result handed here, even one rejected below, and
     * nothing here resets it.
     */
    private void handleScanResult(BluetoothDevice btDevice, int rssi, ScanRecord record) {
        if (!resultReceived) {
            resultReceived = true;
        }

        // Advertisements without a service UUID list, or without either known UUID, are ignored,
        // but only after resultReceived has been set.
        List<ParcelUuid> serviceUuids = record.getServiceUuids();
        if (serviceUuids == null) {
            return;
        }

        ParcelUuid pu = ParcelUuid.fromString(BleUuids.PRIMARY_SERVICE_UUID.toString());
        if (!serviceUuids.contains(pu)) {
            pu = ParcelUuid.fromString(BleUuids.ALTERNATE_SERVICE_UUID.toString());
            if (!(serviceUuids.contains(pu))) {
                return;
            }
        }

        boolean found = false;
        // Every known device is offered the result, and the loop does not stop at the first match,
        // so each device that claims it is reported as updated.
        for (BleDevice device : scanDevices) {
            if (device.handleDeviceFound(btDevice, record, rssi)) {
                if (listener != null) {
                    listener.onDeviceUpdated(device);
                }

                found = true;
            }
        }
        // A device below hardware version 9 is dropped here and is built again from its next advertisement.
        if (!found) {
            // Built with the context stored by checkAvailability, and kept only if its first
            // advertisement meets the version check.
            BleDevice device = new SeldeNorController(context);
            device.handleDeviceFound(btDevice, record, rssi);

            // Only devices whose hardware version has reached at least 9 are reported.
            if (device.getHardwareVersion() >= 9) {
                scanDevices.add(device);
                if (listener != null) {
                    listener.onDeviceFound(device);
                }
            }
        }
    }

    private void startTimer() {
        // Restarting cancels any earlier timer, so only one prune task runs.
        if (scanTimer != null) {
            stopTimer();
        }

        scanTimer = new Timer();
        // The first tick runs at once and then every 1000 ms, on the Timer's own thread.
        scanTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (!started) {
                    return;
                } else if (hasRecentScan()) {
                    if (listener == null) {
                        return;
                    }

                    if (scanDevices == null || scanDevices.isEmpty()) {
                        return;
                    }

                    // A device that is neither active nor connected on two consecutive ticks is reported as lost.
                    List<BleDevice> shallowClonedScanDevices = new ArrayList<>(scanDevices);
                    BleDevice device = null;
                    int cindex = 0;
                    int cnt = shallowClonedScanDevices.size();
                    // Loops over the snapshot, so scanDevices can change inside the loop without
                    // affecting the iteration. A device that turns active or connected between two
                    // ticks is taken off staleDevices, and its two-tick count starts again.
                    while (cindex < cnt) {
                        device = shallowClonedScanDevices.get(cindex);

                        if (!device.isUpdating() && !device.isConnected()) {
                            if (staleDevices.contains(device)) {
                                staleDevices.remove(device);

                                scanDevices.remove(device);
                                listener.onDeviceLost(device);
                            } else {
                                staleDevices.add(device);
                            }
                        } else if (staleDevices.contains(device)) {
                            staleDevices.remove(device);
                        }

                        ++cindex;
                    }
                }
            }
        }, 0, 1000);
    }

    private void stopTimer() {
        if (scanTimer == null) {
            return;
        }

        scanTimer.cancel();
        scanTimer.purge();
        // A cancelled Timer cannot be scheduled again, so the field is cleared and startTimer
        // builds a new one.
        scanTimer = null;
    }
}
