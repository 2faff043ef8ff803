/*
 * Supplies a SeldeNorInfoStorage to Dagger by passing the current Application to
 * SeldeNorModule.provideConfigStorage on each get(). No instance is kept here, so whether callers
 * share one storage depends on how this factory is wrapped.
 */
package com.belberio.apps.seldenor.seldenor;

import android.app.Application;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class SeldeNorInfoStorageFactory implements Factory<SeldeNorInfoStorage> {
  private final SeldeNorModule module;
  private final Provider<Application> applicationProvider;

  public SeldeNorInfoStorageFactory(SeldeNorModule module, Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override 
  public SeldeNorInfoStorage get() {
    // Each call builds a fresh SeldeNorInfoStorageImpl through the module, and that constructor
    // reloads its map from shared preferences.
    SeldeNorInfoStorage provided = module.provideConfigStorage(applicationProvider.get());
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<SeldeNorInfoStorage> create(SeldeNorModule module, Provider<Application> applicationProvider) {
    return new SeldeNorInfoStorageFactory(module, applicationProvider);
  }
}
