/*
 * Supplies a SeldeNorSynchronizer to Dagger. On each get() it resolves the Application, storage
 * and API service providers, in that order, and passes them to SeldeNorModule.provideSynchronizer.
 */
package com.belberio.apps.seldenor.seldenor;

import android.app.Application;

import dagger.internal.Factory;
import com.belberio.apps.seldenor.seldenor.network.SeldeNorApiService;
import javax.inject.Provider;

public final class SeldeNorSynchronizerFactory implements Factory<SeldeNorSynchronizer> {
  private final SeldeNorModule module;
  private final Provider<Application> applicationProvider;
  private final Provider<SeldeNorInfoStorage> storageProvider;
  private final Provider<SeldeNorApiService> apiServiceProvider;

  public SeldeNorSynchronizerFactory(SeldeNorModule module, Provider<Application> applicationProvider, Provider<SeldeNorInfoStorage> storageProvider, Provider<SeldeNorApiService> apiServiceProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.storageProvider = storageProvider;
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override 
  public SeldeNorSynchronizer get() {
    // All three providers are resolved before the module runs. A failure in any of them, such as
    // the API service factory's null check, leaves get() with no synchronizer built. The module
    // then builds a SeldeNorSynchronizerImpl, whose constructor fetches the manager from the app
    // component.
    SeldeNorSynchronizer provided = module.provideSynchronizer(applicationProvider.get(), storageProvider.get(), apiServiceProvider.get());
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<SeldeNorSynchronizer> create(SeldeNorModule module, Provider<Application> applicationProvider, Provider<SeldeNorInfoStorage> storageProvider, Provider<SeldeNorApiService> apiServiceProvider) {
    return new SeldeNorSynchronizerFactory(module, applicationProvider, storageProvider, apiServiceProvider);
  }
}
