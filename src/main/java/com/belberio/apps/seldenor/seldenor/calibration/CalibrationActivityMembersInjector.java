package com.belberio.apps.seldenor.seldenor.calibration;

import a.a.d.a.f;

import com.belberio.apps.seldenor.seldenor.SeldeNorManager;

/**
 * Fills the activity's injected fields: the superclass injector runs first, then seldeNorManager
 * is set from its provider.
 */
public final class CalibrationActivityMembersInjector implements c.a_2<CalibrationActivity> {
    private final c.a_2<f> superInjector;
    private final d.a.a_2<SeldeNorManager> seldeNorManagerProvider;

    public CalibrationActivityMembersInjector(
            c.a_2<f> superInjector,
            d.a.a_2<SeldeNorManager> seldeNorManagerProvider) {
        this.superInjector = superInjector;
        this.seldeNorManagerProvider = seldeNorManagerProvider;
    }

    public static c.a_2<CalibrationActivity> create(
            c.a_2<f> superInjector, d.a.a_2<SeldeNorManager> seldeNorManagerProvider) {
        return new CalibrationActivityMembersInjector(superInjector, seldeNorManagerProvider);
    }

    @Override
    public void a(CalibrationActivity instance) {
        // A null instance fails before any injection runs.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        superInjector.a(instance);
        instance.seldeNorManager = seldeNorManagerProvider.get();
    }
}
