/*
 * A GLSurfaceView with an OpenGL ES 1.x context that has a Model draw itself on every frame and
 * passes touch events to the same model. initRenderer must be called with the model before
 * anything is drawn. The size reaches the renderer only through onSizeChanged after the renderer
 * exists, so a size change that happens before initRenderer is not delivered.
 */
package melmelio.makemeold.agepreditctor.agingface;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import melmelio.makemeold.agepreditctor.agingface.blazar.Model;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GLView extends GLSurfaceView {

    private static String TAG = "GLView";

    /**
     * Custom GL Renderer
     */
    private static class Renderer implements GLSurfaceView.Renderer {

        public Model model = null;
        /**
         * Written on the UI thread in onSizeChanged and read on the GL thread in onDrawFrame.
         */
        public int screenHeight = 0, screenWidth = 0;
        private Context context;

        public Renderer(Context context, Model model){
            this.model = model;
            this.context = context;
        }

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
        }

        @Override
        public void onDrawFrame(GL10 gl) {
            // Draws once either dimension is positive. Exceptions thrown by render are caught and
            // ignored, so the next frame is attempted as usual.
            if(screenWidth > 0 || screenHeight > 0) {
                try {
                    model.render(
                            context,
                            gl,
                            screenWidth,
                            screenHeight
                    );
                } catch (Exception e) {
                }
            }
        }

        public void setScreenWidth(int s) {
            screenWidth = s;
        }

        public void setScreenHeight(int s) {
            screenHeight = s;
        }

    }

    private GLView.Renderer mRenderer;

    private Context context;

    public GLView(Context context) {
        super(context);
        this.context = context;
        setEGLContextClientVersion(1);
    }

    public GLView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setEGLContextClientVersion(1);
    }

    public GLView(Context context, boolean translucent, int depth, int stencil) {
        super(context);
        this.context = context;
        setEGLContextClientVersion(1);
    }

    /**
     * Later calls are ignored and the first model is kept. GLSurfaceView allows setRenderer to be
     * called only once.
     */
    public void initRenderer(Model model){
        if(mRenderer == null) {
            mRenderer = new GLView.Renderer(context, model);
            this.setRenderer(mRenderer);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if(!isInEditMode()&&!(mRenderer ==null)) {
            mRenderer.setScreenHeight(h);
            mRenderer.setScreenWidth(w);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Touches reach the model only after initRenderer; before it they are dropped.
        if(mRenderer != null) {
            // Passes the view's current size so the model can interpret the touch coordinates.
            mRenderer.model.handleAction(context, e, getWidth(), getHeight());
        }
        return true;
    }

}
