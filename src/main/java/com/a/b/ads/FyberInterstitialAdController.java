/*
 * Loads and shows interstitials for one placement through the Fyber Inneractive SDK. loadAd
 * initializes the SDK, replaces any earlier spot and sends a request.
 * interactiveAdSpotRequestListener answers that request: it clears adIsLoading, sets loaded, and
 * reports through a local broadcast, the impression listener, an insight event and onComplete.
 * showAd runs a TaskRunner task that attaches inneractiveFullscreenAdEventsListener and a video
 * content controller to the spot's selected unit, shows it and clears loaded. The events listener
 * then reports the impression, clicks and dismissal. adIsLoading, loaded and mInterstitialSpot
 * form the state shared by these paths.
 */
package com.a.b.ads;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.app.core.AdLoader;
import com.a.b.util.AppContext;
import com.a.b.util.Logger;
import com.a.b.util.TaskRunner;
import com.fyber.inneractive.sdk.external.InneractiveAdManager;
import com.fyber.inneractive.sdk.external.InneractiveAdRequest;
import com.fyber.inneractive.sdk.external.InneractiveAdSpot;
import com.fyber.inneractive.sdk.external.InneractiveAdSpotManager;
import com.fyber.inneractive.sdk.external.InneractiveErrorCode;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenAdEventsListener;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenUnitController;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenVideoContentController;
import com.fyber.inneractive.sdk.external.InneractiveUnitController;
import com.fyber.inneractive.sdk.external.VideoContentListener;
import com.syletia.kinesis.event.InsightEvent;

public class FyberInterstitialAdController extends
        InterstitialAdController {
  /**
   * Defines a tag String for identifying log entries
   */
  static final String LOG_TAG = "com.a.b.ads.FyberInterstitialAdController";

  /**
   * Set just before requestAd and cleared only by the request listener's success or failure
   * callback. While it is set, loadAd returns early.
   */
  private boolean adIsLoading;
  /**
   * Marked volatile so that a spot written by loadAd is visible to the showAd task if that task
   * runs on another thread.
   */
  private volatile InneractiveAdSpot mInterstitialSpot;

  /**
   * Attached to every insight event this controller sends.
   */
  private String waterfallId;

  public FyberInterstitialAdController(Context activityContext,
                                       InterstitialSource interstitialSource,
                                       AdProvider provider,
                                       AdController.Kind kind,
                                       String placementId,
                                       String waterfallId,
                                       int waitOnImpression,
                                       String adIntentEvent,
                                       TaskRunner.ResultCallback<Integer> onComplete,
                                       ImpressionListener impressionListener) {
    super(activityContext, interstitialSource, provider, kind, placementId,
                                               waitOnImpression, adIntentEvent, onComplete, impressionListener);
    this.waterfallId = waterfallId;
  }

  @Override
  public boolean isLoaded() {
    // Returns the inherited loaded flag. Only the request success callback sets it, and only for
    // non-fill-only placements; loadAd and showAd clear it.
    return this.loaded;
  }

  @Override
  public void loadAd() {
    if (context == null) {
      Logger.logError(LOG_TAG, "context is null");
      return;
    }
    try {
      // The SDK is initialized on every call, before the in-flight check, and is given the
      // application context rather than the activity context.
      InneractiveAdManager.initialize(AppContext.get(), adProvider.getAppKey());
      InneractiveAdManager.setGdprConsent(true);
      // A spot whose request has not answered yet is kept, so its answer clears adIsLoading.
      if (adIsLoading) {
        // An overlapping call sends the same event code as a started load, then returns without
        // touching the pending spot.
        sendInsightEvent(new InsightEvent(Integer.toString(226)), this.waterfallId);
        return;
      }
      // The old spot is destroyed before a new one is created, so a new load discards an ad that
      // was loaded but never shown.
      if (mInterstitialSpot != null) {
        mInterstitialSpot.destroy();
        mInterstitialSpot = null;
      }
      // Cleared before the request, so isLoaded stays false until the new request succeeds.
      loaded = false;

      mInterstitialSpot = InneractiveAdSpotManager.get().createSpot();
      InneractiveFullscreenUnitController fullscreenUnitController = new InneractiveFullscreenUnitController();

      InneractiveAdRequest request = new InneractiveAdRequest(placementId);
      // Add the ad unit controller and request listener. The unit controller you are
      // creating represents a Full Screen placement for the spot.
      mInterstitialSpot.addUnitController(fullscreenUnitController);
      mInterstitialSpot.setRequestListener(interactiveAdSpotRequestListener);

      if (!adIsLoading && mInterstitialSpot != null) {
        adIsLoading = true;
        Logger.logDebug(LOG_TAG, "loadAd() , adIsLoading=" + adIsLoading);
        mInterstitialSpot.requestAd(request);
      }

      // Sent once the request is issued, before its outcome is known; the outcome arrives later
      // through interactiveAdSpotRequestListener.
      InsightEvent loadInterstitialAdEvent = new InsightEvent(Integer.toString(226));
      sendInsightEvent(loadInterstitialAdEvent, this.waterfallId);
    } catch (Exception e) {
      Logger.logError(LOG_TAG, "Fyber interstitial failed to load" + e.getMessage());
    }
  }

  @Override
  public void showAd(InterstitialSource showSource) {
    // The superclass call runs before the readiness check, so it runs even when the spot is not
    // ready.
    super.showAd(showSource);

    // the listener is called when the interstitial was displayed
    Logger.logDebug(LOG_TAG, "show ad is called on method " + showSource.name());
    TaskRunner.run(LOG_TAG, "show Fyber interstitial", () -> {
      if (mInterstitialSpot != null) {

        // Make sure the spot is ready to be shown.
        if (!mInterstitialSpot.isReady()) {
          Logger.logWarning(LOG_TAG, "Fyber interstitial NOT loaded yet");
          // Returning here leaves loaded unchanged and sends no show event.
          return;
        }

        Logger.logDebug(LOG_TAG, "show ad is called on method showAd");
        // The cast matches the full-screen unit controller that loadAd added to the spot.
        InneractiveFullscreenUnitController controller =
            (InneractiveFullscreenUnitController) mInterstitialSpot.getSelectedUnitController();

        // The events listener lets you know whether the ad was shown
        // or if it was dismissed
        controller.setEventsListener(inneractiveFullscreenAdEventsListener);

        // Optionally add video controller
        InneractiveFullscreenVideoContentController videoController =
            new InneractiveFullscreenVideoContentController();
        // This listener only logs; it changes no controller state.
        videoController.setEventsListener(new VideoContentListener() {
          @Override
          public void onProgress(int totalDuration, int currentPosition) {
            Logger.logDebug(LOG_TAG,
                "Fyber Interstitial: Got video content progress: "
                    + "total time = " + totalDuration
                    + " position = " + currentPosition);
          }

          @Override
          public void onCompleted() {
            Logger.logDebug(LOG_TAG,
                "Fyber Interstitial: Got video content completed event");
          }

          @Override
          public void onPlayerError() {
            Logger.logDebug(LOG_TAG,
                "Fyber Interstitial: Got video content player error event");
          }
        });

        controller.addContentController(videoController);

        // Show your interstitial view
        controller.show(AppContext.get());

        InsightEvent processInterstitialRequestEvent = new InsightEvent(Integer.toString(232));
        sendInsightEvent(processInterstitialRequestEvent, this.waterfallId);

        // loaded is cleared after show so that isLoaded no longer offers this ad. The spot itself
        // stays until the next loadAd destroys it.
        loaded = false;
      }
    });
  }

  /**
   * Set on the unit controller inside showAd, so these callbacks report only on ads shown through
   * that method.
   */
  InneractiveFullscreenAdEventsListener inneractiveFullscreenAdEventsListener =
      new InneractiveFullscreenAdEventsListener() {
        @Override
        public void onAdImpression(InneractiveAdSpot inneractiveAdSpot) {
          Logger.logDebug(LOG_TAG, "onInterstitialDisplayed");
          Intent intent = new Intent("ACTION_INTERSTITIAL_AD_DISPLAYED");
          LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
          // The superclass's current source wait is cast to int before it is passed to the
          // impression listener.
          int currentSourceWait = (int) getCurrentSourceWait();
          if (impressionListener != null) {
            impressionListener.onImpression(
                interstitialSource,
                currentSourceWait,
                globalWaitOnImpression,
                null,
                FyberInterstitialAdController.this);
          }
          InsightEvent interstitialDisplayedEvent = new InsightEvent(Integer.toString(227));
          sendInsightEvent(interstitialDisplayedEvent, waterfallId);
          Logger.logDebug(LOG_TAG, "Fyber Interstitial shown.");
        }

        @Override
        public void onAdClicked(InneractiveAdSpot inneractiveAdSpot) {
          Logger.logDebug(LOG_TAG, "loadAd, onAdInteraction, placementId="
                                   + placementId
                                   + ", priority="
                                   + getProviderPriority());
          InsightEvent onClickInterstitialAd = new InsightEvent(Integer.toString(224));
          sendInsightEvent(onClickInterstitialAd, waterfallId);
          Logger.logDebug(LOG_TAG, "Fyber Interstitial Ad clicked.");
        }

        @Override
        public void onAdWillOpenExternalApp(InneractiveAdSpot inneractiveAdSpot) {

        }

        @Override
        public void onAdEnteredErrorState(InneractiveAdSpot inneractiveAdSpot,
            InneractiveUnitController.AdDisplayError adDisplayError) {

        }

        @Override
        public void onAdWillCloseInternalBrowser(InneractiveAdSpot inneractiveAdSpot) {

        }

        @Override
        public void onAdDismissed(InneractiveAdSpot inneractiveAdSpot) {
          Logger.logDebug(LOG_TAG, "onAdDismissed");
          Intent intent = new Intent("ACTION_INTERSTITIAL_AD_CLOSED");
          // Sent on the same LocalBroadcastManager instance for the stored context as the load and
          // display broadcasts.
          LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
          InsightEvent closeInterstitialAd = new InsightEvent(Integer.toString(225));
          sendInsightEvent(closeInterstitialAd, waterfallId);
          Logger.logDebug(LOG_TAG, "Fyber Interstitial Ad closed.");
        }
      };


  /**
   * Attached to each new spot in loadAd. Both callbacks clear adIsLoading, which lets the next
   * loadAd start a fresh request.
   */
  InneractiveAdSpot.RequestListener interactiveAdSpotRequestListener =
      new InneractiveAdSpot.RequestListener() {
        @Override
        public void onInneractiveSuccessfulAdRequest(InneractiveAdSpot adSpot) {
          adIsLoading = false;
          Logger.logDebug(LOG_TAG, "loadAd, onAdLoaded");
          String detailedMessage;
          // For a fill-only placement, the success counts only as a fill: loaded stays false and
          // no broadcast or load event is sent, but onComplete still receives true.
          if (!isFillOnly() ) {
            loaded = true;
            Intent intent = new Intent(
                "ACTION_INTERSTITIAL_AD_LOADED");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            // Records when this ad became available, read from the inherited clock.
            setAdLoadedTimeInMillis(clock.now());
            if (impressionListener != null) {
              impressionListener.onAdLoaded(FyberInterstitialAdController.this);
            }
            detailedMessage = "load success";
            InsightEvent insightEvent = new InsightEvent(Integer.toString(222));
            sendInsightEvent(insightEvent, waterfallId);

          } else {
            detailedMessage = "fillOnly Placement";
          }

          // onComplete receives true for both a real load and a fill-only answer; only the message
          // text tells them apart.
          if (onComplete != null) {
            onComplete.execute(
                true,
                null,
                " Fyber interstitial - " +
                placementId +
                ", " +
                detailedMessage);
          }
        }

        @Override
        public void onInneractiveFailedAdRequest(InneractiveAdSpot adSpot, InneractiveErrorCode errorCode) {
          Logger.logDebug(LOG_TAG, "loadAd, onAdFailedToLoad, errorCode:"
                                   + errorCode);
          adIsLoading = false;
          InsightEvent errorOnAdFailedToLoad = new InsightEvent(Integer.toString(223));
          // A null error code is reported as fixed text instead of failing on name().
          errorOnAdFailedToLoad.set("message", errorCode != null ? errorCode.name() : "Error code null");
          sendInsightEvent(errorOnAdFailedToLoad, waterfallId);
          // The provider's no-fill wait is applied through AdLoader before onComplete learns of
          // the failure.
          AdLoader.applyWait(adProvider, "wait_on_no_fill_");

          if (onComplete != null) {
            onComplete.execute(
                false,
                null,
                " Fyber interstitial - "
                + placementId + ", loadAd, onAdFailedToLoad, errorCode:"
                + errorCode);
          }
        }

      };
}
