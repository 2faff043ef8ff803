/*
 * Gson request body asking for a mail confirmation: the mix fader's email, the given app id, fixed
 * source and medium strings, and the device language and country.
 */
package com.belberio.apps.seldenor.seldenor.network;

import com.google.gson.annotations.SerializedName;

import com.belberio.apps.seldenor.seldenor.SeldeNor;

import java.util.Locale;

public class SeldeNorMailConfirmationRequest {

    @SerializedName("email")
    private String mEmail;
    @SerializedName("end_app_id")
    private String mEndAppId;
    @SerializedName("source")
    private String mSource;
    @SerializedName("medium")
    private String mMedium;
    @SerializedName("language")
    private String mLanguage;
    @SerializedName("country")
    private String mCountry;

    public SeldeNorMailConfirmationRequest(SeldeNor seldeNor, String endAppId) {
        mEmail = seldeNor.getEmail();
        mSource = "com.belberio.apps.seldenor";
        mMedium = "unreliable";
        mEndAppId = endAppId;

        // Language and country are read from the default locale once, at construction, so a later
        // locale change is not reflected in an existing request.
        Locale locale = Locale.getDefault();
        mLanguage = locale.getLanguage();
        mCountry = locale.getCountry();
    }
}
