package com.belberio.apps.seldenor.downloader.response;

import com.google.gson.annotations.SerializedName;

/**
 * Maps a news {@code JSON} object.
 * <p>
 * The serialized names of the fields need to match the {@code JSON} keys exactly.
 */
public class NewsResponse {

    /**
     * Primitive, so this value is never null.
     */
    @SerializedName("id")
    private int mId;

    public int getId() {
        return mId;
    }
}
