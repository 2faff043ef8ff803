/*
 * Background service that refreshes the server data at most about once a day, or at once when the
 * device's country changes. startForDownload sends an ACTION_UPDATE intent; onHandleIntent runs on
 * the service's worker thread, asks shouldUpdateCompatibleApps and, if it returns true, records
 * the time and calls getAndSyncData. The last update time lives in a private preferences file,
 * while the last country lives in the default shared preferences.
 */
package com.belberio.apps.seldenor.downloader;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.ui.attrs.util.Preconditions;

import com.belberio.apps.seldenor.app.SeldeNorApp;

import java.util.concurrent.TimeUnit;

/**
 * Service to check for the compatible apps list in SeldeNor.
 */
public class DataDownloaderService extends IntentService {

    private static final String ACTION_UPDATE = "DataDownloaderService.Actions.ACTION_UPDATE";

    /**
     * One day is 86,400,000 milliseconds.
     */
    private static final long DELTA_UPDATE_TIME = TimeUnit.DAYS.toMillis(1);
    private static final String KEY_LAST_UPDATE_TIME = "DataDownloaderService.Keys.KEY_LAST_UPDATE_TIME";
    private static final String SHARED_PREFERENCES_NAME = "data_downloader_update_service_shared_preferences";

    private static final String KEY_COUNTRY = "DataDownloaderService.Keys.KEY_COUNTRY";

    private SharedPreferences mSharedPreferences;
    private DataDownloaderManager mDataDownloaderManager;

    public DataDownloaderService() {
        super("DataDownloaderService");
    }

    private boolean shouldUpdateCompatibleApps() {

        // With no stored time the default of 0 makes the delta the whole current epoch time, so
        // the first run always passes the time check.
        long lastUpdateTime = mSharedPreferences.getLong(KEY_LAST_UPDATE_TIME, 0);
        // If the clock has moved back before the stored time, the delta is clamped to 0, so no
        // time-based update happens until the clock passes the stored time plus a day.
        long delta = Math.max(0, System.currentTimeMillis() - lastUpdateTime);

        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String country = getResources().getConfiguration().locale.getCountry();

        // Always Update if country is not the previous one.
        boolean isDifferentCountry =  !defaultSharedPreferences.getString(KEY_COUNTRY, "").equals(country);
        // A changed country is saved at once and forces an update regardless of the time since the
        // last one.
        if (isDifferentCountry) {
            SharedPreferences.Editor editor = defaultSharedPreferences.edit();
            editor.putString(KEY_COUNTRY, country);
            editor.apply();
            return true;
        }

        // The comparison is strict: an update at 10:00 one day is due again at 10:01 the next day,
        // but not at exactly 10:00.
        return delta > DELTA_UPDATE_TIME;
    }

    /**
     * Start service for check if the compatible apps list should be update and do it if necessary.
     *
     * @param context context to start service.
     */
    public static void startForDownload(Context context) {
        Preconditions.checkNotNull(context);

        Intent intent = new Intent(context, DataDownloaderService.class);
        intent.setAction(ACTION_UPDATE);
        context.startService(intent);
    }

    private void updateCompatibleApps() {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        // The time is stored before the request is sent, so it marks when an update was started,
        // whatever the request's outcome.
        editor.putLong(KEY_LAST_UPDATE_TIME, System.currentTimeMillis());
        editor.apply();

        mDataDownloaderManager.getAndSyncData();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Dependencies are fetched from the app component in onCreate, which runs before any
        // intent is handled.
        mDataDownloaderManager = SeldeNorApp.getAppComponent(this).getDataDownloaderManager();
        mSharedPreferences = getSharedPreferences(SHARED_PREFERENCES_NAME, MODE_PRIVATE);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The platform can deliver a null intent here, so it is ignored.
        if (intent == null) {
            return;
        }

        // Any other action is ignored.
        if (ACTION_UPDATE.equals(intent.getAction())) {
            if (shouldUpdateCompatibleApps()) {
                updateCompatibleApps();
            }
        }
    }
}
