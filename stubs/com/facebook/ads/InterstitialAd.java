// Stand-in for Audience Network (ad services are not rebuilt here): an interstitial ad.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {

    private static AdError loadError;

    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
    }

    /**
     * Switches Audience Network to failing its loads with this error (AdError.NO_FILL for no fill),
     * or back to filling them with null; only a test calls this.
     */
    public static void setLoadError(AdError error) {
        loadError = error;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /**
     * Answers later on the main looper.
     */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (loadError != null) {
                listener.onError(this, loadError);
            } else {
                loaded = true;
                listener.onAdLoaded(this);
            }
        });
    }

    /**
     * True after a fill until shown.
     */
    public boolean isAdLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
        listener.onInterstitialDisplayed(this);
    }
}
