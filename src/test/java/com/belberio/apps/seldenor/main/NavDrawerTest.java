/*
 * Checks the navigation drawer. Connected, two faders are launched and Desk is picked, then Booth
 * is added through the header's fader list and the selection screen. The header must show Booth's
 * name and colour and the list the other fader. Tapping Desk's row switches the selection back,
 * closes the drawer and keeps both faders on. Disconnected, the header counts detected faders in
 * singular and plural as they switch on. Its first tap opens the tutorial and the next the
 * selection screen. openDrawer and pick hold the taps these steps share.
 */
package com.belberio.apps.seldenor.main;

import static com.belberio.apps.seldenor.Screens.find;
import static com.belberio.apps.seldenor.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.belberio.apps.seldenor.R;
import com.belberio.apps.seldenor.Screens;
import com.belberio.apps.seldenor.main.navdrawer.NavDrawerSeldeNorHeaderView;
import com.belberio.apps.seldenor.main.navdrawer.NavDrawerSeldeNorRow;
import com.belberio.apps.seldenor.seldenor.selection.SeldeNorSelectionActivity;
import com.belberio.apps.seldenor.standin.FaderStandIn;
import com.belberio.apps.seldenor.standin.Host;
import com.belberio.apps.seldenor.tutorial.TutorialActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/** The navigation drawer, connected and disconnected. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NavDrawerTest {

    @Test
    public void connectedDrawerShowsTheSelectedFaderAndSwitchesToAnother() throws Exception {
        FaderStandIn desk = new FaderStandIn(0x1201, "Desk", 0x0A);
        FaderStandIn booth = new FaderStandIn(0x1202, "Booth", 0x0A);
        Host host = Screens.launch(desk, booth);
        // With two faders on, the launch ends on the selection screen. pick brings up MainActivity
        // and closes the edition dialog of the first connection.
        pick(host, "Desk");
        MainActivity main = (MainActivity) host.top();
        openDrawer(host, main);
        // The first tap on the bottom container shows the fader list with its add entry. Add opens
        // the selection screen for the second fader and leaves the list showing.
        main.findViewById(R.id.view_nav_drawer_header_bottom_container).performClick();
        main.findViewById(R.id.nav_seldenor_add).performClick();
        host.run(0);
        pick(host, "Booth");
        // Picking Booth returns to the same MainActivity instance, not a new one.
        assertSame(main, host.top());

        openDrawer(host, main);
        host.picture("drawer-connected");
        assertEquals("Booth", text(main, R.id.view_nav_drawer_header_name));
        // The header's colour view is tinted with the selected fader's colour in SRC_ATOP mode.
        assertEquals(new PorterDuffColorFilter(booth.getColour(), PorterDuff.Mode.SRC_ATOP),
                ((ImageView) main.findViewById(R.id.view_nav_drawer_header_color)).getColorFilter());
        List<NavDrawerSeldeNorRow> rows = find(main.findViewById(R.id.view_nav_drawer_seldenor_container), NavDrawerSeldeNorRow.class);
        // Only the fader that is not selected gets a row in the list. The header container holds a
        // single header view.
        assertEquals(1, rows.size());
        assertEquals("Desk", text(rows.get(0), R.id.row_mix_fader_nav_drawer_name));
        assertEquals(1, find(main.findViewById(R.id.view_nav_drawer_header_seldenor_container), NavDrawerSeldeNorHeaderView.class).size());
        // Two faders on: the disconnected variant, hidden, counts them with the plural.
        assertEquals("2 SeldeNors connected", text(main, R.id.view_nav_drawer_disconnected_header_title));

        // The header's bottom shows the faders with "add" (as left), or the actions.
        main.findViewById(R.id.view_nav_drawer_header_bottom_container).performClick();
        // From the list state, a tap shows the connected actions and hides the list, and the next
        // tap turns them back.
        assertEquals(View.VISIBLE, main.findViewById(R.id.view_nav_drawer_connected_action).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.nav_seldenor).getVisibility());
        main.findViewById(R.id.view_nav_drawer_header_bottom_container).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.view_nav_drawer_connected_action).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.nav_seldenor).getVisibility());

        // Tapping Desk's row switches the selection within one second of host.run. The toolbar
        // title follows, the drawer closes, and Booth stays on alongside Desk.
        rows.get(0).performClick();
        host.run(1000);
        assertEquals("Desk", Screens.manager(host).getSelectedSeldeNor().getDeviceName());
        assertEquals("Desk", String.valueOf(((Toolbar) main.findViewById(R.id.fragment_connected_toolbar)).getTitle()));
        assertFalse(((DrawerLayout) main.findViewById(R.id.activity_main_drawer_layout)).isDrawerOpen(Gravity.START));
        assertTrue(desk.isOn() && booth.isOn());
    }

    @Test
    public void disconnectedDrawerCountsTheFadersInSingularAndPlural() throws Exception {
        Host host = Host.start();
        Activity main = Screens.home(host);
        openDrawer(host, main);
        host.picture("drawer-disconnected");
        // With nothing on, both the title and the subtitle use the zero wording.
        assertEquals("No SeldeNor connected", text(main, R.id.view_nav_drawer_disconnected_header_title));
        assertEquals("No SeldeNor detected", text(main, R.id.view_nav_drawer_disconnected_header_subtitle));

        new FaderStandIn(0x1201, "Desk", 0x0A).switchOn();
        // Each switch-on needs host.run(200) before the subtitle counts it. The title stays at
        // none connected, since detected faders are not connected ones.
        host.run(200);
        assertEquals("1 SeldeNor detected", text(main, R.id.view_nav_drawer_disconnected_header_subtitle));
        new FaderStandIn(0x1202, "Booth", 0x0A).switchOn();
        host.run(200);
        assertEquals("2 SeldeNors detected", text(main, R.id.view_nav_drawer_disconnected_header_subtitle));
        assertEquals("No SeldeNor connected", text(main, R.id.view_nav_drawer_disconnected_header_title));
    }

    @Test
    public void disconnectedHeaderOpensTheTutorialTheFirstTimeThenTheSelection() throws Exception {
        Host host = Host.start();
        Activity main = Screens.home(host);
        new FaderStandIn(0x1201, "Desk", 0x0A).switchOn();
        // One fader is on and has had time to be detected before the header is tapped.
        host.run(1200);

        // The first tap opens the tutorial, and back returns to the same MainActivity. The second
        // tap goes to the selection screen instead, so the tutorial shows only the first time.
        main.findViewById(R.id.view_nav_drawer_disconnected_header).performClick();
        host.run(0);
        assertEquals(TutorialActivity.class, host.top().getClass());
        host.top().onBackPressed();
        host.run(0);
        assertSame(main, host.top());

        main.findViewById(R.id.view_nav_drawer_disconnected_header).performClick();
        host.run(0);
        assertEquals(SeldeNorSelectionActivity.class, host.top().getClass());
    }

    /** Taps the toolbar's drawer button. */
    private static void openDrawer(Host host, Activity main) {
        // The connected and disconnected screens keep the toolbar under different ids, so the
        // connected one is tried first. The drawer button is taken as the toolbar's first
        // ImageButton.
        Toolbar toolbar = main.findViewById(R.id.fragment_connected_toolbar);
        if (toolbar == null) {
            toolbar = main.findViewById(R.id.fragment_disconnected_toolbar);
        }
        find(toolbar, ImageButton.class).get(0).performClick();
        // The drawer is given 500 of host.run to open before the caller reads it.
        host.run(500);
    }

    /** Taps the card of the fader named {@code name} on the selection screen; on the main screen, saves the edition dialog of its first connection. */
    private static void pick(Host host, String name) {
        // The card is found by name on the top screen. Waiting one second after the tap comes
        // before the edition dialog is closed.
        Screens.card(host, name).performClick();
        host.run(1000);
        Screens.closeEdition(host);
    }
}
