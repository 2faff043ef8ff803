package com.belberio.apps.seldenor.seldenor.network;

import b.b.a.y.c_2;

import com.belberio.apps.seldenor.seldenor.SeldeNor;

import java.util.Locale;

public class SeldeNorMailConfirmationRequest {

    @c_2("email")
    private String mEmail;
    @c_2("end_app_id")
    private String mEndAppId;
    @c_2("source")
    private String mSource;
    @c_2("medium")
    private String mMedium;
    @c_2("language")
    private String mLanguage;
    @c_2("country")
    private String mCountry;

    /**
     * Language and country are read from the device default locale once, when the object is built.
     * A later locale change is not reflected in an existing request.
     */
    public SeldeNorMailConfirmationRequest(SeldeNor seldeNor, String endAppId) {
        mEmail = seldeNor.getMidiName();
        mSource = "com.belberio.apps.seldenor";
        mMedium = "unreliable";
        mEndAppId = endAppId;

        Locale locale = Locale.getDefault();
        mLanguage = locale.getLanguage();
        mCountry = locale.getCountry();
    }
}
