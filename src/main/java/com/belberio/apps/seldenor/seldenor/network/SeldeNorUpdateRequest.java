/*
 * Gson body for updating a registered mix fader; every field is read once from a SeldeNor when the
 * request is built.
 */
package com.belberio.apps.seldenor.seldenor.network;

import com.google.gson.annotations.SerializedName;

import com.belberio.apps.seldenor.seldenor.SeldeNor;

public class SeldeNorUpdateRequest {

    @SerializedName("firmware_version")
    private String mFirmwareVersion;
    @SerializedName("invoice_number")
    private String mInvoiceNumber;
    @SerializedName("email")
    private String mEmail;
    @SerializedName("stats")
    private String mStats;
    @SerializedName("opt_in")
    private boolean mOptIn;

    /**
     * The serial number is not part of this body; updateSeldeNor sends it in the request path.
     */
    public SeldeNorUpdateRequest(SeldeNor seldeNor) {
        this.mEmail = seldeNor.getEmail();
        this.mFirmwareVersion = seldeNor.getSoftwareVersionText();
        this.mInvoiceNumber = seldeNor.getInvoiceNumber();
        this.mOptIn = seldeNor.isOptIn();
        this.mStats = seldeNor.getStatsSummary();
    }
}
