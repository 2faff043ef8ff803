/*
 * Serves a fixed list of prebuilt views to a ViewPager. Each view's position is the order in which
 * it was added through addView, and the view object itself serves as the page key.
 */
package com.belberio.apps.seldenor.seldenor.calibration;

import app.ui.attrs.util.Preconditions;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class CalibrationPagerAdapter extends PagerAdapter {
    private final List<View> views = new ArrayList<>();

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A position at or above the count throws; for example, position 3 with three views added
        // fails here.
        if (position >= views.size()) {
            throw new IllegalStateException("instantiateItem(): wrong position " + position + " >= " + views.size());
        }

        View view = views.get(position);

        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the view itself as the key.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;

        // The view is only detached from the container and stays in the list, so instantiating the
        // same position again re-attaches that same instance with its state.
        container.removeView(view);
    }

    void addView(View view) {
        Preconditions.checkNotNull(view);
        this.views.add(view);
    }
}
