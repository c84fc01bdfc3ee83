package melmelio.makemeold.agepreditctor.agingface.model;

import java.io.Serializable;

/**
 * One entry of an effect strip. Effects are written to the effect file with ObjectOutputStream,
 * so they must stay serializable.
 */
public interface Effect extends Serializable {

    String getyeartext();

    /**
     * Check isFree() first: FreeEffectException is thrown when a purchase step is asked of a free
     * effect.
     */
    double getPrice() throws FreeEffectException;

    String getSKU();

    boolean isFree();

    boolean isrewarded();

    String getTitle();

    int getEffectMode(boolean isOld);

    int getImageResource();
}
