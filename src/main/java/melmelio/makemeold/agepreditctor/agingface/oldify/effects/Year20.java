/*
 * Describes the +20-year aging step as a free, rewarded PurchasableEffect with an empty SKU. It is
 * the only effect here whose year label and title both carry "+20", and it reports mode 300 with
 * the unselect icon.
 */
package melmelio.makemeold.agepreditctor.agingface.oldify.effects;

import melmelio.makemeold.agepreditctor.agingface.IAB.PurchasableEffect;
import melmelio.makemeold.agepreditctor.agingface.R;
import melmelio.makemeold.agepreditctor.agingface.model.FreeEffectException;

public class Year20 extends PurchasableEffect {

    /**
     * Unlike the non-year effects, which return null here, this returns a short label "+20" that
     * is separate from the longer title.
     */
    @Override
    public String getyeartext() {
        return "+20";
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
        return "+20 Years";
    }

    /**
     * Returns 300 whatever isOld is.
     */
    public int getEffectMode(boolean isOld) {
        return 300;
    }

    public int getImageResource() {
        return R.drawable.ic_unselect;
    }
}
