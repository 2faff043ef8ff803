package com.belberio.apps.seldenor.seldenor;

import android.app.Application;

import lib.android.common.utils.network.RetrofitHolder;
import com.belberio.apps.seldenor.seldenor.network.SeldeNorApiService;

/**
 * Each provider method here backs one Factory class in this package, which calls it on every
 * get().
 */
public class SeldeNorModule
{
    // ================================================================================================
    // INJECTED METHODS
    // ================================================================================================

    SeldeNorInfoStorage provideConfigStorage(Application application)
    {
        // Each call builds a new storage, which loads the map from preferences again.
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
        return new SeldeNorSynchronizerImpl(application, configStorage, apiService);
    }

    SeldeNorApiService provideApiService(Application application)
    {
        // The service is created from the shared RetrofitHolder instance.
        return RetrofitHolder.getInstance().create(SeldeNorApiService.class);
    }
}
