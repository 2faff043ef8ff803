/*
 * Stands in for DataDownloaderManagerImpl by applying fixed sample data instead of calling the
 * server. It takes and checks the same five arguments as the real class but keeps only the three
 * managers. Both interface methods run onGetSuccess synchronously, which sets two compatible apps,
 * a news count of five and a sample store entry built from the same two icon URLs.
 */
package com.belberio.apps.seldenor.downloader;

import android.app.Application;

import com.belberio.apps.seldenor.compatibleapps.CompatibleApp;
import com.belberio.apps.seldenor.compatibleapps.CompatibleAppManager;
import com.belberio.apps.seldenor.news.NewsManager;
import com.belberio.apps.seldenor.store.StoreInfo;
import com.belberio.apps.seldenor.store.StoreManager;

import app.ui.attrs.util.Preconditions;

import java.util.ArrayList;
import java.util.List;

/**
 * Mock of {@link com.belberio.apps.seldenor.downloader.DataDownloaderManager}.
 */
public class DataDownloaderManagerMock implements DataDownloaderManager {

    private final CompatibleAppManager mCompatibleAppManager;
    private final NewsManager mNewsManager;
    private final StoreManager mStoreManager;

    public DataDownloaderManagerMock(Application application, DataApiService dataApiService, CompatibleAppManager compatibleAppManager, NewsManager newsManager, StoreManager storeManager) {
        Preconditions.checkNotNull(application);
        Preconditions.checkNotNull(dataApiService);
        Preconditions.checkNotNull(compatibleAppManager);
        Preconditions.checkNotNull(newsManager);
        Preconditions.checkNotNull(storeManager);

        mCompatibleAppManager = compatibleAppManager;
        mNewsManager = newsManager;
        mStoreManager = storeManager;
    }

    /**
     * Each call replaces the managers' data with fresh objects, so repeated calls leave the same
     * state rather than adding duplicates.
     */
    private void onGetSuccess() {

        // Compatible app.
        List<CompatibleApp> compatibleApps = new ArrayList<>();
        compatibleApps.add(new CompatibleApp("https://assets.vendor.example/apps/icons/edjing5.png", "edjing 5", "com.edjing.edjingdjturntable"));
        compatibleApps.add(new CompatibleApp("https://assets.vendor.example/apps/icons/edjing-pro.png", "edjing Pro", "com.belberio.apps.edjing.expert"));
        mCompatibleAppManager.setApps(compatibleApps);

        // News.
        mNewsManager.setNewsCount(5);

        // Store.
        List<String> urls = new ArrayList<>();
        urls.add("https://assets.vendor.example/apps/icons/edjing5.png");
        urls.add("https://assets.vendor.example/apps/icons/edjing-pro.png");
        // The store entry reuses the two app icon URLs listed above as its image list.
        StoreInfo storeInfo = new StoreInfo("139€", "SeldeNor Shop Title", "SeldeNor Shop Description (See DataDownloaderManagerMock)", urls);
        mStoreManager.setStoreInfo(storeInfo);
    }

    @Override
    public void getAndSyncData() {
        // Unlike the real class, the data is in place as soon as this returns.
        onGetSuccess();
    }

    @Override
    public void startDownloadChecker() {
        // Applies the sample data directly, with no service and no once-a-day check.
        onGetSuccess();
    }
}
