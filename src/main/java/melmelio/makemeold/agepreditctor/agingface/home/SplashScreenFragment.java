package melmelio.makemeold.agepreditctor.agingface.home;

import android.app.Fragment;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.util.Log;

import melmelio.makemeold.agepreditctor.agingface.datamanager.DataManager;
import melmelio.makemeold.agepreditctor.agingface.datamanager.StorageHelper;

import java.io.File;
import java.io.IOException;

/**
 * First fragment of the home screen: prepares the user folders and the engine data, then hands
 * over to PhotoListFragment.
 */
public class SplashScreenFragment extends Fragment {

    /**
     * Log tag for this fragment.
     */
    public static final String TAG = "SplashScreenFragment";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The user folders are created before the engine data is checked, so the export and photo
        // screens find their folders even if the copy below fails.
        DataManager.mkdirsForUserData();
        File blazarDir = new File(DataManager.getBlazarPath());
        // The engine data is copied once; an existing folder is kept as it is.
        if (!blazarDir.exists()) {
            try {
                copyAssets(getActivity().getAssets(), "blazar", blazarDir);
            } catch (IOException e) {
                // A failed copy is only logged; the home screen is still shown.
                Log.e(TAG, "Could not copy the blazar assets", e);
            }
        }

        // This runs straight from onCreate, so the asset copy above has always finished, on the
        // main thread, before PhotoListFragment appears.
        getFragmentManager().beginTransaction().replace(android.R.id.content, new PhotoListFragment()).commit();
    }

    /**
     * An asset path with no children is a file; anything else is a folder copied entry by entry.
     */
    private static void copyAssets(AssetManager assets, String assetPath, File target) throws IOException {
        String[] names = assets.list(assetPath);
        if (names.length == 0) {
            // Folders are only created here, as a file's parent, so an asset folder holding no
            // files leaves no folder behind.
            target.getParentFile().mkdirs();
            StorageHelper.copy(assets.open(assetPath), target);
        } else {
            for (String name : names) {
                // Asset paths always use "/", whatever the file separator is.
                copyAssets(assets, assetPath + "/" + name, new File(target, name));
            }
        }
    }
}
