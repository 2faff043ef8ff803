/*
 * Walks from the home screen's drawer to the about screen and on to the licences page. It checks
 * each screen's class, the version subtitle, the pages that the two link buttons open and the
 * asset that the licence WebView loads. Host starts the app and gives the top activity, and
 * Screens.home brings up the main screen. The application's shadow records every started activity,
 * and the test reads them one at a time, so each intent is matched to its own click.
 */
package com.belberio.apps.seldenor.about;

import static com.belberio.apps.seldenor.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.webkit.WebView;

import com.belberio.apps.seldenor.R;
import com.belberio.apps.seldenor.Screens;
import com.belberio.apps.seldenor.standin.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The about screen, from the drawer, and the licences. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AboutTest {

    @Test
    public void aboutFromTheDrawerShowsTheVersionItsLinksAndTheLicences() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Host host = Host.start();
        Activity main = Screens.home(host);
        main.findViewById(R.id.view_nav_drawer_actions_about).performClick();
        // The new screen is read only after host.run(0), which the test needs for the started
        // AboutActivity to be the top.
        host.run(0);

        Activity about = host.top();
        assertEquals(AboutActivity.class, about.getClass());
        host.picture("about");
        assertEquals("1.0(1)", text(about, R.id.activity_about_subtitle_version));
        about.findViewById(R.id.activity_about_action_discover_apps).performClick();
        // getNextStartedActivity takes the oldest recorded intent off the queue, so each check has
        // to come straight after its own click.
        assertEquals("https://play.google.com/store/apps/dev?id=YOUR_DEVELOPER_ID", shadowOf(app).getNextStartedActivity().getDataString());
        about.findViewById(R.id.activity_about_action_learn_more).performClick();
        assertEquals("https://www.company.example/", shadowOf(app).getNextStartedActivity().getDataString());

        about.findViewById(R.id.activity_about_action_licenses).performClick();
        // The licence button starts another activity, so it also needs host.run(0) before
        // host.top() is read.
        host.run(0);
        Activity licences = host.top();
        assertEquals(LicenseActivity.class, licences.getClass());
        host.picture("licences");
        WebView page = licences.findViewById(R.id.activity_license_web_view);
        // The WebView is checked through its shadow's last loaded URL, which here is the packaged
        // licences asset.
        assertEquals("file:///android_asset/licenses.html", shadowOf(page).getLastLoadedUrl());
    }
}
