package com.belberio.apps.seldenor.update.download;

import b.b.a.y.c_2;

import com.belberio.apps.seldenor.update.UpdateInfo;

/**
 * One firmware entry. convert keeps the version code, version name, link and md5 hash.
 */
public class UpdateFirmwareResponse {
	/**
	 * hardware_version is what UpdateInfo receives as its version code.
	 */
	@c_2("hardware_version")
	private String mVersionCode;
	@c_2("version")
	private String mVersionName;
	@c_2("min_sdk_version")
	private String mMinSdkVersion;
	@c_2("link")
	private String mLink;
	@c_2("md5_hash")
	private String mMd5Hash;

	public UpdateFirmwareResponse() {

	}

	public UpdateInfo convert(){
		return new UpdateInfo(mVersionCode, mVersionName, mLink, mMd5Hash);
	}

	public String getVersionName() {
		return mVersionName;
	}
}
