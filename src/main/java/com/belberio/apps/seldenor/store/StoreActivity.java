/*
 * A screen that shows store details and keeps them current through the StoreManager. It renders
 * the current StoreInfo as soon as the content is set up and again on each onStoreInfoChanged. It
 * registers as a listener when set up and unregisters when destroyed. showStoreInfo rebuilds the
 * picture list from scratch each time.
 */
package com.belberio.apps.seldenor.store;

import app.ui.attrs.util.Preconditions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belberio.apps.seldenor.R;
import com.belberio.apps.seldenor.app.BaseActivity;
import com.belberio.apps.seldenor.app.SeldeNorApp;
import com.squareup.picasso.Picasso;

/**
 * Shows the store information of the SeldeNor: title, price, pictures and description. Follows
 * the changes reported by the StoreManager.
 */
public class StoreActivity extends BaseActivity implements StoreManager.Listener {

    private StoreManager storeManager;
    private TextView titleView;
    private TextView priceView;
    private TextView descriptionView;
    private ViewGroup picturesView;

    /**
     * Start activity from a context.
     *
     * @param context the context use to start the activity
     */
    public static void start(Context context) {
        Preconditions.checkNotNull(context);

        Intent intent = new Intent(context, StoreActivity.class);

        if (!(context instanceof Activity)) {
            // A start from outside an activity, such as from the application context, needs a new
            // task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
    }

    private void setupToolbar() {
        final Toolbar toolbar = findViewById(R.id.activity_store_toolbar);

        setSupportActionBar(toolbar);
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Show the store information; null before the first sync, where only the default price shows.
     */
    private void showStoreInfo(StoreInfo storeInfo) {
        // Cleared before both branches, so pictures from an earlier update never remain.
        picturesView.removeAllViews();
        if (storeInfo == null) {
            titleView.setText(null);
            // Before the first sync, a default price string shows and the text fields are blank.
            priceView.setText(R.string.store_default_price);
            descriptionView.setText(null);
            return;
        }

        titleView.setText(storeInfo.getTitle());
        priceView.setText(storeInfo.getPrice());
        descriptionView.setText(storeInfo.getDescription());

        LayoutInflater inflater = LayoutInflater.from(this);
        for (String pictureUrl : storeInfo.getPictureUrls()) {
            // Inflated with the parent for its layout params but not attached, so it is added
            // exactly once on the next line.
            ImageView pictureView = (ImageView) inflater.inflate(R.layout.row_store_picture, picturesView, false);
            picturesView.addView(pictureView);
            // Each picture shows the placeholder colour while loading and the accent colour if
            // loading fails; fit waits for the view's measured size before loading.
            Picasso.with(this)
                    .load(pictureUrl)
                    .placeholder(R.color.colorPlaceholder)
                    .fit()
                    .centerInside()
                    .error(R.color.colorAccent)
                    .into(pictureView);
        }
    }

    @Override
    protected void onSetupContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_store);

        titleView = findViewById(R.id.activity_store_title);
        priceView = findViewById(R.id.activity_store_price);
        descriptionView = findViewById(R.id.activity_store_description);
        picturesView = findViewById(R.id.activity_store_pictures);

        setupToolbar();

        storeManager = SeldeNorApp.getAppComponent(this).getStore();
        // Registered before the current info is read, so a change that arrives in between is not
        // missed.
        storeManager.addListener(this);

        showStoreInfo(storeManager.getStoreInfo());
    }

    @Override
    protected void onDestroyContent() {
        // Unregisters here, the counterpart of onSetupContent, so the manager holds no reference
        // to a destroyed activity.
        storeManager.removeListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes this screen instead of navigating elsewhere.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStoreInfoChanged(StoreInfo storeInfo) {
        showStoreInfo(storeInfo);
    }
}
