package com.belberio.apps.seldenor.seldenor;

import app.ui.attrs.util.Preconditions;
import com.google.gson.annotations.SerializedName;
import com.belberio.apps.seldenor.seldenor.midi.MidiConfig;

import java.util.concurrent.TimeUnit;

/**
 * Class to store additional information about a SeldeNor.
 */
public final class SeldeNorInfo
{
    /**
     * One day, 86,400,000 ms: how long a state 2 stays valid before getState reports 1.
     */
    private static final long SYNC_INTERVAL_MS = TimeUnit.DAYS.toMillis(1);

    @SerializedName("serial_number")
    private final String serialNumber;

    @SerializedName("is_first_connection")
    private boolean firstConnection = true;

    @SerializedName("invoice_number")
    private String invoiceNumber;

    @SerializedName("has_invoice_number")
    private boolean hasInvoiceNumber;

    @SerializedName("state")
    private int state;

    @SerializedName("last_sync_time")
    private long lastSyncTime;

    @SerializedName("seldenor_midi")
    private MidiConfig midiDevice;

    @SerializedName("opt_in")
    private boolean optIn;

    @SerializedName("email")
    private String email;

    SeldeNorInfo(String serialNumber, MidiConfig midiConfig, boolean firstConnection)
    {
        // Both are required. The two-argument constructor supplies a fresh MidiConfig.create() so
        // midiDevice is never null after construction.
        Preconditions.checkNotNull(serialNumber);
        Preconditions.checkNotNull(midiConfig);

        this.serialNumber = serialNumber;
        this.midiDevice = midiConfig;
        this.firstConnection = firstConnection;
    }

    SeldeNorInfo(String serialNumber, boolean firstConnection)
    {
        this(serialNumber, MidiConfig.create(), firstConnection);
    }

    public MidiConfig getMidiDevice()
    {
        return midiDevice;
    }

    /**
     * @return true if it is the first connection for this device, false otherwise.
     */
    public boolean isFirstConnection()
    {
        return firstConnection;
    }

    /**
     * Set the firstConnection state for the {@link SeldeNor}
     *
     * @param isFirstConnection true if it is the first connection for the current {@link SeldeNor}.
     */
    void setFirstConnection(boolean isFirstConnection)
    {
        this.firstConnection = isFirstConnection;
    }

    /**
     * Set the {@link MidiConfig} of the current {@link SeldeNor}.
     *
     * @param midiConfig the new {@link MidiConfig} to apply.
     */
    void setMidiDevice(MidiConfig midiConfig)
    {
        this.midiDevice = midiConfig;
    }

    public String getEmail()
    {
        return email;
    }

    void setState(int state)
    {
        this.state = state;
        // Remember when the state 2 was reached
        if (state == 2)
        {
            // Every call with 2 restarts the one-day window, even if the state was already 2.
            lastSyncTime = System.currentTimeMillis();
        }
    }

    /**
     * Current state for this device. A state 2 reached more than one day ago falls back to 1.
     *
     * @return the state of this device.
     */
    public int getState()
    {
        // Math.abs makes a clock moved backwards count as elapsed time too. With lastSyncTime
        // still 0 the delay is huge, so a restored state 2 with no timestamp falls back to 1.
        long delay = Math.abs(System.currentTimeMillis() - lastSyncTime);
        if (state == 2 && delay > SYNC_INTERVAL_MS)
        {
            // The fallback is written back to the field, so it sticks. The state only becomes 2
            // again through setState.
            state = 1;
        }

        return state;
    }

    /**
     * @return true if this device has an invoice number, false otherwise.
     */
    public boolean hasInvoice()
    {
        // Either a stored invoice number or the flag alone is enough to report an invoice.
        return invoiceNumber != null || hasInvoiceNumber;
    }

    /**
     * Set this device has an invoice or not.
     */
    void setHasInvoiceNumber(boolean hasInvoiceNumber)
    {
        this.hasInvoiceNumber = hasInvoiceNumber;
    }

    /**
     * @return Invoice number of this {@link SeldeNor}, or null if none present.
     */
    public String getInvoiceNumber()
    {
        return invoiceNumber;
    }

    public boolean isOptIn() {
        return optIn;
    }
}
