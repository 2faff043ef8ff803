/*
 * Keeps the most recent update info in memory and, as JSON, in private preferences, loading it in
 * the constructor. synchronize asks the API service for the latest info. fetchUpdate then
 * downloads the file through OkHttp unless a checked copy already exists, and saves it through
 * UpdateFiles, recording the info as the last update only when the file passes its checksum.
 * startDownload reads the stored file and hands its bytes to the seldenor's DFU. The DFU's
 * progress is passed to the main thread, scaled to 0 to 100 and sent to the listener. The
 * downloading flag links these steps: it blocks a second start, the final progress clears it, and
 * reset clears it too.
 */
package com.belberio.apps.seldenor.update;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.belberio.apps.seldenor.seldenor.SeldeNor;
import com.belberio.apps.seldenor.update.apply.UpdateView;
import com.belberio.apps.seldenor.update.download.UpdateApiService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;
import java.lang.reflect.Type;

import app.ui.attrs.util.Preconditions;
import okio.BufferedSource;
import okio.Okio;
import retrofit.RetrofitError;
import seldenor.control.feature.dfu.DfuListener;

/**
 * Implementation of {@link UpdateManager}. Injected through
 * Dagger.
 */
class UpdateManagerImpl implements UpdateManager {

    /**
     * A TypeToken captures the type for Gson when it parses the saved JSON.
     */
    private static final Type UPDATE_INFO_TYPE = new TypeToken<UpdateInfo>() {
    }.getType();

    private static final String KEY_LAST_UPDATE = "UpdateManagerImpl.Keys.KEY_LAST_UPDATE";

    // Injected objects
    private final Context context;
    private final Gson gson;
    private final SharedPreferences preferences;
    // Retrofit interfaces
    private final UpdateApiService apiService;
    /**
     * progress runs from 0 to maxProgress, which startDownload sets to 100.
     */
    private int progress, maxProgress;
    /**
     * True from startDownload until a progress callback reports written equal to total, or until
     * reset is called.
     */
    private boolean downloading;
    // Listeners
    private UpdateView progressListener;
    private SeldeNor seldeNor;
    /**
     * Bound to the main looper, so the listener is always called on the UI thread, whatever thread
     * the DFU reports from.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Passes the transfer's progress on to the progress listener, on the main thread, scaled to
     * maxProgress. The download is over once the whole file reached the seldenor.
     */
    private final DfuListener transferListener = new DfuListener() {
        @Override
        public void onProgress(final int written, final int total) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Progress posted after reset is ignored, so a stopped transfer no longer
                    // moves the view.
                    if (!downloading) {
                        return;
                    }
                    // For example, 512 of 2048 bytes gives 512 * 100 / 2048 = 25. Multiplying
                    // first keeps integer division from collapsing the result to 0.
                    progress = written * maxProgress / total;
                    // The last callback, with written equal to total, clears the flag, which lets
                    // a later startDownload begin a new transfer.
                    downloading = written < total;
                    progressListener.onProgress(progress);
                }
            });
        }
    };

    UpdateManagerImpl(Application application, UpdateApiService apiService) {

        Preconditions.checkNotNull(application);
        Preconditions.checkNotNull(apiService);

        this.context = application.getApplicationContext();
        this.apiService = apiService;
        this.gson = new Gson();
        // A separate preferences file from the checker service's, holding only the last update as
        // JSON.
        this.preferences = context.getSharedPreferences("update_manager_shared_preferences", Context.MODE_PRIVATE);

        // Loaded at construction, so getPendingUpdate can answer before any sync in this process.
        loadLastUpdate();
    }


    /**
     * Downloads the update file unless it is already stored,
     * and records the update as last update
     *
     * @param remoteUpdateInfo update to fetch
     */
    private boolean fetchUpdate(UpdateInfo remoteUpdateInfo) {
        // When a checked file already exists, this returns true without any network call and
        // without changing lastUpdate.
        if (UpdateFiles.hasLastUpdate(context, remoteUpdateInfo)) {
            return true;
        }

        try {
            // Fetch the update file
            Request request = new Request.Builder().url(remoteUpdateInfo.getOnlineFileUrl()).build();
            OkHttpClient client = new OkHttpClient();
            // execute blocks until the response arrives; synchronize is called from the checker
            // service's worker thread.
            Response response = client.newCall(request).execute();
            ResponseBody body = response.body();
            BufferedSource source = body.source();
            // The body is streamed straight into the unchecked file, and the checksum decides
            // whether the file is kept.
            boolean saved = UpdateFiles.saveDownload(context, source, remoteUpdateInfo);
            body.close();

            if (saved) {
                // Record update as last update
                setLastUpdate(remoteUpdateInfo);
                return true;
            }
        } catch (IOException e) {
            Log.e("UpdateManager", "fetch Update failed.", e);
        }

        return false;
    }

    private UpdateInfo lastUpdate;

    private void loadLastUpdate() {
        String json = preferences.getString(KEY_LAST_UPDATE, null);
        if (json == null) {
            // We have no last update
            return;
        }

        lastUpdate = gson.fromJson(json, UPDATE_INFO_TYPE);
    }

    private void saveLastUpdate() {
        String json = gson.toJson(lastUpdate);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(KEY_LAST_UPDATE, json);
        editor.apply();
    }

    @Override
    public boolean synchronize() {
        try {
            // Made by retrofit
            UpdateInfo remoteUpdateInfo = apiService.get().getLastUpdate();

            return fetchUpdate(remoteUpdateInfo);
        } catch (RetrofitError e) {
            // Sync failed
            Log.e("UpdateManager", "synchronize failed", e);
            return false;
        }
    }

    @Override
    public void reset() {
        // The flag is cleared before the DFU is stopped, so any progress still posted is dropped.
        downloading = false;
        if (seldeNor != null) {
            seldeNor.stopDfu();
        }
    }

    @Override
    public int startDownload(SeldeNor seldeNor, UpdateInfo info, UpdateView listener) {
        // While a transfer is running, another call starts nothing and keeps the first listener,
        // returning only maxProgress.
        if (!downloading) {
            // Setup control variables
            progress = 0;
            maxProgress = 100;
            progressListener = listener;
            this.seldeNor = seldeNor;
            try {
                // The whole update file is read into memory and passed to the seldenor as one byte
                // array.
                BufferedSource file = Okio.buffer(Okio.source(UpdateFiles.getLastUpdateFile(context, info.getVersionCode())));
                seldeNor.startDfu(file.readByteArray(), transferListener);
                file.close();
            } catch (IOException e) {
                Log.e("UpdateManager", "update file unreadable", e);
            }
        }

        downloading = true;

        // Return max progress
        return maxProgress;
    }

    @Override
    public void setProgressListener(UpdateView listener) {
        this.progressListener = listener;
    }

    @Override
    public void scheduleUpdateCheck() {
        UpdateCheckerService.startCheck(context);
    }

    @Override
    public UpdateInfo getPendingUpdate(SeldeNor seldeNor) {
        // A null seldenor fails here, even when there is no last update.
        Preconditions.checkNotNull(seldeNor);
        if (lastUpdate == null) {
            return null;
        }
        int localVersion = seldeNor.getSoftwareVersion();
        int version = lastUpdate.getVersionCode();
        // For example, a device at version 3 with a last update of 4 gets the update; at version 4
        // or above it gets null.
        if (localVersion < version) {
            return lastUpdate;
        }
        return null;
    }

    /**
     * Updates the copy in memory and writes it to preferences, so it survives the next
     * construction.
     */
    public void setLastUpdate(UpdateInfo lastUpdate) {
        this.lastUpdate = lastUpdate;
        saveLastUpdate();
    }
}
