/*
 * A Dagger factory for the update API service. Each call to get takes the application from its
 * provider, passes it to the module's provider method and rejects a null result. Nothing is
 * cached, so every call builds a new service. create is the static entry point that wires the
 * factory.
 */
package com.belberio.apps.seldenor.update;

import android.app.Application;

import com.belberio.apps.seldenor.update.download.UpdateApiService;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class UpdateApiServiceFactory implements Factory<UpdateApiService> {
  private final UpdateModule module;
  private final Provider<Application> applicationProvider;

  public UpdateApiServiceFactory(UpdateModule module, Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public UpdateApiService get() {
    UpdateApiService apiService = module.provideApiService(applicationProvider.get());
    if (apiService == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return apiService;
  }

  public static Factory<UpdateApiService> create(UpdateModule module, Provider<Application> applicationProvider) {
    return new UpdateApiServiceFactory(module, applicationProvider);
  }
}
