package com.belberio.apps.seldenor.compatibleapps;

import app.ui.attrs.util.Preconditions;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import com.belberio.apps.seldenor.downloader.DataDownloaderService;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of {@link CompatibleAppManager}.
 */

class CompatibleAppManagerImpl implements CompatibleAppManager {

    /**
     * Static type information of compatible app list type.
     */
    private static final Type APP_LIST_TYPE = new TypeToken<List<CompatibleApp>>() {
    }.getType();

    /**
     * Context of this manager
     */
    private final Context context;

    /**
     * Gson object used to save / read preferences
     */
    private final Gson gson;

    /**
     * Shared Preferences used to save list of compatible apps
     */
    private final SharedPreferences preferences;

    /**
     * List of compatible apps
     */
    private final List<CompatibleApp> apps;

    /**
     * List of listeners
     */
    private final List<Listener> listeners;

    /**
     * Handler used to notify listener on main thread
     */
    private final Handler handler;

    /**
     * Create an implementation of {@link CompatibleAppManager} for store / manager compatible apps
     * informations
     *
     * @param application application parent of this object
     */
    CompatibleAppManagerImpl(Application application) {
        Preconditions.checkNotNull(application);

        // Listener calls are posted through this handler so they run on the main thread.
        this.handler = new Handler(Looper.getMainLooper());
        this.apps = new ArrayList<>();
        this.listeners = new ArrayList<>();
        // Holding the application context keeps the manager from retaining an activity.
        this.context = application.getApplicationContext();
        this.gson = new Gson();
        this.preferences = context.getSharedPreferences(Keys.PREFERENCES_NAME, Context.MODE_PRIVATE);

        // load apps
        loadApps();
    }

    /**
     * Load apps from {@link #preferences} and save into {@link #apps} list.
     */
    private void loadApps() {

        // A missing entry leaves the list empty, which later makes getApps start a download.
        synchronized (apps) {
            // try to load list from preferences
            String appListRawJson = preferences.getString(Keys.KEY_APP_ENTRY, null);

            // check if entry exist
            if (appListRawJson == null) {
                return;
            }

            // deserialize preferences
            List<CompatibleApp> savedApps = gson.fromJson(appListRawJson, APP_LIST_TYPE);

            // add apps to list
            apps.addAll(savedApps);
        }
    }

    /**
     * Notify all listeners that compatible apps changes.
     */
    private void notifyListeners() {

        synchronized (listeners) {
            // Off the main thread, the method reposts itself and returns; the listeners then run
            // during the posted call on the main thread. The loop walks a copy, so a listener may
            // remove itself.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                // post on main thread to notify listeners
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyListeners();
                    }
                });
            } else {
                // notify listener
                for (Listener listener : new ArrayList<>(listeners)) {
                    listener.onAppsChanged();
                }
            }
        }
    }

    /**
     * Save compatible apps into preferences.
     */
    private void saveApps() {
        // serialize app list
        String appListRawJson = gson.toJson(apps);

        // save app list
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(Keys.KEY_APP_ENTRY, appListRawJson);
        // apply() writes asynchronously. The in-memory list is already updated, so getApps sees
        // the new entries at once.
        editor.apply();
    }

    @Override
    public void setApps(List<CompatibleApp> apps) {

        // The old list is replaced wholesale, copying the input so later changes to the caller's
        // list don't leak in. Save and notify then follow, all under the apps lock.
        synchronized (this.apps) {
            Preconditions.checkNotNull(apps);

            // remove existing list and replace it by a new list
            this.apps.clear();
            this.apps.addAll(apps);

            // update preferences
            saveApps();

            // notify listeners
            notifyListeners();
        }
    }

    @Override
    public List<CompatibleApp> getApps() {
        synchronized (apps) {
            // While the list stays empty, every call starts another download.
            if (apps.isEmpty()) {
                // start apps download
                DataDownloaderService.startForDownload(context);
            }

            // Callers get a copy, so they cannot change the stored list and their copy won't
            // change under them.
            return new ArrayList<>(apps);
        }
    }

    @Override
    public boolean removeListener(Listener listener) {
        synchronized (listeners) {
            return listeners.remove(listener);
        }
    }

    @Override
    public boolean addListener(Listener listener) {
        synchronized (listeners) {
            // Null and already registered listeners are refused with false, so each listener gets
            // one call per change.
            if (listener == null || listeners.contains(listener)) {
                return false;
            } else {
                return listeners.add(listener);
            }
        }
    }

    /**
     * Keys name use in preferences
     */
    private static class Keys {

        /**
         * Name of the shared preferences use to save information of compatible apps.
         */
        private static final String PREFERENCES_NAME = "compatible_app_manager_shared_preferences";

        /**
         * Key of the shared preferences entry use to save list of compatible apps.
         */
        private static final String KEY_APP_ENTRY = "CompatibleAppManagerImpl.Keys.KEY_APP_ENTRY";

        /**
         * Private constructor to avoid instance creation
         */
        private Keys() {

        }
    }
}
