/*
 * Callback through which LedFeature passes on a colour change the fader reported.
 */
package seldenor.control.feature.led;

public interface LedListener {
    /**
     * The fader's colour changed (ARGB, 0 for none).
     */
    void notifyColor(int color);
}
