/*
 * Turns CompatibleAppManagerModule's provide method into a Dagger Factory. Each get() reads the
 * Application from its provider and asks the module for a new CompatibleAppManagerImpl.
 * AppComponentImpl wraps this factory in ScopedProvider, so the app builds only one manager.
 */
package com.belberio.apps.seldenor.compatibleapps;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * The factory capable of creating providers that will return non-null values from
 * {@link CompatibleAppManagerModule#provideCompatibleAppManager(Application)}.
 */
public final class CompatibleAppManager_Factory implements Factory<CompatibleAppManager> {
  private final CompatibleAppManagerModule module;

  private final Provider<Application> applicationProvider;

  public CompatibleAppManager_Factory(
      CompatibleAppManagerModule module, Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  public static Factory<CompatibleAppManager> create(
      CompatibleAppManagerModule module, Provider<Application> applicationProvider) {
    return new CompatibleAppManager_Factory(module, applicationProvider);
  }

  /**
   * Called on each get() with no caching of its own; any reuse of the manager comes from the
   * ScopedProvider wrapped around this factory.
   */
  @Override
  public CompatibleAppManager get() {
    CompatibleAppManager manager = module.provideCompatibleAppManager(applicationProvider.get());
    // Enforces the non-null contract, so callers of get() can rely on getting a manager.
    if (manager == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return manager;
  }
}
