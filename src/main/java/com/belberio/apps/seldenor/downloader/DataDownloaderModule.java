package com.belberio.apps.seldenor.downloader;

import android.app.Application;

import app.ui.attrs.network.ApiClientFactory;

import com.belberio.apps.seldenor.compatibleapps.CompatibleAppManager;
import com.belberio.apps.seldenor.news.NewsManager;
import com.belberio.apps.seldenor.store.StoreManager;

/**
 * Provides all dependencies that Downloader data packages needs.
 */
public class DataDownloaderModule {

    /**
     * Each call builds a new adapter and service for this base URL.
     */
    DataApiService provideDataApiService() {
        return ApiClientFactory.createAdapter("https://data.vendor.example/").create(DataApiService.class);
    }

    /**
     * Always binds the network-backed implementation, never the mock.
     */
    DataDownloaderManager provideDataDownloaderManager(Application application, DataApiService dataApiService, CompatibleAppManager manager, NewsManager newsManager, StoreManager storeManager) {
        return new DataDownloaderManagerImpl(application, dataApiService, manager, newsManager, storeManager);
    }
}
