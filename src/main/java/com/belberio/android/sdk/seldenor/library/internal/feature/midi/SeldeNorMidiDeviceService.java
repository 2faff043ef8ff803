/*
 * Exposes one MIDI output port to Android's MIDI service and relays bytes to it from inside the
 * app. onBind hands the system its usual binder and any other caller a Messenger. Each what-1
 * message that arrives through the Messenger is sent on the port's receivers from the main thread.
 */
package com.belberio.android.sdk.seldenor.library.internal.feature.midi;

import android.annotation.TargetApi;
import android.content.Intent;
import android.media.midi.MidiDeviceService;
import android.media.midi.MidiReceiver;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import java.io.IOException;

/**
 * The app's MIDI device: one output port, which carries the messages MidiFaderClient sends. Android's
 * MIDI service binds it with its action; the client binds it explicitly and gets a Messenger, whose
 * what-1 messages hold the bytes in obj and their count in arg1. Both sides share the app process.
 */
@TargetApi(23)
public class SeldeNorMidiDeviceService extends MidiDeviceService {
    /**
     * The handler runs on the main looper, so sends happen one at a time, in the order the
     * messages arrived.
     */
    private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Messages with any other what are dropped without effect.
            if (msg.what != 1) {
                return;
            }
            try {
                // Index 0 is the single output port. arg1 bytes are sent from offset 0, and a
                // byte[] in obj works only because the sender shares this process. On an
                // IOException the message is lost after the stack trace is printed.
                getOutputPortReceivers()[0].send((byte[]) msg.obj, 0, msg.arg1);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    });

    @Override
    public MidiReceiver[] onGetInputPortReceivers() {
        // No input ports: nothing can be sent into this device.
        return new MidiReceiver[0];
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The MIDI system binds with SERVICE_INTERFACE and needs the superclass binder; every
        // other intent gets the Messenger.
        if (SERVICE_INTERFACE.equals(intent.getAction())) {
            return super.onBind(intent);
        }
        return messenger.getBinder();
    }
}
