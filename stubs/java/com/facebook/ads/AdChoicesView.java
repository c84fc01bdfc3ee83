/*
 * Stand-in for the Facebook Audience Network SDK's AdChoicesView: an empty view, made only for a
 * loaded native ad, which the stand-in never delivers.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdChoicesView extends View {

    /**
     * Ignores the ad, whereas the SDK view shows its AdChoices icon.
     */
    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
    }
}
