/*
 * Robolectric tests that drive NewPhotoActivity from the home screen's camera and gallery buttons
 * through capture, pick, crop and marker placement, then check the shown 512x512 bitmap, the face
 * points and the files written. setUp runs before each test: it resets the static flags the
 * screens share, empties MediaRows and FileProvider's root cache, and registers an activity that
 * answers ACTION_IMAGE_CAPTURE. fromHome opens the screen under test. The test then answers each
 * started activity with receiveResult and idles the main looper so posted work runs before the
 * asserts. Helpers write JPEGs, send touch events and scale marker positions to bitmap pixels.
 */
package melmelio.makemeold.agepreditctor.agingface.newphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.yalantis.ucrop.UCrop;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import melmelio.makemeold.agepreditctor.agingface.ALAppController;
import melmelio.makemeold.agepreditctor.agingface.AppRun;
import melmelio.makemeold.agepreditctor.agingface.EyesAndMouthView;
import melmelio.makemeold.agepreditctor.agingface.PhotoGalleryActivity;
import melmelio.makemeold.agepreditctor.agingface.R;
import melmelio.makemeold.agepreditctor.agingface.datamanager.DataManager;
import melmelio.makemeold.agepreditctor.agingface.home.MainActivity;
import melmelio.makemeold.agepreditctor.agingface.model.Constant;
import melmelio.makemeold.agepreditctor.agingface.model.FaceVectors;

/**
 * Taking or picking a photo from the home screen and placing the eyes and mouth. The test plays
 * only the host: permissions, the camera app, MediaStore's rows and the crop screen's result.
 */
@RunWith(RobolectricTestRunner.class)
public class NewPhotoActivityTest {

    /**
     * The three runtime permissions granted before the home screen opens and passed back in the
     * permission test; their order matches that test's grant array of three.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    /** MediaStore's image rows (_id, _data, datetaken), answered in the order asked for. */
    public static class MediaRows extends ContentProvider {
        /**
         * Column order of every entry in rows: index 0 is _id, 1 is _data, 2 is datetaken. query
         * uses indexOf on this list both to find the sort column and to map each projected column
         * back to a row index, so a column not listed here gives index -1 and an out-of-bounds
         * read.
         */
        static final List<String> COLUMNS = Arrays.asList(MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_TAKEN);
        /**
         * Set by each test before the provider is queried; setUp resets it to empty, so a query
         * then yields a cursor with no rows.
         */
        static Object[][] rows = {};

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Sorting a clone leaves rows in the test's own order for later reads, such as the
            // loop that writes each row's file.
            Object[][] sorted = rows.clone();
            // The sort order must have the form "column DIRECTION" with one space between the two
            // words; a null or one-word sortOrder throws here.
            String[] order = sortOrder.split(" ");
            int column = COLUMNS.indexOf(order[0]);
            // For a sort order of datetaken DESC: column 2, sign -1, so datetaken values 1000,
            // 3000, 2000, 4000 come back as 4000, 3000, 2000, 1000, that is ids 4, 2, 3, 1.
            int sign = order[1].equalsIgnoreCase("DESC") ? -1 : 1;
            // The sort column is cast to Long, so it must hold Long values; _id and datetaken do
            // in every row the tests set, _data does not.
            Arrays.sort(sorted, (a, b) -> sign * Long.compare((Long) a[column], (Long) b[column]));
            // The cursor's columns follow the caller's projection, not COLUMNS, so each row is
            // rebuilt in the projection's order.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] row : sorted) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    values[i] = row[COLUMNS.indexOf(projection[i])];
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true marks the provider as loaded; there is nothing to build because rows
            // is static.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // These statics outlive both an activity and a test, so each test sets them to a known
        // start before any screen reads them.
        Constant.iscameraclick = false;
        Constant.isgallerycilck = false;
        ALAppController.shouldLaunchPhotoGallery = false;
        ALAppController.isImageCaptured = true;
        MediaRows.rows = new Object[0][];
        // FileProvider caches its roots, and each test has its own storage folders.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static map, so setAccessible is needed before get(null) can reach
        // it.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();

        // Gives the package manager an activity that resolves the capture intent, so the screen's
        // ACTION_IMAGE_CAPTURE start has a handler.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
    }

    /**
     * A 600x400 camera photo tagged ROTATE_90 must come back turned, cut to a square and shown at
     * 512x512 on the preview, and the file the camera wrote must be deleted afterwards.
     */
    @Test
    public void cameraPhotoIsTurnedCutSquareAndShownForMarking() throws Exception {
        NewPhotoActivity photo = fromHome(R.id.camera);
        // getNext consumes this start, so a later getNext sees only what the screen starts
        // afterwards.
        Intent capture = shadowOf(photo).getNextStartedActivityForResult().intent;
        File file = writeCameraPhoto(capture, ExifInterface.ORIENTATION_ROTATE_90);

        // The camera reports success with an empty intent; the photo is already in the file at
        // EXTRA_OUTPUT.
        shadowOf(photo).receiveResult(capture, Activity.RESULT_OK, new Intent());
        // Runs the work the result handler posted to the main thread before the preview is read.
        shadowOf(Looper.getMainLooper()).idle();

        Bitmap shown = shownPhoto(photo);
        assertEquals(512, shown.getWidth());
        assertEquals(512, shown.getHeight());
        // The legacy canvas records what was drawn: the 600x400 photo, turned to 400x600, loses
        // a quarter of its extra height at top and bottom.
        assertTrue(shadowOf(shown).getDescription(), shadowOf(shown).getDescription().contains("width 400 and height 500"));
        assertFalse("temporary file kept", file.exists());
    }

    /**
     * Four gallery photos whose datetaken order differs from their id order. The grid must show
     * all four, three to a row, and a tap on the second child must return b.jpg. The crop intent
     * must then carry b.jpg's FileProvider Uri, the theme colour and quality 80, and the cropped
     * file must be shown at 512x512.
     */
    @Test
    public void galleryPhotoNewestFirstIsCroppedAndShownForMarking() throws Exception {
        File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM");
        dcim.mkdirs();
        // Sorted newest first by datetaken (1000, 3000, 2000, 4000) the order is d, b, c, a, so
        // grid child 1 is b.jpg, the path asserted below.
        MediaRows.rows = new Object[][]{{1L, dcim + "/a.jpg", 1000L}, {2L, dcim + "/b.jpg", 3000L},
                {3L, dcim + "/c.jpg", 2000L}, {4L, dcim + "/d.jpg", 4000L}};
        // Every row's _data path gets a real 300x200 JPEG, so whatever the grid or the crop step
        // opens is a file that exists.
        for (Object[] row : MediaRows.rows) {
            Files.write(new File((String) row[1]).toPath(), jpeg(300, 200));
        }
        // Registers MediaRows under MediaStore's authority, so image queries against MediaStore
        // reach this table.
        Robolectric.setupContentProvider(MediaRows.class, MediaStore.AUTHORITY);

        NewPhotoActivity photo = fromHome(R.id.gallery);
        // peek does not consume the started intent; it stays queued for AppRun.next, and the
        // intent is kept to answer with later.
        Intent pick = shadowOf(photo).peekNextStartedActivityForResult().intent;
        PhotoGalleryActivity gallery = AppRun.next(photo, PhotoGalleryActivity.class);
        RecyclerView grid = gallery.findViewById(R.id.recyclerphotos);
        assertEquals(4, grid.getChildCount());
        // Children 0 and 2 share a top and child 3 sits lower, which holds only when there are
        // three per row.
        assertEquals("three columns", grid.getChildAt(0).getTop(), grid.getChildAt(2).getTop());
        assertTrue("three columns", grid.getChildAt(3).getTop() > grid.getChildAt(2).getTop());
        tap(grid, grid.getChildAt(1));
        assertEquals(dcim + "/b.jpg", shadowOf(gallery).getResultIntent().getStringExtra("result"));

        // The gallery's own result code and intent are passed back, so the screen sees exactly
        // what the gallery set.
        shadowOf(photo).receiveResult(pick, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
        Intent crop = shadowOf(photo).getNextStartedActivityForResult().intent;
        // The crop input must be the content Uri from the app's fileprovider authority for b.jpg,
        // not the raw path.
        assertEquals(FileProvider.getUriForFile(app, app.getPackageName() + ".fileprovider", new File(dcim, "b.jpg")),
                crop.getParcelableExtra(UCrop.EXTRA_INPUT_URI));
        // Toolbar, status bar and active widget must all use themecolor; the default of 0 makes a
        // missing extra fail.
        int theme = ContextCompat.getColor(app, R.color.themecolor);
        assertEquals(theme, crop.getIntExtra(UCrop.Options.EXTRA_TOOL_BAR_COLOR, 0));
        assertEquals(theme, crop.getIntExtra(UCrop.Options.EXTRA_STATUS_BAR_COLOR, 0));
        assertEquals(theme, crop.getIntExtra(UCrop.Options.EXTRA_UCROP_COLOR_WIDGET_ACTIVE, 0));
        assertEquals(80, crop.getIntExtra(UCrop.Options.EXTRA_COMPRESSION_QUALITY, 0));

        // The crop screen is played by writing a 200x200 JPEG where the crop intent asked for
        // output, then returning that same Uri.
        Uri cropped = crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        // getPath is used as a file path, so this relies on the output Uri being a file Uri.
        Files.write(new File(cropped.getPath()).toPath(), jpeg(200, 200));
        shadowOf(photo).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, cropped));
        shadowOf(Looper.getMainLooper()).idle();

        Bitmap shown = shownPhoto(photo);
        assertEquals(512, shown.getWidth());
        assertEquals(512, shown.getHeight());
    }

    /**
     * Dragging the mouth must show the loupe only while the finger is down. After next, the face
     * points must match the markers' centres scaled to the 512 bitmap within 2 px, and
     * FaceCoordinates.txt and effect must be written in the working folder.
     */
    @Test
    public void markersTurnIntoBitmapPixelsAndTheNewModelWritesItsFiles() throws Exception {
        NewPhotoActivity photo = cameraPhotoForMarking();
        EyesAndMouthView view = photo.findViewById(R.id.eyes_and_mouth_view);
        // The marker view must be square, and its height must be the one recorded in
        // EyesAndMouthFragment.blazarViewHeight.
        assertEquals(view.getWidth(), view.getHeight());
        assertEquals(view.getHeight(), EyesAndMouthFragment.blazarViewHeight);

        View loupe = photo.findViewById(R.id.loupe_view);
        View mouth = photo.findViewById(R.id.mouth);
        float mouthY = mouth.getY();
        // The check runs between MOVE and UP, while the finger is still down.
        drag(view, mouth, 0, 20, () -> assertTrue("loupe while dragging", loupe.isShown()));
        // A tolerance of 0.5 allows for sub-pixel rounding of the moved position.
        assertEquals(mouthY + 20, mouth.getY(), 0.5);
        assertFalse("loupe after the drag", loupe.isShown());

        // Scale from view pixels to bitmap pixels; for example a 1024 px tall view gives 0.5, so a
        // centre at (300, 400) becomes (150, 200).
        float toBitmap = 512f / view.getHeight();
        Point leftEye = centre(photo.findViewById(R.id.eye_left), toBitmap);
        Point rightEye = centre(photo.findViewById(R.id.eye_right), toBitmap);
        Point mouthPoint = centre(mouth, toBitmap);
        photo.findViewById(R.id.next).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        FaceVectors face = photo.getCurrentFaceVectors();
        assertClose(leftEye, face.leftEye);
        assertClose(rightEye, face.rightEye);
        assertClose(mouthPoint, face.mouth);
        assertTrue(photo.findViewById(R.id.glTestView).isShown());

        List<String> lines = Files.readAllLines(new File(DataManager.getWorkingImagePath(), "FaceCoordinates.txt").toPath());
        // The file starts with a count, 10, followed by ten lines, eleven in all.
        assertEquals("10", lines.get(0));
        assertEquals(11, lines.size());
        String[] written = lines.get(1).split(" ");
        // Points are written normalised, with y flipped: x/512 and (512 - y)/512. For example, a
        // left eye at (200, 180) gives 0.3906 and 0.6484.
        assertEquals(face.leftEye.x / 512f, Float.parseFloat(written[0]), 1e-4);
        assertEquals((512f - face.leftEye.y) / 512f, Float.parseFloat(written[1]), 1e-4);
        assertTrue("effect file", new File(DataManager.getWorkingImagePath(), "effect").length() > 0);
    }

    /**
     * Saving state after next and rebuilding with that state must restore the 512 bitmap, the face
     * points and the effects view, without starting the camera again.
     */
    @Test
    public void aRecreatedScreenKeepsThePhotoAndItsMarkers() throws Exception {
        NewPhotoActivity photo = cameraPhotoForMarking();
        photo.findViewById(R.id.next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        FaceVectors face = photo.getCurrentFaceVectors();
        Bundle state = new Bundle();
        while (shadowOf(photo).getNextStartedActivity() != null) {
            // the starts so far are the home screen's and the camera's
        }

        photo.onSaveInstanceState(state);
        // The rebuilt activity gets the same intent plus the saved Bundle, the way an activity is
        // rebuilt from saved state.
        NewPhotoActivity again = Robolectric.buildActivity(NewPhotoActivity.class, photo.getIntent()).setup(state).get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(512, again.getCurrentBitmap().getWidth());
        assertClose(face.leftEye, again.getCurrentFaceVectors().leftEye);
        assertClose(face.mouth, again.getCurrentFaceVectors().mouth);
        assertTrue(again.findViewById(R.id.glTestView).isShown());
        assertNull("photo taken again", shadowOf(again).getNextStartedActivity());
    }

    /**
     * A first pick decodes normally. A second pick, whose crop output fails after 100 bytes, must
     * leave no bitmap, show the failure toast, finish cancelled and close the stream.
     */
    @Test
    public void aPickedPhotoThatFailsWhileReadIsNotShown() throws Exception {
        File picked = new File(Environment.getExternalStorageDirectory(), "DCIM/a.jpg");
        picked.getParentFile().mkdirs();
        Files.write(picked.toPath(), jpeg(300, 200));
        // The first run shows this file and path decode fine, so the failure below comes only from
        // the stream.
        NewPhotoActivity first = cropped(picked, new ByteArrayInputStream(jpeg(200, 200)));
        assertEquals(512, shownPhoto(first).getWidth());

        boolean[] closed = {false};
        // The first 100 bytes of a real JPEG, then an IOException on the next read, so decoding
        // starts and breaks partway through the file.
        InputStream failing = new SequenceInputStream(new ByteArrayInputStream(jpeg(200, 200), 0, 100), new InputStream() {
            @Override
            public int read() throws IOException {
                throw new IOException("card removed");
            }
        }) {
            // close is overridden only to record that the screen closed the stream after the
            // failure.
            @Override
            public void close() throws IOException {
                closed[0] = true;
                super.close();
            }
        };
        NewPhotoActivity photo = cropped(picked, failing);

        assertNull(photo.getCurrentBitmap());
        assertEquals("Failed to get image.", ShadowToast.getTextOfLatestToast());
        assertFinishedCancelled(photo);
        assertTrue("stream left open", closed[0]);
    }

    /**
     * Markers are clamped: the right eye cannot go left of the left eye or below the mouth, and
     * the left eye cannot pass the right eye.
     */
    @Test
    public void markersKeepEyesOnTheirSidesAndAboveTheMouth() throws Exception {
        NewPhotoActivity photo = cameraPhotoForMarking();
        EyesAndMouthView view = photo.findViewById(R.id.eyes_and_mouth_view);
        View leftEye = photo.findViewById(R.id.eye_left);
        View rightEye = photo.findViewById(R.id.eye_right);
        View mouth = photo.findViewById(R.id.mouth);

        // Dragging 300 px left pushes the right eye past the left one; it stops at the left eye's
        // x.
        drag(view, rightEye, -300, 0, () -> { });
        assertEquals(leftEye.getX(), rightEye.getX(), 0);
        // the right eye now lies over the left one and is picked up first
        drag(view, rightEye, 300, 300, () -> { });
        // Dragging 300 px right pins it to the view's right edge (view width minus marker width),
        // and 300 px down stops it at the mouth's y.
        assertEquals(view.getWidth() - rightEye.getWidth(), rightEye.getX(), 0);
        assertEquals(mouth.getY(), rightEye.getY(), 0);
        drag(view, leftEye, 300, 0, () -> { });
        assertEquals(rightEye.getX(), leftEye.getX(), 0);
    }

    /**
     * Each outside step can be left: the camera, the gallery's back button, and the crop screen
     * after a valid pick. Each one must finish the screen with RESULT_CANCELED.
     */
    @Test
    public void cancelledCaptureGalleryOrCropFinishesCancelled() throws Exception {
        NewPhotoActivity photo = fromHome(R.id.camera);
        shadowOf(photo).receiveResult(shadowOf(photo).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertFinishedCancelled(photo);

        // The provider's rows are empty here, so the gallery opens with nothing listed and back is
        // the only way out.
        Robolectric.setupContentProvider(MediaRows.class, MediaStore.AUTHORITY);
        photo = fromHome(R.id.gallery);
        Intent pick = shadowOf(photo).peekNextStartedActivityForResult().intent;
        PhotoGalleryActivity gallery = AppRun.next(photo, PhotoGalleryActivity.class);
        gallery.findViewById(R.id.back).performClick();
        assertTrue(gallery.isFinishing());
        shadowOf(photo).receiveResult(pick, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
        assertFinishedCancelled(photo);

        File picked = new File(Environment.getExternalStorageDirectory(), "DCIM/a.jpg");
        picked.getParentFile().mkdirs();
        Files.write(picked.toPath(), jpeg(300, 200));
        photo = fromHome(R.id.gallery);
        // Passes a pick result straight back under the extra key "result", without opening the
        // gallery.
        shadowOf(photo).receiveResult(shadowOf(photo).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("result", picked.getPath()));
        shadowOf(photo).receiveResult(shadowOf(photo).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertFinishedCancelled(photo);
    }

    /**
     * Opened without permissions, the screen requests them with code 99 and starts nothing else;
     * once all three are granted, it starts the capture intent.
     */
    @Test
    public void withoutPermissionTheScreenAsksAndStartsTheCameraOnceGranted() {
        // Started directly: the home screen's buttons ask for the permissions before opening it.
        NewPhotoActivity photo = Robolectric.buildActivity(NewPhotoActivity.class).setup().get();
        // The permission request is recorded as a start for result, which is how its code 99 is
        // read here.
        assertEquals(99, shadowOf(photo).getNextStartedActivityForResult().requestCode);
        assertNull("camera started without permission", shadowOf(photo).getNextStartedActivityForResult());

        shadowOf(app).grantPermissions(PERMISSIONS);
        int granted = PackageManager.PERMISSION_GRANTED;
        // The result is delivered by hand, with the same code 99 and all three permissions
        // granted.
        photo.onRequestPermissionsResult(99, PERMISSIONS, new int[]{granted, granted, granted});
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(photo).getNextStartedActivityForResult().intent.getAction());
    }

    /** Clicks a button of the home screen (permissions granted) and starts the screen it opens. */
    private NewPhotoActivity fromHome(int button) {
        // Granting first means the home screen's button opens the screen under test directly.
        shadowOf(app).grantPermissions(PERMISSIONS);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets the home screen run the work it posted during setup before the click.
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(button).performClick();
        return AppRun.next(home, NewPhotoActivity.class);
    }

    /** A gallery pick whose crop screen hands back a file that reads as the given stream. */
    private NewPhotoActivity cropped(File picked, InputStream content) {
        NewPhotoActivity photo = fromHome(R.id.gallery);
        shadowOf(photo).receiveResult(shadowOf(photo).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("result", picked.getPath()));
        Intent crop = shadowOf(photo).getNextStartedActivityForResult().intent;
        Uri output = crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        // Robolectric's content resolver returns this stream for the output Uri, so the screen
        // decodes exactly the given bytes and no file is needed.
        shadowOf(app.getContentResolver()).registerInputStream(output, content);
        shadowOf(photo).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        shadowOf(Looper.getMainLooper()).idle();
        return photo;
    }

    /**
     * The camera path with an upright 600x400 photo, leaving the screen on the marker step.
     */
    private NewPhotoActivity cameraPhotoForMarking() throws Exception {
        NewPhotoActivity photo = fromHome(R.id.camera);
        Intent capture = shadowOf(photo).getNextStartedActivityForResult().intent;
        writeCameraPhoto(capture, ExifInterface.ORIENTATION_NORMAL);
        shadowOf(photo).receiveResult(capture, Activity.RESULT_OK, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        return photo;
    }

    /** The camera app: a 600x400 JPEG with the given orientation, written to EXTRA_OUTPUT. */
    private File writeCameraPhoto(Intent capture, int orientation) throws Exception {
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The file behind the content Uri, through the app's own FileProvider paths.
        Method strategy = FileProvider.class.getDeclaredMethod("getPathStrategy", android.content.Context.class, String.class);
        // getPathStrategy is private; calling it resolves the content Uri against the same roots
        // the app's FileProvider reads, so the file written is the one behind the Uri.
        strategy.setAccessible(true);
        Object paths = strategy.invoke(null, app, output.getAuthority());
        Method fileForUri = paths.getClass().getMethod("getFileForUri", Uri.class);
        fileForUri.setAccessible(true);
        File file = (File) fileForUri.invoke(paths, output);
        Files.write(file.toPath(), jpeg(600, 400));
        // The orientation tag is saved into the JPEG just written, so reading EXIF from this file
        // yields the given orientation.
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
        exif.saveAttributes();
        return file;
    }

    /**
     * An all-black RGB JPEG of the given size, encoded by the JVM's ImageIO.
     */
    private static byte[] jpeg(int width, int height) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", out);
        return out.toByteArray();
    }

    /**
     * Fails unless the preview is on screen; the cast holds only while the preview's drawable is a
     * BitmapDrawable.
     */
    private static Bitmap shownPhoto(NewPhotoActivity photo) {
        ImageView preview = photo.findViewById(R.id.preview_image);
        assertTrue(preview.isShown());
        return ((BitmapDrawable) preview.getDrawable()).getBitmap();
    }

    /**
     * Down and up 50 ms apart at the child's centre, in the parent's coordinates, with no move
     * between them.
     */
    private static void tap(View parent, View child) {
        float x = child.getLeft() + child.getWidth() / 2f;
        float y = child.getTop() + child.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        parent.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        parent.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Presses at the marker's centre, moves by (dx, dy) in a single step, runs whileHeld while
     * still down, then lifts at the new point.
     */
    private static void drag(View parent, View marker, float dx, float dy, Runnable whileHeld) {
        float x = marker.getX() + marker.getWidth() / 2f;
        float y = marker.getY() + marker.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        parent.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        parent.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        whileHeld.run();
        parent.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    /**
     * Scales the marker's centre and rounds it; for example x 290, width 20 and scale 0.5 give
     * round(150) = 150.
     */
    private static Point centre(View marker, float toBitmap) {
        return new Point(Math.round((marker.getX() + marker.getWidth() / 2f) * toBitmap),
                Math.round((marker.getY() + marker.getHeight() / 2f) * toBitmap));
    }

    /**
     * Two pixels on each axis allow for the rounding of the view-to-bitmap conversion.
     */
    private static void assertClose(Point expected, Point actual) {
        assertEquals(expected.x, actual.x, 2);
        assertEquals(expected.y, actual.y, 2);
    }

    private static void assertFinishedCancelled(Activity activity) {
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
