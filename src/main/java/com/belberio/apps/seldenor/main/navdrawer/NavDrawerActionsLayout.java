/*
 * A vertical layout that inflates its own children and keeps a reference to the name row. A single
 * click listener serves the About row. setSeldeNorName shows or hides the name for the fader it is
 * given.
 */
package com.belberio.apps.seldenor.main.navdrawer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belberio.apps.seldenor.R;
import com.belberio.apps.seldenor.about.AboutActivity;
import com.belberio.apps.seldenor.seldenor.SeldeNor;

/**
 * The action rows of the navigation drawer, under the name of the selected fader when there is one.
 */
public class NavDrawerActionsLayout extends LinearLayout implements View.OnClickListener {

    private TextView nameView;

    public NavDrawerActionsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // With this as root, the layout's views are attached directly to this LinearLayout, so the
        // findViewById calls below can find them.
        inflate(context, R.layout.view_nav_drawer_actions, this);

        nameView = findViewById(R.id.view_nav_drawer_actions_name);
        // The About row is the only view with this listener, so onClick never checks which view
        // was clicked.
        findViewById(R.id.view_nav_drawer_actions_about).setOnClickListener(this);
    }

    /**
     * Shows the fader's name above the actions, or no name for null.
     */
    public void setSeldeNorName(SeldeNor seldeNor) {
        if (seldeNor == null) {
            // GONE also frees the row's space, so the actions move up when no fader is given.
            nameView.setVisibility(GONE);
        } else {
            nameView.setText(seldeNor.getDeviceName());
            nameView.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        AboutActivity.start(getContext());
    }
}
