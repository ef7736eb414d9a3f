package com.a.b.ads;

/**
 * Told of interstitial loads and impressions; handed in by the controller's caller.
 */
public interface ImpressionListener {

    void onAdLoaded(InterstitialAdController controller);

    void onImpression(InterstitialSource source, int sourceWait, int globalWait, Object extra,
                      InterstitialAdController controller);
}
