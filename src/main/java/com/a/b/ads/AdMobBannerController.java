/*
 * Shows an AdMob banner in a host container and reports its lifecycle as insight events. The
 * constructor builds the AdView up front. loadAd requests an ad, and the shared adListener turns
 * the SDK callbacks into events, wait rules and the onComplete result. renderAdView attaches the
 * view to a container and remembers that container, pauseAd and resumeAd track the paused state,
 * and unbindAdView detaches or destroys the view. reportImpression ties these together: it sends
 * at most one impression event per controller, and only after a delayed check finds the ad
 * unpaused and its container on screen.
 */
package com.a.b.ads;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.app.core.AdLoader;
import com.a.b.util.Logger;
import com.a.b.util.TaskRunner;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.syletia.kinesis.event.InsightEvent;
import com.syletia.kinesis.event.Insights;

public class AdMobBannerController extends AdController {
    private static final String LOG_TAG = AdMobBannerController.class.getName();
    private String appId;
    private AdView adView;
    /**
     * Read by the delayed impression check; while it is true, a scheduled check sends nothing.
     */
    private boolean isPaused = false;
    private AdUnitType adUnitType;
    private String source;
    /**
     * Set once the impression event is sent and never cleared, which caps each controller at one
     * impression event.
     */
    private boolean hasReportedImpression = false;
    /**
     * Container from the latest renderAdView call. It is null until then, so impression checks
     * before rendering find nothing to report.
     */
    private ViewGroup parentContainer;

    public AdMobBannerController(Context context, String source, AdProvider provider,
                                 Kind kind, AdUnitType adUnitType, String placementId, AdSize adSize, String adIntentEvent,
                                 TaskRunner.ResultCallback<Integer> onComplete) {
        super(context, provider, kind, placementId, adIntentEvent, onComplete);
        this.source = source;
        // The provider's app key is the app id handed to MobileAds.initialize on every loadAd.
        this.appId = provider.getAppKey();
        this.adUnitType = adUnitType;
        // The view exists from construction, so pauseAd, resumeAd and renderAdView can act on it
        // until unbindAdView(true) destroys it and sets it to null.
        adView = new AdView(context);
        adView.setAdSize(adSize);
        adView.setAdUnitId(placementId);
    }

    @Override
    public void loadAd() {
        super.loadAd();
        MobileAds.initialize(context, appId);
        // Each call sends a new request on the same AdView, and the outcome arrives through
        // adListener.
        adView.loadAd(new AdRequest.Builder().build());
        adView.setAdListener(adListener);
        sendInsightEvent(new InsightEvent(Integer.toString(226)));
    }

    @Override
    public void unbindAdView(boolean removeAdView) {
        Logger.logDebug(LOG_TAG, "xxxxxx unbindAdView()");
        TaskRunner.run(
                LOG_TAG,
                "unbind ad view",
                () -> {
                    if (adView != null) {
                        // Detaching the view from its parent lets it be added to another container
                        // later, because Android rejects adding a view that already has a parent.
                        ViewParent parent = adView.getParent();
                        if (parent != null) {
                            Logger.logDebug(LOG_TAG, "xxxxxx adView parent not null, parent.remove adView");
                            ((ViewGroup) parent).removeView(adView);
                        } else {
                            Logger.logDebug(LOG_TAG, "xxxxxx adView parent already null");
                        }

                        // When removeAdView is true the view is destroyed and dropped. Afterwards
                        // pauseAd and resumeAd skip their view calls, and renderAdView renders
                        // nothing.
                        if (removeAdView) {
                            adView.destroy();
                            adView = null;
                        }
                    } else {
                        Logger.logDebug(LOG_TAG, "xxxxxx adView already null");
                    }
                }

        );
    }

    @Override
    public void pauseAd() {
        // The flag is set before the view is paused, so any delayed impression check that runs
        // afterwards sees the pause.
        isPaused = true;
        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    public void resumeAd() {
        isPaused = false;
        if (adView != null) {
            adView.resume();
            // Resuming retries the impression report, which covers an earlier check that was
            // skipped while the ad was paused.
            reportImpression();
        }
    }

    @Override
    public void renderAdView(ViewGroup parentContainer, String adPlacementId) {
        super.renderAdView(parentContainer, adPlacementId);
        // Kept for reportImpression, which measures the visibility of this container rather than
        // of the AdView.
        this.parentContainer = parentContainer;
        parentContainer.setTag("ad_placeholder");
        if (adView != null) {
            TaskRunner.run(
                    LOG_TAG,
                    "render " + LOG_TAG + " ad view",
                    () -> {
                        // The view is taken off any earlier parent and the container is cleared,
                        // so the container ends up holding only this AdView.
                        ViewParent parent = adView.getParent();
                        if (parent != null) {
                            ((ViewGroup) parent).removeView(adView);
                        }
                        parentContainer.removeAllViews();
                        parentContainer.addView(adView);
                        adView.setVisibility(View.VISIBLE);
                    }
            );
            // Called right away. reportImpression has its own one-second delay, so the visibility
            // check happens after this call returns.
            reportImpression();
        } else {
            Logger.logDebug(LOG_TAG, "renderAdView, adView is null, no ad is rendered");
        }
    }

    /**
     * Instance field initializers run before the constructor body, so this listener is set by the
     * time loadAd attaches it.
     */
    private AdListener adListener = new AdListener() {
        @Override
        public void onAdClosed() {
            sendInsightEvent(new InsightEvent(Integer.toString(225)));
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            sendInsightEvent(new InsightEvent(Integer.toString(223)));
            // The no-fill wait key prefix is passed to AdLoader for this provider, and the failure
            // is then reported with the value 0. The loaded branch uses the fill prefix instead.
            AdLoader.applyWait(adProvider, "wait_on_no_fill_");
            if (onComplete != null) {
                onComplete.execute(false, 0, "AdMobBannerController - onAdLoadComplete index : " + getProviderPriority() + ", placement" + placementId);
            }
        }

        @Override
        public void onAdLeftApplication() {
            super.onAdLeftApplication();
        }

        @Override
        public void onAdOpened() {
            super.onAdOpened();
        }

        @Override
        public void onAdLoaded() {
            sendInsightEvent(new InsightEvent(Integer.toString(222)));
            AdLoader.applyWait(adProvider, "wait_on_fill_");
            if (onComplete != null) {
                onComplete.execute(true, 0, "AdMobBannerController - onAdFailedToLoadOnComplete, " +
                        "index : " + getProviderPriority() + ", placement" + placementId);
            }
        }

        @Override
        public void onAdImpression() {
            // The SDK's impression callback goes through the same once-only, visibility-checked
            // path as render and resume, so it never adds a second impression event.
            reportImpression();
        }

        @Override
        public void onAdClicked() {
            sendInsightEvent(new InsightEvent(Integer.toString(224)));
        }
    };

    private void reportImpression() {
        // The flag is tested here to avoid scheduling needless checks, and again inside the task
        // because render, resume and the SDK callback can each schedule a check before any of them
        // runs. For example, if renderAdView and onAdImpression run within the same second, two
        // checks are queued. The first check that sees a visible container sets the flag, and the
        // second sends nothing.
        if (!hasReportedImpression) {
            Logger.logDebug(LOG_TAG, "\n\nimpression not reported yet");
            TaskRunner.runDelayed(
                    LOG_TAG,
                    "check ad container visibility",
                    () -> {
                        if (isPaused) {
                            // do nothing if the ad is paused
                            Logger.logDebug(LOG_TAG, "\n\nad is already paused");
                        } else {
                            Logger.logDebug(LOG_TAG, "\n\nad not paused");
                            // All three conditions must hold: a remembered container, at least one
                            // child in it, and a live AdView. Otherwise the check only logs, and
                            // the flag stays false so a later call can retry.
                            if (parentContainer != null && parentContainer.getChildCount() > 0 && adView != null) {
                                Rect visibleRect = new Rect();
                                // getGlobalVisibleRect returns true when any part of the container
                                // is visible on screen, so a partly shown banner counts as
                                // visible.
                                boolean visible = parentContainer.getGlobalVisibleRect(visibleRect);
                                Logger.logDebug(LOG_TAG, "\n\nad container visible? " + visible);
                                if (visible && !hasReportedImpression) {
                                    // report ad event
                                    hasReportedImpression = true;
                                    sendInsightEvent(new InsightEvent(Integer.toString(227)));
                                }
                            } else {
                                Logger.logDebug(LOG_TAG, "\n\nad container null or ad container child count is 0 or ad view is null");
                            }
                        }
                    },
                    1000
            );
        } else {
            Logger.logDebug(LOG_TAG, "\n\nimpression already reported");
        }
    }

    private void sendInsightEvent(InsightEvent event) {
        Logger.logDebug(LOG_TAG, "sendInsightEvent, event=" + event.getName());
        // Every event carries the same base fields. source is always InterstitialSource.APP, even
        // for banners, and action is this controller's source string. type and ad_unit_type fall
        // back to Banner when null, and setAdProperties then adds the inherited ad details.
        event.set("source", InterstitialSource.APP);
        event.set("action", source);
        event.set("type", kind != null ? kind.name() : "Banner");
        event.set("ad_unit_type", adUnitType != null ? adUnitType.name() : "Banner");
        setAdProperties(event);
        Insights.send(event);
    }

}
