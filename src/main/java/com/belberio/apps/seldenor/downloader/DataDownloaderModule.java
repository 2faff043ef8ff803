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
     * The address of the maker's web services; the firmware and fader services have none of their
     * own. The setting ApiClientFactory.BASE_URL_PROPERTY replaces it.
     */
    public static final String BASE_URL = "https://data.vendor.example/";

    /**
     * Each call builds a new adapter and service for this base URL.
     */
    DataApiService provideDataApiService() {
        return ApiClientFactory.createAdapter(BASE_URL).create(DataApiService.class);
    }

    /**
     * Always binds the network-backed implementation, never the mock.
     */
    DataDownloaderManager provideDataDownloaderManager(Application application, DataApiService dataApiService, CompatibleAppManager manager, NewsManager newsManager, StoreManager storeManager) {
        return new DataDownloaderManagerImpl(application, dataApiService, manager, newsManager, storeManager);
    }
}
