package com.belberio.apps.seldenor.downloader;

/**
 * Has two implementations: one fetches from the server and one fills in fixed sample data.
 */
public interface DataDownloaderManager {

    /**
     * get data from SeldeNor server and sync it.
     */
    void getAndSyncData();

    /**
     * Start the service that verify is SeldeNor compatible apps list should be update and if yes, update it.
     */
    void startDownloadChecker();
}
