/*
 * Dagger members injector for CalibrationActivity. create builds it from the superclass injector
 * and a SeldeNorManager provider, and injectMembers fills in an already constructed activity.
 */
package com.belberio.apps.seldenor.seldenor.calibration;

import android.support.v7.app.AppCompatActivity;

import com.belberio.apps.seldenor.seldenor.SeldeNorManager;

/**
 * Fills the activity's injected fields: the superclass injector runs first, then seldeNorManager
 * is set from its provider.
 */
public final class CalibrationActivityMembersInjector implements dagger.MembersInjector<CalibrationActivity> {
    private final dagger.MembersInjector<AppCompatActivity> superInjector;
    private final javax.inject.Provider<SeldeNorManager> seldeNorManagerProvider;

    public CalibrationActivityMembersInjector(
            dagger.MembersInjector<AppCompatActivity> superInjector,
            javax.inject.Provider<SeldeNorManager> seldeNorManagerProvider) {
        this.superInjector = superInjector;
        this.seldeNorManagerProvider = seldeNorManagerProvider;
    }

    public static dagger.MembersInjector<CalibrationActivity> create(
            dagger.MembersInjector<AppCompatActivity> superInjector, javax.inject.Provider<SeldeNorManager> seldeNorManagerProvider) {
        return new CalibrationActivityMembersInjector(superInjector, seldeNorManagerProvider);
    }

    @Override
    public void injectMembers(CalibrationActivity instance) {
        // A null activity fails at once with NullPointerException, before either injector runs.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        superInjector.injectMembers(instance);
        // The provider is asked on every injection, so whether activities share one manager
        // depends on how that provider is scoped.
        instance.seldeNorManager = seldeNorManagerProvider.get();
    }
}
