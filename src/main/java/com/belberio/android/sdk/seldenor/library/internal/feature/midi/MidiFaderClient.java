package com.belberio.android.sdk.seldenor.library.internal.feature.midi;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

/**
 * Sends fader values to SeldeNorMidiDeviceService through a bound Messenger, skipping values equal
 * to the last one sent.
 */
public class MidiFaderClient {

    /**
     * The mode that sends the fader's position as pitch bends; any other mode is a control change
     * number.
     */
    public static final int PITCH = -1;

    private Context appContext;
    private ServiceConnection serviceConnection;
    private boolean bound;
    /** Set by bind, until unbind: the connection stays registered even before the service connects. */
    private boolean bindRequested;

    private Messenger messenger;
    private final byte[] buffer;

    private int lastValue;
    private int mode;
    private int channelBase;

    public MidiFaderClient(Context context) {
        this.buffer = new byte[32];
        this.channelBase = 1; // 0x01
        this.mode = 7; // 0x07
        this.serviceConnection = new ServiceConnection() {

            @TargetApi(23)
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                messenger = new Messenger(service);
                bound = true;
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                messenger = null;
                bound = false;
            }
        };

        this.appContext = context.getApplicationContext();
        this.bound = false;
    }

    private Message buildMessage( int faderValue) {

        if (this.mode == PITCH) {
            // 0 - 32 = -32, stored as byte 0xE0: the 14-bit value, low 7 bits first.
            this.buffer[0] = (byte) ((this.channelBase - 1) - 32);
            this.buffer[1] = (byte) (faderValue & 0x7F);
            this.buffer[2] = (byte) (faderValue >> 7);
        } else {
            // With the default channelBase 1 this is 0 - 80 = -80, stored as byte 0xB0.
            this.buffer[0] = (byte) ((this.channelBase - 1) - 80);
            this.buffer[1] = (byte) this.mode;
            this.buffer[2] = (byte) faderValue;
        }

        // arg1 = 3 is how many buffer bytes are valid. Each message gets its own copy, as the
        // service reads it later.
        return Message.obtain(null, 1, 3, 0, this.buffer.clone());
    }

    public void bind() {
        if (!this.bound) {
            Intent intent = new Intent(this.appContext, SeldeNorMidiDeviceService.class);
            // Flags 0 do not create the service, so the connection arrives only once the service
            // is running for another reason.
            bindRequested = appContext.bindService(intent, this.serviceConnection, 0);
        }
    }

    public boolean isBound() {
        return this.bound;
    }

    @TargetApi(23)
    public void sendValue(float position) {
        if (!this.bound) {
            return;
        }

        if (this.messenger == null) {
            return;
        }

        // Scales the position by 128, 16384 for a pitch bend, and truncates; for example, 0.5
        // becomes 64.
        int range = this.mode == PITCH ? 16384 : 128;
        int value = Math.min(range - 1, (int) (position * range));

        // lastValue starts at 0, so a first value of 0 is never sent.
        if (this.lastValue == value) {
            return;
        }

        Message msg = buildMessage(value);
        try {
            messenger.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        // Recorded even when send threw, so a failed value is not retried until it changes.
        this.lastValue = value;
    }

    public void setMode(int newMode) {
        this.mode = newMode;
    }

    public void unbind() {
        if (this.bindRequested) {
            appContext.unbindService(this.serviceConnection);
            this.bindRequested = false;
            this.bound = false;
        }
    }
}
