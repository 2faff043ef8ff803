package com.belberio.apps.seldenor.downloader.response;

import b.b.a.y.c_2;

/**
 * Maps a news {@code JSON} object.
 * <p>
 * The serialized names of the fields need to match the {@code JSON} keys exactly.
 */
public class NewsResponse {

    /**
     * Primitive, so this value is never null.
     */
    @c_2("id")
    private int mId;

    public int getId() {
        return mId;
    }
}
