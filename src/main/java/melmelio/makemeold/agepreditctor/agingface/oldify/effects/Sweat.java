/*
 * Describes the sweat effect as a PurchasableEffect with constant answers. It is marked not free
 * but rewarded, names the store item "oldsweat", has no year label, and reports mode 102 with the
 * select icon.
 */
package melmelio.makemeold.agepreditctor.agingface.oldify.effects;

import melmelio.makemeold.agepreditctor.agingface.IAB.PurchasableEffect;
import melmelio.makemeold.agepreditctor.agingface.R;
import melmelio.makemeold.agepreditctor.agingface.model.FreeEffectException;

public class Sweat extends PurchasableEffect {

    @Override
    public String getyeartext() {
        return null;
    }

    /**
     * Returns 0 and never throws the declared FreeEffectException, even though isFree is false.
     */
    public double getPrice() throws FreeEffectException {
        return 0;
    }

    public String getSKU() {
        return "oldsweat";
    }

    public boolean isFree() {
        return false;
    }

    public boolean isrewarded() {
        return true;
    }

    public String getTitle() {
        return "Sweat";
    }

    /**
     * The isOld argument is ignored; 102 is returned every time.
     */
    public int getEffectMode(boolean isOld) {
        return 102;
    }

    public int getImageResource() {
        return R.drawable.ic_select;
    }
}
