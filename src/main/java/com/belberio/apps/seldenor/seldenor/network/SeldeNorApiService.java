/*
 * Retrofit interface for the mix fader REST endpoints: look up by serial number, register, and
 * update. Each call has a blocking form that returns the result and an asynchronous form that
 * passes it to a Callback, and both forms of a pair use the same path.
 */
package com.belberio.apps.seldenor.seldenor.network;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;

/**
 * Service used by the REST adapter to fetch mix fader API REST request.
 */
public interface SeldeNorApiService {

    @GET("/mixfaders/{serialNumber}")
    SeldeNorResponse getSeldeNor(@Path("serialNumber") String serialNumber);

    @GET("/mixfaders/{serialNumber}")
    void getSeldeNor(@Path("serialNumber") String serialNumber, Callback<SeldeNorResponse> callback);

    @POST("/mixfaders/")
    Response registerSeldeNor(@Body SeldeNorRegisterRequest body);

    @POST("/mixfaders/")
    void registerSeldeNor(@Body SeldeNorRegisterRequest body, Callback<Response> callback);

    /**
     * The serial number fills the path segment and the body carries the fields taken from the mix
     * fader.
     */
    @POST("/mixfaders/{serialNumber}")
    Response updateSeldeNor(@Path("serialNumber") String serialNumber, @Body SeldeNorUpdateRequest body);

    @POST("/mixfaders/{serialNumber}")
    void updateSeldeNor(@Path("serialNumber") String serialNumber, @Body SeldeNorUpdateRequest body, Callback<Response> callback);
}
