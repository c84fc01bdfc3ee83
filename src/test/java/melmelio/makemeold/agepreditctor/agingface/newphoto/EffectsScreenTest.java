/*
 * Robolectric tests drive NewPhotoActivity from a simulated camera capture into its effects
 * fragment. They then check the engine state reached through the Model, the strip views, the
 * effect and face-point files on disk, and the activities started on back, reopen and delete.
 * openEffects builds that path once per test, and the small helpers tap strip items, render frames
 * through a no-op GL10 proxy and read highlights, sounds and files. setUp clears FileProvider's
 * path cache and records each ShadowMediaPlayer as it is created, which playing() searches. Every
 * click or tap is followed by idle() so posted main-thread work has run before any assertion.
 */
package melmelio.makemeold.agepreditctor.agingface.newphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.apptly.glJni.GL2JNILib;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

import melmelio.makemeold.agepreditctor.agingface.ALAppController;
import melmelio.makemeold.agepreditctor.agingface.AppRun;
import melmelio.makemeold.agepreditctor.agingface.GLView;
import melmelio.makemeold.agepreditctor.agingface.PhotoGalleryActivity;
import melmelio.makemeold.agepreditctor.agingface.R;
import melmelio.makemeold.agepreditctor.agingface.blazar.Model;
import melmelio.makemeold.agepreditctor.agingface.datamanager.DataManager;
import melmelio.makemeold.agepreditctor.agingface.datamanager.StorageHelper;
import melmelio.makemeold.agepreditctor.agingface.effectpicker.EffectView;
import melmelio.makemeold.agepreditctor.agingface.effectpicker.EffectsHorizontalScrollView;
import melmelio.makemeold.agepreditctor.agingface.model.Constant;
import melmelio.makemeold.agepreditctor.agingface.model.PrefrenceADS;
import melmelio.makemeold.agepreditctor.agingface.oldify.effects.Year99;

/**
 * The effects screen reached from a camera photo: the strips, toggles, edit mode, back, reopen
 * and delete, with the GL2JNILib stand-in as the renderer and frames rendered as the GL thread
 * would.
 */
@RunWith(RobolectricTestRunner.class)
public class EffectsScreenTest {

    /**
     * Each GL10 call is a no-op that returns null, so render() can run the model's frame logic
     * without a GL context.
     */
    private static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
            new Class[]{GL10.class}, (proxy, method, args) -> null);

    /**
     * Filled by the create listener installed in setUp (or the one
     * aClipWhoseSoundCannotBePreparedStillPreviews installs); playing() scans it.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // FileProvider keeps the paths of the first test's storage folder; each test has its own
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // sCache is private and static, so it must be made accessible before get(null) can read
        // the map.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // Every data source reports a 60000 ms duration and a 0 ms preparation delay, so the app's
        // sounds can be set and prepared without registering each one first.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Record each new player's shadow so playing() can later match it by data source and
        // state.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    /** Camera flow as the home screen's camera button starts it, up to next on the eyes and mouth screen. */
    static NewPhotoActivity openEffects() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted up front so any permission checks the activity makes succeed without a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // A resolvable activity for ACTION_IMAGE_CAPTURE, so the capture intent has a handler the
        // shadow package manager can match.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera.app";
        camera.activityInfo.name = "camera.app.Capture";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        // Static flags set before the activity is built, as the home screen's camera button would
        // leave them; being static, they carry into later tests unless changed.
        Constant.iscameraclick = true;
        ALAppController.shouldLaunchPhotoGallery = false;

        // setup() runs create, start and resume, during which the activity starts the capture
        // intent popped on the next line.
        NewPhotoActivity activity = Robolectric.buildActivity(NewPhotoActivity.class).setup().get();
        // The capture intent's EXTRA_OUTPUT Uri names the target file only by its last path
        // segment, so the file is rebuilt inside the pictures folder.
        Intent capture = shadowOf(activity).getNextStartedActivity();
        // the camera app writes its JPEG to the file behind EXTRA_OUTPUT
        File out = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                ((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getLastPathSegment());
        try (OutputStream os = new FileOutputStream(out)) {
            // A 640x480 bitmap compressed at quality 90 gives a real, decodable JPEG where the
            // camera app would have written one.
            Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, os);
        }
        // receiveResult matches the result to the request code the capture intent was started
        // with.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, new Intent());
        // The result handling posts work that must finish before next can be pressed.
        idle();
        // Pressing next opens the effects fragment that model() reads through mEffectsFragment.
        click(activity, R.id.next);
        return activity;
    }

    private static void idle() {
        // Runs every queued main-looper task, including tasks those tasks post, before returning.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Model model(NewPhotoActivity activity) {
        return activity.mEffectsFragment.getModel();
    }

    private static GL2JNILib engine(NewPhotoActivity activity) {
        // Tests read engine state through this object; isSweating is read statically instead.
        return model(activity).getEngine().getGl2jniLib();
    }

    /** One frame on the GL thread. */
    private static void render(NewPhotoActivity activity) {
        // A 512x512 surface, so editFace's touches at 256,256 start at its centre.
        model(activity).render(activity, GL, 512, 512);
    }

    private static LinearLayout strip(Activity activity, int id) {
        // Each item is one child of the container in display order, so a child index equals the
        // item's position in the strip.
        return ((EffectsHorizontalScrollView) activity.findViewById(id)).getContainer();
    }

    private static EffectView clip(Activity activity, int stripId, int index) {
        return (EffectView) strip(activity, stripId).getChildAt(index);
    }

    /** A click, then the main loop runs (the bound buttons take one click per loop turn). */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private static void tap(Activity activity, int stripId, int index) {
        // The tap goes to the item's overlay view, not to the EffectView itself.
        clip(activity, stripId, index).findViewById(R.id.overlay).performClick();
        idle();
    }

    private static List<String> titles(Activity activity, int stripId) {
        LinearLayout strip = strip(activity, stripId);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < strip.getChildCount(); i++) {
            // Collects each item's label from its effect_text view, in strip order.
            titles.add(((TextView) strip.getChildAt(i).findViewById(R.id.effect_text)).getText().toString());
        }
        return titles;
    }

    private static boolean shown(Activity activity, int id) {
        return shown(activity.getWindow().getDecorView(), id);
    }

    private static boolean shown(View parent, int id) {
        // Only VISIBLE counts: INVISIBLE and GONE both give false.
        return parent.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Index of the highlighted item of a strip, -1 when none or several are. */
    private static int highlighted(Activity activity, int stripId) {
        LinearLayout strip = strip(activity, stripId);
        // -1 means none found so far, -2 means a second hit. With selections on items 0 and 3,
        // found goes 0 then -2, and the method returns -1.
        int found = -1;
        for (int i = 0; i < strip.getChildCount(); i++) {
            if (shown(strip.getChildAt(i), R.id.selectionView)) {
                found = found == -1 ? i : -2;
            }
        }
        return found < 0 ? -1 : found;
    }

    private boolean playing(int rawId) {
        Application app = RuntimeEnvironment.getApplication();
        // Builds the same DataSource the app produces for a raw-resource Uri, so equals() can
        // match it against a player's source.
        DataSource sound = DataSource.toDataSource(app,
                Uri.parse("android.resource://" + app.getPackageName() + "/" + rawId));
        for (ShadowMediaPlayer player : players) {
            // A player counts only when it has this source and is STARTED; a prepared, paused or
            // stopped player does not.
            if (sound.equals(player.getDataSource()) && player.getState() == ShadowMediaPlayer.State.STARTED) {
                return true;
            }
        }
        return false;
    }

    private static int effectFileLevel(String dir) throws Exception {
        // The effect file holds an effect object followed by an int; the object is skipped and the
        // int is the age level, the same layout reopenRestoresTheSavedPhotoThenDeletesIt writes.
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(new File(dir, Model.EFFECT_FILE)))) {
            in.readObject();
            return in.readInt();
        }
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time and event time are both now, with meta state 0; the view receives the event
        // directly.
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0));
    }

    /** Adjust face, then a drag of dx pixels on the GL view. */
    private static void editFace(NewPhotoActivity activity, float dx) {
        // Index 8 is Adjust Face in the age strip's title list.
        tap(activity, R.id.effects_scroll_view, 8);
        // A frame is rendered after the tap, as the GL thread would, before the drag reaches the
        // view.
        render(activity);
        View gl = activity.findViewById(R.id.glTestView);
        // Down at the centre, a horizontal move of dx, then up at the same spot.
        touch(gl, MotionEvent.ACTION_DOWN, 256, 256);
        touch(gl, MotionEvent.ACTION_MOVE, 256 + dx, 256);
        touch(gl, MotionEvent.ACTION_UP, 256 + dx, 256);
    }

    private static String points(String dir) throws Exception {
        // The face-points file is read as text so that whole contents can be compared for
        // equality.
        return new String(Files.readAllBytes(new File(dir, Model.FACE_POINTS_FILE).toPath()));
    }

    @Test
    public void ageStripPicksTheLevel() throws Exception {
        NewPhotoActivity activity = openEffects();

        // Nine items in this order; item 0 is highlighted by default.
        assertEquals(Arrays.asList("+20 Years", "+40 Years", "+60 Years", "+80 Years", "+99 Years", "+200 Years",
                "Aging Beard", "Sweat", "Adjust Face"), titles(activity, R.id.effects_scroll_view));
        assertEquals(0, highlighted(activity, R.id.effects_scroll_view));

        tap(activity, R.id.effects_scroll_view, 2);

        // Tapping index 2 sets old mode 2, moves the highlight to 2 and saves level 2 to the
        // working effect file, so strip position, mode and stored level agree.
        assertEquals(2, engine(activity).getOldMode());
        assertEquals(2, highlighted(activity, R.id.effects_scroll_view));
        assertEquals(2, effectFileLevel(DataManager.getWorkingImagePath()));
    }

    @Test
    public void beardSweatAndPlus200() throws Exception {
        NewPhotoActivity activity = openEffects();
        // The icon view is fetched once; the tests check which drawable resource it shows after
        // each tap.
        ImageView beardIcon = (ImageView) clip(activity, R.id.effects_scroll_view, 6).findViewById(R.id.effect_image);

        tap(activity, R.id.effects_scroll_view, 6);
        assertTrue(engine(activity).isGrowingBeard());
        // getCreatedFromResId reports the resource the current drawable was loaded from, so this
        // tells select from unselect.
        assertEquals(R.drawable.ic_aging_beard_select, shadowOf(beardIcon.getDrawable()).getCreatedFromResId());
        tap(activity, R.id.effects_scroll_view, 6);
        assertFalse(engine(activity).isGrowingBeard());
        assertEquals(R.drawable.ic_aging_beard_unselect, shadowOf(beardIcon.getDrawable()).getCreatedFromResId());

        tap(activity, R.id.effects_scroll_view, 7);
        // Sweat toggles the static sweating flag on and off on successive taps.
        assertTrue(GL2JNILib.isSweating());
        tap(activity, R.id.effects_scroll_view, 7);
        assertFalse(GL2JNILib.isSweating());

        // Index 5, +200 Years, starts an ACTION_VIEW intent to a market listing.
        tap(activity, R.id.effects_scroll_view, 5);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=melmelio.makemeold.agepreditctor.agingface.monsterfy", store.getDataString());
    }

    @Test
    public void adjustFaceEditsAndAppliesThePoints() throws Exception {
        NewPhotoActivity activity = openEffects();
        String working = DataManager.getWorkingImagePath();
        // Baseline face points before any edit.
        String before = points(working);

        // A 60 px drag: the edit controls replace both the age strip and the tabs, and the engine
        // counts the edit as enough.
        editFace(activity, 60);
        assertTrue(shown(activity, R.id.edit_control_view));
        assertFalse(shown(activity, R.id.effects_scroll_view));
        assertFalse(shown(activity, R.id.effect_tab));
        assertTrue(engine(activity).didEditEnough());

        click(activity, R.id.edit_apply_button);
        // A frame is rendered before the points file is compared, after apply restores the strip
        // and tabs.
        render(activity);

        assertNotEquals(before, points(working));
        assertFalse(shown(activity, R.id.edit_control_view));
        assertTrue(shown(activity, R.id.effects_scroll_view));
        assertTrue(shown(activity, R.id.effect_tab));
    }

    @Test
    public void applyWithoutEnoughEditingCancels() throws Exception {
        NewPhotoActivity activity = openEffects();
        String before = points(DataManager.getWorkingImagePath());

        // A 2 px drag is too small: apply closes edit mode but the points file keeps its old
        // contents.
        editFace(activity, 2);
        click(activity, R.id.edit_apply_button);

        assertFalse(shown(activity, R.id.edit_control_view));
        assertTrue(shown(activity, R.id.effects_scroll_view));
        assertEquals(before, points(DataManager.getWorkingImagePath()));
    }

    @Test
    public void mixTabShowsItsStripAndIgnoresTaps() throws Exception {
        NewPhotoActivity activity = openEffects();
        // The mix tab shows only its own strip of four items.
        click(activity, R.id.crossEffectRadioButton);

        assertTrue(shown(activity, R.id.mix_scroll_view));
        assertFalse(shown(activity, R.id.effects_scroll_view));
        assertFalse(shown(activity, R.id.video_scroll_view));
        assertEquals(Arrays.asList("Fatify", "Baldify", "Stacheify", "Beardify"), titles(activity, R.id.mix_scroll_view));

        // Tapping every mix item changes nothing checked below.
        for (int i = 0; i < 4; i++) {
            tap(activity, R.id.mix_scroll_view, i);
        }
        // These cross-effect ids stay off, old mode stays 0, and the working effect file keeps
        // level 0.
        for (int effect : new int[]{0, 1, 3, 6}) {
            assertFalse(engine(activity).isCrossEffectOn(effect));
        }
        assertEquals(0, engine(activity).getOldMode());
        assertEquals(0, effectFileLevel(DataManager.getWorkingImagePath()));
    }

    @Test
    public void videoTabLocksPreviewsAndRewards() throws Exception {
        // cough was unlocked on an earlier run
        new PrefrenceADS(RuntimeEnvironment.getApplication()).save_INT(Constant.is709, 1);
        NewPhotoActivity activity = openEffects();
        click(activity, R.id.videoEffectRadioButton);

        assertTrue(shown(activity, R.id.video_scroll_view));
        assertFalse(shown(activity, R.id.effects_scroll_view));
        assertEquals(Arrays.asList("Clear Throat", "Burp", "Sigh", "Yawn", "Fart", "Cough", "Sneeze"),
                titles(activity, R.id.video_scroll_view));
        boolean[] locked = {false, true, true, true, true, false, true};
        for (int i = 0; i < 7; i++) {
            assertEquals("clip " + i, locked[i], shown(clip(activity, R.id.video_scroll_view, i), R.id.lockimage));
        }
        // Opening the video tab previews clip 0 at once: action 10, its sound playing, and item 0
        // highlighted.
        assertEquals(10, engine(activity).getCurrentAction());
        assertTrue(playing(R.raw.o2clear_throat22050m));
        assertEquals(0, highlighted(activity, R.id.video_scroll_view));

        // unlocked: previews at once
        tap(activity, R.id.video_scroll_view, 5);
        // Cough switches the engine to action 9, starts its sound, stops the previous clip's sound
        // and moves the highlight.
        assertEquals(9, engine(activity).getCurrentAction());
        assertTrue(playing(R.raw.o2cough22050m));
        assertFalse(playing(R.raw.o2clear_throat22050m));
        assertEquals(5, highlighted(activity, R.id.video_scroll_view));

        // locked: the reward flow unlocks and previews it
        tap(activity, R.id.video_scroll_view, 1);
        // The reward flow completes here, stores the unlock for clip 1 under Constant.is705, hides
        // its lock and previews it as action 5 with its sound.
        assertEquals(1, new PrefrenceADS(activity).get_INT(Constant.is705, 0));
        assertFalse(shown(clip(activity, R.id.video_scroll_view, 1), R.id.lockimage));
        assertEquals(5, engine(activity).getCurrentAction());
        assertTrue(playing(R.raw.geppu2));
        assertEquals(1, highlighted(activity, R.id.video_scroll_view));
    }

    @Test
    public void aClipWhoseSoundCannotBePreparedStillPreviews() throws Exception {
        new PrefrenceADS(RuntimeEnvironment.getApplication()).save_INT(Constant.is709, 1);
        Application app = RuntimeEnvironment.getApplication();
        // Setting this data source now throws IOException, so the cough sound can never be
        // prepared.
        ShadowMediaPlayer.addException(DataSource.toDataSource(app,
                Uri.parse("android.resource://" + app.getPackageName() + "/" + R.raw.o2cough22050m)), new IOException("unreadable"));
        // as on a device, a call the player's state refuses is an error
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
            players.add(shadow);
        });
        try {
            NewPhotoActivity activity = openEffects();
            click(activity, R.id.videoEffectRadioButton);

            // The failed sound must not stop the preview: the action and highlight still change
            // even though nothing plays.
            tap(activity, R.id.video_scroll_view, 5);

            assertEquals(9, engine(activity).getCurrentAction());
            assertFalse(playing(R.raw.o2cough22050m));
            assertEquals(5, highlighted(activity, R.id.video_scroll_view));
        } finally {
            // the players stay in SoundEffects for the next tests
            players.forEach(player -> player.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.SILENT));
        }
    }

    @Test
    public void backClosesEditModeThenStartsTheCameraAgain() throws Exception {
        NewPhotoActivity activity = openEffects();
        editFace(activity, 60);

        // The first back leaves edit mode and discards the edit, and the activity stays open.
        activity.onBackPressed();
        assertFalse(shown(activity, R.id.edit_control_view));
        assertFalse(engine(activity).didEditEnough());
        assertFalse(activity.isFinishing());

        // The back button then finishes with RESULT_OK, and the camera flow starts again in a new
        // NewPhotoActivity.
        click(activity, R.id.back);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The follow-up start is awaited rather than expected right after the click.
        AppRun.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // The next NewPhotoActivity is built from the started intent; its own first start must be
        // a new capture.
        NewPhotoActivity again = AppRun.next(activity, NewPhotoActivity.class);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(again).getNextStartedActivity().getAction());
    }

    @Test
    public void backFromAGalleryPhotoOpensTheGalleryAgain() throws Exception {
        NewPhotoActivity activity = openEffects();
        // Cleared after the screen is open, so back takes the gallery path instead of the camera.
        Constant.iscameraclick = false;

        click(activity, R.id.back);
        AppRun.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        NewPhotoActivity again = AppRun.next(activity, NewPhotoActivity.class);
        assertEquals(PhotoGalleryActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anUnreadableEffectFileReopensWithTheDefaults() throws Exception {
        NewPhotoActivity first = openEffects();
        // The working image is saved into a new image folder; storage is fresh for each test, so
        // index 0 is taken as that saved folder.
        DataManager.saveWorkingImage();
        File saved = DataManager.getAllImageDirs()[0];
        File effect = new File(saved, Model.EFFECT_FILE);
        ByteArrayOutputStream whole = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(whole)) {
            out.writeObject(new Year99());
        }
        // no stream header at all, and a file that ends after the effect
        byte[][] broken = {"not an effect".getBytes(), whole.toByteArray()};
        for (byte[] content : broken) {
            Files.write(effect.toPath(), content);

            // Each pass reopens the saved folder through EXTRA_KEY_IMAGE in a new activity.
            NewPhotoActivity activity = Robolectric.buildActivity(NewPhotoActivity.class,
                    new Intent(first, NewPhotoActivity.class).putExtra(NewPhotoActivity.EXTRA_KEY_IMAGE, saved.getPath()))
                    .setup().get();
            idle();

            assertFalse(activity.isFinishing());
            assertTrue(activity.findViewById(R.id.glTestView).isShown());
            // Defaults after a failed read: the screen stays open, the GL view shows, mode 0 is
            // set and item 0 is highlighted.
            assertEquals(0, engine(activity).getOldMode());
            assertEquals(0, highlighted(activity, R.id.effects_scroll_view));
        }
    }

    @Test
    public void withoutAPhotoTheScreenSaysSoAndCloses() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        NewPhotoActivity activity = Robolectric.buildActivity(NewPhotoActivity.class).setup().get();
        // An effects fragment attached to an activity that has no photo shows a Retake Photo toast
        // and finishes it.
        EffectsFragment effects = new EffectsFragment();
        activity.setEffectsFragment(effects);

        // The fragment replaces the whole content root.
        activity.getFragmentManager().beginTransaction().replace(android.R.id.content, effects).commit();
        idle();

        assertEquals("Retake Photo", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theGlViewTakesTouchesBeforeItsRendererAndKeepsItsFirstRenderer() throws Exception {
        NewPhotoActivity activity = openEffects();
        // A touch on a fresh GLView, with no renderer set yet, must not throw.
        touch(new GLView(activity), MotionEvent.ACTION_DOWN, 10, 10);

        GLView gl = activity.findViewById(R.id.glTestView);
        // initRenderer is called again on the view already set up; an edit afterwards still
        // reaches the engine.
        gl.initRenderer(model(activity));
        editFace(activity, 60);
        assertTrue(engine(activity).didEditEnough());
    }

    @Test
    public void reopenRestoresTheSavedPhotoThenDeletesIt() throws Exception {
        NewPhotoActivity first = openEffects();
        DataManager.saveWorkingImage();
        File saved = DataManager.getAllImageDirs()[0];
        // cross effects as the engine keeps them: fat and beard, one unknown id
        Model.CrossEffects cross = new Model.CrossEffects();
        // After restore, 0 and 6 read as on while 2 stays off.
        cross.crossEffects = new int[]{0, 6, 2, -1};
        // Written in the order effectFileLevel reads: effect object, level 4, then the cross
        // effects.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(saved, Model.EFFECT_FILE)))) {
            out.writeObject(new Year99());
            out.writeInt(4);
            out.writeObject(cross);
        }
        // The working folder is deleted, so everything seen after reopening must come from the
        // saved folder.
        StorageHelper.deleteRecursive(new File(DataManager.getWorkingImagePath()));

        NewPhotoActivity activity = Robolectric.buildActivity(NewPhotoActivity.class,
                new Intent(first, NewPhotoActivity.class).putExtra(NewPhotoActivity.EXTRA_KEY_IMAGE, saved.getPath()))
                .setup().get();
        idle();

        String working = DataManager.getWorkingImagePath();
        // The image file is rebuilt in the new working folder, with level 4, both cross effects
        // and the level-4 highlight restored.
        assertTrue(new File(working, Model.IMAGE_FILE).exists());
        assertEquals(4, engine(activity).getOldMode());
        assertTrue(engine(activity).isCrossEffectOn(0));
        assertTrue(engine(activity).isCrossEffectOn(6));
        assertFalse(engine(activity).isCrossEffectOn(2));
        assertEquals(4, highlighted(activity, R.id.effects_scroll_view));

        // an applied edit is copied to the saved folder too
        String before = points(saved.getPath());
        editFace(activity, 60);
        click(activity, R.id.edit_apply_button);
        assertNotEquals(before, points(saved.getPath()));
        // After apply, the saved folder holds the same points as the working folder.
        assertEquals(points(working), points(saved.getPath()));

        // Delete asks for confirmation; the positive button removes the saved folder and finishes
        // with RESULT_OK.
        click(activity, R.id.buttonDelete);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(saved.exists());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
