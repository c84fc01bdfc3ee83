package melmelio.makemeold.agepreditctor.agingface.newphoto;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.nineoldandroids.view.ViewHelper;

/**
 * Magnifier shown while a face marker is dragged: the photo around the marker, enlarged, with
 * the marker's reticule on top. It sits in the top corner away from the marker.
 */
public class LoupeView extends View {

    /**
     * The loupe shows the photo at twice the scale of the preview.
     */
    private static final float ZOOM = 2f;

    private Bitmap mBitmap;
    private ImageView mPreviewImage;
    private Drawable mReticule;
    private float mCenterX, mCenterY;

    public LoupeView(Context context) {
        super(context);
    }

    public LoupeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoupeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPreviewImage(Bitmap bitmap, ImageView previewImage) {
        mBitmap = bitmap;
        mPreviewImage = previewImage;
    }

    /**
     * Shows the photo around the center of the marker, which lies in the preview image's parent.
     */
    public void attachTo(View marker, int reticule) {
        // This must come after setPreviewImage, because it reads the bitmap and the preview size.
        mReticule = ContextCompat.getDrawable(getContext(), reticule);
        // The marker's center, relative to the preview's top-left corner. The marker and the
        // preview must share a parent for these coordinates to line up.
        float x = ViewHelper.getX(marker) + marker.getWidth() / 2f - ViewHelper.getX(mPreviewImage);
        float y = ViewHelper.getY(marker) + marker.getHeight() / 2f - ViewHelper.getY(mPreviewImage);
        // From preview pixels to bitmap pixels. A 1440-wide bitmap in a 720-wide preview turns x
        // 100 into 200. This assumes the image fills the preview view exactly.
        mCenterX = x * mBitmap.getWidth() / mPreviewImage.getWidth();
        mCenterY = y * mBitmap.getHeight() / mPreviewImage.getHeight();

        View parent = (View) getParent();
        // The loupe goes to the half the marker is not in: a marker in the left half puts the
        // loupe against the right edge, and otherwise at the left edge.
        ViewHelper.setX(this, x < parent.getWidth() / 2f ? parent.getWidth() - getWidth() : 0);
        ViewHelper.setY(this, 0);
        setVisibility(VISIBLE);
        invalidate();
    }

    public void release() {
        // INVISIBLE keeps the view's size, which attachTo and onDraw depend on.
        setVisibility(INVISIBLE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Half the loupe side in bitmap pixels at ZOOM times the preview's scale.
        float halfW = getWidth() / 2f * mBitmap.getWidth() / mPreviewImage.getWidth() / ZOOM;
        float halfH = getHeight() / 2f * mBitmap.getHeight() / mPreviewImage.getHeight() / ZOOM;
        Rect src = new Rect((int) (mCenterX - halfW), (int) (mCenterY - halfH), (int) (mCenterX + halfW), (int) (mCenterY + halfH));
        canvas.drawBitmap(mBitmap, src, new Rect(0, 0, getWidth(), getHeight()), null);

        // The reticule fills the middle half of the loupe along each axis.
        int w = getWidth() / 4;
        int h = getHeight() / 4;
        mReticule.setBounds(getWidth() / 2 - w, getHeight() / 2 - h, getWidth() / 2 + w, getHeight() / 2 + h);
        mReticule.draw(canvas);
    }
}
