/*
 * Loads and shows an AdMob interstitial. The private adIsLoading flag and the inherited loaded
 * flag decide whether loadAd starts a new request. loadAd builds the ad and attaches a listener
 * whose callbacks clear adIsLoading, set loaded, send local broadcasts and insight events, and
 * report to onComplete and impressionListener. showAd displays the ad only if the SDK reports it
 * loaded, then clears loaded so the next loadAd starts over. Every insight event carries this
 * controller's waterfall id.
 */
package com.a.b.ads;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.app.core.AdLoader;
import com.a.b.util.Logger;
import com.a.b.util.TaskRunner;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.syletia.kinesis.event.InsightEvent;

/**
 * Interstitial controller. A new InterstitialAd is built on each loadAd call that finds no ad
 * pending or loaded, replacing the previous one.
 */
public class AdMobInterstitialAdController extends InterstitialAdController {
    private final String appId;
    private static final String LOG_TAG = AdMobInterstitialAdController.class.getName();
    private InterstitialAd interstitialAd;
    private String waterfallId;
    /**
     * True from just before the SDK request until onAdLoaded or onAdFailedToLoad runs. While it is
     * true, loadAd returns early.
     */
    private boolean adIsLoading;

    public AdMobInterstitialAdController(Context context, InterstitialSource interstitialSource, AdProvider provider,
                                         Kind kind, String placementId, String waterfallId, int waitOnImpression, String adIntentEvent,
                                         TaskRunner.ResultCallback<Integer> onComplete, ImpressionListener impressionListener) {
        super(context, interstitialSource, provider, kind, placementId, waitOnImpression, adIntentEvent, onComplete, impressionListener);
        this.waterfallId = waterfallId;
        appId = provider.getAppKey();
    }

    @Override
    public boolean isLoaded() {
        // Reads the inherited flag, not the SDK's own state. onAdLoaded sets it only for
        // placements that are not fill-only, and showAd clears it after showing.
        return loaded;
    }

    @Override
    public void loadAd() {
        // With no context nothing is requested and onComplete is not called, so the caller gets no
        // result for this attempt.
        if (context == null) {
            Logger.logError(LOG_TAG, "context is null");
            return;
        }
        MobileAds.initialize(context, appId);
        // A pending or loaded ad is kept, so its answer and showAd find the same ad.
        if (adIsLoading || loaded) {
            sendInsightEvent(new InsightEvent(Integer.toString(226)), waterfallId);
            return;
        }
        // The new ad object replaces the old one before the placement id is checked.
        interstitialAd = new InterstitialAd(context);
        // TextUtils.isEmpty is true for both null and an empty string. In that case only an error
        // is logged: no request is made and onComplete is not called.
        if (!TextUtils.isEmpty(placementId)) {
            Logger.logDebug(LOG_TAG, "loadAd placementId=" + placementId);
            interstitialAd.setAdUnitId(placementId);
            sendInsightEvent(new InsightEvent(Integer.toString(226)), waterfallId);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // LocalBroadcastManager delivers these intents only within this app's process.
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("ACTION_INTERSTITIAL_AD_CLOSED"));
                    sendInsightEvent(new InsightEvent(Integer.toString(225)), waterfallId);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    String message;
                    Logger.logDebug(LOG_TAG, "loadAd, onAdFailedToLoad, errorCode:" + errorCode);
                    // The four AdRequest error codes get readable messages. Any other code is
                    // reported as its raw number.
                    switch (errorCode) {
                        case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                            message = "Internal error";
                            break;
                        case AdRequest.ERROR_CODE_INVALID_REQUEST:
                            message = "Invalid request";
                            break;
                        case AdRequest.ERROR_CODE_NETWORK_ERROR:
                            message = "Network Error";
                            break;
                        case AdRequest.ERROR_CODE_NO_FILL:
                            message = "No fill";
                            break;
                        default:
                            message = "errorCode=" + String.valueOf(errorCode);
                            break;
                    }
                    // Clearing the flag lets the next loadAd build a fresh ad and request again.
                    adIsLoading = false;

                    InsightEvent event = new InsightEvent(Integer.toString(223));
                    event.set("message", message);
                    sendInsightEvent(event, waterfallId);

                    // The no-fill wait key prefix is passed to AdLoader for this provider before
                    // the failure is reported with a null value.
                    AdLoader.applyWait(adProvider, "wait_on_no_fill_");
                    if (onComplete != null) {
                        onComplete.execute(false, null, " DFP interstitial - " + placementId + ", loadAd, onAdFailedToLoad, errorCode:" + errorCode);
                    }
                }

                @Override
                public void onAdLoaded() {
                    adIsLoading = false;
                    Logger.logDebug(LOG_TAG, "loadAd, onAdLoaded");
                    String reason;

                    // For a fill-only placement, loaded stays false and no loaded broadcast,
                    // listener call or load event is sent. onComplete still reports success, with
                    // the reason fillOnly Placement. Because loaded stays false, the next loadAd
                    // is not cut short and builds a new ad.
                    if (!isFillOnly()) {
                        loaded = true;
                        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("ACTION_INTERSTITIAL_AD_LOADED"));
                        // The load time is taken from the inherited clock.
                        setAdLoadedTimeInMillis(clock.now());
                        if (impressionListener != null) {
                            impressionListener.onAdLoaded(AdMobInterstitialAdController.this);
                        }
                        reason = "load success";
                        InsightEvent event = new InsightEvent(Integer.toString(222));
                        sendInsightEvent(event, waterfallId);
                    } else {
                        reason = "fillOnly Placement";
                    }
                    if (onComplete != null) {
                        onComplete.execute(true, null, " DFP interstitial - " + placementId + ", " + reason);
                    }
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                    Logger.logDebug(LOG_TAG, "loadAd, onAdLeftApplication, placementId=" + placementId + ", priority=" + getProviderPriority());
                    InsightEvent event = new InsightEvent(Integer.toString(224));
                    sendInsightEvent(event, waterfallId);
                }

                @Override
                public void onAdOpened() {
                    Logger.logDebug(LOG_TAG, "loadAd, onAdOpened, placementId=" + placementId + ", priority=" + getProviderPriority());
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("ACTION_INTERSTITIAL_AD_DISPLAYED"));
                    // The inherited current source wait is narrowed to int for the listener and
                    // passed together with the global impression wait.
                    long waitOnImpression = getCurrentSourceWait();
                    if (impressionListener != null) {
                        impressionListener.onImpression(interstitialSource, (int) waitOnImpression, globalWaitOnImpression, null, AdMobInterstitialAdController.this);
                    }
                    InsightEvent event = new InsightEvent(Integer.toString(227));
                    sendInsightEvent(event, waterfallId);
                }
            });
            Logger.logDebug(LOG_TAG, "loadAd() got in, interstitialAd is null?:" + (interstitialAd == null));
            // The early return has already excluded adIsLoading, and the ad was just built. The
            // flag is set here before the request starts, so a second loadAd before any callback
            // returns early instead of replacing this ad.
            if (!adIsLoading && this.interstitialAd != null && !this.interstitialAd.isLoaded()) {
                adIsLoading = true;
                Logger.logDebug(LOG_TAG, "loadAd() , adIsLoading=" + adIsLoading);
                AdRequest adRequest = new AdRequest.Builder().build();
                this.interstitialAd.loadAd(adRequest);
            }
        } else {
            Logger.logError(LOG_TAG, "loadAd() ##################### placementId is EMPTY EMPTYEMPTYEMPTY !!!!!!!!!");
        }
    }

    @Override
    public void showAd(InterstitialSource showOnCallingMethod) {
        super.showAd(showOnCallingMethod);
        Logger.logDebug(LOG_TAG, "show ad is called on method " + interstitialSource.name());
        TaskRunner.run(
                LOG_TAG,
                "show dfp interstitial",
                () -> {
                    if (interstitialAd != null) {
                        // The SDK's isLoaded decides here, not the loaded field. When it is false,
                        // only a warning is logged and loaded is left as it was.
                        if (!interstitialAd.isLoaded()) {
                            Logger.logWarning(LOG_TAG, "DFP interstitial NOT loaded yet");
                        } else {
                            interstitialAd.show();
                            // Clearing loaded after showing makes isLoaded false, so the next
                            // loadAd builds a new ad instead of returning early.
                            loaded = false;
                        }
                    }
                }
        );
    }
}
