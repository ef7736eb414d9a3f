/*
 * Wraps a Criteo interstitial behind the shared interstitial controller contract. loadAd builds a
 * fresh CriteoInterstitialAd bound to one shared listener and requests it, and that listener turns
 * each SDK callback into local broadcasts, insight events, impression-listener calls and the
 * onComplete result. The inherited loaded flag links the two halves: onAdFetched sets it unless
 * the placement is fill-only, isLoaded reads it, and showAd clears it after displaying. Failure
 * callbacks also apply the provider's no-fill wait through AdLoader. showAd only logs when no
 * fetched ad is ready.
 */
package com.a.b.ads;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.app.core.AdLoader;
import com.a.b.util.Logger;
import com.a.b.util.TaskRunner;
import com.criteo.Criteo;
import com.criteo.view.CriteoInterstitialAd;
import com.syletia.kinesis.event.InsightEvent;

public class CriteoInterstitialAdController extends InterstitialAdController {

    private static final String LOG_TAG = "com.a.b.ads.CriteoInterstitialAdController";

    private boolean adIsLoading;

    private String waterfallId;

    /**
     * Written by loadAd and read inside the task that showAd queues on TaskRunner; volatile makes
     * the latest ad object visible to whichever thread runs that task.
     */
    private volatile CriteoInterstitialAd criteoInterstitialAd;


    public CriteoInterstitialAdController(Context context,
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
        try{
            // A placementId that is not a decimal integer, such as "abc" or null, makes
            // Integer.valueOf throw before the assignment. The previous ad object then stays in
            // the field, and the catch below only logs, so no event is sent and onComplete is
            // never called.
            criteoInterstitialAd = new CriteoInterstitialAd(context, Integer.valueOf(placementId), onCriteoAdListener);
            // Cleared before the request so that showAd will not display the new object until its
            // own onAdFetched sets the flag again.
            loaded = false;
            criteoInterstitialAd.requestAd();

            // Reached only if construction and requestAd did not throw.
            sendInsightEvent(new InsightEvent(Integer.toString(226)), waterfallId);
        } catch (Exception e) {
            Logger.logError(LOG_TAG, "Criteo interstitial failed to load" + e);
        }
    }

    /**
     * One listener instance is passed to every ad object that loadAd creates, so its callbacks are
     * not tied to a particular ad and each one acts on the controller's current fields.
     */
    private Criteo.OnCriteoAdListener onCriteoAdListener = new Criteo.OnCriteoAdListener() {
        @Override
        public void onAdRequest(Criteo.ADType adType) {
            Logger.logDebug(LOG_TAG, "onAdRequest");
        }

        @Override
        public void onAdFetched(Criteo.ADType adType) {
            String result = "";
            // On a fill-only placement the fetch still counts as a success for onComplete, but
            // loaded stays false, so isLoaded and showAd treat the ad as not ready.
            if (!isFillOnly()) {
                loaded = true;

                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("ACTION_INTERSTITIAL_AD_LOADED"));
                setAdLoadedTimeInMillis(clock.now());
                if (impressionListener != null) {
                    impressionListener.onAdLoaded(CriteoInterstitialAdController.this);
                }
                result = "load success";
            } else {
                result = "fillOnly Placement";
            }

            // Sent for fill-only fetches as well as for normal ones.
            sendInsightEvent(new InsightEvent(Integer.toString(222)), waterfallId);

            if (onComplete != null) {
                onComplete.execute(true, null, " Criteo interstitial - " + placementId + ", " + result);
            }
        }

        @Override
        public void onAdDisplayNoAd(Criteo.ADType adType) {
            Logger.logDebug(LOG_TAG, "onAdDisplayNoAd");
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("ACTION_INTERSTITIAL_AD_FAILED"));

            // Applies the provider's wait under the "wait_on_no_fill_" key before onComplete
            // reports the failure.
            AdLoader.applyWait(adProvider, "wait_on_no_fill_");

            InsightEvent event = new InsightEvent(Integer.toString(223));
            event.set("message","onAdDisplayNoAd");
            sendInsightEvent(event,waterfallId);

            if (onComplete != null) {
                onComplete.execute(false, null, " Criteo interstitial onAdFailedToLoad - " + placementId);
            }

        }

        @Override
        public void onAdDisplayed(Criteo.ADType adType) {
            Logger.logDebug(LOG_TAG, "onAdDisplayed");
            Intent intent = new Intent("ACTION_INTERSTITIAL_AD_DISPLAYED");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

            // The long wait is narrowed to int for the impression listener.
            long sourceWaitTime = getCurrentSourceWait();
            if (impressionListener != null) {
                impressionListener.onImpression(interstitialSource, (int)sourceWaitTime, globalWaitOnImpression, null, CriteoInterstitialAdController.this);
            }

            sendInsightEvent(new InsightEvent(Integer.toString(227)), waterfallId);
        }

        @Override
        public void onAdClicked(Criteo.ADType adType) {
            Logger.logDebug(LOG_TAG, "onAdClicked");
            Intent intent = new Intent("ACTION_INTERSTITIAL_AD_CLICKED");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

            sendInsightEvent(new InsightEvent(Integer.toString(224)), waterfallId);
        }

        @Override
        public void onAdRequestFailed(Criteo.ADType adType) {
            Logger.logDebug(LOG_TAG, "onAdRequestFailed");
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("ACTION_INTERSTITIAL_AD_FAILED"));
            AdLoader.applyWait(adProvider, "wait_on_no_fill_");

            InsightEvent event = new InsightEvent(Integer.toString(223));
            event.set("message","onAdRequestFailed");
            sendInsightEvent(event,waterfallId);

            if (onComplete != null) {
                onComplete.execute(false, null, " Criteo interstitial onAdFailedToLoad - " + placementId);
            }
        }

        @Override
        public void onAdRequestFiltered(Criteo.ADType adType) {
            Logger.logDebug(LOG_TAG, "onAdRequestFiltered");
        }

        @Override
        public void onAdClosed(Criteo.ADType adType) {
            Logger.logDebug(LOG_TAG, "onAdClosed");
            Intent intent = new Intent("ACTION_INTERSTITIAL_AD_CLOSED");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

            sendInsightEvent(new InsightEvent(Integer.toString(225)), waterfallId);
        }
    };


    @Override
    public void showAd(InterstitialSource source) {
        // The base showAd runs first, and the source is logged only when it is non-null.
        super.showAd(source);
        if (source != null) {
            Logger.logDebug(LOG_TAG, "show ad is called on method "+ source.name());
        }

        // loaded is checked when the task runs, not when showAd is called, so a fetch that lands
        // in between is still displayed.
        TaskRunner.run(LOG_TAG, "show Criteo interstitial", ()->{
            if (criteoInterstitialAd != null) {
                if(!isLoaded()){
                    Logger.logDebug(LOG_TAG, "Criteo interstitial NOT loaded yet");
                } else {
                    criteoInterstitialAd.displayAd();
                    sendInsightEvent(new InsightEvent(Integer.toString(232)), waterfallId);
                    // Cleared after displayAd, so a second showAd without a new successful fetch
                    // only logs "NOT loaded yet".
                    loaded = false;
                }
            }
        });
    }

}
