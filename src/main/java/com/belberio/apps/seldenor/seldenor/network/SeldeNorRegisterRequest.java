package com.belberio.apps.seldenor.seldenor.network;

import com.google.gson.annotations.SerializedName;

import com.belberio.apps.seldenor.seldenor.SeldeNor;

public class SeldeNorRegisterRequest {

    @SerializedName("serial_number")
    private String mSerialNumber;
    @SerializedName("invoice_number")
    private String mInvoiceNumber;
    @SerializedName("email")
    private String mEmail;
    @SerializedName("firmware_version")
    private String mFirmwareVersion;
    @SerializedName("hardware_version")
    private String mHardwareVersion;
    @SerializedName("opt_in")
    private boolean mOptIn;

    /**
     * Every field is read from seldeNor once, at construction. Later changes to the mix fader are
     * not seen by an existing request.
     */
    public SeldeNorRegisterRequest(SeldeNor seldeNor) {
        mSerialNumber = seldeNor.getSerial();
        mEmail = seldeNor.getEmail();
        mFirmwareVersion = seldeNor.getSoftwareVersionText();
        // Sent as the decimal text of an int, so 42 becomes "42".
        mHardwareVersion = Integer.toString(seldeNor.getSoftwareVersion());
        mInvoiceNumber = seldeNor.getInvoiceNumber();
        mOptIn = seldeNor.isOptIn();
    }
}
