/*
 * Robolectric check of the launch path, from SpleshActivity through the start screen and the
 * second start screen to the home screen. On the home screen it checks that the camera, gallery
 * and creation views are shown. Each test runs its own local more-apps server, started before and
 * stopped after.
 */
package melmelio.makemeold.agepreditctor.agingface;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import melmelio.makemeold.agepreditctor.agingface.Splesh.Activity.MainActivity;
import melmelio.makemeold.agepreditctor.agingface.Splesh.Activity.SecondStart_Activity;
import melmelio.makemeold.agepreditctor.agingface.Splesh.Activity.SpleshActivity;
import stubs.moreapps.MoreAppsServer;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private MoreAppsServer server;

    @Before
    public void startServer() throws Exception {
        server = AppRun.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void launcherReachesHomeScreen() {
        Activity splash = Robolectric.buildActivity(SpleshActivity.class).setup().get();
        // Moves the paused main looper's clock six seconds so the splash's delayed start of the
        // next screen runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Activity start = AppRun.next(splash, MainActivity.class);
        start.findViewById(R.id.llStart).performClick();
        Activity second = AppRun.next(start, SecondStart_Activity.class);
        second.findViewById(R.id.start_btn).performClick();
        // The home screen's MainActivity is named in full because the imported MainActivity is the
        // start screen.
        Activity home = AppRun.next(second, melmelio.makemeold.agepreditctor.agingface.home.MainActivity.class);
        shadowOf(Looper.getMainLooper()).idle();

        // isShown is true only when the view and all its ancestors are visible and the view is
        // attached to a window.
        assertTrue(home.findViewById(R.id.camera).isShown());
        assertTrue(home.findViewById(R.id.gallery).isShown());
        assertTrue(home.findViewById(R.id.creation).isShown());
    }
}
