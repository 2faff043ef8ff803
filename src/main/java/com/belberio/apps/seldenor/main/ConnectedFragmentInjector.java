package com.belberio.apps.seldenor.main;

import a.a.c.b.m;

import com.belberio.apps.seldenor.seldenor.SeldeNorManager;
import com.belberio.apps.seldenor.update.UpdateManager;

/**
 * Fills the package-private updateManager and seldeNorManager fields of ConnectedFragment, which
 * is why it shares that package.
 */
public final class ConnectedFragmentInjector implements c.a_2<ConnectedFragment> {
  private final c.a_2<m> supertypeInjector;

  private final d.a.a_2<UpdateManager> updateManagerProvider;

  private final d.a.a_2<SeldeNorManager> seldeNorManagerProvider;

  public ConnectedFragmentInjector(
      c.a_2<m> supertypeInjector,
      d.a.a_2<UpdateManager> updateManagerProvider,
      d.a.a_2<SeldeNorManager> seldeNorManagerProvider) {
    this.supertypeInjector = supertypeInjector;
    this.updateManagerProvider = updateManagerProvider;
    this.seldeNorManagerProvider = seldeNorManagerProvider;
  }

  @Override
  public void a(ConnectedFragment instance) {
    // A null instance is rejected before anything is injected.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Supertype members are injected first. Then both providers are read on every injection.
    supertypeInjector.a(instance);
    instance.updateManager = updateManagerProvider.get();
    instance.seldeNorManager = seldeNorManagerProvider.get();
  }

  public static c.a_2<ConnectedFragment> create(
      c.a_2<m> supertypeInjector,
      d.a.a_2<UpdateManager> updateManagerProvider,
      d.a.a_2<SeldeNorManager> seldeNorManagerProvider) {
    return new ConnectedFragmentInjector(
        supertypeInjector, updateManagerProvider, seldeNorManagerProvider);
  }
}
