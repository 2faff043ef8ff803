/*
 * Creates a new NewsManagerImpl on every call; it is package-private, so only code in this
 * package, such as NewsManagerFactory, calls it.
 */
package com.belberio.apps.seldenor.news;

import android.app.Application;

/**
 * Module use to provide {@link NewsManager} for Dagger 2.
 */
public class NewsModule {

    NewsManager provideNewsManager(Application application) {
        return new NewsManagerImpl(application);
    }
}
