package com.belberio.apps.seldenor.seldenor.midi;

import com.belberio.apps.seldenor.app.BaseActivity;
import com.belberio.apps.seldenor.seldenor.SeldeNorManager;

/**
 * Writes the package-private seldeNorRepository field directly, so that field must stay
 * non-private.
 */
public final class MidiModeSelectionActivityMembersInjector implements c.a_2<MidiModeSelectionActivity> {
  private final c.a_2<BaseActivity> parentInjector;
  private final d.a.a_2<SeldeNorManager> seldeNorRepositoryProvider;

  public MidiModeSelectionActivityMembersInjector(
      c.a_2<BaseActivity> parentInjector, d.a.a_2<SeldeNorManager> seldeNorRepositoryProvider) {
    this.parentInjector = parentInjector;
    this.seldeNorRepositoryProvider = seldeNorRepositoryProvider;
  }

  public static c.a_2<MidiModeSelectionActivity> create(
      c.a_2<BaseActivity> parentInjector, d.a.a_2<SeldeNorManager> seldeNorRepositoryProvider) {
    return new MidiModeSelectionActivityMembersInjector(parentInjector, seldeNorRepositoryProvider);
  }

  @Override
  public void a(MidiModeSelectionActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Parent members are injected first. The manager is then requested from the provider on every
    // injection.
    parentInjector.a(instance);
    instance.seldeNorRepository = seldeNorRepositoryProvider.get();
  }
}
