package com.belberio.apps.seldenor.launcher;

/**
 * A simple boolean flag used by the launcher.
 */
public final class LauncherFlag {

    /**
     * Starts false. The setter is package-private, so only classes in this package can change it.
     */
    private boolean enabled = false;

    /**
     * Set the flag value.
     *
     * @param enabled true to enabled the flag, false otherwise.
     */
    void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * @return true if the flag is enabled.
     */
    public boolean isEnabled() {
        return enabled;
    }
}
