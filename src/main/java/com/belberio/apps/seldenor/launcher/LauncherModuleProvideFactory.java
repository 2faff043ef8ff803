/*
 * Dagger factory that asks the module for a LauncherFlag on each get call and rejects a null
 * result.
 */
package com.belberio.apps.seldenor.launcher;

/**
 * Factory supplying the {@link LauncherFlag} of a {@link LauncherModule}.
 */
public final class LauncherModuleProvideFactory implements dagger.internal.Factory<LauncherFlag> {

    private final LauncherModule module;

    public LauncherModuleProvideFactory(LauncherModule module) {
        this.module = module;
    }

    public static dagger.internal.Factory<LauncherFlag> create(LauncherModule module) {
        return new LauncherModuleProvideFactory(module);
    }

    @Override
    public LauncherFlag get() {
        final LauncherFlag originalValue = module.provideFlag();
        if (originalValue == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return originalValue;
    }
}
