package com.belberio.apps.seldenor.compatibleapps;

import app.ui.attrs.util.Preconditions;

import com.google.gson.annotations.SerializedName;

/**
 * Class that hold information about a compatible Application.
 */

public class CompatibleApp {
    /**
     * Url to the app icon
     */
    @SerializedName("icon_url")
    private final String iconUrl;

    /**
     * Name displayed to the user
     */
    @SerializedName("app_name")
    private final String appName;

    /**
     * Package name used to find app on Play Store and device
     */
    @SerializedName("package_name")
    private final String packageName;

    /**
     * Create a new compatible app instance.
     *
     * @param iconUrl     url icon for the app
     * @param appName     name of the app
     * @param packageName package name
     */
    public CompatibleApp(String iconUrl, String appName, String packageName) {
        Preconditions.checkNotNull(iconUrl);
        Preconditions.checkNotNull(appName);
        Preconditions.checkNotNull(packageName);

        // Fields are final with no setters, so an instance never changes after creation. The
        // SerializedName keys are the names in the saved JSON; changing them would stop saved
        // lists from filling these fields.
        this.iconUrl = iconUrl;
        this.appName = appName;
        this.packageName = packageName;
    }

    public String getAppName() {
        return appName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getPackageName() {
        return packageName;
    }
}
