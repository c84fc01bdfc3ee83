/*
 * Describes the +99-year aging step as a free, rewarded PurchasableEffect with an empty SKU. It
 * has year label "+99", title "+99 Years", mode 304 and the unselect icon.
 */
package melmelio.makemeold.agepreditctor.agingface.oldify.effects;

import melmelio.makemeold.agepreditctor.agingface.IAB.PurchasableEffect;
import melmelio.makemeold.agepreditctor.agingface.R;
import melmelio.makemeold.agepreditctor.agingface.model.FreeEffectException;

public class Year99 extends PurchasableEffect {

    /**
     * Returns the short label "+99" rather than null, unlike the non-year effects.
     */
    @Override
    public String getyeartext() {
        return "+99";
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
        return "+99 Years";
    }

    /**
     * Returns 304 whatever isOld is, the highest value in the 300-based run of year steps.
     */
    public int getEffectMode(boolean isOld) {
        return 304;
    }

    public int getImageResource() {
        return R.drawable.ic_unselect;
    }
}
