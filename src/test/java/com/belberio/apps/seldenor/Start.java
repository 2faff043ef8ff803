package com.belberio.apps.seldenor;

import com.belberio.apps.seldenor.standin.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start (README): the app run in its host, Robolectric, as Android starts it, with the
 * stand-ins it needs; pictures of the screens it reaches go to target/pictures.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Host host = Host.start();
        host.launch();
        host.picture("start-1");
        host.run(3000);
        host.picture("start-2");
    }
}
