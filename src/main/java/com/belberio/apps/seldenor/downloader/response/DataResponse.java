/*
 * Gson fills these fields from the root data JSON, and getStoreInformation combines the price, the
 * localized metas and the pictures into one StoreInfo for a requested locale. If that locale has
 * no meta it falls back to the en-US meta. The news and compatible-app arrays are returned just as
 * they were parsed.
 */
package com.belberio.apps.seldenor.downloader.response;

import app.ui.attrs.util.Preconditions;

import com.google.gson.annotations.SerializedName;

import com.belberio.apps.seldenor.store.StoreInfo;

import java.util.Arrays;

/**
 * Maps the root data {@code JSON} object.
 * <p>
 * The serialized names of the fields need to match the {@code JSON} keys exactly.
 */
public class DataResponse {

    /**
     * Fallback locale tried second by getStoreInformation; it must equal a meta's locale string
     * exactly, case included.
     */
    private static final String DEFAULT_LANGUAGE_ISO = "en-US";

    @SerializedName("currency")
    private String mCurrency;

    @SerializedName("currency_symbole")
    private String mCurrencySymbol;

    @SerializedName("currency_iso")
    private String mCurrencyIso;

    @SerializedName("price")
    private String mPrice;

    @SerializedName("news")
    private NewsResponse[] mNewsResponses;

    @SerializedName("metas")
    private DataStoreMetaResponse[] mDataStoreMetaResponse;

    @SerializedName("pictures")
    private String[] mShopPictures;

    @SerializedName("djit_apps")
    private CompatibleAppsResponse[] mCompatibleAppsResponses;

    /**
     * Returns a StoreInfo built from the first meta whose locale equals languageIso, or null when
     * none matches; for example price "4.99" and symbol "€" give the price text "4.99€", and the
     * pictures become a fixed-size list view over the array.
     */
    private StoreInfo getStoreInformationInternal(
            DataStoreMetaResponse[] dataStoreMetaResponses, String languageIso) {
        for (DataStoreMetaResponse dataStoreMetaResponse : dataStoreMetaResponses) {
            if (languageIso.equals(dataStoreMetaResponse.getLanguageIso())) {
                return new StoreInfo(
                        mPrice + mCurrencySymbol,
                        dataStoreMetaResponse.getStoreTitle(),
                        dataStoreMetaResponse.getStoreDescription(),
                        Arrays.asList(mShopPictures));
            }
        }
        return null;
    }

    public CompatibleAppsResponse[] getCompatibleAppsResponses() {
        return mCompatibleAppsResponses;
    }

    public NewsResponse[] getNewsResponses() {
        return mNewsResponses;
    }

    /**
     * Returns null when the JSON had no metas or no pictures, or when neither the given locale nor
     * en-US has a meta; a request for "fr-FR" against metas for only "en-US" yields the en-US
     * entry.
     */
    public StoreInfo getStoreInformation(String languageIso) {
        Preconditions.checkNotNull(languageIso);

        if (mDataStoreMetaResponse == null || mShopPictures == null) {
            return null;
        }

        StoreInfo storeInfo = getStoreInformationInternal(mDataStoreMetaResponse, languageIso);
        if (storeInfo != null) {
            return storeInfo;
        }

        storeInfo = getStoreInformationInternal(mDataStoreMetaResponse, DEFAULT_LANGUAGE_ISO);
        if (storeInfo != null) {
            return storeInfo;
        }

        return null;
    }
}
