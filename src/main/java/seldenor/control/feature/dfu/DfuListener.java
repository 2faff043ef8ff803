/*
 * Callback through which a firmware transfer reports how many frames the fader has received so
 * far, out of the total.
 */
package seldenor.control.feature.dfu;

public interface DfuListener {
    /**
     * {@code written} of the firmware transfer's {@code total} frames have reached the fader; all of
     * them once the transfer is over. Called on the device's thread.
     */
    void onProgress(int written, int total);
}
