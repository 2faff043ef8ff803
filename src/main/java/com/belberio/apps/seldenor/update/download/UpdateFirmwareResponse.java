/*
 * One firmware entry, filled by Gson from JSON keys; convert maps it onto UpdateInfo.
 */
package com.belberio.apps.seldenor.update.download;

import com.google.gson.annotations.SerializedName;

import com.belberio.apps.seldenor.update.UpdateInfo;

public class UpdateFirmwareResponse {
	@SerializedName("hardware_version")
	private String mVersionCode;
	@SerializedName("version")
	private String mVersionName;
	@SerializedName("min_sdk_version")
	private String mMinSdkVersion;
	@SerializedName("link")
	private String mLink;
	@SerializedName("md5_hash")
	private String mMd5Hash;

	public UpdateFirmwareResponse() {

	}

	public UpdateInfo convert(){
		// The arguments go in the order version code (from hardware_version), name, link, hash.
		return new UpdateInfo(mVersionCode, mVersionName, mLink, mMd5Hash);
	}

	public String getVersionName() {
		return mVersionName;
	}
}
