/*
 * Shows one effect tile in the effect picker. Each tile has an image, a title and year text, each
 * drawn in a normal and a selected copy, plus a lock icon, badges and a clickable overlay on top.
 * Child views are bound lazily by init() on the first setEffect or setOnClickListener call, so one
 * of those must run before update, updateEffectImageBadge or setEffectButtonImage. setEffect
 * stores the Effect both in a field and as the view tag: getEffect reads the tag, while the update
 * methods read the field.
 */
package melmelio.makemeold.agepreditctor.agingface.effectpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nineoldandroids.view.ViewHelper;

import melmelio.makemeold.agepreditctor.agingface.R;
import melmelio.makemeold.agepreditctor.agingface.model.Constant;
import melmelio.makemeold.agepreditctor.agingface.model.Effect;
import melmelio.makemeold.agepreditctor.agingface.newphoto.NewPhotoActivity;

public class EffectView extends RelativeLayout {
    @BindView(R.id.effect_imageselected)
    ImageView effect_imageselected;
    @BindView(R.id.effect_textselected)
    TextView effect_textselected;

    @BindView(R.id.effectyeartext)
    TextView effectyeartext;
    @BindView(R.id.effectyeartextselectd)
    TextView effectyeartextselectd;

    @BindView(R.id.effect_image)
    ImageView mEffectImage;
    @BindView(R.id.effect_image_badge)
    View mEffectImageBadge;
    @BindView(R.id.effect_image_badge1)
    View mEffectImageBadge1;
    @BindView(R.id.lockimage)
    ImageView lockimage;
    @BindView(R.id.effect_image_badge_topleft)
    View mEffectImageBadgeTopLeft;
    @BindView(R.id.effect_text)
    TextView mEffectText;
    @BindView(R.id.effect_text_center)
    TextView mEffectTextCenter;
    @BindView(R.id.overlay)
    View mOverlay;

    private boolean mSelected = false;
    /**
     * Set by setEffect and read by update, the badge logic and isCrossEffect, so setEffect must
     * run before any of them.
     */
    private Effect mEffect;
    private static final String TAG = "EffectView";

    /**
     * The default scale(x and y) value for the [EffectView]
     **/
    private static final float DEFAULT_SCALE = 1.0f;


    public EffectView(Context context) {
        super(context);
    }

    public EffectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EffectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void onFinishInflate() {
        super.onFinishInflate();


        // Resets the scale to 1 on both axes once inflation has finished. Child views are not
        // bound here but in init().
        ViewHelper.setScaleX(this, DEFAULT_SCALE);
        ViewHelper.setScaleY(this, DEFAULT_SCALE);

    }

    /**
     * Binds the annotated child views through ButterKnife, with this view as both target and
     * source. It binds only while one of the three checked fields is still null, so repeated calls
     * do not bind again.
     */
    private void init() {

        if (mEffectImage == null || mEffectText == null || mOverlay == null) {
            ButterKnife.bind(this, this);
        }
    }

    public Effect getEffect() {
        // Returns null until setEffect has been called with a non-null effect, since the tag is
        // set only there.
        return (Effect) getTag();
    }

    /**
     * A null listener is ignored, leaving any earlier listener in place. Clicks land on the
     * overlay child, and the wrapper forwards them with this EffectView as the clicked view rather
     * than the overlay, so receivers can cast the view back to EffectView.
     */
    public void setOnClickListener(final OnClickListener onClickListener) {
        if (onClickListener != null) {

            init();
            mOverlay.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickListener.onClick(EffectView.this);
                }
            });
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both dimensions are measured from the height spec, so the width follows the height
        // constraints.
        super.onMeasure(heightMeasureSpec, heightMeasureSpec);
    }

    /**
     * A null effect changes nothing.
     */
    public void setEffect(Effect effect) {
        if (effect != null) {
            init();
            mEffect = effect;
            mEffectImage.setImageResource(effect.getImageResource());
            effect_imageselected.setImageResource(effect.getImageResource());
            mEffectText.setText(effect.getTitle());
            effect_textselected.setText(effect.getTitle());

            effectyeartext.setText(effect.getyeartext());
            effectyeartextselectd.setText(effect.getyeartext());
            // The lock icon depends on the effect mode. Mode 710 hides it. Modes 707, 705, 709,
            // 708, 706 and 741 each read their own stored int from NewPhotoActivity.preferenc,
            // defaulting to 0, and show the lock only when that int is 0. For example, mode 705
            // with no stored is705 value reads 0 and shows the lock. Any other mode leaves the
            // icon's visibility as it was.
            if (mEffect.getEffectMode(true) == 710) {
                lockimage.setVisibility(GONE);
            } else if (mEffect.getEffectMode(true) == 707) {
                if (NewPhotoActivity.preferenc.get_INT(Constant.is707, 0) == 0) {
                    lockimage.setVisibility(VISIBLE);
                } else {
                    lockimage.setVisibility(GONE);
                }
            } else if (mEffect.getEffectMode(true) == 705) {
                if (NewPhotoActivity.preferenc.get_INT(Constant.is705, 0) == 0) {
                    lockimage.setVisibility(VISIBLE);
                } else {
                    lockimage.setVisibility(GONE);
                }
            } else if (mEffect.getEffectMode(true) == 709) {
                if (NewPhotoActivity.preferenc.get_INT(Constant.is709, 0) == 0) {
                    lockimage.setVisibility(VISIBLE);
                } else {
                    lockimage.setVisibility(GONE);
                }
            } else if (mEffect.getEffectMode(true) == 708) {
                if (NewPhotoActivity.preferenc.get_INT(Constant.is708, 0) == 0) {
                    lockimage.setVisibility(VISIBLE);
                } else {
                    lockimage.setVisibility(GONE);
                }
            } else if (mEffect.getEffectMode(true) == 706) {
                if (NewPhotoActivity.preferenc.get_INT(Constant.is706, 0) == 0) {
                    lockimage.setVisibility(VISIBLE);
                } else {
                    lockimage.setVisibility(GONE);
                }
            } else if (mEffect.getEffectMode(true) == 741) {
                if (NewPhotoActivity.preferenc.get_INT(Constant.is741, 0) == 0) {
                    lockimage.setVisibility(VISIBLE);
                } else {
                    lockimage.setVisibility(GONE);
                }
            }
            updateEffectImageBadge();

            // getEffect and the scroll view's click and selection logic read the effect back from
            // this tag.
            setTag(effect);
        }
    }

    /**
     * Reapplies the image, title and year text from the stored effect to both copies, but leaves
     * the lock icon untouched. It needs a prior setEffect.
     */
    public void update() {
        Effect effect = mEffect;
        mEffectImage.setImageResource(effect.getImageResource());
        effect_imageselected.setImageResource(effect.getImageResource());
        mEffectText.setText(effect.getTitle());
        effect_textselected.setText(effect.getTitle());
        effectyeartext.setText(effect.getyeartext());
        effectyeartextselectd.setText(effect.getyeartext());
        updateEffectImageBadge();
    }

    /**
     * Title-matched cross effects show the main badge. Otherwise a non-free, unpurchased effect
     * shows the main badge, and any other effect hides both the main and the top-left badge.
     */
    public void updateEffectImageBadge() {
        Effect effect = mEffect;
        if (isCrossEffect()) {
            updateCrossEffectImageBadge();
        } else if (!mEffect.isFree() && !isPurchased(effect)) {
            mEffectImageBadge.setVisibility(VISIBLE);
        } else {
            mEffectImageBadge.setVisibility(GONE);
            mEffectImageBadgeTopLeft.setVisibility(GONE);
        }
    }

    /**
     * Ends with the top-left badge hidden and the main badge visible.
     */
    public void updateCrossEffectImageBadge() {
        mEffectImageBadge.setVisibility(GONE);
        mEffectImageBadgeTopLeft.setVisibility(GONE);

        mEffectImageBadge.setVisibility(VISIBLE);
    }

    /**
     * Exact, case-sensitive comparison of the effect title against a fixed set of names.
     */
    private boolean isCrossEffect() {
        String title = mEffect.getTitle();

        return title.equals("Baldify") || title.equals("Oldify") || title.equals("Fatify") ||
                title.equals("Beardify") || title.equals("Stacheify") || title.equals("Sketchify") ||
                title.equals("Browify") || title.equals("Robotify") || title.equals("Zombify") ||
                title.equals("Vampify") || title.equals("Wolfify");
    }

    private static final boolean isPurchased(Effect mEffect) {
        return true;
    }

    public void setEffectSelected(boolean selected) {
        if (mSelected != selected) {
            mSelected = selected;
        }
    }

    /**
     * Overrides the picture in both image copies without touching the stored effect, so a later
     * update or setEffect restores the effect's own image.
     */
    public void setEffectButtonImage(int resId) {
        mEffectImage.setImageResource(resId);
        effect_imageselected.setImageResource(resId);
    }
}
