/*
 * Told by CurveFeature whenever the master device reports the link down.
 */
package seldenor.control.feature.curve;

public interface CurveListener {
    /**
     * The link to the unit went down, or could not be opened.
     */
    void notifyLinkLost();
}
