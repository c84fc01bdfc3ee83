package melmelio.makemeold.agepreditctor.agingface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import melmelio.makemeold.agepreditctor.agingface.Splesh.TokanData.Glob;
import stubs.moreapps.MoreAppsServer;

/**
 * Runs the app as a user would under Robolectric: the "more apps" stand-in on 127.0.0.1, the
 * screens each started from the intent the one before it sent.
 */
public class AppRun {

    public static MoreAppsServer startServer() throws IOException {
        // Port 0 lets the system pick a free port, so the tests never depend on a fixed one.
        MoreAppsServer server = MoreAppsServer.start(0);
        // The Glob links are static and read when a screen fetches, so they must be set before any
        // activity is built.
        Glob.base_link = server.getBaseLink();
        // The token post goes to this path, which StartScreensTest counts as TOKEN_PATH.
        Glob.GSM_link = server.getBaseLink() + "service/storeGCM/independence_day_2018";
        return server;
    }

    /** Starts the activity that {@code from} started last, which must be of the given class. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        // getNextStartedActivity removes the intent it returns, so the next call sees the
        // following start.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started from " + from.getClass().getSimpleName(), intent);
        // Only the class name in the component is compared, so starting a different screen fails
        // here.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Lets the main looper and the app's worker threads run until the condition holds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // This allows at most 250 rounds of 20 ms, about 5 s, and then returns even if the
        // condition never held; callers assert afterwards.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A last idle runs whatever the final round posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen's activity, then each shown view with an id or a text. */
    public static String describe(Activity activity) {
        StringBuilder out = new StringBuilder("== " + activity.getClass().getName() + "\n");
        describe(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void describe(View view, StringBuilder out) {
        // A hidden view is skipped together with all its children.
        if (!view.isShown()) {
            return;
        }
        // Only ids in the app's own package, whose top byte is 0x7f, get a name; framework ids and
        // unset ids are left out.
        String id = view.getId() > 0 && view.getId() >>> 24 == 0x7f
                ? view.getResources().getResourceEntryName(view.getId()) : null;
        String text = view instanceof TextView ? ((TextView) view).getText().toString() : "";
        if (id != null || !text.isEmpty()) {
            out.append("  ").append(view.getClass().getSimpleName())
                    .append(id == null ? "" : " #" + id)
                    .append(text.isEmpty() ? "" : " \"" + text + "\"").append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), out);
            }
        }
    }
}
