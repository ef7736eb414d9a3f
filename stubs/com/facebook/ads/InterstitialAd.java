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
     * Answers later on the main looper, unless the ad has been destroyed by then.
     */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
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

    /**
     * Tells the listener of the display, then of the logged impression.
     */
    public void show() {
        loaded = false;
        listener.onInterstitialDisplayed(this);
        listener.onLoggingImpression(this);
    }

    public void destroy() {
        loaded = false;
        listener = null;
    }
}
