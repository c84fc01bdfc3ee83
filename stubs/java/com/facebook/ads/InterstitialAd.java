/*
 * Stand-in for the Facebook Audience Network SDK's InterstitialAd. It never delivers an ad:
 * loadAd reports an error to the listener on the main thread, and the ad is never loaded.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {

    private final Context context;
    private final String placementId;
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        final InterstitialAdListener adListener = listener;
        if (adListener != null) {
            new Handler(Looper.getMainLooper()).post(
                    () -> adListener.onError(InterstitialAd.this, new AdError("No fill")));
        }
    }

    public boolean isAdLoaded() {
        return false;
    }

    /**
     * Shows nothing, whereas the SDK shows a loaded ad full screen.
     */
    public void show() {
    }
}
