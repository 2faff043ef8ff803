package com.belberio.apps.seldenor.compatibleapps;

import android.app.Application;

/**
 * Module use to provide {@link CompatibleAppManager} for Dagger 2.
 */
public class CompatibleAppManagerModule {

    /**
     * Provide an instance of {@link CompatibleAppManager}.
     *
     * @param application application parent of this manager
     * @return an instance of {@link CompatibleAppManager}
     */
    CompatibleAppManager provideCompatibleAppManager(Application application) {
        // Each call creates a new manager, which reads the saved list from preferences again.
        return new CompatibleAppManagerImpl(application);
    }
}
