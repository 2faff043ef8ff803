/*
 * Lets a fragment's host take a title and the fragment's toolbar as action bar.
 */
package com.belberio.apps.seldenor.main;

import android.support.v7.widget.Toolbar;

public interface ToolbarSetter {

    void setTitle(String title);

    void setSupportActionBar(Toolbar toolbar);
}
