/*
 * Drawer header that shows how many mix faders are on as its title and how many are known as its
 * subtitle. On attach it copies the manager's list, then listens to the manager for added and
 * removed devices and to each device for state changes. Each of these events recounts and redraws
 * both texts. A header click is passed on to the host context if it implements
 * OnDisconnectedClickListener.
 */
package com.belberio.apps.seldenor.main.navdrawer;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belberio.apps.seldenor.R;
import com.belberio.apps.seldenor.app.SeldeNorApp;
import com.belberio.apps.seldenor.seldenor.SeldeNor;
import com.belberio.apps.seldenor.seldenor.SeldeNorManager;

import java.util.ArrayList;
import java.util.List;

public class NavDrawerDisconnectedLayout extends LinearLayout implements View.OnClickListener, SeldeNorManager.SeldeNorListener, SeldeNor.StateListener {

    private List<SeldeNor> mixFaders;

    private SeldeNorManager seldeNorManager;

    private TextView titleView;
    private TextView subtitleView;

    /**
     * String ids for zero, one and several, passed to updateCountText in threes. The one and
     * several strings get the count as a format argument.
     */
    private int noConnectedRes;
    private int connectedRes;
    private int connectedPluralRes;
    private int noDetectedRes;
    private int detectedRes;
    private int detectedPluralRes;
    private int secondaryColor;
    private int accentColor;

    public NavDrawerDisconnectedLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        View view = inflate(context, R.layout.view_nav_drawer_disconnected, this);

        // Only the manager, views and click wiring depend on this check. The string ids and
        // colours below are set in the editor too.
        if (!isInEditMode()) {
            seldeNorManager = SeldeNorApp.getAppComponent(context).getSeldeNorManager();

            View header = view.findViewById(R.id.view_nav_drawer_disconnected_header);
            header.setOnClickListener(this);

            titleView = view.findViewById(R.id.view_nav_drawer_disconnected_header_title);
            subtitleView = view.findViewById(R.id.view_nav_drawer_disconnected_header_subtitle);


            NavDrawerActionsLayout navDrawerActionsLayout = view.findViewById(R.id.view_nav_drawer_disconnected_action);

            navDrawerActionsLayout.setSeldeNorName(null);
        }

        noConnectedRes = R.string.activity_main_disconnected_header_no_connected;
        connectedRes = R.string.activity_main_disconnected_header_nb_connected;
        connectedPluralRes = R.string.activity_main_disconnected_header_nb_connected_plural;
        noDetectedRes = R.string.activity_main_disconnected_header_no_detected;
        detectedRes = R.string.activity_main_disconnected_header_nb_detected;
        detectedPluralRes = R.string.activity_main_disconnected_header_nb_detected_plural;
        secondaryColor = ContextCompat.getColor(context, R.color.colorTextSecondary);
        accentColor = ContextCompat.getColor(context, R.color.colorAccent);
    }

    private void bindSeldeNor(SeldeNor seldeNor) {
        seldeNor.addStateListener(this);
    }


    private void bindAll(List<SeldeNor> mixFaders) {
        int count = mixFaders.size();
        for (int i = 0; i < count; i++) {
            bindSeldeNor(mixFaders.get(i));
        }
    }

    private void updateCountText(TextView view, int count, int zeroId, int oneId, int severalId) {
        // Picks the string by count. 0 shows zeroId unformatted in the secondary colour, 1 shows
        // oneId formatted with 1, and 2 or more show severalId with the count, both in the accent
        // colour.
        if (count < 1) {
            view.setText(getContext().getString(zeroId));
            view.setTextColor(secondaryColor);
        } else if (count < 2) {
            view.setText(getContext().getString(oneId, count));
            view.setTextColor(accentColor);
        } else {
            view.setText(getContext().getString(severalId, count));
            view.setTextColor(accentColor);
        }
    }

    private void updateTexts() {
        int count = mixFaders.size();
        int connectedCount = 0;
        for (int i = 0; i < count; i++) {
            SeldeNor seldeNor = mixFaders.get(i);
            // Only devices reporting isOn count as connected, while the subtitle counts every
            // known device. Example: three devices with one on give the singular connected string
            // with 1 and the plural detected string with 3.
            if (seldeNor.isOn()) {
                connectedCount++;
            }
        }

        updateCountText(titleView, connectedCount, noConnectedRes, connectedRes, connectedPluralRes);
        updateCountText(subtitleView, mixFaders.size(), noDetectedRes, detectedRes, detectedPluralRes);
    }

    private void unbindSeldeNor(SeldeNor seldeNor) {
        seldeNor.removeStateListener(this);
    }

    private void unbindAll(List<SeldeNor> mixFaders) {
        int count = mixFaders.size();
        for (int i = 0; i < count; i++) {
            unbindSeldeNor(mixFaders.get(i));
        }
    }

    @Override
    public void onSeldeNorAdded(SeldeNor seldeNor) {
        mixFaders.add(seldeNor);
        bindSeldeNor(seldeNor);
        updateTexts();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A new ArrayList, so the added and removed events change this copy and not the manager's
        // list.
        mixFaders = new ArrayList<>(seldeNorManager.getMixFaders());

        // Both kinds of listener are in place before updateTexts, so the first counts are followed
        // by live updates.
        seldeNorManager.addSeldeNorListener(this);
        bindAll(mixFaders);

        updateTexts();
    }

    @Override
    public void onClick(View v) {
        Context context = getContext();
        // Without that interface on the host, a header click does nothing.
        if (context instanceof OnDisconnectedClickListener) {
            ((OnDisconnectedClickListener) context).onDisconnectedClick();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes the state listeners from the devices still in the copy, then stops the manager
        // events.
        unbindAll(mixFaders);

        seldeNorManager.removeSeldeNorListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onSeldeNorRemoved(SeldeNor seldeNor) {
        mixFaders.remove(seldeNor);
        unbindSeldeNor(seldeNor);
        updateTexts();
    }

    @Override
    public void onStateChanged(SeldeNor seldeNor, int newState) {
        // newState is not used. The counts are read again from each device.
        updateTexts();
    }

    public interface OnDisconnectedClickListener {
        void onDisconnectedClick();
    }
}
