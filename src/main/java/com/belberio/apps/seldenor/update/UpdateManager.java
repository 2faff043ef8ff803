/*
 * Contract for the update flow. synchronize fetches and stores the latest update from the server,
 * and getPendingUpdate compares it with a connected seldenor's version. startDownload sends the
 * stored file to the seldenor and reports progress to a view. reset stops a transfer in progress,
 * setProgressListener swaps the view that receives progress, and scheduleUpdateCheck runs the sync
 * in the background.
 */
package com.belberio.apps.seldenor.update;

import com.belberio.apps.seldenor.seldenor.SeldeNor;
import com.belberio.apps.seldenor.update.apply.UpdateView;

public interface UpdateManager {

    /**
     * Fetches the last update info from the server and downloads its file
     * if it is not stored yet.
     *
     * @return true if the update file is available locally, false otherwise
     */
    boolean synchronize();

    /**
     * Reset download state
     */
    void reset();

    /**
     * Starts the download
     *
     * @param seldeNor connected seldenor
     * @param info     pending update info
     * @param listener listener to receive progress updates
     * @return max value of the progress
     */
    int startDownload(SeldeNor seldeNor, UpdateInfo info, UpdateView listener);

    /**
     * setProgressListener: update the listener to receive the progress info
     *
     * @param listener
     */
    void setProgressListener(UpdateView listener);

    /**
     * Schedule check for update in background
     */
    void scheduleUpdateCheck();

    /**
     * Returns the last update if it is newer than the version of the given seldenor.
     *
     * @return pending update, or null
     */
    UpdateInfo getPendingUpdate(SeldeNor seldeNor);

}
