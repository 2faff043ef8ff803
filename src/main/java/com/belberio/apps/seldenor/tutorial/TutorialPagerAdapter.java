/*
 * Serves a fixed list of prebuilt views to a ViewPager. instantiateItem attaches the stored view
 * to the container and returns that same view as its key, isViewFromObject compares by identity,
 * and destroyItem detaches the view without discarding it. A page that is paged back in is
 * therefore the same object, with the same state.
 */
package com.belberio.apps.seldenor.tutorial;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import app.ui.attrs.util.Preconditions;

public class TutorialPagerAdapter extends PagerAdapter {

    private final List<View> pages;

    public TutorialPagerAdapter() {
        pages = new ArrayList<>();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Only positions past the end are caught here; a negative position reaches List.get, which
        // throws IndexOutOfBoundsException.
        if (position >= pages.size()) {
            throw new IllegalStateException("instantiateItem(): wrong position " + position + " >= " + pages.size());
        }

        View pageView = pages.get(position);
        container.addView(pageView);
        return pageView;
    }

    /**
     * Pages should all be added before the adapter is attached, because no change notification is
     * sent.
     */
    void addPage(View view) {
        Preconditions.checkNotNull(view);
        pages.add(view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
