/*
 * Receives the fader's battery level and charging state from ButtonFeature.
 */
package seldenor.control.feature.button;

public interface ButtonListener {
    /**
     * The battery level, 0 to 100, and whether it charges.
     */
    void notifyBattery(int level, boolean charging);
}
