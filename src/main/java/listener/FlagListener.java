/*
 * Callback reporting a device's MIDI state as a single boolean flag.
 */
package listener;

public interface FlagListener {
    void onMidiStateChanged(BleDevice device, boolean flag);
}
