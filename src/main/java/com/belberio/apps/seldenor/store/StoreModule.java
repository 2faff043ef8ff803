/*
 * Supplies the store manager for injection, building a new preferences-backed instance on every
 * call.
 */
package com.belberio.apps.seldenor.store;

import android.app.Application;

/**
 * Module use to provide {@link StoreManager} for Dagger 2.
 */
public class StoreModule {

    StoreManager provideStoreManager(Application application) {
        return new StoreManagerImpl(application);
    }
}
