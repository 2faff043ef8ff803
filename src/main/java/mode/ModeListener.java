/*
 * Callback receiving a mode value with no device attached.
 */
package mode;

public interface ModeListener {
    void onModeChanged(int mode);
}
