/*
 * Supplies fixed metadata for the "Fatify" effect. It has an empty SKU, both isFree and isrewarded
 * are true, there is no year label, and it reports mode 0 with the shared select icon.
 */
package melmelio.makemeold.agepreditctor.agingface.oldify.effects;

import melmelio.makemeold.agepreditctor.agingface.IAB.PurchasableEffect;
import melmelio.makemeold.agepreditctor.agingface.R;
import melmelio.makemeold.agepreditctor.agingface.model.FreeEffectException;

public class CrossEffectFatify extends PurchasableEffect {

    @Override
    public String getyeartext() {
        return null;
    }

    public double getPrice() throws FreeEffectException {
        return 0;
    }

    /**
     * The SKU is empty, which goes with isFree returning true because no store item is named.
     */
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
        return "Fatify";
    }

    /**
     * Returns 0 whether isOld is true or false.
     */
    public int getEffectMode(boolean isOld) {
        return 0;
    }

    public int getImageResource() {
        return R.drawable.ic_select;
    }
}
