/*
 * Checks the app's web traffic end to end. Each test starts a ServerStandIn on a data folder and
 * then a Host, drives the screens through Screens, and advances host time until the server has
 * seen a request or a view shows the answer. Assertions read the server's request log and stored
 * records, the app's files and shared preferences, and the activities the app starts. start must
 * come first in every test, because the server has to be running when the app starts; tearDown
 * closes the server after each test that got as far as creating it.
 */
package com.belberio.apps.seldenor;

import static com.belberio.apps.seldenor.Screens.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belberio.apps.seldenor.app.AppComponent;
import com.belberio.apps.seldenor.app.SeldeNorApp;
import com.belberio.apps.seldenor.compatibleapps.CompatibleAppActivity;
import com.belberio.apps.seldenor.seldenor.SeldeNor;
import com.belberio.apps.seldenor.seldenor.SeldeNorSynchronizer;
import com.belberio.apps.seldenor.standin.FaderStandIn;
import com.belberio.apps.seldenor.standin.Host;
import com.belberio.apps.seldenor.standin.ServerStandIn;
import com.belberio.apps.seldenor.store.StoreActivity;
import com.belberio.apps.seldenor.update.UpdateInfo;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

/**
 * The web services, from the app's start against the stand-in server (stubs/server): the
 * data sync, the firmware check and the fader registration.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class WebServicesTest {

    /**
     * Server data kept with the tests; the tests that only read it share it, and the one that
     * changes a file works on a copy.
     */
    private static final File DATA = new File("stubs/server");

    /**
     * Gives each test its own empty folder, removed afterwards; it holds the writable copy of the
     * server data.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ServerStandIn server;
    private Host host;
    private Application app;

    /** The server runs before the app starts, as the maker's services do. */
    private void start(File data) throws Exception {
        // The order is fixed: server first, then the host, and the application is fetched only
        // after the host has started.
        server = ServerStandIn.start(data);
        host = Host.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // server is still null if start was never reached or ServerStandIn.start threw, and then
        // there is nothing to close.
        if (server != null) {
            server.close();
        }
    }

    /** Lets time pass until {@code done} (at most 10 s). */
    private void runUntil(BooleanSupplier done) {
        // At most 100 steps of 100 ms, which is 10 s of host time; the check comes before each
        // step, so a condition that is already true costs no time.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            host.run(100);
        }
        // Checks once more after the loop; on a time-out the message lists every request the
        // server got, which shows how far the app went.
        assertTrue(server.requests().toString(), done.getAsBoolean());
    }

    /** Lets time pass until the server got {@code request}, then a moment for the app to take the answer. */
    private void runUntilRequested(final String request) {
        runUntil(() -> server.requests().contains(request));
        // A logged request does not mean the app has handled the answer, so a further 300 ms lets
        // the response be processed.
        host.run(300);
    }

    /** The requests for {@code path}, in order. */
    private List<String> requests(String path) {
        List<String> found = new ArrayList<>();
        for (String request : server.requests()) {
            // Each request is logged as the method, a space and the path with its query. The text
            // after the first space is matched by prefix, so "GET /seldenor_app?iso=DE" is kept
            // for "/seldenor_app" even with its query string.
            if (request.substring(request.indexOf(' ') + 1).startsWith(path)) {
                found.add(request);
            }
        }
        return found;
    }

    /** True once a picture from the server is in the view, in place of Picasso's placeholder. */
    private static boolean loaded(View image) {
        return ((ImageView) image).getDrawable() instanceof BitmapDrawable;
    }

    private static int centre(View image) {
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) image).getDrawable()).getBitmap();
        // Samples the middle pixel as ARGB, so the expected values include a full alpha byte; call
        // this only once loaded is true, or the cast fails.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    // Data sync

    @Test
    public void compatibleAppsScreenListsTheServersAppsAndOpensThem() throws Exception {
        start(DATA);
        // The user has DJ Turntable but not DJ Expert.
        ComponentName turntable = new ComponentName("com.example.dj.turntable", "com.example.dj.turntable.Main");
        // Registering the activity with a MAIN/LAUNCHER filter makes the package manager report
        // the first app as installed, while the second stays unknown.
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(turntable);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(turntable, launcher);

        // Opens the compatible-apps screen from the main screen's card; run(0) then brings the new
        // activity to the front.
        Screens.home(host).findViewById(R.id.layout_main_line_2_card_2).performClick();
        host.run(0);

        Activity apps = host.top();
        assertEquals(CompatibleAppActivity.class, apps.getClass());
        final RecyclerView list = apps.findViewById(R.id.activity_compatible_apps_recycler_view);
        // Waits for both rows and both icons, because the rows and their pictures arrive
        // separately.
        runUntil(() -> list.getChildCount() == 2 && loaded(list.getChildAt(0).findViewById(R.id.row_app_entry_icon))
                && loaded(list.getChildAt(1).findViewById(R.id.row_app_entry_icon)));
        host.picture("web-compatible-apps");
        View first = list.getChildAt(0);
        View second = list.getChildAt(1);
        assertEquals("DJ Turntable", text(first, R.id.row_app_entry_name));
        assertEquals("DJ Expert", text(second, R.id.row_app_entry_name));
        // The centre colours show which picture each row got, so swapped icons fail here.
        assertEquals(0xFFE65100, centre(first.findViewById(R.id.row_app_entry_icon)));
        assertEquals(0xFF1565C0, centre(second.findViewById(R.id.row_app_entry_icon)));

        first.performClick();
        // Clicking the installed app's row starts that app's launcher activity.
        assertEquals(turntable, shadowOf(app).getNextStartedActivity().getComponent());
        second.performClick();
        // The app that is not installed opens its store page instead.
        assertEquals("https://play.google.com/store/apps/details?id=com.example.dj.expert",
                shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void disconnectedScreenShowsTheStorePrice() throws Exception {
        start(DATA);
        final Activity main = Screens.home(host);
        // Until the sync answers, the price field shows its default text; the server's price
        // replaces it later.
        assertEquals("Buy", text(main, R.id.fragment_disconnected_price));

        runUntil(() -> "149$".equals(text(main, R.id.fragment_disconnected_price)));
        host.picture("web-price");
    }

    @Test
    @Config(qualifiers = "fr-rFR")
    public void storeScreenShowsTheDeviceLanguage() throws Exception {
        start(DATA);
        Screens.home(host).findViewById(R.id.fragment_disconnected_buy).performClick();
        host.run(0);

        Activity store = host.top();
        assertEquals(StoreActivity.class, store.getClass());
        final ViewGroup pictures = store.findViewById(R.id.activity_store_pictures);
        runUntil(() -> pictures.getChildCount() == 1 && loaded(pictures.getChildAt(0)));
        host.picture("web-store-fr");
        assertEquals("SeldeNor, le crossfader sans fil", text(store, R.id.activity_store_title));
        // Price and text are the French ones, chosen by the device locale set in @Config.
        assertEquals("139€", text(store, R.id.activity_store_price));
        assertEquals("Coupez et scratchez sur votre téléphone avec un vrai crossfader.", text(store, R.id.activity_store_description));
        assertEquals(0xFF37474F, centre(pictures.getChildAt(0)));
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void storeScreenFallsBackToEnUs() throws Exception {
        start(DATA);
        Screens.home(host).findViewById(R.id.fragment_disconnected_buy).performClick();
        host.run(0);

        final Activity store = host.top();
        // Waits for any title, then checks that the German locale got the en-US text.
        runUntil(() -> text(store, R.id.activity_store_title).length() > 0);
        assertEquals("SeldeNor wireless crossfader", text(store, R.id.activity_store_title));
    }

    @Test
    public void newsCountIsKeptAndNewsMarksItRead() throws Exception {
        start(DATA);
        Activity main = Screens.home(host);
        final SharedPreferences news = app.getSharedPreferences("news_manager_shared_preferences", Context.MODE_PRIVATE);
        // The news count is stored once the sync has answered, and the read count stays 0 until
        // the news is opened.
        runUntil(() -> news.getInt("NewsManagerImpl.Keys.KEY_NEWS_COUNT", -1) == 2);
        assertEquals(0, news.getInt("NewsManagerImpl.Keys.KEY_READ_NEWS_COUNT", 0));

        main.findViewById(R.id.fragment_disconnected_news).performClick();

        // Opening the news sets the read count to the full count and starts a view of the news
        // page.
        assertEquals(2, news.getInt("NewsManagerImpl.Keys.KEY_READ_NEWS_COUNT", 0));
        assertEquals("https://www.brand.example/dj-culture", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void aSecondSyncWithinADayIsSkippedANewCountrySyncsAgain() throws Exception {
        start(DATA);
        // No compatible apps in Germany: opening their screen asks for a sync again.
        Activity main = Screens.home(host);
        // The first sync asks for the country of the device locale.
        runUntilRequested("GET /seldenor_app?iso=DE");
        main.findViewById(R.id.layout_main_line_2_card_2).performClick();
        // One second gives a second sync time to go out; the request list below shows that none
        // did within the day.
        host.run(1000);
        assertEquals(0, ((RecyclerView) host.top().findViewById(R.id.activity_compatible_apps_recycler_view)).getChildCount());
        assertEquals(Arrays.asList("GET /seldenor_app?iso=DE"), requests("/seldenor_app"));

        // The user moves to France and opens the screen again.
        RuntimeEnvironment.setQualifiers("fr-rFR");
        // Closing the compatible-apps screen returns to main, whose card is clicked again under
        // the new locale.
        host.top().finish();
        host.run(0);
        main.findViewById(R.id.layout_main_line_2_card_2).performClick();
        host.run(0);
        final RecyclerView list = host.top().findViewById(R.id.activity_compatible_apps_recycler_view);
        runUntil(() -> list.getChildCount() == 1);

        // The country change makes the sync go out again within the same day, and exactly once.
        assertEquals(Arrays.asList("GET /seldenor_app?iso=DE", "GET /seldenor_app?iso=FR"), requests("/seldenor_app"));
    }

    // Firmware check

    @Test
    public void theNewestFirmwareIsDownloadedCheckedAndPendingForAnOlderFader() throws Exception {
        start(DATA);
        // Two faders: the launcher leaves for the selection screen, the first screen of the app.
        new FaderStandIn(0x1201, "SeldeNor 1", 0x0A).switchOn();
        new FaderStandIn(0x1202, "SeldeNor 2", 0x0A).switchOn();
        host.launch();
        host.run(2500);
        // The kept file's name carries the same 12 as the server file firmwares/12-1.2.bin.
        File kept = new File(app.getFilesDir(), "update/last_update_12");
        runUntil(kept::exists);

        // The kept file is byte for byte the server's file, so the download was neither cut short
        // nor altered.
        assertArrayEquals(Files.readAllBytes(new File(DATA, "firmwares/12-1.2.bin").toPath()), Files.readAllBytes(kept.toPath()));
        AppComponent component = SeldeNorApp.getAppComponent(app);
        // The first listed fader, older than the file, gets the downloaded version as its pending
        // update.
        UpdateInfo pending = component.getUpdateManager().getPendingUpdate(component.getSeldeNorManager().getMixFaders().get(0));
        assertEquals("1.2", pending.getVersionName());
    }

    @Test
    public void aFirmwareWhoseMd5DoesNotMatchIsNotKept() throws Exception {
        Path data = folder.getRoot().toPath();
        // Files.walk yields a directory before its contents, so Files.copy creates each folder
        // before files are copied into it; the try block closes the stream.
        try (Stream<Path> files = Files.walk(DATA.toPath())) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Files.copy(file, data.resolve(DATA.toPath().relativize(file).toString()), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            }
        }
        start(data.toFile());
        // The file is damaged on the server after it was listed.
        Files.write(data.resolve("firmwares/12-1.2.bin"), new byte[]{0}, StandardOpenOption.APPEND);

        Screens.home(host);
        // Waiting for the download request and the margin after it gives the app time to check the
        // file and discard it.
        runUntilRequested("GET /firmwares/12-1.2.bin");

        // After a failed check, neither the file nor the stored last-update entry may exist.
        assertFalse(new File(app.getFilesDir(), "update/last_update_12").exists());
        assertNull(app.getSharedPreferences("update_manager_shared_preferences", Context.MODE_PRIVATE)
                .getString("UpdateManagerImpl.Keys.KEY_LAST_UPDATE", null));
    }

    // Fader registration

    @Test
    public void eachKnownFaderIsFetchedFromTheRegistryAndItsUpdatePostedWhenDue() throws Exception {
        // What an earlier run left in the app's storage: fader 1201, synced two days ago. Fader 1202
        // is new and not registered. It is written, before the app starts, where Android keeps the
        // app's preferences between runs: Robolectric's data folder of the package.
        long twoDaysAgo = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(2);
        // Robolectric's temporary folder for the package's data; writing the preferences before
        // start means the app reads them on its first access.
        Path prefs = RuntimeEnvironment.getTempDirectory().createIfNotExists("com.belberio.apps.seldenor-dataDir").resolve("shared_prefs");
        Files.createDirectories(prefs);
        // The stored map holds one fader, 1201, with opt-in, an email and a last sync two days
        // back, more than a day, so its update is due.
        Files.write(prefs.resolve("SeldeNorConfigStorageImpl.SharedPreferences.xml"), ("<map><string name=\"SeldeNorConfigStorageImpl.Keys.KEY_MAP_MIX_FADER\">"
                + "{\"1201\":{\"serial_number\":\"1201\",\"is_first_connection\":false,\"state\":2,\"last_sync_time\":" + twoDaysAgo
                + ",\"opt_in\":true,\"email\":\"dj@example.com\",\"seldenor_midi\":{\"CLASSNAME\":\"ControlChangeMidiConfig\","
                + "\"INSTANCE\":{\"control_change_number\":7}}}}</string></map>").getBytes(StandardCharsets.UTF_8));
        start(DATA);
        // Copy-on-write, so sync callbacks on another thread can add entries while the test reads
        // the list.
        final List<String> finished = new CopyOnWriteArrayList<>();
        SeldeNorApp.getAppComponent(app).getSeldeNorSynchronizer().addListener(new SeldeNorSynchronizer.SyncListener() {
            @Override
            public void onSyncFinished(SeldeNor seldeNor, boolean success) {
                finished.add(seldeNor.getSerial() + " " + success);
            }
        });
        FaderStandIn known = new FaderStandIn(0x1201, "SeldeNor 1", 0x0A);
        // Its counters since: two crossfader cycles, one charge.
        known.moveTo(1f);
        known.moveTo(0f);
        known.moveTo(1f);
        known.setBattery(60, true);
        // Switched on only after its counters are set, so the app reads them when it connects.
        known.switchOn();
        new FaderStandIn(0x1202, "SeldeNor 2", 0x0A).switchOn();

        host.launch();
        host.run(2500);
        // Both waits are needed: the GET for the new fader and the POST for the due fader each
        // have to be seen, and either may come first.
        runUntilRequested("GET /mixfaders/1202");
        runUntilRequested("POST /mixfaders/1201");

        // The known fader is fetched and then posted, in that order, while the new one is only
        // fetched.
        assertEquals(Arrays.asList("GET /mixfaders/1201", "POST /mixfaders/1201"), requests("/mixfaders/1201"));
        assertEquals(Arrays.asList("GET /mixfaders/1202"), requests("/mixfaders/1202"));
        JsonObject record = server.record("1201");
        assertEquals("dj@example.com", record.get("email").getAsString());
        assertTrue(record.get("opt_in").getAsBoolean());
        assertEquals("10", record.get("firmware_version").getAsString());
        assertEquals("{cross-fader-cycle-count: 2, battery-cycle-count: 1, button-click-count: 0, connection-count: 1}",
                record.get("stats").getAsString());
        // The server holds no record for the new fader, because nothing was posted for it.
        assertNull(server.record("1202"));
        // A fader that the registry doesn't know (404) is synced too.
        assertTrue(finished.toString(), finished.containsAll(Arrays.asList("1201 true", "1202 true")));
    }
}
