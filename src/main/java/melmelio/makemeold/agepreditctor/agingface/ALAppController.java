/*
 * Keeps mutable app-wide settings in static fields, such as whether an image was captured, whether
 * to show an interstitial or open the gallery, and the chosen skin tone, which any code can read
 * or overwrite. It also decides whether the device camera should be launched and returns the app's
 * private preferences store. The two enums list the skin tones and sun-protection levels offered
 * as choices.
 */
package melmelio.makemeold.agepreditctor.agingface;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.jaredrummler.android.device.DeviceName;

public class ALAppController {

    public static boolean isImageCaptured = true;

    public static boolean shouldShowInterstitial = true;

    public static boolean shouldLaunchPhotoGallery = false;
    public static SkinTone skinTone = SkinTone.LIGHT;

    /**
     * On Lollipop (API 21) and newer this returns true without checking the device. On older
     * releases it returns true only when the name reported by DeviceName starts with one of the
     * prefixes below. Matching is by prefix, so any name that merely begins with, say, "R7" also
     * counts.
     */
    public static boolean shouldLaunchDeviceCamera() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            return true;

        String deviceName = DeviceName.getDeviceName();

        if (deviceName.startsWith("ryu"))
            return true;

        if (deviceName.startsWith("LG G3"))
            return true;

        if (deviceName.startsWith("Stylo"))
            return true;

        if (deviceName.startsWith("K540"))
            return true;

        if (deviceName.startsWith("LS775"))
            return true;

        if (deviceName.startsWith("SC-03G"))
            return true;

        if (deviceName.startsWith("SM-T70"))
            return true;

        if (deviceName.startsWith("Xperia Z2"))
            return true;

        if (deviceName.startsWith("GRA_"))
            return true;

        if (deviceName.startsWith("GRA-"))
            return true;

        if (deviceName.startsWith("R7"))
            return true;

        if (deviceName.startsWith("HTC One"))
            return true;

        if (deviceName.startsWith("Galaxy S4 Mini"))
            return true;

        if (deviceName.startsWith("Galaxy S7 Edge"))
            return true;

        if (deviceName.startsWith("B1-770"))
            return true;

        return false;
    }

    /**
     * Uses a preferences file named after the package in private mode, so every caller gets the
     * same store. ApptlyApplication.context() must already return a context when this is called.
     */
    public static SharedPreferences getSharedPreference() {
        Context context = ApptlyApplication.context();
        return context
                .getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public enum ProtectionLevel {
        SUN_PROTECTION,
        NO_SUN_PROTECTION,
        WEEKLY_TANNING
    }

    public enum SkinTone {
        LIGHT,
        MEDIUM,
        DARK
    }

}
