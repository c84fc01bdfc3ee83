package melmelio.makemeold.agepreditctor.agingface.datamanager;

import android.os.Environment;
import android.util.Log;

import melmelio.makemeold.agepreditctor.agingface.ApptlyApplication;
import melmelio.makemeold.agepreditctor.agingface.R;
import melmelio.makemeold.agepreditctor.agingface.blazar.Model;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Folders of the app: the working folder of the photo being edited, one saved folder per photo,
 * the engine data and the public export folder.
 */
public class DataManager {
    private static final String TAG = "DataManager";

    /**
     * OldifyModel and FaceVectorsFile write to the working folder under this same path.
     */
    private static final String DATA_PATH = "/Android/data/melmelio.makemeold.agepreditctor.agingface";

    public static String getWorkingImagePath() {
        // Under the root of external storage, not the app's private folder.
        return Environment.getExternalStorageDirectory() + DATA_PATH + "/workingImage";
    }

    /**
     * Ends with a separator, as Engine appends file names directly.
     */
    public static String getBlazarPath() {
        return Environment.getExternalStorageDirectory() + DATA_PATH + "/blazar/";
    }

    private static String getImagesPath() {
        return Environment.getExternalStorageDirectory() + DATA_PATH + "/images";
    }

    /**
     * Public Pictures folder of the app, holding the Image and Video folders.
     */
    public static String getExportPath() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/"
                + ApptlyApplication.context().getString(R.string.app_name);
    }

    /**
     * mkdirs on a folder that already exists does nothing, so this can run on every start.
     */
    public static void mkdirsForUserData() {
        new File(getWorkingImagePath()).mkdirs();
        new File(getImagesPath()).mkdirs();
        new File(getExportPath(), "Image").mkdirs();
        new File(getExportPath(), "Video").mkdirs();
    }

    /**
     * One folder per saved photo; null when the images folder does not exist.
     */
    public static File[] getAllImageDirs() {
        // listFiles also gives null on an I/O error, and the order of the folders is not defined.
        return new File(getImagesPath()).listFiles();
    }

    /**
     * Copies the working folder into a new saved folder.
     */
    public static void saveWorkingImage() {
        // Named after the current time in milliseconds, so folders sort by save time while the
        // digit count stays the same.
        saveWorkingImage(new File(getImagesPath(), String.valueOf(System.currentTimeMillis())));
    }

    public static void saveWorkingImage(File dir) {
        dir.mkdirs();
        // Only top-level files are copied. A subfolder fails to open, is logged and is skipped.
        copyFiles(new File(getWorkingImagePath()), dir);
    }

    /**
     * Copies a saved folder into the working folder.
     */
    public static void loadWorkingImage(String path) {
        File workingDir = new File(getWorkingImagePath());
        workingDir.mkdirs();
        // Files with the same names are overwritten; other files already in the working folder
        // stay.
        copyFiles(new File(path), workingDir);
    }

    public static void saveWorkingFeaturePoints(File dir) {
        copyFile(new File(getWorkingImagePath(), Model.FACE_POINTS_FILE), new File(dir, Model.FACE_POINTS_FILE));
    }

    private static void copyFiles(File from, File to) {
        File[] files = from.listFiles();
        // A missing or unreadable source folder copies nothing.
        if (files == null) {
            return;
        }
        for (File file : files) {
            copyFile(file, new File(to, file.getName()));
        }
    }

    private static void copyFile(File from, File to) {
        try {
            StorageHelper.copy(new FileInputStream(from), to);
        } catch (IOException e) {
            // A failed copy is only logged, and the remaining files are still copied.
            Log.e(TAG, "Could not copy " + from, e);
        }
    }
}
