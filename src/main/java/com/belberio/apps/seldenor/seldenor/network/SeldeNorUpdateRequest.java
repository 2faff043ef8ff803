package com.belberio.apps.seldenor.seldenor.network;

import b.b.a.y.c_2;

import com.belberio.apps.seldenor.seldenor.SeldeNor;

public class SeldeNorUpdateRequest {

    @c_2("firmware_version")
    private String mFirmwareVersion;
    @c_2("invoice_number")
    private String mInvoiceNumber;
    @c_2("email")
    private String mEmail;
    @c_2("stats")
    private String mStats;
    @c_2("opt_in")
    private boolean mOptIn;

    /**
     * Unlike the register request, the body carries no serial number. The update endpoint takes it
     * from the path instead.
     */
    public SeldeNorUpdateRequest(SeldeNor seldeNor) {
        this.mEmail = seldeNor.getMidiName();
        this.mFirmwareVersion = seldeNor.getCycleCountText();
        this.mInvoiceNumber = seldeNor.getInvoiceNumber();
        this.mOptIn = seldeNor.isBusy();
        this.mStats = seldeNor.getStatsSummary();
    }
}
