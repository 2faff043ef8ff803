/*
 * Runs the whole app once from its launch so its start can be watched and pictured. The server
 * starts before the host, and the faders are switched on before launch, so the app finds both from
 * its first moment. One picture is taken right after launch and another after three seconds of
 * host time.
 */
package com.belberio.apps.seldenor;

import com.belberio.apps.seldenor.standin.FaderStandIn;
import com.belberio.apps.seldenor.standin.Host;
import com.belberio.apps.seldenor.standin.ServerStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;

/**
 * The app's start (README): the app run in its host, Robolectric, as Android starts it, with the
 * stand-ins it needs; pictures of the screens it reaches go to target/pictures.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class Start {

    @Test
    public void start() throws Exception {
        // The maker's web services (stubs/server), started before the app, which it points at them.
        ServerStandIn.start(new File("stubs/server"));
        Host host = Host.start();
        // The faders around: -Dseldenor.faders=N (default 1).
        for (int i = 1; i <= Integer.getInteger("seldenor.faders", 1); i++) {
            // Serial numbers count up from 0x1201 and all faders share the same third argument, so
            // N faders get serials 0x1201 to 0x1200 + N.
            new FaderStandIn(0x1200 + i, "SeldeNor " + i, 0x0A).switchOn();
        }
        host.launch();
        host.picture("start-1");
        host.run(3000);
        host.picture("start-2");
    }
}
