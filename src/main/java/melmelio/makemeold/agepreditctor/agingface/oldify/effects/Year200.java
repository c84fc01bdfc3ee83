/*
 * Describes the +200-year aging step as a free, rewarded PurchasableEffect with an empty SKU. It
 * has year label "+200", title "+200 Years", mode 103 and the unselect icon.
 */
package melmelio.makemeold.agepreditctor.agingface.oldify.effects;

import melmelio.makemeold.agepreditctor.agingface.IAB.PurchasableEffect;
import melmelio.makemeold.agepreditctor.agingface.R;
import melmelio.makemeold.agepreditctor.agingface.model.FreeEffectException;

public class Year200 extends PurchasableEffect {

    /**
     * Returns the short label "+200" rather than null, unlike the non-year effects.
     */
    @Override
    public String getyeartext() {
        return "+200";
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
        return "+200 Years";
    }

    /**
     * Returns 103 whatever isOld is. This code sits outside the 300 to 304 run used by the other
     * single-year steps.
     */
    public int getEffectMode(boolean isOld) {
        return 103;
    }

    public int getImageResource() {
        return R.drawable.ic_unselect;
    }
}
