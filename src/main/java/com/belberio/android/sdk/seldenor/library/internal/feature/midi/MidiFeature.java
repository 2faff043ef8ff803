/*
 * Bridges fader position events from the controller to this app's MIDI device service. Enabling
 * turns on the service component, then creates and binds a fresh MidiFaderClient; disabling
 * reverses both steps and drops the client. Position events reach the client only while one
 * exists. A MIDI device callback, registered on the main looper at construction, binds the client
 * again once the service's own device has output port 0 opened. setEnabled sets the enabled flag
 * and the client together, and the callback and setFaderMode check the flag before touching the
 * client.
 */
package com.belberio.android.sdk.seldenor.library.internal.feature.midi;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.media.midi.MidiDeviceInfo;
import android.media.midi.MidiDeviceStatus;
import android.media.midi.MidiManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.ble.sdk.core.client.device.impl.protocol.Protocol;
import seldenor.sdk.android.device.library.internal.control.controller.Controller;
import seldenor.sdk.android.device.library.internal.control.feature.ControlEvent;
import seldenor.sdk.android.device.library.internal.control.feature.Feature;

@TargetApi(23)
public class MidiFeature extends Feature {

    private final Context appContext;

    private MidiStateListener listener = null;
    private MidiFaderClient client = null;
    /**
     * Only status changes act here; the added and removed callbacks just call the superclass.
     */
    private MidiManager.DeviceCallback deviceCallback = new MidiManager.DeviceCallback() {
        @Override
        public void onDeviceAdded(MidiDeviceInfo device) {
            super.onDeviceAdded(device);
        }

        @Override
        public void onDeviceRemoved(MidiDeviceInfo device) {
            super.onDeviceRemoved(device);
        }

        @Override
        public void onDeviceStatusChanged(MidiDeviceStatus status) {
            super.onDeviceStatusChanged(status);

            if (!enabled) {
                return;
            }

            // Only this app's MIDI device counts: the service's own status is the one it describes.
            ServiceInfo service = status.getDeviceInfo().getProperties().getParcelable(MidiDeviceInfo.PROPERTY_SERVICE_INFO);
            // A status whose properties hold no service info returns here as well, so only a
            // status naming this exact component goes on.
            if (service == null || !new ComponentName(appContext, SeldeNorMidiDeviceService.class).equals(new ComponentName(service.packageName, service.name))) {
                return;
            }

            // Binds only while output port 0 is open at least once and the client has no live
            // connection; a client that is already bound is left alone.
            if(status.getOutputPortOpenCount(0) > 0 && !client.isBound()) {
                client.bind();
            }
        }
    };

    private boolean enabled;

    public MidiFeature(Controller controller, Context context) {
        super(controller);
        this.appContext = context.getApplicationContext();
        this.enabled = false;

        // Throws before the callback is registered, so a device without MIDI support never gets a
        // working MidiFeature.
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_MIDI)) {
            Log.e("MidiUnit", "initMidiWithContext: no midi feature available" );
            throw new IllegalStateException("Can't use Midi if feature is not supported...");
        }

        MidiManager manager = (MidiManager) this.appContext.getSystemService(Context.MIDI_SERVICE);
        manager.registerDeviceCallback(this.deviceCallback, new Handler(Looper.getMainLooper()));
    }

    /**
     * Changes the manifest state of the service named by a fixed class-name string, which has to
     * match SeldeNorMidiDeviceService's full name; DONT_KILL_APP keeps the running process alive
     * while the state changes.
     */
    private void setComponentEnabled(boolean enabled) {
        String packageName = appContext.getApplicationContext().getPackageName();
        ComponentName name = new ComponentName(packageName, "com.belberio.android.sdk.seldenor.library.internal.feature.midi.SeldeNorMidiDeviceService");

        appContext.getPackageManager().setComponentEnabledSetting(name, enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    }

    @Override
    public void onEvent(ControlEvent controlEvent) {
        // Only position events are forwarded; every other event type returns here.
        if (controlEvent.getType() != Protocol.EVT_POSITION) {
            return;
        }

        // The client is null while the feature is disabled, so events then go nowhere.
        if (this.client != null) {
            this.client.sendValue(controlEvent.getValue());
        }
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    /**
     * Ignored while disabled. Each enable builds a new client with the default mode 7; SeldeNor.lock
     * sets the stored mode again after enabling.
     */
    public void setFaderMode(int mode) {
        if (!this.enabled) {
            return;
        }

        if (this.client != null) {
            this.client.setMode(mode);
        }
    }

    /**
     * Acts only when the state changes; setting the current value again does nothing and makes no
     * listener call.
     */
    public void setEnabled(boolean enabled) {
        if (!this.enabled && enabled) {
            // The component is enabled before binding, so the bind is aimed at an enabled service.
            setComponentEnabled(true);
            this.client = new MidiFaderClient(appContext);
            this.client.bind();
            // The flag goes true only after the client is in place and bound.
            this.enabled = true;
            if (this.listener != null) {
                this.listener.onEnabledChanged(true);
            }
            return;
        }
        if (this.enabled && !enabled) {
            // Disabling unbinds before dropping the client and clearing the flag.
            setComponentEnabled(false);
            this.client.unbind();
            this.client = null;
            this.enabled = false;
            if (this.listener != null) {
                this.listener.onEnabledChanged(false);
            }
        }
    }

    public void setListener(MidiStateListener listener) {
        this.listener = listener;
    }
}
