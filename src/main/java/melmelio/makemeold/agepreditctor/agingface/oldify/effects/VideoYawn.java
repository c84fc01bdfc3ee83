/*
 * Describes the yawn video effect as a PurchasableEffect. It is free with an empty SKU but not
 * rewarded, takes its title from the video_yawn string resource, and reports mode 707 with its own
 * button drawable.
 */
package melmelio.makemeold.agepreditctor.agingface.oldify.effects;

import melmelio.makemeold.agepreditctor.agingface.ApptlyApplication;
import melmelio.makemeold.agepreditctor.agingface.IAB.PurchasableEffect;
import melmelio.makemeold.agepreditctor.agingface.R;
import melmelio.makemeold.agepreditctor.agingface.model.FreeEffectException;

public class VideoYawn extends PurchasableEffect{

    public double getPrice() throws FreeEffectException{
        return 0;
    }

    public String getSKU()  {
        return "";
    }

    public boolean isFree() {
        return true;
    }

    /**
     * Returns false, which sets this effect apart from the image effects that return true.
     */
    @Override
    public boolean isrewarded() {
        return false;
    }

    /**
     * The title is fetched through the application context on each call, so that context must be
     * ready before this runs.
     */
    public String getTitle() {
        return ApptlyApplication.context().getString(R.string.video_yawn);
    }

    @Override
    public String getyeartext() {
        return null;
    }

    /**
     * Returns 707 regardless of isOld.
     */
    public int getEffectMode(boolean isOld) {
        return 707;
    }

    public int getImageResource() {
        return R.drawable.fobb_video_yawn_bttn;
    }
}
