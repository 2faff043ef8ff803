/*
 * Supplies a SeldeNorManager to Dagger. get() takes the Application and then a SeldeNorInfoStorage
 * from their providers, in that order, and passes both to SeldeNorModule.provideSeldeNorManager.
 */
package com.belberio.apps.seldenor.seldenor;

import android.app.Application;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class SeldeNorManagerFactory implements Factory<SeldeNorManager> {
  private final SeldeNorModule module;
  private final Provider<Application> applicationProvider;
  private final Provider<SeldeNorInfoStorage> storageProvider;

  public SeldeNorManagerFactory(SeldeNorModule module, Provider<Application> applicationProvider, Provider<SeldeNorInfoStorage> storageProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.storageProvider = storageProvider;
  }

  @Override 
  public SeldeNorManager get() {
    // Each call yields a new SeldeNorManagerImpl with an empty device map, no listeners and no
    // selection. Two get() calls therefore give two independent managers that do not see each
    // other's devices.
    SeldeNorManager provided = module.provideSeldeNorManager(applicationProvider.get(), storageProvider.get());
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<SeldeNorManager> create(SeldeNorModule module, Provider<Application> applicationProvider, Provider<SeldeNorInfoStorage> storageProvider) {
    return new SeldeNorManagerFactory(module, applicationProvider, storageProvider);
  }
}
