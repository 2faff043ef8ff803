/*
 * Checks, from a cold start, the fader as a MIDI controller. The connected screen's MIDI switch
 * publishes it as a MIDI device, and fader moves reach an opened output port as control change or
 * pitch bend messages. The picked mode and number are stored in shared preferences and read back
 * after a restart. Each test calls startConnected, or startWithFader when the stored entry already
 * marks the first connection done, then flips the switch before opening port 0 of
 * MidiServiceStandIn. Until the switch is on, that port opens to null. The fields host, fader and
 * main are set by startWithFader and used by every helper.
 */
package com.belberio.apps.seldenor.seldenor.midi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.midi.MidiDeviceInfo;
import android.media.midi.MidiDeviceStatus;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belberio.android.sdk.seldenor.library.internal.feature.midi.SeldeNorMidiDeviceService;
import com.belberio.apps.seldenor.R;
import com.belberio.apps.seldenor.Screens;
import com.belberio.apps.seldenor.app.SeldeNorApp;
import com.belberio.apps.seldenor.standin.FaderStandIn;
import com.belberio.apps.seldenor.standin.Host;
import com.belberio.apps.seldenor.standin.MidiServiceStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * The fader as a MIDI controller, from the app's start with a stand-in fader and Android's
 * MIDI service (its stand-in), as a new user tries it.
 */
@RunWith(RobolectricTestRunner.class)
public class MidiTest {

    /**
     * Shared preferences file and key that hold the app's fader map. The tests read it to check
     * what was stored, and Restarted writes it before the app starts.
     */
    private static final String STORE = "SeldeNorConfigStorageImpl.SharedPreferences";
    private static final String FADERS = "SeldeNorConfigStorageImpl.Keys.KEY_MAP_MIX_FADER";

    private Host host;
    private FaderStandIn fader;
    private Activity main;

    /** The app started with the fader on; the user names it in the first connection's dialog. */
    private void startConnected() {
        startWithFader();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.run(100);
    }

    private void startWithFader() {
        host = Host.start();
        fader = new FaderStandIn(0x1201, "SeldeNor 1", 0x0A);
        fader.switchOn();
        host.launch();
        // The launcher finds the fader, the main screen connects it; its MIDI part shows once it is on.
        for (int i = 0; i < 100 && !midiShown(); i++) {
            host.run(100);
        }
        // main is taken after the wait, capped at 100 rounds of 100 ms, so it is the screen whose
        // MIDI part showed.
        main = host.top();
    }

    private boolean midiShown() {
        // host.top() can be null before any activity is up, and that counts as not shown.
        View midi = host.top() == null ? null : host.top().findViewById(R.id.fragment_connected_midi_control_layout);
        return midi != null && midi.isShown();
    }

    private void click(int id) {
        // Looks the view up on whatever screen is in front, then lets 500 ms pass so the click's
        // effects, such as a new screen, can settle.
        host.top().findViewById(id).performClick();
        host.run(500);
    }

    /** Taps row {@code position} of the list on the screen in front; returns the row. */
    private View tapRow(int list, int position) {
        RecyclerView rows = (RecyclerView) host.top().findViewById(list);
        // RecyclerView gives no view holder for rows not laid out, so the row is scrolled to and
        // 100 ms run before it is looked up.
        rows.scrollToPosition(position);
        host.run(100);
        View row = rows.findViewHolderForAdapterPosition(position).itemView;
        row.performClick();
        host.run(500);
        return row;
    }

    private static boolean published() {
        Context app = RuntimeEnvironment.getApplication();
        // Published means SeldeNorMidiDeviceService's component is explicitly enabled in the
        // package manager. The default state reads as not published.
        return app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, SeldeNorMidiDeviceService.class))
                == PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
    }

    private String text(int id) {
        // Reads from main, the screen captured at start, not from the one in front.
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void theSwitchPublishesTheFaderAsAMidiDevice() {
        startConnected();
        // Before the switch no device is published, so port 0 opens to null.
        assertNull(MidiServiceStandIn.get().openOutputPort(0));

        click(R.id.view_midi_control_switch);

        assertTrue(published());
        assertEquals(View.VISIBLE, main.findViewById(R.id.view_midi_control_midi_mode).getVisibility());
        // A first switch-on shows control change mode with number 7.
        assertEquals("Control change", text(R.id.view_midi_control_midi_mode_subtitle));
        assertEquals("CC 7", text(R.id.view_midi_control_midi_option_title_subtitle));
        assertNotNull(MidiServiceStandIn.get().openOutputPort(0));
    }

    @Test
    public void anotherMidiDeviceWithoutOutputsLeavesTheFadersDeviceWorking() {
        startConnected();
        click(R.id.view_midi_control_switch);

        // A keyboard elsewhere, with one input and no output, has its input opened.
        MidiDeviceInfo keyboard = new MidiDeviceInfo(MidiDeviceInfo.TYPE_USB, 2, 1, 0, new String[]{"in"}, new String[0],
                new Bundle(), false, MidiDeviceInfo.PROTOCOL_UNKNOWN);
        // The keyboard is reported with its one input open and no outputs. The fader's device must
        // still deliver messages afterwards.
        MidiServiceStandIn.get().statusChanged(new MidiDeviceStatus(keyboard, new boolean[]{true}, new int[0]));
        host.run(100);
        // The port is opened after the status change, and time runs before the move so the
        // connection is in place.
        List<byte[]> received = MidiServiceStandIn.get().openOutputPort(0);
        host.run(100);
        fader.moveTo(0.25f);
        host.run(100);

        // 0xB0 is a control change on the first MIDI channel, followed by controller 7 and value
        // 32 for the 0.25 position.
        assertArrayEquals(new byte[]{(byte) 0xB0, 7, 32}, received.get(0));
    }

    @Test
    public void switchingMidiOffTakesTheDeviceAway() {
        startConnected();
        click(R.id.view_midi_control_switch);

        click(R.id.view_midi_control_switch);

        assertFalse(published());
        assertEquals(View.GONE, main.findViewById(R.id.view_midi_control_midi_mode).getVisibility());
        // With the device gone, port 0 opens to null again.
        assertNull(MidiServiceStandIn.get().openOutputPort(0));
    }

    @Test
    public void movingTheFaderSendsItsPositionsAsControlChanges() {
        startConnected();
        click(R.id.view_midi_control_switch);
        List<byte[]> received = MidiServiceStandIn.get().openOutputPort(0);
        host.run(100);

        // A quick move: both positions reach the app before the device service sends the first.
        fader.moveTo(0.25f);
        fader.moveTo(0.5f);
        host.run(100);
        fader.moveTo(1f);
        host.run(100);

        // Three messages, one per position, so neither of the two quick moves is dropped or
        // merged.
        assertEquals(3, received.size());
        // Positions 0.25, 0.5 and 1 come out as values 32, 64 and 127, the top of the 7-bit range.
        assertArrayEquals(new byte[]{(byte) 0xB0, 7, 32}, received.get(0));
        assertArrayEquals(new byte[]{(byte) 0xB0, 7, 64}, received.get(1));
        assertArrayEquals(new byte[]{(byte) 0xB0, 7, 127}, received.get(2));
    }

    @Test
    public void theControlChangePickedIsStoredForTheFader() {
        startConnected();
        click(R.id.view_midi_control_switch);

        click(R.id.view_midi_control_midi_mode);
        // Mode row 0 is control change. On the option screen, row 20 is number 20, as the title
        // and subtitle asserts show.
        tapRow(R.id.activity_mix_fader_midi_recycler_view, 0);
        click(R.id.view_midi_control_midi_option);
        View row = tapRow(R.id.activity_control_change_selection_recycler_view, 20);

        assertEquals(main.getResources().getStringArray(R.array.control_change_titles)[20], Screens.text(row, R.id.row_control_change_title));
        assertEquals("CC 20", Screens.text(row, R.id.row_control_change_subtitle));
        // Picking a number closes the option screen and brings the connected screen back.
        assertEquals(main, host.top());
        assertEquals("CC 20", text(R.id.view_midi_control_midi_option_title_subtitle));
        String stored = RuntimeEnvironment.getApplication().getSharedPreferences(STORE, Context.MODE_PRIVATE).getString(FADERS, null);
        // The stored map is JSON keyed by serial number, with the MIDI config kept as a class name
        // tag plus an instance object.
        assertTrue(stored, stored.contains("\"1201\":{\"serial_number\":\"1201\""));
        assertTrue(stored, stored.contains("\"seldenor_midi\":{\"CLASSNAME\":\"ControlChangeMidiConfig\",\"INSTANCE\":{\"control_change_number\":20}}"));
    }

    @Test
    public void pitchHasNoNumberAndIsStoredUnderItsOwnTag() {
        startConnected();
        click(R.id.view_midi_control_switch);

        click(R.id.view_midi_control_midi_mode);
        // Row 1 of the mode list is pitch.
        tapRow(R.id.activity_mix_fader_midi_recycler_view, 1);

        assertEquals("Pitch", text(R.id.view_midi_control_midi_mode_subtitle));
        // Pitch takes no number, so the option row is hidden and its stored instance is an empty
        // object.
        assertEquals(View.GONE, main.findViewById(R.id.view_midi_control_midi_option).getVisibility());
        String stored = RuntimeEnvironment.getApplication().getSharedPreferences(STORE, Context.MODE_PRIVATE).getString(FADERS, null);
        assertTrue(stored, stored.contains("\"seldenor_midi\":{\"CLASSNAME\":\"PitchMidiConfig\",\"INSTANCE\":{}}"));
    }

    @Test
    public void inPitchModeTheFaderSendsPitchBendsUntilControlChangeIsPickedAgain() {
        startConnected();
        click(R.id.view_midi_control_switch);
        List<byte[]> received = MidiServiceStandIn.get().openOutputPort(0);
        click(R.id.view_midi_control_midi_mode);
        tapRow(R.id.activity_mix_fader_midi_recycler_view, 1);

        // 0.6 and 0.25 of 16384: 9830 (0x2666) and 4096 (0x1000), low 7 bits first.
        fader.moveTo(0.6f);
        host.run(100);
        fader.moveTo(0.25f);
        host.run(100);
        // Picking control change again keeps number 7, so 0.5 sends 64 as in the control change
        // test.
        click(R.id.view_midi_control_midi_mode);
        tapRow(R.id.activity_mix_fader_midi_recycler_view, 0);
        fader.moveTo(0.5f);
        host.run(100);

        assertEquals(3, received.size());
        // 0xE0 is a pitch bend on the first channel, with the 14-bit value sent as low then high 7
        // bits. 9830 gives 0x66 and 9830 >> 7 = 76 = 0x4C. 4096 gives 0 and 4096 >> 7 = 32 = 0x20.
        assertArrayEquals(new byte[]{(byte) 0xE0, 0x66, 0x4C}, received.get(0));
        assertArrayEquals(new byte[]{(byte) 0xE0, 0, 0x20}, received.get(1));
        assertArrayEquals(new byte[]{(byte) 0xB0, 7, 64}, received.get(2));
    }

    /** The app as it starts again after an earlier run stored control change 20 for the fader. */
    public static class Restarted extends SeldeNorApp {
        @Override
        public void onCreate() {
            // commit writes synchronously and comes before super.onCreate, so the app finds this
            // entry as it starts. Because is_first_connection is false, no naming dialog opens,
            // which is why the test calls startWithFader.
            getSharedPreferences(STORE, Context.MODE_PRIVATE).edit()
                    .putString(FADERS, "{\"1201\":{\"serial_number\":\"1201\",\"is_first_connection\":false,"
                            + "\"seldenor_midi\":{\"CLASSNAME\":\"ControlChangeMidiConfig\",\"INSTANCE\":{\"control_change_number\":20}}}}")
                    .commit();
            super.onCreate();
        }
    }

    @Test
    @Config(application = Restarted.class)
    public void aStoredControlChangeIsSentAfterARestart() {
        startWithFader();
        click(R.id.view_midi_control_switch);
        List<byte[]> received = MidiServiceStandIn.get().openOutputPort(0);
        host.run(100);

        fader.moveTo(0.25f);
        host.run(100);

        // The stored number 20 is both shown and sent in place of 7.
        assertEquals("CC 20", text(R.id.view_midi_control_midi_option_title_subtitle));
        assertArrayEquals(new byte[]{(byte) 0xB0, 20, 32}, received.get(0));
    }
}
