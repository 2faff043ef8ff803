package seldenor.control.feature.update;

public interface UpdateListener {
    /**
     * The fader reports it is on.
     */
    void notifyStart();

    /**
     * The fader reports it is in stand-by.
     */
    void notifyStop();

    /**
     * The fader reports another state (Protocol.STATE_OFF).
     */
    void notifyMode(int state);
}
