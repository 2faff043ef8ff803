package com.belberio.apps.seldenor.update.apply;

import com.belberio.apps.seldenor.app.BaseActivity;
import com.belberio.apps.seldenor.seldenor.SeldeNorManager;
import com.belberio.apps.seldenor.update.UpdateManager;

/**
 * Sets the injected fields of UpdateActivity. Those fields are package-private so this class, in
 * the same package, can assign them.
 */
public final class UpdateActivityMembersInjector implements c.a_2<UpdateActivity> {
	private final c.a_2<BaseActivity> baseInjector;

	private final d.a.a_2<SeldeNorManager> seldeNorManagerProvider;

	private final d.a.a_2<UpdateManager> updateManagerProvider;

	public UpdateActivityMembersInjector(c.a_2<BaseActivity> baseInjector, d.a.a_2<SeldeNorManager> seldeNorManagerProvider, d.a.a_2<UpdateManager> updateManagerProvider) {
		this.baseInjector = baseInjector;
		this.seldeNorManagerProvider = seldeNorManagerProvider;
		this.updateManagerProvider = updateManagerProvider;
	}

	@Override
	public void a(UpdateActivity instance) {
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

	public static c.a_2<UpdateActivity> create(c.a_2<BaseActivity> baseInjector, d.a.a_2<SeldeNorManager> seldeNorManagerProvider, d.a.a_2<UpdateManager> updateManagerProvider) {
		return new UpdateActivityMembersInjector(baseInjector, seldeNorManagerProvider, updateManagerProvider);
	}
}
