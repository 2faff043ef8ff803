/*
 * Checks the main screen in both its forms. Connected, through Screens.launch with one fader,
 * ConnectedFragment first shows only its connecting view. After a second and the closed edition
 * dialog, it shows the battery, the MIDI panel and the edition and calibration menu items. It also
 * offers the scratch app's store page and opens StoreActivity from the shop card. Back press
 * switches the fader off and leaves the app. Disconnected, through Screens.home, the FAQ, the home
 * grid's cards and the how-to entry open their pages and TutorialActivity.
 */
package com.belberio.apps.seldenor.main;

import static com.belberio.apps.seldenor.Screens.fragment;
import static com.belberio.apps.seldenor.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;

import com.belberio.apps.seldenor.R;
import com.belberio.apps.seldenor.Screens;
import com.belberio.apps.seldenor.standin.FaderStandIn;
import com.belberio.apps.seldenor.standin.Host;
import com.belberio.apps.seldenor.store.StoreActivity;
import com.belberio.apps.seldenor.tutorial.TutorialActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The main screen (and its shop card), connected and disconnected. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenTest {

    /**
     * Its shadow queues every activity started, and each check reads exactly one entry per click.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void connectedScreenShowsConnectingThenTheFaderWithItsPanelsAndOpensTheScratchAppAndTheShop() throws Exception {
        // Just selected by the launcher, the fader is still turning on.
        Host host = Screens.launch(new FaderStandIn(0x1234, "Desk", 0x0A));
        MainActivity main = (MainActivity) host.top();
        // Right after launch only the connecting view shows. The battery text and MIDI panel are
        // GONE, and the edition item is hidden until the fader counts as connected.
        assertNotNull(fragment(main, ConnectedFragment.class));
        assertEquals(View.VISIBLE, main.findViewById(R.id.fragment_connected_is_connecting).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.fragment_connected_battery_text_view).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.fragment_connected_midi_control_layout).getVisibility());
        Menu menu = ((Toolbar) main.findViewById(R.id.fragment_connected_toolbar)).getMenu();
        assertFalse(menu.findItem(R.id.menu_main_edition).isVisible());
        host.picture("main-connecting");

        // After a second the fader counts as connected. The edition dialog that its first
        // connection opens must be closed before the screen is checked.
        host.run(1000);
        Screens.closeEdition(host);
        host.picture("main-connected");
        assertEquals(View.GONE, main.findViewById(R.id.fragment_connected_is_connecting).getVisibility());
        // The battery text shows the level as a number, a space and a percent sign.
        assertEquals("80 %", text(main, R.id.fragment_connected_battery_text_view));
        assertEquals(View.VISIBLE, main.findViewById(R.id.fragment_connected_midi_control_layout).getVisibility());
        assertTrue(menu.findItem(R.id.menu_main_edition).isVisible());
        assertTrue(menu.findItem(R.id.menu_main_calibration).isVisible());

        // The scratch app is not installed: its button offers it on the Play Store.
        assertEquals(main.getString(R.string.fragment_connected_main_seldenor_dj_get), text(main, R.id.fragment_connected_seldenor_dj_button));
        // With the scratch app absent, the button carries the get label and its click opens the
        // app's store details page rather than the app.
        main.findViewById(R.id.fragment_connected_seldenor_dj_button).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.belberio.apps.edjing.scratch",
                shadowOf(app).getNextStartedActivity().getDataString());

        main.findViewById(R.id.layout_main_shop_card).performClick();
        // The shop card starts an activity of the app, so host.run(0) comes before host.top() is
        // read.
        host.run(0);
        assertEquals(StoreActivity.class, host.top().getClass());
    }

    @Test
    public void backDisconnectsTheFaderAndLeaves() {
        FaderStandIn desk = new FaderStandIn(0x1234, "Desk", 0x0A);
        Host host = Screens.connected(desk);

        // After back press and 200 of host.run, the fader must be off and no activity left on top.
        host.top().onBackPressed();
        host.run(200);

        assertFalse(desk.isOn());
        assertNull(host.top());
    }

    @Test
    public void disconnectedScreenOpensTheFaqTheHowToAndTheCardsOfTheHomeGrid() throws Exception {
        Host host = Host.start();
        Activity main = Screens.home(host);
        host.picture("main-disconnected");

        assertNotNull(fragment(main, DisconnectedFragment.class));
        // The FAQ and the second line's first card open the same product page. Each intent is read
        // right after its own click.
        main.findViewById(R.id.fragment_disconnected_faq).performClick();
        assertEquals("https://store.brand.example/products/seldenor", shadowOf(app).getNextStartedActivity().getDataString());
        main.findViewById(R.id.layout_main_line_1_card_1).performClick();
        assertEquals("https://www.brand.example/", shadowOf(app).getNextStartedActivity().getDataString());
        main.findViewById(R.id.layout_main_line_1_card_2).performClick();
        assertEquals("https://www.brand.example/dj-culture", shadowOf(app).getNextStartedActivity().getDataString());
        main.findViewById(R.id.layout_main_line_2_card_1).performClick();
        Intent product = shadowOf(app).getNextStartedActivity();
        assertEquals("https://store.brand.example/products/seldenor", product.getDataString());

        // The how-to entry starts TutorialActivity rather than a page, so it needs host.run(0)
        // before host.top().
        main.findViewById(R.id.layout_main_how_to_connect).performClick();
        host.run(0);
        assertEquals(TutorialActivity.class, host.top().getClass());
    }
}
