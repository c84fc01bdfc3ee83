/*
 * Holds the state of one photo on the effects screen and drives the native engine through
 * GL2JNILib. The constructor binds the activity context and the working folder, and
 * initializeCreate or setLoaded prepares that folder. render runs on the GL thread every frame: on
 * its first call it loads the engine from the folder's image and face points, then it steps the
 * engine. Other threads talk to render through volatile flags. takeSnapshot, takeSnapshotForShare
 * and saveVideo set requests that the next frames fulfil, after which hasTakenSnapshot turns true
 * or isSavingVideo clears. Subclasses supply the effect strips, file writing and per-action video
 * parameters.
 */
package melmelio.makemeold.agepreditctor.agingface.blazar;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.apptly.glJni.GL2JNILib;

import melmelio.makemeold.agepreditctor.agingface.ALAppController;
import melmelio.makemeold.agepreditctor.agingface.R;
import melmelio.makemeold.agepreditctor.agingface.datamanager.DataManager;
import melmelio.makemeold.agepreditctor.agingface.datamanager.StorageHelper;
import melmelio.makemeold.agepreditctor.agingface.effectpicker.EffectView;
import melmelio.makemeold.agepreditctor.agingface.effectpicker.EffectsHorizontalScrollView;
import melmelio.makemeold.agepreditctor.agingface.helper.GLSnapshotHelper;
import melmelio.makemeold.agepreditctor.agingface.IAB.PurchasableEffect;
import melmelio.makemeold.agepreditctor.agingface.model.Effect;
import melmelio.makemeold.agepreditctor.agingface.model.FaceVectors;
import melmelio.makemeold.agepreditctor.agingface.model.FreeEffectException;
import melmelio.makemeold.agepreditctor.agingface.newphoto.NewPhotoActivity;

import org.jcodec.codecs.h264.H264Encoder;
import org.jcodec.common.Codec;
import org.jcodec.common.DemuxerTrack;
import org.jcodec.common.MuxerTrack;
import org.jcodec.common.VideoCodecMeta;
import org.jcodec.common.VideoEncoder;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.io.SeekableByteChannel;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Packet;
import org.jcodec.common.model.Picture;
import org.jcodec.common.model.Size;
import org.jcodec.containers.mp4.boxes.Edit;
import org.jcodec.containers.mp4.demuxer.MP4Demuxer;
import org.jcodec.containers.mp4.muxer.CodecMP4MuxerTrack;
import org.jcodec.containers.mp4.muxer.MP4Muxer;
import org.jcodec.scale.ColorUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import ly.appt.SoundEffects;

/**
 * State of one photo on the effects screen: its working folder (photo, face points, effect file,
 * rendered image), the engine that renders it, the effect strips of NewPhotoActivity, snapshots
 * and the exported image and video.
 */
public abstract class Model {

    private static final String TAG = "BlazarModel";

    /**
     * Files of the working folder. The face points file name is the one FaceVectorsFile writes.
     */
    public static final String IMAGE_FILE = "image.png";
    public static final String RENDERED_IMAGE_FILE = "rendered.png";
    public static final String FACE_POINTS_FILE = "FaceCoordinates.txt";
    public static final String EFFECT_FILE = "effect";

    /**
     * Frames per second of the exported video.
     */
    private static final int VIDEO_FPS = 10;

    /**
     * Kinds of snapshot request that render fulfils. SNAPSHOT_SAVE also writes the frame to
     * RENDERED_IMAGE_FILE; SNAPSHOT_SHARE only keeps it in mSnapshot for saveImageToGallery.
     */
    private static final int SNAPSHOT_NONE = 0;
    private static final int SNAPSHOT_SAVE = 1;
    private static final int SNAPSHOT_SHARE = 2;

    /**
     * Picked cross effects; -1 marks an empty slot.
     */
    public static class CrossEffects implements Serializable {
        public int[] crossEffects = {-1, -1, -1, -1};
    }

    /**
     * Static, so the most recently created Model replaces the context for every instance. The UI
     * helpers cast it to Activity and NewPhotoActivity, so it has to be that activity or those
     * casts throw.
     */
    public static Context mContext;

    protected String workingDirectory;
    protected Engine engine;
    protected Effect effect;
    protected boolean isMale;
    /**
     * Read only on the first render call. When set, the engine's events are stopped right after
     * the face is loaded, and then the flag is cleared.
     */
    protected boolean shouldResetEvent;
    protected boolean isSetUp;
    protected boolean isLoaded;
    protected boolean isEditMode;
    /**
     * Set by the first render call; nothing in this class clears it, so loadFace runs at most once
     * per Model.
     */
    private boolean isEngineSetUp = false;

    /**
     * Filled by the subclass's setCurrentVideoParameters. Length and delays are in milliseconds
     * and become frame counts at VIDEO_FPS; for example, a length of 3000 gives 30 frames.
     */
    protected int currentVideoAction;
    protected int currentVideoLength;
    protected int currentVideoDelay;
    protected int currentAudioDelay;

    protected CrossEffects mCrossEffects = new CrossEffects();
    protected boolean bFatOn, bBaldOn, bStacheOn, bBeardOn;
    protected boolean bFatOnOrg, bBaldOnOrg, bStacheOnOrg, bBeardOnOrg;

    public boolean shouldLaunchShareMenu = false;
    public boolean didEdit = false;
    /**
     * Volatile because render reads and clears these on the GL thread while other threads set
     * them.
     */
    public volatile boolean shouldExitEditMode = false;
    public volatile boolean isSavingVideo = false;
    public boolean mSaveImageToGallery = false;
    public String currentVideoName;
    public String currentJpegName;

    /**
     * A requester clears snapshotTaken and sets the request. render then captures the frame,
     * resets the request and only after that sets snapshotTaken. Because mSnapshot is written
     * before the volatile snapshotTaken, a thread that sees hasTakenSnapshot return true also sees
     * the new bitmap.
     */
    private volatile int snapshotRequest = SNAPSHOT_NONE;
    private volatile boolean snapshotTaken = false;
    private Bitmap mSnapshot;

    /**
     * Encoder state for one recording. addVideoFrame opens it on frame 0 and uses it until the
     * last frame. videoBuffer outlives recordings and is only replaced by a larger one.
     */
    private int videoFrame;
    private SeekableByteChannel videoChannel;
    private MP4Muxer videoMuxer;
    private MuxerTrack videoTrack;
    private H264Encoder videoEncoder;
    private ByteBuffer videoBuffer;

    public Model(Context context, String workingDirectory) {
        mContext = context;
        this.workingDirectory = workingDirectory;
        // Only builds the engine's paths from the blazar folder; nothing is loaded into it until
        // the first render.
        engine = new Engine(DataManager.getBlazarPath());
    }

    /**
     * Starts a fresh working folder for a new photo.
     */
    public void initializeCreate(Bitmap bitmap) {
        File dir = new File(workingDirectory);
        // Wiping the folder first keeps the previous photo's face points, effect file and rendered
        // image from being mixed with the new photo; mkdirs then recreates the empty folder before
        // the image is written.
        StorageHelper.deleteRecursive(dir);
        dir.mkdirs();
        writeBitmap(bitmap, new File(dir, IMAGE_FILE), Bitmap.CompressFormat.PNG);
    }

    /**
     * The working folder already holds the photo, its face points and its effect file.
     */
    public void setLoaded() {
        isLoaded = true;
    }

    public abstract void updateEffectsHorizontalScrollView() throws FreeEffectException;

    public abstract void writeFiles();

    public abstract boolean didChangeEffect();

    public abstract void handleActionUp();

    public abstract void setCurrentVideoParameters(int current);

    public abstract String getVideoSoundPath(int current);

    public void saveEffect(Effect effect) {
        this.effect = effect;
        // The effect is stored together with the current isMale; readEffectFile restores both
        // fields from the same file.
        new EffectFile(effect, isMale).writeFile(workingDirectory + "/" + EFFECT_FILE);
    }

    public void readEffectFile() {
        EffectFile effectFile = EffectFile.read(workingDirectory + "/" + EFFECT_FILE);
        effect = effectFile.getEffect();
        isMale = effectFile.isMale();
    }

    public void setEffect(Effect effect) {
        saveEffect(effect);
    }

    public Effect getEffect() {
        return effect;
    }

    public Engine getEngine() {
        return engine;
    }

    /**
     * Writes the photo and its face points, in the engine's form, to the working folder.
     */
    public void writeFiles(Bitmap bitmap, FaceVectors face) {
        writeBitmap(bitmap, new File(workingDirectory, IMAGE_FILE), Bitmap.CompressFormat.PNG);
        FaceVectorsFile.CreateFromFaceVectors(face, bitmap.getWidth()).writeFile(workingDirectory + "/" + FACE_POINTS_FILE);
    }

    public void onViewCreated() {
        if (isSetUp) {
            // The subclass's writeFiles runs only once isSetUp is true. After it, a pending
            // shouldLaunchShareMenu request opens the share menu through the activity's effects
            // fragment.
            writeFiles();
        }
        if (shouldLaunchShareMenu) {
            ((NewPhotoActivity) mContext).mEffectsFragment.shareButtonClick();
        }
    }

    public void unlockEffect(Effect effect) throws FreeEffectException {
        // Free effects are rejected with FreeEffectException, so only paid effects get a purchase
        // record.
        if (effect.isFree()) {
            throw new FreeEffectException();
        }
        if (effect instanceof PurchasableEffect) {
            ((PurchasableEffect) effect).setPurchased(true);
        }
        SharedPreferences.Editor editor = ALAppController.getSharedPreference().edit();
        // The purchase is stored under "purchased_" plus the SKU. commit writes it synchronously,
        // before this method returns.
        editor.putBoolean("purchased_" + effect.getSKU(), true);
        editor.commit();
    }

    /**
     * This app sells no consumable effect.
     */
    public void addCousumables() {
    }

    public void prepareToGoBackToScrollView() {
        // Stops any running engine action so the strip is shown over a still face.
        engine.getGl2jniLib().stopAllEvents();
    }

    public void effectRadioButtonTapped() {
        showScrollView(R.id.effects_scroll_view);
    }

    public void crossEffectRadioButtonTapped() {
        showScrollView(R.id.mix_scroll_view);
    }

    public void videoEffectRadioButtonTapped() {
        showScrollView(R.id.video_scroll_view);
    }

    private void showScrollView(int id) {
        final int[] ids = {R.id.effects_scroll_view, R.id.mix_scroll_view, R.id.video_scroll_view};
        // Exactly one strip stays VISIBLE and the other two become GONE, so they take no layout
        // space. This touches views, so it has to run on the UI thread.
        for (int i : ids) {
            ((Activity) mContext).findViewById(i).setVisibility(i == id ? View.VISIBLE : View.GONE);
        }
    }

    private EffectsHorizontalScrollView getEffectsScrollView() {
        return ((Activity) mContext).findViewById(R.id.effects_scroll_view);
    }

    /**
     * Marks the current effect in the age strip and applies it.
     */
    public void setSelectedEffect() {
        if (effect != null) {
            getEffectsScrollView().setSelectedEffect(effect);
            // Goes through saveEffect, so selecting an effect also rewrites the working folder's
            // effect file.
            setEffect(effect);
        }
    }

    /**
     * Scrolls the age strip to its first effect that is not free.
     */
    public void scrollToStore() {
        final EffectsHorizontalScrollView scrollView = getEffectsScrollView();
        final LinearLayout container = scrollView.getContainer();
        if (container != null) {
            // Stops at the first child that is not free. If every effect is free, or the container
            // is null, nothing gets selected. Every child is cast to EffectView.
            for (int i = 0; i < container.getChildCount(); i++) {
                Effect childEffect = ((EffectView) container.getChildAt(i)).getEffect();
                if (!childEffect.isFree()) {
                    scrollView.setSelectedEffect(childEffect);
                    return;
                }
            }
        }
    }

    public void closeDetailView() {
        ((Activity) mContext).findViewById(R.id.detail_scroll_view).setVisibility(View.GONE);
    }

    public void prepareEditMode() {
        // isEditMode changes at once, so handleAction starts or stops forwarding touches
        // immediately. The view work is posted with runOnUiThread because these methods can run
        // off the UI thread; render calls exitEditMode from the GL thread.
        isEditMode = true;
        ((Activity) mContext).runOnUiThread(() -> {
            ((Activity) mContext).findViewById(R.id.edit_control_view).setVisibility(View.VISIBLE);
            ((NewPhotoActivity) mContext).prepareWolfifyTransformation();
        });
    }

    public void exitEditMode() {
        isEditMode = false;
        ((Activity) mContext).runOnUiThread(() -> {
            ((Activity) mContext).findViewById(R.id.edit_control_view).setVisibility(View.GONE);
            ((NewPhotoActivity) mContext).finishWolfifyTransformation();
        });
    }

    public void showProgressBar() {
        ((Activity) mContext).runOnUiThread(() -> ((NewPhotoActivity) mContext).showProgressBar());
    }

    public void hideProgressBar() {
        ((Activity) mContext).runOnUiThread(() -> ((NewPhotoActivity) mContext).hideProgressBar());
    }

    /**
     * Touches reach the engine only in edit mode, where they move the face points.
     */
    public void handleAction(Context context, MotionEvent event, int width, int height) {
        // Outside edit mode, touches are dropped. Inside it, the masked action and coordinates go
        // to the engine, and on ACTION_UP the subclass's handleActionUp runs after the engine has
        // seen the touch.
        if (isEditMode) {
            engine.getGl2jniLib().touch(event.getActionMasked(), event.getX(), event.getY());
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                handleActionUp();
            }
        }
    }

    public boolean didEditEnough() {
        return engine.getGl2jniLib().didEditEnough();
    }

    /**
     * The engine writes the edited face points over the working folder's face points file.
     */
    public void saveFeaturePoints() {
        engine.getGl2jniLib().writeFeaturePoints(workingDirectory + "/" + FACE_POINTS_FILE);
    }

    /**
     * One frame on the GL thread. The engine is set up from the working folder on the first
     * frame.
     */
    public void render(Context context, GL10 gl, int width, int height) {
        final GL2JNILib gl2jniLib = engine.getGl2jniLib();
        // First frame only. init must run with the surface size before loadFace, which reads the
        // image, the face points and the engine's mesh, morph and teeth files; step depends on
        // both.
        if (!isEngineSetUp) {
            gl2jniLib.init(width, height);
            gl2jniLib.loadFace(workingDirectory + "/" + IMAGE_FILE, workingDirectory + "/" + FACE_POINTS_FILE,
                    engine.getFace_meshpath(), engine.getFatb_mesh_path(), engine.getMrph_mesh_path(),
                    engine.getMrph_point_path(), engine.getTeeth_texture_path(), engine.getTeeth2_texture_path());
            // Placed after loadFace so that the reset applies to the face that was just loaded.
            if (shouldResetEvent) {
                gl2jniLib.stopAllEvents();
                shouldResetEvent = false;
            }
            isEngineSetUp = true;
        }

        if (isSavingVideo) {
            // The video starts from a still face; the action starts again after the delay.
            if (videoFrame == 0) {
                SoundEffects.stopSound();
                gl2jniLib.stopAllEvents();
            }
            // Turns the delay into a frame index with integer division. For example, 500 ms gives
            // frame 5 (0.5 s into the video), while 250 ms gives frame 2 (0.2 s).
            if (videoFrame == currentVideoDelay * VIDEO_FPS / 1000) {
                gl2jniLib.makeAction(currentVideoAction);
            }
        }

        // The snapshot and video capture below read the GL framebuffer after step, so they contain
        // this frame's drawing.
        gl2jniLib.step();

        if (shouldExitEditMode) {
            // Cleared before exitEditMode so that one request exits edit mode once.
            shouldExitEditMode = false;
            exitEditMode();
        }

        if (snapshotRequest != SNAPSHOT_NONE) {
            mSnapshot = GLSnapshotHelper.savePixels(0, 0, width, height, gl);
            if (snapshotRequest == SNAPSHOT_SAVE) {
                writeBitmap(mSnapshot, new File(workingDirectory, RENDERED_IMAGE_FILE), Bitmap.CompressFormat.PNG);
            }
            // The request is reset before snapshotTaken is set, so a poller that sees true never
            // finds the request still pending.
            snapshotRequest = SNAPSHOT_NONE;
            snapshotTaken = true;
        }

        if (isSavingVideo) {
            addVideoFrame(gl, width, height);
        }
    }

    /**
     * The next frame is kept and saved as the working folder's rendered image.
     */
    public void takeSnapshot() {
        // Clearing the flag before setting the request keeps a poller from mistaking the previous
        // snapshot for this one.
        snapshotTaken = false;
        snapshotRequest = SNAPSHOT_SAVE;
    }

    /**
     * The next frame is kept for saveImageToGallery.
     */
    public void takeSnapshotForShare() {
        snapshotTaken = false;
        snapshotRequest = SNAPSHOT_SHARE;
    }

    public boolean hasTakenSnapshot() {
        return snapshotTaken;
    }

    public void resetSnapshot() {
        // Cancels a request that has not been fulfilled yet and hides any earlier result.
        snapshotRequest = SNAPSHOT_NONE;
        snapshotTaken = false;
    }

    /**
     * Writes the share snapshot as a JPEG to the export Image folder.
     */
    public void saveImageToGallery() {
        // Stays false until writeBitmap reports success. Names differ only by the second, so a
        // second save within the same second writes over the first file.
        mSaveImageToGallery = false;
        currentJpegName = "Image_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpg";
        File dir = new File(DataManager.getExportPath(), "Image");
        dir.mkdirs();
        mSaveImageToGallery = writeBitmap(mSnapshot, new File(dir, currentJpegName), Bitmap.CompressFormat.JPEG);
    }

    /**
     * Records the current video action from the next frames on; isSavingVideo stays set until
     * the video is written to the export Video folder.
     */
    public void saveVideo() {
        currentVideoName = "Video_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".mp4";
        // The subclass fills the video's length and delays for the action before recording starts.
        // videoFrame is set to 0 so that the first frame opens a new file. isSavingVideo is set
        // last, and because it is volatile, render sees the new parameters once it sees the flag.
        setCurrentVideoParameters(currentVideoAction);
        videoFrame = 0;
        isSavingVideo = true;
    }

    /**
     * Encodes one frame at VIDEO_FPS; the last one finishes the file.
     */
    private void addVideoFrame(GL10 gl, int width, int height) {
        // YUV 4:2:0 needs an even size.
        final int w = width & ~1;
        // Clearing the lowest bit rounds down to an even size; a 721 by 1281 surface is recorded
        // as 720 by 1280.
        final int h = height & ~1;
        try {
            // File, muxer, track and encoder are created on the first frame, using the even size
            // chosen above.
            if (videoFrame == 0) {
                File dir = new File(DataManager.getExportPath(), "Video");
                dir.mkdirs();
                videoChannel = NIOUtils.writableChannel(new File(dir, currentVideoName));
                videoMuxer = MP4Muxer.createMP4MuxerToChannel(videoChannel);
                videoTrack = videoMuxer.addVideoTrack(Codec.H264, VideoCodecMeta.createSimpleVideoCodecMeta(new Size(w, h), ColorSpace.YUV420J));
                videoEncoder = H264Encoder.createH264Encoder();
            }
            Picture picture = toPicture(GLSnapshotHelper.savePixels(0, 0, w, h, gl));
            // A new buffer is allocated only when the encoder's estimate for this picture exceeds
            // the current capacity.
            if (videoBuffer == null || videoBuffer.capacity() < videoEncoder.estimateBufferSize(picture)) {
                videoBuffer = ByteBuffer.allocate(videoEncoder.estimateBufferSize(picture));
            }
            videoBuffer.clear();
            VideoEncoder.EncodedFrame frame = videoEncoder.encodeFrame(picture, videoBuffer);
            // Timestamps use a time scale of 1000 and a duration of 100 per frame at 10 fps; frame
            // 3 is therefore placed at 300 ms.
            videoTrack.addFrame(Packet.createPacket(frame.getData(), videoFrame * 1000 / VIDEO_FPS, 1000,
                    1000 / VIDEO_FPS, videoFrame, frame.isKeyFrame() ? Packet.FrameType.KEY : Packet.FrameType.INTER, null));
            videoFrame++;
            // With a 3000 ms length, the check passes after frame index 29 is written (videoFrame
            // becomes 30). The sound track is added before finish, because the muxer writes the
            // file's header boxes when it finishes.
            if (videoFrame >= currentVideoLength * VIDEO_FPS / 1000) {
                addVideoSound();
                videoMuxer.finish();
                videoChannel.close();
                isSavingVideo = false;
            }
        } catch (IOException e) {
            Log.e(TAG, "Could not write video", e);
            // On an error, the channel is closed and recording stops; the partly written file is
            // not deleted.
            NIOUtils.closeQuietly(videoChannel);
            isSavingVideo = false;
        }
    }

    /**
     * Copies the AAC track of the action's sound file into the video, starting at
     * currentAudioDelay.
     */
    private void addVideoSound() throws IOException {
        SeekableByteChannel soundChannel = NIOUtils.readableChannel(new File(getVideoSoundPath(currentVideoAction)));
        // The sound file must be an MP4 with at least one audio track, otherwise get(0) throws.
        DemuxerTrack sound = MP4Demuxer.createMP4Demuxer(soundChannel).getAudioTracks().get(0);
        CodecMP4MuxerTrack soundTrack = videoMuxer.addCompressedAudioTrack(Codec.AAC, sound.getMeta().getAudioCodecMeta().getFormat());
        Packet packet;
        while ((packet = sound.nextFrame()) != null) {
            // Packets are copied still compressed, without decoding or re-encoding.
            soundTrack.addFrame(packet);
        }
        soundChannel.close();

        // Edit durations are in the movie's time scale, the video's milliseconds.
        List<Edit> edits = new ArrayList<>();
        if (currentAudioDelay > 0) {
            // An edit with media time -1 is an empty edit, so the sound begins after this many
            // milliseconds of silence; for example, 500 delays it by half a second.
            edits.add(new Edit(currentAudioDelay, -1, 1f));
        }
        // Converts the track duration from samples at the track's sample rate into milliseconds;
        // for example, 132300 at 44100 Hz gives 3000.
        edits.add(new Edit(soundTrack.getTrackTotalDuration() * 1000 / sound.getMeta().getAudioCodecMeta().getSampleRate(), 0, 1f));
        soundTrack.setEdits(edits);
    }

    /**
     * ARGB bitmap to the encoder's YUV; jcodec keeps 8 bit samples as value - 128.
     */
    private static Picture toPicture(Bitmap bitmap) {
        final int w = bitmap.getWidth();
        final int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        // getPixels fills one ARGB int per pixel, row by row, with a stride of w.
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        Picture rgb = Picture.create(w, h, ColorSpace.RGB);
        byte[] data = rgb.getPlaneData(0);
        for (int i = 0; i < pixels.length; i++) {
            // Each channel is shifted into the signed range; red 200 is stored as 72, and red 0 as
            // -128.
            data[3 * i] = (byte) (((pixels[i] >> 16) & 0xff) - 128);
            data[3 * i + 1] = (byte) (((pixels[i] >> 8) & 0xff) - 128);
            data[3 * i + 2] = (byte) ((pixels[i] & 0xff) - 128);
        }
        Picture yuv = Picture.create(w, h, ColorSpace.YUV420J);
        // YUV420J is jcodec's full-range 4:2:0 format, matching the color space given to the video
        // track.
        ColorUtil.getTransform(ColorSpace.RGB, ColorSpace.YUV420J).transform(rgb, yuv);
        return yuv;
    }

    private static boolean writeBitmap(Bitmap bitmap, File file, Bitmap.CompressFormat format) {
        try {
            FileOutputStream out = new FileOutputStream(file);
            // Quality 100 matters only for JPEG; PNG is lossless and ignores it. The method
            // returns false only when an IOException is thrown.
            bitmap.compress(format, 100, out);
            out.close();
            return true;
        } catch (IOException e) {
            Log.e(TAG, "Could not write " + file, e);
            return false;
        }
    }
}
