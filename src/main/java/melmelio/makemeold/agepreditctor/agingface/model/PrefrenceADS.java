/*
 * Reads and writes int values in a private SharedPreferences file named PrefrenceADS.
 */
package melmelio.makemeold.agepreditctor.agingface.model;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefrenceADS {

    private SharedPreferences sharedPreferences;

    public PrefrenceADS(Context context) {
        sharedPreferences = context.getSharedPreferences("PrefrenceADS", Context.MODE_PRIVATE);
    }

    public void save_INT(String key, int value) {
        // commit writes synchronously, so the value is stored by the time save_INT returns.
        sharedPreferences.edit().putInt(key, value).commit();
    }

    /**
     * Gives defaultValue for a key that was never saved.
     */
    public int get_INT(String key, int defaultValue) {
        return sharedPreferences.getInt(key, defaultValue);
    }
}
