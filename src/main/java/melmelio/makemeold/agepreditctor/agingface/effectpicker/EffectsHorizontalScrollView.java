/*
 * Fills a horizontal scrolling strip with one EffectView per Effect and tracks which one is
 * chosen. addEffects inflates the tiles, wires them and adds them to the scroll view's first
 * child. Each tile's clicks go through a shared listener that asks the optional
 * OnEffectClickListener whether to select. setSelectedEffect then marks the tiles and scrolls the
 * chosen one to the center. addEffects must run before update.
 */
package melmelio.makemeold.agepreditctor.agingface.effectpicker;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import melmelio.makemeold.agepreditctor.agingface.R;
import melmelio.makemeold.agepreditctor.agingface.model.Effect;

public class EffectsHorizontalScrollView extends HorizontalScrollView {

  private static final String TAG = "EffectsHorizontalScrollView";
  private Effect[] mEffects;
  private LinearLayout mContainer;
  /**
   * Read at click time, so it may be set before or after addEffects.
   */
  public OnEffectClickListener mOnEffectClickListener;

  public EffectsHorizontalScrollView(Context context) {
    super(context);
  }

  public EffectsHorizontalScrollView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public EffectsHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public void setOnEffectClickListener(OnEffectClickListener onEffectClickListener) {
    mOnEffectClickListener = onEffectClickListener;
  }

  public Effect[] getEffects()
  {
    return mEffects;
  }

  public LinearLayout getContainer() {
    return mContainer;
  }

  /**
   * The first call takes child 0 as the container, so the layout must give the scroll view a
   * LinearLayout child; later calls empty it first. Each row is inflated with the container as
   * parent for its layout params but not attached. It is added only after its effect and click
   * listener are set.
   */
  public void addEffects(Effect[] effects) {
    mEffects = effects;

    if (mContainer == null) {
      mContainer = (LinearLayout) getChildAt(0);
    } else {
      mContainer.removeAllViews();
    }

    for (Effect effect : mEffects) {
      EffectView mEffectView = (EffectView) LayoutInflater.from(getContext())
          .inflate(R.layout.row_effect, mContainer, false);

     mEffectView.setEffect(effect);
     mEffectView.setOnClickListener(mOnClickListener);

      mContainer.addView(mEffectView);
    }


  }

  public interface OnEffectClickListener {
    /**
     * Returning true lets the strip select the clicked effect; false leaves the selection as it
     * is.
     */
    boolean onEffectClick(Effect filter, EffectView effectView);
  }

  /**
   * Tiles are flagged selected by reference identity, but the scroll target is the last tile whose
   * effect mode equals that of the given effect.
   */
  public void setSelectedEffect(final Effect effect) {
    if (mContainer != null) {
      if (effect != null && mContainer.getChildCount() > 0) {
        EffectView selectedEffectView = null;
        for (int i = 0; i < mContainer.getChildCount(); i++) {
          EffectView child =(EffectView) mContainer.getChildAt(i);
          if (child != null) {
            boolean selected = (effect == child.getEffect());
            child.setEffectSelected(selected);
            if (effect.getEffectMode(true) == child.getEffect().getEffectMode(true)) {
              selectedEffectView = child;
            }
          }
        }

        if (selectedEffectView != null) {
          final EffectView v = selectedEffectView;
          // Posted to a Handler so the tile positions and width are read in a later message, after
          // the current one finishes.
          new Handler().post(() -> {
            // Centers the tile: one spanning left 300 to right 500 in a 400-wide view gives
            // scrollX = 400 - 200 = 200.
            final int scrollX = (v.getLeft() + v.getRight()) / 2 - getWidth() / 2;
            smoothScrollTo(scrollX, 0);
          });
        }
      }
    }
  }

  /**
   * The view argument is ignored.
   */
  public void setSelectedEffect(final Effect effect, View view) {
    this.setSelectedEffect(effect);
  }

  public void update() {
    // Requires addEffects to have run, since mContainer is null before that.
    for (int i = 0; i < mContainer.getChildCount(); i++) {
      EffectView child = (EffectView) mContainer.getChildAt(i);
      if (child != null) {
        child.update();
      }
    }
  }

  /**
   * With no OnEffectClickListener every click selects; with one, only the clicks it returns true
   * for select.
   */
  private final OnClickListener mOnClickListener = new OnClickListener() {
    @Override
    public void onClick(View view) {
      EffectView effectView = (EffectView) view;

      if (mOnEffectClickListener != null) {
        if (mOnEffectClickListener.onEffectClick(effectView.getEffect(), effectView)) {
          setSelectedEffect(effectView.getEffect(), view);
        }
      } else {
        setSelectedEffect(effectView.getEffect(), view);
      }
    }
  };
}
