/*
 * Stand-in for the Google Mobile Ads SDK's AdListener. The stand-in ads never load, so none of
 * these is ever called.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
