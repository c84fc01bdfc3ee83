/*
 * Describes a combined +80 and +99 aging option as a PurchasableEffect. It is flagged not free but
 * rewarded, names the store item "ultraold", and reports mode 100 with the unselect icon.
 */
package melmelio.makemeold.agepreditctor.agingface.oldify.effects;

import melmelio.makemeold.agepreditctor.agingface.IAB.PurchasableEffect;
import melmelio.makemeold.agepreditctor.agingface.R;
import melmelio.makemeold.agepreditctor.agingface.model.FreeEffectException;

public class Year80_99 extends PurchasableEffect {

    /**
     * This label joins both ages with "&", while the title spells the same pair as "+80 & +99
     * yrs".
     */
    @Override
    public String getyeartext() {
        return "+80&+99";
    }

    public double getPrice() throws FreeEffectException {
        return 0;
    }

    public String getSKU() {
        return "ultraold";
    }

    public boolean isFree() {
        return false;
    }

    public boolean isrewarded() {
        return true;
    }

    public String getTitle() {
        return "+80 & +99 yrs";
    }

    /**
     * Returns 100 whatever isOld is.
     */
    public int getEffectMode(boolean isOld) {
        return 100;
    }

    public int getImageResource() {
        return R.drawable.ic_unselect;
    }
}
