/*
 * Fills the dependencies of the midi mode selection screen: base activity fields first through the
 * parent injector, then the manager field from its provider.
 */
package com.belberio.apps.seldenor.seldenor.midi;

import com.belberio.apps.seldenor.app.BaseActivity;
import com.belberio.apps.seldenor.seldenor.SeldeNorManager;

/**
 * Writes the package-private seldeNorRepository field directly, so that field must stay
 * non-private.
 */
public final class MidiModeSelectionActivityMembersInjector implements dagger.MembersInjector<MidiModeSelectionActivity> {
  private final dagger.MembersInjector<BaseActivity> parentInjector;
  private final javax.inject.Provider<SeldeNorManager> seldeNorRepositoryProvider;

  public MidiModeSelectionActivityMembersInjector(
      dagger.MembersInjector<BaseActivity> parentInjector, javax.inject.Provider<SeldeNorManager> seldeNorRepositoryProvider) {
    this.parentInjector = parentInjector;
    this.seldeNorRepositoryProvider = seldeNorRepositoryProvider;
  }

  /**
   * Static factory equivalent to the constructor.
   */
  public static dagger.MembersInjector<MidiModeSelectionActivity> create(
      dagger.MembersInjector<BaseActivity> parentInjector, javax.inject.Provider<SeldeNorManager> seldeNorRepositoryProvider) {
    return new MidiModeSelectionActivityMembersInjector(parentInjector, seldeNorRepositoryProvider);
  }

  @Override
  public void injectMembers(MidiModeSelectionActivity instance) {
    // Fails fast on null so that the field write below never hits a null instance.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Parent injection runs first, so base class members are set before this class's own field.
    parentInjector.injectMembers(instance);
    // Calls get anew on each injection; whether it returns a shared instance depends on the
    // provider.
    instance.seldeNorRepository = seldeNorRepositoryProvider.get();
  }
}
