/*
 * Checks the fader selection screen, reached through Screens and Host. Its list shows a connected
 * section and a second section. Tapping a fourth fader while three are connected brings a snackbar
 * and a refusal. A pull to refresh with Bluetooth off leads back to the launcher, and back leads
 * to the main screen. pullDown feeds a drag gesture through the view's touch handling so
 * SwipeRefreshLayout starts refreshing.
 */
package com.belberio.apps.seldenor.seldenor.selection;

import static com.belberio.apps.seldenor.Screens.find;
import static com.belberio.apps.seldenor.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.os.SystemClock;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.belberio.apps.seldenor.R;
import com.belberio.apps.seldenor.Screens;
import com.belberio.apps.seldenor.launcher.LauncherActivity;
import com.belberio.apps.seldenor.main.MainActivity;
import com.belberio.apps.seldenor.standin.FaderStandIn;
import com.belberio.apps.seldenor.standin.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** The selection screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SelectionScreenTest {

    @Test
    public void connectedAndOtherFadersAreListedInTwoSections() throws Exception {
        FaderStandIn booth = new FaderStandIn(0x1202, "Booth", 0x0A);
        // The launcher has just connected Desk, which is still turning on.
        Host host = Screens.launch(new FaderStandIn(0x1201, "Desk", 0x0A));
        // Booth is on but not connected, so it is listed in the second section.
        booth.switchOn();
        host.top().findViewById(R.id.nav_seldenor_add).performClick();
        host.run(100);

        Activity selection = host.top();
        host.picture("selection");
        RecyclerView list = selection.findViewById(R.id.activity_mix_fader_selection_recycler_view);
        // Four children: a header and one card for each section.
        assertEquals(4, list.getChildCount());
        assertEquals(selection.getString(R.string.adapter_mix_fader_selection_header_title_connected), ((TextView) list.getChildAt(0)).getText().toString());
        View desk = list.getChildAt(1);
        assertEquals("Desk", text(desk, R.id.view_mix_fader_card_name));
        assertEquals(View.VISIBLE, desk.findViewById(R.id.view_mix_fader_card_disable).getVisibility());
        // While Desk connects, its card is covered and shows the connecting message.
        assertEquals(selection.getString(R.string.activity_mix_fader_selection_card_view_connecting), text(desk, R.id.view_mix_fader_card_disable_message));
        assertEquals(selection.getString(R.string.adapter_mix_fader_selection_header_title_disconnected), ((TextView) list.getChildAt(2)).getText().toString());
        assertEquals("Booth", text(list.getChildAt(3), R.id.view_mix_fader_card_name));
        // Booth's card shows neither the blink nor the cover.
        assertEquals(View.GONE, list.getChildAt(3).findViewById(R.id.view_mix_fader_card_blink).getVisibility());
        assertEquals(View.GONE, list.getChildAt(3).findViewById(R.id.view_mix_fader_card_disable).getVisibility());
        assertEquals(View.GONE, selection.findViewById(R.id.activity_mix_fader_selection_empty_view).getVisibility());

        host.run(1000);
        // After a further second Desk is on: the cover is gone and the blink shows. The card is
        // fetched from the list anew.
        desk = list.getChildAt(1);
        assertEquals(View.GONE, desk.findViewById(R.id.view_mix_fader_card_disable).getVisibility());
        assertEquals(View.VISIBLE, desk.findViewById(R.id.view_mix_fader_card_blink).getVisibility());
    }

    @Test
    @Config(qualifiers = "h800dp")
    public void aFourthFaderTappedShowsTooManyConnected() throws Exception {
        List<FaderStandIn> faders = new ArrayList<>();
        for (int i = 1; i <= 4; i++) {
            faders.add(new FaderStandIn(0x1200 + i, "Fader " + i, 0x0A));
        }
        Host host = Screens.launch(faders.toArray(new FaderStandIn[0]));
        // The first pass starts on the selection screen already in front. Later passes open it
        // again from the add button before tapping the next card.
        for (int i = 1; i <= 3; i++) {
            if (i > 1) {
                host.top().findViewById(R.id.nav_seldenor_add).performClick();
                host.run(0);
            }
            Screens.card(host, "Fader " + i).performClick();
            host.run(500);
            Screens.closeEdition(host);
        }
        host.top().findViewById(R.id.nav_seldenor_add).performClick();
        host.run(0);
        // Kept to check that the refused tap leaves this same screen in front.
        Activity selection = host.top();

        Screens.card(host, "Fader 4").performClick();
        host.run(500);

        host.picture("selection-too-many");
        List<Snackbar.SnackbarLayout> snackbars = find(selection.getWindow().getDecorView(), Snackbar.SnackbarLayout.class);
        assertEquals(selection.getString(R.string.activity_mix_fader_selection_too_much_connected),
                text(snackbars.get(0), android.support.design.R.id.snackbar_text));
        assertSame(selection, host.top());
        // Fader 4 stays off while the first three stay on.
        assertFalse(faders.get(3).isOn());
        assertTrue(faders.get(0).isOn() && faders.get(1).isOn() && faders.get(2).isOn());
    }

    @Test
    public void pullToRefreshWithBluetoothOffGoesBackToTheLauncher() {
        Host host = Screens.launch(new FaderStandIn(0x1201, "Desk", 0x0A), new FaderStandIn(0x1202, "Booth", 0x0A));
        Activity selection = host.top();
        // Bluetooth goes off before the pull, so the refresh finds it off.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);

        SwipeRefreshLayout swipe = selection.findViewById(R.id.activity_mix_fader_selection_swipe_refresh_layout);
        pullDown(swipe);
        assertTrue(swipe.isRefreshing());
        // The spinner's animation hands the pull on to the screen when it ends, in a frame drawn on
        // the screen; Robolectric draws none, so the end of the animation is played here.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        // 1500 ms for the refresh to be handled and the launcher to come up.
        host.run(1500);

        assertEquals(LauncherActivity.class, host.top().getClass());
    }

    @Test
    public void backOnTheFirstScreenGoesToTheMainScreen() {
        Host host = Screens.launch(new FaderStandIn(0x1201, "Desk", 0x0A), new FaderStandIn(0x1202, "Booth", 0x0A));

        host.top().onBackPressed();
        host.run(0);
        assertEquals(MainActivity.class, host.top().getClass());
    }

    /** The user's finger pulls the list down from its top. */
    private static void pullDown(View view) {
        // All events share the down time, and each move's event time is offset by its y in
        // milliseconds.
        long time = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, 10, 0));
        // Moves run from y 20 to 410 in steps of 30, which makes 14 moves down the middle of the
        // view, after a down at y 10.
        for (int y = 20; y <= 410; y += 30) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 420, MotionEvent.ACTION_UP, x, 410, 0));
    }
}
