package melmelio.makemeold.agepreditctor.agingface.home;

import android.app.Activity;

/**
 * Common base of the home and new photo screens.
 */
public class BaseActivity extends Activity {
}
