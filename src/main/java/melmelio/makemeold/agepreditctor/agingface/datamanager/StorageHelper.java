/*
 * File helpers for the data folders. deleteRecursive removes a file or a whole folder tree, depth
 * first. copy streams an InputStream into a file in 8 KB chunks, and try-with-resources closes
 * both ends even when a read or write fails.
 */
package melmelio.makemeold.agepreditctor.agingface.datamanager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StorageHelper {

    public static void deleteRecursive(File file) {
        // listFiles returns null for a plain file or an unreadable folder; such a file is simply
        // deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursive(child);
            }
        }
        // Runs after the children are removed, because File.delete fails on a folder that is not
        // empty.
        file.delete();
    }

    /**
     * Writes the stream to the file and closes both.
     */
    public static void copy(InputStream in, File to) throws IOException {
        try (InputStream input = in; OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = input.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        }
    }
}
