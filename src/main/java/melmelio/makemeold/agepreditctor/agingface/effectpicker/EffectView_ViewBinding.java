/*
 * Connects the annotated child views of an EffectView to their fields and clears them again. The
 * constructors look up each view by id when created, and unbind nulls the same fields and detaches
 * from the target. EffectView.init reaches this class through ButterKnife.bind.
 */
package melmelio.makemeold.agepreditctor.agingface.effectpicker;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import melmelio.makemeold.agepreditctor.agingface.R;

public class EffectView_ViewBinding implements Unbinder {
  private EffectView target;

  /**
   * Searches the target's own view hierarchy for the child views.
   */
  public EffectView_ViewBinding(EffectView target) {
    this(target, target);
  }

  /**
   * Every lookup is required: findRequiredView throws an IllegalStateException naming the field
   * when the id is absent from source. The AsType variant also casts the found view to the given
   * class.
   */
  public EffectView_ViewBinding(EffectView target, View source) {
    this.target = target;

    target.effect_imageselected = Utils.findRequiredViewAsType(source, R.id.effect_imageselected, "field 'effect_imageselected'", ImageView.class);
    target.effect_textselected = Utils.findRequiredViewAsType(source, R.id.effect_textselected, "field 'effect_textselected'", TextView.class);
    target.effectyeartext = Utils.findRequiredViewAsType(source, R.id.effectyeartext, "field 'effectyeartext'", TextView.class);
    target.effectyeartextselectd = Utils.findRequiredViewAsType(source, R.id.effectyeartextselectd, "field 'effectyeartextselectd'", TextView.class);
    target.lockimage = Utils.findRequiredViewAsType(source, R.id.lockimage, "field 'lockimage'", ImageView.class);
    target.mEffectImage = Utils.findRequiredViewAsType(source, R.id.effect_image, "field 'mEffectImage'", ImageView.class);
    target.mEffectImageBadge = Utils.findRequiredView(source, R.id.effect_image_badge, "field 'mEffectImageBadge'");
    target.mEffectImageBadge1 = Utils.findRequiredView(source, R.id.effect_image_badge1, "field 'mEffectImageBadge1'");
    target.mEffectImageBadgeTopLeft = Utils.findRequiredView(source, R.id.effect_image_badge_topleft, "field 'mEffectImageBadgeTopLeft'");
    target.mEffectText = Utils.findRequiredViewAsType(source, R.id.effect_text, "field 'mEffectText'", TextView.class);
    target.mEffectTextCenter = Utils.findRequiredViewAsType(source, R.id.effect_text_center, "field 'mEffectTextCenter'", TextView.class);
    target.mOverlay = Utils.findRequiredView(source, R.id.overlay, "field 'mOverlay'");
  }

  @Override
  public void unbind() {
    EffectView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.effect_imageselected = null;
    target.effect_textselected = null;
    target.effectyeartext = null;
    target.effectyeartextselectd = null;
    target.lockimage = null;
    target.mEffectImage = null;
    target.mEffectImageBadge = null;
    target.mEffectImageBadge1 = null;
    target.mEffectImageBadgeTopLeft = null;
    target.mEffectText = null;
    target.mEffectTextCenter = null;
    target.mOverlay = null;
  }
}
