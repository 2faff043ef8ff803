/*
 * A Dagger factory for the update manager. Each call to get takes the application and the API
 * service from their providers, passes both to the module's provider method and rejects a null
 * result. Because it holds providers rather than instances, every call to get builds a new
 * manager. create wires a factory from a module and two providers.
 */
package com.belberio.apps.seldenor.update;

import android.app.Application;

import com.belberio.apps.seldenor.update.download.UpdateApiService;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class UpdateManagerFactory implements Factory<UpdateManager> {
  private final UpdateModule module;
  private final Provider<Application> applicationProvider;
  private final Provider<UpdateApiService> apiServiceProvider;

  public UpdateManagerFactory(UpdateModule module, Provider<Application> applicationProvider, Provider<UpdateApiService> apiServiceProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public UpdateManager get() {
    UpdateManager updateManager = module.provideUpdateManager(applicationProvider.get(), apiServiceProvider.get());
    if (updateManager == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return updateManager;
  }

  public static Factory<UpdateManager> create(UpdateModule module, Provider<Application> applicationProvider, Provider<UpdateApiService> apiServiceProvider) {
    return new UpdateManagerFactory(module, applicationProvider, apiServiceProvider);
  }
}
