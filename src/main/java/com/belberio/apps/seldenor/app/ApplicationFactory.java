/*
 * Supplies the Application from an AppModule each time get is called.
 */
package com.belberio.apps.seldenor.app;

import android.app.Application;

public final class ApplicationFactory implements dagger.internal.Factory<Application> {
  private final AppModule module;

  public ApplicationFactory(AppModule module) {  
    this.module = module;
  }

  @Override
  public Application get() {  
    Application provided = module.provideApplication();
    // A null from the module becomes a NullPointerException here rather than reaching injected
    // code.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static dagger.internal.Factory<Application> create(AppModule module) {  
    return new ApplicationFactory(module);
  }
}
