/*
 * Drives the aging screen by translating the picked effect codes into calls on the native GL
 * engine. It also keeps the effect-picker strips of NewPhotoActivity in step with the current
 * choice. The state the user picked is the effect, the aging level in oldlevel and the cross
 * effects in mCrossEffects. That state is saved to and restored from one file, named effect, under
 * the workingImage folder on external storage. The first constructor writes that file for a
 * freshly processed photo. The second reads it back and keeps the loaded values as the baseline
 * that didChangeEffect compares against. Video actions are handled in three steps: a picker code
 * from 700 up is turned into an action number, the action is started in the engine, and that same
 * number picks the clip timing and the sound file.
 */
package ly.appt.oldify;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.apptly.glJni.GL2JNILib;

import melmelio.makemeold.agepreditctor.agingface.ALAppController;
import melmelio.makemeold.agepreditctor.agingface.R;
import melmelio.makemeold.agepreditctor.agingface.blazar.Model;
import melmelio.makemeold.agepreditctor.agingface.datamanager.DataManager;
import melmelio.makemeold.agepreditctor.agingface.effectpicker.EffectView;
import melmelio.makemeold.agepreditctor.agingface.effectpicker.EffectsHorizontalScrollView;
import melmelio.makemeold.agepreditctor.agingface.model.AppEffectFactory;
import melmelio.makemeold.agepreditctor.agingface.model.Effect;
import melmelio.makemeold.agepreditctor.agingface.model.FaceVectors;
import melmelio.makemeold.agepreditctor.agingface.model.FreeEffectException;
import melmelio.makemeold.agepreditctor.agingface.newphoto.NewPhotoActivity;

import java.io.File;

import ly.appt.SoundEffects;

public class OldifyModel extends Model {

    /**
     * Aging codes are stored as level plus OFFSET, so the five YEAR_ codes run 300 to 304 and
     * subtracting OFFSET gives the engine's old mode 0 to 4.
     */
    public static final int OFFSET = 300;
    public static final int YEAR_20 = 0 + OFFSET;
    public static final int YEAR_40 = 1 + OFFSET;
    public static final int YEAR_60 = 2 + OFFSET;
    public static final int YEAR_80 = 3 + OFFSET;
    public static final int YEAR_99 = 4 + OFFSET;
    public static final int BEARD = 101;
    public static final int SWEAT = 102;
    public static final int YEAR_200 = 103;
    public static final int YEAR_80_99 = 100;
    public static final int EDIT = 200;

    /**
     * Current aging level, as a code minus OFFSET; oldlevel_org holds the level read from the
     * effect file, which didChangeEffect compares against.
     */
    protected int oldlevel;
    protected int oldlevel_org;
    private final static Handler handler = new Handler();

    public Bitmap bitmap;
    public FaceVectors face;
    Effect veryoldEffect;
    String IAP_key;

    /**
     * Video picker codes are VIDEO_BASE plus an action number; for example, VIDEO_SNEEZE 741 gives
     * action 41 and VIDEO_BURP 705 gives action 5.
     */
    public static final int VIDEO_BASE = 700;
    public static final int VIDEO_SNEEZE = 741;
    public static final int VIDEO_BURP = VIDEO_BASE + 5;
    public static final int VIDEO_SIGH = VIDEO_BASE + 6;
    public static final int VIDEO_YAWN = VIDEO_BASE + 7;
    public static final int VIDEO_FART = VIDEO_BASE + 8;
    public static final int VIDEO_COUGH = VIDEO_BASE + 9;
    public static final int VIDEO_CLEARTHROAT = VIDEO_BASE + 10;

    /**
     * Sets up a model for a newly processed photo: it stores the bitmap and face vectors, writes
     * the effect file with the given effect, and marks the model as set up so events get reset.
     */
    public OldifyModel(final Context context, final String workingDirectory, Bitmap bitmap, FaceVectors mFaceVector, Effect effect, boolean isMale) {
        super(context, workingDirectory);
        Log.e("BlazarModel", "OldifyModel: " + workingDirectory);
        this.IAP_key = "purchased_ultraold";
        this.isMale = isMale;
        initializeCreate(bitmap);
        // This writes the effect file before the engine's effects are initialised, using whatever
        // oldlevel and mCrossEffects hold at this point.
        saveEffect(effect);
        this.shouldResetEvent = true;
        this.isSetUp = true;
        this.face = mFaceVector;
        this.bitmap = bitmap;
        // Action 10 is the clear-throat clip (VIDEO_CLEARTHROAT minus VIDEO_BASE), the same one
        // videoEffectRadioButtonTapped previews.
        this.currentVideoAction = 10;

        final GL2JNILib gl2jniLib = engine.getGl2jniLib();
        gl2jniLib.initEffects();
    }

    /**
     * Rebuilds a model from the saved effect file instead of a bitmap, then initialises the
     * engine's effects and sends a fat request.
     */
    public OldifyModel(final Context context, String workingDirectory) {
        super(context, workingDirectory);
        Log.e("BlazarModel", "OldifyModel1: " + workingDirectory);
        this.IAP_key = "purchased_ultraold";
        this.shouldResetEvent = false;
        this.isSetUp = false;
        // readEffectFile already pushes the old mode and cross effects to the engine, so those
        // calls come before initEffects here.
        readEffectFile();
        setLoaded();
        this.currentVideoAction = 10;
        final GL2JNILib gl2jniLib = engine.getGl2jniLib();
        gl2jniLib.initEffects();
        gl2jniLib.makeFatReq();

    }

    @Override
    public void setEffect(Effect effect) {
        final GL2JNILib gl2jniLib = engine.getGl2jniLib();
        // Dispatch order: ignored codes first, then EDIT, then the 700 to 799 video range, then
        // BEARD, SWEAT and YEAR_200. Any other code is treated as an aging level.
        final int effectMode = effect.getEffectMode(true);
        switch (effectMode) {
            // modes handled elsewhere are ignored here
            case 6:
            case 0:
            case 1:
            case 3:
            case 10000:
                break;

            case EDIT:
                prepareEditMode();
                break;
            default:
                // Any code from 700 to 799 counts as a video, for example 741 previews the sneeze.
                if (VIDEO_BASE <= effectMode && effectMode <= VIDEO_BASE + 99) {
                    previewVideo(effectMode);
                } else if (effectMode == BEARD) {
                    final EffectsHorizontalScrollView scrollView = ((NewPhotoActivity)mContext).findViewById(R.id.effects_scroll_view);
                    final LinearLayout container = scrollView.getContainer();
                    if (container != null && container.getChildCount() > 0) {

                        for (int i = 0; i < container.getChildCount(); i++) {
                            EffectView effectView = (EffectView) container.getChildAt(i);
                            if (effectView != null && effectView.getEffect().getEffectMode(true) == BEARD) {
                                // The icon is set from the beard state before the toggle runs, so
                                // the unselected image shows when growing is already on and is
                                // about to be switched off.
                                if (gl2jniLib.isGrowingBeard()) {
                                    effectView.setEffectButtonImage(R.drawable.ic_aging_beard_unselect);
                                } else {
                                    effectView.setEffectButtonImage(R.drawable.ic_aging_beard_select);
                                }
                            }
                        }
                        gl2jniLib.applyRipVanWinkle();
                    }
                } else if (effectMode == SWEAT) {
                    final EffectsHorizontalScrollView scrollView = ((NewPhotoActivity)mContext).findViewById(R.id.effects_scroll_view);
                    final LinearLayout container = scrollView.getContainer();
                    if (container != null && container.getChildCount() > 0) {

                        for (int i = 0; i < container.getChildCount(); i++) {
                            EffectView effectView = (EffectView) container.getChildAt(i);
                            if (effectView != null && effectView.getEffect().getEffectMode(true) == SWEAT) {
                                GL2JNILib.isSweating();
                            }
                        }
                        gl2jniLib.toggleSweat();
                    }
                } else if (effectMode == YEAR_200) {
                    try {
                        // Opens a store page through a market: URI; if no activity can handle it,
                        // the exception is swallowed and nothing happens.
                        mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=melmelio.makemeold.agepreditctor.agingface.monsterfy")));
                    } catch (ActivityNotFoundException anfe) {

                    }
                } else {
                    // Example: YEAR_60 is 302, so offset is 2; that sets the engine to old mode 2
                    // and highlights the picker button whose code minus OFFSET is 2.
                    final int offset = effectMode - OFFSET;
                    oldlevel = offset;
                    showProgressBar();
                    gl2jniLib.setOldMode(offset);
                    gl2jniLib.makeFatReq();
                    selectButtonAtIndex(oldlevel);
                    hideProgressBar();
                    // The superclass handler runs only for aging codes, after the engine and the
                    // highlight have been updated.
                    super.setEffect(effect);
                }
                break;
        }
    }

    /**
     * Highlights the aging button whose code minus OFFSET equals index. The view changes are
     * posted to the shared handler, so they run later rather than during this call.
     */
    public void selectButtonAtIndex(final int index) {
        final EffectsHorizontalScrollView scrollView = ((NewPhotoActivity)mContext).findViewById(R.id.effects_scroll_view);
        final LinearLayout container = scrollView.getContainer();
        if (container != null && container.getChildCount() > 0) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    int effectModeSelected = 0;
                    // Every button is first reset to its unselected look; the last match wins, and
                    // if nothing matches, child 0 gets the highlight.
                    for (int i = 0; i < container.getChildCount(); i++) {
                        EffectView effectView = (EffectView) container.getChildAt(i);
                        if (effectView != null) {
                            effectView.findViewById(R.id.selectionView).setVisibility(View.GONE);
                            effectView.findViewById(R.id.effectyeartextselectd).setVisibility(View.GONE);
                            effectView.findViewById(R.id.effectyeartext).setVisibility(View.VISIBLE);
                            effectView.findViewById(R.id.effect_text).setVisibility(View.VISIBLE);
                            effectView.findViewById(R.id.effect_textselected).setVisibility(View.GONE);
                            int effectMode = effectView.getEffect().getEffectMode(true);
                            if (effectMode - OFFSET == index) {
                                effectModeSelected = i;
                            }
                        }
                    }
                    EffectView selectedEffectView = (EffectView) container.getChildAt(effectModeSelected);
                    if (selectedEffectView != null) {
                        selectedEffectView.findViewById(R.id.selectionView).setVisibility(View.VISIBLE);
                        selectedEffectView.findViewById(R.id.effectyeartextselectd).setVisibility(View.VISIBLE);
                        selectedEffectView.findViewById(R.id.effectyeartext).setVisibility(View.GONE);
                        selectedEffectView.findViewById(R.id.effect_text).setVisibility(View.GONE);
                        selectedEffectView.findViewById(R.id.effect_textselected).setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    /**
     * Video-strip version of selectButtonAtIndex: it compares the full code, such as 741, with no
     * OFFSET, runs at once rather than through the handler, and also toggles the two effect
     * images.
     */
    public void selectVideoButtonAtIndex(final int mode) {
        Log.e("BlazarModel", "selectVideoButtonAtIndex: "+mode);
        final EffectsHorizontalScrollView scrollView = ((NewPhotoActivity)mContext).findViewById(R.id.video_scroll_view);
        final LinearLayout container = scrollView.getContainer();
        if (container != null && container.getChildCount() > 0) {
            int effectModeSelected = 0;
            for (int i = 0; i < container.getChildCount(); i++) {
                EffectView effectView = (EffectView) container.getChildAt(i);
                if (effectView != null) {
                    effectView.findViewById(R.id.selectionView).setVisibility(View.GONE);
                    effectView.findViewById(R.id.effect_imageselected).setVisibility(View.GONE);
                    effectView.findViewById(R.id.effectyeartextselectd).setVisibility(View.GONE);
                    effectView.findViewById(R.id.effectyeartext).setVisibility(View.VISIBLE);
                    effectView.findViewById(R.id.effect_text).setVisibility(View.VISIBLE);
                    effectView.findViewById(R.id.effect_textselected).setVisibility(View.GONE);
                    int effectMode = effectView.getEffect().getEffectMode(true);
                    if (effectMode == mode) {
                        effectModeSelected = i;
                    }
                }
            }
            Log.e("BlazarModel", "selectVideoButtonAtIndex: "+effectModeSelected);
            EffectView selectedEffectView = (EffectView) container.getChildAt(effectModeSelected);
            if (selectedEffectView != null) {
                selectedEffectView.findViewById(R.id.selectionView).setVisibility(View.VISIBLE);
                selectedEffectView.findViewById(R.id.effect_imageselected).setVisibility(View.VISIBLE);
                selectedEffectView.findViewById(R.id.effectyeartextselectd).setVisibility(View.VISIBLE);
                selectedEffectView.findViewById(R.id.effectyeartext).setVisibility(View.GONE);
                selectedEffectView.findViewById(R.id.effect_text).setVisibility(View.GONE);
                selectedEffectView.findViewById(R.id.effect_textselected).setVisibility(View.VISIBLE);
                selectedEffectView.findViewById(R.id.effect_image).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Fills the main strip from AppEffectFactory, then fills the mix and video strips as well.
     * Those last steps run only when the main strip ends up with children.
     */
    @Override
    public void updateEffectsHorizontalScrollView() throws FreeEffectException {
        final EffectsHorizontalScrollView scrollView = ((NewPhotoActivity)mContext).findViewById(R.id.effects_scroll_view);
        scrollView.addEffects(AppEffectFactory.getEffects());
        final LinearLayout container = scrollView.getContainer();
        if (container != null && container.getChildCount() > 0) {
            SharedPreferences preferenceSetting = ALAppController.getSharedPreference();
            preferenceSetting.getBoolean(IAP_key, true);

            // Remembers the YEAR_80_99 effect so it can still be reached once its button leaves
            // the strip.
            for (int i = 0; i < container.getChildCount(); i++) {
                final EffectView effectView = (EffectView) container.getChildAt(i);
                if (effectView != null) {
                    final Effect effect = effectView.getEffect();
                    final int effectMode = effect.getEffectMode(true);
                    if (effectMode == YEAR_80_99) {
                        veryoldEffect = effect;
                    }
                }
            }
            // The button at position 4 is removed only when it is the YEAR_80_99 one.
            final EffectView effectView = (EffectView) container.getChildAt(4);
            if (effectView.getEffect().getEffectMode(true) == YEAR_80_99) {
                container.removeView(effectView);
            }
            // Re-highlights the current aging level after the strip has been rebuilt.
            selectButtonAtIndex(oldlevel);
            scrollView.update();
            updateMixTab();
            updateVideoTab();
        }

    }



    /**
     * Fills the mix strip with the cross effects and shows the badge image on any button whose
     * code is 10000.
     */
    public void updateMixTab() {
        final EffectsHorizontalScrollView scrollView = ((NewPhotoActivity)mContext).findViewById(R.id.mix_scroll_view);
        scrollView.addEffects(OldifyEffectFactory.getCrossEffects());
        final LinearLayout container = scrollView.getContainer();
        if (container != null && container.getChildCount() > 0) {
            scrollView.update();
            for (int i = 0; i < container.getChildCount(); i++) {
                EffectView effectView = (EffectView) container.getChildAt(i);
                if (effectView != null && effectView.getEffect().getEffectMode(true) == 10000) {
                    effectView.findViewById(R.id.effect_image_badge).setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Fills the video strip with the video effects and refreshes it when the strip has children.
     */
    public static void updateVideoTab() {
        final EffectsHorizontalScrollView scrollView = ((NewPhotoActivity)mContext).findViewById(R.id.video_scroll_view);
        scrollView.addEffects(OldifyEffectFactory.getVideoEffects());
        final LinearLayout container = scrollView.getContainer();
        if (container != null && container.getChildCount() > 0) {
            scrollView.update();
        }
    }


    /**
     * Loads the saved effect, aging level and cross effects, and copies them into the engine. The
     * loaded values are also kept in the *Org fields as the no-change baseline.
     */
    @Override
    public void readEffectFile() {
        final File dir = new File(Environment.getExternalStorageDirectory(),
                "/Android/data/melmelio.makemeold.agepreditctor.agingface/workingImage");
        String path = dir.getAbsolutePath();
        OldifyEffectFile readEffectFileObject = OldifyEffectFile.read(path + "/effect");
        effect = readEffectFileObject.effect;
        // Both fields get the same value, so didChangeEffect returns false until the level is
        // changed.
        oldlevel = oldlevel_org = readEffectFileObject.oldlevel;
        mCrossEffects = readEffectFileObject.crossEffects;

        final GL2JNILib gl2jniLib = engine.getGl2jniLib();
        gl2jniLib.setOldMode(oldlevel );
        // Negative entries are skipped. The known ids are 0 fat, 1 bald, 3 moustache and 6 beard;
        // each one sets both the current and the baseline flag and enables the effect in the
        // engine. Any other id is ignored.
        for (int i : mCrossEffects.crossEffects) {
            if (i < 0) {
                continue;
            }
            switch (i) {
                case 0:
                    bFatOnOrg = bFatOn = true;
                    gl2jniLib.setCrossEffect(0, true);
                    break;
                case 1:
                    bBaldOnOrg = bBaldOn = true;
                    gl2jniLib.setCrossEffect(1, true);
                    break;
                case 3:
                    bStacheOnOrg = bStacheOn = true;
                    gl2jniLib.setCrossEffect(3, true);
                    break;
                case 6:
                    bBeardOnOrg = bBeardOn = true;
                    gl2jniLib.setCrossEffect(6, true);
                    break;
                default:

                    break;
            }
        }
    }

    @Override
    public void saveEffect(Effect effect){
        this.effect = effect;
        final File dir = new File(Environment.getExternalStorageDirectory(),
                "/Android/data/melmelio.makemeold.agepreditctor.agingface/workingImage");
        new OldifyEffectFile(effect, oldlevel, mCrossEffects).writeFile((dir.toString() + "/effect"));
    }

    /**
     * Writes the same file as saveEffect but keeps the effect already held.
     */
    public void saveCurrentEffect() {
        final File dir = new File(Environment.getExternalStorageDirectory(),
                "/Android/data/melmelio.makemeold.agepreditctor.agingface/workingImage");
        new OldifyEffectFile(effect, oldlevel, mCrossEffects).writeFile((dir.toString() + "/effect"));
    }

    @Override
    public void writeFiles() {
        writeFiles(bitmap, face);
    }

    @Override
    public boolean didChangeEffect() {
        if ((oldlevel != oldlevel_org) || (bFatOn != bFatOnOrg) || (bBaldOn != bBaldOnOrg) || (bBeardOn != bBeardOnOrg)
                || (bStacheOn != bStacheOnOrg)) {
            return true;
        } else return false;
    }

    @Override
    public void handleActionUp() {
        final GL2JNILib gl2jniLib = engine.getGl2jniLib();
        gl2jniLib.didEditEnough();
    }

    @Override
    public void unlockEffect(Effect effect) {
        try {
            super.unlockEffect(effect);
        } catch (FreeEffectException e) {
            e.printStackTrace();
        }
        if (effect.getEffectMode(true) == YEAR_80_99) {
            SharedPreferences.Editor editor = ALAppController.getSharedPreference().edit();
            editor.putBoolean(IAP_key, true);
            editor.commit();
        }
        try {
            updateEffectsHorizontalScrollView();
        } catch (FreeEffectException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void prepareToGoBackToScrollView() {
        super.prepareToGoBackToScrollView();
        final GL2JNILib gl2jniLib = engine.getGl2jniLib();
        if (gl2jniLib.isGrowingBeard()) {
            gl2jniLib.applyRipVanWinkle();
        }
        if (GL2JNILib.isSweating()) {
            gl2jniLib.toggleSweat();
        }
    }

    @Override
    public void setCurrentVideoParameters(int current) {
        switch (current) {
            default:
                currentVideoLength = 6000;
                break;
        }
        currentVideoDelay = 2000;
        switch (current) {
            case 41:
                currentAudioDelay = currentVideoDelay + 1260;
                break;
            default:
                break;
        }
    }

    @Override
    public String getVideoSoundPath(int current) {
        String path;
        String effect = "";
        switch (current) {
            case 5:
                effect = "geppu2";
                break;
            case 6:
                effect = "o2sigh22050m";
                break;
            case 7:
                effect = "yawnsm";
                break;
            case 8:
                effect = "onara";
                break;
            case 9:
                effect = "o2cough22050m";
                break;
            case 10:
                effect = "o2clear_throat22050m";
                break;
            case 41:
                effect = "sneeze22050m";
                break;
            default:
                effect = "";
                break;
        }
        path = DataManager.getBlazarPath() + "videosound/" + effect + ".mp4";
        return path;
    }

    @Override
    public void effectRadioButtonTapped() {
        SoundEffects.stopSound();
        final GL2JNILib gl2jniLib = engine.getGl2jniLib();
        gl2jniLib.stopAllEvents();
        super.effectRadioButtonTapped();
    }

    @Override
    public void crossEffectRadioButtonTapped() {
        SoundEffects.stopSound();
        final GL2JNILib gl2jniLib = engine.getGl2jniLib();
        gl2jniLib.stopAllEvents();
        super.crossEffectRadioButtonTapped();
    }

    @Override
    public void videoEffectRadioButtonTapped() {
        super.videoEffectRadioButtonTapped();
        // Opening the video tab starts the clear-throat clip as the default preview.
        previewVideo(VIDEO_CLEARTHROAT);
    }

    /**
     * Plays a video code: it stops sound and events, stores the action number, starts it in the
     * engine and highlights its button. For example, 745 gives action 5.
     */
    public void previewVideo(int value){
        final GL2JNILib gl2jniLib = engine.getGl2jniLib();
        SoundEffects.stopSound();
        gl2jniLib.stopAllEvents();
        currentVideoAction = value - VIDEO_BASE;
        gl2jniLib.makeAction(currentVideoAction);
        selectVideoButtonAtIndex(value);

    }
}
