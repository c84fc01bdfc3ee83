/*
 * Describes the +40-year aging step as a free, rewarded PurchasableEffect with an empty SKU. It
 * has year label "+40", title "+40 Years", mode 301 and the unselect icon.
 */
package melmelio.makemeold.agepreditctor.agingface.oldify.effects;

import melmelio.makemeold.agepreditctor.agingface.IAB.PurchasableEffect;
import melmelio.makemeold.agepreditctor.agingface.R;
import melmelio.makemeold.agepreditctor.agingface.model.FreeEffectException;

public class Year40 extends PurchasableEffect {

    /**
     * Returns the short label "+40" rather than null, unlike the non-year effects.
     */
    @Override
    public String getyeartext() {
        return "+40";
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
        return "+40 Years";
    }

    /**
     * Returns 301 whatever isOld is, one above the +20 step's 300.
     */
    public int getEffectMode(boolean isOld) {
        return 301;
    }

    public int getImageResource() {
        return R.drawable.ic_unselect;
    }
}
