/*
 * Walks the same launch path as AppStartTest but asserts only through AppRun.next. It prints
 * AppRun.describe of each screen to standard output.
 */
package melmelio.makemeold.agepreditctor.agingface;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import melmelio.makemeold.agepreditctor.agingface.Splesh.Activity.MainActivity;
import melmelio.makemeold.agepreditctor.agingface.Splesh.Activity.SecondStart_Activity;
import melmelio.makemeold.agepreditctor.agingface.Splesh.Activity.SpleshActivity;
import stubs.moreapps.MoreAppsServer;

/**
 * The README's start command: goes from the launcher activity through the splash, the start
 * screen and the second start screen to the home screen, printing each screen reached.
 */
@RunWith(RobolectricTestRunner.class)
public class AppTour {

    @Test
    public void tour() throws Exception {
        MoreAppsServer server = AppRun.startServer();
        // The finally block stops the server even when a step throws.
        try {
            Activity splash = Robolectric.buildActivity(SpleshActivity.class).setup().get();
            System.out.print(AppRun.describe(splash));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));

            MainActivity start = AppRun.next(splash, MainActivity.class);
            RecyclerView apps = start.findViewById(R.id.grid_More_Apps);
            // Waits up to about five seconds (250 rounds of 20 ms) for the more-apps grid to get
            // an adapter and laid-out rows, so the printed start screen includes the app names.
            AppRun.waitFor(() -> apps.getAdapter() != null && apps.getChildCount() > 0);
            System.out.print(AppRun.describe(start));
            start.findViewById(R.id.llStart).performClick();

            Activity second = AppRun.next(start, SecondStart_Activity.class);
            System.out.print(AppRun.describe(second));
            second.findViewById(R.id.start_btn).performClick();

            // Named in full because the imported MainActivity is the start screen, not the home
            // screen.
            Activity home = AppRun.next(second, melmelio.makemeold.agepreditctor.agingface.home.MainActivity.class);
            // Runs work the home screen posted during setup before its views are described.
            shadowOf(Looper.getMainLooper()).idle();
            System.out.print(AppRun.describe(home));
        } finally {
            server.stop();
        }
    }
}
