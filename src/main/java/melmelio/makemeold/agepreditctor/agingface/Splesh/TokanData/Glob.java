/*
 * Holds app-wide static values for other code to read: the app's display name, link strings for
 * privacy, store and service endpoints, two Bitmap slots that start null, and an integer app id.
 */
package melmelio.makemeold.agepreditctor.agingface.Splesh.TokanData;

import android.graphics.Bitmap;

public class Glob {
    public static String app_name = "Make Me Old Camera";
    public static String privacy_link = "https://privacy.example/";
    public static String app_link = "https://play.google.com/store/apps/details?id=melmelio.makemeold.agepreditctor.agingface";
    public static String acc_link = "https://play.google.com/store/apps/developer?id=Sample+Developer";

    public static String base_link = "http://appservice.example/service/";
    public static String GSM_link = "http://appservice.example/service/storeGCM/independence_day_2018";
    public static Bitmap cMom = null;
    public static Bitmap cDad = null;

    public static int appID = 1498;
}
