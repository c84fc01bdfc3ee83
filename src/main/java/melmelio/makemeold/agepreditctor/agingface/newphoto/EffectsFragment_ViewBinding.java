/*
 * Connects EffectsFragment to its inflated layout. The constructor looks up fourteen views by id
 * into the fragment's fields. It also sets click handlers on four of them (share, delete, save and
 * apply) that call the fragment's matching methods. unbind undoes all of this and may run only
 * once; after it, those fields are null.
 */
package melmelio.makemeold.agepreditctor.agingface.newphoto;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import melmelio.makemeold.agepreditctor.agingface.GLView;
import melmelio.makemeold.agepreditctor.agingface.R;
import melmelio.makemeold.agepreditctor.agingface.effectpicker.EffectsHorizontalScrollView;

public class EffectsFragment_ViewBinding implements Unbinder {
  private EffectsFragment target;

  /**
   * The four clickable views are kept here so unbind can remove their listeners after the
   * fragment's own fields are cleared.
   */
  private View viewShareButton;

  private View viewButtonDelete;

  private View viewButtonSave;

  private View viewEditApplyButton;

  public EffectsFragment_ViewBinding(final EffectsFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException when the id is missing or the view has
    // another type, and the quoted description is used only in that message.
    target.mVideoHorizontalScrollView = Utils.findRequiredViewAsType(source, R.id.video_scroll_view, "field 'mVideoHorizontalScrollView'", EffectsHorizontalScrollView.class);
    target.mMixHorizontalScrollView = Utils.findRequiredViewAsType(source, R.id.mix_scroll_view, "field 'mMixHorizontalScrollView'", EffectsHorizontalScrollView.class);
    target.effectRadioButton = Utils.findRequiredViewAsType(source, R.id.effectRadioButton, "field 'effectRadioButton'", RadioButton.class);
    target.videoEffectRadioButton = Utils.findRequiredViewAsType(source, R.id.videoEffectRadioButton, "field 'videoEffectRadioButton'", RadioButton.class);
    // Looking the view up once and then casting it keeps the field and the listener on the same
    // view object.
    view = Utils.findRequiredView(source, R.id.shareButton, "field 'shareButton' and method 'shareButtonClick'");
    target.shareButton = Utils.castView(view, R.id.shareButton, "field 'shareButton'", ImageView.class);
    viewShareButton = view;
    // DebouncingOnClickListener shares one enabled flag among all its instances and sets it again
    // through a post to the view. After any bound click, a second click on any of the four buttons
    // is dropped until the main thread has run that post.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shareButtonClick();
      }
    });
    target.mEffectsHorizontalScrollView = Utils.findRequiredViewAsType(source, R.id.effects_scroll_view, "field 'mEffectsHorizontalScrollView'", EffectsHorizontalScrollView.class);
    target.crossEffectRadioButton = Utils.findRequiredViewAsType(source, R.id.crossEffectRadioButton, "field 'crossEffectRadioButton'", RadioButton.class);
    target.infoImageView = Utils.findRequiredViewAsType(source, R.id.infoImageView, "field 'infoImageView'", ImageView.class);
    target.mGlView = Utils.findRequiredViewAsType(source, R.id.glTestView, "field 'mGlView'", GLView.class);
    view = Utils.findRequiredView(source, R.id.buttonDelete, "field 'buttonDelete' and method 'buttonDeleteClick'");
    target.buttonDelete = Utils.castView(view, R.id.buttonDelete, "field 'buttonDelete'", ImageButton.class);
    viewButtonDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttonDeleteClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonSave, "field 'buttonSave' and method 'buttonSaveClick'");
    target.buttonSave = Utils.castView(view, R.id.buttonSave, "field 'buttonSave'", Button.class);
    viewButtonSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttonSaveClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.edit_apply_button, "field 'editApplyButton' and method 'editApplyButtonClick'");
    target.editApplyButton = Utils.castView(view, R.id.edit_apply_button, "field 'editApplyButton'", Button.class);
    viewEditApplyButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.editApplyButtonClick();
      }
    });
    // mPlaceHolder is kept as a plain View, so no type check is made for it.
    target.mPlaceHolder = Utils.findRequiredView(source, R.id.preview, "field 'mPlaceHolder'");
    target.mDetailHorizontalScrollView = Utils.findRequiredViewAsType(source, R.id.detail_scroll_view, "field 'mDetailHorizontalScrollView'", EffectsHorizontalScrollView.class);
  }

  @Override
  public void unbind() {
    EffectsFragment target = this.target;
    // A second unbind finds target null and throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields keeps the fragment from holding the old view tree after its view is gone.
    target.mVideoHorizontalScrollView = null;
    target.mMixHorizontalScrollView = null;
    target.effectRadioButton = null;
    target.videoEffectRadioButton = null;
    target.shareButton = null;
    target.mEffectsHorizontalScrollView = null;
    target.crossEffectRadioButton = null;
    target.infoImageView = null;
    target.mGlView = null;
    target.buttonDelete = null;
    target.buttonSave = null;
    target.editApplyButton = null;
    target.mPlaceHolder = null;
    target.mDetailHorizontalScrollView = null;

    // Each anonymous listener captures the fragment, so removing it drops the view's link back to
    // the fragment.
    viewShareButton.setOnClickListener(null);
    viewShareButton = null;
    viewButtonDelete.setOnClickListener(null);
    viewButtonDelete = null;
    viewButtonSave.setOnClickListener(null);
    viewButtonSave = null;
    viewEditApplyButton.setOnClickListener(null);
    viewEditApplyButton = null;
  }
}
