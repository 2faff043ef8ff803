package com.belberio.apps.seldenor.compatibleapps;

import java.util.List;

/**
 * Manager to save and list compatible apps.
 */

public interface CompatibleAppManager {

    /**
     * Set the compatible app entries.
     *
     * @param apps app entries
     */
    void setApps(List<CompatibleApp> apps);

    /**
     * Get the list of compatible apps saved.
     *
     * @return the list of compatible apps
     */
    List<CompatibleApp> getApps();

    /**
     * Remove listener of this manager.
     *
     * @param listener listener to remove
     * @return True if the listener was removed successfully, false otherwise
     */
    boolean removeListener(Listener listener);

    /**
     * Register listener of this manager.
     *
     * @param listener listener to register
     * @return True if the listener was added successfully, false otherwise
     */
    boolean addListener(Listener listener);

    /**
     * Listener of compatible apps events.
     */

    interface Listener {
        /**
         * Called when compatible apps changed.
         */
        void onAppsChanged();
    }
}
