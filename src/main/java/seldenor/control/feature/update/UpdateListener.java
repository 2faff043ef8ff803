/*
 * Callbacks through which UpdateFeature passes on each state the fader reports, one method per
 * outcome.
 */
package seldenor.control.feature.update;

public interface UpdateListener {
    /**
     * The fader reports it is on.
     */
    void notifyOn();

    /**
     * The fader reports it is in stand-by.
     */
    void notifyStandBy();

    /**
     * The fader reports another state (Protocol.STATE_OFF).
     */
    void notifyOtherState(int state);
}
