package com.belberio.apps.seldenor.standin;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stands in for the part of Android's activity manager that binds the app's services that the
 * system runs (see MidiServiceStandIn), which Robolectric leaves out: a bind reaches such a service
 * through its onBind, and a bind without BIND_AUTO_CREATE waits until the service runs, where
 * Robolectric would connect it at once to no binder. Other binds are left to Robolectric. Named in
 * robolectric.properties.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
public class BoundServices extends ShadowContextImpl {

    private static final Map<ComponentName, Service> running = new HashMap<>();
    private static final Map<ServiceConnection, Intent> waiting = new LinkedHashMap<>();
    /** The app these services belong to; each test has a new one. */
    private static Application app;

    /** The system has created {@code service}; the binds that wait for it connect. */
    static void running(ComponentName component, Service service) {
        forThisApp();
        running.put(component, service);
        for (Map.Entry<ServiceConnection, Intent> bind : new ArrayList<>(waiting.entrySet())) {
            if (component.equals(bind.getValue().getComponent())) {
                waiting.remove(bind.getKey());
                connect(bind.getValue(), bind.getKey());
            }
        }
    }

    @Implementation
    @Override
    protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
        forThisApp();
        if (running.containsKey(intent.getComponent())) {
            connect(intent, connection);
            return true;
        }
        if ((flags & Context.BIND_AUTO_CREATE) == 0 && intent.getComponent() != null) {
            waiting.put(connection, intent);
            return true;
        }
        return super.bindService(intent, connection, flags);
    }

    @Implementation
    @Override
    protected void unbindService(ServiceConnection connection) {
        forThisApp();
        if (waiting.remove(connection) == null) {
            // A bind connected through connect never reaches the service's onUnbind in this stub,
            // whereas Android calls onUnbind once the service's last client has unbound.
            super.unbindService(connection);
        }
    }

    private static void connect(final Intent intent, final ServiceConnection connection) {
        final Service service = running.get(intent.getComponent());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Each bind calls onBind again in this stub, whereas Android calls a service's
                // onBind once per distinct intent and hands later binds the same binder.
                connection.onServiceConnected(intent.getComponent(), service.onBind(intent));
            }
        });
    }

    private static void forThisApp() {
        if (app != RuntimeEnvironment.getApplication()) {
            app = RuntimeEnvironment.getApplication();
            running.clear();
            waiting.clear();
        }
    }
}
