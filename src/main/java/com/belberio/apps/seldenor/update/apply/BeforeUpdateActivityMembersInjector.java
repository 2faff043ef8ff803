/*
 * Sets the two manager fields of BeforeUpdateActivity, which reads them in onSetupContent right
 * after asking the app component to inject it. BaseActivity's own members are injected first
 * through the base injector, then each provider supplies one manager.
 */
package com.belberio.apps.seldenor.update.apply;

import com.belberio.apps.seldenor.app.BaseActivity;
import com.belberio.apps.seldenor.seldenor.SeldeNorManager;
import com.belberio.apps.seldenor.update.UpdateManager;

public final class BeforeUpdateActivityMembersInjector implements dagger.MembersInjector<BeforeUpdateActivity> {
	private final dagger.MembersInjector<BaseActivity> baseInjector;

	private final javax.inject.Provider<SeldeNorManager> seldeNorManagerProvider;

	private final javax.inject.Provider<UpdateManager> updateManagerProvider;

	public BeforeUpdateActivityMembersInjector(dagger.MembersInjector<BaseActivity> baseInjector, javax.inject.Provider<SeldeNorManager> seldeNorManagerProvider, javax.inject.Provider<UpdateManager> updateManagerProvider) {
		this.baseInjector = baseInjector;
		this.seldeNorManagerProvider = seldeNorManagerProvider;
		this.updateManagerProvider = updateManagerProvider;
	}

	@Override
	public void injectMembers(BeforeUpdateActivity instance) {
		// A null activity is rejected before any injector or provider is touched.
		if (instance == null) {
			throw new NullPointerException("Cannot inject members into a null reference");
		}
		baseInjector.injectMembers(instance);
		// A provider is asked again on each injection, so whether instances are shared depends on
		// the provider passed in.
		instance.seldeNorManager = seldeNorManagerProvider.get();
		instance.updateManager = updateManagerProvider.get();
	}

	/**
	 * Static factory with the same arguments as the constructor.
	 */
	public static dagger.MembersInjector<BeforeUpdateActivity> create(dagger.MembersInjector<BaseActivity> baseInjector, javax.inject.Provider<SeldeNorManager> seldeNorManagerProvider, javax.inject.Provider<UpdateManager> updateManagerProvider) {
		return new BeforeUpdateActivityMembersInjector(baseInjector, seldeNorManagerProvider, updateManagerProvider);
	}
}
