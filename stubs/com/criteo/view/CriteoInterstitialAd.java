// Stand-in for the Criteo SDK (ad services are not rebuilt here): an interstitial ad of one zone.
package com.criteo.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.criteo.Criteo;

public class CriteoInterstitialAd {

    private final Criteo.OnCriteoAdListener listener;

    public CriteoInterstitialAd(Context context, int zoneId, Criteo.OnCriteoAdListener listener) {
        this.listener = listener;
    }

    /**
     * Answers later on the main looper: the fetched ad, or a failed request when switched to no fill.
     */
    public void requestAd() {
        listener.onAdRequest(Criteo.ADType.INTERSTITIAL);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (Criteo.isNoFill()) {
                listener.onAdRequestFailed(Criteo.ADType.INTERSTITIAL);
            } else {
                listener.onAdFetched(Criteo.ADType.INTERSTITIAL);
            }
        });
    }

    public void displayAd() {
        listener.onAdDisplayed(Criteo.ADType.INTERSTITIAL);
    }
}
