/*
 * Shows the selected fader while it is connected: its color, name, crossfader position, battery,
 * signal strength, MIDI controls and any pending firmware update. onAttach checks that the host
 * implements ToolbarSetter and DisconnectListener, and injects the two managers. onCreateView
 * binds the views, sets viewReady and passes the manager's selected fader to setSeldeNor, which
 * moves the fader listeners to it and calls refreshUi. The fader's callbacks then update single
 * views, most of them after checking the serial. refreshRunnable repeats every 30 s until
 * onDestroyView clears viewReady, the listeners and the pending refresh.
 */
package com.belberio.apps.seldenor.main;

import android.support.v4.app.Fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.ui.attrs.util.Preconditions;

import com.belberio.apps.seldenor.R;
import com.belberio.apps.seldenor.app.SeldeNorApp;
import com.belberio.apps.seldenor.seldenor.BatteryLevels;
import com.belberio.apps.seldenor.seldenor.SeldeNor;
import com.belberio.apps.seldenor.seldenor.SeldeNorCrossFaderView;
import com.belberio.apps.seldenor.seldenor.SeldeNorManager;
import com.belberio.apps.seldenor.seldenor.calibration.CalibrationActivity;
import com.belberio.apps.seldenor.seldenor.edition.SeldeNorEditionDialogFragment;
import com.belberio.apps.seldenor.store.StoreActivity;
import com.belberio.apps.seldenor.update.UpdateInfo;
import com.belberio.apps.seldenor.update.UpdateManager;
import com.belberio.apps.seldenor.update.apply.BeforeUpdateActivity;
import com.belberio.apps.seldenor.view.MidiControlLayout;

import java.util.concurrent.TimeUnit;

/**
 * Each of these listener types is registered on the one fader on display, plus one selection
 * listener on the manager; clicks from the three views wired in bindViews also arrive here.
 */
public class ConnectedFragment extends Fragment
        implements
        View.OnClickListener,
        SeldeNor.ConnectionListener,
        SeldeNor.NameListener,
        SeldeNor.SignalLevelListener,
        SeldeNor.PositionListener,
        SeldeNor.StateListener,
        SeldeNor.RefreshListener,
        SeldeNorManager.SelectionListener
{
    /**
     * Implemented by the host; onAttach throws IllegalStateException when the context lacks it,
     * and the disconnect menu item forwards to it.
     */
    public interface DisconnectListener
    {
        void disconnect();
    }

    /**
     * Package-private so ConnectedFragmentInjector can assign it; the app component fills it
     * inside onAttach, before onCreateView reads either manager.
     */
    UpdateManager updateManager;

    SeldeNorManager seldeNorManager;

    private ToolbarSetter toolbarSetter;
    private DisconnectListener disconnectListener;

    /**
     * The fader on display and the only one holding this fragment's listeners; null until
     * setSeldeNor runs. refreshUi and updateConnectionUi are reached only after it is set, and
     * onStateChanged checks it before calling on.
     */
    private SeldeNor seldeNor;

    /**
     * True from onCreateView, just after bindViews, until onDestroyView. refreshUi and
     * updateConnectionUi return early while it is false, so they never touch views that are
     * unbound or torn down.
     */
    private boolean viewReady;

    // views
    private SeldeNorCrossFaderView crossFaderView;
    private TextView versionText;
    private View singleUpdateView;
    private TextView batteryText;
    private ImageView colorImage;
    private ImageView batteryIcon;
    private ImageView bluetoothIcon;
    private MidiControlLayout midiLayout;
    private View connectingView;
    /**
     * Set in onAttach; when false the MIDI layout is kept hidden and is never handed a fader.
     */
    private boolean midiSupported;

    /**
     * 30 000 ms between periodic refreshes.
     */
    private static final long refreshIntervalMillis = TimeUnit.SECONDS.toMillis(30);
    /**
     * Tied to the looper of the thread that constructs the fragment, so refreshRunnable runs on
     * that thread.
     */
    private final Handler handler = new Handler(Looper.myLooper());
    /**
     * Reschedules itself every 30 s. It stops only when its callbacks are removed in onDestroyView() or
     * replaced by refreshUi.
     */
    private final Runnable refreshRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            seldeNor.requestStatsIfOn();
            // The firmware check ends in the background, after refreshUi: the card follows it here.
            refreshUpdateCard(seldeNor);
            handler.postDelayed(this, refreshIntervalMillis);
        }
    };

    public static ConnectedFragment newInstance()
    {
        return new ConnectedFragment();
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);

        // Checked before the cast, so a host that lacks the interface fails here with
        // IllegalStateException instead of a ClassCastException.
        if(!(context instanceof ToolbarSetter))
            throw new IllegalStateException("Please use ToolbarSetter Context");

        this.toolbarSetter = (ToolbarSetter) context;

        if(!(context instanceof DisconnectListener))
            throw new IllegalStateException("Please use ToolbarSetter Context");

        this.disconnectListener = (DisconnectListener) context;

        // Both managers must be set here, because onCreateView reads the selected fader from
        // seldeNorManager.
        SeldeNorApp.getAppComponent(context).injectConnectedFragment(this);

        // SDK 23 is the first level with the platform MIDI API, and the device must also report
        // the "android.software.midi" feature.
        midiSupported = Build.VERSION.SDK_INT >= 23 && context.getPackageManager().hasSystemFeature("android.software.midi");
    }

    @Override
    public void onDetach()
    {
        super.onDetach();

        // Drops the host references taken in onAttach(context).
        this.toolbarSetter = null;
        this.disconnectListener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_connected_main, container, false);

        // set up toolbar
        Toolbar toolbar = rootView.findViewById(R.id.fragment_connected_toolbar);
        // The host takes this toolbar as its action bar; the fader name is later written to it
        // through toolbarSetter.setTitle.
        this.toolbarSetter.setSupportActionBar(toolbar);
        // Without this call the fragment's onCreateOptionsMenu is never invoked.
        setHasOptionsMenu(true);

        bindViews(rootView);

        // Must be set before setSeldeNor, or refreshUi and updateConnectionUi return early and the
        // views stay empty.
        viewReady = true;

        // try to continue with selected mix fader
        SeldeNor selectedSeldeNor = seldeNorManager.getSelectedSeldeNor();

        // With no selection, seldeNor stays null and refreshUi never runs, so the views keep their
        // layout defaults.
        if(selectedSeldeNor == null)
        {
            // no mix fader is selected, only warn the user
            Toast.makeText(getContext(), R.string.fragment_connected_error_just_disconnect, Toast.LENGTH_SHORT).show();
        }
        else
        {
            setSeldeNor(selectedSeldeNor);

            // Registered after setSeldeNor, so later selection changes go through the same
            // setSeldeNor path; onDestroyView removes it again.
            seldeNorManager.addSelectionListener(this);
        }

        return rootView;
    }

    /**
     * Hides the card first, so a card shown for a previously displayed fader disappears. It shows
     * again only when updateManager reports a pending update for this fader, with that update's
     * version name in the text.
     */
    private void refreshUpdateCard(final SeldeNor seldeNor)
    {
        singleUpdateView.setVisibility(View.GONE);
        UpdateInfo update = updateManager.getPendingUpdate(seldeNor);
        if (update != null)
        {
            versionText.setText(getString(R.string.fragment_single_update_version, update.getVersionName()));
            singleUpdateView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroyView()
    {
        // Cleared first, so fader callbacks that arrive during teardown skip refreshUi and
        // updateConnectionUi.
        viewReady = false;
        unregisterSeldeNorListeners(this.seldeNor);
        seldeNorManager.removeSelectionListener(this);
        // Cancels the pending periodic refresh; otherwise refreshRunnable would keep rescheduling
        // itself against destroyed views.
        handler.removeCallbacks(refreshRunnable);
        super.onDestroyView();
    }

    /**
     * A null selection is ignored, which leaves the last fader and its listeners in place. Passing
     * the same fader again only triggers refreshUi inside setSeldeNor.
     */
    @Override
    public void onSelectedSeldeNorChanged(SeldeNor newSeldeNor)
    {
        if (newSeldeNor != null)
            setSeldeNor(newSeldeNor);
    }

    /**
     * Only the three views wired in bindViews use this listener; any other id throws
     * IllegalArgumentException. The update button sends the displayed fader's serial, and its card
     * is visible only after refreshUpdateCard found an update for that fader.
     */
    @Override
    public void onClick(View v)
    {
        switch(v.getId())
        {
            case R.id.layout_main_shop_card:
                StoreActivity.start(getContext());
                break;
            case R.id.fragment_single_update_button:
                BeforeUpdateActivity.start(getContext(), seldeNor.getSerial());
                break;
            case R.id.fragment_connected_seldenor_dj_button:
                // The intent comes from the same helper whose isInstalled result chose the button
                // label in bindViews.
                Intent scratchOrStore = ScratchAppHelper.getLaunchIntent(getContext().getPackageManager());
                startActivity(scratchOrStore);
                break;
            default:
                throw new IllegalArgumentException("View clicked not supported. Found: " + v);
        }
    }

    /**
     * Runs once per view creation, before viewReady is set. The install check happens only here,
     * so the button label and description stay as chosen until the view is recreated.
     */
    private void bindViews(View rootView)
    {
        // find views
        crossFaderView = rootView.findViewById(R.id.fragment_connected_main_slider);
        colorImage = rootView.findViewById(R.id.fragment_connected_color);
        singleUpdateView = rootView.findViewById(R.id.fragment_single_update);
        midiLayout = rootView.findViewById(R.id.fragment_connected_midi_control_layout);

        // Open scratch or store
        TextView scratchTextView = rootView.findViewById(R.id.fragment_connected_seldenor_dj_button);
        TextView scratchDescription = rootView.findViewById(R.id.fragment_connected_main_seldenor_dj_description);

        versionText = rootView.findViewById(R.id.layout_main_update_version);
        batteryText = rootView.findViewById(R.id.fragment_connected_battery_text_view);
        batteryIcon = rootView.findViewById(R.id.fragment_connected_battery_icon);
        bluetoothIcon = rootView.findViewById(R.id.fragment_connected_bluetooth);
        connectingView = rootView.findViewById(R.id.fragment_connected_is_connecting);

        // assign listeners
        rootView.findViewById(R.id.fragment_single_update_button).setOnClickListener(this);
        rootView.findViewById(R.id.layout_main_shop_card).setOnClickListener(this);

        scratchTextView.setOnClickListener(this);

        // hide not needed views for now
        singleUpdateView.setVisibility(View.GONE);

        boolean scratchInstalled = ScratchAppHelper.isInstalled(getContext().getPackageManager());
        scratchTextView.setText(scratchInstalled ? R.string.fragment_connected_main_seldenor_dj_launch : R.string.fragment_connected_main_seldenor_dj_get);
        scratchDescription.setText(scratchInstalled ? R.string.fragment_connected_main_seldenor_dj_description_launch : R.string.fragment_connected_main_seldenor_dj_description_get);
    }

    /**
     * Throws on null. For the same instance it only refreshes. For a new instance it moves the
     * listeners from the old fader (skipped when there is none) to the new one before refreshUi,
     * so the old fader stops calling in.
     */
    private void setSeldeNor(SeldeNor newSeldeNor)
    {
        Preconditions.checkNotNull(newSeldeNor);

        if(seldeNor == newSeldeNor)
        {
            refreshUi();
            return;
        }

        unregisterSeldeNorListeners(seldeNor);
        seldeNor = newSeldeNor;
        registerSeldeNorListeners(seldeNor);

        // The MIDI layout receives the new fader only when MIDI is supported; otherwise it is
        // hidden and keeps no fader.
        if (midiSupported)
        {
            midiLayout.setVisibility(View.VISIBLE);
            midiLayout.setSeldeNor(newSeldeNor);
        }
        else
        {
            midiLayout.setVisibility(View.GONE);
        }

        refreshUi();
    }

    private void openEdition()
    {
        // The dialog is shown through getFragmentManager only while the fragment is resumed and
        // attached; otherwise the call does nothing.
        if (isResumed() && getContext() != null)
        {
            SeldeNorEditionDialogFragment.newInstance(seldeNor.getSerial()).show(getFragmentManager(), null);
        }
    }

    /**
     * Repaints every view derived from the fader and invalidates the menu so the edition and
     * calibration items follow isOn(). Removing callbacks before posting keeps at most one
     * refreshRunnable pending, whichever path called refreshUi. The context is cast to Activity,
     * so the fragment must be attached here.
     */
    @SuppressLint("InlinedApi")
    private void refreshUi()
    {
        if(!viewReady)
            return;

        Context context = getContext();

        colorImage.setColorFilter(seldeNor.getColor(), PorterDuff.Mode.SRC_ATOP);
        toolbarSetter.setTitle(seldeNor.getDeviceName());
        refreshUpdateCard(seldeNor);
        midiLayout.refreshOrientation(seldeNor);
        updateConnectionUi();

        ((Activity) context).invalidateOptionsMenu();

        handler.removeCallbacks(refreshRunnable);
        handler.postDelayed(refreshRunnable, refreshIntervalMillis);
    }

    /**
     * When the fader is on, shows the battery and MIDI views, handles a first connection and shows
     * the battery only for values above 0, so a reading of 0 leaves the previous text and icon.
     * Otherwise it hides those views and shows connectingView only when isOff(); in any other
     * state connectingView keeps its current visibility.
     */
    private void updateConnectionUi()
    {
        if(!viewReady)
            return;

        if(seldeNor.isOn())
        {
            connectingView.setVisibility(View.GONE);
            batteryText.setVisibility(View.VISIBLE);
            batteryIcon.setVisibility(View.VISIBLE);

            if (midiSupported)
            {
                midiLayout.setVisibility(View.VISIBLE);
            }

            // The manager is told to clear the first-connection flag, then the edition dialog
            // opens, which openEdition allows only while the fragment is resumed.
            if (seldeNor.isFirstConnection())
            {
                seldeNorManager.updateFirstConnection(seldeNor, false);
                openEdition();
            }

            int batteryLevel = seldeNor.getBatteryValue();
            if (batteryLevel > 0)
            {
                updateBattery(batteryLevel);
            }
        }
        else
        {
            batteryText.setVisibility(View.GONE);
            batteryIcon.setVisibility(View.GONE);
            midiLayout.setVisibility(View.GONE);
            if (seldeNor.isOff())
            {
                connectingView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Example: 57 gives the text "57 %" ("%%" prints a literal percent sign). The icon follows the
     * level 0 to 4 returned by BatteryLevels; any other level keeps the current icon.
     */
    private void updateBattery(int batteryValue)
    {
        if(batteryText == null || batteryIcon == null)
            return;

        batteryText.setText(String.format("%d %%", batteryValue));

        int batteryLevelState = BatteryLevels.toBatteryLevel(batteryValue);

        switch (batteryLevelState)
        {
            case 0:
                batteryIcon.setImageResource(R.drawable.battery_empty);
                break;
            case 1:
                batteryIcon.setImageResource(R.drawable.battery_14);
                break;
            case 2:
                batteryIcon.setImageResource(R.drawable.battery_12);
                break;
            case 3:
                batteryIcon.setImageResource(R.drawable.battery_34);
                break;
            case 4:
                batteryIcon.setImageResource(R.drawable.battery_full);
                break;
            default:
                break;
        }
    }

    /**
     * Must be paired with unregisterSeldeNorListeners on the same fader, as setSeldeNor and
     * onDestroyView do; otherwise the old fader keeps calling into this fragment.
     */
    private void registerSeldeNorListeners(SeldeNor seldeNor)
    {
        // Null is ignored, so setSeldeNor can pass the previous fader even when none was set.
        if(seldeNor == null)
            return;

        seldeNor.addRefreshListener(this);
        seldeNor.addConnectionListener(this);
        seldeNor.addSignalLevelListener(this);
        seldeNor.addPositionListener(this);
        seldeNor.addStateListener(this);
        seldeNor.addNameListener(this);
    }

    /**
     * onDestroyView calls this even when no fader was ever set, and the null check makes that a
     * no-op.
     */
    private void unregisterSeldeNorListeners(SeldeNor seldeNor)
    {
        if(seldeNor == null)
            return;

        seldeNor.removeRefreshListener(this);
        seldeNor.removeConnectionListener(this);
        seldeNor.removeSignalLevelListener(this);
        seldeNor.removePositionListener(this);
        seldeNor.removeStateListener(this);
        seldeNor.removeNameListener(this);
    }

    /**
     * Drops events that come before any fader is set or whose serial differs from the displayed
     * fader's. Invalidating the menu makes onCreateOptionsMenu run again, so edition and
     * calibration follow the new isOn().
     */
    @Override
    public void onStateChanged(SeldeNor seldeNor, int newState)
    {
        if(this.seldeNor == null || !this.seldeNor.getSerial().equals(seldeNor.getSerial()))
            return;

        updateConnectionUi();

        Activity activity = getActivity();
        if (activity != null)
            activity.invalidateOptionsMenu();
    }

    /**
     * Only position events from the displayed fader move the crossfader view.
     */
    @Override
    public void onPositionChanged(SeldeNor seldeNor, float newPosition)
    {
        if (this.seldeNor == null || !seldeNor.getSerial().equals(this.seldeNor.getSerial()))
            return;

        crossFaderView.setProgress(newPosition);
    }

    /**
     * The name is read from this.seldeNor, the displayed instance, not from the argument.
     */
    @Override
    public void onNameChanged(SeldeNor seldeNor) {
        if (this.seldeNor == null || !this.seldeNor.getSerial().equals(seldeNor.getSerial()))
            return;

        toolbarSetter.setTitle(this.seldeNor.getDeviceName());
    }

    /**
     * No serial check here; the listener is registered only on the displayed fader, because
     * setSeldeNor unregisters the previous one. Levels 0 to 4 each pick an icon, and any other
     * value keeps the current one.
     */
    @Override
    public void onSignalLevelChanged(SeldeNor seldeNor, int newSignalLevel)
    {
        if(bluetoothIcon == null)
            return;

        switch (newSignalLevel)
        {
            case 0:
                bluetoothIcon.setImageResource(R.drawable.bluetooth_capte0);
                break;
            case 1:
                bluetoothIcon.setImageResource(R.drawable.bluetooth_capte1);
                break;
            case 2:
                bluetoothIcon.setImageResource(R.drawable.bluetooth_capte2);
                break;
            case 3:
                bluetoothIcon.setImageResource(R.drawable.bluetooth_capte3);
                break;
            case 4:
                bluetoothIcon.setImageResource(R.drawable.bluetooth_capte4);
                break;
            default:
                break;
        }
    }

    /**
     * Only the color filter is reapplied; the other views wait for refreshUi or their own
     * callbacks.
     */
    @Override
    public void onRefresh(SeldeNor seldeNor)
    {
        if (this.seldeNor == null || !this.seldeNor.getSerial().equals(seldeNor.getSerial()))
            return;
        colorImage.setColorFilter(this.seldeNor.getColor(), PorterDuff.Mode.SRC_ATOP);
    }


    /**
     * Unlike updateConnectionUi, this passes a value of 0 straight to updateBattery.
     */
    @Override
    public void onBatteryLevelChanged(SeldeNor seldeNor, int newBatteryStateValue)
    {
        updateBattery(newBatteryStateValue);
    }

    /**
     * Only switches to the charging icon; when charging stops nothing changes until the next
     * battery update sets a level icon.
     */
    @Override
    public void onChargingChanged(SeldeNor seldeNor, boolean charging)
    {
        if(charging && batteryIcon != null)
            batteryIcon.setImageResource(R.drawable.battery_incharge);
    }

    /**
     * Edition and calibration are visible only when a fader is set and isOn(); refreshUi and
     * onStateChanged invalidate the menu so this method runs again.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        inflater.inflate(R.menu.menu_main, menu);

        boolean isOn = this.seldeNor != null && this.seldeNor.isOn();
        menu.findItem(R.id.menu_main_edition).setVisible(isOn);
        menu.findItem(R.id.menu_main_calibration).setVisible(isOn);
    }

    /**
     * Calibration and edition read seldeNor, which is set whenever onCreateOptionsMenu made those
     * items visible.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.menu_main_disconnect:
                disconnectListener.disconnect();
                return true;
            case R.id.menu_main_calibration:
                CalibrationActivity.start(getContext(), seldeNor.getSerial());
                return true;
            case R.id.menu_main_edition:
                openEdition();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
