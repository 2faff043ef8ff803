/*
 * Assigns ConnectedFragment's two managers from Dagger providers. injectMembers rejects a null
 * instance with NullPointerException, runs the Fragment supertype injector, then takes one value
 * from each provider. Whether that value is a shared instance depends on how the providers are
 * bound.
 */
package com.belberio.apps.seldenor.main;

import android.support.v4.app.Fragment;

import com.belberio.apps.seldenor.seldenor.SeldeNorManager;
import com.belberio.apps.seldenor.update.UpdateManager;

/**
 * Fills the package-private updateManager and seldeNorManager fields of ConnectedFragment, which
 * is why it shares that package.
 */
public final class ConnectedFragmentInjector implements dagger.MembersInjector<ConnectedFragment> {
  private final dagger.MembersInjector<Fragment> supertypeInjector;

  private final javax.inject.Provider<UpdateManager> updateManagerProvider;

  private final javax.inject.Provider<SeldeNorManager> seldeNorManagerProvider;

  public ConnectedFragmentInjector(
      dagger.MembersInjector<Fragment> supertypeInjector,
      javax.inject.Provider<UpdateManager> updateManagerProvider,
      javax.inject.Provider<SeldeNorManager> seldeNorManagerProvider) {
    this.supertypeInjector = supertypeInjector;
    this.updateManagerProvider = updateManagerProvider;
    this.seldeNorManagerProvider = seldeNorManagerProvider;
  }

  @Override
  public void injectMembers(ConnectedFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Supertype members are injected before this class's own fields, so the base Fragment is
    // complete when the managers arrive.
    supertypeInjector.injectMembers(instance);
    instance.updateManager = updateManagerProvider.get();
    instance.seldeNorManager = seldeNorManagerProvider.get();
  }

  /**
   * Static factory that does the same as the constructor but returns the MembersInjector interface
   * type.
   */
  public static dagger.MembersInjector<ConnectedFragment> create(
      dagger.MembersInjector<Fragment> supertypeInjector,
      javax.inject.Provider<UpdateManager> updateManagerProvider,
      javax.inject.Provider<SeldeNorManager> seldeNorManagerProvider) {
    return new ConnectedFragmentInjector(
        supertypeInjector, updateManagerProvider, seldeNorManagerProvider);
  }
}
