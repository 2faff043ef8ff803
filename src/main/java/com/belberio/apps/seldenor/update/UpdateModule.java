package com.belberio.apps.seldenor.update;

import android.app.Application;

import com.belberio.apps.seldenor.update.download.UpdateApiService;

import lib.common.android.core.network.RestClients;

/**
 * Dagger module to inject updates dependencies
 */
public class UpdateModule {

    UpdateApiService provideApiService(Application application) {
        return RestClients.getRestAdapter().create(UpdateApiService.class);
    }

    UpdateManager provideUpdateManager(Application application, UpdateApiService apiService) {
        return new UpdateManagerImpl(application, apiService);
    }

}
