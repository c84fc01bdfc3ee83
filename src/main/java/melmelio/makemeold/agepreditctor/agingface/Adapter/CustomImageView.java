/*
 * Draws an image with rounded corners by clipping the canvas to a rounded rectangle the size of
 * the view before the normal ImageView drawing runs.
 */
package melmelio.makemeold.agepreditctor.agingface.Adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CustomImageView extends ImageView {

    /**
     * Corner radius in pixels; because the field is static, a change applies to every instance at
     * its next draw.
     */
    public static float radius = 12.0f;


    public CustomImageView(Context context) {
        super(context);
    }

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void onDraw(Canvas canvas) {
        // Built on each draw so the clip follows the view's current width and height.
        Path clippingPath = new Path();
        RectF rect = new RectF(0, 0, this.getWidth(), this.getHeight());
        clippingPath.addRoundRect(rect, radius, radius, Path.Direction.CW);
        canvas.clipPath(clippingPath);
        super.onDraw(canvas);
    }

}
