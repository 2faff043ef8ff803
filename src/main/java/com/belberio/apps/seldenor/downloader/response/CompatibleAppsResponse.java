package com.belberio.apps.seldenor.downloader.response;

import com.google.gson.annotations.SerializedName;

import com.belberio.apps.seldenor.compatibleapps.CompatibleApp;

/**
 * Maps a compatible app {@code JSON} object and converts it into a {@link CompatibleApp}.
 * <p>
 * The serialized names of the fields need to match the {@code JSON} keys exactly.
 */
public class CompatibleAppsResponse {

    /**
     * Each field is filled from the JSON key of the same name in its annotation, so renaming a key
     * here breaks the mapping.
     */
    @SerializedName("icons")
    private String mIcon;

    @SerializedName("title")
    private String mTitle;

    @SerializedName("links")
    private Links mLinks;

    /**
     * Inner object under "links". Only its "google_play" value is read.
     */
    private class Links {

        @SerializedName("google_play")
        private String mPackage;
    }

    public String getIcon() {
        return mIcon;
    }

    /**
     * Null-safe: returns null when the "links" object is absent.
     */
    public String getPackage() {
        return mLinks != null ? mLinks.mPackage : null;
    }

    public String getTitle() {
        return mTitle;
    }

    /**
     * Unlike getPackage(), this requires mLinks to be present.
     */
    public CompatibleApp toAppEntry() {
        return new CompatibleApp(mIcon, mTitle, mLinks.mPackage);
    }
}
