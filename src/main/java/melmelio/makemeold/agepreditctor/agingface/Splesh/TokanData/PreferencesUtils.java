package melmelio.makemeold.agepreditctor.agingface.Splesh.TokanData;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String settings of the "more apps" lists: the cached JSON and the time it was fetched.
 */
public class PreferencesUtils {

    private SharedPreferences sharedPreferences;

    private PreferencesUtils(Context context) {
        sharedPreferences = context.getSharedPreferences("PreferencesUtils", Context.MODE_PRIVATE);
    }

    /**
     * Each call builds a new wrapper, but all of them read and write the same "PreferencesUtils"
     * file.
     */
    public static PreferencesUtils getInstance(Context context) {
        return new PreferencesUtils(context);
    }

    /**
     * Returns "" for a key that was never set.
     */
    public String getPrefString(String key) {
        return sharedPreferences.getString(key, "");
    }

    public void setPrefString(String key, String value) {
        // commit writes to disk synchronously and blocks the calling thread until the write ends.
        sharedPreferences.edit().putString(key, value).commit();
    }
}
