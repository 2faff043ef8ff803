/*
 * Builds the seldenor components. Storage and manager need the Application, the synchronizer also
 * needs the storage and the API service, and the service is built from DataDownloaderModule's base
 * URL.
 */
package com.belberio.apps.seldenor.seldenor;

import android.app.Application;

import app.ui.attrs.network.ApiClientFactory;

import com.belberio.apps.seldenor.downloader.DataDownloaderModule;
import com.belberio.apps.seldenor.seldenor.network.SeldeNorApiService;

public class SeldeNorModule
{
    // ================================================================================================
    // INJECTED METHODS
    // ================================================================================================

    SeldeNorInfoStorage provideConfigStorage(Application application)
    {
        // The storage constructor reads and parses its map from shared preferences, so this call
        // does disk work when the storage is injected.
        return new SeldeNorInfoStorageImpl(application);
    }

    SeldeNorManager provideSeldeNorManager(Application application, SeldeNorInfoStorage configStorage)
    {
        return new SeldeNorManagerImpl(application, configStorage);
    }

    SeldeNorSynchronizer provideSynchronizer(Application application,
                                             SeldeNorInfoStorage configStorage,
                                             SeldeNorApiService apiService)
    {
        // The synchronizer constructor fetches the manager through the app component, so a manager
        // must be obtainable when this runs.
        return new SeldeNorSynchronizerImpl(application, configStorage, apiService);
    }

    SeldeNorApiService provideApiService(Application application)
    {
        // The service is created from the shared ApiClientFactory, like the other web services.
        return ApiClientFactory.createAdapter(DataDownloaderModule.BASE_URL).create(SeldeNorApiService.class);
    }
}
