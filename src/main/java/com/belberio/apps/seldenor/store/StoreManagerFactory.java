/*
 * Builds the store manager for dependency injection. get() passes the application from the
 * provider to the module, and turns a null result into a NullPointerException, so callers of this
 * factory always receive a non-null manager.
 */
package com.belberio.apps.seldenor.store;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * The factory capable of creating providers that will return non-null values from
 * {@link StoreModule#provideStoreManager(Application)}.
 */
public final class StoreManagerFactory implements Factory<StoreManager> {
  private final StoreModule module;

  private final Provider<Application> applicationProvider;

  public StoreManagerFactory(StoreModule module, Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  public static Factory<StoreManager> create(StoreModule module, Provider<Application> applicationProvider) {
    return new StoreManagerFactory(module, applicationProvider);
  }

  @Override
  public StoreManager get() {
    // Each call goes through the module, which builds a new manager, so every get() reads the
    // saved preferences again.
    StoreManager manager = module.provideStoreManager(applicationProvider.get());
    if (manager == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return manager;
  }
}
