package com.belberio.apps.seldenor.seldenor.network;

import b.b.a.y.c_2;

import com.belberio.apps.seldenor.seldenor.SeldeNor;

public class SeldeNorRegisterRequest {

    @c_2("serial_number")
    private String mSerialNumber;
    @c_2("invoice_number")
    private String mInvoiceNumber;
    @c_2("email")
    private String mEmail;
    @c_2("firmware_version")
    private String mFirmwareVersion;
    @c_2("hardware_version")
    private String mHardwareVersion;
    @c_2("opt_in")
    private boolean mOptIn;

    /**
     * Every field is read from seldeNor once, at construction. Later changes to the mix fader are
     * not seen by an existing request.
     */
    public SeldeNorRegisterRequest(SeldeNor seldeNor) {
        mSerialNumber = seldeNor.getSerial();
        mEmail = seldeNor.getMidiName();
        mFirmwareVersion = seldeNor.getCycleCountText();
        // Sent as the decimal text of an int, so 42 becomes "42".
        mHardwareVersion = Integer.toString(seldeNor.getCrossFaderCycleCount());
        mInvoiceNumber = seldeNor.getInvoiceNumber();
        mOptIn = seldeNor.isBusy();
    }
}
