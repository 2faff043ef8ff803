/*
 * Supplies a SeldeNorApiService to Dagger. get() takes the Application from its provider and
 * passes it to SeldeNorModule.provideApiService.
 */
package com.belberio.apps.seldenor.seldenor;

import android.app.Application;

import dagger.internal.Factory;
import com.belberio.apps.seldenor.seldenor.network.SeldeNorApiService;
import javax.inject.Provider;

/**
 * Each get() calls SeldeNorModule.provideApiService again. This factory keeps no instance.
 */
public final class SeldeNorApiServiceFactory implements Factory<SeldeNorApiService> {
  private final SeldeNorModule module;
  private final Provider<Application> applicationProvider;

  public SeldeNorApiServiceFactory(SeldeNorModule module, Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override 
  public SeldeNorApiService get() {
    // The Application provider is asked again on every call, before the module method runs.
    SeldeNorApiService provided = module.provideApiService(applicationProvider.get());
    // A null from the module becomes an immediate NullPointerException here, so a missing service
    // fails at injection and not at first use.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  /**
   * Static entry point that does the same as the constructor.
   */
  public static Factory<SeldeNorApiService> create(SeldeNorModule module, Provider<Application> applicationProvider) {
    return new SeldeNorApiServiceFactory(module, applicationProvider);
  }
}
