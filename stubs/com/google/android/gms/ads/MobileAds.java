// Stand-in for Google Mobile Ads (ad services are not rebuilt here): its start, and the answer
// every Google ad gives to a load.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.function.Supplier;

public class MobileAds {

    private static boolean noFill;

    public static void initialize(Context context, String appId) {
        Log.i("MobileAds", "initialize " + appId);
    }

    /**
     * Switches every Google ad to answering loads with no fill; only a test calls this.
     */
    public static void setNoFill(boolean noFill) {
        MobileAds.noFill = noFill;
    }

    /**
     * Answers a load later on the main looper: no fill when switched so, else the fill, then
     * onAdLoaded. The listener is read then, so one set after loadAd is told.
     */
    static void answerLoad(Supplier<AdListener> listener, Runnable onFill) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (noFill) {
                listener.get().onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            } else {
                onFill.run();
                listener.get().onAdLoaded();
            }
        });
    }
}
