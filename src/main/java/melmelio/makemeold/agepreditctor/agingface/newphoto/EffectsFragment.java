/*
 * Shows a face photo rendered by a GLView from a Model and lets the user pick aging effects from
 * horizontal effect strips, then save, share, delete or edit the result. onCreateView either loads
 * a model for the image path in the intent extra "load_image" or creates one from
 * NewPhotoActivity's current bitmap and face vectors. onActivityCreated then fills the main strip
 * and routes strip clicks to onEffectClick. Effect modes 707, 705, 709, 708, 706 and 741 are gated
 * by one integer preference each and go through ShowREwardedVideoAds while that preference reads
 * 0. Save and share poll the model's snapshot on a background thread and post the follow-up to the
 * main thread through the shared handler.
 */
package melmelio.makemeold.agepreditctor.agingface.newphoto;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import melmelio.makemeold.agepreditctor.agingface.ALAppController;
import melmelio.makemeold.agepreditctor.agingface.GLView;
import melmelio.makemeold.agepreditctor.agingface.R;
import melmelio.makemeold.agepreditctor.agingface.blazar.AppModelFactory;
import melmelio.makemeold.agepreditctor.agingface.blazar.Model;
import melmelio.makemeold.agepreditctor.agingface.datamanager.DataManager;
import melmelio.makemeold.agepreditctor.agingface.datamanager.StorageHelper;
import melmelio.makemeold.agepreditctor.agingface.effectpicker.EffectView;
import melmelio.makemeold.agepreditctor.agingface.effectpicker.EffectsHorizontalScrollView;
import melmelio.makemeold.agepreditctor.agingface.home.MainActivity;
import melmelio.makemeold.agepreditctor.agingface.home.ShareActivity;
import melmelio.makemeold.agepreditctor.agingface.model.AppEffectFactory;
import melmelio.makemeold.agepreditctor.agingface.model.Constant;
import melmelio.makemeold.agepreditctor.agingface.model.Effect;
import melmelio.makemeold.agepreditctor.agingface.model.PrefrenceADS;

import java.io.File;

import ly.appt.oldify.OldifyEffectFactory;

public class EffectsFragment extends LargeViewFragment implements EffectsHorizontalScrollView.OnEffectClickListener {
    public static final String TAG = "EffectsFragment";
    /**
     * Built with the looper of the thread that constructs the fragment; the background threads
     * below post their UI work through it so it runs on that thread, normally the main thread.
     */
    Handler handler = new Handler();
    /**
     * Set only when the intent carries "load_image". Null means a new photo, and that choice
     * decides between creating and loading the model, whether feature points are persisted on
     * edit, and which saveWorkingImage overload runs.
     */
    public String mPathFromIntent;
    /**
     * Null when model loading or creation failed in onCreateView; most methods below call it
     * without a check.
     */
    public Model mModel;
    /**
     * Copied into a loaded model in onCreateView; this class itself never sets it to true.
     */
    public boolean shouldLaunchShareMenu = false;
    public Effect mSelectedEffect;
    /**
     * Class of the effect to preselect: taken from a loaded model's effect, or from the
     * default_effect string resource for a new photo. Stays null when neither gives one.
     */
    Class effectClass;
    ImageView back;
    TextView effecttext;
    ImageView lockimage;
    /**
     * One of the four effect strips; each reports clicks to onEffectClick once onActivityCreated
     * has registered this fragment as its listener.
     */
    @BindView(R.id.video_scroll_view)
    EffectsHorizontalScrollView mVideoHorizontalScrollView;
    @BindView(R.id.mix_scroll_view)
    EffectsHorizontalScrollView mMixHorizontalScrollView;
    @BindView(R.id.effectRadioButton)
    RadioButton effectRadioButton;
    @BindView(R.id.videoEffectRadioButton)
    RadioButton videoEffectRadioButton;
    @BindView(R.id.shareButton)
    ImageView shareButton;
    @BindView(R.id.effects_scroll_view)
    EffectsHorizontalScrollView mEffectsHorizontalScrollView;
    @BindView(R.id.crossEffectRadioButton)
    RadioButton crossEffectRadioButton;
    @BindView(R.id.infoImageView)
    ImageView infoImageView;
    @BindView(R.id.glTestView)
    GLView mGlView;
    @BindView(R.id.buttonDelete)
    ImageButton buttonDelete;
    @BindView(R.id.buttonSave)
    Button buttonSave;
    @BindView(R.id.edit_apply_button)
    Button editApplyButton;
    @BindView(R.id.preview)
    public View mPlaceHolder;
    @BindView(R.id.detail_scroll_view)
    EffectsHorizontalScrollView mDetailHorizontalScrollView;
    /**
     * Filled from AppEffectFactory in onCreateView; still null if a saved model failed to load,
     * which makes onActivityCreated skip filling the strips.
     */
    private Effect[] mEffects;
    /**
     * The last clicked effect view and effect are kept in fields because ShowREwardedVideoAds is
     * reached without arguments from onEffectClick and acts on them there.
     */
    EffectView effectViewtemp;
    Effect effecttemp;
    /**
     * Static, so it outlives this fragment; set to true by both buttons of the save dialog.
     */
    public static boolean savefb = false;
    /**
     * Mode of the last clicked effect, from getEffectMode(true). It is 0 until the first click,
     * and ShowREwardedVideoAds branches on it.
     */
    int effcetmode;

    /**
     * Confirms deletion of the loaded photo. The positive button removes the path from the
     * "load_image" extra recursively through StorageHelper, then finishes the activity with
     * RESULT_OK. The negative button only closes the dialog.
     */
    public static class ConfirmDialog extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.delete_title);
            builder.setIcon(android.R.drawable.ic_dialog_alert);
            builder.setMessage(R.string.delete_message);
            builder.setPositiveButton(R.string.delete,
                    (dialogInterface, i) -> {
                        // The path is the same "load_image" extra that onCreateView loads the
                        // model from; with no extras at all, nothing is deleted but the activity
                        // still finishes.
                        if (getActivity().getIntent().getExtras() != null) {
                            File file = new File(getActivity().getIntent().getExtras().get("load_image").toString());
                            StorageHelper.deleteRecursive(file);
                        }
                        // The activity reference is rechecked before finishing, since the dialog
                        // can outlive its host.
                        if (getActivity() != null) {
                            getActivity().setResult(Activity.RESULT_OK, new Intent());
                            getActivity().finish();
                        }
                    }
            );
            builder.setNegativeButton(R.string.cancel,
                    (dialogInterface, i) -> {
                    }
            );
            return builder.create();
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        setHasOptionsMenu(true);

        View v = inflater.inflate(R.layout.fragment_effects, container, false);
        Log.e(TAG, "onEffectClick70: " + NewPhotoActivity.preferenc.get_INT(Constant.is707, 0));

        // On first creation effcetmode is still 0, so none of the branches in ShowREwardedVideoAds
        // match and this call changes nothing.
        ShowREwardedVideoAds(getActivity());
        // These three views are looked up directly rather than through ButterKnife, so they are
        // usable before bind runs.
        back = v.findViewById(R.id.back);
        lockimage = v.findViewById(R.id.lockimage);
        effecttext = v.findViewById(R.id.effect_text);

        back.setOnClickListener(view -> goBack());

        // The ButterKnife-bound fields, such as mGlView and infoImageView, are null until bind
        // runs. Anything that touches them must come after this line.
        ButterKnife.bind(this, v);
        scaleBlazarView(mGlView);

        // Only the width of infoImageView is changed, to the full display width. Its height keeps
        // the layout value.
        ViewGroup.LayoutParams params = infoImageView.getLayoutParams();

        // The display size is read in pixels; only its x value is used, for the width.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;

        params.width = width;

        // Two paths set up the model: a saved photo named in the intent is loaded here, while a
        // new photo is created further down from NewPhotoActivity's state.
        if (getActivity().getIntent().getExtras() != null && (getActivity().getIntent().getExtras().containsKey("load_image"))) {
            mPathFromIntent = getActivity().getIntent().getExtras().getString("load_image");
            Log.e(TAG, "onCreateViewrrrr: " + mPathFromIntent);
            // The working image must be loaded first, because the model is loaded from the working
            // image path that this call sets up.
            DataManager.loadWorkingImage(mPathFromIntent);
            try {
                mModel = AppModelFactory.load(getActivity(), DataManager.getWorkingImagePath());
            } catch (Exception e) {
                // Without a model there is nothing to show: the user is told and the screen
                // closes.
                e.printStackTrace();
                Toast.makeText(getActivity(), "Retake Photo", Toast.LENGTH_LONG).show();
                getActivity().finish();
                return null;
            }
            // A loaded model that already carries an effect makes that effect's class the one to
            // preselect in the strip.
            if (mModel.getEffect() != null) {
                effectClass = mModel.getEffect().getClass();
            }
            mModel.shouldLaunchShareMenu = shouldLaunchShareMenu;
        } else {
            // The resource is expected to hold a fully qualified class name. An empty string skips
            // the lookup, and an unknown name only logs, so effectClass stays null in both cases.
            String effectString = getResources().getString(R.string.default_effect);
            if (!effectString.equals("")) {
                try {
                    effectClass = Class.forName(effectString);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }

        // Preselection matches by exact class equality and takes the first match. For example, if
        // the second effect in the array has the same class as effectClass, it is chosen. With no
        // match, or a null effectClass, mSelectedEffect stays null.
        mEffects = AppEffectFactory.getEffects();
        mSelectedEffect = null;
        if (null != effectClass) {
            for (Effect effect : mEffects) {
                if (effect.getClass().equals(effectClass)) {
                    mSelectedEffect = effect;
                    break;
                }
            }
        }
        // Still null here means no "load_image" extra, so a new model is created from the
        // activity's current bitmap, face vectors and gender flag. The possibly null preselected
        // effect is passed along.
        if (mPathFromIntent == null) {
            // The host must be a NewPhotoActivity, or this cast throws.
            NewPhotoActivity activity = (NewPhotoActivity) getActivity();
            try {
                mModel = AppModelFactory.create(getActivity(), DataManager.getWorkingImagePath(), activity.getCurrentBitmap(), activity.getCurrentFaceVectors(),
                        mSelectedEffect, ((NewPhotoActivity) getActivity()).isMale());
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getActivity(), "Retake Photo", Toast.LENGTH_LONG).show();
                getActivity().finish();
                return null;
            }
        }

        // A failed load or creation has returned above, so mModel is set here.
        mGlView.initRenderer(mModel);

        return v;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        // mModel is null only when setup failed, and in that case onCreateView returned no view.
        if (null != mModel) {
            mModel.onViewCreated();
        }
        ((NewPhotoActivity) getActivity()).createProgressBar();

        // Each radio listener acts only on becoming checked: it clears the background of the other
        // two buttons and tells the model which mode was tapped.
        effectRadioButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                crossEffectRadioButton.setBackgroundResource(0);
                videoEffectRadioButton.setBackgroundResource(0);
                mModel.effectRadioButtonTapped();
            }
        });
        crossEffectRadioButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                effectRadioButton.setBackgroundResource(0);
                videoEffectRadioButton.setBackgroundResource(0);
                mModel.crossEffectRadioButtonTapped();
            }
        });
        videoEffectRadioButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                effectRadioButton.setBackgroundResource(0);
                crossEffectRadioButton.setBackgroundResource(0);
                mModel.videoEffectRadioButtonTapped();
            }
        });


        // Both touch listeners return false, so the touch is not consumed and the button's normal
        // press and check handling still runs.
        effectRadioButton.setOnTouchListener((view1, motionEvent) -> {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {

            } else if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                if (effectRadioButton.isChecked()) {
                }
            }
            return false;
        });

        crossEffectRadioButton.setOnTouchListener((view1, motionEvent) -> {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            } else if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                if (crossEffectRadioButton.isChecked()) {
                }
            }
            return false;
        });
        // When the button is already checked, for example after state restore, its listener does
        // not fire here, so the model is not told again.
        if (!effectRadioButton.isChecked()) {
            effectRadioButton.setChecked(true);
        }
    }

    /**
     * Shows no dialog; it forwards to showRewardedVideo, which runs ShowREwardedVideoAds for the
     * current effcetmode.
     */
    private void showexitdialog() {

        showRewardedVideo();

    }


    /**
     * Backs out one level at a time and returns true on every path. An open detail strip closes
     * first. Otherwise an open edit control drops its edit. Only when neither is showing does the
     * screen close and NewPhotoActivity start again.
     */
    public boolean goBack() {
        Activity activity = getActivity();

        if (mDetailHorizontalScrollView.getVisibility() == View.VISIBLE) {
            // Only the detail view is closed; the screen stays open.
            mModel.closeDetailView();
            return true;
        }
        // edit_control_view is looked up in the activity's view tree, and its visibility is taken
        // as the sign that edit mode is active.
        if (activity != null && activity.findViewById(R.id.edit_control_view) != null
                && activity.findViewById(R.id.edit_control_view).getVisibility() == View.VISIBLE) {
            // The engine's pending edit is discarded first, and then the model leaves edit mode.
            mModel.getEngine().getGl2jniLib().cancelEditResult();
            mModel.exitEditMode();
            return true;
        }
        // Exceptions from these model calls are ignored, so going back still closes the screen
        // even when the model is null or fails.
        try {
            mModel.didChangeEffect();
            mModel.prepareToGoBackToScrollView();
        } catch (Exception e) {
        }
        // With no activity there is nothing to restart or finish, yet true is still returned.
        if (activity == null) {
            return true;
        }
        // NewPhotoActivity is started from a background thread after a 50 ms sleep, posted back to
        // the main thread. Meanwhile this activity is finished below, without waiting for the
        // thread, so the finished activity starts it even when this fragment is gone by then.
        Thread mThread = new Thread() {
            @Override
            public void run() {
                try {
                    Thread.sleep(50);
                } catch (Exception e) {
                }
                handler.post(() -> {
                    // Both branches start the same activity and set shouldScrollToTop. Only the
                    // two capture flags differ: after a camera click the image counts as captured
                    // and the gallery is not opened; otherwise it is the reverse.
                    if (Constant.iscameraclick) {
                        ALAppController.shouldLaunchPhotoGallery = false;
                        ALAppController.isImageCaptured = true;
                        MainActivity.shouldScrollToTop = true;
                        activity.startActivity(new Intent(activity, NewPhotoActivity.class));
                    } else {
                        ALAppController.shouldLaunchPhotoGallery = true;
                        ALAppController.isImageCaptured = false;
                        MainActivity.shouldScrollToTop = true;
                        activity.startActivity(new Intent(activity, NewPhotoActivity.class));
                    }
                });
            }
        };
        mThread.start();

        // RESULT_OK with an empty Intent is what any caller waiting on this activity's result
        // receives.
        activity.setResult(Activity.RESULT_OK, new Intent());
        activity.finish();
        return true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        scaleBlazarView(mPlaceHolder);
        if (mEffects != null) {
            // Only the main strip is filled here; the video strip is filled on an effect click.
            mEffectsHorizontalScrollView.addEffects(mEffects);
            mEffectsHorizontalScrollView.setOnEffectClickListener(this);
            mDetailHorizontalScrollView.setOnEffectClickListener(this);
            mMixHorizontalScrollView.setOnEffectClickListener(this);
            mVideoHorizontalScrollView.setOnEffectClickListener(this);

            if (mEffects.length > 0) {
                // The selection may be null when nothing matched effectClass in onCreateView.
                mEffectsHorizontalScrollView.setSelectedEffect(mSelectedEffect);
            }

            try {
                // A failure here shows a toast, but the screen stays open.
                mModel.updateEffectsHorizontalScrollView();

            } catch (Exception e) {
                Toast.makeText(getActivity(), "Retake Photo", Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
            try {
                // Failures here are only logged.
                mModel.setSelectedEffect();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onEffectClick(final Effect effect, final EffectView effectView) {
        // Stored before branching because ShowREwardedVideoAds reads these fields rather than
        // arguments.
        effectViewtemp = effectView;
        effecttemp = effect;
        effcetmode = effect.getEffectMode(true);
        Log.e(TAG, "onEffectClick: " + effcetmode);


        if (effcetmode == 707) {
            Log.e(TAG, "onEffectClick70: " + NewPhotoActivity.preferenc.get_INT(Constant.is707, 0));
            if (NewPhotoActivity.preferenc.get_INT(Constant.is707, 0) == 0) {
                showexitdialog();
            } else {
                mSelectedEffect = effect;
                mModel.setEffect(effect);
                effectView.findViewById(R.id.lockimage).setVisibility(View.GONE);
            }

        } else if (effcetmode == 705) {
            Log.e(TAG, "onEffectClick705: " + NewPhotoActivity.preferenc.get_INT(Constant.is705, 0));
            if (NewPhotoActivity.preferenc.get_INT(Constant.is705, 0) == 0) {
                showexitdialog();
            } else {
                mSelectedEffect = effect;
                mModel.setEffect(effect);
                effectView.findViewById(R.id.lockimage).setVisibility(View.GONE);
            }
        } else if (effcetmode == 709) {
            Log.e(TAG, "onEffectClick709: " + NewPhotoActivity.preferenc.get_INT(Constant.is709, 0));
            if (NewPhotoActivity.preferenc.get_INT(Constant.is709, 0) == 0) {
                showexitdialog();
            } else {
                mSelectedEffect = effect;
                mModel.setEffect(effect);
                effectView.findViewById(R.id.lockimage).setVisibility(View.GONE);
            }
        } else if (effcetmode == 708) {
            Log.e(TAG, "onEffectClick708: " + NewPhotoActivity.preferenc.get_INT(Constant.is708, 0));
            if (NewPhotoActivity.preferenc.get_INT(Constant.is708, 0) == 0) {
                showexitdialog();
            } else {
                mSelectedEffect = effect;
                mModel.setEffect(effect);
                effectView.findViewById(R.id.lockimage).setVisibility(View.GONE);
            }
        } else if (effcetmode == 706) {
            Log.e(TAG, "onEffectClick706: " + NewPhotoActivity.preferenc.get_INT(Constant.is706, 0));
            if (NewPhotoActivity.preferenc.get_INT(Constant.is706, 0) == 0) {
                showexitdialog();
            } else {
                mSelectedEffect = effect;
                mModel.setEffect(effect);
                effectView.findViewById(R.id.lockimage).setVisibility(View.GONE);
            }
        } else if (effcetmode == 741) {
            Log.e(TAG, "onEffectClick741: " + NewPhotoActivity.preferenc.get_INT(Constant.is741, 0));
            if (NewPhotoActivity.preferenc.get_INT(Constant.is741, 0) == 0) {
                showexitdialog();
            } else {
                mSelectedEffect = effect;
                mModel.setEffect(effect);
                effectView.findViewById(R.id.lockimage).setVisibility(View.GONE);
            }
        } else {
            // Ungated modes: the effect is applied, then the video strip is refilled from
            // OldifyEffectFactory and its highlight moved to the clicked mode.
            mSelectedEffect = effect;
            mModel.setEffect(effect);

            // The strip is found through the activity's view tree by the same id that ButterKnife
            // binds to mVideoHorizontalScrollView.
            final EffectsHorizontalScrollView videoHorizontalScrollView = getActivity().findViewById(R.id.video_scroll_view);

            Effect[] videoEffects = OldifyEffectFactory.getVideoEffects();
            videoHorizontalScrollView.addEffects(videoEffects);


            final LinearLayout container = videoHorizontalScrollView.getContainer();
            // update runs only when the strip's container exists and has children.
            if (container != null && container.getChildCount() > 0) {
                videoHorizontalScrollView.update();
            }
            if (container != null && container.getChildCount() > 0) {
                // The index defaults to 0, so the first child is highlighted when no child has the
                // clicked mode. The loop never breaks, so with several matches the last one wins:
                // if children 1 and 2 both match, index ends at 2.
                int index = 0;
                for (int i = 0; i < container.getChildCount(); i++) {
                    // This local shadows the field of the same name; the field still holds the
                    // clicked view. Every child is cast to EffectView, and any other child type
                    // would throw ClassCastException.
                    EffectView effectViewtemp = (EffectView) container.getChildAt(i);
                    if (effectViewtemp != null) {
                        // First every child gets the unselected look: the selection marker,
                        // selected image and selected texts are hidden, and the plain texts are
                        // shown.
                        effectViewtemp.findViewById(R.id.selectionView).setVisibility(View.GONE);
                        effectViewtemp.findViewById(R.id.effect_imageselected).setVisibility(View.GONE);
                        effectViewtemp.findViewById(R.id.effectyeartextselectd).setVisibility(View.GONE);
                        effectViewtemp.findViewById(R.id.effectyeartext).setVisibility(View.VISIBLE);
                        effectViewtemp.findViewById(R.id.effect_text).setVisibility(View.VISIBLE);
                        effectViewtemp.findViewById(R.id.effect_textselected).setVisibility(View.GONE);
                        if (effectViewtemp.getEffect().getEffectMode(true) == effcetmode) index = i;
                    }
                }

                Log.e(TAG, "selectVideoButtonAtIndex: " + index);
                final EffectView effectView1 = (EffectView) container.getChildAt(index);
                if (null != effectView1) {
                    // Then only the chosen child gets the selected look, which swaps the
                    // visibility of those views and also makes effect_image visible.
                    effectView1.findViewById(R.id.selectionView).setVisibility(View.VISIBLE);
                    effectView1.findViewById(R.id.effect_imageselected).setVisibility(View.VISIBLE);
                    effectView1.findViewById(R.id.effectyeartextselectd).setVisibility(View.VISIBLE);
                    effectView1.findViewById(R.id.effectyeartext).setVisibility(View.GONE);
                    effectView1.findViewById(R.id.effect_text).setVisibility(View.GONE);
                    effectView1.findViewById(R.id.effect_textselected).setVisibility(View.VISIBLE);
                    effectView1.findViewById(R.id.effect_image).setVisibility(View.VISIBLE);
                }
            }
        }


        return true;
    }

    /**
     * Forwards to ShowREwardedVideoAds with the current activity.
     */
    public void showRewardedVideo() {
        ShowREwardedVideoAds(getActivity());
    }

    /**
     * Acts only for the six gated modes and does nothing for any other effcetmode, including the
     * initial 0. Each branch stores 1 under that mode's preference key, replaces the static
     * NewPhotoActivity.preferenc with a new PrefrenceADS, and reads the key back. On 0 the lock
     * icon on the last clicked view is shown. On any other value the lock is hidden, the stored
     * effect is applied, and the video strip is refilled and highlighted as in onEffectClick.
     */
    public void ShowREwardedVideoAds(Activity activity) {
        if (effcetmode == 707) {
            // The write goes through the old preference object, and the read below goes through
            // the new one created next.
            NewPhotoActivity.preferenc.save_INT(Constant.is707, 1);
            // Assigning the static field affects every later preference read in NewPhotoActivity
            // and in this class.
            NewPhotoActivity.preferenc = new PrefrenceADS(getActivity());

            if (NewPhotoActivity.preferenc.get_INT(Constant.is707, 0) == 0) {
                effectViewtemp.findViewById(R.id.lockimage).setVisibility(View.VISIBLE);
            } else {
                effectViewtemp.findViewById(R.id.lockimage).setVisibility(View.GONE);
                // effecttemp and effectViewtemp come from the last onEffectClick; onEffectClick
                // sets them together with effcetmode before any gated branch can get here.
                mSelectedEffect = effecttemp;
                mModel.setEffect(effecttemp);

                // Same refill, reset and highlight sequence as the ungated branch of
                // onEffectClick, with the index chosen the same way.
                final EffectsHorizontalScrollView videoHorizontalScrollView = (EffectsHorizontalScrollView) getActivity().findViewById(R.id.video_scroll_view);

                Effect[] videoEffects = OldifyEffectFactory.getVideoEffects();
                videoHorizontalScrollView.addEffects(videoEffects);


                final LinearLayout container = videoHorizontalScrollView.getContainer();
                if (container != null && container.getChildCount() > 0) {
                    videoHorizontalScrollView.update();
                }
                if (container != null && container.getChildCount() > 0) {
                    int index = 0;
                    for (int i = 0; i < container.getChildCount(); i++) {
                        // Shadows the field effectViewtemp inside the loop, so the field keeps
                        // pointing at the clicked view.
                        EffectView effectViewtemp = (EffectView) container.getChildAt(i);
                        if (effectViewtemp != null) {
                            effectViewtemp.findViewById(R.id.selectionView).setVisibility(View.GONE);
                            effectViewtemp.findViewById(R.id.effect_imageselected).setVisibility(View.GONE);
                            effectViewtemp.findViewById(R.id.effectyeartextselectd).setVisibility(View.GONE);
                            effectViewtemp.findViewById(R.id.effectyeartext).setVisibility(View.VISIBLE);
                            effectViewtemp.findViewById(R.id.effect_text).setVisibility(View.VISIBLE);
                            effectViewtemp.findViewById(R.id.effect_textselected).setVisibility(View.GONE);
                            if (effectViewtemp.getEffect().getEffectMode(true) == effcetmode) index = i;
                        }
                    }

                    Log.e(TAG, "selectVideoButtonAtIndex: " + index);
                    final EffectView effectView = (EffectView) container.getChildAt(index);
                    if (null != effectView) {
                        effectView.findViewById(R.id.selectionView).setVisibility(View.VISIBLE);
                        effectView.findViewById(R.id.effect_imageselected).setVisibility(View.VISIBLE);
                        effectView.findViewById(R.id.effectyeartextselectd).setVisibility(View.VISIBLE);
                        effectView.findViewById(R.id.effectyeartext).setVisibility(View.GONE);
                        effectView.findViewById(R.id.effect_text).setVisibility(View.GONE);
                        effectView.findViewById(R.id.effect_textselected).setVisibility(View.VISIBLE);
                        effectView.findViewById(R.id.effect_image).setVisibility(View.VISIBLE);
                    }
                }
            }
        } else if (effcetmode == 705) {
            // Same sequence for mode 705, keyed by Constant.is705.
            NewPhotoActivity.preferenc.save_INT(Constant.is705, 1);
            NewPhotoActivity.preferenc = new PrefrenceADS(getActivity());
            if (NewPhotoActivity.preferenc.get_INT(Constant.is705, 0) == 0) {
                effectViewtemp.findViewById(R.id.lockimage).setVisibility(View.VISIBLE);
            } else {
                effectViewtemp.findViewById(R.id.lockimage).setVisibility(View.GONE);
                mSelectedEffect = effecttemp;
                mModel.setEffect(effecttemp);


                final EffectsHorizontalScrollView videoHorizontalScrollView = (EffectsHorizontalScrollView) getActivity().findViewById(R.id.video_scroll_view);

                Effect[] videoEffects = OldifyEffectFactory.getVideoEffects();
                videoHorizontalScrollView.addEffects(videoEffects);


                final LinearLayout container = videoHorizontalScrollView.getContainer();
                if (container != null && container.getChildCount() > 0) {
                    videoHorizontalScrollView.update();
                }
                if (container != null && container.getChildCount() > 0) {
                    int index = 0;
                    for (int i = 0; i < container.getChildCount(); i++) {
                        EffectView effectViewtemp = (EffectView) container.getChildAt(i);
                        if (effectViewtemp != null) {
                            effectViewtemp.findViewById(R.id.selectionView).setVisibility(View.GONE);
                            effectViewtemp.findViewById(R.id.effect_imageselected).setVisibility(View.GONE);
                            effectViewtemp.findViewById(R.id.effectyeartextselectd).setVisibility(View.GONE);
                            effectViewtemp.findViewById(R.id.effectyeartext).setVisibility(View.VISIBLE);
                            effectViewtemp.findViewById(R.id.effect_text).setVisibility(View.VISIBLE);
                            effectViewtemp.findViewById(R.id.effect_textselected).setVisibility(View.GONE);
                            if (effectViewtemp.getEffect().getEffectMode(true) == effcetmode) index = i;
                        }
                    }

                    Log.e(TAG, "selectVideoButtonAtIndex: " + index);
                    final EffectView effectView1 = (EffectView) container.getChildAt(index);
                    if (null != effectView1) {
                        effectView1.findViewById(R.id.selectionView).setVisibility(View.VISIBLE);
                        effectView1.findViewById(R.id.effect_imageselected).setVisibility(View.VISIBLE);
                        effectView1.findViewById(R.id.effectyeartextselectd).setVisibility(View.VISIBLE);
                        effectView1.findViewById(R.id.effectyeartext).setVisibility(View.GONE);
                        effectView1.findViewById(R.id.effect_text).setVisibility(View.GONE);
                        effectView1.findViewById(R.id.effect_textselected).setVisibility(View.VISIBLE);
                        effectView1.findViewById(R.id.effect_image).setVisibility(View.VISIBLE);
                    }
                }
            }

        } else if (effcetmode == 709) {
            // Same sequence for mode 709, keyed by Constant.is709.
            NewPhotoActivity.preferenc.save_INT(Constant.is709, 1);
            NewPhotoActivity.preferenc = new PrefrenceADS(getActivity());

            if (NewPhotoActivity.preferenc.get_INT(Constant.is709, 0) == 0) {
                effectViewtemp.findViewById(R.id.lockimage).setVisibility(View.VISIBLE);
            } else {
                effectViewtemp.findViewById(R.id.lockimage).setVisibility(View.GONE);
                mSelectedEffect = effecttemp;
                mModel.setEffect(effecttemp);

                final EffectsHorizontalScrollView videoHorizontalScrollView = (EffectsHorizontalScrollView) getActivity().findViewById(R.id.video_scroll_view);

                Effect[] videoEffects = OldifyEffectFactory.getVideoEffects();
                videoHorizontalScrollView.addEffects(videoEffects);


                final LinearLayout container = videoHorizontalScrollView.getContainer();
                if (container != null && container.getChildCount() > 0) {
                    videoHorizontalScrollView.update();
                }
                if (container != null && container.getChildCount() > 0) {
                    int index = 0;
                    for (int i = 0; i < container.getChildCount(); i++) {
                        EffectView effectViewtemp = (EffectView) container.getChildAt(i);
                        if (effectViewtemp != null) {
                            effectViewtemp.findViewById(R.id.selectionView).setVisibility(View.GONE);
                            effectViewtemp.findViewById(R.id.effect_imageselected).setVisibility(View.GONE);
                            effectViewtemp.findViewById(R.id.effectyeartextselectd).setVisibility(View.GONE);
                            effectViewtemp.findViewById(R.id.effectyeartext).setVisibility(View.VISIBLE);
                            effectViewtemp.findViewById(R.id.effect_text).setVisibility(View.VISIBLE);
                            effectViewtemp.findViewById(R.id.effect_textselected).setVisibility(View.GONE);
                            if (effectViewtemp.getEffect().getEffectMode(true) == effcetmode) index = i;
                        }
                    }

                    Log.e(TAG, "selectVideoButtonAtIndex: " + index);
                    final EffectView effectView2 = (EffectView) container.getChildAt(index);
                    if (null != effectView2) {
                        effectView2.findViewById(R.id.selectionView).setVisibility(View.VISIBLE);
                        effectView2.findViewById(R.id.effect_imageselected).setVisibility(View.VISIBLE);
                        effectView2.findViewById(R.id.effectyeartextselectd).setVisibility(View.VISIBLE);
                        effectView2.findViewById(R.id.effectyeartext).setVisibility(View.GONE);
                        effectView2.findViewById(R.id.effect_text).setVisibility(View.GONE);
                        effectView2.findViewById(R.id.effect_textselected).setVisibility(View.VISIBLE);
                        effectView2.findViewById(R.id.effect_image).setVisibility(View.VISIBLE);
                    }
                }
            }

        } else if (effcetmode == 708) {
            // Same sequence for mode 708, keyed by Constant.is708.
            NewPhotoActivity.preferenc.save_INT(Constant.is708, 1);
            NewPhotoActivity.preferenc = new PrefrenceADS(getActivity());
            if (NewPhotoActivity.preferenc.get_INT(Constant.is708, 0) == 0) {
                effectViewtemp.findViewById(R.id.lockimage).setVisibility(View.VISIBLE);
            } else {
                effectViewtemp.findViewById(R.id.lockimage).setVisibility(View.GONE);
                mSelectedEffect = effecttemp;
                mModel.setEffect(effecttemp);

                final EffectsHorizontalScrollView videoHorizontalScrollView = (EffectsHorizontalScrollView) getActivity().findViewById(R.id.video_scroll_view);

                Effect[] videoEffects = OldifyEffectFactory.getVideoEffects();
                videoHorizontalScrollView.addEffects(videoEffects);


                final LinearLayout container = videoHorizontalScrollView.getContainer();
                if (container != null && container.getChildCount() > 0) {
                    videoHorizontalScrollView.update();
                }
                if (container != null && container.getChildCount() > 0) {
                    int index = 0;
                    for (int i = 0; i < container.getChildCount(); i++) {
                        EffectView effectViewtemp = (EffectView) container.getChildAt(i);
                        if (effectViewtemp != null) {
                            effectViewtemp.findViewById(R.id.selectionView).setVisibility(View.GONE);
                            effectViewtemp.findViewById(R.id.effect_imageselected).setVisibility(View.GONE);
                            effectViewtemp.findViewById(R.id.effectyeartextselectd).setVisibility(View.GONE);
                            effectViewtemp.findViewById(R.id.effectyeartext).setVisibility(View.VISIBLE);
                            effectViewtemp.findViewById(R.id.effect_text).setVisibility(View.VISIBLE);
                            effectViewtemp.findViewById(R.id.effect_textselected).setVisibility(View.GONE);
                            if (effectViewtemp.getEffect().getEffectMode(true) == effcetmode) index = i;
                        }
                    }

                    Log.e(TAG, "selectVideoButtonAtIndex: " + index);
                    final EffectView effectView3 = (EffectView) container.getChildAt(index);
                    if (null != effectView3) {
                        effectView3.findViewById(R.id.selectionView).setVisibility(View.VISIBLE);
                        effectView3.findViewById(R.id.effect_imageselected).setVisibility(View.VISIBLE);
                        effectView3.findViewById(R.id.effectyeartextselectd).setVisibility(View.VISIBLE);
                        effectView3.findViewById(R.id.effectyeartext).setVisibility(View.GONE);
                        effectView3.findViewById(R.id.effect_text).setVisibility(View.GONE);
                        effectView3.findViewById(R.id.effect_textselected).setVisibility(View.VISIBLE);
                        effectView3.findViewById(R.id.effect_image).setVisibility(View.VISIBLE);
                    }
                }
            }

        } else if (effcetmode == 706) {
            // Same sequence for mode 706, keyed by Constant.is706.
            NewPhotoActivity.preferenc.save_INT(Constant.is706, 1);
            NewPhotoActivity.preferenc = new PrefrenceADS(getActivity());
            if (NewPhotoActivity.preferenc.get_INT(Constant.is706, 0) == 0) {
                effectViewtemp.findViewById(R.id.lockimage).setVisibility(View.VISIBLE);
            } else {
                effectViewtemp.findViewById(R.id.lockimage).setVisibility(View.GONE);
                mSelectedEffect = effecttemp;
                mModel.setEffect(effecttemp);

                final EffectsHorizontalScrollView videoHorizontalScrollView = (EffectsHorizontalScrollView) getActivity().findViewById(R.id.video_scroll_view);

                Effect[] videoEffects = OldifyEffectFactory.getVideoEffects();
                videoHorizontalScrollView.addEffects(videoEffects);


                final LinearLayout container = videoHorizontalScrollView.getContainer();
                if (container != null && container.getChildCount() > 0) {
                    videoHorizontalScrollView.update();
                }
                if (container != null && container.getChildCount() > 0) {
                    int index = 0;
                    for (int i = 0; i < container.getChildCount(); i++) {
                        EffectView effectViewtemp = (EffectView) container.getChildAt(i);
                        if (effectViewtemp != null) {
                            effectViewtemp.findViewById(R.id.selectionView).setVisibility(View.GONE);
                            effectViewtemp.findViewById(R.id.effect_imageselected).setVisibility(View.GONE);
                            effectViewtemp.findViewById(R.id.effectyeartextselectd).setVisibility(View.GONE);
                            effectViewtemp.findViewById(R.id.effectyeartext).setVisibility(View.VISIBLE);
                            effectViewtemp.findViewById(R.id.effect_text).setVisibility(View.VISIBLE);
                            effectViewtemp.findViewById(R.id.effect_textselected).setVisibility(View.GONE);
                            if (effectViewtemp.getEffect().getEffectMode(true) == effcetmode)
                                index = i;
                        }
                    }

                    Log.e(TAG, "selectVideoButtonAtIndex: " + index);
                    final EffectView effectView4 = (EffectView) container.getChildAt(index);
                    if (null != effectView4) {
                        effectView4.findViewById(R.id.selectionView).setVisibility(View.VISIBLE);
                        effectView4.findViewById(R.id.effect_imageselected).setVisibility(View.VISIBLE);
                        effectView4.findViewById(R.id.effectyeartextselectd).setVisibility(View.VISIBLE);
                        effectView4.findViewById(R.id.effectyeartext).setVisibility(View.GONE);
                        effectView4.findViewById(R.id.effect_text).setVisibility(View.GONE);
                        effectView4.findViewById(R.id.effect_textselected).setVisibility(View.VISIBLE);
                        effectView4.findViewById(R.id.effect_image).setVisibility(View.VISIBLE);
                    }
                }
            }

        } else if (effcetmode == 741) {
            // Same sequence for mode 741, keyed by Constant.is741.
            NewPhotoActivity.preferenc.save_INT(Constant.is741, 1);
            NewPhotoActivity.preferenc = new PrefrenceADS(getActivity());
            if (NewPhotoActivity.preferenc.get_INT(Constant.is741, 0) == 0) {
                effectViewtemp.findViewById(R.id.lockimage).setVisibility(View.VISIBLE);
            } else {
                effectViewtemp.findViewById(R.id.lockimage).setVisibility(View.GONE);
                mSelectedEffect = effecttemp;
                mModel.setEffect(effecttemp);

                final EffectsHorizontalScrollView videoHorizontalScrollView = (EffectsHorizontalScrollView) getActivity().findViewById(R.id.video_scroll_view);

                Effect[] videoEffects = OldifyEffectFactory.getVideoEffects();
                videoHorizontalScrollView.addEffects(videoEffects);


                final LinearLayout container = videoHorizontalScrollView.getContainer();
                if (container != null && container.getChildCount() > 0) {
                    videoHorizontalScrollView.update();
                }
                if (container != null && container.getChildCount() > 0) {
                    int index = 0;
                    for (int i = 0; i < container.getChildCount(); i++) {
                        EffectView effectViewtemp = (EffectView) container.getChildAt(i);
                        if (effectViewtemp != null) {
                            effectViewtemp.findViewById(R.id.selectionView).setVisibility(View.GONE);
                            effectViewtemp.findViewById(R.id.effect_imageselected).setVisibility(View.GONE);
                            effectViewtemp.findViewById(R.id.effectyeartextselectd).setVisibility(View.GONE);
                            effectViewtemp.findViewById(R.id.effectyeartext).setVisibility(View.VISIBLE);
                            effectViewtemp.findViewById(R.id.effect_text).setVisibility(View.VISIBLE);
                            effectViewtemp.findViewById(R.id.effect_textselected).setVisibility(View.GONE);
                            if (effectViewtemp.getEffect().getEffectMode(true) == effcetmode)
                                index = i;
                        }
                    }

                    Log.e(TAG, "selectVideoButtonAtIndex: " + index);
                    final EffectView effectView5 = (EffectView) container.getChildAt(index);
                    if (null != effectView5) {
                        effectView5.findViewById(R.id.selectionView).setVisibility(View.VISIBLE);
                        effectView5.findViewById(R.id.effect_imageselected).setVisibility(View.VISIBLE);
                        effectView5.findViewById(R.id.effectyeartextselectd).setVisibility(View.VISIBLE);
                        effectView5.findViewById(R.id.effectyeartext).setVisibility(View.GONE);
                        effectView5.findViewById(R.id.effect_text).setVisibility(View.GONE);
                        effectView5.findViewById(R.id.effect_textselected).setVisibility(View.VISIBLE);
                        effectView5.findViewById(R.id.effect_image).setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    @OnClick(R.id.buttonDelete)
    public void buttonDeleteClick() {
        DialogFragment dialog = new ConfirmDialog();
        dialog.show(getFragmentManager(), "confirm_delete_dialog");
    }

    @OnClick(R.id.edit_apply_button)
    public void editApplyButtonClick() {
        if (mModel.didEditEnough()) {
            mModel.showProgressBar();
            mModel.saveFeaturePoints();
            mModel.getEngine().getGl2jniLib().applyEditResult();
            // A new photo has no path to write to, so only a loaded photo persists its feature
            // points here.
            if (null != mPathFromIntent) {
                DataManager.saveWorkingFeaturePoints(new File(mPathFromIntent));
                mModel.didEdit = true;
            }
            mModel.shouldExitEditMode = true;
            mModel.hideProgressBar();
        } else {
            mModel.exitEditMode();
            mModel.getEngine().getGl2jniLib().cancelEditResult();

            // Clearing FLAG_NOT_TOUCHABLE lets the window accept touches again if that flag was
            // set.
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }

    @OnClick(R.id.buttonSave)
    public void buttonSaveClick() {
        mModel.takeSnapshot();
        Thread mThread = new Thread() {
            @Override
            public void run() {
                while (!mModel.hasTakenSnapshot()) {
                    try {
                        Thread.sleep(50);
                    } catch (Exception e) {
                    }
                }
                // A loaded photo is saved back to its own path; a new photo goes through the
                // overload that takes no arguments.
                if (null != mPathFromIntent) {
                    DataManager.saveWorkingImage(new File(mPathFromIntent));
                } else {
                    DataManager.saveWorkingImage();
                }


                // Called on the background thread, before the screen is finished.
                mModel.getEngine().getGl2jniLib().stopWolfifyFullMoon();
                handler.post(() -> {
                    // The activity is rechecked because the user may have left during the wait.
                    if (getActivity() != null) {

                        getActivity().setResult(Activity.RESULT_OK, new Intent());
                        getActivity().finish();
                    }

                });
            }
        };
        mThread.start();
    }

    @OnClick(R.id.shareButton)
    public void shareButtonClick() {
        mModel.takeSnapshotForShare();
        Thread mThread = new Thread() {
            @Override
            public void run() {
                while (!mModel.hasTakenSnapshot()) {
                    try {
                        Thread.sleep(50);
                    } catch (Exception e) {
                    }
                }

                handler.post(() -> {

                    showsavedialog();
                });
            }
        };
        mThread.start();

    }

    /**
     * Shows a dialog that cannot be cancelled with a transparent window background. Close only
     * dismisses it. Save image and save video set savefb and the two Constant source flags in
     * opposite ways before saving.
     */
    public void showsavedialog() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.savedialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        Button saveimage = dialog.findViewById(R.id.saveimage);
        Button savevideo = dialog.findViewById(R.id.savevideo);
        View close = dialog.findViewById(R.id.close);

        close.setOnClickListener(view -> dialog.dismiss());

        saveimage.setOnClickListener(view -> {
            savefb = true;
            // isfromimage and isfromvideo are always set as a pair, so exactly one of them is true
            // after either button.
            Constant.isfromimage = true;
            Constant.isfromvideo = false;
            // saveImage runs before the dismiss and may already finish the activity.
            saveImage();
            dialog.dismiss();

        });

        // The video save is started, and a background thread waits for it to end before opening
        // ShareActivity with the exported video and finishing this screen.
        savevideo.setOnClickListener(view -> {
            savefb = true;
            Constant.isfromvideo = true;
            Constant.isfromimage = false;
            saveVideo();
            Thread mThread = new Thread() {
                @Override
                public void run() {
                    try {
                        // The first 1 s wait comes before any check, so an isSavingVideo that
                        // turns true within that second is still waited for. Then it polls once a
                        // second: a save that lasts 2.5 s is seen as done at the 3 s check.
                        Thread.sleep(1000);
                        while (mModel.isSavingVideo) {
                            Thread.sleep(1000);
                        }
                    } catch (Exception e) {
                    }
                    handler.post(() -> {
                        // The user may have left the screen meanwhile; then nothing is opened.
                        if (getActivity() != null) {
                            // The share path is the export directory plus "/Video/" and the
                            // model's currentVideoName at the moment the wait ends.
                            Uri shareuri = Uri.parse(DataManager.getExportPath() + "/Video/" + mModel.currentVideoName);
                            Intent intent = new Intent(getActivity(), ShareActivity.class);
                            intent.putExtra("shareimagepath", shareuri.toString());
                            startActivity(intent);
                            getActivity().finish();
                        }
                    });
                }
            };
            mThread.start();
            // The dialog closes right after the thread starts; the thread does not use the dialog.
            dialog.dismiss();

        });

        dialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();


    }

    /**
     * Asks the model to save to the gallery and reads mSaveImageToGallery right after the call
     * returns. Only when it is true does ShareActivity open with the saved JPEG and this activity
     * finish; otherwise the screen stays as it is.
     */
    public void saveImage() {

        mModel.saveImageToGallery();


        if (mModel.mSaveImageToGallery) {


            // The share path is the export directory plus "/Image/" and the model's
            // currentJpegName, passed on as a string.
            Uri shareuri = Uri.parse(DataManager.getExportPath() + "/Image/" + mModel.currentJpegName);
            Intent intent = new Intent(getActivity(), ShareActivity.class);
            intent.putExtra("shareimagepath", shareuri.toString());
            startActivity(intent);
            getActivity().finish();
        }
    }

    public void saveVideo() {
        mModel.saveVideo();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != mModel) {
            mModel.resetSnapshot();
        }
    }

    /**
     * May return null when loading or creating the model failed in onCreateView.
     */
    public Model getModel() {
        return mModel;
    }
}
