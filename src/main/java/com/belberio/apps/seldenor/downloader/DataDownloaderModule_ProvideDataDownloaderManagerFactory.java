/*
 * Wraps DataDownloaderModule.provideDataDownloaderManager as a Factory, holding one provider for
 * each of the manager's five dependencies. Nothing is resolved at construction; each get call asks
 * every provider for its value and passes them to the module, which as shown builds a new
 * DataDownloaderManagerImpl each time. The static create method is only a shorthand for the
 * constructor.
 */
package com.belberio.apps.seldenor.downloader;

import android.app.Application;

import dagger.internal.Factory;

import com.belberio.apps.seldenor.compatibleapps.CompatibleAppManager;
import com.belberio.apps.seldenor.news.NewsManager;
import com.belberio.apps.seldenor.store.StoreManager;

/**
 * Factory of {@link com.belberio.apps.seldenor.downloader.DataDownloaderModule#provideDataDownloaderManager(Application, DataApiService, CompatibleAppManager, NewsManager, StoreManager)}.
 */
public final class DataDownloaderModule_ProvideDataDownloaderManagerFactory implements Factory<DataDownloaderManager> {

    private final DataDownloaderModule mModule;
    /**
     * Providers are stored rather than values, so each dependency is looked up only when get runs,
     * and as often as get runs.
     */
    private final javax.inject.Provider<Application> mApplicationProvider;
    private final javax.inject.Provider<DataApiService> mDataApiServiceProvider;
    private final javax.inject.Provider<CompatibleAppManager> mCompatibleAppManagerProvider;
    private final javax.inject.Provider<NewsManager> mNewsManagerProvider;
    private final javax.inject.Provider<StoreManager> mStoreManagerProvider;

    public DataDownloaderModule_ProvideDataDownloaderManagerFactory(DataDownloaderModule module, javax.inject.Provider<Application> applicationProvider, javax.inject.Provider<DataApiService> dataApiServiceProvider, javax.inject.Provider<CompatibleAppManager> compatibleAppManagerProvider, javax.inject.Provider<NewsManager> newsManagerProvider, javax.inject.Provider<StoreManager> storeManagerProvider) {
        mModule = module;

        mApplicationProvider = applicationProvider;

        mDataApiServiceProvider = dataApiServiceProvider;

        mCompatibleAppManagerProvider = compatibleAppManagerProvider;

        mNewsManagerProvider = newsManagerProvider;

        mStoreManagerProvider = storeManagerProvider;
    }

    /**
     * Takes the same arguments in the same order as the constructor; swapping two providers of
     * different types would not compile, which keeps the order checked.
     */
    public static Factory<DataDownloaderManager> create(DataDownloaderModule module, javax.inject.Provider<Application> applicationProvider, javax.inject.Provider<DataApiService> dataApiServiceProvider, javax.inject.Provider<CompatibleAppManager> compatibleAppManagerProvider, javax.inject.Provider<NewsManager> newsManagerProvider, javax.inject.Provider<StoreManager> storeManagerProvider) {
        return new DataDownloaderModule_ProvideDataDownloaderManagerFactory(module, applicationProvider, dataApiServiceProvider, compatibleAppManagerProvider, newsManagerProvider, storeManagerProvider);
    }

    @Override
    public DataDownloaderManager get() {
        // Java evaluates the arguments left to right, so the providers are called in that order
        // and an exception from one stops the later ones from being called.
        DataDownloaderManager result = mModule.provideDataDownloaderManager(mApplicationProvider.get(), mDataApiServiceProvider.get(), mCompatibleAppManagerProvider.get(), mNewsManagerProvider.get(), mStoreManagerProvider.get());
        // With the module as shown, provideDataDownloaderManager always returns a new object, so
        // this only fires if that method changes.
        if (result == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return result;
    }
}
