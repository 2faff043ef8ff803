/*
 * Keeps two integers in a private preferences file: the news count from the server and how many
 * news were read. markAllAsRead copies the first into the second, so marking stays correct only
 * after setNewsCount has stored the current count.
 */
package com.belberio.apps.seldenor.news;

import app.ui.attrs.util.Preconditions;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Implementation of {@link NewsManager}, saved in shared preferences.
 */
class NewsManagerImpl implements NewsManager {

    private final SharedPreferences preferences;

    NewsManagerImpl(Application application) {
        // Fails with a NullPointerException before the application is dereferenced on the next
        // line.
        Preconditions.checkNotNull(application);

        this.preferences = application.getApplicationContext().getSharedPreferences(Keys.PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public void setNewsCount(int count) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(Keys.KEY_NEWS_COUNT, count);
        // apply updates the in-memory values at once, so a markAllAsRead right after already reads
        // this count.
        editor.apply();
    }

    @Override
    public void markAllAsRead() {
        SharedPreferences.Editor editor = preferences.edit();
        // Reads 0 when no count was ever stored. After setNewsCount(5), the read count becomes 5.
        editor.putInt(Keys.KEY_READ_NEWS_COUNT, preferences.getInt(Keys.KEY_NEWS_COUNT, 0));
        editor.apply();
    }

    /**
     * Keys name use in preferences
     */
    private static class Keys {
        private static final String PREFERENCES_NAME = "news_manager_shared_preferences";
        private static final String KEY_NEWS_COUNT = "NewsManagerImpl.Keys.KEY_NEWS_COUNT";
        private static final String KEY_READ_NEWS_COUNT = "NewsManagerImpl.Keys.KEY_READ_NEWS_COUNT";

        private Keys() {
        }
    }
}
