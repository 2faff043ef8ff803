/*
 * Builds the app-wide object graph with Dagger: each module from the Builder is wrapped in a
 * factory, and most factories are wrapped in ScopedProvider, which keeps the first instance it
 * creates and returns it on every later call. The initialize method wires the providers in
 * dependency order, so each factory receives providers that are already assigned. The component
 * then hands out managers through its getters and fills activities, a fragment and the application
 * through per-type members injectors. A component is obtained only through builder() and
 * Builder.build(), and building it requires an AppModule.
 */
package com.belberio.apps.seldenor.app;

import android.app.Application;

import dagger.MembersInjector;
import dagger.internal.MembersInjectors;
import dagger.internal.ScopedProvider;

import com.belberio.apps.seldenor.compatibleapps.CompatibleAppManager;
import com.belberio.apps.seldenor.compatibleapps.CompatibleAppManagerModule;
import com.belberio.apps.seldenor.compatibleapps.CompatibleAppManager_Factory;
import com.belberio.apps.seldenor.downloader.DataApiService;
import com.belberio.apps.seldenor.downloader.DataDownloaderManager;
import com.belberio.apps.seldenor.downloader.DataDownloaderModule;
import com.belberio.apps.seldenor.downloader.DataDownloaderModule_ProvideDataApiServiceFactory;
import com.belberio.apps.seldenor.downloader.DataDownloaderModule_ProvideDataDownloaderManagerFactory;
import com.belberio.apps.seldenor.launcher.LauncherFlag;
import com.belberio.apps.seldenor.launcher.LauncherModule;
import com.belberio.apps.seldenor.launcher.LauncherModuleProvideFactory;
import com.belberio.apps.seldenor.main.ConnectedFragment;
import com.belberio.apps.seldenor.main.ConnectedFragmentInjector;
import com.belberio.apps.seldenor.seldenor.SeldeNorApiServiceFactory;
import com.belberio.apps.seldenor.seldenor.SeldeNorBaseActivity;
import com.belberio.apps.seldenor.seldenor.SeldeNorBaseActivityMembersInjector;
import com.belberio.apps.seldenor.seldenor.SeldeNorInfoStorage;
import com.belberio.apps.seldenor.seldenor.SeldeNorInfoStorageFactory;
import com.belberio.apps.seldenor.seldenor.SeldeNorManager;
import com.belberio.apps.seldenor.seldenor.SeldeNorManagerFactory;
import com.belberio.apps.seldenor.seldenor.SeldeNorModule;
import com.belberio.apps.seldenor.seldenor.SeldeNorSynchronizer;
import com.belberio.apps.seldenor.seldenor.SeldeNorSynchronizerFactory;
import com.belberio.apps.seldenor.seldenor.calibration.CalibrationActivity;
import com.belberio.apps.seldenor.seldenor.calibration.CalibrationActivityMembersInjector;
import com.belberio.apps.seldenor.seldenor.midi.MidiModeSelectionActivity;
import com.belberio.apps.seldenor.seldenor.midi.MidiModeSelectionActivityMembersInjector;
import com.belberio.apps.seldenor.seldenor.network.SeldeNorApiService;
import com.belberio.apps.seldenor.seldenor.selection.SeldeNorSelectionActivity;
import com.belberio.apps.seldenor.news.NewsManager;
import com.belberio.apps.seldenor.news.NewsManagerFactory;
import com.belberio.apps.seldenor.news.NewsModule;
import com.belberio.apps.seldenor.store.StoreManager;
import com.belberio.apps.seldenor.store.StoreManagerFactory;
import com.belberio.apps.seldenor.store.StoreModule;
import com.belberio.apps.seldenor.update.UpdateApiServiceFactory;
import com.belberio.apps.seldenor.update.UpdateManager;
import com.belberio.apps.seldenor.update.UpdateManagerFactory;
import com.belberio.apps.seldenor.update.UpdateModule;
import com.belberio.apps.seldenor.update.apply.BeforeUpdateActivity;
import com.belberio.apps.seldenor.update.apply.BeforeUpdateActivityMembersInjector;
import com.belberio.apps.seldenor.update.apply.UpdateActivity;
import com.belberio.apps.seldenor.update.apply.UpdateActivityMembersInjector;
import com.belberio.apps.seldenor.update.download.UpdateApiService;

import javax.inject.Provider;

/**
 * Implements AppComponent by delegating each getter to a provider field and each inject method to
 * a members-injector field, all assigned once in initialize.
 */
public final class AppComponentImpl implements AppComponent {

  /**
   * Unscoped: each get() on this provider goes straight to the factory instead of returning a
   * cached instance.
   */
  private Provider<UpdateApiService> updateApiServiceProvider;

  /**
   * Scoped, so the whole graph shares one Application instance; almost every other factory in
   * initialize takes this provider.
   */
  private Provider<Application> applicationProvider;

  private Provider<UpdateManager> updateManagerProvider;

  private Provider<SeldeNorInfoStorage> seldeNorInfoStorageProvider;

  private Provider<SeldeNorSynchronizer> seldeNorSynchronizerProvider;

  private Provider<SeldeNorApiService> seldeNorApiServiceProvider;

  private Provider<DataApiService> dataApiServiceProvider;

  private Provider<CompatibleAppManager> compatibleAppManagerProvider;

  private Provider<NewsManager> newsManagerProvider;

  private Provider<StoreManager> storeManagerProvider;

  private Provider<DataDownloaderManager> dataDownloaderManagerProvider;

  /**
   * Shared by the application, every activity injector and the connected-fragment injector, and
   * also returned by getSeldeNorManager.
   */
  private Provider<SeldeNorManager> provideSeldeNorManagerProvider;

  private MembersInjector<SeldeNorApp> seldeNorAppMembersInjector;

  private MembersInjector<SeldeNorBaseActivity> seldeNorBaseActivityMembersInjector;

  private MembersInjector<MidiModeSelectionActivity> midiModeSelectionActivityMembersInjector;

  private MembersInjector<BeforeUpdateActivity> beforeUpdateActivityMembersInjector;

  private MembersInjector<UpdateActivity> updateActivityMembersInjector;

  private MembersInjector<ConnectedFragment> connectedFragmentMembersInjector;

  /**
   * Reuses the base-activity injector instead of a SeldeNorSelectionActivity injector of its own.
   */
  private MembersInjector<SeldeNorSelectionActivity> seldeNorSelectionActivityMembersInjector;

  private MembersInjector<CalibrationActivity> calibrationActivityMembersInjector;

  /**
   * Assigned last in initialize; it depends only on the launcher module.
   */
  private Provider<LauncherFlag> provideLauncherFlagProvider;

  /**
   * Private, so a component can only come from Builder.build(), which has already checked or
   * defaulted every module this constructor reads.
   */
  private AppComponentImpl(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * The order of the assignments matters: each factory captures the provider fields passed to it
   * when it is created, so a field read before its own assignment would hand that factory a null
   * provider.
   */
  @SuppressWarnings("unchecked")
  // This method definitely initializes all of the fields
  private void initialize(final Builder builder) {

    // Assigned first because nearly every later factory takes applicationProvider as an argument.
    this.applicationProvider =
        ScopedProvider.create(ApplicationFactory.create(builder.appModule));

    // Unlike the manager providers, this factory is used directly, without going through
    // ScopedProvider.create. The same holds for the SeldeNor and data API service providers.
    this.updateApiServiceProvider =
        UpdateApiServiceFactory.create(builder.updateModule, applicationProvider);

    // The manager is scoped, but the API service provider it receives is not, so the manager's
    // scope does not make the API service a single shared instance.
    this.updateManagerProvider =
        ScopedProvider.create(
            UpdateManagerFactory.create(
                builder.updateModule, applicationProvider, updateApiServiceProvider));

    this.seldeNorInfoStorageProvider =
        ScopedProvider.create(
            SeldeNorInfoStorageFactory.create(builder.seldeNorModule, applicationProvider));

    this.seldeNorApiServiceProvider =
        SeldeNorApiServiceFactory.create(builder.seldeNorModule, applicationProvider);

    // Needs both seldeNorInfoStorageProvider and seldeNorApiServiceProvider, which are assigned just above.
    this.seldeNorSynchronizerProvider =
        ScopedProvider.create(
            SeldeNorSynchronizerFactory.create(
                builder.seldeNorModule,
                applicationProvider,
                seldeNorInfoStorageProvider,
                seldeNorApiServiceProvider));

    // Takes only the module, with no Application, unlike the other API service factories.
    this.dataApiServiceProvider =
        DataDownloaderModule_ProvideDataApiServiceFactory.create(builder.dataDownloaderModule);

    // Only the module object is passed in, and the factory calls it later. The
    // CompatibleAppManagerImpl is therefore built on the first get(), not here.
    this.compatibleAppManagerProvider =
        ScopedProvider.create(
            CompatibleAppManager_Factory.create(
                builder.compatibleAppsModule, applicationProvider));

    this.newsManagerProvider =
        ScopedProvider.create(NewsManagerFactory.create(builder.newsModule, applicationProvider));

    this.storeManagerProvider =
        ScopedProvider.create(StoreManagerFactory.create(builder.storeModule, applicationProvider));

    // Depends on four providers assigned earlier in this method: the data API service, compatible
    // apps, news and store. All four must stay above this assignment.
    this.dataDownloaderManagerProvider =
        ScopedProvider.create(
            DataDownloaderModule_ProvideDataDownloaderManagerFactory.create(
                builder.dataDownloaderModule,
                applicationProvider,
                dataApiServiceProvider,
                compatibleAppManagerProvider,
                newsManagerProvider,
                storeManagerProvider));

    // Receives the scoped info storage, so it shares the same SeldeNorInfoStorage instance as the
    // synchronizer.
    this.provideSeldeNorManagerProvider =
        ScopedProvider.create(
            SeldeNorManagerFactory.create(
                builder.seldeNorModule, applicationProvider, seldeNorInfoStorageProvider));

    // The no-op super injector means nothing is injected for the Application part. Only the four
    // providers listed here are copied into SeldeNorApp.
    this.seldeNorAppMembersInjector =
        SeldeNorAppMembersInjector.create(
            MembersInjectors.noOp(),
            updateManagerProvider,
            seldeNorSynchronizerProvider,
            dataDownloaderManagerProvider,
            provideSeldeNorManagerProvider);

    this.seldeNorBaseActivityMembersInjector =
        SeldeNorBaseActivityMembersInjector.create(
            MembersInjectors.noOp(), provideSeldeNorManagerProvider);

    this.midiModeSelectionActivityMembersInjector =
        MidiModeSelectionActivityMembersInjector.create(
            MembersInjectors.noOp(), provideSeldeNorManagerProvider);

    // Before-update and update activities get the same two providers, the SeldeNor manager and the
    // update manager.
    this.beforeUpdateActivityMembersInjector =
        BeforeUpdateActivityMembersInjector.create(
            MembersInjectors.noOp(),
            provideSeldeNorManagerProvider,
            updateManagerProvider);

    this.updateActivityMembersInjector =
        UpdateActivityMembersInjector.create(
            MembersInjectors.noOp(),
            provideSeldeNorManagerProvider,
            updateManagerProvider);

    // Its arguments are the update manager then the SeldeNor manager, the reverse of the two
    // update-activity injectors, so each position must match ConnectedFragmentInjector's parameter
    // order.
    this.connectedFragmentMembersInjector =
        ConnectedFragmentInjector.create(
            MembersInjectors.noOp(),
            updateManagerProvider,
            provideSeldeNorManagerProvider);

    // SeldeNorSelectionActivity gets exactly what SeldeNorBaseActivity gets. Because it reuses
    // that injector, seldeNorBaseActivityMembersInjector must be assigned before this line.
    this.seldeNorSelectionActivityMembersInjector =
        MembersInjectors.delegatingTo(seldeNorBaseActivityMembersInjector);

    // Gets only the SeldeNor manager, like the base and MIDI-mode activities.
    this.calibrationActivityMembersInjector =
        CalibrationActivityMembersInjector.create(
            MembersInjectors.noOp(), provideSeldeNorManagerProvider);

    // Scoped like the managers, so every call to getLauncherFlag returns the same LauncherFlag.
    this.provideLauncherFlagProvider =
        ScopedProvider.create(
            LauncherModuleProvideFactory.create(builder.launcherModule));
  }

  /**
   * The first call builds the manager, which reads its saved list from shared preferences. Later
   * calls return that same instance.
   */
  @Override
  public CompatibleAppManager getCompatibleApps() {
    return compatibleAppManagerProvider.get();
  }

  /**
   * The first call also creates the compatible-app, news and store managers, because the
   * downloader factory takes their providers.
   */
  @Override
  public DataDownloaderManager getDataDownloaderManager() {
    return dataDownloaderManagerProvider.get();
  }

  @Override
  public LauncherFlag getLauncherFlag() {
    return provideLauncherFlagProvider.get();
  }

  /**
   * The first call builds the synchronizer together with the info storage it depends on, unless
   * that storage already exists.
   */
  @Override
  public SeldeNorSynchronizer getSeldeNorSynchronizer() {
    return seldeNorSynchronizerProvider.get();
  }

  @Override
  public NewsManager getNews() {
    return newsManagerProvider.get();
  }

  /**
   * Returns the same instance that the activity and fragment injectors write into their fields.
   */
  @Override
  public SeldeNorManager getSeldeNorManager() {
    return provideSeldeNorManagerProvider.get();
  }

  @Override
  public StoreManager getStore() {
    return storeManagerProvider.get();
  }

  @Override
  public UpdateManager getUpdateManager() {
    return updateManagerProvider.get();
  }

  /**
   * Fills the fields from the scoped providers, so the activity receives the same manager objects
   * the getters return.
   */
  @Override
  public void injectBeforeUpdateActivity(BeforeUpdateActivity beforeUpdateActivity) {
    beforeUpdateActivityMembersInjector.injectMembers(beforeUpdateActivity);
  }

  @Override
  public void injectCalibrationActivity(CalibrationActivity calibrationActivity) {
    calibrationActivityMembersInjector.injectMembers(calibrationActivity);
  }

  @Override
  public void injectConnectedFragment(ConnectedFragment connectedFragment) {
    connectedFragmentMembersInjector.injectMembers(connectedFragment);
  }

  @Override
  public void injectMidiModeSelectionActivity(MidiModeSelectionActivity midiModeSelectionActivity) {
    midiModeSelectionActivityMembersInjector.injectMembers(midiModeSelectionActivity);
  }

  @Override
  public void injectSeldeNorBaseActivity(SeldeNorBaseActivity seldeNorBaseActivity) {
    // SeldeNorSelectionActivity has no inject method here. Its injector field delegates to this
    // same base-activity injector.
    seldeNorBaseActivityMembersInjector.injectMembers(seldeNorBaseActivity);
  }

  /**
   * The application passes itself here to receive the update manager, synchronizer, data
   * downloader and SeldeNor manager.
   */
  @Override
  public void injectSeldeNorApp(SeldeNorApp app) {
    seldeNorAppMembersInjector.injectMembers(app);
  }

  @Override
  public void injectUpdateActivity(UpdateActivity updateActivity) {
    updateActivityMembersInjector.injectMembers(updateActivity);
  }

  /**
   * Only appModule has a setter; every other module always gets a default instance in build().
   */
  public static final class Builder {
    private AppModule appModule;

    private LauncherModule launcherModule;

    private SeldeNorModule seldeNorModule;

    private UpdateModule updateModule;

    private CompatibleAppManagerModule compatibleAppsModule;

    private NewsModule newsModule;

    private DataDownloaderModule dataDownloaderModule;

    private AnalyticsModule analyticsModule;

    private StoreModule storeModule;

    private Builder() {}

    /**
     * The Application can only come from appModule, so a missing one fails here instead of later
     * inside a factory. Each other null module is replaced with a new instance before the
     * component is created.
     */
    public AppComponent build() {
      if (appModule == null) {
        throw new IllegalStateException("appModule must be set");
      }
      if (launcherModule == null) {
        this.launcherModule = new LauncherModule();
      }
      if (seldeNorModule == null) {
        this.seldeNorModule = new SeldeNorModule();
      }
      if (updateModule == null) {
        this.updateModule = new UpdateModule();
      }
      if (compatibleAppsModule == null) {
        this.compatibleAppsModule = new CompatibleAppManagerModule();
      }
      if (newsModule == null) {
        this.newsModule = new NewsModule();
      }
      if (dataDownloaderModule == null) {
        this.dataDownloaderModule = new DataDownloaderModule();
      }
      if (analyticsModule == null) {
        this.analyticsModule = new AnalyticsModule();
      }
      if (storeModule == null) {
        this.storeModule = new StoreModule();
      }
      return new AppComponentImpl(this);
    }

    /**
     * Rejects null right away, so a null argument fails with an error naming appModule.
     */
    public Builder appModule(AppModule appModule) {
      if (appModule == null) {
        throw new NullPointerException("appModule");
      }
      this.appModule = appModule;
      return this;
    }
  }
}
