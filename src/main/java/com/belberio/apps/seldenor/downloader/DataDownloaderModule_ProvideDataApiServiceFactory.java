package com.belberio.apps.seldenor.downloader;

import app.supplier.a_2;

/**
 * Factory of {@link com.belberio.apps.seldenor.downloader.DataDownloaderModule#provideDataApiService()}.
 */
public final class DataDownloaderModule_ProvideDataApiServiceFactory implements a_2<DataApiService> {

    private final DataDownloaderModule mModule;

    public DataDownloaderModule_ProvideDataApiServiceFactory(DataDownloaderModule module) {
        mModule = module;
    }

    public static a_2<DataApiService> create(DataDownloaderModule module) {
        return new DataDownloaderModule_ProvideDataApiServiceFactory(module);
    }

    @Override
    public DataApiService get() {
        // The module is called on every get, so each call yields a new service instance.
        DataApiService result = mModule.provideDataApiService();
        // Fails fast if the module returns null, so no null service ever reaches a consumer.
        if (result == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return result;
    }
}
