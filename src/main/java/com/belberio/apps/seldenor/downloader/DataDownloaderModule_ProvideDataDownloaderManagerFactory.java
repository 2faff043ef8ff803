package com.belberio.apps.seldenor.downloader;

import android.app.Application;

import app.supplier.a_2;

import com.belberio.apps.seldenor.compatibleapps.CompatibleAppManager;
import com.belberio.apps.seldenor.news.NewsManager;
import com.belberio.apps.seldenor.store.StoreManager;

/**
 * Factory of {@link com.belberio.apps.seldenor.downloader.DataDownloaderModule#provideDataDownloaderManager(Application, DataApiService, CompatibleAppManager, NewsManager, StoreManager)}.
 */
public final class DataDownloaderModule_ProvideDataDownloaderManagerFactory implements a_2<DataDownloaderManager> {

    private final DataDownloaderModule mModule;
    private final d.a.a_2<Application> mApplicationProvider;
    private final d.a.a_2<DataApiService> mDataApiServiceProvider;
    private final d.a.a_2<CompatibleAppManager> mCompatibleAppManagerProvider;
    private final d.a.a_2<NewsManager> mNewsManagerProvider;
    private final d.a.a_2<StoreManager> mStoreManagerProvider;

    /**
     * Holds providers rather than instances so dependencies are resolved only when get is called.
     */
    public DataDownloaderModule_ProvideDataDownloaderManagerFactory(DataDownloaderModule module, d.a.a_2<Application> applicationProvider, d.a.a_2<DataApiService> dataApiServiceProvider, d.a.a_2<CompatibleAppManager> manageProvider, d.a.a_2<NewsManager> newsManagerProvider, d.a.a_2<StoreManager> storeManagerProvider) {
        mModule = module;

        mApplicationProvider = applicationProvider;

        mDataApiServiceProvider = dataApiServiceProvider;

        mCompatibleAppManagerProvider = manageProvider;

        mNewsManagerProvider = newsManagerProvider;

        mStoreManagerProvider = storeManagerProvider;
    }

    public static a_2<DataDownloaderManager> create(DataDownloaderModule module, d.a.a_2<Application> applicationProvider, d.a.a_2<DataApiService> dataApiServiceProvider, d.a.a_2<CompatibleAppManager> manageProvider, d.a.a_2<NewsManager> newsManagerProvider, d.a.a_2<StoreManager> storeManagerProvider) {
        return new DataDownloaderModule_ProvideDataDownloaderManagerFactory(module, applicationProvider, dataApiServiceProvider, manageProvider, newsManagerProvider, storeManagerProvider);
    }

    @Override
    public DataDownloaderManager get() {
        // Each get resolves all five providers and builds a new manager. Nothing here caches the
        // result.
        DataDownloaderManager result = mModule.provideDataDownloaderManager(mApplicationProvider.get(), mDataApiServiceProvider.get(), mCompatibleAppManagerProvider.get(), mNewsManagerProvider.get(), mStoreManagerProvider.get());
        // The manager's constructor also rejects null arguments, so a null from any provider fails
        // there before this check.
        if (result == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return result;
    }
}
