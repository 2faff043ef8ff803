/*
 * Walks the tutorial opened from the main screen's how-to-connect link with Bluetooth off. The
 * first page's button turns Bluetooth on and moves to page 1, and previous returns to page 0. Next
 * then goes through pages 1 to 3, and on the last page next, now carrying the done text, opens the
 * launcher. The previous button is gone on page 0 and visible from page 1.
 */
package com.belberio.apps.seldenor.tutorial;

import static com.belberio.apps.seldenor.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.belberio.apps.seldenor.R;
import com.belberio.apps.seldenor.Screens;
import com.belberio.apps.seldenor.launcher.LauncherActivity;
import com.belberio.apps.seldenor.standin.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The tutorial, from the main screen's "how to connect". */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TutorialTest {

    @Test
    public void bluetoothPageTurnsItOnThenThreePagesLeadBackToTheLauncher() throws Exception {
        Host host = Host.start();
        Activity main = Screens.home(host);
        // The user turns Bluetooth off, then asks how to connect.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        main.findViewById(R.id.layout_main_how_to_connect).performClick();
        host.run(100);
        Activity tutorial = host.top();
        ViewPager pager = tutorial.findViewById(R.id.activity_tutorial_view_pager);
        View previous = tutorial.findViewById(R.id.activity_tutorial_prev);
        // Four pages, indices 0 to 3, with previous hidden on the first.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(View.GONE, previous.getVisibility());
        host.picture("tutorial-bluetooth");

        tutorial.findViewById(R.id.view_tutorial_bluetooth_button).performClick();
        host.run(100);
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.VISIBLE, previous.getVisibility());
        host.picture("tutorial-page");

        previous.performClick();
        // No time runs after previous: the page index changes at once.
        assertEquals(0, pager.getCurrentItem());
        for (int page = 1; page <= 3; page++) {
            tutorial.findViewById(R.id.activity_tutorial_next).performClick();
            // 700 ms lets each page change finish before its index is checked.
            host.run(700);
            assertEquals(page, pager.getCurrentItem());
        }
        // On page 3 the next button carries the done text instead.
        assertEquals(tutorial.getString(R.string.activity_tutorial_done_button), text(tutorial, R.id.activity_tutorial_next));
        host.picture("tutorial-last");

        tutorial.findViewById(R.id.activity_tutorial_next).performClick();
        host.run(100);
        assertEquals(LauncherActivity.class, host.top().getClass());
    }
}
