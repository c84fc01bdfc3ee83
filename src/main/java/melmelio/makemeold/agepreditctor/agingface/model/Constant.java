/*
 * Global values shared between screens through static fields: the PrefrenceADS key names, flags
 * one screen sets before opening another, and a crop Uri.
 */
package melmelio.makemeold.agepreditctor.agingface.model;

import android.net.Uri;

public class Constant {
    /**
     * PrefrenceADS keys of the video effects that stay locked while their value is 0.
     */
    public static final String is705 = "is705";
    public static final String is706 = "is706";
    public static final String is707 = "is707";
    public static final String is708 = "is708";
    public static final String is709 = "is709";
    public static final String is741 = "is741";

    /**
     * These are plain static fields and are not saved, so a new app process starts them at false
     * and null again.
     */
    public static boolean iscameraclick = false;
    public static boolean isgallerycilck = false;
    public static boolean isfromimage = false;
    public static boolean isfromvideo = false;
    public static Uri cropuri;
}
