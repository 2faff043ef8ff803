/*
 * Runs a paged onboarding flow. onSetupContent inflates the layout and then sets up the toolbar,
 * the views and the pages in that order, because setupPages uses the buttons and pager that
 * findViews looks up. The pager can start with a bluetooth page, followed by three fixed picture
 * pages. The next and previous buttons move through the pages, and onPageSelected keeps the
 * buttons' visibility, label and colour in step with the position. Going past the last page opens
 * the launcher and closes this activity. Bluetooth is turned on either directly or through a
 * system dialog, after which the flow moves on and the seldenor manager is stopped and started
 * again.
 */
package com.belberio.apps.seldenor.tutorial;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.belberio.apps.seldenor.R;
import com.belberio.apps.seldenor.app.BaseActivity;
import com.belberio.apps.seldenor.app.SeldeNorApp;
import com.belberio.apps.seldenor.launcher.LauncherActivity;
import com.belberio.apps.seldenor.seldenor.SeldeNorManager;
import com.belberio.apps.seldenor.view.ViewPagerIndicator;

import app.ui.attrs.bluetooth.BluetoothSupport;
import app.ui.attrs.util.Preconditions;

public class TutorialActivity extends BaseActivity implements
        View.OnClickListener,
        ViewPager.OnPageChangeListener,
        BluetoothTutorialView.BluetoothButtonListener {

    private TextView nextButton;
    private View prevButton;

    private ViewPagerIndicator pagerIndicator;
    private ViewPager viewPager;
    private TutorialPagerAdapter pagerAdapter;

    /**
     * Read once in onSetupContent and used only to colour the next button on the last page; every
     * other page gets white.
     */
    private int accentColor;

    /**
     * Set in onSetupContent; restartScan fetches it again if it is still null.
     */
    private SeldeNorManager seldeNorManager;

    private void findViews() {
        nextButton = findViewById(R.id.activity_tutorial_next);
        prevButton = findViewById(R.id.activity_tutorial_prev);

        pagerIndicator = findViewById(R.id.activity_tutorial_view_pager_indicator);
        viewPager = findViewById(R.id.activity_tutorial_view_pager);
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.activity_tutorial_toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    private void setupPages() {
        getWindow().setBackgroundDrawableResource(R.color.activity_tutorial_background);

        // Set Button click listeners
        nextButton.setOnClickListener(this);
        prevButton.setOnClickListener(this);

        // Hides prev button on first page
        prevButton.setVisibility(View.GONE);

        // Setup the view pager
        pagerAdapter = new TutorialPagerAdapter();

        // The bluetooth page is only shown when bluetooth still has to be turned on
        if(!BluetoothSupport.isBluetoothEnabled()){
            // This page is added first, so it sits at position 0. When bluetooth is already on,
            // the picture pages start at 0 instead, and getCount is 3 rather than 4.
            BluetoothTutorialView bluetoothActivationView = new BluetoothTutorialView(this);
            bluetoothActivationView.setBluetoothButtonClickListener(this);
            pagerAdapter.addPage(bluetoothActivationView);
        }

        TutorialPageView tutorialPage;
        tutorialPage = new TutorialPageView(this);
        tutorialPage.setImageResource(R.drawable.howtoconnect_2);
        tutorialPage.setTitleTextView(R.string.activity_tutorial_1_title);
        tutorialPage.setSubtitleTextView(R.string.activity_tutorial_1_subtitle);
        pagerAdapter.addPage(tutorialPage);

        tutorialPage = new TutorialPageView(this);
        tutorialPage.setImageResource(R.drawable.howtoconnect_3);
        tutorialPage.setTitleTextView(R.string.activity_tutorial_2_title);
        tutorialPage.setSubtitleTextView(R.string.activity_tutorial_2_subtitle);
        pagerAdapter.addPage(tutorialPage);

        tutorialPage = new TutorialPageView(this);
        tutorialPage.setImageResource(R.drawable.howtoconnect_4);
        tutorialPage.setTitleTextView(R.string.activity_tutorial_3_title);
        tutorialPage.setSubtitleTextView(R.string.activity_tutorial_3_subtitle);
        pagerAdapter.addPage(tutorialPage);

        // All pages are added before the adapter is attached, because addPage never sends a change
        // notification to the pager.
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);

        // Page margin
        int pageMargin = getResources().getDimensionPixelSize(R.dimen.activity_tutorial_page_margin);
        viewPager.setPageMargin(pageMargin);

        // Keep two pages on each side in memory
        viewPager.setOffscreenPageLimit(2);

        // Setup the page indicator
        pagerIndicator.setupForViewPager(viewPager);
    }

    private void goToNextPage(){
        // Goes to next screen
        int nextPage = viewPager.getCurrentItem() + 1;
        // For example, with 4 pages and the current item at 3, nextPage is 4, which equals
        // getCount, so the launcher opens instead of another page.
        if (nextPage >= pagerAdapter.getCount()) {
            // Reached the last page, go to the launcher
            LauncherActivity.start(this);   // open launcher
            // Finishing here means the tutorial is not left on the back stack under the launcher.
            finish();   // finish tutorial activity
        }else{
            viewPager.setCurrentItem(nextPage);
        }
    }

    /**
     * Called only from the bluetooth paths. It moves forward one page and then stops and starts
     * the seldenor manager, which the next and previous buttons never do.
     */
    private void advanceTutorial() {
        goToNextPage();
        restartScan();
    }

    private void goToPreviousPage() {
        int currentPage = viewPager.getCurrentItem();
        // On page 0 this does nothing; the previous button is hidden there anyway.
        if (currentPage > 0) {
            viewPager.setCurrentItem(currentPage - 1);
        }
    }

    public static void start(Context context) {
        // A null context fails here, before any intent is built.
        Preconditions.checkNotNull(context);
        Intent intent = new Intent(context, TutorialActivity.class);
        if (!(context instanceof Activity)) {
            // If context is not an activity, we may need a new task
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private void restartScan() {
        // Fetched lazily, in case this runs before onSetupContent has set the field.
        if (seldeNorManager == null) {
            seldeNorManager = SeldeNorApp.getAppComponent(this).getSeldeNorManager();
        }
        // Restart the seldenor manager
        seldeNorManager.stop();
        seldeNorManager.start();
    }

    @Override
    protected void onSetupContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_tutorial);

        seldeNorManager = SeldeNorApp.getAppComponent(this).getSeldeNorManager();

        accentColor = ContextCompat.getColor(this, R.color.colorAccent);

        setupToolbar();

        // Must come before setupPages, which calls methods on nextButton, prevButton, viewPager
        // and pagerIndicator.
        findViews();

        setupPages();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 234 is the request code sent with ACTION_REQUEST_ENABLE in onBluetoothButtonClicked. If
        // the dialog is cancelled, the user stays on the bluetooth page.
        if (requestCode == 234 && resultCode == RESULT_OK) {
            // Advance to next slide, once we get back from
            // the system dialog if the user accepts
            advanceTutorial();
        }
    }

    @Override
    public void onBluetoothButtonClicked(View v) {
        // Bluetooth may have been turned on after the page was built; in that case the flow simply
        // moves forward.
        if(!BluetoothSupport.isBluetoothEnabled()){
            // Try to turn bluetooth on, else ask the user through the system dialog
            if (BluetoothAdapter.getDefaultAdapter().enable()) {
                advanceTutorial();
            } else {
                // The request code must match the 234 that onActivityResult checks, or the
                // accepted dialog will never move the tutorial forward.
                startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 234);
            }
        }else{
            advanceTutorial();
        }
    }

    @Override
    public void onClick(View v) {
        // The next button calls goToNextPage directly, so unlike the bluetooth button it does not
        // restart the seldenor manager.
        switch (v.getId()) {
            case R.id.activity_tutorial_next: {
                goToNextPage();
                break;
            }
            case R.id.activity_tutorial_prev: {
                goToPreviousPage();
                break;
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the tutorial without opening the launcher.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Required by the page-change interface; scrolling needs no handling here.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * For example, with 4 pages, position 3 makes lastPage true, so the button reads done in the
     * accent colour. Position 0 hides the previous button.
     */
    @Override
    public void onPageSelected(int position) {
        // Only show back button if not first page
        prevButton.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        // Set text for last page
        boolean lastPage = (position + 1) >= pagerAdapter.getCount();
        nextButton.setText(lastPage ? R.string.activity_tutorial_done_button : R.string.activity_tutorial_next_button);
        // Change text color
        nextButton.setTextColor(lastPage ? accentColor : Color.WHITE);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }


}
