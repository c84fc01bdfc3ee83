/*
 * Plays raw resources through a shared pool of 200 static MediaPlayer slots, each addressed by a
 * caller-chosen index. playSound frees whatever player holds a slot before putting a new one
 * there, so each index has at most one player. stopSound halts one slot or every slot, and create
 * builds an instance by reflection from a class name kept in a string resource.
 */
package ly.appt;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import melmelio.makemeold.agepreditctor.agingface.R;

import java.io.IOException;

public class SoundEffects {
    public static final int NUM_PLAYER = 200;

    public void playLaunchSound() {
    }

    public void stopLaunchSound() {
    }

    /**
     * Shared by all callers, and any index outside 0 to 199 throws ArrayIndexOutOfBoundsException.
     */
    static MediaPlayer[] mediaPlayer = new MediaPlayer[NUM_PLAYER];

    public static void playSound(Context context, int resId,
                                 int indexPlayer, boolean isLooper) {
        Uri uri = Uri.parse("android.resource://" + context.getPackageName()
                + "/" + resId);
        // The previous player in this slot is released first, so it does not keep holding native
        // playback resources once the slot is reused.
        if (mediaPlayer[indexPlayer] != null) {
            mediaPlayer[indexPlayer].release();
            mediaPlayer[indexPlayer] = null;
        }
        mediaPlayer[indexPlayer] = new MediaPlayer();
        if (mediaPlayer[indexPlayer] != null) {
            mediaPlayer[indexPlayer].setLooping(isLooper);
            try {
                mediaPlayer[indexPlayer].setDataSource(context, uri);
                // prepare() is synchronous and blocks until the resource is ready to play.
                mediaPlayer[indexPlayer].prepare();
                mediaPlayer[indexPlayer].start();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                // reset() is allowed in every state, also on a player that never got prepared,
                // where stop() would throw IllegalStateException.
                mediaPlayer[indexPlayer].reset();
            } catch (SecurityException e) {
                e.printStackTrace();
                mediaPlayer[indexPlayer].reset();
            } catch (IllegalStateException e) {
                e.printStackTrace();
                mediaPlayer[indexPlayer].reset();
            } catch (IOException e) {
                e.printStackTrace();
                mediaPlayer[indexPlayer].reset();
            }
        }
    }

    public static void stopSound() {
        // Empty slots are skipped inside stopSound(int), so looping over all 200 is harmless.
        for (int i = 0; i < NUM_PLAYER; i++) {
            stopSound(i);
        }
    }

    public static void stopSound(int indexPlayer) {
        if (mediaPlayer[indexPlayer] != null) {
            try {
                // Stopping a player that was reset after a failure throws IllegalStateException,
                // which is swallowed. The player stays in its slot without being released.
                mediaPlayer[indexPlayer].stop();
            } catch (Exception e) {
            }
        }
    }

    private static Class<?> getModelImplementation(Context c) throws Exception {
        // The resource must hold a fully qualified class name, and ClassNotFoundException
        // propagates if it does not.
        return Class.forName(c.getResources().getString(R.string.soundeffect_implementation));
    }

    public static SoundEffects create(Context c) throws Exception {
        // The named class needs a public constructor taking a Context and must extend
        // SoundEffects, or the call throws.
        return (SoundEffects) getModelImplementation(c).getConstructor(Context.class).newInstance(c);
    }
}
