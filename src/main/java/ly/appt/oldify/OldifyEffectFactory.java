/*
 * Builds arrays of Effect objects from class names listed in two array resources, one for cross
 * effects and one for video effects. Each name is loaded and instantiated through its public
 * no-argument constructor. Names that fail to load, construct or cast are logged and skipped, so a
 * result can be shorter than its list, or empty. Every call creates fresh instances and keeps the
 * newest array in a static field.
 */
package ly.appt.oldify;

import android.util.Log;

import melmelio.makemeold.agepreditctor.agingface.ApptlyApplication;
import melmelio.makemeold.agepreditctor.agingface.R;
import melmelio.makemeold.agepreditctor.agingface.model.Effect;

import java.util.ArrayList;

public class OldifyEffectFactory {
    private static Effect[] cross_effects;
    private static Effect[] video_effects;


    public static Effect[] getCrossEffects() {
        String[] classNames = ApptlyApplication.context().getResources().getStringArray(R.array.cross_effects);
        ArrayList<Effect> effects = new ArrayList<>(10);
        for (String className : classNames) {
            try {
                Class<?> implementation = Class.forName(className);
                // A class that is not an Effect raises ClassCastException, which the catch below
                // handles like a missing class.
                Effect cross = (Effect)implementation.getConstructor().newInstance();
                effects.add(cross);
            }
            catch (Exception e1) {
                Log.w("BaldEffectFactory", "Implementation for CrossEffect "+className+" not found or is not correct", e1);
            }
        }
        // The array is sized to the successes, in resource order. For example, three names with
        // one unloadable one give a two-element array.
        cross_effects = new Effect[effects.size()];
        effects.toArray(cross_effects);
        return cross_effects;
    }

    public static Effect[] getVideoEffects() {
        String[] classNames = ApptlyApplication.context().getResources().getStringArray(R.array.video_effects);
        ArrayList<Effect> effects = new ArrayList<>(10);
        for (String className : classNames) {
            try {
                Class<?> implementation = Class.forName(className);
                Effect effect = (Effect)implementation.getConstructor().newInstance();
                effects.add(effect);
            }
            catch (Exception e1) {
                Log.w("OldifyEffectFactory", "Implementation for VideoEffect "+className+" not found or is not correct", e1);
            }
        }
        // The same sizing applies here, and each call replaces the array stored by the previous
        // call.
        video_effects = new Effect[effects.size()];
        effects.toArray(video_effects);
        return video_effects;
    }
}
