package melmelio.makemeold.agepreditctor.agingface.model;

/**
 * Thrown when a purchase step is asked of an effect that is free.
 */
public class FreeEffectException extends Exception {
}
