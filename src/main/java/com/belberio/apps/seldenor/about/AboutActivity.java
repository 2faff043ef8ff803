/*
 * Shows the about screen: a toolbar with an up button, a version line, and three actions that open
 * a developer listing page, a web page or the license screen. Clicks go through the activity
 * itself as the single listener. Content is built in onSetupContent, which BaseActivity calls only
 * once launcher setup is complete.
 */
package com.belberio.apps.seldenor.about;

import android.support.v7.app.ActionBar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import app.ui.attrs.util.Preconditions;

import com.belberio.apps.seldenor.R;
import com.belberio.apps.seldenor.app.BaseActivity;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.activity_about_toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    private void setupViews() {
        findViewById(R.id.activity_about_action_discover_apps).setOnClickListener(this);
        findViewById(R.id.activity_about_action_learn_more).setOnClickListener(this);
        findViewById(R.id.activity_about_action_licenses).setOnClickListener(this);

        TextView subtitleVersion = findViewById(R.id.activity_about_subtitle_version);
        // Shown if the app's own package can't be found; otherwise the text is versionName
        // followed by versionCode in parentheses, for example "1.2(12)".
        String versionText = "unknown version :(";
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionText =  packageInfo.versionName + "(" + packageInfo.versionCode + ")";
        } catch (PackageManager.NameNotFoundException ignored) {

        }
        subtitleVersion.setText(versionText);
    }

    /**
     * Opens the address with ACTION_VIEW and leaves the choice of viewer to the system;
     * startActivity throws if no app can handle it.
     */
    private void openUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    /**
     * Starts the screen from any context; a null context fails the precondition check.
     */
    public static void start(Context context) {
        Preconditions.checkNotNull(context);

        Intent intent = new Intent(context, AboutActivity.class);

        // A context that is not an activity has no task to join, so the new-task flag is added.
        if (context instanceof Activity) { }
        else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);

    }

    @Override
    protected void onSetupContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_about);

        setupToolbar();
        setupViews();
    }

    @Override
    public void onClick(View v) {
        // Only the three action views register this listener, so reaching default means a view was
        // wired up without a case here.
        switch (v.getId()) {
            case R.id.activity_about_action_discover_apps: {
                openUrl("https://play.google.com/store/apps/dev?id=YOUR_DEVELOPER_ID");
                break;
            }

            case R.id.activity_about_action_learn_more: {
                openUrl("https://www.company.example/");
                break;
            }

            case R.id.activity_about_action_licenses: {
                LicenseActivity.start(this);
                break;
            }

            default: {
                throw new IllegalArgumentException("Unsupported view clicked. Found: " + v);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        // The up button finishes this screen instead of navigating to a fixed parent; other items
        // go to the superclass.
        if (itemId == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
