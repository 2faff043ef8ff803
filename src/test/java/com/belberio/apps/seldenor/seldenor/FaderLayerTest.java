package com.belberio.apps.seldenor.seldenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belberio.apps.seldenor.R;
import com.belberio.apps.seldenor.app.SeldeNorApp;
import com.belberio.apps.seldenor.main.ConnectedFragment;
import com.belberio.apps.seldenor.main.DisconnectedFragment;
import com.belberio.apps.seldenor.main.MainActivity;
import com.belberio.apps.seldenor.seldenor.calibration.CalibrationActivity;
import com.belberio.apps.seldenor.seldenor.edition.SeldeNorEditionDialogFragment;
import com.belberio.apps.seldenor.seldenor.selection.SeldeNorCardView;
import com.belberio.apps.seldenor.seldenor.selection.SeldeNorSelectionActivity;
import com.belberio.apps.seldenor.standin.FaderStandIn;
import com.belberio.apps.seldenor.standin.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * The fader layer's jobs (issue 3), each from the app's start against stand-in faders, through the
 * screens where the job has one.
 */
@RunWith(RobolectricTestRunner.class)
public class FaderLayerTest {

    private static final int OFF = 0;
    private static final int ON = 1;
    private static final int DISCONNECTING = 2;
    private static final int STAND_BY = 3;

    private Host host;

    @Test
    public void scanFindsAdvertisingFadersAndReportsOneLostWhenItIsSwitchedOff() {
        FaderStandIn desk = fader(0x1234, "Desk");
        FaderStandIn booth = fader(0x5678, "Booth");
        host = Host.start();
        desk.switchOn();
        booth.switchOn();
        host.launch();
        host.run(2500);

        Activity selection = host.top();
        assertEquals(SeldeNorSelectionActivity.class, selection.getClass());
        assertEquals(2, manager().getMixFaders().size());
        assertEquals(2, cardNames(selection).size());
        assertTrue(cardNames(selection).contains("Booth"));

        booth.switchOff();
        host.run(4000);

        assertEquals(1, manager().getMixFaders().size());
        assertEquals("Desk", manager().getMixFaders().get(0).getDeviceName());
        assertEquals(List.of("Desk"), cardNames(selection));
    }

    @Test
    public void launcherConnectsTheOnlyFaderAndTheMenuDisconnectsIt() {
        FaderStandIn desk = fader(0x1234, "Desk");
        host = Host.start();
        desk.switchOn();
        host.launch();
        host.run(1000);
        final List<Integer> states = new ArrayList<>();
        manager().getSeldeNor("1234").addStateListener(new SeldeNor.StateListener() {
            @Override
            public void onStateChanged(SeldeNor seldeNor, int newState) {
                states.add(newState);
            }
        });
        host.run(2500);

        MainActivity main = (MainActivity) host.top();
        closeEdition(main);
        assertTrue(desk.isOn());
        assertEquals(List.of(OFF, ON), states);
        assertNotNull(fragment(main, ConnectedFragment.class));
        assertEquals("Desk", toolbarTitle(main));

        shadowOf(main).clickMenuItem(R.id.menu_main_disconnect);
        host.run(200);

        assertFalse(desk.isOn());
        assertEquals(List.of(OFF, ON, DISCONNECTING, STAND_BY), states);
        assertNotNull(fragment(main, DisconnectedFragment.class));
    }

    @Test
    public void aFourthFaderIsRefusedWhileThreeAreConnected() {
        List<FaderStandIn> faders = new ArrayList<>();
        host = Host.start();
        for (int i = 1; i <= 4; i++) {
            faders.add(fader(0x1000 + i, "Fader " + i));
            faders.get(i - 1).switchOn();
        }
        host.launch();
        host.run(2500);
        for (int i = 1; i <= 3; i++) {
            assertEquals(0, manager().connectSeldeNor(manager().getSeldeNor("100" + i)));
        }
        host.run(100);

        Activity selection = host.top();
        RecyclerView list = selection.findViewById(R.id.activity_mix_fader_selection_recycler_view);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        host.run(100);
        SeldeNorCardView fourth = null;
        for (SeldeNorCardView card : cards(list, new ArrayList<SeldeNorCardView>())) {
            if (((TextView) card.findViewById(R.id.view_mix_fader_card_name)).getText().toString().equals("Fader 4")) {
                fourth = card;
            }
        }
        fourth.performClick();
        host.run(100);

        assertTrue(faders.get(0).isOn() && faders.get(1).isOn() && faders.get(2).isOn());
        assertFalse(faders.get(3).isOn());
        assertSame(selection, host.top());
        assertEquals(1, manager().connectSeldeNor(manager().getSeldeNor("1004")));
    }

    @Test
    public void editionDialogRenamesTheFaderWhoseSerialStaysTheSame() {
        FaderStandIn desk = connectOne(0x0A);
        MainActivity main = (MainActivity) host.top();
        SeldeNor seldeNor = manager().getSeldeNor("1234");

        AlertDialog edition = edition(main);
        ((EditText) edition.findViewById(R.id.dialog_mix_fader_edition_name)).setText("Booth");
        edition.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.run(1100);

        assertEquals("Booth", desk.getName());
        assertSame(seldeNor, manager().getSeldeNor("1234"));
        assertEquals("Booth", seldeNor.getDeviceName());
        assertEquals("Booth", toolbarTitle(main));
    }

    @Test
    public void colourPickedInTheEditionDialogBecomesTheFadersColour() {
        FaderStandIn desk = connectOne(0x0A);
        MainActivity main = (MainActivity) host.top();
        int green = SeldeNorColor.GREEN.getColor(main);

        edition(main).findViewById(R.id.view_simple_color_picker_5).performClick();
        host.run(1100);

        assertEquals(green, desk.getColour());
        assertEquals(green, manager().getSeldeNor("1234").getPosition());
        ImageView colour = main.findViewById(R.id.fragment_connected_color);
        assertEquals(new PorterDuffColorFilter(green, PorterDuff.Mode.SRC_ATOP), colour.getColorFilter());
    }

    @Test
    public void dialogButtonAndCardButtonMakeTheFaderBlink() {
        FaderStandIn desk = connectOne(0x0A);
        MainActivity main = (MainActivity) host.top();

        edition(main).findViewById(R.id.dialog_mix_fader_edition_fab).performClick();
        host.run(100);
        assertEquals(1, desk.getBlinks());

        closeEdition(main);
        main.findViewById(R.id.nav_seldenor_add).performClick();
        host.run(100);
        SeldeNorCardView card = cards(host.top().findViewById(R.id.activity_mix_fader_selection_recycler_view), new ArrayList<SeldeNorCardView>()).get(0);
        assertEquals(4, ((ImageView) card.findViewById(R.id.view_mix_fader_card_bluetooth_icon)).getDrawable().getLevel());
        View blink = card.findViewById(R.id.view_mix_fader_card_blink);
        assertEquals(View.VISIBLE, blink.getVisibility());
        blink.performClick();
        host.run(100);
        assertEquals(2, desk.getBlinks());
    }

    @Test
    public void blinkSpeaksTheFadersProtocolVersion() {
        FaderStandIn desk = connectOne(0x0B);

        edition(host.top()).findViewById(R.id.dialog_mix_fader_edition_fab).performClick();
        host.run(100);

        assertEquals(1, desk.getBlinks());
    }

    @Test
    public void calibrationScreenFollowsTheFaderFromStartToDone() {
        FaderStandIn desk = connectOne(0x0A);
        MainActivity main = (MainActivity) host.top();
        closeEdition(main);
        shadowOf(main).clickMenuItem(R.id.menu_main_calibration);
        host.run(100);
        CalibrationActivity calibration = (CalibrationActivity) host.top();
        ViewPager pages = calibration.findViewById(R.id.activity_mix_fader_calibration_view_pager);
        View slider = calibration.findViewById(R.id.activity_mix_fader_calibration_slider);

        calibration.findViewById(R.id.view_calibration_initial_button).performClick();
        host.run(100);
        assertTrue(desk.isCalibrating());
        assertEquals(1, pages.getCurrentItem());
        assertEquals(calibration.getString(R.string.activity_mix_fader_calibration_in_progress_move_2),
                ((TextView) calibration.findViewById(R.id.view_calibration_progress_text_view)).getText().toString());

        desk.moveTo(1f);
        host.run(100);
        assertEquals(1f, (float) ReflectionHelpers.getField(slider, "progress"), 0f);
        desk.moveTo(0f);
        host.run(100);

        assertFalse(desk.isCalibrating());
        assertEquals(0f, (float) ReflectionHelpers.getField(slider, "progress"), 0f);
        assertEquals(2, pages.getCurrentItem());
    }

    @Test
    public void calibrationFailsOffTheMiddleAndStopsWhenTheUserLeaves() {
        FaderStandIn desk = connectOne(0x0A);
        MainActivity main = (MainActivity) host.top();
        closeEdition(main);
        desk.moveTo(0.9f);
        shadowOf(main).clickMenuItem(R.id.menu_main_calibration);
        host.run(100);
        host.top().findViewById(R.id.view_calibration_initial_button).performClick();
        host.run(100);

        assertEquals(calibrationFailed(), ShadowToast.getTextOfLatestToast());
        assertSame(main, host.top());

        desk.moveTo(0.5f);
        shadowOf(main).clickMenuItem(R.id.menu_main_calibration);
        host.run(100);
        host.top().findViewById(R.id.view_calibration_initial_button).performClick();
        host.run(100);
        assertTrue(desk.isCalibrating());
        host.top().onBackPressed();
        host.run(100);

        assertFalse(desk.isCalibrating());
        assertSame(main, host.top());
    }

    @Test
    public void connectedScreenShowsTheFadersLiveValues() {
        FaderStandIn desk = fader(0x1234, "Desk");
        desk.moveTo(0f);
        desk.moveTo(1f);
        desk.moveTo(0f);
        for (int i = 0; i < 3; i++) {
            desk.setBattery(60, true);
            desk.setBattery(60, false);
        }
        desk.moveTo(0.25f);
        host = Host.start();
        desk.switchOn();
        host.launch();
        host.run(3500);
        MainActivity main = (MainActivity) host.top();
        closeEdition(main);
        SeldeNor seldeNor = manager().getSeldeNor("1234");
        View slider = main.findViewById(R.id.fragment_connected_main_slider);

        assertEquals(0.25f, (float) ReflectionHelpers.getField(slider, "progress"), 0f);
        desk.moveTo(0.75f);
        desk.setBattery(40, false);
        desk.setRssi(-95);
        host.run(1100);

        assertEquals(0.75f, (float) ReflectionHelpers.getField(slider, "progress"), 0f);
        assertEquals("40 %", ((TextView) main.findViewById(R.id.fragment_connected_battery_text_view)).getText().toString());
        assertEquals(R.drawable.bluetooth_capte2, resourceOf(main.findViewById(R.id.fragment_connected_bluetooth)));
        desk.setBattery(40, true);
        host.run(100);
        assertEquals(R.drawable.battery_incharge, resourceOf(main.findViewById(R.id.fragment_connected_battery_icon)));
        assertEquals("{cross-fader-cycle-count: 2, battery-cycle-count: 3, button-click-count: 0, connection-count: 1}",
                seldeNor.getStatsSummary());
        assertEquals("10", seldeNor.getCycleCountText());

        main.findViewById(R.id.view_midi_control_switch).performClick();
        host.run(100);
        main.findViewById(R.id.view_midi_control_crossfader_orientation_switch).performClick();
        host.run(100);
        assertTrue(desk.getOrientation());
        assertTrue(((SwitchCompat) main.findViewById(R.id.view_midi_control_crossfader_orientation_switch)).isChecked());
    }

    private FaderStandIn connectOne(int softwareVersion) {
        FaderStandIn desk = new FaderStandIn(0x1234, "Desk", softwareVersion);
        host = Host.start();
        desk.switchOn();
        host.launch();
        host.run(3500);
        return desk;
    }

    private static AlertDialog edition(Activity main) {
        return (AlertDialog) fragment(main, SeldeNorEditionDialogFragment.class).getDialog();
    }

    private static String calibrationFailed() {
        return RuntimeEnvironment.getApplication().getString(R.string.activity_mix_fader_calibration_in_progress_failed);
    }

    private static int resourceOf(View image) {
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }

    private FaderStandIn fader(int serial, String name) {
        return new FaderStandIn(serial, name, 0x0A);
    }

    private SeldeNorManager manager() {
        return SeldeNorApp.getAppComponent(host.top()).getSeldeNorManager();
    }

    private static String toolbarTitle(Activity activity) {
        return String.valueOf(((android.support.v7.widget.Toolbar) activity.findViewById(R.id.fragment_connected_toolbar)).getTitle());
    }

    private static <T extends Fragment> T fragment(Activity activity, Class<T> type) {
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    /** Saves the edition dialog that the first connection opens, as it is. */
    private void closeEdition(Activity main) {
        edition(main).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.run(100);
    }

    private static List<String> cardNames(Activity selection) {
        List<String> names = new ArrayList<>();
        RecyclerView list = selection.findViewById(R.id.activity_mix_fader_selection_recycler_view);
        for (SeldeNorCardView card : cards(list, new ArrayList<SeldeNorCardView>())) {
            names.add(((TextView) card.findViewById(R.id.view_mix_fader_card_name)).getText().toString());
        }
        return names;
    }

    private static List<SeldeNorCardView> cards(View view, List<SeldeNorCardView> found) {
        if (view instanceof SeldeNorCardView) {
            found.add((SeldeNorCardView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                cards(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }
}
