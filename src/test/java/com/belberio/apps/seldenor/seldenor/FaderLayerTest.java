/*
 * Drives the fader layer end to end, from the app's start, against FaderStandIn faders. It covers
 * the scan that finds and drops faders, and the launcher's connect and the menu's disconnect with
 * their state sequence. It also covers the stand-by after a switch-off within the settle second, a
 * skipped unparsable advertisement, renaming and recolouring, blinking, calibration and the
 * connected screen's live values. The field host holds each test's Host, set by the test or by
 * connectOne and read through manager(host). states() registers a listener that records later
 * states only, so it must be called before the changes it should catch.
 */
package com.belberio.apps.seldenor.seldenor;

import static com.belberio.apps.seldenor.Screens.fragment;
import static com.belberio.apps.seldenor.Screens.manager;
import static com.belberio.apps.seldenor.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.belberio.apps.seldenor.R;
import com.belberio.apps.seldenor.Screens;
import com.belberio.apps.seldenor.main.ConnectedFragment;
import com.belberio.apps.seldenor.main.DisconnectedFragment;
import com.belberio.apps.seldenor.main.MainActivity;
import com.belberio.apps.seldenor.seldenor.calibration.CalibrationActivity;
import com.belberio.apps.seldenor.seldenor.calibration.CalibrationEndView;
import com.belberio.apps.seldenor.seldenor.edition.SeldeNorEditionDialogFragment;
import com.belberio.apps.seldenor.seldenor.selection.SeldeNorCardView;
import com.belberio.apps.seldenor.seldenor.selection.SeldeNorSelectionActivity;
import com.belberio.apps.seldenor.standin.FaderStandIn;
import com.belberio.apps.seldenor.standin.Host;
import com.belberio.apps.seldenor.view.LoaderDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * The fader layer's jobs, each from the app's start against stand-in faders, through the
 * screens where the job has one.
 */
@RunWith(RobolectricTestRunner.class)
public class FaderLayerTest {

    /**
     * Named values for the states that SeldeNor.StateListener passes, so recorded lists can be
     * compared by name.
     */
    private static final int OFF = 0;
    private static final int ON = 1;
    private static final int DISCONNECTING = 2;
    private static final int STAND_BY = 3;

    /**
     * Assigned at the start of each test, directly or by connectOne, before any helper uses
     * manager(host).
     */
    private Host host;

    @Test
    public void scanFindsAdvertisingFadersAndReportsOneLostWhenItIsSwitchedOff() {
        FaderStandIn booth = fader(0x5678, "Booth");
        // With two faders on, the top screen is the selection screen, listing both in the manager
        // and as cards.
        host = Screens.launch(fader(0x1234, "Desk"), booth);

        Activity selection = host.top();
        assertEquals(SeldeNorSelectionActivity.class, selection.getClass());
        assertEquals(2, manager(host).getMixFaders().size());
        assertEquals(2, cardNames(selection).size());
        assertTrue(cardNames(selection).contains("Booth"));

        booth.switchOff();
        // After Booth is switched off, 4000 of host.run lets the scan count it lost. Both the
        // manager's list and the cards drop it and keep Desk.
        host.run(4000);

        assertEquals(1, manager(host).getMixFaders().size());
        assertEquals("Desk", manager(host).getMixFaders().get(0).getDeviceName());
        assertEquals(List.of("Desk"), cardNames(selection));
    }

    @Test
    public void launcherConnectsTheOnlyFaderAndTheMenuDisconnectsItBehindTheLoader() {
        FaderStandIn desk = fader(0x1234, "Desk");
        host = Host.start();
        desk.switchOn();
        host.launch();
        host.run(1000);
        // The listener is added after one second, when the manager knows the fader, so the
        // recorded list holds OFF then ON. The further 2500 ends on MainActivity.
        List<Integer> states = states(manager(host).getSeldeNor("1234"));
        host.run(2500);

        MainActivity main = (MainActivity) host.top();
        Screens.closeEdition(host);
        assertTrue(desk.isOn());
        assertEquals(List.of(OFF, ON), states);
        assertNotNull(fragment(main, ConnectedFragment.class));
        assertEquals("Desk", toolbarTitle(main));

        // The loader shows until the fader is in stand-by.
        shadowOf(main).clickMenuItem(R.id.menu_main_disconnect);
        main.getSupportFragmentManager().executePendingTransactions();
        assertTrue(fragment(main, LoaderDialogFragment.class).getDialog().isShowing());
        // After 200 of host.run the fader is off, and the states have gone on through
        // DISCONNECTING to STAND_BY. The loader is gone and DisconnectedFragment replaces
        // ConnectedFragment.
        host.run(200);

        assertFalse(desk.isOn());
        assertEquals(List.of(OFF, ON, DISCONNECTING, STAND_BY), states);
        assertNull(fragment(main, LoaderDialogFragment.class));
        assertNotNull(fragment(main, DisconnectedFragment.class));
    }

    @Test
    public void aFaderSwitchedOffWithinItsSettleSecondStaysInStandBy() {
        FaderStandIn desk = fader(0x1234, "Desk");
        host = Host.start();
        desk.switchOn();
        host.launch();
        // Polls in steps of 100, up to 50 times, until the manager knows serial 1234, so the
        // listener is added as early as possible.
        for (int i = 0; i < 50 && manager(host).getSeldeNor("1234") == null; i++) {
            host.run(100);
        }
        List<Integer> states = states(manager(host).getSeldeNor("1234"));
        // Then polls, with the same bound, until OFF has been recorded.
        for (int i = 0; i < 50 && !states.contains(OFF); i++) {
            host.run(100);
        }

        // The fader has reported on; the app waits a second before taking it as on.
        host.run(300);
        // Switched off 300 into the settle second, the fader never counts as ON. The list goes
        // straight from OFF to STAND_BY and isStandby holds.
        desk.switchOff();
        host.run(2000);

        assertEquals(List.of(OFF, STAND_BY), states);
        assertTrue(manager(host).getSeldeNor("1234").isStandby());
    }

    @Test
    public void anAdvertisementThatDoesNotParseIsSkipped() {
        host = Host.start();
        fader(0x1234, "Desk").switchOn();
        host.launch();
        host.run(100);

        // A nearby device whose manufacturer entry is cut short: length 2, type 0xFF, one byte.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The record is built by hand and passed to every registered scan callback. The callbacks
        // are copied first, so the loop does not depend on the shadow's list staying unchanged
        // while they run.
        ScanResult result = new ScanResult(adapter.getRemoteDevice("0A:0B:0C:0D:0E:0F"),
                ScanRecord.parseFromBytes(new byte[]{2, (byte) 0xFF, 1}), -60, SystemClock.elapsedRealtimeNanos());
        for (ScanCallback callback : new ArrayList<>(shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks())) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
        // After 3000 of host.run only Desk is in the manager's list. The bad record added nothing
        // and stopped nothing.
        host.run(3000);

        assertEquals(1, manager(host).getMixFaders().size());
    }

    @Test
    public void editionDialogRenamesTheFaderWhoseSerialStaysTheSame() {
        FaderStandIn desk = connectOne(0x0A);
        MainActivity main = (MainActivity) host.top();
        // The manager keys faders by their serial in hex digits, 0x1234 giving "1234".
        SeldeNor seldeNor = manager(host).getSeldeNor("1234");

        AlertDialog edition = edition(main);
        ((EditText) edition.findViewById(R.id.dialog_mix_fader_edition_name)).setText("Booth");
        // Saving sends the name to the fader. After 1100 of host.run the same SeldeNor object,
        // still under key 1234, carries the new name, and the toolbar shows it.
        edition.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.run(1100);

        assertEquals("Booth", desk.getName());
        assertSame(seldeNor, manager(host).getSeldeNor("1234"));
        assertEquals("Booth", seldeNor.getDeviceName());
        assertEquals("Booth", toolbarTitle(main));
    }

    @Test
    public void colourPickedInTheEditionDialogBecomesTheFadersColour() {
        FaderStandIn desk = connectOne(0x0A);
        MainActivity main = (MainActivity) host.top();
        // The expected colour is SeldeNorColor.GREEN resolved for this activity. Tapping picker
        // swatch 5, with no save, is what must change it.
        int green = SeldeNorColor.GREEN.getColor(main);

        edition(main).findViewById(R.id.view_simple_color_picker_5).performClick();
        host.run(1100);

        assertEquals(green, desk.getColour());
        assertEquals(green, manager(host).getSeldeNor("1234").getColor());
        ImageView colour = main.findViewById(R.id.fragment_connected_color);
        assertEquals(new PorterDuffColorFilter(green, PorterDuff.Mode.SRC_ATOP), colour.getColorFilter());
    }

    @Test
    public void dialogButtonAndCardButtonMakeTheFaderBlink() {
        FaderStandIn desk = connectOne(0x0A);
        MainActivity main = (MainActivity) host.top();

        // The dialog's button gives the first blink. The second comes from the card on the
        // selection screen, reached through the drawer's add entry.
        edition(main).findViewById(R.id.dialog_mix_fader_edition_fab).performClick();
        host.run(100);
        assertEquals(1, desk.getBlinks());

        Screens.closeEdition(host);
        main.findViewById(R.id.nav_seldenor_add).performClick();
        host.run(100);
        SeldeNorCardView card = Screens.card(host, "Desk");
        // The connected fader's card shows its Bluetooth icon at level 4 and a visible blink
        // button.
        assertEquals(4, ((ImageView) card.findViewById(R.id.view_mix_fader_card_bluetooth_icon)).getDrawable().getLevel());
        View blink = card.findViewById(R.id.view_mix_fader_card_blink);
        assertEquals(View.VISIBLE, blink.getVisibility());
        blink.performClick();
        host.run(100);
        assertEquals(2, desk.getBlinks());
    }

    @Test
    public void blinkSpeaksTheFadersProtocolVersion() {
        // Same path as the dialog blink, but with software version 0x0B instead of 0x0A: the blink
        // must still reach the fader.
        FaderStandIn desk = connectOne(0x0B);

        edition(host.top()).findViewById(R.id.dialog_mix_fader_edition_fab).performClick();
        host.run(100);

        assertEquals(1, desk.getBlinks());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void calibrationScreenFollowsTheFaderFromStartToDoneAndItsEndPageClosesIt() throws Exception {
        FaderStandIn desk = fader(0x1234, "Desk");
        host = Screens.connected(desk);
        MainActivity main = (MainActivity) host.top();
        // The calibration menu item opens CalibrationActivity on its start page, titled with the
        // fader's name.
        shadowOf(main).clickMenuItem(R.id.menu_main_calibration);
        host.run(100);
        CalibrationActivity calibration = (CalibrationActivity) host.top();
        ViewPager pages = calibration.findViewById(R.id.activity_mix_fader_calibration_view_pager);
        View slider = calibration.findViewById(R.id.activity_mix_fader_calibration_slider);
        assertEquals("Desk", text(calibration, R.id.activity_mix_fader_calibration_name));
        host.picture("calibration-start");

        // Starting puts the fader into calibration and the pager on page 1, showing the second
        // move's text.
        calibration.findViewById(R.id.view_calibration_initial_button).performClick();
        host.run(100);
        host.picture("calibration-progress");
        assertTrue(desk.isCalibrating());
        assertEquals(1, pages.getCurrentItem());
        assertEquals(calibration.getString(R.string.activity_mix_fader_calibration_in_progress_move_2),
                text(calibration, R.id.view_calibration_progress_text_view));

        // The fader's position reaches the screen slider's progress field, read by reflection.
        // Moving to 1 and then back to 0 ends calibration and turns to page 2.
        desk.moveTo(1f);
        host.run(100);
        assertEquals(1f, (float) ReflectionHelpers.getField(slider, "progress"), 0f);
        desk.moveTo(0f);
        host.run(100);

        assertFalse(desk.isCalibrating());
        assertEquals(0f, (float) ReflectionHelpers.getField(slider, "progress"), 0f);
        assertEquals(2, pages.getCurrentItem());
        host.picture("calibration-end");

        // Tapping the end page closes the screen and returns to the same MainActivity.
        Screens.find(pages, CalibrationEndView.class).get(0).performClick();
        host.run(100);
        assertSame(main, host.top());
    }

    @Test
    public void calibrationFailsOffTheMiddleAndStopsWhenTheUserLeaves() {
        FaderStandIn desk = fader(0x1234, "Desk");
        host = Screens.connected(desk);
        MainActivity main = (MainActivity) host.top();
        // At 0.9 the start is refused: the failed toast shows and the screen closes back to
        // MainActivity. At 0.5 it starts.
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
        // Leaving with back during calibration must stop it on the fader too.
        host.top().onBackPressed();
        host.run(100);

        assertFalse(desk.isCalibrating());
        assertSame(main, host.top());
    }

    @Test
    public void connectedScreenShowsTheFadersLiveValues() {
        FaderStandIn desk = fader(0x1234, "Desk");
        // The position is set before connecting, so the slider must already show 0.25 on arrival.
        desk.moveTo(0.25f);
        host = Screens.connected(desk);
        MainActivity main = (MainActivity) host.top();
        View slider = main.findViewById(R.id.fragment_connected_main_slider);

        assertEquals(0.25f, (float) ReflectionHelpers.getField(slider, "progress"), 0f);
        desk.moveTo(0.75f);
        desk.setBattery(40, false);
        desk.setRssi(-95);
        // The new position, battery level and signal strength all show within 1100 of host.run. At
        // -95 the Bluetooth icon is the bluetooth_capte2 drawable.
        host.run(1100);

        assertEquals(0.75f, (float) ReflectionHelpers.getField(slider, "progress"), 0f);
        assertEquals("40 %", text(main, R.id.fragment_connected_battery_text_view));
        assertEquals(R.drawable.bluetooth_capte2, resourceOf(main.findViewById(R.id.fragment_connected_bluetooth)));
        // Only the charging flag changes, and the battery icon must follow it alone.
        desk.setBattery(40, true);
        host.run(100);
        assertEquals(R.drawable.battery_incharge, resourceOf(main.findViewById(R.id.fragment_connected_battery_icon)));

        // The MIDI switch is turned on first. The orientation switch then sets the fader's
        // orientation and stays checked.
        main.findViewById(R.id.view_midi_control_switch).performClick();
        host.run(100);
        main.findViewById(R.id.view_midi_control_crossfader_orientation_switch).performClick();
        host.run(100);
        assertTrue(desk.getOrientation());
        assertTrue(((SwitchCompat) main.findViewById(R.id.view_midi_control_crossfader_orientation_switch)).isChecked());
    }

    /** Starts the app with one fader, which the launcher connects; its edition dialog is open. */
    private FaderStandIn connectOne(int softwareVersion) {
        FaderStandIn desk = new FaderStandIn(0x1234, "Desk", softwareVersion);
        host = Screens.launch(desk);
        // One second after launch the only fader is connected and its edition dialog is open,
        // which the callers rely on.
        host.run(1000);
        return desk;
    }

    /** The states that {@code seldeNor} takes from now on, in order. */
    private static List<Integer> states(SeldeNor seldeNor) {
        // The listener fills this list as the fader changes, so callers read it later. States from
        // before the call are never in it.
        final List<Integer> states = new ArrayList<>();
        seldeNor.addStateListener(new SeldeNor.StateListener() {
            @Override
            public void onStateChanged(SeldeNor seldeNor, int newState) {
                states.add(newState);
            }
        });
        return states;
    }

    private static AlertDialog edition(Activity main) {
        // Only usable while the edition fragment is attached, that is before Screens.closeEdition.
        return (AlertDialog) fragment(main, SeldeNorEditionDialogFragment.class).getDialog();
    }

    private static String calibrationFailed() {
        return RuntimeEnvironment.getApplication().getString(R.string.activity_mix_fader_calibration_in_progress_failed);
    }

    private static int resourceOf(View image) {
        // The resource id the image's drawable was created from, as its shadow recorded it.
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }

    private FaderStandIn fader(int serial, String name) {
        // Every fader made here uses software version 0x0A. connectOne takes the version as a
        // parameter instead.
        return new FaderStandIn(serial, name, 0x0A);
    }

    private static String toolbarTitle(Activity activity) {
        // Only usable on the connected screen, whose toolbar has this id.
        return String.valueOf(((android.support.v7.widget.Toolbar) activity.findViewById(R.id.fragment_connected_toolbar)).getTitle());
    }

    private static List<String> cardNames(Activity selection) {
        List<String> names = new ArrayList<>();
        // The names of every card in the selection list, in view order, so the scan test can
        // compare them with the manager's list.
        for (SeldeNorCardView card : Screens.find(selection.findViewById(R.id.activity_mix_fader_selection_recycler_view), SeldeNorCardView.class)) {
            names.add(text(card, R.id.view_mix_fader_card_name));
        }
        return names;
    }
}
