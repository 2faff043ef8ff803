/*
 * Shows the license text from a bundled HTML asset in a WebView, under a toolbar with an up
 * button. Setup runs in onSetupContent once BaseActivity lets content load.
 */
package com.belberio.apps.seldenor.about;

import android.support.v7.app.ActionBar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.webkit.WebView;

import app.ui.attrs.util.Preconditions;

import com.belberio.apps.seldenor.R;
import com.belberio.apps.seldenor.app.BaseActivity;

public class LicenseActivity extends BaseActivity {

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.activity_license_toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    private void setupWebView() {
        WebView webView = findViewById(R.id.activity_license_web_view);
        // Reads licenses.html from the app's assets folder, so no network access is involved.
        webView.loadUrl("file:///android_asset/licenses.html");
    }

    public static void start(Context context) {
        Preconditions.checkNotNull(context);

        Intent intent = new Intent(context, LicenseActivity.class);

        // Without an activity context, startActivity needs the new-task flag.
        if (context instanceof Activity) { }
        else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);

    }

    @Override
    protected void onSetupContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_license);

        setupToolbar();
        setupWebView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        // Up finishes the screen and returns to whichever screen started it.
        if (itemId == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
