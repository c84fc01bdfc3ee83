/*
 * Describes the +60-year aging step as a free, rewarded PurchasableEffect with an empty SKU. It
 * has year label "+60", title "+60 Years", mode 302 and the unselect icon.
 */
package melmelio.makemeold.agepreditctor.agingface.oldify.effects;

import melmelio.makemeold.agepreditctor.agingface.IAB.PurchasableEffect;
import melmelio.makemeold.agepreditctor.agingface.R;
import melmelio.makemeold.agepreditctor.agingface.model.FreeEffectException;

public class Year60 extends PurchasableEffect {

    /**
     * Returns the short label "+60" rather than null, unlike the non-year effects.
     */
    @Override
    public String getyeartext() {
        return "+60";
    }

    public double getPrice() throws FreeEffectException {
        return 0;
    }

    public String getSKU() {
        return "";
    }

    public boolean isFree() {
        return true;
    }

    public boolean isrewarded() {
        return true;
    }

    public String getTitle() {
        return "+60 Years";
    }

    /**
     * Returns 302 whatever isOld is, continuing the 300, 301, 302 sequence of the year steps.
     */
    public int getEffectMode(boolean isOld) {
        return 302;
    }

    public int getImageResource() {
        return R.drawable.ic_unselect;
    }
}
