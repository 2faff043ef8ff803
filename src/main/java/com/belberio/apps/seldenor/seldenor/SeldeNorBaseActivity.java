/*
 * Base for activities that show the manager's faders. It keeps its own list of them, listens to
 * each fader for state, name and refresh events, and counts in connectedCount how many are ON or
 * OFF; every such event ends in a call to the subclass's updateUi. Setup injects seldeNorManager,
 * subscribes to the manager's add and remove events and loads the first list, and onDestroyContent
 * undoes these subscriptions.
 */
package com.belberio.apps.seldenor.seldenor;

import android.os.Bundle;

import com.belberio.apps.seldenor.app.BaseActivity;
import com.belberio.apps.seldenor.app.SeldeNorApp;

import java.util.ArrayList;
import java.util.List;

public abstract class SeldeNorBaseActivity extends BaseActivity implements SeldeNor.StateListener, SeldeNor.NameListener, SeldeNor.RefreshListener, SeldeNorManager.SeldeNorListener {

    protected SeldeNorManager seldeNorManager;

    /**
     * Counts faders whose state is ON or OFF; disconnecting and stand-by faders are not counted.
     */
    protected int connectedCount;
    protected final List<SeldeNor> mixFaders = new ArrayList<>();

    @Override
    protected void onSetupContent(Bundle savedInstanceState) {
        SeldeNorApp.getAppComponent(this).injectSeldeNorBaseActivity(this);

        seldeNorManager.addSeldeNorListener(this);
        loadMixFaders();
    }

    /**
     * Rebuilds the list and the count from scratch under the list lock and attaches this activity
     * to each fader. The add methods ignore a listener already registered.
     */
    private void loadMixFaders() {
        synchronized (mixFaders) {
            List<SeldeNor> mixFaders = seldeNorManager.getMixFaders();

            this.mixFaders.clear();
            connectedCount = 0;

            for (int i = 0, size = mixFaders.size(); i < size; i++) {
                SeldeNor seldeNor = mixFaders.get(i);

                seldeNor.addStateListener(this);
                seldeNor.addNameListener(this);
                seldeNor.addRefreshListener(this);
                this.mixFaders.add(seldeNor);

                if (seldeNor.isOn() || seldeNor.isOff()) {
                    connectedCount++;
                }
            }
        }
    }

    /**
     * Puts the given instance at the index of the first fader with the same serial, so the order
     * is kept. With no match the list is unchanged, and updateUi runs in both cases.
     */
    private void replaceSeldeNor(SeldeNor seldeNor) {
        synchronized (mixFaders) {
            for (int i = 0, size = mixFaders.size(); i < size; i++) {
                String serial = seldeNor.getSerial();
                if (mixFaders.get(i).getSerial().equals(serial)) {
                    mixFaders.remove(i);
                    mixFaders.add(i, seldeNor);
                    break;
                }
            }
        }

        updateUi();
    }

    /**
     * Takes no lock itself. Its only caller, onSeldeNorAdded, already holds the mixFaders lock.
     */
    private void refreshMixFaders() {
        mixFaders.clear();
        mixFaders.addAll(seldeNorManager.getMixFaders());
    }

    @Override
    public void onSeldeNorAdded(SeldeNor seldeNor) {
        synchronized (mixFaders) {
            seldeNor.addStateListener(this);
            seldeNor.addRefreshListener(this);
            seldeNor.addNameListener(this);

            if (seldeNor.isOn() || seldeNor.isOff()) {
                connectedCount++;
            }

            refreshMixFaders();
            updateUi();
        }
    }

    @Override
    public void onSeldeNorRemoved(SeldeNor seldeNor) {
        synchronized (mixFaders) {
            seldeNor.removeStateListener(this);
            seldeNor.removeRefreshListener(this);
            seldeNor.removeNameListener(this);

            if (seldeNor.isOn() || seldeNor.isOff()) {
                connectedCount--;
            }

            mixFaders.remove(seldeNor);
            updateUi();
        }
    }

    @Override
    public void onStateChanged(SeldeNor seldeNor, int newState) {
        synchronized (mixFaders) {
            connectedCount = 0;

            for (int i = 0, size = mixFaders.size(); i < size; i++) {
                SeldeNor currentFader = mixFaders.get(i);

                if (currentFader.isOn() || currentFader.isOff()) {
                    connectedCount++;
                }
            }

            updateUi();
        }
    }

    @Override
    public void onNameChanged(SeldeNor seldeNor) {
        replaceSeldeNor(seldeNor);
    }

    /**
     * Unsubscribes from the faders in the list at this moment and from the manager.
     */
    @Override
    protected void onDestroyContent() {
        for (SeldeNor seldeNor : mixFaders) {
            seldeNor.removeStateListener(this);
            seldeNor.removeRefreshListener(this);
            seldeNor.removeNameListener(this);
        }

        seldeNorManager.removeSeldeNorListener(this);
    }

    @Override
    public void onRefresh(SeldeNor seldeNor) {
        replaceSeldeNor(seldeNor);
    }

    /**
     * Refreshes the UI each time the activity is started.
     */
    @Override
    protected void onStart() {
        super.onStart();
        updateUi();
    }

    protected abstract void updateUi();

}
