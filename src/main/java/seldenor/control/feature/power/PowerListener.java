/*
 * Callback through which PowerFeature forwards every calibration code the fader sends.
 */
package seldenor.control.feature.power;

public interface PowerListener {
    /**
     * A calibration progress code from the fader (Protocol.CALIBRATION_*).
     */
    void notifyCalibration(int code);
}
