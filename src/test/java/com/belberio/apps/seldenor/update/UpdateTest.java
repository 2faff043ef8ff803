/*
 * Follows the firmware update against ServerStandIn serving stubs/server. The app fetches the
 * newest firmware until update/last_update_12 exists in its files directory. The connected screen
 * then shows the update card, BeforeUpdateActivity leads to UpdateActivity, and the image bytes
 * reach the FaderStandIn until it reports version 12. openUpdate brings each transfer test to the
 * update screen and stores server, host and desk in fields. runUntil polls a condition in 50 ms
 * steps, and tearDown closes the server after each test that started one.
 */
package com.belberio.apps.seldenor.update;

import static com.belberio.apps.seldenor.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.belberio.apps.seldenor.R;
import com.belberio.apps.seldenor.Screens;
import com.belberio.apps.seldenor.main.MainActivity;
import com.belberio.apps.seldenor.seldenor.SeldeNor;
import com.belberio.apps.seldenor.standin.FaderStandIn;
import com.belberio.apps.seldenor.standin.Host;
import com.belberio.apps.seldenor.standin.ServerStandIn;
import com.belberio.apps.seldenor.update.apply.BeforeUpdateActivity;
import com.belberio.apps.seldenor.update.apply.UpdateActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;
import java.util.function.BooleanSupplier;

/**
 * The firmware update, from the update card of the connected screen to the fader, against
 * the stand-in server (newest firmware 1.2, stubs/server/firmwares) and a stand-in fader on 1.0.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class UpdateTest {

    /**
     * The file the server offers; its length is the byte count a full transfer must reach.
     */
    private static final File FIRMWARE = new File("stubs/server/firmwares/12-1.2.bin");

    private ServerStandIn server;
    private Host host;
    private FaderStandIn desk;

    @After
    public void tearDown() {
        // theUpdateScreenOfAFaderTheAppDoesNotKnowCloses starts no server, so the field can be
        // null.
        if (server != null) {
            server.close();
        }
    }

    @Test
    public void theUpdateCardLeadsToTheUpdateWhichSendsTheFirmwareToTheFader() throws Exception {
        UpdateActivity update = openUpdate();
        // Waits until bytes have started to arrive, so the progress can be caught between its
        // ends.
        runUntil(() -> desk.getImageBytes() > 0);
        host.picture("update-progress");
        assertSame(update, host.top());
        String progress = text(update, R.id.view_circular_progress_bar_text_view);
        // Progress text that is neither 0 % nor 100 % shows a transfer midway.
        assertTrue(progress, !progress.equals("0 %") && !progress.equals("100 %"));

        // At 100 % the screen closes; the fader installs the file and restarts.
        runUntil(update::isFinishing);
        assertEquals("100 %", text(update, R.id.view_circular_progress_bar_text_view));
        // The fader got exactly the file's bytes and now reports 12, where cancelStopsTheTransfer
        // shows it starts at 10.
        assertEquals(FIRMWARE.length(), desk.getImageBytes());
        assertEquals(12, desk.getSoftwareVersion());

        // The user connects the fader again once it is back: no update card.
        SeldeNor before = Screens.manager(host).getSeldeNor("1201");
        // The manager's entry for serial 1201 is replaced when the fader comes back, so the wait
        // is for a new non-null object, not just any entry.
        runUntil(() -> Screens.manager(host).getSeldeNor("1201") != before && Screens.manager(host).getSeldeNor("1201") != null);
        Activity main = host.top();
        main.findViewById(R.id.view_nav_drawer_disconnected_header).performClick();
        host.run(0);
        host.top().onBackPressed();
        host.run(0);
        main.findViewById(R.id.view_nav_drawer_disconnected_header).performClick();
        host.run(0);
        Screens.card(host, "Desk").performClick();
        host.run(1000);
        assertEquals(MainActivity.class, host.top().getClass());
        // Desk is now on the newest firmware, so the card stays hidden.
        assertEquals(View.GONE, host.top().findViewById(R.id.fragment_single_update).getVisibility());
    }

    @Test
    public void theUpdateScreenOfAFaderTheAppDoesNotKnowCloses() {
        // As after a restart of the app, before any fader is found again.
        host = Host.start();
        Activity launcher = host.launch();

        // No fader is known for 1201, so the update screen closes and the launcher stays in front.
        UpdateActivity.start(launcher, "1201");
        host.run(100);

        assertSame(launcher, host.top());
    }

    @Test
    public void cancelStopsTheTransfer() throws Exception {
        UpdateActivity update = openUpdate();
        runUntil(() -> desk.getImageBytes() > 0);

        update.findViewById(R.id.activity_update_cancel).performClick();
        host.run(0);
        // The cancel confirmation is the update screen's only fragment, so it is taken at index 0.
        DialogFragment dialog = (DialogFragment) update.getSupportFragmentManager().getFragments().get(0);
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.run(100);
        // The byte count is read 100 ms after confirming and again 500 ms later. Equal counts show
        // that nothing more arrived.
        int received = desk.getImageBytes();
        host.run(500);

        assertNotSame(update, host.top());
        assertEquals(received, desk.getImageBytes());
        assertTrue(received < FIRMWARE.length());
        // The fader keeps version 10 after a cancelled transfer.
        assertEquals(10, desk.getSoftwareVersion());
    }

    @Test
    public void theConnectedScreenShowsTheCardOnceTheCheckEnds() throws Exception {
        server = ServerStandIn.start(new File("stubs/server"));
        host = Screens.connected(new FaderStandIn(0x1201, "Desk", 0x0A));
        runUntil(() -> new File(RuntimeEnvironment.getApplication().getFilesDir(), "update/last_update_12").exists());
        // After the file exists, 30 s more run before the card is checked.
        host.run(30000);

        Activity main = host.top();
        assertEquals(View.VISIBLE, main.findViewById(R.id.fragment_single_update).getVisibility());
        assertEquals("Firmware 1.2", text(main, R.id.layout_main_update_version));
        main.findViewById(R.id.fragment_single_update_button).performClick();
        host.run(0);
        assertEquals(BeforeUpdateActivity.class, host.top().getClass());
    }

    /**
     * From the app's start with two faders to the update screen: on the selection screen, while the
     * app fetches the newest firmware, the user picks Desk; its connected screen, opened once the
     * firmware is known, offers the update.
     */
    private UpdateActivity openUpdate() throws Exception {
        server = ServerStandIn.start(new File("stubs/server"));
        desk = new FaderStandIn(0x1201, "Desk", 0x0A);
        host = Screens.launch(desk, new FaderStandIn(0x1202, "Booth", 0x0A));
        // Desk is tapped only once the firmware file is saved, so its connected screen can offer
        // the update.
        runUntil(() -> new File(RuntimeEnvironment.getApplication().getFilesDir(), "update/last_update_12").exists());
        Screens.card(host, "Desk").performClick();
        host.run(500);
        Screens.closeEdition(host);

        Activity main = host.top();
        host.picture("update-card");
        assertEquals(View.VISIBLE, main.findViewById(R.id.fragment_single_update).getVisibility());
        assertEquals("Firmware 1.2", text(main, R.id.layout_main_update_version));
        main.findViewById(R.id.fragment_single_update_button).performClick();
        host.run(0);

        Activity before = host.top();
        host.picture("update-before");
        assertEquals(BeforeUpdateActivity.class, before.getClass());
        assertEquals("Firmware 1.2 is available", text(before, R.id.activity_update_before_title));
        before.findViewById(R.id.activity_update_before_button).performClick();
        host.run(0);
        return (UpdateActivity) host.top();
    }

    /** Lets time pass until {@code done} (at most 10 s). */
    private void runUntil(BooleanSupplier done) {
        // 200 steps of 50 ms cap the wait at 10 s. The final assert fails the test if done is
        // still false, instead of returning quietly.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            host.run(50);
        }
        assertTrue(done.getAsBoolean());
    }
}
