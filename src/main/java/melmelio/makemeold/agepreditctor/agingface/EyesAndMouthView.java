/*
 * A FrameLayout that shows a preview photo over draggable markers for two eyes, a mouth and,
 * optionally, two ears. When a bitmap is set, Android's FaceDetector looks for one face, and the
 * markers are moved to positions derived from it and scaled to the displayed height. A
 * ViewDragHelper then lets the user drag the markers while it keeps their order: the left eye
 * stays left of the right eye, the ears stay outside the eyes, and the eyes and ears stay above
 * the mouth. The mouth tilts to follow the eye line, and a loupe follows the dragged marker. Child
 * views are looked up in onFinishInflate, so the layout must contain these ids before the other
 * methods run.
 */
package melmelio.makemeold.agepreditctor.agingface;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.media.FaceDetector;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.view.MotionEventCompat;
import androidx.customview.widget.ViewDragHelper;

import com.nineoldandroids.view.ViewHelper;

import melmelio.makemeold.agepreditctor.agingface.model.FaceVectors;
import melmelio.makemeold.agepreditctor.agingface.newphoto.EyesAndMouthFragment;
import melmelio.makemeold.agepreditctor.agingface.newphoto.LoupeView;

public class EyesAndMouthView extends FrameLayout {

    private final static String TAG = "EyesAndMouthView";

    public LoupeView mLoupeView;

    public ImageView mPreviewImage;

    public ImageView mLeftEyeView;
    public ImageView mLeftEar;

    public ImageView mRightEyeView;
    public ImageView mRightEar;

    public ImageView mMouthView;

    /**
     * Controls both whether the ear markers can be dragged and whether the ear getters return
     * points. Change it through setEarsEnabled so that marker visibility stays in step.
     */
    public boolean mEarsEnabled = false;

    /**
     * Added to both scale axes on capture and subtracted on release, so a marker at scale 1.0
     * grows to 1.275 while dragged and returns to 1.0 afterwards.
     */
    private static final float SCALE = 0.275f;

    private ViewDragHelper mViewDragHelper;

    public EyesAndMouthView(Context context) {
        super(context);
        if (!isInEditMode())
            init();
    }

    public EyesAndMouthView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode())
            init();
    }

    public EyesAndMouthView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode())
            init();
    }

    /**
     * Skipped in edit mode, so in the layout preview mViewDragHelper stays null. A sensitivity of
     * 1f keeps the helper's default touch slop.
     */
    private void init(){
        mViewDragHelper = ViewDragHelper.create(this, 1f, mViewDragHelperCallback);
    }

    private ViewDragHelper.Callback mViewDragHelperCallback = new ViewDragHelper.Callback() {

        // The eyes and the mouth can always be dragged, and the ears only while they are enabled.
        // Every other child, including the preview image and the loupe, is never captured, so it
        // never moves.
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            switch (child.getId()) {
                case R.id.eye_left:
                case R.id.eye_right:
                case R.id.mouth:
                    return true;

                case R.id.ear_left:
                case R.id.ear_right:
                    return mEarsEnabled;
            }
            return false;
        }

        @Override
        public void onViewCaptured(View capturedChild, int activePointerId) {
            super.onViewCaptured(capturedChild, activePointerId);
            setScale(capturedChild, SCALE);
        }

        // Undoes the enlargement applied on capture and lets the loupe release its view.
        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            super.onViewReleased(releasedChild, xvel, yvel);
            setScale(releasedChild, -SCALE);
            mLoupeView.release();
        }

        // Changes the scale relative to its current value, so captures and releases must pair up,
        // or the marker drifts away from its normal size.
        private void setScale(View view, float value){
            ViewHelper.setScaleX(view, ViewHelper.getScaleX(view) + value);
            ViewHelper.setScaleY(view, ViewHelper.getScaleY(view) + value);
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            super.onViewPositionChanged(changedView, left, top, dx, dy);

            switch (changedView.getId()) {
                case R.id.eye_left:
                case R.id.eye_right:
                    // The angle of the eye line, from its slope; equal X gives an infinite
                    // slope, which is plus or minus 90 degrees.
                    float rotation = (float) Math.toDegrees(Math.atan((ViewHelper.getY(mLeftEyeView) - ViewHelper.getY(mRightEyeView)) / (ViewHelper.getX(mLeftEyeView) - ViewHelper.getX(mRightEyeView))));
                    if (rotation < -90.f) {
                        rotation = -90.f;
                    } else if (rotation > 90.f) {
                        rotation = 90.f;
                    }
                    // Example: left eye at (100,200) and right eye at (300,240) give
                    // (200-240)/(100-300) = 0.2, so atan gives about 11.3 degrees and the mouth is
                    // tilted by that amount.
                    ViewHelper.setRotation(mMouthView, rotation);
                    break;
            }

            // The loupe follows whichever marker moved and shows that marker's reticule. Other ids
            // leave the loupe untouched.
            switch (changedView.getId()) {
                case R.id.eye_left:
                case R.id.eye_right:
                    mLoupeView.attachTo(changedView, R.drawable.ic_eye_reticule);
                    break;
                case R.id.ear_left:
                    mLoupeView.attachTo(changedView, R.drawable.ic_left_ear);
                    break;
                case R.id.ear_right:
                    mLoupeView.attachTo(changedView, R.drawable.ic_right_ear);
                    break;
                case R.id.mouth:
                    mLoupeView.attachTo(changedView, R.drawable.ic_mouth_reticule);
                    break;
            }

            // Redraws the whole layout, so the loupe and the moved markers are repainted.
            EyesAndMouthView.this.invalidate();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Each eye is bounded by the other eye's current left edge, so the eyes can meet but
            // not cross. Each ear is bounded by the eye on its side.
            float leftBound = 0f;
            float rightBound = 0f;
            switch (child.getId()){
                case R.id.eye_left:
                    // placed to the left of the right eye
                    leftBound = getPaddingLeft();
                    rightBound = ViewHelper.getX(mRightEyeView);
                    break;
                case R.id.eye_right:
                    // placed to the right of the left eye
                    leftBound = ViewHelper.getX(mLeftEyeView);
                    rightBound = getWidth() - child.getWidth();
                    break;
                case R.id.ear_left:
                    // placed to the left of the left eye
                    leftBound = getPaddingLeft();
                    rightBound = ViewHelper.getX(mLeftEyeView);
                    break;
                case R.id.ear_right:
                    // placed to the right of the right eye
                    leftBound = ViewHelper.getX(mRightEyeView);
                    rightBound = getWidth() - child.getWidth();
                    break;
                default:
                    leftBound = getPaddingLeft() - child.getPaddingLeft();
                    rightBound = getWidth() - child.getWidth() + child.getPaddingRight();
                    break;
            }
            // max is applied before min, so if the bounds cross, the right bound wins. Example:
            // with the right eye at x=300, dragging the left eye to 350 returns 300.
            return (int) Math.min(Math.max(left, leftBound), rightBound);
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // Eyes and ears can go no lower than the mouth's top. The mouth can go no higher than
            // the lower of the two eyes, meaning the one with the larger Y. With eyes at y=200 and
            // y=240, the mouth is held at 240 or below.
            float topBound = 0f;
            float bottomBound = 0f;
            switch (child.getId()){
                case R.id.eye_left:
                case R.id.eye_right:
                case R.id.ear_left:
                case R.id.ear_right:
                    bottomBound = ViewHelper.getY(mMouthView);
                    topBound = getPaddingTop() - child.getPaddingTop();
                    break;
                case R.id.mouth:
                    bottomBound = getHeight() - child.getHeight() + child.getPaddingBottom();
                    topBound = ViewHelper.getY((ViewHelper.getY(mLeftEyeView) > ViewHelper.getY(mRightEyeView)) ? mLeftEyeView : mRightEyeView);

                    break;
                default:
                    topBound = getPaddingTop() - child.getPaddingTop();
                    bottomBound = getHeight() - child.getPaddingBottom();
                    break;
            }
            return (int) Math.min(Math.max(top, topBound), bottomBound);
        }
    };

    /**
     * Acts only on a real change. Hidden ears use GONE, so they take no layout space.
     */
    public void setEarsEnabled(boolean earsEnabled) {
        if (earsEnabled != mEarsEnabled) {
            mEarsEnabled = earsEnabled;

            mLeftEar.setVisibility(mEarsEnabled ? VISIBLE : GONE);
            mRightEar.setVisibility(mEarsEnabled ? VISIBLE : GONE);
        }
    }

    /**
     * Returns null while the ears are disabled.
     */
    public Point getLeftEarPoint() {
        if (mEarsEnabled) {
            return getViewAsPointHorizontal(mLeftEar, false);
        }
        return null;
    }

    public Point getRightEarPoint() {
        if (mEarsEnabled) {
            return getViewAsPointHorizontal(mRightEar, true);
        }
        return null;
    }

    public Point getRightEyePoint() {
        return getViewAsPointCentered(mRightEyeView);
    }

    public Point getLeftEyePoint() {
        return getViewAsPointCentered(mLeftEyeView);
    }

    public Point getMouthPoint() {
        return getViewAsPointCentered(mMouthView);
    }

    /**
     * Returns the edge of the ear that faces the head, at the ear's vertical centre. For the right
     * ear that is its left edge plus its left padding; for the left ear it is its right edge minus
     * its right padding. Example: a left ear at x=40, 60 wide with right padding 10, gives x=90.
     */
    private Point getViewAsPointHorizontal(View view, boolean right) {
        if (view == null) return null;
        Point point = new Point();
        point.x = (int) ViewHelper.getX(view);
        if (right) {
            point.x += view.getPaddingLeft();
        } else {
            point.x += view.getWidth() - view.getPaddingRight();
        }

        point.y = (int) (ViewHelper.getY(view) + view.getHeight()/2);
        return point;
    }

    /**
     * Returns the centre in this layout's coordinates. The width and height are halved with
     * integer division before being added to the float position.
     */
    private Point getViewAsPointCentered(View view) {
        if (view == null) return null;
        Point point = new Point();
        point.x = (int) (ViewHelper.getX(view) + view.getWidth()/2);
        point.y = (int) (ViewHelper.getY(view) + view.getHeight()/2);
        return point;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        mPreviewImage = findViewById(R.id.preview_image);

        mLeftEyeView = findViewById(R.id.eye_left);
        mLeftEar = findViewById(R.id.ear_left);

        mRightEyeView = findViewById(R.id.eye_right);
        mRightEar = findViewById(R.id.ear_right);
        mMouthView = findViewById(R.id.mouth);

        mLoupeView = findViewById(R.id.loupe_view);

    }

    /**
     * Every touch goes to the drag helper and is consumed, so parents never receive these events.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mViewDragHelper.processTouchEvent(event);
        return true;
    }

    /**
     * On up or cancel any drag in progress is aborted and nothing is intercepted. Otherwise the
     * drag helper decides whether to intercept.
     */
    @Override
    public boolean onInterceptHoverEvent(MotionEvent event) {
        final int action = MotionEventCompat.getActionMasked(event);

        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            mViewDragHelper.cancel();
            return false;
        }

        return mViewDragHelper.shouldInterceptTouchEvent(event);
    }

    public void setPreviewImageBitmap(Bitmap bitmap) {
        setPreviewImageBitmap(bitmap, true);
    }

    /**
     * The bitmap is shown at once, but the loupe setup and detection are posted, so they run after
     * the ImageView has been laid out. Detection itself runs on the UI thread.
     */
    public void setPreviewImageBitmap(final Bitmap bitmap, final boolean detectFaces) {
        mPreviewImage.setImageBitmap(bitmap);
        mPreviewImage.post(new Runnable() {
            @Override
            public void run() {
                mLoupeView.setPreviewImage(bitmap, mPreviewImage);
                if (detectFaces) {
                    final FaceVectors faceVectors = FaceRecognition.getFirstFacePoint(bitmap);

                    if (faceVectors != null) {
                        setViewPosition(mLeftEyeView, faceVectors.leftEye, bitmap);
                        setViewPosition(mRightEyeView, faceVectors.rightEye, bitmap);
                        setViewPosition(mMouthView, faceVectors.mouth, bitmap);

                        // The ear markers are placed even while disabled, so they already sit in
                        // position if they are turned on later.
                        setViewPosition(mLeftEar, faceVectors.leftEar, bitmap);
                        setViewPosition(mRightEar, faceVectors.rightEar, bitmap);

                        mLeftEyeView.setVisibility(VISIBLE);
                        mRightEyeView.setVisibility(VISIBLE);
                        mMouthView.setVisibility(VISIBLE);

                        // Each ear post queues behind the first setViewPosition post for that ear,
                        // and then places the ear again 10 bitmap pixels lower before showing it.
                        // The shared Point in faceVectors is mutated, so the 10-pixel shift is
                        // kept.
                        if (mEarsEnabled) {
                            mLeftEar.post(new Runnable() {
                                @Override
                                public void run() {
                                    faceVectors.leftEar.y += 10;
                                    EyesAndMouthView.this.setViewPosition(mLeftEar, faceVectors.leftEar, bitmap);
                                    mLeftEar.setVisibility(VISIBLE);
                                }
                            });

                            mRightEar.post(new Runnable() {
                                @Override
                                public void run() {
                                    faceVectors.rightEar.y += 10;
                                    EyesAndMouthView.this.setViewPosition(mRightEar, faceVectors.rightEar, bitmap);
                                    mRightEar.setVisibility(VISIBLE);
                                }
                            });
                        }
                    }
                }
            }
        });
    }

    /**
     * Maps bitmap coordinates to view coordinates using the ratio of
     * EyesAndMouthFragment.blazarViewHeight to the bitmap height, for both axes and with no
     * horizontal offset. It then centres the marker on that point. Gravity is cleared so the
     * margins count from the top-left. Example: a 1200 view height with a 600-pixel bitmap gives a
     * ratio of 2, so point (150,200) with an 80x80 marker becomes margins (260,360). The work is
     * posted so the marker's size is already measured.
     */
    public void setViewPosition(final View view, final Point position, final Bitmap bitmap) {
        view.post(new Runnable() {
            @Override
            public void run() {
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
                lp.gravity= 0;

                float ratio = (float) EyesAndMouthFragment.blazarViewHeight / bitmap.getHeight();
                lp.leftMargin = (int) (position.x * ratio);
                lp.leftMargin -= view.getWidth() / 2;
                lp.topMargin = (int) (position.y * ratio);
                lp.topMargin -= view.getHeight() / 2;

                view.setLayoutParams(lp);
            }
        });
    }

    private static class FaceRecognition {
        private final static int MAX_FACES = 1;
        private final static float EYES_TO_MOUTH_RATIO = 1.125f;

        private static FaceDetector.Face getFirstFace(Bitmap myBitmap) {
            if (myBitmap == null)
                return null;
            // Android's FaceDetector works on RGB_565 bitmaps. Only one result slot is allocated.
            FaceDetector.Face[] faces = new FaceDetector.Face[MAX_FACES];
            FaceDetector myFaceDetect = new FaceDetector(myBitmap.getWidth(), myBitmap.getHeight(), MAX_FACES);
            myFaceDetect.findFaces(myBitmap, faces);
            if (faces.length < 0) {
                return null;
            }
            // If no face is found, the slot stays null, which getFirstFacePoint treats as no face.
            return faces[0];
        }

        public static FaceVectors getFirstFacePoint(Bitmap bitmap) {
            FaceDetector.Face face = getFirstFace(bitmap);

            if (face != null) {
                PointF eyesMP = new PointF();
                face.getMidPoint(eyesMP);

                // Every landmark is derived from the eye midpoint and the eye distance. With a
                // midpoint of (300,400) and a distance of 100, the mouth is at (300,512), the eyes
                // at (250,400) and (350,400), and the ears at (184,400) and (416,400). Both ears
                // use the eye height.
                Point mouth = new Point((int) (eyesMP.x), (int) (eyesMP.y + face.eyesDistance() * EYES_TO_MOUTH_RATIO));
                Point leftEye = new Point((int) (eyesMP.x - face.eyesDistance()/2f), (int) (eyesMP.y));
                Point rightEye = new Point((int) (eyesMP.x + face.eyesDistance()/2f), (int) (eyesMP.y));
                Point leftEar = new Point(
                        leftEye.x - (int) (face.eyesDistance()/1.5d),
                        leftEye.y
                );
                Point rightEar = new Point(
                        rightEye.x + (int) (face.eyesDistance()/1.5d),
                        leftEye.y
                );


                // The constructor takes its arguments in the order left eye, left ear, right eye,
                // right ear, mouth.
                return new FaceVectors(leftEye, leftEar, rightEye, rightEar, mouth);
            }
            return null;
        }
    }
}
