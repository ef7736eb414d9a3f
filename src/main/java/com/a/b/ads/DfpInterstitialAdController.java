/*
 * Wraps a Google Mobile Ads PublisherInterstitialAd behind the shared interstitial controller
 * contract. loadAd returns early when there is no context or when a load is pending or already
 * done. Otherwise it creates a new ad object, sets its unit id from placementId or a resource
 * fallback, attaches an anonymous AdListener and starts the request. Two flags carry the state
 * between calls: adIsLoading is set when a request starts and cleared by onAdLoaded or
 * onAdFailedToLoad. The inherited loaded flag is set on a non-fill-only success and cleared by
 * showAd after showing. Each callback sends its own insight event, and most also send a local
 * broadcast.
 */
package com.a.b.ads;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.app.core.AdLoader;
import com.app.core.AppResources;
import com.a.b.util.Logger;
import com.a.b.util.TaskRunner;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.syletia.kinesis.event.InsightEvent;

public class DfpInterstitialAdController extends InterstitialAdController {

    private static final String LOG_TAG = "com.a.b.ads.DfpInterstitialAdController";

    /**
     * True from the moment loadAd starts a request until the listener gets onAdLoaded or
     * onAdFailedToLoad. While it is true, loadAd only sends event 226 and returns.
     */
    private boolean adIsLoading;

    private String waterfallId;

    /**
     * Replaced with a new instance on each loadAd call that finds no ad pending or loaded.
     */
    private PublisherInterstitialAd interstitialAd;


    public DfpInterstitialAdController(Context context,
                                       InterstitialSource interstitialSource,
                                       AdProvider adProvider,
                                       AdController.Kind kind,
                                       String placementId,
                                       String waterfallId,
                                       int waitOnImpression,
                                       String adIntentEvent,
                                       TaskRunner.ResultCallback<Integer> onComplete,
                                       ImpressionListener impressionListener) {

        super(context, interstitialSource, adProvider, kind, placementId, waitOnImpression, adIntentEvent, onComplete, impressionListener);
        this.waterfallId = waterfallId;
    }

    @Override
    public boolean isLoaded() {
        return loaded;
    }


    @Override
    public void loadAd() {
        if (context == null) {
            Logger.logError(LOG_TAG, "context is null");
            return;
        }
        // A pending or loaded ad is kept, so its answer and showAd find the same ad.
        if (adIsLoading || loaded) {
            // The same event 226 is sent for a skipped load as for a started one.
            sendInsightEvent(new InsightEvent(Integer.toString(226)), waterfallId);
            return;
        }
        interstitialAd = new PublisherInterstitialAd(context);
        // TextUtils.isEmpty is true for both null and "", so either value falls back to the ad
        // unit id from the app's string resources.
        if (!TextUtils.isEmpty(placementId)) {
            Logger.logDebug(LOG_TAG, "loadAd placementId=" + placementId);
            interstitialAd.setAdUnitId(placementId);
        } else {
            interstitialAd.setAdUnitId(context.getString(AppResources.StringResources.ad_unit_id));
        }

        // Sent before the listener is attached and before the request is issued.
        sendInsightEvent(new InsightEvent(Integer.toString(226)), waterfallId);

        // A new listener is attached to each new ad object. Its callbacks read and write the
        // controller's fields, not fields of the ad.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                Intent intent = new Intent("ACTION_INTERSTITIAL_AD_CLOSED");
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                sendInsightEvent(new InsightEvent(Integer.toString(225)), waterfallId);
            }

            @Override
            public void onAdLoaded() {
                // Cleared before onComplete runs, so a loadAd made from inside the completion
                // callback is not blocked by adIsLoading. After a normal success, loaded still
                // blocks it.
                adIsLoading = false;
                String result = "";
                Logger.logDebug(LOG_TAG, "loadAd, onAdLoaded");
                // A fill-only placement leaves loaded false and sends no event 222, yet onComplete
                // still reports true. Because loaded stays false, the next loadAd replaces this ad
                // object.
                if (!isFillOnly()) {
                    loaded = true;
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("ACTION_INTERSTITIAL_AD_LOADED"));
                    setAdLoadedTimeInMillis(clock.now());
                    if (impressionListener != null) {
                        impressionListener.onAdLoaded(DfpInterstitialAdController.this);
                    }

                    result = "load success";

                    InsightEvent event = new InsightEvent(Integer.toString(222));
                    sendInsightEvent(event, waterfallId);
                } else {
                    result = "fillOnly Placement";
                }

                if (onComplete != null) {
                    onComplete.execute(true, null, " DFP interstitial - " + placementId + ", " + result);
                }
            }

            @Override
            public void onAdOpened() {
                Logger.logDebug(LOG_TAG, "loadAd, onAdOpened, placementId=" + placementId + ", priority=" + getProviderPriority());
                Intent intent = new Intent("ACTION_INTERSTITIAL_AD_DISPLAYED");
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                long sourceWaitTime = getCurrentSourceWait();
                if (impressionListener != null) {
                    impressionListener.onImpression(interstitialSource, (int)sourceWaitTime, globalWaitOnImpression, null, DfpInterstitialAdController.this);
                }

                sendInsightEvent(new InsightEvent(Integer.toString(227)), waterfallId);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Logger.logDebug(LOG_TAG, "loadAd, onAdFailedToLoad, errorCode:" + errorCode);
                String errorMsg = "";
                // Known AdRequest codes become readable text for the event's message. Any other
                // code, for example 7, becomes "errorCode=7". The onComplete message always
                // carries the raw code.
                switch (errorCode) {
                    case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                        errorMsg = "Internal error";
                        break;
                    case AdRequest.ERROR_CODE_INVALID_REQUEST:
                        errorMsg = "Invalid request";
                        break;
                    case AdRequest.ERROR_CODE_NETWORK_ERROR:
                        errorMsg = "Network Error";
                        break;
                    case AdRequest.ERROR_CODE_NO_FILL:
                        errorMsg = "No fill";
                        break;
                    default:
                        errorMsg = "errorCode=" + String.valueOf(errorCode);
                }

                // Ends the pending load so that the next loadAd can create a fresh ad object;
                // loaded is left as it was.
                adIsLoading = false;

                InsightEvent event = new InsightEvent(Integer.toString(223));
                event.set("message",errorMsg);
                sendInsightEvent(event,waterfallId);

                // Applies the provider's wait under the "wait_on_no_fill_" key before the failure
                // is reported to onComplete.
                AdLoader.applyWait(adProvider, "wait_on_no_fill_");

                if (onComplete != null) {
                    onComplete.execute(false, null,
                            " DFP interstitial - " + placementId + ", loadAd, onAdFailedToLoad, errorCode:" + errorCode);
                }
            }

            @Override
            public void onAdLeftApplication() {
                // Sends event 224 and leaves both flags untouched.
                super.onAdLeftApplication();
                Logger.logDebug(LOG_TAG, "loadAd, onAdLeftApplication, placementId=" + placementId + ", priority=" + getProviderPriority());
                sendInsightEvent(new InsightEvent(Integer.toString(224)), waterfallId);
            }
        });

        Logger.logDebug(LOG_TAG, "loadAd() got in, interstitialAd is null?:" + (interstitialAd == null));
        // adIsLoading lives on the controller, not on the ad object.
        if (!adIsLoading && interstitialAd != null && !interstitialAd.isLoaded()) {
            adIsLoading = true;
            Logger.logDebug(LOG_TAG, "loadAd() , adIsLoading=" + adIsLoading);
            // A plain request with no targeting is built on every load.
            PublisherAdRequest publisherAdRequest = new PublisherAdRequest.Builder().build();
            interstitialAd.loadAd(publisherAdRequest);

        }
    }

    @Override
    public void showAd(InterstitialSource source) {
        super.showAd(source);
        Logger.logDebug(LOG_TAG, "show ad is called on method "+interstitialSource.name());

        TaskRunner.run(LOG_TAG, "show dfp interstitial", ()->{
            if (interstitialAd != null) {
                // Readiness is taken from the SDK object's own isLoaded, not from the controller's
                // loaded flag.
                if(!interstitialAd.isLoaded()){
                    Logger.logWarning(LOG_TAG, "DFP interstitial NOT loaded yet");
                } else {
                    interstitialAd.show();
                    // Clearing loaded after show lets the next loadAd replace the ad that was
                    // shown.
                    loaded = false;
                }
            }
        });
    }

}
