// Stand-in for Google Mobile Ads (ad services are not rebuilt here): its start, and the answer
// every Google ad gives to a load.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.function.Supplier;

public class MobileAds {

    private static Integer loadError;

    public static void initialize(Context context, String appId) {
        Log.i("MobileAds", "initialize " + appId);
    }

    /**
     * Switches every Google ad to failing its loads with this error code (AdRequest.ERROR_CODE_NO_FILL
     * for no fill), or back to filling them with null; only a test calls this.
     */
    public static void setLoadError(Integer errorCode) {
        loadError = errorCode;
    }

    /**
     * Answers a load later on the main looper: the error when switched so, else the fill, then
     * onAdLoaded. The listener is read then, so one set after loadAd is told.
     */
    static void answerLoad(Supplier<AdListener> listener, Runnable onFill) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (loadError != null) {
                listener.get().onAdFailedToLoad(loadError);
            } else {
                onFill.run();
                listener.get().onAdLoaded();
            }
        });
    }
}
