/*
 * Gson model of the mix fader lookup reply, giving the server id, the serial number and whether an
 * invoice number is on record.
 */
package com.belberio.apps.seldenor.seldenor.network;

import com.google.gson.annotations.SerializedName;

public class SeldeNorResponse {

    @SerializedName("id")
    private String mId;
    @SerializedName("serial_number")
    private String mSerialNumber;
    @SerializedName("has_invoice_number")
    private boolean mHasInvoiceNumber;

    public String getId() {
        return mId;
    }

    public String getSerialNumber() {
        return mSerialNumber;
    }

    public boolean hasInvoiceNumber() {
        return mHasInvoiceNumber;
    }
}
