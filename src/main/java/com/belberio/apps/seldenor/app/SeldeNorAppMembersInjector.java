/*
 * Copies four app-wide managers into fields of a SeldeNorApp instance. AppComponentImpl creates it
 * with a no-op injector for the Application superclass and its four scoped providers, then calls
 * injectMembers from injectSeldeNorApp. Each field receives whatever its provider's get() returns
 * at injection time.
 */
package com.belberio.apps.seldenor.app;

import android.app.Application;

import dagger.MembersInjector;

import com.belberio.apps.seldenor.downloader.DataDownloaderManager;
import com.belberio.apps.seldenor.seldenor.SeldeNorManager;
import com.belberio.apps.seldenor.seldenor.SeldeNorSynchronizer;
import com.belberio.apps.seldenor.update.UpdateManager;

import javax.inject.Provider;

/**
 * Fills the four manager fields of SeldeNorApp from providers supplied by AppComponentImpl.
 */
public final class SeldeNorAppMembersInjector implements MembersInjector<SeldeNorApp> {
  private final MembersInjector<Application> superMembersInjector;

  private final Provider<UpdateManager> updateManagerProvider;

  private final Provider<SeldeNorSynchronizer> seldeNorSynchronizerProvider;

  private final Provider<DataDownloaderManager> downloadManagerProvider;

  /**
   * Although named for a scanner, this provider supplies the SeldeNorManager that is stored in the
   * app's deviceScanner field.
   */
  private final Provider<SeldeNorManager> deviceScannerProvider;

  public SeldeNorAppMembersInjector(
      MembersInjector<Application> superMembersInjector,
      Provider<UpdateManager> updateManagerProvider,
      Provider<SeldeNorSynchronizer> seldeNorSynchronizerProvider,
      Provider<DataDownloaderManager> downloadManagerProvider,
      Provider<SeldeNorManager> deviceScannerProvider) {
    this.superMembersInjector = superMembersInjector;
    this.updateManagerProvider = updateManagerProvider;
    this.seldeNorSynchronizerProvider = seldeNorSynchronizerProvider;
    this.downloadManagerProvider = downloadManagerProvider;
    this.deviceScannerProvider = deviceScannerProvider;
  }

  /**
   * Keeps no state of its own beyond the constructor, so each call returns a new injector over the
   * same providers.
   */
  public static MembersInjector<SeldeNorApp> create(
      MembersInjector<Application> superMembersInjector,
      Provider<UpdateManager> updateManagerProvider,
      Provider<SeldeNorSynchronizer> seldeNorSynchronizerProvider,
      Provider<DataDownloaderManager> downloadManagerProvider,
      Provider<SeldeNorManager> deviceScannerProvider) {
    return new SeldeNorAppMembersInjector(
        superMembersInjector,
        updateManagerProvider,
        seldeNorSynchronizerProvider,
        downloadManagerProvider,
        deviceScannerProvider);
  }

  /**
   * The superclass injector runs first, then each field is assigned in turn. With scoped
   * providers, every call assigns the same instances again.
   */
  @Override
  public void injectMembers(SeldeNorApp instance) {
    // Fails before any provider is touched, so a null argument creates no managers.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    superMembersInjector.injectMembers(instance);
    instance.updateManager = updateManagerProvider.get();
    instance.seldeNorSynchronizer = seldeNorSynchronizerProvider.get();
    instance.downloadManager = downloadManagerProvider.get();
    instance.deviceScanner = deviceScannerProvider.get();
  }
}
