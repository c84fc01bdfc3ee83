/*
 * Base for effects that can be bought: it keeps a purchase flag, false until setPurchased is
 * called, and records the SKU its subclass returns from getSKU at construction.
 */
package melmelio.makemeold.agepreditctor.agingface.IAB;

import melmelio.makemeold.agepreditctor.agingface.model.Effect;

public abstract class PurchasableEffect implements Effect {

    private boolean mIsPurchased;
    private String mSKU = "";

    protected PurchasableEffect() {
        mIsPurchased = false;
        mSKU = getSKU();
    }

    public boolean isPurchased() {
        return mIsPurchased;
    }

    public void setPurchased(boolean purchased) {
        this.mIsPurchased = purchased;
    }

    @Override
    public abstract String getSKU();
}
