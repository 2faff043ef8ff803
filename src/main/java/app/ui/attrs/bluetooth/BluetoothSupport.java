/*
 * Static checks against the default Bluetooth adapter. Both return false on a device with no
 * adapter. isBluetoothEnabled also needs the adapter to be on, while isBleSupported asks the
 * package manager for the BLE feature, whether Bluetooth is on or not.
 */
package app.ui.attrs.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Bluetooth checks used by the launcher and the tutorial.
 */
public final class BluetoothSupport {

    private BluetoothSupport() {
    }

    /**
     * @return true if the device has a Bluetooth adapter and it is turned on.
     */
    public static boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    /**
     * @return true if the device has a Bluetooth adapter and supports Bluetooth Low Energy.
     */
    public static boolean isBleSupported(Context context) {
        return BluetoothAdapter.getDefaultAdapter() != null
                && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }
}
