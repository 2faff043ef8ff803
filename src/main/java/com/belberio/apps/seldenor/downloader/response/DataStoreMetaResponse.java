package com.belberio.apps.seldenor.downloader.response;

import b.b.a.y.c_2;

/**
 * Maps a localized store meta {@code JSON} object.
 * <p>
 * The serialized names of the fields need to match the {@code JSON} keys exactly.
 */
public class DataStoreMetaResponse {

    /**
     * Compared by exact string equality when picking the store info, for example "en-US".
     */
    @c_2("locale")
    private String mLanguageIso;

    @c_2("description")
    private String mStoreDescription;

    @c_2("title")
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
