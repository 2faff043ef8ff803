/*
 * Told by CalibrationFeature each time setOrientation sends a new orientation.
 */
package seldenor.control.feature.calibration;

public interface CalibrationListener {
    /**
     * The crossfader orientation was switched.
     */
    void notifyOrientation(boolean orientation);
}
