/*
 * Checks what the launcher does before and around its fader search. Without Bluetooth LE it quits
 * with a toast, and it asks for the scan and connect permissions. It asks to turn Bluetooth on,
 * points to the location settings when both providers are off and goes on without Bluetooth when
 * refused. It also searches again from the no-fader dialog. Each test starts a Host and sets the
 * shadowed system state before host.launch(), because the launcher reads it on start. It then
 * answers the dialogs and advances with host.run. A FaderStandIn switched on before a search is
 * what makes the launcher connect it and open MainActivity.
 */
package com.belberio.apps.seldenor.launcher;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.belberio.apps.seldenor.R;
import com.belberio.apps.seldenor.Screens;
import com.belberio.apps.seldenor.main.MainActivity;
import com.belberio.apps.seldenor.standin.FaderStandIn;
import com.belberio.apps.seldenor.standin.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The launcher's gates before the search, and the search again from the no-fader dialog. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherTest {

    /**
     * The application whose package manager, permissions and location service the tests change
     * through their shadows.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void withoutBluetoothLeTheAppSaysSoAndQuits() {
        Host host = Host.start();
        // The feature is cleared after Host.start() and before launch, so the launcher finds it
        // missing; no activity may then be left on top.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);

        host.launch();

        assertEquals(app.getString(R.string.activity_launcher_toast_ble_not_supported), ShadowToast.getTextOfLatestToast());
        assertNull(host.top());
    }

    @Test
    public void asksForThePermissionsThenTurnsBluetoothOnAndConnectsTheFaderFound() throws Exception {
        Host host = Host.start();
        // With both permissions denied, the launcher must request them, connect before scan. No
        // Bluetooth dialog may show until they are answered.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        new FaderStandIn(0x1234, "Desk", 0x0A).switchOn();

        Activity launcher = host.launch();
        assertArrayEquals(new String[]{Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN},
                shadowOf(launcher).getLastRequestedPermission().requestedPermissions);
        assertNull(ShadowDialog.getLatestDialog());

        // Granting them is what brings up the enable-Bluetooth dialog taken next.
        host.answerPermissions(true);
        AlertDialog bluetooth = (AlertDialog) ShadowDialog.getLatestDialog();
        host.picture("launcher-bluetooth");
        // The positive button turns the adapter on. The search then starts and finds the fader
        // switched on before launch.
        bluetooth.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.run(0);

        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
        assertEquals(View.VISIBLE, launcher.findViewById(R.id.activity_launcher_searching_message).getVisibility());
        host.picture("launcher-searching");
        // The found fader is selected and MainActivity opens only after this wait, which the
        // top-activity check relies on.
        host.run(2500);
        assertEquals(MainActivity.class, host.top().getClass());
        assertEquals("Desk", Screens.manager(host).getSelectedSeldeNor().getDeviceName());
    }

    @Test
    public void locationOffAsksToOpenTheLocationSettings() throws Exception {
        Host host = Host.start();
        LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Both the GPS and the network provider are off before launch, so the launcher finds
        // location off when it checks on start.
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);

        host.launch();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        host.picture("launcher-location");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the button's settings intent be recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
    }

    @Test
    public void refusingBluetoothGoesOnToTheMainScreen() {
        Host host = Host.start();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);

        host.launch();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        host.run(0);

        assertEquals(MainActivity.class, host.top().getClass());
        assertTrue(!BluetoothAdapter.getDefaultAdapter().isEnabled());
    }

    @Test
    public void searchAgainFindsTheFaderSwitchedOnMeanwhile() throws Exception {
        Host host = Host.start();
        AppCompatActivity launcher = (AppCompatActivity) host.launch();
        // With no fader on, this first search ends in the no-fader dialog.
        host.run(2500);
        DialogFragment noFader = (DialogFragment) launcher.getSupportFragmentManager()
                .findFragmentByTag("LauncherActivity.TAG_NO_MIX_FADER_DETECTED_DIALOG_FRAGMENT");
        host.picture("launcher-no-fader");

        // The fader is switched on only now, so only the second search can find it.
        new FaderStandIn(0x1234, "Desk", 0x0A).switchOn();
        ((AlertDialog) noFader.getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        host.run(0);
        assertEquals(View.VISIBLE, launcher.findViewById(R.id.activity_launcher_searching_message).getVisibility());
        host.run(2500);

        assertEquals(MainActivity.class, host.top().getClass());
        assertEquals("Desk", Screens.manager(host).getSelectedSeldeNor().getDeviceName());
    }
}
