// Stand-in for the Fyber Inneractive SDK (ad services are not rebuilt here): its start.
package com.fyber.inneractive.sdk.external;

import android.content.Context;
import android.util.Log;

public class InneractiveAdManager {

    private static boolean noFill;

    public static void initialize(Context context, String appId) {
        Log.i("InneractiveAdManager", "initialize " + appId);
    }

    public static void setGdprConsent(boolean consent) {
    }

    /**
     * Switches Fyber to answering requests with no fill; only a test calls this.
     */
    public static void setNoFill(boolean noFill) {
        InneractiveAdManager.noFill = noFill;
    }

    static boolean isNoFill() {
        return noFill;
    }
}
