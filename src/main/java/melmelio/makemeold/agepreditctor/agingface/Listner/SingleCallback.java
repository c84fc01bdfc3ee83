/*
 * Callback that delivers a single result together with an error code.
 */
package melmelio.makemeold.agepreditctor.agingface.Listner;

public interface SingleCallback<T, P> {
    void onSingleCallback(T callbackResult, P errorCode);
}
