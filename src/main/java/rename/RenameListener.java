/*
 * Callback receiving the new name whenever the cached one changes.
 */
package rename;

public interface RenameListener {
    void onRenamed(String name);
}
