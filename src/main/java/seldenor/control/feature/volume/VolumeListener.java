/*
 * Callback through which VolumeFeature passes on each position the fader reports.
 */
package seldenor.control.feature.volume;

public interface VolumeListener {
    /**
     * The fader position, 0 to 1.
     */
    void notifyPosition(float position);
}
