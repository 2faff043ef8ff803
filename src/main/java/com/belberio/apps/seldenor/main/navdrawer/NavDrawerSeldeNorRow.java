/*
 * Drawer row for one mix fader that shows its colour as a tinted icon next to its device name.
 * Rows are reused through bind and report clicks, with the bound device, to the receiver.
 */
package com.belberio.apps.seldenor.main.navdrawer;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.belberio.apps.seldenor.R;
import com.belberio.apps.seldenor.seldenor.SeldeNor;

public class NavDrawerSeldeNorRow extends FrameLayout implements View.OnClickListener {

    private ImageView icon;
    private TextView nameView;

    private OnRowSeldeNorClickListener listener;

    private SeldeNor seldeNor;

    public NavDrawerSeldeNorRow(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        View view = inflate(context, R.layout.row_mix_fader_nav_drawer, this);
        // Reads the theme's selectableItemBackground so the row gives press feedback.
        // getResourceId returns 0 when the theme lacks it, and recycle returns the array once the
        // id is read.
        TypedArray typedArray = context.obtainStyledAttributes(new int[]{R.attr.selectableItemBackground});
        view.setBackgroundResource(typedArray.getResourceId(0, 0));
        typedArray.recycle();
        view.setOnClickListener(this);

        icon = view.findViewById(R.id.row_mix_fader_nav_drawer_icon);
        nameView = view.findViewById(R.id.row_mix_fader_nav_drawer_name);
    }

    public void bind(SeldeNor seldeNor, OnRowSeldeNorClickListener listener) {
        this.seldeNor  = seldeNor;
        this.listener = listener;

        // A null device still replaces the stored one, but the icon and name keep their old
        // values.
        if (seldeNor != null) {
            icon.setColorFilter(seldeNor.getColor(), PorterDuff.Mode.SRC_ATOP);

            nameView.setText(seldeNor.getDeviceName());
        }
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onRowSeldeNorClick(seldeNor, this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Same cleanup as the header swatch: no device or receiver is held after detach, so clicks
        // are ignored until the next bind.
        seldeNor = null;
        listener = null;
        super.onDetachedFromWindow();
    }

    public interface OnRowSeldeNorClickListener {

        void onRowSeldeNorClick(SeldeNor seldeNor, View view);
    }
}
