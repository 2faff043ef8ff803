/*
 * Keeps the latest store information in memory and in private shared preferences, as Gson JSON
 * under a single key. The constructor loads any saved JSON, so getStoreInfo returns null until the
 * first setStoreInfo when nothing was saved. setStoreInfo replaces the value, saves it with
 * apply() and then notifies the registered listeners on the main thread. Registering, removing and
 * notifying listeners all lock the listener list.
 */
package com.belberio.apps.seldenor.store;

import app.ui.attrs.util.Preconditions;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of {@link StoreManager}, saved in shared preferences like the compatible apps.
 */
class StoreManagerImpl implements StoreManager {

    private final Gson gson;
    private final SharedPreferences preferences;
    private final List<Listener> listeners;
    private final Handler handler;
    private StoreInfo storeInfo;

    StoreManagerImpl(Application application) {
        Preconditions.checkNotNull(application);

        // Bound to the main looper, so a notification posted from another thread runs on the main
        // thread, as the listener contract requires.
        this.handler = new Handler(Looper.getMainLooper());
        this.listeners = new ArrayList<>();
        this.gson = new Gson();
        this.preferences = application.getApplicationContext().getSharedPreferences(Keys.PREFERENCES_NAME, Context.MODE_PRIVATE);

        // A null default means nothing was saved, and only in that case does storeInfo stay null.
        String storeInfoRawJson = preferences.getString(Keys.KEY_STORE_INFO, null);
        if (storeInfoRawJson != null) {
            this.storeInfo = gson.fromJson(storeInfoRawJson, StoreInfo.class);
        }
    }

    /**
     * Notify all listeners of the store information, on the main thread.
     */
    private void notifyListeners() {
        synchronized (listeners) {
            // Off the main thread, the whole notification is posted to the main thread and runs
            // there later, reading storeInfo as it is at that moment.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyListeners();
                    }
                });
            } else {
                for (int i = 0, listenerCount = listeners.size(); i < listenerCount; i++) {
                    listeners.get(i).onStoreInfoChanged(storeInfo);
                }
            }
        }
    }

    @Override
    public StoreInfo getStoreInfo() {
        return storeInfo;
    }

    @Override
    public void setStoreInfo(StoreInfo storeInfo) {
        Preconditions.checkNotNull(storeInfo);

        this.storeInfo = storeInfo;

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(Keys.KEY_STORE_INFO, gson.toJson(storeInfo));
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so this call does not block on storage.
        editor.apply();

        notifyListeners();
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
            // Null and duplicate listeners are refused with false, so each listener is called at
            // most once per change.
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
        private static final String PREFERENCES_NAME = "store_manager_shared_preferences";
        private static final String KEY_STORE_INFO = "StoreManagerImpl.Keys.KEY_STORE_INFO";

        private Keys() {
        }
    }
}
