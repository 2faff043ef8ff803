/*
 * Drives the fader edition dialog from the main screen's menu and checks its name rule. Each
 * refused name must leave an error on the name field and keep the dialog open. An accepted name
 * must clear the error, close the dialog and rename the fader. The single test keeps one connected
 * FaderStandIn, its Host and the same dialog across every step, so the refused names are tried in
 * order before the accepted one.
 */
package com.belberio.apps.seldenor.seldenor.edition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.belberio.apps.seldenor.R;
import com.belberio.apps.seldenor.Screens;
import com.belberio.apps.seldenor.main.MainActivity;
import com.belberio.apps.seldenor.standin.FaderStandIn;
import com.belberio.apps.seldenor.standin.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The edition dialog's name rule, 3 to 16 bytes. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditionDialogTest {

    @Test
    public void aNameOutsideThreeToSixteenBytesShowsTheFieldsErrorAndTheDialogStays() throws Exception {
        FaderStandIn desk = new FaderStandIn(0x1234, "Desk", 0x0A);
        Host host = Screens.connected(desk);
        MainActivity main = (MainActivity) host.top();
        shadowOf(main).clickMenuItem(R.id.menu_main_edition);
        // The fragment's dialog is looked up only after host.run lets the menu click's work run.
        host.run(0);
        AlertDialog dialog = (AlertDialog) Screens.fragment(main, SeldeNorEditionDialogFragment.class).getDialog();
        EditText name = dialog.findViewById(R.id.dialog_mix_fader_edition_name);
        assertEquals("Desk", name.getText().toString());
        // The starting name must be on the field before any edit, so later checks compare against
        // it.
        host.picture("edition");

        // Empty, too short, 17 bytes, and 9 letters that take 17 bytes.
        for (String refused : new String[]{"", "ab", "abcdefghijklmnopq", "éééééééée"}) {
            name.setText(refused);
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            host.run(100);
            // Every refusal must put the same error string on the field. The refused name is the
            // assert message, so a failure shows which case broke.
            assertEquals(refused, main.getString(R.string.dialog_mix_fader_edition_name_error), String.valueOf(name.getError()));
            assertTrue(refused, dialog.isShowing());
            // Clearing the error stops a leftover error from letting the next pass succeed without
            // a new refusal.
            name.setError(null);
        }
        host.picture("edition-error");
        // None of the refused names reached the fader.
        assertEquals("Desk", desk.getName());

        // Eight é take 16 bytes in UTF-8: the upper limit, one byte under the refused nine.
        name.setText("éééééééé");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.run(500);
        assertNull(name.getError());
        assertFalse(dialog.isShowing());
        assertEquals("éééééééé", desk.getName());
    }
}
