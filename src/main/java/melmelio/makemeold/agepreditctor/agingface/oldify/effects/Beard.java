/*
 * Describes the beard effect as a PurchasableEffect whose every method returns a constant. It is
 * flagged as not free but rewarded, names the store item "ripvanwinkle", and reports mode 101 with
 * the aging-beard icon.
 */
package melmelio.makemeold.agepreditctor.agingface.oldify.effects;

import melmelio.makemeold.agepreditctor.agingface.IAB.PurchasableEffect;
import melmelio.makemeold.agepreditctor.agingface.R;
import melmelio.makemeold.agepreditctor.agingface.model.FreeEffectException;

public class Beard extends PurchasableEffect {

    /**
     * No year label is given for this effect; null is returned.
     */
    @Override
    public String getyeartext() {
        return null;
    }

    /**
     * Always returns 0 and never throws the declared FreeEffectException.
     */
    public double getPrice() throws FreeEffectException {
        return 0;
    }

    public String getSKU() {
        return "ripvanwinkle";
    }

    public boolean isFree() {
        return false;
    }

    public boolean isrewarded() {
        return true;
    }

    public String getTitle() {
        return "Aging Beard";
    }

    /**
     * The isOld argument is ignored, so both cases yield 101.
     */
    public int getEffectMode(boolean isOld) {
        return 101;
    }

    public int getImageResource() {
        return R.drawable.ic_aging_beard_unselect;
    }
}
