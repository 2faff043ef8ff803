/*
 * create pairs a BaseActivity injector with a SeldeNorManager provider, and injectMembers applies
 * both of them to one activity.
 */
package com.belberio.apps.seldenor.seldenor;

import com.belberio.apps.seldenor.app.BaseActivity;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Dagger members injector. On each call it fills the base class fields first, then takes
 * seldeNorManager from its provider.
 */
public final class SeldeNorBaseActivityMembersInjector implements MembersInjector<SeldeNorBaseActivity> {
    private final MembersInjector<BaseActivity> baseActivityInjector;
    private final Provider<SeldeNorManager> seldeNorManagerProvider;

    public SeldeNorBaseActivityMembersInjector(MembersInjector<BaseActivity> baseActivityInjector, Provider<SeldeNorManager> seldeNorManagerProvider) {
        this.baseActivityInjector = baseActivityInjector;
        this.seldeNorManagerProvider = seldeNorManagerProvider;
    }

    @Override
    public void injectMembers(SeldeNorBaseActivity instance) {
        // A null instance fails with NullPointerException before any field is touched.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        baseActivityInjector.injectMembers(instance);
        // Whether each call gets the same manager depends on the provider's scope.
        instance.seldeNorManager = seldeNorManagerProvider.get();
    }

    public static MembersInjector<SeldeNorBaseActivity> create(
            MembersInjector<BaseActivity> baseActivityInjector, Provider<SeldeNorManager> seldeNorManagerProvider) {
        return new SeldeNorBaseActivityMembersInjector(baseActivityInjector, seldeNorManagerProvider);
    }
}
