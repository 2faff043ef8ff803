/*
 * Clickable colour swatch for one mix fader in the drawer header. bind stores the device and the
 * click receiver and tints the swatch with the device's colour. A click reports both back, and
 * detaching clears them.
 */
package com.belberio.apps.seldenor.main.navdrawer;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.belberio.apps.seldenor.R;
import com.belberio.apps.seldenor.seldenor.SeldeNor;

public class NavDrawerSeldeNorHeaderView extends FrameLayout implements View.OnClickListener {

    private ImageView colorView;

    private OnHeaderSeldeNorClickListener listener;

    private SeldeNor seldeNor;

    public NavDrawerSeldeNorHeaderView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        View view  = inflate(context, R.layout.row_mix_fader_header_nav_drawer, this);
        view.setOnClickListener(this);

        colorView = view.findViewById(R.id.row_mix_fader_header_nav_drawer_color);
    }

    public void bind(SeldeNor seldeNor, OnHeaderSeldeNorClickListener listener) {
        this.seldeNor = seldeNor;
        this.listener = listener;

        // A null device is still stored but leaves the previous tint in place.
        if (seldeNor != null) {
            colorView.setColorFilter(seldeNor.getColor(), PorterDuff.Mode.SRC_ATOP);
        }
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onSeldeNorClick(seldeNor, this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Dropping both references keeps a removed view from holding the device or the receiver.
        // Clicks then do nothing until bind runs again.
        seldeNor = null;
        listener = null;
        super.onDetachedFromWindow();
    }

    public interface OnHeaderSeldeNorClickListener {

        void onSeldeNorClick(SeldeNor seldeNor, View view);
    }
}
