package com.belberio.apps.seldenor.downloader.response;

import com.google.gson.annotations.SerializedName;

/**
 * Maps a localized store meta {@code JSON} object.
 * <p>
 * The serialized names of the fields need to match the {@code JSON} keys exactly.
 */
public class DataStoreMetaResponse {

    /**
     * Compared by exact string equality when picking the store info, for example "en-US".
     */
    @SerializedName("locale")
    private String mLanguageIso;

    @SerializedName("description")
    private String mStoreDescription;

    @SerializedName("title")
    private String mStoreTitle;

    public String getLanguageIso() {
        return mLanguageIso;
    }

    public String getStoreDescription() {
        return mStoreDescription;
    }

    public String getStoreTitle() {
        return mStoreTitle;
    }
}
