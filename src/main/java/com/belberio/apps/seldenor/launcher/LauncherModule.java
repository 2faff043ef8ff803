package com.belberio.apps.seldenor.launcher;

/**
 * Provides the dependencies of the launcher package.
 */
public class LauncherModule {

    /**
     * Provides a {@link LauncherFlag} instance.
     *
     * @return a new instance of {@link LauncherFlag}.
     */
    LauncherFlag provideFlag() {
        // A new flag on every call; this method shares no instance.
        return new LauncherFlag();
    }
}
