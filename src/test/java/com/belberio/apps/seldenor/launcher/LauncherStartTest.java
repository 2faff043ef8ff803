/*
 * Starts the app with no fader switched on and checks the two stages of the launcher. At first it
 * shows its searching message, with no dialog yet. After host.run has let the search time pass,
 * the no-fader dialog is showing and the launcher is still the top activity. The dialog is found
 * by its fragment tag.
 */
package com.belberio.apps.seldenor.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.belberio.apps.seldenor.R;
import com.belberio.apps.seldenor.standin.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start with no fader around: the search screen, then the no-fader dialog. */
@RunWith(RobolectricTestRunner.class)
public class LauncherStartTest {

    /**
     * Must match the tag the launcher gives the dialog fragment, or findFragmentByTag returns null
     * and the cast dialog cannot be checked.
     */
    private static final String NO_FADER_DIALOG = "LauncherActivity.TAG_NO_MIX_FADER_DETECTED_DIALOG_FRAGMENT";

    @Test
    public void searchesThenSaysNoFaderWasFound() {
        Host host = Host.start();
        AppCompatActivity launcher = (AppCompatActivity) host.launch();

        assertEquals(LauncherActivity.class, launcher.getClass());
        assertEquals(View.VISIBLE, launcher.findViewById(R.id.activity_launcher_searching_message).getVisibility());
        assertNull(launcher.getSupportFragmentManager().findFragmentByTag(NO_FADER_DIALOG));

        // Before this, the dialog fragment must not exist. After 2500 of host.run the search has
        // run its course.
        host.run(2500);

        DialogFragment dialog = (DialogFragment) launcher.getSupportFragmentManager().findFragmentByTag(NO_FADER_DIALOG);
        assertTrue(dialog.getDialog().isShowing());
        assertEquals(launcher, host.top());
    }
}
