// Stand-in for the InMobi SDK (ad services are not rebuilt here): its start.
package com.inmobi.sdk;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class InMobiSdk {

    private static boolean noFill;

    public static void init(Context context, String accountId, JSONObject consent) {
        Log.i("InMobiSdk", "init " + accountId + " " + consent);
    }

    /**
     * Switches InMobi to answering loads with no fill; only a test calls this.
     */
    public static void setNoFill(boolean noFill) {
        InMobiSdk.noFill = noFill;
    }

    public static boolean isNoFill() {
        return noFill;
    }
}
