// Stand-in for Google Mobile Ads (ad services are not rebuilt here): an ad manager interstitial,
// loaded and shown as the plain interstitial is.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;

import com.google.android.gms.ads.InterstitialAd;

public class PublisherInterstitialAd extends InterstitialAd {

    public PublisherInterstitialAd(Context context) {
        super(context);
    }
}
