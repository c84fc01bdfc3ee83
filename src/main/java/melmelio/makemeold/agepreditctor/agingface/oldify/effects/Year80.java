/*
 * Describes the +80-year aging step as a free, rewarded PurchasableEffect with an empty SKU. It
 * has year label "+80", title "+80 Years", mode 303 and the unselect icon.
 */
package melmelio.makemeold.agepreditctor.agingface.oldify.effects;

import melmelio.makemeold.agepreditctor.agingface.IAB.PurchasableEffect;
import melmelio.makemeold.agepreditctor.agingface.R;
import melmelio.makemeold.agepreditctor.agingface.model.FreeEffectException;

public class Year80 extends PurchasableEffect {

    /**
     * Returns the short label "+80" rather than null, unlike the non-year effects.
     */
    @Override
    public String getyeartext() {
        return "+80";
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
        return "+80 Years";
    }

    /**
     * Returns 303 whatever isOld is, continuing the 300-based run of year steps.
     */
    public int getEffectMode(boolean isOld) {
        return 303;
    }

    public int getImageResource() {
        return R.drawable.ic_unselect;
    }
}
