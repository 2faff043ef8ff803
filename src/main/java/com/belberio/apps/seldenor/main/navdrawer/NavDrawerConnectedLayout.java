/*
 * Navigation drawer content while mix faders are known. The selected device fills a header with
 * its name and colour, and the others appear both as rows and as header colour icons, next to an
 * expandable actions panel. On attach the view copies the manager's devices, adds name and refresh
 * listeners to each device and selection and device listeners to the manager, and on detach it
 * removes them all. Every event ends in refresh, which redraws rows and icons. Row and icon clicks
 * go to one OnSeldeNorSelectedListener, and the add button opens the selection screen.
 */
package com.belberio.apps.seldenor.main.navdrawer;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belberio.apps.seldenor.R;
import com.belberio.apps.seldenor.app.SeldeNorApp;
import com.belberio.apps.seldenor.seldenor.SeldeNor;
import com.belberio.apps.seldenor.seldenor.SeldeNorManager;
import com.belberio.apps.seldenor.seldenor.selection.SeldeNorSelectionActivity;

import java.util.ArrayList;
import java.util.List;

public class NavDrawerConnectedLayout extends LinearLayout implements View.OnClickListener, NavDrawerSeldeNorRow.OnRowSeldeNorClickListener, NavDrawerSeldeNorHeaderView.OnHeaderSeldeNorClickListener, SeldeNorManager.SelectionListener, SeldeNor.NameListener, SeldeNor.RefreshListener, SeldeNorManager.SeldeNorListener {

    /**
     * Single receiver for row and header icon clicks. While it is null, clicks are dropped.
     */
    private OnSeldeNorSelectedListener listener;

    private SeldeNorManager seldeNorManager;
    /**
     * Local copy of the manager's devices, kept in step by the added and removed events. It is
     * also the list unbound on detach, so it must hold every device this view has bound.
     */
    private List<SeldeNor> mixFaders;

    private LinearLayout headerSeldeNorContainer;
    private LinearLayout seldeNorContainer;

    private NavDrawerActionsLayout actionsLayout;
    private LinearLayout seldeNorAddRow;

    private TextView headerNameView;
    private ImageView headerColorView;
    private ImageView expandArrow;

    /**
     * Serial of the selected device, or null. refresh matches devices by serial, not by object
     * identity.
     */
    private String selectedSeldeNorId;

    public NavDrawerConnectedLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        View view = inflate(context, R.layout.view_nav_drawer_connected, this);

        mixFaders = new ArrayList<>();

        // In the layout editor every field except mixFaders stays null, so the attach and detach
        // hooks must return early there.
        if (!isInEditMode()) {
            seldeNorManager = SeldeNorApp.getAppComponent(context).getSeldeNorManager();

            actionsLayout = view.findViewById(R.id.view_nav_drawer_connected_action);
            seldeNorAddRow = view.findViewById(R.id.nav_seldenor);

            view.findViewById(R.id.view_nav_drawer_header_bottom_container).setOnClickListener(this);
            ImageView addImage = view.findViewById(R.id.nav_seldenor_add_ic);
            addImage.setColorFilter(ContextCompat.getColor(context, R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);

            headerNameView = view.findViewById(R.id.view_nav_drawer_header_name);
            headerColorView = view.findViewById(R.id.view_nav_drawer_header_color);

            expandArrow = view.findViewById(R.id.view_nav_drawer_header_arrow);
            // 180 is the rotation toggleExpanded uses while the actions panel is visible.
            expandArrow.setRotation(180);


            seldeNorContainer = view.findViewById(R.id.view_nav_drawer_seldenor_container);
            headerSeldeNorContainer = view.findViewById(R.id.view_nav_drawer_header_seldenor_container);

            view.findViewById(R.id.nav_seldenor_add).setOnClickListener(this);
        }
    }

    private void bindSeldeNor(SeldeNor seldeNor) {
        seldeNor.addNameListener(this);
        seldeNor.addRefreshListener(this);
    }

    private void bindAll(List<SeldeNor> mixFaders) {
        int count = mixFaders.size();
        for (int i = 0; i < count; i++) {
            bindSeldeNor(mixFaders.get(i));
        }
    }

    private void toggleExpanded() {
        // The expanded state lives only in the actions panel's visibility. Visible means expanded,
        // and the add row is shown only while collapsed.
        if (actionsLayout.getVisibility() == VISIBLE) {
            actionsLayout.setVisibility(GONE);
            seldeNorAddRow.setVisibility(VISIBLE);
            expandArrow.setRotation(0);
        } else {
            seldeNorAddRow.setVisibility(GONE);
            actionsLayout.setVisibility(VISIBLE);
            expandArrow.setRotation(180);
        }
    }

    private void refresh() {
        int rowCount = 0;
        // Both containers are emptied first so no row from an earlier pass stays on screen for a
        // device that is now filtered out or removed. rowCount then indexes only the devices that
        // are actually listed.
        seldeNorContainer.removeAllViews();
        headerSeldeNorContainer.removeAllViews();

        int count = mixFaders.size();
        for (int i = 0; i < count; i++) {

            SeldeNor seldeNor = mixFaders.get(i);

            // while a mix fader is selected, the others that are neither on nor off are not listed
            if (selectedSeldeNorId != null && !selectedSeldeNorId.equals(seldeNor.getSerial()) && !seldeNor.isOn() && !seldeNor.isOff()) {
                continue;
            }

            // The selected device fills the header instead of a row. Example: A selected, B on and
            // C neither on nor off give header A and a single row for B at index 0. With no
            // selection every device becomes a row and the header is left unchanged.
            if (selectedSeldeNorId != null && selectedSeldeNorId.equals(seldeNor.getSerial())) {
                setSeldeNor(seldeNor);
                continue;
            }

            if (rowCount >= seldeNorContainer.getChildCount()) {
                // create a new row
                NavDrawerSeldeNorRow row = new NavDrawerSeldeNorRow(getContext());
                row.bind(seldeNor, this);
                seldeNorContainer.addView(row);
            } else {
                // find the existing row from the view
                ((NavDrawerSeldeNorRow) seldeNorContainer.getChildAt(rowCount)).bind(seldeNor, this);
            }

            if (rowCount >= headerSeldeNorContainer.getChildCount()) {
                // create a new header view
                NavDrawerSeldeNorHeaderView header = new NavDrawerSeldeNorHeaderView(getContext());
                header.bind(seldeNor, this);
                headerSeldeNorContainer.addView(header);
            } else {
                ((NavDrawerSeldeNorHeaderView) headerSeldeNorContainer.getChildAt(rowCount)).bind(seldeNor, this);
            }

            // Rows and header icons share this index, so the two containers always have the same
            // length.
            rowCount++;
        }
    }

    private void unbindSeldeNor(SeldeNor seldeNor) {
        seldeNor.removeNameListener(this);
        seldeNor.removeRefreshListener(this);
    }

    private void unbindAll(List<SeldeNor> mixFaders) {
        int count = mixFaders.size();
        for (int i = 0; i < count; i++) {
            unbindSeldeNor(mixFaders.get(i));
        }
    }

    private void setSeldeNor(SeldeNor seldeNor) {
        // Fills both the header name and the actions panel from the selected device.
        String name = seldeNor.getDeviceName();
        actionsLayout.setSeldeNorName(seldeNor);
        headerNameView.setText(name);

        // The header tint uses getColor() as its colour value, the same as rows and header
        // icons.
        headerColorView.setColorFilter(seldeNor.getColor(), PorterDuff.Mode.SRC_ATOP);
    }

    @Override
    public void onSelectedSeldeNorChanged(SeldeNor selectedSeldeNor) {
        // A null selection clears the id, after which refresh lists every device as a row.
        selectedSeldeNorId = selectedSeldeNor != null ? selectedSeldeNor.getSerial() : null;
        refresh();
    }

    @Override
    public void onSeldeNorAdded(SeldeNor seldeNor) {
        mixFaders.add(seldeNor);
        // Bound before refresh so that later name or refresh events from this device also redraw.
        bindSeldeNor(seldeNor);
        refresh();
    }

    @Override
    public void onRefresh(SeldeNor seldeNor) {
        refresh();
    }

    @Override
    public void onSeldeNorClick(SeldeNor seldeNor, View view) {
        // Header icons and rows report clicks in the same way, through the single listener.
        if (listener != null) {
            listener.onSeldeNorSelected(seldeNor);
        }
    }

    @Override
    public void onRowSeldeNorClick(SeldeNor seldeNor, View view) {
        if (listener != null) {
            listener.onSeldeNorSelected(seldeNor);
        }
    }

    @Override
    public void onNameChanged(SeldeNor seldeNor) {
        refresh();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The layout editor has no manager (see init).
        if (isInEditMode()) {
            return;
        }

        // The selection must be known before the first refresh, or the selected device would be
        // drawn as a row.
        SeldeNor selected = seldeNorManager.getSelectedSeldeNor();
        selectedSeldeNorId = selected != null ? selected.getSerial() : null;

        // Cleared first so that attaching again does not bind and list the same devices twice.
        mixFaders.clear();
        mixFaders.addAll(seldeNorManager.getMixFaders());

        bindAll(mixFaders);

        refresh();

        // Manager listeners are added after the first refresh, and their events keep the view
        // current until detach.
        seldeNorManager.addSelectionListener(this);
        seldeNorManager.addSeldeNorListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nav_seldenor_add:
                Context context = getContext();
                SeldeNorSelectionActivity.start(context);
                // The drawer is closed only when the host context implements NavDrawerController.
                if (context instanceof NavDrawerController)
                    ((NavDrawerController)context).setDrawerOpen(false);
                break;
            case R.id.view_nav_drawer_header_bottom_container:
                toggleExpanded();
            default:
                break;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (isInEditMode()) {
            super.onDetachedFromWindow();
            return;
        }
        // Mirror of onAttachedToWindow: the device listeners and the manager listeners are removed
        // so none of them call into a detached view.
        unbindAll(mixFaders);

        seldeNorManager.removeSelectionListener(this);
        seldeNorManager.removeSeldeNorListener(this);

        // Removing the children detaches them, which makes each row and header icon drop its
        // device and listener.
        seldeNorContainer.removeAllViews();
        headerSeldeNorContainer.removeAllViews();

        super.onDetachedFromWindow();
    }

    @Override
    public void onSeldeNorRemoved(SeldeNor seldeNor) {
        // List.remove drops the first equal element, and unbinding stops that device's name and
        // refresh events from reaching this view.
        mixFaders.remove(seldeNor);
        unbindSeldeNor(seldeNor);
        refresh();
    }

    /**
     * Replaces any earlier listener. Passing null stops click forwarding.
     */
    public void setOnNavDrawerConnectedLayoutSeldeNorClickListener(OnSeldeNorSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnSeldeNorSelectedListener {
        void onSeldeNorSelected(SeldeNor seldeNor);
    }
}
