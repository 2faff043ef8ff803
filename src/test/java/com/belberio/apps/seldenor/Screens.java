/*
 * Helpers that drive the app inside the test Host the way a user would, then read back what the
 * screens show. launch and connected create the Host themselves, while home takes a started Host
 * and launches it. Each advances the host clock long enough for the launcher's search, a
 * connection or a dialog to settle, after which a test works on host.top(). The lookup helpers
 * search the fragment manager or the view tree of the activity in front and cast to the type asked
 * for.
 */
package com.belberio.apps.seldenor;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belberio.apps.seldenor.app.SeldeNorApp;
import com.belberio.apps.seldenor.seldenor.SeldeNorManager;
import com.belberio.apps.seldenor.seldenor.edition.SeldeNorEditionDialogFragment;
import com.belberio.apps.seldenor.seldenor.selection.SeldeNorCardView;
import com.belberio.apps.seldenor.standin.FaderStandIn;
import com.belberio.apps.seldenor.standin.Host;

import java.util.ArrayList;
import java.util.List;

/** What the screen tests share: getting to a screen as the user does, and reading it. */
public final class Screens {

    private Screens() {
    }

    /** Starts the app with the faders given switched on; it leaves the launcher once its search is over. */
    public static Host launch(FaderStandIn... faders) {
        // Faders are switched on after the host starts but before launch, so they already exist
        // when the launcher's search begins.
        Host host = Host.start();
        for (FaderStandIn fader : faders) {
            fader.switchOn();
        }
        host.launch();
        // 2500 ms covers the launcher's search; a test that waits less may still find the launcher
        // in front.
        host.run(2500);
        return host;
    }

    /** Starts the app with one fader, which the launcher connects. */
    public static Host connected(FaderStandIn fader) {
        Host host = launch(fader);
        // A further second allows for the connection, after which the first-connection edition
        // dialog may be open.
        host.run(1000);
        closeEdition(host);
        return host;
    }

    /** Saves, as it is, the edition dialog that a fader's first connection opens on the main screen. */
    public static void closeEdition(Host host) {
        SeldeNorEditionDialogFragment edition = fragment(host.top(), SeldeNorEditionDialogFragment.class);
        // edition is null when no edition dialog is showing, for example for a fader that has
        // connected before, and then nothing is clicked.
        if (edition != null) {
            ((AlertDialog) edition.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Lets the dismissal, and the saving it starts, run before the caller looks at the
            // screen.
            host.run(100);
        }
    }

    /** From the launcher's no-fader dialog, "continue" to the main screen. */
    public static Activity home(Host host) {
        // Expects that no fader was switched on, so the search ends in the no-fader dialog looked
        // up by tag below; if that dialog is absent the lookup returns null and the click throws.
        FragmentActivity launcher = (FragmentActivity) host.launch();
        host.run(2500);
        DialogFragment dialog = (DialogFragment) launcher.getSupportFragmentManager()
                .findFragmentByTag("LauncherActivity.TAG_NO_MIX_FADER_DETECTED_DIALOG_FRAGMENT");
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // run(0) carries out what the click posted, so the main screen is in front when host.top()
        // is read.
        host.run(0);
        return host.top();
    }

    /** The card of the fader named {@code name} on the selection screen in front. */
    public static SeldeNorCardView card(Host host, String name) {
        // Each card's name text is compared with equals, so the match is exact and case-sensitive,
        // and the first card with that name is returned.
        for (SeldeNorCardView card : find(host.top().getWindow().getDecorView(), SeldeNorCardView.class)) {
            if (text(card, R.id.view_mix_fader_card_name).equals(name)) {
                return card;
            }
        }
        // An AssertionError makes a missing card show up as a test failure that names the fader.
        throw new AssertionError(name + " not listed");
    }

    public static SeldeNorManager manager(Host host) {
        return SeldeNorApp.getAppComponent(host.top()).getSeldeNorManager();
    }

    public static <T extends Fragment> T fragment(Activity activity, Class<T> type) {
        // Returns the first attached fragment of that type, or null when there is none; the
        // activity must be a FragmentActivity.
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    public static String text(View root, int id) {
        // The view with that id must exist and be a TextView, otherwise this throws.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The views of {@code type} under {@code view}, in layout order. */
    public static <T extends View> List<T> find(View view, Class<T> type) {
        List<T> found = new ArrayList<>();
        collect(view, type, found);
        return found;
    }

    private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
        // A matching view is taken without searching inside it, so a match nested in another match
        // is not listed. Other views are searched depth-first, parent before children, which gives
        // layout order.
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }
}
