/*
 * Wraps a Facebook Audience Network InterstitialAd, and the controller is itself the SDK listener,
 * so every callback lands on its own methods. loadAd returns early when there is no context or
 * when a load is pending or already done. Otherwise it destroys the previous ad object, creates a
 * new one for placementId with this controller as listener, and starts the load. onAdLoaded and
 * onError end the pending load by clearing adIsLoading, and a non-fill-only success also sets the
 * inherited loaded flag, which showAd clears after showing. The display is reported once per ad
 * object through displayedAd, whichever of onLoggingImpression and onInterstitialDisplayed comes
 * first.
 */
package com.a.b.ads;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.app.core.AdLoader;
import com.a.b.util.Logger;
import com.a.b.util.TaskRunner;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.syletia.kinesis.event.InsightEvent;

public class FbInterstitialAdController extends InterstitialAdController implements InterstitialAdListener {

    private static final String LOG_TAG = "com.a.b.ads.FbInterstitialAdController";

    /**
     * True from the moment loadAd starts a load until onAdLoaded or onError. While it is true,
     * loadAd only sends event 226 and returns.
     */
    private boolean adIsLoading;

    private String waterfallId;

    /**
     * Written by loadAd and read inside the task that showAd queues on TaskRunner; volatile makes
     * the latest ad object visible to whichever thread runs that task.
     */
    private volatile InterstitialAd interstitialAd;

    /**
     * The ad whose display has been reported, so the second of its two display callbacks sends
     * nothing.
     */
    private Ad displayedAd;


    public FbInterstitialAdController(Context context,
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
            sendInsightEvent(new InsightEvent(Integer.toString(226)), waterfallId);
            return;
        }
        // Reached only when no load is pending and nothing is loaded, so the object destroyed here
        // is an idle or already shown ad.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        interstitialAd = new InterstitialAd(context, placementId);
        // Registers this controller, so onAdLoaded, onError and the display, click and dismiss
        // callbacks below all receive the new ad's events.
        interstitialAd.setAdListener(this);

        // Sent before the load starts, with the same event id as the early-return path above.
        sendInsightEvent(new InsightEvent(Integer.toString(226)), waterfallId);
        // adIsLoading persists across calls.
        if (!adIsLoading && interstitialAd != null && !interstitialAd.isAdLoaded()) {
            adIsLoading = true;
            Logger.logDebug(LOG_TAG, "loadAd() , adIsLoading=" + adIsLoading);
            interstitialAd.loadAd();
        }
    }


    @Override
    public void showAd(InterstitialSource source) {
        super.showAd(source);
        // source must not be null here, because its name() is read before the task is queued.
        Logger.logDebug(LOG_TAG, "show ad is called on method "+ source.name());

        TaskRunner.run(LOG_TAG, "show facebook interstitial", ()->{
            if (interstitialAd != null) {
                // Readiness is taken from the SDK object's isAdLoaded, not from the controller's
                // loaded flag.
                if(!interstitialAd.isAdLoaded()){
                    Logger.logWarning(LOG_TAG, "Facebook interstitial NOT loaded yet");
                } else {
                    interstitialAd.show();
                    // Clearing loaded after show lets the next loadAd destroy and replace the ad
                    // that was shown.
                    loaded = false;
                }
            }
        });
    }

    /**
     * Does the same work as onInterstitialDisplayed: a display broadcast, an impression report and
     * the same event; whichever of the two comes first for an ad does it.
     */
    @Override
    public void onLoggingImpression(Ad ad) {
        // The comparison is by reference, so an Ad object that differs from the last one reported
        // is reported again.
        if (ad == displayedAd) {
            return;
        }
        displayedAd = ad;
        Logger.logDebug(LOG_TAG, "loadAd, onAdOpened, placementId=" + placementId + ", priority=" + getProviderPriority());
        Intent intent = new Intent("ACTION_INTERSTITIAL_AD_DISPLAYED");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        long sourceWaitTime = getCurrentSourceWait();
        if (impressionListener != null) {
            impressionListener.onImpression(interstitialSource, (int)sourceWaitTime, globalWaitOnImpression, null, this);
        }

        sendInsightEvent(new InsightEvent(Integer.toString(227)), waterfallId);
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
        // Same guard as onLoggingImpression: displayedAd is shared by both callbacks, so the
        // second one for the same ad returns here.
        if (ad == displayedAd) {
            return;
        }
        displayedAd = ad;

        Logger.logDebug(LOG_TAG, "onInterstitialDisplayed()");
        Intent intent = new Intent("ACTION_INTERSTITIAL_AD_DISPLAYED");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

        long sourceWaitTime = getCurrentSourceWait();
        if (impressionListener != null) {
            impressionListener.onImpression(interstitialSource, (int)sourceWaitTime, globalWaitOnImpression, null, this);
        }

        sendInsightEvent(new InsightEvent(Integer.toString(227)), waterfallId);
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        // Sends the close broadcast and event 225; it resets neither flag nor displayedAd.
        Intent intent = new Intent("ACTION_INTERSTITIAL_AD_CLOSED");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

        sendInsightEvent(new InsightEvent(Integer.toString(225)), waterfallId);

    }

    @Override
    public void onError(Ad ad, AdError adError) {

        Logger.logDebug(LOG_TAG, "loadAd, onAdFailedToLoad, errorCode:" + adError.getErrorCode());
        String errorMsg = "";
        // Known numeric codes are mapped to the matching AdError constant's message for the event.
        // Any other code, for example 9999, becomes "errorCode=9999". The onComplete message
        // always carries the raw code.
        switch (adError.getErrorCode()) {
            case 2001:
                errorMsg = AdError.INTERNAL_ERROR.getErrorMessage();
                break;
            case 3001:
                errorMsg = AdError.MEDIATION_ERROR.getErrorMessage();
                break;
            case 1002:
                errorMsg = AdError.LOAD_TOO_FREQUENTLY.getErrorMessage();
                break;
            case 1000:
                errorMsg = AdError.NETWORK_ERROR.getErrorMessage();
                break;
            case 1001:
                errorMsg = AdError.NO_FILL.getErrorMessage();
                break;
            case 2002:
                errorMsg = AdError.CACHE_ERROR.getErrorMessage();
                break;
            case 2000:
                errorMsg = AdError.SERVER_ERROR.getErrorMessage();
                break;
            default:
                errorMsg = "errorCode=" + String.valueOf(adError.getErrorCode());
        }

        // Ends the pending load so that the next loadAd can destroy this ad and create a fresh
        // one; loaded is left as it was.
        adIsLoading = false;

        InsightEvent event = new InsightEvent(Integer.toString(223));
        event.set("message",errorMsg);
        sendInsightEvent(event,waterfallId);

        // Applies the provider's wait under the "wait_on_no_fill_" key before the failure is
        // reported to onComplete.
        AdLoader.applyWait(adProvider, "wait_on_no_fill_");

        if (onComplete != null) {
            onComplete.execute(false, null,
                    " Facebook interstitial - " + placementId + ", loadAd, onAdFailedToLoad, errorCode:" + adError.getErrorCode());
        }
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // Cleared before onComplete runs, so a loadAd made from inside the completion callback is
        // not blocked by adIsLoading. After a normal success, loaded still blocks it.
        adIsLoading = false;
        String result = "";
        Logger.logDebug(LOG_TAG, "loadAd, onAdLoaded");
        // A fill-only placement leaves loaded false and sends no event 222, yet onComplete still
        // reports true. The next loadAd will then destroy this ad object.
        if (!isFillOnly()) {
            loaded = true;
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("ACTION_INTERSTITIAL_AD_LOADED"));
            setAdLoadedTimeInMillis(clock.now());
            if (impressionListener != null) {
                impressionListener.onAdLoaded(this);
            }

            result = "load success";

            InsightEvent event = new InsightEvent(Integer.toString(222));
            sendInsightEvent(event, waterfallId);
        } else {
            result = "fillOnly Placement";
        }

        if (onComplete != null) {
            onComplete.execute(true, null, " Facebook interstitial - " + placementId + ", " + result);
        }
    }

    @Override
    public void onAdClicked(Ad ad) {
        // Only logs and sends event 224. No broadcast is sent for a click here.
        Logger.logDebug(LOG_TAG, "loadAd, onAdClicked, placementId=" + placementId + ", priority=" + getProviderPriority());
        sendInsightEvent(new InsightEvent(Integer.toString(224)), waterfallId);
    }

}
