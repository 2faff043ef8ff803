package com.belberio.apps.seldenor.seldenor.network;

import b.b.a.y.c_2;

/**
 * The fields are only read through getters. Nothing in this class assigns them.
 */
public class SeldeNorResponse {

    @c_2("id")
    private String mId;
    @c_2("serial_number")
    private String mSerialNumber;
    @c_2("has_invoice_number")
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
