/*
 * Describes one available update as read from the server and stored as JSON: its version code,
 * version name, file URL and MD5 hash. The constructor parses the version code from a string and
 * falls back to 0 when it is not a number. The serialized names set the JSON keys.
 */
package com.belberio.apps.seldenor.update;

import com.google.gson.annotations.SerializedName;

public class UpdateInfo{
    @SerializedName("version_code") private final int versionCode;
    @SerializedName("version_name") private final String versionName;
    @SerializedName("online_file_url") private String onlineFileUrl;
    @SerializedName("md5_hash") private String md5Hash;

    public UpdateInfo(String versionCode, String versionName, String onlineFileUrl, String md5Hash) {
        // Parse version code from server
        int iVersionCode;
        try {
            iVersionCode = Integer.parseInt(versionCode);
        } catch (NumberFormatException e) {
            // With a code of 0, getPendingUpdate never treats this update as newer than a device
            // reporting version 0 or above.
            iVersionCode = 0;
        }
        this.versionCode = iVersionCode;
        this.versionName = versionName;
        this.onlineFileUrl = onlineFileUrl;
        this.md5Hash = md5Hash;
    }

    public String getMd5Hash() {
        return md5Hash;
    }

    public String getOnlineFileUrl() {
        return onlineFileUrl;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }
}
