/*
 * Unlike Android's MidiService, which keeps listeners per client token, skips device services that
 * do not require the MIDI device binding permission and gives each device its own increasing id,
 * this class keeps one flat listener list, checks no permission and describes every device service
 * as one virtual device with id 1.
 */
package com.belberio.apps.seldenor.standin;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.res.XmlResourceParser;
import android.media.midi.IMidiDeviceListener;
import android.media.midi.IMidiManager;
import android.media.midi.MidiDeviceInfo;
import android.media.midi.MidiDeviceService;
import android.media.midi.MidiDeviceStatus;
import android.media.midi.MidiReceiver;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.internal.midi.MidiDispatcher;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowServiceManager;
import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for Android's MIDI service (the system's MidiService behind MidiManager), and for a MIDI
 * app that opens the app's MIDI device: it registers the devices' listeners, describes a device
 * service from its manifest meta-data (the MIDI device info resource), and when a MIDI app opens an
 * output port of the app's device it binds the device service, as Android does, connects the port
 * and tells the listeners that the port is open.
 */
public final class MidiServiceStandIn extends IMidiManager.Default {

    private static MidiServiceStandIn installed;

    private final Application app;
    private final List<IMidiDeviceListener> listeners = new ArrayList<>();

    private MidiServiceStandIn(Application app) {
        this.app = app;
    }

    /** Puts the MIDI service in the system's service manager, where MidiManager finds it. */
    public static void install(Application app) {
        installed = new MidiServiceStandIn(app);
        ShadowServiceManager.addBinderService(Context.MIDI_SERVICE, IMidiManager.class, installed);
    }

    /** The MIDI service that Host.start installed. */
    public static MidiServiceStandIn get() {
        return installed;
    }

    @Override
    public void registerListener(IBinder token, IMidiDeviceListener listener) {
        // The token is ignored, so a listener stays in the list after its client goes away, unlike
        // Android's MidiService, which keeps listeners per client and drops them with it.
        listeners.add(listener);
    }

    @Override
    public MidiDeviceInfo getServiceDeviceInfo(String packageName, String className) {
        try {
            ServiceInfo service = app.getPackageManager().getServiceInfo(new ComponentName(packageName, className),
                    PackageManager.GET_META_DATA);
            return enabled(service) ? deviceInfo(service) : null;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * A MIDI app opens output port {@code port} of the app's MIDI device; the bytes the device sends
     * there are added to the returned list, one array per message. Null when the app has no MIDI
     * device, i.e. its device service is disabled.
     */
    public List<byte[]> openOutputPort(int port) {
        Intent intent = new Intent(MidiDeviceService.SERVICE_INTERFACE).setPackage(app.getPackageName());
        ResolveInfo resolved = app.getPackageManager().resolveService(intent, PackageManager.GET_META_DATA);
        if (resolved == null || !enabled(resolved.serviceInfo)) {
            return null;
        }
        MidiDeviceInfo info = deviceInfo(resolved.serviceInfo);
        ComponentName component = new ComponentName(resolved.serviceInfo.packageName, resolved.serviceInfo.name);
        MidiDeviceService service = (MidiDeviceService) Robolectric
                .buildService(serviceClass(component), intent.setComponent(component)).create().bind().get();
        BoundServices.running(component, service);

        final List<byte[]> received = new ArrayList<>();
        ((MidiDispatcher) service.getOutputPortReceivers()[port]).getSender().connect(new MidiReceiver() {
            @Override
            public void onSend(byte[] data, int offset, int count, long timestamp) {
                byte[] message = new byte[count];
                System.arraycopy(data, offset, message, 0, count);
                received.add(message);
            }
        });

        int[] openCounts = new int[info.getOutputPortCount()];
        openCounts[port] = 1;
        statusChanged(new MidiDeviceStatus(info, new boolean[info.getInputPortCount()], openCounts));
        return received;
    }

    /** Tells the listeners that a device's ports were opened or closed, as {@code status} gives them. */
    public void statusChanged(MidiDeviceStatus status) {
        for (IMidiDeviceListener listener : listeners) {
            try {
                listener.onDeviceStatusChanged(status);
            } catch (RemoteException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private boolean enabled(ServiceInfo service) {
        int setting = app.getPackageManager().getComponentEnabledSetting(new ComponentName(service.packageName, service.name));
        return setting == PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                || (setting == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT && service.enabled);
    }

    /** The device as the service's MIDI device info resource describes it. */
    private MidiDeviceInfo deviceInfo(ServiceInfo service) {
        Bundle properties = new Bundle();
        List<String> inputs = new ArrayList<>();
        List<String> outputs = new ArrayList<>();
        try (XmlResourceParser parser = service.loadXmlMetaData(app.getPackageManager(), MidiDeviceService.SERVICE_INTERFACE)) {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                // Attributes of every device element go into one property set, and ports from all
                // of them go into one list; Android's MidiService instead makes a separate device
                // for each device element and reads its private attribute, while here the device
                // is never private.
                if (parser.getName().equals("device")) {
                    for (int i = 0; i < parser.getAttributeCount(); i++) {
                        properties.putString(parser.getAttributeName(i), parser.getAttributeValue(i));
                    }
                } else if (parser.getName().equals("input-port")) {
                    inputs.add(parser.getAttributeValue(null, "name"));
                } else if (parser.getName().equals("output-port")) {
                    outputs.add(parser.getAttributeValue(null, "name"));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        properties.putParcelable(MidiDeviceInfo.PROPERTY_SERVICE_INFO, service);
        return new MidiDeviceInfo(MidiDeviceInfo.TYPE_VIRTUAL, 1, inputs.size(), outputs.size(),
                inputs.toArray(new String[0]), outputs.toArray(new String[0]), properties, false,
                MidiDeviceInfo.PROTOCOL_UNKNOWN);
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Service> serviceClass(ComponentName component) {
        try {
            return (Class<? extends Service>) Class.forName(component.getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
