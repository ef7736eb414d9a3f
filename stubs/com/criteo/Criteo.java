// Stand-in for the Criteo SDK (ad services are not rebuilt here): its listener and ad types.
package com.criteo;

public class Criteo {

    private static boolean noFill;

    /**
     * Switches Criteo to answering requests with no ad; only a test calls this.
     */
    public static void setNoFill(boolean noFill) {
        Criteo.noFill = noFill;
    }

    public static boolean isNoFill() {
        return noFill;
    }

    public enum ADType {
        INTERSTITIAL
    }

    public interface OnCriteoAdListener {
        void onAdRequest(ADType adType);

        void onAdFetched(ADType adType);

        void onAdDisplayNoAd(ADType adType);

        void onAdDisplayed(ADType adType);

        void onAdClicked(ADType adType);

        void onAdRequestFailed(ADType adType);

        void onAdRequestFiltered(ADType adType);

        void onAdClosed(ADType adType);
    }
}
