/*
 * Holds the application and provides it as a plain Application; a null app fails the constructor's
 * precondition check.
 */
package com.belberio.apps.seldenor.app;

import android.app.Application;

import app.ui.attrs.util.Preconditions;

public class AppModule {

    private SeldeNorApp app;

    AppModule(SeldeNorApp app) {
        Preconditions.checkNotNull(app);

        this.app = app;
    }

    public Application provideApplication() {
        return this.app;
    }

}
