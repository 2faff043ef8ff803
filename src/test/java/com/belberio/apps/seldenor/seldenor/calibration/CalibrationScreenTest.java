package com.belberio.apps.seldenor.seldenor.calibration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;

import com.belberio.apps.seldenor.R;
import com.belberio.apps.seldenor.Screens;
import com.belberio.apps.seldenor.main.MainActivity;
import com.belberio.apps.seldenor.standin.FaderStandIn;
import com.belberio.apps.seldenor.standin.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Issue 6, job 6: the calibration screen's pages, to the end page that closes it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CalibrationScreenTest {

    @Test
    public void theEndPageClosesTheScreen() throws Exception {
        FaderStandIn desk = new FaderStandIn(0x1234, "Desk", 0x0A);
        Host host = Screens.connected(desk);
        MainActivity main = (MainActivity) host.top();
        shadowOf(main).clickMenuItem(R.id.menu_main_calibration);
        host.run(100);
        CalibrationActivity calibration = (CalibrationActivity) host.top();
        ViewPager pages = calibration.findViewById(R.id.activity_mix_fader_calibration_view_pager);
        assertEquals("Desk", Screens.text(calibration, R.id.activity_mix_fader_calibration_name));
        host.picture("calibration-start");

        calibration.findViewById(R.id.view_calibration_initial_button).performClick();
        host.run(300);
        host.picture("calibration-progress");
        desk.moveTo(1f);
        host.run(100);
        desk.moveTo(0f);
        host.run(300);
        assertEquals(2, pages.getCurrentItem());
        host.picture("calibration-end");

        Screens.find(pages, CalibrationEndView.class).get(0).performClick();
        host.run(100);
        assertSame(main, host.top());
    }
}
