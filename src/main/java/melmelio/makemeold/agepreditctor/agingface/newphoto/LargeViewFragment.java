package melmelio.makemeold.agepreditctor.agingface.newphoto;

import android.app.Fragment;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;

/**
 * A fragment whose photo view is a square as wide as the screen.
 */
public class LargeViewFragment extends Fragment {

    public void scaleBlazarView(View view) {
        Point size = new Point();
        getActivity().getWindowManager().getDefaultDisplay().getSize(size);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Both sides get the display width, so the view is a square as wide as the screen.
        params.width = size.x;
        params.height = size.x;
        view.setLayoutParams(params);
    }
}
