/*
 * Maps a sound type number to a bundled raw audio resource and plays it through the shared
 * SoundEffects player with the application context, optionally repeating. The constructor is
 * empty, since the class is only looked up and created by SoundEffects.create.
 */
package ly.appt.oldify;

import android.content.Context;

import melmelio.makemeold.agepreditctor.agingface.ApptlyApplication;
import melmelio.makemeold.agepreditctor.agingface.R;

import ly.appt.SoundEffects;

public class OldifySoundEffects extends SoundEffects {

    /**
     * SoundEffects.create looks this constructor up by reflection.
     */
    public OldifySoundEffects(Context context) {
    }

    /**
     * The type numbers are not the video action numbers: for example, sneeze is 46 here but 41 as
     * an action, and clear throat is 7 here but 10 as an action.
     */
    public static void makeSound(final int type, boolean isRepeat) {
        int resourceId = 0;
        switch (type) {
            case 46:
                resourceId = R.raw.sneeze22050m;
                break;
            case 2:
                resourceId = R.raw.geppu2;
                break;
            case 3:
                resourceId = R.raw.o2sigh22050m;
                break;
            case 4:
                resourceId = R.raw.yawnsm;
                break;
            case 5:
                resourceId = R.raw.onara;
                break;
            case 6:
                resourceId = R.raw.o2cough22050m;
                break;
            case 7:
                resourceId = R.raw.o2clear_throat22050m;
                break;
            case 8:
                resourceId = R.raw.efct_out22050m;
                break;
            case 9:
                resourceId = R.raw.efct_in22050m;
                break;
            case 10:
                resourceId = R.raw.efct_ufat22050m;
                break;
            case 11:
                resourceId = R.raw.forehead22050m;
                break;
            case 13:
                resourceId = R.raw.stache22050m;
                break;
            default:
                break;
        }

        // Types with no mapping, such as 0, 1 or 12, leave resourceId at 0 and play nothing.
        if (resourceId != 0) {
            SoundEffects.playSound(ApptlyApplication.context(), resourceId, type, isRepeat);
        }
    }

}
