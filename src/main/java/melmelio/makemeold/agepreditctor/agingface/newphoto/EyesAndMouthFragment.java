package melmelio.makemeold.agepreditctor.agingface.newphoto;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import melmelio.makemeold.agepreditctor.agingface.EyesAndMouthView;
import melmelio.makemeold.agepreditctor.agingface.R;
import melmelio.makemeold.agepreditctor.agingface.model.FaceVectors;

/**
 * Shows the new photo with eye, ear and mouth markers to place on the face, then goes on to the
 * effects.
 */
public class EyesAndMouthFragment extends LargeViewFragment {

    /**
     * Side of the square photo view in pixels; EyesAndMouthView scales bitmap points by it.
     */
    public static int blazarViewHeight;

    private EyesAndMouthView mEyesAndMouthView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_eyes_and_mouth, container, false);

        mEyesAndMouthView = v.findViewById(R.id.eyes_and_mouth_view);
        scaleBlazarView(mEyesAndMouthView);
        // This is read after scaleBlazarView, so it holds the screen width in pixels, not the
        // value from the layout file. The field is static, so the fragment created last sets it.
        blazarViewHeight = mEyesAndMouthView.getLayoutParams().height;

        mEyesAndMouthView.setPreviewImageBitmap(((NewPhotoActivity) getActivity()).getCurrentBitmap());

        v.findViewById(R.id.next).setOnClickListener(view -> next());
        return v;
    }

    /**
     * Turns the marker positions back into bitmap pixels and shows the effects.
     */
    private void next() {
        NewPhotoActivity activity = (NewPhotoActivity) getActivity();
        Bitmap bitmap = activity.getCurrentBitmap();
        // One ratio, taken from the height, scales both axes, because the view is square. Example:
        // a bitmap 1080 high in a 720 view gives 1.5, so the marker (200, 300) becomes (300, 450).
        float ratio = (float) bitmap.getHeight() / blazarViewHeight;

        activity.setCurrentFaceVectors(new FaceVectors(
                toBitmapPoint(mEyesAndMouthView.getLeftEyePoint(), ratio),
                toBitmapPoint(mEyesAndMouthView.getLeftEarPoint(), ratio),
                toBitmapPoint(mEyesAndMouthView.getRightEyePoint(), ratio),
                toBitmapPoint(mEyesAndMouthView.getRightEarPoint(), ratio),
                toBitmapPoint(mEyesAndMouthView.getMouthPoint(), ratio)));

        EffectsFragment fragment = new EffectsFragment();
        // The activity is given the fragment before the transaction shows it.
        activity.setEffectsFragment(fragment);
        // Nothing is added to the back stack, so Back does not return to the markers.
        getFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
    }

    /**
     * Ears are null while they are disabled.
     */
    private static Point toBitmapPoint(Point point, float ratio) {
        if (point == null) {
            return null;
        }
        // The cast truncates toward zero: with a ratio of 1.5, x 101 gives 151.5, which becomes
        // 151.
        return new Point((int) (point.x * ratio), (int) (point.y * ratio));
    }
}
