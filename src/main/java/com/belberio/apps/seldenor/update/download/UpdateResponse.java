/*
 * Top-level Gson model of the firmware catalogue: the list of entries plus the version name marked
 * as the latest.
 */
package com.belberio.apps.seldenor.update.download;

import com.google.gson.annotations.SerializedName;

import com.belberio.apps.seldenor.update.UpdateInfo;

import java.util.List;

public class UpdateResponse {
	@SerializedName("last_firmware_version")
	private String mLastFirmwareVersion;

	@SerializedName("firmwares")
	private List<UpdateFirmwareResponse> mFirmwareResponses;

	public UpdateResponse() {

	}

	/**
	 * Linear search. With last_firmware_version "2.1" and entries "2.0" and "2.1", the second is
	 * converted; with no match the result is null.
	 */
	public UpdateInfo getLastUpdate() {
		for (UpdateFirmwareResponse updateFirmwareResponse : mFirmwareResponses) {
			if (updateFirmwareResponse.getVersionName()
					.equals(mLastFirmwareVersion)) {
				return updateFirmwareResponse.convert();
			}
		}

		return null;
	}
}
