package com.belberio.apps.seldenor.update.apply;

import com.belberio.apps.seldenor.app.BaseActivity;
import com.belberio.apps.seldenor.seldenor.SeldeNorManager;
import com.belberio.apps.seldenor.update.UpdateManager;

/**
 * Sets the injected fields of BeforeUpdateActivity. Those fields are package-private so this
 * class, in the same package, can assign them.
 */
public final class BeforeUpdateActivityMembersInjector implements c.a_2<BeforeUpdateActivity> {
	private final c.a_2<BaseActivity> baseInjector;

	private final d.a.a_2<SeldeNorManager> seldeNorManagerProvider;

	private final d.a.a_2<UpdateManager> updateManagerProvider;

	public BeforeUpdateActivityMembersInjector(c.a_2<BaseActivity> baseInjector, d.a.a_2<SeldeNorManager> seldeNorManagerProvider, d.a.a_2<UpdateManager> updateManagerProvider) {
		this.baseInjector = baseInjector;
		this.seldeNorManagerProvider = seldeNorManagerProvider;
		this.updateManagerProvider = updateManagerProvider;
	}

	@Override
	public void a(BeforeUpdateActivity instance) {
		// Fails at once with a clear message rather than at the first field write.
		if (instance == null) {
			throw new NullPointerException("Cannot inject members into a null reference");
		}
		// Base class members are injected first, then both managers, each taken from its provider
		// on every call.
		baseInjector.a(instance);
		instance.seldeNorManager = seldeNorManagerProvider.get();
		instance.updateManager = updateManagerProvider.get();
	}

	public static c.a_2<BeforeUpdateActivity> create(c.a_2<BaseActivity> baseInjector, d.a.a_2<SeldeNorManager> seldeNorManagerProvider, d.a.a_2<UpdateManager> updateManagerProvider) {
		return new BeforeUpdateActivityMembersInjector(baseInjector, seldeNorManagerProvider, updateManagerProvider);
	}
}
