/*
 * Describes the face-adjust entry as a free, rewarded PurchasableEffect with mode 200 and the
 * edit-face icon. Unlike the effects with hard-coded titles, its title comes from a string
 * resource.
 */
package melmelio.makemeold.agepreditctor.agingface.oldify.effects;

import melmelio.makemeold.agepreditctor.agingface.ApptlyApplication;
import melmelio.makemeold.agepreditctor.agingface.IAB.PurchasableEffect;
import melmelio.makemeold.agepreditctor.agingface.R;
import melmelio.makemeold.agepreditctor.agingface.model.FreeEffectException;

public class Edit extends PurchasableEffect {

    @Override
    public String getyeartext() {
        return null;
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

    /**
     * Reads R.string.adjust_face through the application context on every call. The text therefore
     * follows the app's current resource configuration, and the context must be available when
     * this is called.
     */
    public String getTitle() {
        return ApptlyApplication.context().getString(R.string.adjust_face);
    }

    /**
     * The isOld flag has no effect; 200 is returned in both cases.
     */
    public int getEffectMode(boolean isOld) {
        return 200;
    }

    public int getImageResource() {
        return R.drawable.ic_edit_face_unselect;
    }
}
