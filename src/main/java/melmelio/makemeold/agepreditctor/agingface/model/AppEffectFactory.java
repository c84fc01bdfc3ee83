/*
 * Builds the age-effect strip by reflection. Each string in R.array.effects is a class name, which
 * is loaded and instantiated through its public no-argument constructor. A name that fails at any
 * step is logged and skipped, so the result keeps the resource order but may be shorter than the
 * list, or empty.
 */
package melmelio.makemeold.agepreditctor.agingface.model;

import android.util.Log;

import melmelio.makemeold.agepreditctor.agingface.ApptlyApplication;
import melmelio.makemeold.agepreditctor.agingface.R;

import java.util.ArrayList;

public class AppEffectFactory {

    /**
     * Builds the age strip from the class names in the effects array, in the same way as
     * OldifyEffectFactory builds its strips.
     */
    public static Effect[] getEffects() {
        String[] classNames = ApptlyApplication.context().getResources().getStringArray(R.array.effects);
        ArrayList<Effect> effects = new ArrayList<>(10);
        for (String className : classNames) {
            try {
                Class<?> implementation = Class.forName(className);
                // The cast throws for a class that is not an Effect, and the catch below skips
                // that name too.
                Effect effect = (Effect) implementation.getConstructor().newInstance();
                effects.add(effect);
            }
            catch (Exception e1) {
                Log.w("AppEffectFactory", "Implementation for Effect " + className + " not found or is not correct", e1);
            }
        }
        Effect[] result = new Effect[effects.size()];
        effects.toArray(result);
        return result;
    }
}
