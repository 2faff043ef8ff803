/*
 * Callback delivering a device's four usage counters in one call.
 */
package listener;

public interface QuadIntListener {
    void onStats(BleDevice device, int crossFaderCycles, int batteryCycles, int buttonClicks, int connections);
}
