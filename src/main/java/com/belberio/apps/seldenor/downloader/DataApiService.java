package com.belberio.apps.seldenor.downloader;

import com.belberio.apps.seldenor.downloader.response.DataResponse;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

/**
 * Api to use this app web service
 */
public interface DataApiService {

    /**
     * The iso query receives the country code of the device locale, e.g. "FR", passed in by
     * getAndSyncData.
     */
    @GET("/seldenor_app")
    void getData(@Query("iso") String iso, Callback<DataResponse> response);
}
