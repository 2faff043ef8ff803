/*
 * Hosts either the connected or the disconnected screen for the fader selected in SeldeNorManager,
 * and starts connections from the navigation drawer. setSelectedSeldeNor chooses the screen;
 * showConnectedFragment or showDisconnectedFragment stores the fragment and its tag, and
 * commitFragment runs the replace, which onDrawerClosed also attempts. State 2 of the selected
 * fader shows a loader dialog; state 3 dismisses it, then connects another fader that is on or off
 * from the shared mixFaders list or clears the selection. The drawer toggle is created once both
 * the drawer and the connected screen's toolbar are bound.
 */
package com.belberio.apps.seldenor.main;

import android.support.v4.app.Fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import app.ui.attrs.common.tutorial.TutorialState;
import app.ui.attrs.util.Preconditions;

import com.belberio.apps.seldenor.R;
import com.belberio.apps.seldenor.main.navdrawer.NavDrawerConnectedLayout;
import com.belberio.apps.seldenor.main.navdrawer.NavDrawerController;
import com.belberio.apps.seldenor.main.navdrawer.NavDrawerDisconnectedLayout;
import com.belberio.apps.seldenor.seldenor.SeldeNor;
import com.belberio.apps.seldenor.seldenor.SeldeNorBaseActivity;
import com.belberio.apps.seldenor.seldenor.SeldeNorManager;
import com.belberio.apps.seldenor.seldenor.selection.SeldeNorSelectionActivity;
import com.belberio.apps.seldenor.tutorial.TutorialActivity;
import com.belberio.apps.seldenor.view.LoaderDialogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements ToolbarSetter and DisconnectListener, which ConnectedFragment requires of its host,
 * plus the click listeners of both drawer layouts.
 */
public class MainActivity extends SeldeNorBaseActivity
        implements
        ToolbarSetter,
        DrawerLayout.DrawerListener,
        NavDrawerController,
        NavDrawerDisconnectedLayout.OnDisconnectedClickListener,
        ConnectedFragment.DisconnectListener,
        SeldeNorManager.SelectionListener,
        NavDrawerConnectedLayout.OnSeldeNorSelectedListener
{
    // views
    protected Toolbar toolbar;
    protected FrameLayout container;

    // nav drawer views
    protected DrawerLayout drawerLayout;
    protected NavigationView navigationView;
    protected ActionBarDrawerToggle drawerToggle;

    private NavDrawerConnectedLayout connectedLayout;
    private NavDrawerDisconnectedLayout disconnectedLayout;

    // fragments
    private Fragment currentFragment;
    /**
     * Tag of a fragment that has been chosen but not yet committed; the commitFragment runnable
     * sets it back to null, after which commitFragment returns false.
     */
    private String pendingFragmentTag;

    /**
     * Recovered by tag after recreation, or built once; it cannot be cancelled and is shown only
     * on state 2 of the selected fader.
     */
    private LoaderDialogFragment loaderDialog;

    /**
     * Local copy of the manager's selection, set in setSelectedSeldeNor; updateUi and
     * onBackPressed may set it to null directly.
     */
    private SeldeNor selectedSeldeNor;

    /**
     * CLEAR_TOP with SINGLE_TOP reuses a running instance: activities above it are removed and it
     * receives the intent instead of being recreated.
     */
    public static void start(Context context)
    {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onSetupContent(Bundle savedInstanceState)
    {
        super.onSetupContent(savedInstanceState);

        setContentView(R.layout.activity_main);

        // This tag must match the one used to show the dialog in onStateChanged. Otherwise
        // a dialog kept across recreation is not found and a second instance is built.
        loaderDialog = (LoaderDialogFragment)(getSupportFragmentManager().findFragmentByTag("MainActivity.mLoaderDialogFragment"));
        if (loaderDialog == null)
        {
            // Fresh dialog for a first creation; it is added to the fragment manager only when
            // onStateChanged shows it.
            loaderDialog = LoaderDialogFragment.newInstance(getString(R.string.activity_main_loader_dialog_fragment_disconnecting));
            loaderDialog.setCancelable(false);
        }

        setupDrawer();
    }

    /**
     * Re-reads the selection, because changes made while stopped are not delivered once onStop has
     * removed the listener.
     */
    @Override
    protected void onStart()
    {
        super.onStart();

        setSelectedSeldeNor(seldeNorManager.getSelectedSeldeNor());

        seldeNorManager.addSelectionListener(this);
    }

    @Override
    protected void onStop()
    {
        seldeNorManager.removeSelectionListener(this);

        super.onStop();
    }

    /**
     * Returns true when a replace was started and false when nothing is pending. runOnUiThread
     * runs the transaction at once on the UI thread; from any other thread it posts it.
     */
    private boolean commitFragment()
    {
        if(currentFragment != null && pendingFragmentTag != null)
        {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.activity_main_container, currentFragment, pendingFragmentTag)
                            .commit();
                    pendingFragmentTag = null;
                }
            });
            return true;
        }

        return false;
    }

    /**
     * Recovers from a connected screen shown without a selected fader by switching to the
     * disconnected screen.
     */
    @Override
    protected void updateUi()
    {
        boolean seldeNorError = selectedSeldeNor == null && (currentFragment instanceof ConnectedFragment);

        if(seldeNorError)
        {
            // Something is weird, the app was supposed to have a current mix fader, but not
            Log.e("MainActivity", "updateSelectedSeldeNorUi: something is weird.");

            selectedSeldeNor = null;
            showDisconnectedFragment();
            commitFragment();
        }
    }

    /**
     * A fader in standby counts as no connection. The type checks stop a repeated call from
     * replacing a fragment that is already the right kind; for example, onStart with an unchanged
     * selection commits nothing.
     */
    private void setSelectedSeldeNor(SeldeNor selectedSeldeNor)
    {
        this.selectedSeldeNor = selectedSeldeNor;

        if(selectedSeldeNor == null || selectedSeldeNor.isStandby())
        {
            if(!(currentFragment instanceof DisconnectedFragment))
            {
                showDisconnectedFragment();
                commitFragment();
            }
        }
        else
        {
            if(!(currentFragment instanceof ConnectedFragment))
            {
                showConnectedFragment();
                commitFragment();
            }
        }
    }

    /**
     * Only the size of getAvailableMixFaders matters. On success the selection screen starts and
     * this activity finishes, and the true result ends the fallback chain in onDisconnectedClick.
     */
    private boolean openSelectionIfAvailable()
    {
        // test using mix fader available
        if(getAvailableMixFaders().size() > 0)
        {
            // show selection activity
            SeldeNorSelectionActivity.startWithLaunchMode(this, 1);
            finish();
            return true;
        }

        return false;
    }

    /**
     * @return a list of mix faders available for connection
     */
    private List<SeldeNor> getAvailableMixFaders()
    {
        // Example: with A selected and the list A (on), B (standby), C (on), only B is returned.
        List<SeldeNor> mixFaders = new ArrayList<>();

        // serial of the selected mix fader, which is skipped
        String selectedSeldeNorSerial = (selectedSeldeNor != null) ? selectedSeldeNor.getSerial() : null;

        // Synchronized on the same inherited list as findConnectableSeldeNor.
        synchronized (this.mixFaders)
        {
            for(int index = 0, size = this.mixFaders.size(); index<size; index++)
            {
                SeldeNor seldeNor = this.mixFaders.get(index);

                // skip the selected mix fader
                if(seldeNor.getSerial().equals(selectedSeldeNorSerial))
                    continue;

                // check mix fader availability
                if(seldeNor.isStandby() || seldeNor.isDisconnecting())
                {
                    mixFaders.add(seldeNor);
                }
            }
        }

        return mixFaders;
    }

    /**
     * Selects before connecting, so the manager's selection already names the fader when the
     * connection starts. Returns false when findConnectableSeldeNor finds none.
     */
    private boolean connectToAvailableSeldeNor()
    {
        SeldeNor seldeNor = findConnectableSeldeNor();

        if (seldeNor != null)
        {
            // select mix fader
            seldeNorManager.setSelectedSeldeNor(seldeNor);
            // then connect it
            seldeNorManager.connectSeldeNor(seldeNor);

            return true;
        }

        return false;
    }

    @Override
    public void onSelectedSeldeNorChanged(SeldeNor seldeNor)
    {
        setSelectedSeldeNor(seldeNor);
    }

    /**
     * Acts only for the selected fader; with no selection selectedSerial is null, equals returns
     * false and nothing happens.
     */
    @Override
    public void onStateChanged(SeldeNor seldeNor, int newState)
    {
        super.onStateChanged(seldeNor, newState);

        String selectedSerial = (selectedSeldeNor != null) ? selectedSeldeNor.getSerial() : null;

        if(newState == 2 && seldeNor.getSerial().equals(selectedSerial))
        {
            // show the disconnecting loader for the selected mix fader
            loaderDialog.show(getSupportFragmentManager(), "MainActivity.mLoaderDialogFragment");
        }
        else if(newState == 3 && seldeNor.getSerial().equals (selectedSerial))
        {
            // Runs the loader's pending show transaction first, so isAdded below reflects a dialog
            // shown by an earlier state-2 event.
            getSupportFragmentManager().executePendingTransactions();

            // hide loader dialog
            if (loaderDialog.isAdded())
                loaderDialog.dismissAllowingStateLoss();

            // connect another mix fader, else clear the selection
            if (!connectToAvailableSeldeNor())
                seldeNorManager.setSelectedSeldeNor(null);
        }
    }

    /**
     * Find a mix fader suitable for connection.
     *
     * @return a {@link SeldeNor} if found, else {@code null}
     */
    public SeldeNor findConnectableSeldeNor()
    {
        // Returns the first fader in list order, other than the selected one, that is on or off.
        // Example: with A selected and A (on), B (standby), C (off), it returns C.
        synchronized (mixFaders)
        {
            // serial of the selected mix fader, which is skipped
            String selectedSeldeNorSerial = (selectedSeldeNor != null) ? selectedSeldeNor.getSerial() : null;

            for(int index = 0, size = mixFaders.size(); index<size; index++)
            {
                SeldeNor seldeNor = mixFaders.get(index);

                // skip the selected mix fader
                if(seldeNor.getSerial().equals(selectedSeldeNorSerial))
                    continue;

                // check mix fader availability
                if(seldeNor.isOn() || seldeNor.isOff())
                {
                    return seldeNor;
                }
            }
        }

        return null;
    }

    /**
     * Reuses a fragment already registered under the tag, for example after recreation, instead of
     * building a second one. It does not commit; callers follow with commitFragment, and
     * onDrawerClosed commits any tag still pending.
     */
    private void showConnectedFragment()
    {
        pendingFragmentTag = "connectedFragment";

        currentFragment = getSupportFragmentManager().findFragmentByTag(pendingFragmentTag);

        if(currentFragment == null)
            currentFragment = ConnectedFragment.newInstance();

        drawerLayout.closeDrawer(Gravity.START);
        disconnectedLayout.setVisibility(View.GONE);
        connectedLayout.setVisibility(View.VISIBLE);

    }

    /**
     * Same flow as showConnectedFragment, with the other tag, fragment and drawer layout.
     */
    private void showDisconnectedFragment()
    {
        pendingFragmentTag = "disconnectedFragment";

        currentFragment = getSupportFragmentManager().findFragmentByTag(pendingFragmentTag);

        if(currentFragment == null)
            currentFragment = DisconnectedFragment.newInstance();

        drawerLayout.closeDrawer(Gravity.START);
        disconnectedLayout.setVisibility(View.VISIBLE);
        connectedLayout.setVisibility(View.GONE);


    }

    /**
     * Reached from ConnectedFragment.onCreateView through ToolbarSetter. Rebuilding the toggle
     * here binds it to the new toolbar, which setupDrawer could not do while toolbar was still
     * null.
     */
    @Override
    public void setSupportActionBar(Toolbar toolbar)
    {
        Preconditions.checkNotNull(toolbar);
        this.toolbar = toolbar;

        super.setSupportActionBar(toolbar);

        setupDrawerToggle();
    }

    /**
     * Clearing selectedSeldeNor first makes the state events from these disconnects fail the
     * serial match in onStateChanged, so no loader is shown and no other fader is connected.
     */
    @Override
    public void onBackPressed()
    {
        selectedSeldeNor = null;

        for (SeldeNor seldeNor : seldeNorManager.getMixFaders())
        {
            if (seldeNor.isOn() || seldeNor.isOff())
            {
                seldeNorManager.disconnectSeldeNor(seldeNor);
            }
        }

        super.onBackPressed();
    }

    /**
     * getSupportActionBar returns null until a toolbar has been set, and the title is then
     * dropped.
     */
    @Override
    public void setTitle(String title)
    {
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null)
            actionBar.setTitle(title);
    }

    /**
     * drawerToggle is null until setupDrawerToggle has both views, so each drawer callback checks
     * it before forwarding.
     */
    @Override
    public void onDrawerStateChanged(int newState)
    {
        if(drawerToggle != null)
            drawerToggle.onDrawerStateChanged(newState);
    }

    @Override
    public void setDrawerOpen(boolean open)
    {
        if(open)
            drawerLayout.openDrawer(Gravity.START);
        else
            drawerLayout.closeDrawer(Gravity.START);
    }

    //region NavDrawer - Start
    @Override
    public void onDrawerSlide(View drawerView, float slideOffset)
    {
        if(drawerToggle != null)
            drawerToggle.onDrawerSlide(drawerView, slideOffset);
    }

    @Override
    public void onDrawerOpened(View drawerView)
    {
        if(drawerToggle != null)
            drawerToggle.onDrawerOpened(drawerView);
    }

    /**
     * A fragment chosen while the drawer was open is committed once the drawer has closed.
     */
    @Override
    public void onDrawerClosed(View drawerView)
    {
        if(drawerToggle != null)
            drawerToggle.onDrawerClosed(drawerView);

        commitFragment();
    }

    /**
     * Called from setupDrawer and from setSupportActionBar; whichever runs once both drawerLayout
     * and toolbar are set creates the toggle.
     */
    private void setupDrawerToggle()
    {
        if(drawerLayout != null && toolbar != null)
        {
            // create drawer toggle
            drawerToggle = new ActionBarDrawerToggle(
                    this,
                    drawerLayout,
                    toolbar,
                    R.string.activity_main_navigation_drawer_open,
                    R.string.activity_main_navigation_drawer_close);

            // sync drawer toggle
            drawerToggle.syncState();
        }
    }

    /**
     * bindViews must run first, because the calls below use drawerLayout and connectedLayout.
     */
    private void setupDrawer()
    {
        bindViews();
        drawerLayout.setDrawerListener(this);

        connectedLayout.setOnNavDrawerConnectedLayoutSeldeNorClickListener(this);

        setupDrawerToggle();
    }

    private void bindViews()
    {
        container = findViewById(R.id.activity_main_container);
        drawerLayout = findViewById(R.id.activity_main_drawer_layout);
        navigationView = findViewById(R.id.activity_main_nav_view);
        connectedLayout = findViewById(R.id.activity_main_nav_view_connected);
        disconnectedLayout = findViewById(R.id.activity_main_nav_view_disconnected);
    }

    /**
     * Called from ConnectedFragment's disconnect menu item; without a selection it does nothing.
     */
    @Override
    public void disconnect()
    {
        if(selectedSeldeNor != null)
        {
            seldeNorManager.disconnectSeldeNor(selectedSeldeNor);
        }
    }
    //endregion NavDrawer - End

    @Override
    public void onSeldeNorSelected(SeldeNor seldeNor)
    {
        // select mix fader
        seldeNorManager.setSelectedSeldeNor(seldeNor);
        // connect mix fader
        seldeNorManager.connectSeldeNor(seldeNor);

        // then close the drawer
        drawerLayout.closeDrawer(Gravity.START);
    }

    /**
     * The tutorial flag is read and then set before branching, so the tutorial opens by itself
     * only on the first click. Later clicks try a direct connection, then the selection screen,
     * and fall back to the tutorial when neither finds a fader.
     */
    @Override
    public void onDisconnectedClick()
    {
        setDrawerOpen(false);

        boolean alreadyDone = TutorialState.isDone(this);
        TutorialState.setDone(this);

        if(!alreadyDone)
        {
            // the show tutorial then
            TutorialActivity.start(this);
        }
        else
        {
            // else try to connect immediatly
            if (!connectToAvailableSeldeNor())
            {
                // else try to connect using selection activity
                if (!openSelectionIfAvailable())
                {
                    // or start tutorial
                    TutorialActivity.start(this);
                }
            }
        }
    }
}
