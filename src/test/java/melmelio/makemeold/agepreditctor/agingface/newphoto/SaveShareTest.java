/*
 * Robolectric tests for the effects screen reached from the home screen's camera button. They
 * cover saving to a new or an existing photo folder, sharing a rendered frame as a JPEG or a
 * 60-frame MP4 with sound, leaving during an export, a delayed sneeze sound, and the My Creations
 * list. Nothing renders on the host, so each test calls Model.render itself with a proxy GL10
 * whose glReadPixels fills the frame with two colours; the JPEG or MP4 pixels are then read back
 * to check the frame is upright. hostStorage resets storage, FileProvider's cache, Scanner and
 * permissions before every test. Work on other threads is awaited with sleeps, AppRun.waitFor and
 * main-looper idles.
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
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.LinearLayout;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.apptly.glJni.GL2JNILib;

import org.jcodec.api.FrameGrab;
import org.jcodec.common.Codec;
import org.jcodec.common.DemuxerTrack;
import org.jcodec.common.DemuxerTrackMeta;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.jcodec.containers.mp4.demuxer.AbstractMP4DemuxerTrack;
import org.jcodec.containers.mp4.demuxer.MP4Demuxer;
import org.jcodec.scale.ColorUtil;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.microedition.khronos.opengles.GL10;

import ly.appt.oldify.OldifyModel;
import melmelio.makemeold.agepreditctor.agingface.AppRun;
import melmelio.makemeold.agepreditctor.agingface.R;
import melmelio.makemeold.agepreditctor.agingface.blazar.Model;
import melmelio.makemeold.agepreditctor.agingface.datamanager.DataManager;
import melmelio.makemeold.agepreditctor.agingface.effectpicker.EffectView;
import melmelio.makemeold.agepreditctor.agingface.effectpicker.EffectsHorizontalScrollView;
import melmelio.makemeold.agepreditctor.agingface.home.MainActivity;
import melmelio.makemeold.agepreditctor.agingface.home.ShareActivity;
import melmelio.makemeold.agepreditctor.agingface.model.Constant;

/**
 * Save, share and video export on the effects screen of a new photo. The renderer draws nothing,
 * so each run drives Model.render as the GL thread would, with a GL10 whose glReadPixels returns
 * the frame the run chose.
 */
@RunWith(RobolectricTestRunner.class)
public class SaveShareTest {

    /**
     * Frame size passed to every render and checked in the saved JPEG and video. RED and BLUE
     * below read as the bytes ff 00 00 ff and 00 00 ff ff, that is R, G, B, A.
     */
    static final int W = 64, H = 48;
    /** Frame colours as glReadPixels returns them: GL_RGBA bytes in a little-endian int. */
    static final int RED = 0xff0000ff, BLUE = 0xffff0000;

    @Before
    public void hostStorage() throws Exception {
        // On a device the public Pictures folder lies inside external storage, which the app's
        // FileProvider paths cover.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // FileProvider keeps the roots it read, an earlier test's folders, in a static cache.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // Scanner's fields are static, so without this reset a previous test's scan would carry
        // into this one.
        Scanner.path = null;
        Scanner.listener = null;
        // Granted on an earlier run.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The sounds the engine plays have nothing for the host's player to report.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
    }

    /**
     * Saving after one rendered frame must finish with RESULT_OK and add exactly one photo folder.
     * The folder must hold the image, face points, effect and rendered image files, and the
     * rendered image's top rows must be blue.
     */
    @Test
    public void saveKeepsTheWorkingFolderAsANewPhoto() throws Exception {
        NewPhotoActivity photo = effectsScreen();
        File[] before = DataManager.getAllImageDirs();

        photo.findViewById(R.id.buttonSave).performClick();
        // The sleep and idle give the save a chance to run early; the assert then shows it waits
        // for a frame.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("saved before a frame was rendered", photo.isFinishing());
        // gl(RED, BLUE) puts blue in the upper half once GL's bottom-up rows are flipped, so the
        // saved image's row 2 is blue, 0x0000ff.
        render(photo, gl(RED, BLUE));
        AppRun.waitFor(photo::isFinishing);

        File[] after = DataManager.getAllImageDirs();
        assertEquals(before.length + 1, after.length);
        // The new folder is the one in after that is missing from before.
        File saved = Arrays.stream(after).filter(f -> !Arrays.asList(before).contains(f)).findFirst().get();
        assertEquals(new HashSet<>(Arrays.asList(Model.IMAGE_FILE, Model.FACE_POINTS_FILE, Model.EFFECT_FILE,
                Model.RENDERED_IMAGE_FILE)), new HashSet<>(Arrays.asList(saved.list())));
        assertColor(0x0000ff, ImageIO.read(new File(saved, Model.RENDERED_IMAGE_FILE)).getRGB(W / 2, 2));
        assertEquals(Activity.RESULT_OK, shadowOf(photo).getResultCode());
    }

    /**
     * Saving a photo opened from its folder must overwrite that folder: there is still one folder,
     * and its rendered image now shows the new frame's upper colour, red.
     */
    @Test
    public void saveOfAReopenedPhotoWritesItsOwnFolder() throws Exception {
        NewPhotoActivity photo = effectsScreen();
        photo.findViewById(R.id.buttonSave).performClick();
        render(photo, gl(RED, BLUE));
        AppRun.waitFor(photo::isFinishing);
        File saved = DataManager.getAllImageDirs()[0];

        // EXTRA_KEY_IMAGE with the folder path opens the screen on that saved photo rather than on
        // a new capture.
        NewPhotoActivity reopened = Robolectric.buildActivity(NewPhotoActivity.class,
                new Intent().putExtra(NewPhotoActivity.EXTRA_KEY_IMAGE, saved.getPath())).setup().get();
        reopened.findViewById(R.id.buttonSave).performClick();
        render(reopened, gl(BLUE, RED));
        AppRun.waitFor(reopened::isFinishing);

        assertEquals(1, DataManager.getAllImageDirs().length);
        // gl(BLUE, RED) puts red on top, so row 2 reads 0xff0000, which shows the file was
        // rewritten.
        assertColor(0xff0000, ImageIO.read(new File(saved, Model.RENDERED_IMAGE_FILE)).getRGB(W / 2, 2));
        assertEquals(Activity.RESULT_OK, shadowOf(reopened).getResultCode());
    }

    @Test
    public void shareSavesTheFrameAsJpegAndSharesIt() throws Exception {
        NewPhotoActivity photo = effectsScreen();

        shareDialog(photo).findViewById(R.id.saveimage).performClick();

        File jpeg = new File(DataManager.getExportPath() + "/Image/" + photo.mEffectsFragment.getModel().currentJpegName);
        BufferedImage image = ImageIO.read(jpeg);
        assertEquals(W, image.getWidth());
        // Rows 2 and H - 3 sit well inside each half, away from the colour border where JPEG
        // blends the two.
        assertColor(0x0000ff, image.getRGB(W / 2, 2));
        assertColor(0xff0000, image.getRGB(W / 2, H - 3));

        ShareActivity share = AppRun.next(photo, ShareActivity.class);
        assertEquals(jpeg.getPath(), share.getIntent().getStringExtra("shareimagepath"));
        share.findViewById(R.id.share_button).performClick();
        assertSends(share, "image/*", FileProvider.getUriForFile(share, share.getPackageName() + ".fileprovider", jpeg));
    }

    /**
     * Saving the clip as video must take exactly 60 rendered frames and reach engine action 10 on
     * the 21st. The MP4 must have 60 frames over 6 s, upright colours, and one AAC track as long
     * as the clip's own sound.
     */
    @Test
    public void shareSavesTheClipAsVideoWithItsSound() throws Exception {
        NewPhotoActivity photo = effectsScreen();
        Model model = photo.mEffectsFragment.getModel();
        GL2JNILib engine = model.getEngine().getGl2jniLib();

        shareDialog(photo).findViewById(R.id.savevideo).performClick();
        // The sleep gives the saving work time to start before frames are fed; the screen must not
        // have moved on yet.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("shared before the video was written", photo.isFinishing());
        int frames = 0, actionFrame = -1;
        // Frames are fed only while isSavingVideo holds; the cap of 100 ends the loop if saving
        // never stops, and the count assert then fails.
        for (; model.isSavingVideo && frames < 100; frames++) {
            render(photo, gl(RED, BLUE));
            // Keeps the first frame index at which the engine reports action 10; index 20 is the
            // 21st rendered frame.
            if (actionFrame < 0 && engine.getCurrentAction() == 10) {
                actionFrame = frames;
            }
        }
        assertEquals(60, frames);
        assertEquals(20, actionFrame);

        File mp4 = new File(DataManager.getExportPath() + "/Video/" + model.currentVideoName);
        MP4Demuxer demuxer = MP4Demuxer.createMP4Demuxer(NIOUtils.readableChannel(mp4));
        DemuxerTrackMeta video = demuxer.getVideoTrack().getMeta();
        assertEquals(60, video.getTotalFrames());
        // 60 frames over 6.0 seconds is 10 frames per second.
        assertEquals(6.0, video.getTotalDuration(), 0.001);
        Picture frame = FrameGrab.createFrameGrab(NIOUtils.readableChannel(mp4)).getNativeFrame();
        Picture rgb = Picture.create(W, H, ColorSpace.RGB);
        // The decoded frame is converted to RGB before sampling, so pixel can read three bytes per
        // pixel.
        ColorUtil.getTransform(frame.getColor(), ColorSpace.RGB).transform(frame, rgb);
        assertColor(0x0000ff, pixel(rgb, W / 2, 2));
        assertColor(0xff0000, pixel(rgb, W / 2, H - 3));

        assertEquals(1, demuxer.getAudioTracks().size());
        AbstractMP4DemuxerTrack sound = (AbstractMP4DemuxerTrack) demuxer.getAudioTracks().get(0);
        assertEquals(Codec.AAC, sound.getMeta().getCodec());
        // A media time of 0 on the first edit means the sound starts with the clip, with no
        // leading gap, unlike the sneeze case.
        assertEquals(0, sound.getEdits().get(0).getMediaTime());
        // The clip's own sound for action 10 is the reference for the frame count of the written
        // track.
        DemuxerTrack source = MP4Demuxer.createMP4Demuxer(NIOUtils.readableChannel(
                new File(model.getVideoSoundPath(10)))).getAudioTracks().get(0);
        assertEquals(source.getMeta().getTotalFrames(), sound.getMeta().getTotalFrames());

        AppRun.waitFor(photo::isFinishing);
        ShareActivity share = AppRun.next(photo, ShareActivity.class);
        assertEquals(mp4.getPath(), share.getIntent().getStringExtra("shareimagepath"));
        assertTrue(share.findViewById(R.id.share_video).isShown());
    }

    /**
     * Removing the effects fragment while the video is saved must still let the MP4 be written,
     * but no screen may be started afterwards.
     */
    @Test
    public void leavingWhileTheVideoIsSavedOpensNothing() throws Exception {
        NewPhotoActivity photo = effectsScreen();
        Model model = photo.mEffectsFragment.getModel();
        shareDialog(photo).findViewById(R.id.savevideo).performClick();
        while (shadowOf(photo).getNextStartedActivity() != null) {
            // the starts so far are the home screen's and the camera's
        }

        // the user leaves: the screen's fragment is detached
        photo.getFragmentManager().beginTransaction().remove(photo.mEffectsFragment).commitNow();
        // Frames are still fed, so saving can end after the fragment is gone.
        while (model.isSavingVideo) {
            render(photo, gl(RED, BLUE));
        }
        // the saving thread looks once a second
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(new File(DataManager.getExportPath() + "/Video/" + model.currentVideoName).exists());
        assertNull(shadowOf(photo).getNextStartedActivity());
    }

    /**
     * Choosing the sneeze clip in the video tab must delay its sound: the first edit is an empty
     * gap (media time -1) of duration 3260, and the sound starts at media time 0 in the second
     * edit.
     */
    @Test
    public void sneezeSoundStartsAfterItsDelay() throws Exception {
        NewPhotoActivity photo = effectsScreen();
        Model model = photo.mEffectsFragment.getModel();
        photo.findViewById(R.id.videoEffectRadioButton).performClick();
        LinearLayout clips = ((EffectsHorizontalScrollView) photo.findViewById(R.id.video_scroll_view)).getContainer();
        // Clicks the overlay of every clip whose video effect mode is VIDEO_SNEEZE.
        for (int i = 0; i < clips.getChildCount(); i++) {
            if (((EffectView) clips.getChildAt(i)).getEffect().getEffectMode(true) == OldifyModel.VIDEO_SNEEZE) {
                clips.getChildAt(i).findViewById(R.id.overlay).performClick();
            }
        }

        shareDialog(photo).findViewById(R.id.savevideo).performClick();
        while (model.isSavingVideo) {
            render(photo, gl(RED, BLUE));
        }

        File mp4 = new File(DataManager.getExportPath() + "/Video/" + model.currentVideoName);
        AbstractMP4DemuxerTrack sound = (AbstractMP4DemuxerTrack) MP4Demuxer.createMP4Demuxer(
                NIOUtils.readableChannel(mp4)).getAudioTracks().get(0);
        assertEquals(-1, sound.getEdits().get(0).getMediaTime());
        assertEquals(3260, sound.getEdits().get(0).getDuration());
        assertEquals(0, sound.getEdits().get(1).getMediaTime());
    }

    /**
     * My Creations must list two exported JPEGs and one MP4 and open each in ShareActivity. An
     * image is shared only after the media scan returns its content Uri, and deleted only after
     * yes. Scanner replaces MediaScannerConnection.scanFile so the test answers the scan itself.
     */
    @Test
    @Config(shadows = Scanner.class)
    public void myCreationsListsOpensDeletesAndSharesExports() throws Exception {
        File images = new File(DataManager.getExportPath(), "Image");
        File videos = new File(DataManager.getExportPath(), "Video");
        images.mkdirs();
        videos.mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        for (String name : new String[]{"Image_1.jpg", "Image_2.jpg"}) {
            try (OutputStream out = new FileOutputStream(new File(images, name))) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }

        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        File video = new File(videos, "Video_1.mp4");
        // A sound file from the engine's folder is copied in as a playable MP4 for the video tab.
        Files.copy(Paths.get(DataManager.getBlazarPath(), "videosound", "o2clear_throat22050m.mp4"), video.toPath());
        home.findViewById(R.id.creation).performClick();
        MyCreationActivity creations = AppRun.next(home, MyCreationActivity.class);
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView imageRows = tab(creations, AlbumFragment.class);
        assertEquals(2, imageRows.getAdapter().getItemCount());
        // first is the path the album fragment lists at row 0, so the checks below do not depend
        // on the list's order.
        String first = ((AlbumFragment) fragment(creations, AlbumFragment.class)).photo.get(0);
        imageRows.getChildAt(0).findViewById(R.id.content_view).performClick();
        ShareActivity share = AppRun.next(creations, ShareActivity.class);
        assertEquals(first, share.getIntent().getStringExtra("shareimagepath"));
        assertFalse(Constant.isfromvideo);

        imageRows.getChildAt(0).findViewById(R.id.share).performClick();
        assertEquals(first, Scanner.path);
        // Nothing may be sent until the scanner reports back.
        assertNull("shared before the scan", shadowOf(creations).getNextStartedActivity());
        // Any content Uri works here; the share must carry exactly the Uri the scan reported.
        Uri scanned = Uri.parse("content://media/external/images/media/7");
        Scanner.listener.onScanCompleted(first, scanned);
        assertSends(creations, "image/*", scanned);

        imageRows.getChildAt(0).findViewById(R.id.delete).performClick();
        // no must leave the file alone; only yes deletes it, after which the adapter count and the
        // laid-out rows both drop to one.
        ShadowDialog.getLatestDialog().findViewById(R.id.no).performClick();
        assertTrue(new File(first).exists());
        imageRows.getChildAt(0).findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new File(first).exists());
        assertEquals(1, imageRows.getAdapter().getItemCount());
        assertEquals(1, imageRows.getChildCount());

        creations.findViewById(R.id.tab_video).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView videoRows = tab(creations, VideoFragmnet.class);
        assertEquals(1, videoRows.getAdapter().getItemCount());
        videoRows.getChildAt(0).findViewById(R.id.content_view).performClick();
        share = AppRun.next(creations, ShareActivity.class);
        assertEquals(video.getPath(), share.getIntent().getStringExtra("shareimagepath"));
        assertTrue(share.findViewById(R.id.share_video).isShown());
    }

    /**
     * Home screen, camera (the camera app writes a JPEG to the Uri it was given), next: the
     * effects screen of the new photo.
     */
    static NewPhotoActivity effectsScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera.app";
        camera.activityInfo.name = "camera.app.Capture";
        // Registers an activity for ACTION_IMAGE_CAPTURE so the screen's capture intent resolves.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);

        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.camera).performClick();
        NewPhotoActivity photo = AppRun.next(home, NewPhotoActivity.class);

        ShadowActivity.IntentForResult capture = shadowOf(photo).getNextStartedActivityForResult();
        // A 600x600 photo in a single colour, already square.
        Bitmap face = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888);
        face.eraseColor(Color.rgb(200, 160, 140));
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Takes the capture Uri's last path segment as the file name in the app's external
        // Pictures folder, which is where the capture output is expected to live.
        try (OutputStream out = new FileOutputStream(new File(
                photo.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment()))) {
            face.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result carries a null intent; the camera's output is only the file.
        shadowOf(photo).receiveResult(capture.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        photo.findViewById(R.id.next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return photo;
    }

    /**
     * A GL10 whose glReadPixels fills the buffer, bottom row first as GL reads, with
     * {@code bottom} in the lower half of the frame and {@code top} in the upper half.
     */
    static GL10 gl(int bottom, int top) {
        // A dynamic proxy implements the whole of GL10; only glReadPixels has an effect, and every
        // call returns null.
        return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class}, (proxy, method, args) -> {
            if (method.getName().equals("glReadPixels")) {
                // The arguments follow glReadPixels(x, y, width, height, format, type, pixels), so
                // indexes 2 and 3 are the size and 6 is the buffer.
                int w = (int) args[2], h = (int) args[3];
                IntBuffer buffer = (IntBuffer) args[6];
                for (int i = 0; i < w * h; i++) {
                    // Index i lies in row i / w counted from the bottom; with H = 48, rows 0 to 23
                    // get bottom and rows 24 to 47 get top.
                    buffer.put(i, i / w < h / 2 ? bottom : top);
                }
            }
            return null;
        });
    }

    static void render(NewPhotoActivity photo, GL10 gl) {
        // Always renders at the fixed W x H frame size, with the activity and the given GL.
        photo.mEffectsFragment.getModel().render(photo, gl, W, H);
    }

    /**
     * Share on the next frame; returns the save dialog.
     */
    static Dialog shareDialog(NewPhotoActivity photo) throws Exception {
        photo.findViewById(R.id.shareButton).performClick();
        // Red in the lower half of the frame, blue in the upper half.
        render(photo, gl(RED, BLUE));
        // The dialog comes from work the render started, so the test waits for it to appear.
        AppRun.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        return ShadowDialog.getLatestDialog();
    }

    static void assertSends(Activity from, String type, Uri uri) {
        // The share must be a chooser wrapping an ACTION_SEND that carries the given type and
        // stream Uri.
        Intent chooser = shadowOf(from).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(type, send.getType());
        assertEquals(uri, send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    static Fragment fragment(MyCreationActivity creations, Class<?> type) {
        // Returns the first attached support fragment of the given class; get throws if there is
        // none.
        return creations.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get();
    }

    static RecyclerView tab(MyCreationActivity creations, Class<?> type) {
        // Both tabs' lists are found under the same view id, inside the chosen fragment's view.
        return fragment(creations, type).getView().findViewById(R.id.imagesrecyclerview);
    }

    /**
     * Reads one pixel from plane 0 of an RGB Picture, three bytes per pixel in R, G, B order.
     */
    static int pixel(Picture rgb, int x, int y) {
        byte[] data = rgb.getPlaneData(0);
        int i = 3 * (y * rgb.getWidth() + x);
        // jcodec stores each byte offset by -128, so adding 128 restores 0 to 255; for example the
        // stored bytes -128, -128, 127 become 0x0000ff.
        return ((data[i] + 128) << 16) | ((data[i + 1] + 128) << 8) | (data[i + 2] + 128);
    }

    static void assertColor(int rgb, int actual) {
        // Checks the blue, green and red bytes one at a time, each within 24 of the expected
        // value, to allow for lossy encoding.
        for (int shift = 0; shift < 24; shift += 8) {
            assertEquals("0x" + Integer.toHexString(actual), (rgb >> shift) & 0xff, (actual >> shift) & 0xff, 24);
        }
    }

    /**
     * The host's media scanner: keeps the scan's listener for the run to answer.
     */
    @Implements(MediaScannerConnection.class)
    public static class Scanner {
        /**
         * The path and listener of the last scan request; hostStorage clears both before each
         * test.
         */
        static String path;
        static MediaScannerConnection.OnScanCompletedListener listener;

        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                                       MediaScannerConnection.OnScanCompletedListener callback) {
            // Only the first path is kept, and the scan completes only when a test calls the
            // listener itself.
            path = paths[0];
            listener = callback;
        }
    }
}
