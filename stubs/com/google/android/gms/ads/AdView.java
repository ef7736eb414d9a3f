// Stand-in for Google Mobile Ads (ad services are not rebuilt here): the banner view, which shows
// nothing of its own.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

    private AdListener adListener = new AdListener() {
    };

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        MobileAds.answerLoad(() -> adListener, () -> {
        });
    }

    public void pause() {
    }

    public void resume() {
    }

    /**
     * A destroyed view tells its listener nothing more.
     */
    public void destroy() {
        adListener = new AdListener() {
        };
    }
}
