/*
 * Robolectric tests of the launch screens: the splash timer, the start screen (MainActivity), the
 * second start screen, the back screen and the exit dialog. Each test gets a fresh local server
 * from AppRun.startServer and seeds or reads the screens' stored JSON and time stamps through
 * PreferencesUtils. Server request counts then show whether a screen used its stored list or
 * fetched a new one. The checks cover a six-hour freshness window, one extra fetch for an empty
 * list, a single token post, link behaviour online and offline, and the share flow.
 */
package melmelio.makemeold.agepreditctor.agingface;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import melmelio.makemeold.agepreditctor.agingface.Splesh.Activity.BackActivity;
import melmelio.makemeold.agepreditctor.agingface.Splesh.Activity.Exit_Activity;
import melmelio.makemeold.agepreditctor.agingface.Splesh.Activity.MainActivity;
import melmelio.makemeold.agepreditctor.agingface.Splesh.Activity.SecondStart_Activity;
import melmelio.makemeold.agepreditctor.agingface.Splesh.Activity.SpleshActivity;
import melmelio.makemeold.agepreditctor.agingface.Splesh.Activity.WebActivity;
import melmelio.makemeold.agepreditctor.agingface.Splesh.TokanData.Glob;
import melmelio.makemeold.agepreditctor.agingface.Splesh.TokanData.PreferencesUtils;
import melmelio.makemeold.agepreditctor.agingface.newphoto.NewPhotoActivityTest;
import stubs.moreapps.MoreAppsServer;

/** The splash, the two start screens with their "more apps" lists and links, and the exit. */
@RunWith(RobolectricTestRunner.class)
public class StartScreensTest {

    /**
     * Server paths whose request counts separate a fetch from a stored read. The start and second
     * screens share SPLASH_PATH, the back screen uses EXIT_PATH, and TOKEN_PATH is the path
     * AppRun.startServer puts into Glob.GSM_link.
     */
    private static final String SPLASH_PATH = "/splash_24/1498";
    private static final String EXIT_PATH = "/exit_24/1498";
    private static final String TOKEN_PATH = "/service/storeGCM/independence_day_2018";
    /**
     * Names the tests expect the server's default answer to list, in this order, on both list
     * paths unless setBody changes it.
     */
    private static final List<String> SERVED = asList("Example App One", "Example App Two", "Example App Three");

    private MoreAppsServer server;
    private Application app;
    private PreferencesUtils pref;

    @Before
    public void setUp() throws Exception {
        server = AppRun.startServer();
        app = RuntimeEnvironment.getApplication();
        pref = PreferencesUtils.getInstance(app);
        // Known values let a test tell whether a server answer replaced the links: a full answer
        // does, while an answer with empty links leaves these in place.
        Glob.acc_link = "https://acc.test/";
        Glob.privacy_link = "https://privacy.test/";
        // These lists are static fields of the three screens, and clearing them keeps an earlier
        // test's entries out of the next test's grid.
        for (List<String> list : asList(MainActivity.listName, MainActivity.listIcon, MainActivity.listUrl,
                SecondStart_Activity.listName, SecondStart_Activity.listIcon, SecondStart_Activity.listUrl,
                BackActivity.listName, BackActivity.listIcon, BackActivity.listUrl)) {
            list.clear();
        }
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void splashOpensStartScreenAfterSixSeconds() {
        Activity splash = Robolectric.buildActivity(SpleshActivity.class).setup().get();
        assertTrue(AppRun.describe(splash).contains("\"" + app.getString(R.string.app_name) + "\""));
        // idleFor advances the paused looper's clock. Nothing has started after five seconds and
        // the start screen has after one more, so the delay lies between 5 and 6 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppRun.next(splash, MainActivity.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void startScreenFetchesStoresAndShowsAppsThenStartOpensSecondScreen() throws Exception {
        MainActivity start = startScreen();
        assertEquals(SERVED, names(start, R.id.txtname));
        // One request, because the start screen had no stored list and fetched once.
        assertEquals(1, server.getRequestCount(SPLASH_PATH));
        assertTrue(MainActivity.listIcon.get(0).endsWith("/images/example_one.png"));
        // The raw answer is stored under splash1_json and its time under time_of_get_app_splash.
        // 0.02 hours is 72 seconds, so the stamp must come from this run.
        assertTrue(pref.getPrefString("splash1_json").contains("\"Example App Three\""));
        assertTrue(hoursSince(pref.getPrefString("time_of_get_app_splash")) < 0.02);
        // The answer's links overwrite the values set in setUp.
        assertEquals("https://play.google.com/store/apps/developer?id=Example+Developer", Glob.acc_link);
        assertEquals("https://www.example.com/privacy", Glob.privacy_link);

        start.findViewById(R.id.llStart).performClick();
        AppRun.next(start, SecondStart_Activity.class);
    }

    @Test
    public void startScreenUsesItsListForSixHoursThenFetchesWhenOnline() throws Exception {
        // 359 minutes is one minute inside the six-hour window, so the stored list is shown and
        // nothing is fetched.
        store("splash1_json", "time_of_get_app_splash", apps("Cached App"), 359);
        assertEquals(asList("Cached App"), names(build(MainActivity.class), R.id.txtname));
        assertEquals(0, server.getRequestCount(SPLASH_PATH));

        // At 360 minutes the list is stale, but offline the screen still shows it and sends no
        // request.
        setOnline(false);
        store("splash1_json", "time_of_get_app_splash", apps("Cached App"), 360);
        assertEquals(asList("Cached App"), names(build(MainActivity.class), R.id.txtname));
        assertEquals(0, server.getRequestCount(SPLASH_PATH));

        // Back online, the same stale list is replaced by a fetch and the time stamp is renewed.
        setOnline(true);
        assertEquals(SERVED, names(build(MainActivity.class), R.id.txtname));
        assertEquals(1, server.getRequestCount(SPLASH_PATH));
        assertTrue(hoursSince(pref.getPrefString("time_of_get_app_splash")) < 0.02);
    }

    @Test
    public void startScreenFetchesOnceMoreForEmptyDataAndShowsNothingWithoutData() throws Exception {
        // A fresh but empty stored list still causes one fetch, and because the answer is empty
        // too, no adapter is set.
        server.setBody(MoreAppsServer.SPLASH, "{\"data\":[]}");
        store("splash1_json", "time_of_get_app_splash", "{\"data\":[]}", 0);
        RecyclerView grid = build(MainActivity.class).findViewById(R.id.grid_More_Apps);
        // waitFor returns once the request arrives, and settle then gives a possible second
        // request time to arrive. A count of exactly 1 therefore also shows the screen does not
        // keep fetching.
        AppRun.waitFor(() -> server.getRequestCount(SPLASH_PATH) > 0);
        settle();
        assertEquals(1, server.getRequestCount(SPLASH_PATH));
        assertNull(grid.getAdapter());

        // An empty stored string, answered with only empty links. The answer is still stored (its
        // ac_link key is awaited), the grid gets no adapter, and the empty links leave the setUp
        // values in Glob.
        server.setBody(MoreAppsServer.SPLASH, "{\"ac_link\":\"\",\"privacy_link\":\"\"}");
        store("splash1_json", "time_of_get_app_splash", "", 0);
        grid = build(MainActivity.class).findViewById(R.id.grid_More_Apps);
        AppRun.waitFor(() -> pref.getPrefString("splash1_json").contains("ac_link"));
        settle();
        assertEquals(2, server.getRequestCount(SPLASH_PATH));
        assertNull(grid.getAdapter());
        assertEquals("https://acc.test/", Glob.acc_link);
        assertEquals("https://privacy.test/", Glob.privacy_link);
    }

    @Test
    public void anEmptyAnswerIsFetchedOnlyOnce() throws Exception {
        // An empty response body on both list paths.
        server.setBody(MoreAppsServer.SPLASH, "");
        server.setBody(MoreAppsServer.EXIT, "");
        // Each row holds the screen class, its JSON key, its time key and its server path; the
        // start and second screens share the splash keys and path.
        Object[][] screens = {{SecondStart_Activity.class, "splash1_json", "time_of_get_app_splash", SPLASH_PATH},
                {MainActivity.class, "splash1_json", "time_of_get_app_splash", SPLASH_PATH},
                {BackActivity.class, "exit_json", "time_of_get_app_EXIT", EXIT_PATH}};
        for (Object[] screen : screens) {
            String path = (String) screen[3];
            // Counts on the one server add up across rows, so each row compares with the count
            // taken before it.
            int before = server.getRequestCount(path);
            store((String) screen[1], (String) screen[2], "", 0);

            RecyclerView grid = build((Class<? extends Activity>) screen[0]).findViewById(R.id.grid_More_Apps);
            AppRun.waitFor(() -> server.getRequestCount(path) > before);
            settle();

            // Exactly one new request per screen, and no adapter for an empty answer.
            assertEquals(screen[0].toString(), before + 1, server.getRequestCount(path));
            assertNull(grid.getAdapter());
        }
    }

    @Test
    public void tokenIsPostedOncePerInstallOnlyWhenOnline() throws Exception {
        // A fresh stored list keeps the list fetch away, so only the token post can reach the
        // server.
        store("splash1_json", "time_of_get_app_splash", apps("Cached App"), 0);
        setOnline(false);
        build(MainActivity.class);
        settle();
        assertEquals(0, server.getRequestCount(TOKEN_PATH));

        setOnline(true);
        build(MainActivity.class);
        AppRun.waitFor(() -> server.getLastPostBody() != null);
        // The post body is form-encoded with the app name and the package name.
        assertEquals(TOKEN_PATH, server.getLastPostPath());
        assertEquals("app_name=Aging+Face&package_name=" + app.getPackageName(), server.getLastPostBody());
        // A later start sends nothing more, so the token count stays at 1.
        build(MainActivity.class);
        settle();
        assertEquals(1, server.getRequestCount(TOKEN_PATH));
    }

    @Test
    public void secondScreenShowsStoredAppsThenStartOpensHome() throws Exception {
        SecondStart_Activity second = secondScreen();
        assertEquals(SERVED, names(second, R.id.txt_explore_app_name));
        // Still one request: startScreen fetched the list and the second screen used the stored
        // copy.
        assertEquals(1, server.getRequestCount(SPLASH_PATH));

        second.findViewById(R.id.start_btn).performClick();
        AppRun.next(second, melmelio.makemeold.agepreditctor.agingface.home.MainActivity.class);
        assertTrue(second.isFinishing());
    }

    @Test
    public void secondScreenFetchesStaleOrEmptyList() throws Exception {
        // The second screen fetches both a 360-minute-old list and a fresh list with no entries,
        // and each case adds one request.
        store("splash1_json", "time_of_get_app_splash", apps("Cached App"), 360);
        assertEquals(SERVED, names(build(SecondStart_Activity.class), R.id.txt_explore_app_name));
        assertEquals(1, server.getRequestCount(SPLASH_PATH));

        store("splash1_json", "time_of_get_app_splash", "{\"data\":[]}", 0);
        assertEquals(SERVED, names(build(SecondStart_Activity.class), R.id.txt_explore_app_name));
        assertEquals(2, server.getRequestCount(SPLASH_PATH));
    }

    @Test
    public void secondScreenLinksOnlineAndOffline() throws Exception {
        SecondStart_Activity second = secondScreen();
        // Online, the native ad container shows and the banner layout is hidden; offline, further
        // down, it is the other way round.
        assertTrue(second.findViewById(R.id.native_ad_container).isShown());
        assertFalse(second.findViewById(R.id.banner_layout).isShown());

        second.findViewById(R.id.rate_us_btn).performClick();
        Intent rate = shadowOf(second).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(Uri.parse(Glob.app_link), rate.getData());
        second.findViewById(R.id.more_btn).performClick();
        // More uses the developer link the server answer put into Glob.acc_link, not the setUp
        // value.
        assertEquals(Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer"),
                shadowOf(second).getNextStartedActivity().getData());
        second.findViewById(R.id.privacy_btn).performClick();
        // Privacy opens WebActivity, which loads the privacy link from the answer.
        WebView web = AppRun.next(second, WebActivity.class).findViewById(R.id.webview);
        assertEquals("https://www.example.com/privacy", shadowOf(web).getLastLoadedUrl());

        setOnline(false);
        second = build(SecondStart_Activity.class);
        assertEquals(View.VISIBLE, second.findViewById(R.id.banner_layout).getVisibility());
        assertEquals(View.GONE, second.findViewById(R.id.native_ad_container).getVisibility());
        for (int button : new int[]{R.id.privacy_btn, R.id.more_btn}) {
            // The toast and started-activity records are reset for each button, so each assertion
            // sees only that click.
            ShadowToast.reset();
            shadowOf(second).clearNextStartedActivities();
            second.findViewById(button).performClick();
            assertEquals("No Internet Connection..", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(second).getNextStartedActivity());
        }
    }

    @Test
    public void shareAsksForStorageThenSendsTextAndBannerThroughChooser() throws Exception {
        SecondStart_Activity second = secondScreen();
        second.findViewById(R.id.share_btn).performClick();
        // Without storage permission, the first click only asks for it, with request code 100.
        assertEquals(100, shadowOf(second).getLastRequestedPermission().requestCode);

        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // Writes to this media row go into jpeg, so the test can decode what the share wrote.
        Uri image = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1");
        shadowOf(second.getContentResolver()).registerOutputStream(image, jpeg);
        second.findViewById(R.id.share_btn).performClick();
        Intent chooser = shadowOf(second).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps an ACTION_SEND intent carrying the image type, the share text and the
        // image's Uri.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertEquals(Glob.app_name + " Created By :" + Glob.app_link, send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(image, send.getParcelableExtra(Intent.EXTRA_STREAM));
        // The written JPEG must have the banner drawable's size.
        Bitmap banner = BitmapFactory.decodeResource(app.getResources(), R.drawable.banner);
        Bitmap shared = BitmapFactory.decodeByteArray(jpeg.toByteArray(), 0, jpeg.size());
        assertEquals(banner.getWidth(), shared.getWidth());
        assertEquals(banner.getHeight(), shared.getHeight());
    }

    @Test
    public void shareAsksOlderDevicesForWritingAndSaysWhenTheImageCannotBeAdded() throws Exception {
        SecondStart_Activity second = secondScreen();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is set to P only for this click and restored in finally, so later tests see the
        // real value. At P the share asks for WRITE_EXTERNAL_STORAGE.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        try {
            second.findViewById(R.id.share_btn).performClick();
            assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(second).getLastRequestedPermission().requestedPermissions[0]);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }

        // the media store takes no image
        Robolectric.setupContentProvider(NewPhotoActivityTest.MediaRows.class, MediaStore.AUTHORITY);
        // With no image added, the share shows a toast and starts nothing.
        shadowOf(second).clearNextStartedActivities();
        second.findViewById(R.id.share_btn).performClick();
        assertEquals("Could not share the image", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(second).getNextStartedActivity());
    }

    @Test
    public void backShowsExitListThenExitAsksNoReturnsYesCloses() throws Exception {
        // The exit path answers with two apps that differ from SERVED, so the back screen's list
        // is shown to be its own.
        server.setBody(MoreAppsServer.EXIT, apps("Exit App One", "Exit App Two"));
        SecondStart_Activity second = secondScreen();
        second.onBackPressed();
        BackActivity back = AppRun.next(second, BackActivity.class);
        // Back on the second screen opens BackActivity and finishes the second screen. The exit
        // answer and its time are stored under exit_json and time_of_get_app_EXIT.
        assertTrue(second.isFinishing());
        assertEquals(asList("Exit App One", "Exit App Two"), names(back, R.id.txtname));
        assertEquals(apps("Exit App One", "Exit App Two"), pref.getPrefString("exit_json"));
        assertTrue(hoursSince(pref.getPrefString("time_of_get_app_EXIT")) < 0.02);

        back.onBackPressed();
        Exit_Activity exit = AppRun.next(back, Exit_Activity.class);
        exit.findViewById(R.id.no).performClick();
        // No returns to the second screen and finishes the exit screen.
        second = AppRun.next(exit, SecondStart_Activity.class);
        assertTrue(exit.isFinishing());

        second.onBackPressed();
        back = AppRun.next(second, BackActivity.class);
        assertEquals(asList("Exit App One", "Exit App Two"), names(back, R.id.txtname));
        // The next back screen shows the stored exit list, and the exit path was asked only once;
        // Yes then finishes the exit screen.
        assertEquals(1, server.getRequestCount(EXIT_PATH));
        back.onBackPressed();
        exit = AppRun.next(back, Exit_Activity.class);
        exit.findViewById(R.id.yes).performClick();
        assertTrue(exit.isFinishing());
    }

    @Test
    public void backScreenKeepsItsOwnListSixHoursAndFetchesStaleOrEmptyOnce() throws Exception {
        store("exit_json", "time_of_get_app_EXIT", apps("Cached Exit"), 359);
        assertEquals(asList("Cached Exit"), names(build(BackActivity.class), R.id.txtname));
        // A 359-minute exit list is shown without asking either path, so the back screen does not
        // depend on the splash list.
        assertEquals(0, server.getRequestCount(EXIT_PATH) + server.getRequestCount(SPLASH_PATH));

        store("exit_json", "time_of_get_app_EXIT", apps("Cached Exit"), 360);
        assertEquals(SERVED, names(build(BackActivity.class), R.id.txtname));
        assertEquals(1, server.getRequestCount(EXIT_PATH));

        server.setBody(MoreAppsServer.EXIT, "{\"data\":[]}");
        // A fresh, empty exit list is fetched once more, and the empty answer leaves the grid
        // without adapter.
        store("exit_json", "time_of_get_app_EXIT", "{\"data\":[]}", 0);
        RecyclerView grid = build(BackActivity.class).findViewById(R.id.grid_More_Apps);
        AppRun.waitFor(() -> server.getRequestCount(EXIT_PATH) > 1);
        settle();
        assertEquals(2, server.getRequestCount(EXIT_PATH));
        assertNull(grid.getAdapter());
    }

    /** From the launcher activity through the splash to the start screen with its list shown. */
    private MainActivity startScreen() throws Exception {
        Activity splash = Robolectric.buildActivity(SpleshActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        MainActivity start = AppRun.next(splash, MainActivity.class);
        // Called only to wait until the start screen's list is shown.
        names(start, R.id.txtname);
        return start;
    }

    private SecondStart_Activity secondScreen() throws Exception {
        MainActivity start = startScreen();
        start.findViewById(R.id.llStart).performClick();
        SecondStart_Activity second = AppRun.next(start, SecondStart_Activity.class);
        // Waits for the second screen's list for the same reason.
        names(second, R.id.txt_explore_app_name);
        return second;
    }

    private static <T extends Activity> T build(Class<T> screen) {
        // setup drives the activity through create, start and resume and makes it visible.
        return Robolectric.buildActivity(screen).setup().get();
    }

    /** Waits for the screen's app list, then reads the names shown in it. */
    private static List<String> names(Activity screen, int nameId) throws Exception {
        RecyclerView grid = screen.findViewById(R.id.grid_More_Apps);
        // waitFor gives up after about five seconds. A list that never fills then yields no names,
        // and the caller's comparison fails.
        AppRun.waitFor(() -> grid.getChildCount() > 0);
        List<String> names = new ArrayList<>();
        // Reads only the rows the grid has laid out, which is every entry only when all of them
        // are laid out.
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.add(((TextView) grid.getChildAt(i).findViewById(nameId)).getText().toString());
        }
        return names;
    }

    /** Gives a request that should not come the time to come. */
    private static void settle() throws Exception {
        // Fifteen rounds of 20 ms with the main looper idled each time, about 300 ms in all; a
        // request that comes later than that is not seen.
        for (int i = 0; i < 15; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void store(String jsonKey, String timeKey, String body, int minutesAgo) {
        pref.setPrefString(jsonKey, body);
        // The stamp uses dd-MM-yyyy HH:mm:ss in local time, to the second. minutesAgo times 60,000
        // is computed as a long, so 360 gives 21,600,000 ms, which is six hours.
        pref.setPrefString(timeKey, new SimpleDateFormat("dd-MM-yyyy HH:mm:ss")
                .format(new Date(System.currentTimeMillis() - minutesAgo * 60_000L)));
    }

    private static double hoursSince(String time) throws Exception {
        Date then = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").parse(time);
        // Milliseconds since the stamp divided by 3,600,000 give hours, and the milliseconds
        // dropped by the format add under one second.
        return (System.currentTimeMillis() - then.getTime()) / 3_600_000.0;
    }

    private void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Sets a Wi-Fi network as the active one, connected or disconnected according to the flag.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                online ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, online,
                online ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    private static String apps(String... names) {
        StringBuilder data = new StringBuilder();
        for (String name : names) {
            // Puts a comma before every entry but the first. Each link ends with the name with
            // spaces turned to underscores, so apps("Cached App") gives one entry whose link ends
            // in Cached_App.
            data.append(data.length() == 0 ? "" : ",").append("{\"application_name\":\"").append(name)
                    .append("\",\"application_link\":\"https://store.test/").append(name.replace(' ', '_'))
                    .append("\",\"icon\":\"icon.png\"}");
        }
        return "{\"data\":[" + data + "]}";
    }
}
