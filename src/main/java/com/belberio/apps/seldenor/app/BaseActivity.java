/*
 * Base for the app's screens. Each one reports its lifecycle to SeldeNorApp and builds its content
 * only when the launcher flag is enabled; otherwise it sends the user to LauncherActivity.
 */
package com.belberio.apps.seldenor.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v7.app.AppCompatActivity;

import com.belberio.apps.seldenor.launcher.LauncherActivity;

public abstract class BaseActivity extends AppCompatActivity {

    private SeldeNorApp seldeNorApp;
    private boolean setupComplete;

    /**
     * Looked up once from the application context, then cached.
     */
    private SeldeNorApp getSeldeNorApp() {
        if (seldeNorApp != null) {
            return seldeNorApp;
        }

        seldeNorApp = SeldeNorApp.getApp(this);
        return seldeNorApp;
    }

    protected abstract void onSetupContent(Bundle savedInstanceState);
    protected void onDestroyContent() {
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSeldeNorApp().onActivityCreated(this);

        // Read once per creation; onDestroy uses it to pair teardown with setup.
        setupComplete = SeldeNorApp.getAppComponent(this).getLauncherFlag().isEnabled();

        if (!setupComplete) {
            Intent intent = new Intent(this, LauncherActivity.class);
            startActivity(intent);
            // finishAffinity closes this screen and the others in its task, so the launcher runs
            // alone.
            finishAffinity();
        } else {

            onSetupContent(savedInstanceState);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    @Override
    protected final void onDestroy() {
        // Content is torn down only if it was set up, so subclasses never see onDestroyContent
        // without onSetupContent.
        if (setupComplete) {
            onDestroyContent();
        }

        getSeldeNorApp().onActivityDestroyed(this);

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        getSeldeNorApp().onActivityPaused(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getSeldeNorApp().onActivityResumed(this);
    }
}
