/*
 * A generated-style Dagger factory. Each get() asks NewsModule for a NewsManager, passing the
 * application from the provider, and refuses a null result.
 */
package com.belberio.apps.seldenor.news;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * The factory capable of creating providers that will return non-null values from
 * {@link NewsModule#provideNewsManager(Application)}.
 */
public final class NewsManagerFactory implements Factory<NewsManager> {
  private final NewsModule module;

  private final Provider<Application> applicationProvider;

  public NewsManagerFactory(NewsModule module, Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  public static Factory<NewsManager> create(NewsModule module, Provider<Application> applicationProvider) {
    return new NewsManagerFactory(module, applicationProvider);
  }

  @Override
  public NewsManager get() {
    // No caching: each call returns a new NewsManagerImpl, though all of them share one
    // preferences file.
    NewsManager manager = module.provideNewsManager(applicationProvider.get());
    if (manager == null) {
      // Fails here, at injection, rather than letting a null reach the caller.
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return manager;
  }
}
