/*
 * Retrofit interface; get fetches the firmware catalogue synchronously as an UpdateResponse.
 */
package com.belberio.apps.seldenor.update.download;

import retrofit.http.GET;

public interface UpdateApiService {
	@GET("/firmwares/")
	UpdateResponse get();
}
