package com.belberio.apps.seldenor.store;

/**
 * Manager to save and read the store information.
 */
public interface StoreManager {

    /**
     * Get the store information saved.
     *
     * @return the store information, or null before the first sync
     */
    StoreInfo getStoreInfo();

    /**
     * Set the store information.
     *
     * @param storeInfo store information
     */
    void setStoreInfo(StoreInfo storeInfo);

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
     * Listener of store information events.
     */
    interface Listener {
        /**
         * Called on the main thread when the store information changed.
         *
         * @param storeInfo the new store information
         */
        void onStoreInfoChanged(StoreInfo storeInfo);
    }
}
