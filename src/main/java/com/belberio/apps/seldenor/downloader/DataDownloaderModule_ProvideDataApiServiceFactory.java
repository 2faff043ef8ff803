/*
 * Wraps DataDownloaderModule.provideDataApiService as a Factory so the injector can ask for a
 * DataApiService. Each get call runs the module method again, which builds a new adapter and
 * service.
 */
package com.belberio.apps.seldenor.downloader;

import dagger.internal.Factory;

/**
 * Factory of {@link com.belberio.apps.seldenor.downloader.DataDownloaderModule#provideDataApiService()}.
 */
public final class DataDownloaderModule_ProvideDataApiServiceFactory implements Factory<DataApiService> {

    private final DataDownloaderModule mModule;

    public DataDownloaderModule_ProvideDataApiServiceFactory(DataDownloaderModule module) {
        mModule = module;
    }

    public static Factory<DataApiService> create(DataDownloaderModule module) {
        return new DataDownloaderModule_ProvideDataApiServiceFactory(module);
    }

    @Override
    public DataApiService get() {
        DataApiService result = mModule.provideDataApiService();
        // Turns a null from the module into an immediate exception at the point of injection.
        if (result == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return result;
    }
}
