/*
 * Lets a view ask its host to open or close the navigation drawer.
 */
package com.belberio.apps.seldenor.main.navdrawer;

public interface NavDrawerController {

    void setDrawerOpen(boolean open);

}
