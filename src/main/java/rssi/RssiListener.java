/*
 * Callback receiving a signal strength value without its device.
 */
package rssi;

public interface RssiListener {
    void onRssiChanged(int rssi);
}
