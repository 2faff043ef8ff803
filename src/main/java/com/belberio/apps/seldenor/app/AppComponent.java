/*
 * Declares the dependency graph the app reads from. Inject methods fill the fields of a given
 * activity, fragment or application, and getters hand out managers for code that isn't injected.
 * SeldeNorApp builds the implementation with an AppModule and keeps it for getAppComponent, and
 * BaseActivity reads the launcher flag from it in every onCreate.
 */
package com.belberio.apps.seldenor.app;

import com.belberio.apps.seldenor.compatibleapps.CompatibleAppManager;
import com.belberio.apps.seldenor.downloader.DataDownloaderManager;
import com.belberio.apps.seldenor.launcher.LauncherFlag;
import com.belberio.apps.seldenor.main.ConnectedFragment;
import com.belberio.apps.seldenor.seldenor.SeldeNorBaseActivity;
import com.belberio.apps.seldenor.seldenor.SeldeNorManager;
import com.belberio.apps.seldenor.seldenor.SeldeNorSynchronizer;
import com.belberio.apps.seldenor.seldenor.calibration.CalibrationActivity;
import com.belberio.apps.seldenor.seldenor.midi.MidiModeSelectionActivity;
import com.belberio.apps.seldenor.news.NewsManager;
import com.belberio.apps.seldenor.store.StoreManager;
import com.belberio.apps.seldenor.update.UpdateManager;
import com.belberio.apps.seldenor.update.apply.BeforeUpdateActivity;
import com.belberio.apps.seldenor.update.apply.UpdateActivity;

public interface AppComponent {

    void injectConnectedFragment(ConnectedFragment target);

    /**
     * Must run before any activity callback reaches SeldeNorApp, because the callbacks use the
     * injected fields.
     */
    void injectSeldeNorApp(SeldeNorApp target);

    void injectUpdateActivity(UpdateActivity target);
    /**
     * Also served to code that needs the update manager without field injection.
     */
    UpdateManager getUpdateManager();

    void injectBeforeUpdateActivity(BeforeUpdateActivity target);

    void injectMidiModeSelectionActivity(MidiModeSelectionActivity target);

    void injectCalibrationActivity(CalibrationActivity target);

    void injectSeldeNorBaseActivity(SeldeNorBaseActivity target);
    SeldeNorSynchronizer getSeldeNorSynchronizer();

    DataDownloaderManager getDataDownloaderManager();

    /**
     * Reachable from any context through SeldeNorApp.getAppComponent.
     */
    SeldeNorManager getSeldeNorManager();

    StoreManager getStore();

    NewsManager getNews();

    LauncherFlag getLauncherFlag();

    CompatibleAppManager getCompatibleApps();
}
