/*
 * Fetches the app's server data for the device's country and hands each part of it to the manager
 * that owns it: compatible apps, news count and store information. getAndSyncData starts an
 * asynchronous request keyed by the locale's country code. On success onGetSuccess converts the
 * response and updates the managers, skipping any part the server left null; on failure the error
 * is only logged and the managers keep what they had. startDownloadChecker does no network work
 * itself; it starts DataDownloaderService, which decides whether to call getAndSyncData.
 */
package com.belberio.apps.seldenor.downloader;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import app.ui.attrs.util.Preconditions;

import com.belberio.apps.seldenor.compatibleapps.CompatibleApp;
import com.belberio.apps.seldenor.compatibleapps.CompatibleAppManager;
import com.belberio.apps.seldenor.downloader.response.CompatibleAppsResponse;
import com.belberio.apps.seldenor.downloader.response.DataResponse;
import com.belberio.apps.seldenor.downloader.response.NewsResponse;
import com.belberio.apps.seldenor.news.NewsManager;
import com.belberio.apps.seldenor.store.StoreInfo;
import com.belberio.apps.seldenor.store.StoreManager;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * {@link com.belberio.apps.seldenor.downloader.DataDownloaderManager} real implementation.
 */
public class DataDownloaderManagerImpl implements DataDownloaderManager {
    private static final String TAG = "DataDownloaderManagerIm";

    private final CompatibleAppManager mCompatibleAppManager;
    private final NewsManager mNewsManager;
    private final StoreManager mStoreManager;

    /**
     * Kept as the application context, not the Application passed in, and read again inside the
     * asynchronous callback to get the current locale.
     */
    private final Context mAppContext;
    private DataApiService mDataApiService;

    public DataDownloaderManagerImpl(Application application, DataApiService dataApiService, CompatibleAppManager compatibleAppManager, NewsManager newsManager, StoreManager storeManager) {
        Preconditions.checkNotNull(application);
        Preconditions.checkNotNull(dataApiService);
        Preconditions.checkNotNull(compatibleAppManager);
        Preconditions.checkNotNull(newsManager);
        Preconditions.checkNotNull(storeManager);

        mAppContext = application.getApplicationContext();
        mDataApiService = dataApiService;
        mCompatibleAppManager = compatibleAppManager;
        mNewsManager = newsManager;
        mStoreManager = storeManager;
    }

    /**
     * Treat response of server and apply it.
     *
     * @param response response get from server
     */
    private void onGetSuccess(DataResponse response) {
        // Compatible Apps
        List<CompatibleApp> compatibleApps = new ArrayList<>();
        // A null array leaves the stored list untouched, while an empty array passes an empty list
        // to setApps and so replaces the previous apps.
        CompatibleAppsResponse[] compatibleAppResponses = response.getCompatibleAppsResponses();
        if (compatibleAppResponses != null) {
            for (CompatibleAppsResponse compatibleAppResponse : compatibleAppResponses) {
                CompatibleApp compatibleApp = compatibleAppResponse.toAppEntry();
                compatibleApps.add(compatibleApp);
            }

            // Called only when the server sent the field, so a missing field keeps the apps from
            // the last successful sync.
            mCompatibleAppManager.setApps(compatibleApps);
        }

        // News
        NewsResponse[] newsResponses = response.getNewsResponses();
        if (newsResponses != null) {
            // Only the number of news entries is kept, not their content; for example three
            // entries give a count of 3.
            mNewsManager.setNewsCount(newsResponses.length);
        }

        // Store
        String language;
        // Locale.toLanguageTag exists only from API 21; older devices build the same hyphenated
        // form by hand, for example "fr_FR" becomes "fr-FR".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            language = mAppContext.getResources().getConfiguration().locale.toLanguageTag();
        } else {
            language = mAppContext.getResources().getConfiguration().locale.toString().replace('_', '-');
        }
        // A null result keeps the store information from an earlier sync rather than clearing it.
        StoreInfo storeInfo = response.getStoreInformation(language);
        if (storeInfo != null) {
            mStoreManager.setStoreInfo(storeInfo);
        }
    }

    @Override
    public void getAndSyncData() {
        // The two-letter country code of the current locale is sent as the "iso" query parameter;
        // the call returns at once and the result arrives in the callback.
        mDataApiService.getData(mAppContext.getResources().getConfiguration().locale.getCountry(), new Callback<DataResponse>() {
            @Override
            public void success(DataResponse dataResponse, Response response) {
                onGetSuccess(dataResponse);
            }

            @Override
            public void failure(RetrofitError error) {
                // Nothing is retried here; the next attempt depends on a later call to
                // getAndSyncData.
                Log.e(TAG, "Fail: getAndSyncData()", error);
            }
        });
    }

    @Override
    public void startDownloadChecker() {
        DataDownloaderService.startForDownload(mAppContext);
    }
}
