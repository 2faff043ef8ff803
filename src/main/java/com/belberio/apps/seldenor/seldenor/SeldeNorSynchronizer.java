package com.belberio.apps.seldenor.seldenor;

/**
 * Object used to synchronize remote {@link SeldeNorResponse} to current {@link SeldeNor}.
 */
public interface SeldeNorSynchronizer
{
    /**
     * Add a new sync listener.
     *
     * @param listener the {@link SyncListener} to use.
     * @return {@code true} if {@code listener} was added, {@code false} otherwise.
     */
    boolean addListener(SyncListener listener);

    /**
     * Remove a sync listener.
     *
     * @param listener the {@link SyncListener} to use.
     * @return {@code true} if {@code listener} was removed, {@code false} otherwise.
     */
    boolean removeListener(SyncListener listener);

    /**
     * Synchronize given mix fader.
     *
     * @param seldeNor the {@link SeldeNor} to synchronize with server. (Non {@code null}).
     */
    void syncSeldeNor(SeldeNor seldeNor);

    /**
     * Start the synchronization of all mix faders.
     */
    void syncAll();

    /**
     * Listener used to know when synchronization is done.
     */
    interface SyncListener
    {
        /**
         * Called when synchronization with server is done.
         *
         * @param seldeNor the {@link SeldeNor} linked to this onSynchronized action.
         * @param success  true if the {@link SeldeNor} was fetched/updated from remote source,
         *                 false otherwise.
         */
        void onSyncFinished(SeldeNor seldeNor, boolean success);
    }
}
