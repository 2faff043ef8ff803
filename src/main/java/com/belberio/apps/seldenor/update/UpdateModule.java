/*
 * A Dagger module that supplies the update dependencies. The API service is created from an
 * ApiClientFactory adapter pointed at the downloader module's base URL, and the manager is built
 * from the application and that service.
 */
package com.belberio.apps.seldenor.update;

import android.app.Application;

import com.belberio.apps.seldenor.update.download.UpdateApiService;

import app.ui.attrs.network.ApiClientFactory;

import com.belberio.apps.seldenor.downloader.DataDownloaderModule;

/**
 * Dagger module to inject updates dependencies
 */
public class UpdateModule {

    UpdateApiService provideApiService(Application application) {
        return ApiClientFactory.createAdapter(DataDownloaderModule.BASE_URL).create(UpdateApiService.class);
    }

    UpdateManager provideUpdateManager(Application application, UpdateApiService apiService) {
        return new UpdateManagerImpl(application, apiService);
    }

}
