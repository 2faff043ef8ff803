/*
 * Shows the compatible apps held by CompatibleAppManager in a vertical list and refreshes it
 * whenever the manager reports a change. onSetupContent fetches the manager from the app
 * component, registers the activity as its listener and builds the toolbar and list.
 * onDestroyContent unregisters it again. While the list is empty the progress bar stays visible.
 * Tapping a row opens the installed app or, if it has no launch intent, its Play Store page.
 */
package com.belberio.apps.seldenor.compatibleapps;

import app.ui.attrs.util.Preconditions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import com.belberio.apps.seldenor.R;
import com.belberio.apps.seldenor.app.BaseActivity;
import com.belberio.apps.seldenor.app.SeldeNorApp;

import java.util.List;

/**
 * Implements both the adapter's click callback and the manager's change callback, so rows and data
 * updates all come back through this one object.
 */
public class CompatibleAppActivity extends BaseActivity
    implements CompatibleAppAdapter.OnAppClickListener, CompatibleAppManager.Listener {

    private PackageManager packageManager;

    private CompatibleAppAdapter adapter;
    /**
     * Assigned in onSetupContent before setupRecyclerView, which reads from it right away.
     */
    private CompatibleAppManager appManager;
    /**
     * Must be found before setupRecyclerView runs, because updateEmptyView changes its visibility.
     */
    private View progressBar;

    /**
     * Set up recycler view widget of this activity.
     */
    private void setupRecyclerView() {
        // find recycler view
        final RecyclerView recyclerView = findViewById(R.id.activity_compatible_apps_recycler_view);

        // create layout manager
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        // create adapter
        adapter = new CompatibleAppAdapter(this);

        // setup adapter
        recyclerView.setLayoutManager(layoutManager);
        // The adapter starts empty; the saved apps are loaded into it just below.
        recyclerView.setAdapter(adapter);

        // add apps
        List<CompatibleApp> apps = appManager.getApps();
        // If the manager's list is empty, getApps also starts a download, and the result arrives
        // later through onAppsChanged.
        adapter.setApps(apps);

        // update empty view
        updateEmptyView();
    }

    /**
     * Set up activity's {@link Toolbar}.
     */
    private void setupToolbar() {
        final Toolbar toolbar = findViewById(R.id.activity_compatible_apps_toolbar);

        setSupportActionBar(toolbar);
        // Read back after setSupportActionBar so the up arrow is set on the toolbar just
        // installed.
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Start activity from a context.
     *
     * @param context the context use to start the activity
     */
    public static void start(Context context) {
        // Fails right away on null instead of inside startActivity.
        Preconditions.checkNotNull(context);

        Intent intent = new Intent(context, CompatibleAppActivity.class);

        // Starting an activity from a non-activity context such as an application or a service
        // needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
    }

    /**
     * Update if empty view must be displayed.
     */
    private void updateEmptyView() {
        // For example, zero adapter items shows the progress bar and three items hide it.
        // INVISIBLE keeps the space it takes in the layout.
        if (adapter.getItemCount() == 0) {
            // show progress bar
            progressBar.setVisibility(View.VISIBLE);
        } else {
            // hide progress bar
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onAppClick(CompatibleApp app) {
        String packageName = app.getPackageName();

        // Rows whose package name is null or empty do nothing when tapped.
        if (!TextUtils.isEmpty(packageName)) {
            // Returns null when the package is not installed or has no launchable activity, and
            // that case leads to the store page below.
            final Intent launchIntent = packageManager.getLaunchIntentForPackage(packageName);
            if (launchIntent != null) {
                // start application
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(launchIntent);
            } else {
                // go to play store
                Intent playStoreIntent = new Intent(Intent.ACTION_VIEW);
                // For a package name such as com.example.mixer, this opens the Play Store details
                // page for that id.
                playStoreIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
                startActivity(playStoreIntent);
            }
        }
    }

    @Override
    protected void onSetupContent(Bundle savedInstanceState) {
        // The layout must be set before any findViewById call below.
        setContentView(R.layout.activity_compatible_apps);

        // save package manager
        packageManager = getPackageManager();

        // save app manager
        appManager = SeldeNorApp.getAppComponent(this).getCompatibleApps();
        // The manager rejects a listener that is null or already registered, so the activity
        // receives each change notice once.
        appManager.addListener(this);

        // find progress bar
        progressBar = findViewById(R.id.activity_compatible_app_progress_bar);

        // set up toolbar
        setupToolbar();

        // set up recycler view
        setupRecyclerView();
    }

    @Override
    protected void onDestroyContent() {
        // Pairs with addListener in onSetupContent; without it, the manager would keep calling
        // this activity after it is destroyed.
        appManager.removeListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The up arrow enabled in setupToolbar arrives as android.R.id.home and just closes the
        // activity.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The manager sends these notices on the main thread, so the adapter and progress bar can be
     * changed here directly.
     */
    @Override
    public void onAppsChanged() {
        List<CompatibleApp> apps = appManager.getApps();
        adapter.setApps(apps);

        updateEmptyView();
    }
}
