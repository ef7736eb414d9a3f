/*
 * loadAd initializes the InMobi SDK with a consent object on every call. Unless a load is in
 * flight, it then creates a new InMobiInterstitial bound to inMobiInterstitialAdListener and
 * starts its load. The listener's load callbacks clear adIsLoading and set or leave loaded, and
 * its display, click and dismiss callbacks send broadcasts and insight events. showAd shows the ad
 * from a TaskRunner task only when the SDK reports it ready, then clears loaded. adIsLoading,
 * loaded and inmobiInterstitialAd are shared by loadAd, showAd and the listener.
 */
package com.a.b.ads;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.app.core.AdLoader;
import com.a.b.util.Logger;
import com.a.b.util.TaskRunner;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.listeners.InterstitialAdEventListener;
import com.inmobi.sdk.InMobiSdk;
import com.syletia.kinesis.event.InsightEvent;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Interstitial controller backed by the InMobi SDK. It rebuilds the ad object on every load that
 * finds none in flight, and reports through the same broadcasts, insight events and callbacks as
 * the other interstitial controllers.
 */
public class InmobiInterstitialAdController extends
    InterstitialAdController {
  private static final String LOG_TAG = "com.a.b.ads.InmobiInterstitialAdController";

/***********************************************************************************************
 ***********************************************************************************************
 ********************** I N M O B I   P R I V A T E   M E M B E R S ***************************
 ***********************************************************************************************
 **********************************************************************************************/
  private boolean adIsLoading;
  /**
   * Marked volatile so that an ad object written by loadAd is visible to the showAd task if that
   * task runs on another thread.
   */
  private volatile InMobiInterstitial inmobiInterstitialAd;
  /**
   * Attached to every insight event this controller sends.
   */
  private String waterfallId;

  public InmobiInterstitialAdController(Context activityContext,
                                        InterstitialSource interstitialSource,
                                        AdProvider provider,
                                        AdController.Kind kind,
                                        String placementId,
                                        String waterfallId,
                                        int waitOnImpression,
                                        String adIntentEvent,
                                        TaskRunner.ResultCallback<Integer> onComplete,
                                        ImpressionListener impressionListener) {
    super(activityContext, interstitialSource, provider, kind, placementId, waitOnImpression, adIntentEvent, onComplete, impressionListener);
    this.waterfallId = waterfallId;
  }

  @Override
  public boolean isLoaded() {
    // Only onAdLoadSucceeded sets this flag, and only for non-fill-only placements; loadAd and
    // showAd clear it.
    return this.loaded;
  }

  @Override
  public void loadAd() {
    if (context == null) {
      Logger.logError(LOG_TAG, "context is null");
      return;
    }
    try {
      JSONObject consentObject = new JSONObject();
      try {
        // Both keys are set to true on every call, so the SDK is told that consent is given each
        // time it is initialized.
        consentObject.put("gdpr_consent_available", true);
        consentObject.put("gdpr", true);
      } catch (JSONException e) {
        // A JSONException is only printed, and init then receives whatever keys were added before
        // it.
        e.printStackTrace();
      }
      // init runs on every loadAd call with the activity context given to the constructor, unlike
      // the Fyber controller, which passes the application context.
      InMobiSdk.init(context, adProvider.getAppKey(), consentObject);

      Logger.logDebug(LOG_TAG, "loadAd Called");
      // An ad whose load is still in flight is kept, so its answer and showAd find the same ad.
      if (adIsLoading) {
        sendInsightEvent(new InsightEvent(Integer.toString(226)), waterfallId);
        return;
      }
      // The placement id must parse as a long. A non-numeric id makes Long.valueOf throw
      // NumberFormatException, which the outer catch logs, leaving the previous ad object and
      // loaded unchanged.
      inmobiInterstitialAd = new InMobiInterstitial(context,
          Long.valueOf(placementId),
          inMobiInterstitialAdListener);
      // The earlier ad object is replaced rather than destroyed. loaded is cleared so that
      // isLoaded stays false until onAdLoadSucceeded runs for the new ad.
      loaded = false;

      // This load event is sent before load() is called, and it is sent even when the new ad
      // already reports ready and load() is skipped.
      InsightEvent loadInterstitialAdEvent = new InsightEvent(Integer.toString(226));
      sendInsightEvent(loadInterstitialAdEvent, waterfallId);
      if (!adIsLoading && inmobiInterstitialAd != null && !inmobiInterstitialAd.isReady()) {
        // Set before load() is called, so a second loadAd during the request takes the early
        // return above.
        adIsLoading = true;
        Logger.logDebug(LOG_TAG, "loadAd() , adIsLoading=" + adIsLoading);
        inmobiInterstitialAd.load();
      }

    } catch (Exception e) {
      Logger.logError(LOG_TAG, "Inmobi interstitial failed to load" + e.getMessage());
    }
  }

  @Override
  public void showAd(InterstitialSource showSource) {
    // The superclass call runs before the readiness check, so it runs even when the ad is not
    // ready.
    super.showAd(showSource);

    // the listener is called when the interstitial was displayed
    Logger.logDebug(LOG_TAG, "show ad is called on method " + showSource.name());
    TaskRunner.run(LOG_TAG, "show inmobi interstitial", () -> {
      if (inmobiInterstitialAd != null) {
        // Make sure the ad is ready.
        if (!inmobiInterstitialAd.isReady()) {
          Logger.logWarning(LOG_TAG, "InMobi interstitial NOT loaded yet");
          // Returning here leaves loaded unchanged and sends no show event.
          return;
        }
        inmobiInterstitialAd.show();
        InsightEvent processInterstitialRequestEvent = new InsightEvent(Integer.toString(232));
        sendInsightEvent(processInterstitialRequestEvent, this.waterfallId);
        // Cleared right after show(), so isLoaded reports false whether or not onAdDisplayed
        // follows.
        loaded = false;
      }
    });
  }

  /**
   * Passed to each InMobiInterstitial that loadAd creates; these callbacks both answer load
   * requests and report display, click and dismissal.
   */
  private InterstitialAdEventListener inMobiInterstitialAdListener = new InterstitialAdEventListener() {
    @Override
    public void onAdWillDisplay(InMobiInterstitial inMobiInterstitial) {
      Logger.logDebug(LOG_TAG, "onAdWillDisplay");
    }

    @Override
    public void onAdDisplayed(InMobiInterstitial inMobiInterstitial) {
      Logger.logDebug(LOG_TAG, "onInterstitialDisplayed");
      Intent intent = new Intent("ACTION_INTERSTITIAL_AD_DISPLAYED");
      LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
      // The superclass's current source wait is cast to int before it is passed to the impression
      // listener.
      int currentSourceWait = (int) getCurrentSourceWait();
      if (impressionListener != null) {
        impressionListener.onImpression(
            interstitialSource,
            currentSourceWait,
            globalWaitOnImpression,
            null,
            InmobiInterstitialAdController.this);

      }
      InsightEvent interstitialDisplayedEvent = new InsightEvent(Integer.toString(227));
      sendInsightEvent(interstitialDisplayedEvent, waterfallId);
    }

    @Override
    public void onAdDisplayFailed(InMobiInterstitial inMobiInterstitial) {
      Logger.logDebug(LOG_TAG, "onAdDisplayFailed:");

    }

    @Override
    public void onAdDismissed(InMobiInterstitial inMobiInterstitial) {
      Logger.logDebug(LOG_TAG, "onAdDismissed");
      Intent intent = new Intent("ACTION_INTERSTITIAL_AD_CLOSED");
      LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
      InsightEvent closeInterstitialAd = new InsightEvent(Integer.toString(225));
      sendInsightEvent(closeInterstitialAd, waterfallId);
    }

    @Override
    public void onAdClicked(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
      Logger.logDebug(LOG_TAG, "loadAd, onAdInteraction, placementId="
                               + placementId
                               + ", priority="
                               + getProviderPriority());
      InsightEvent onClickInterstitialAd = new InsightEvent(Integer.toString(224));
      sendInsightEvent(onClickInterstitialAd, waterfallId);
    }

    @Override
    public void onUserLeftApplication(InMobiInterstitial inMobiInterstitial) {
      Logger.logDebug(LOG_TAG, "onUserLeftApplication");
    }

    @Override
    public void onAdLoadSucceeded(InMobiInterstitial inMobiInterstitial) {
      adIsLoading = false;
      Logger.logDebug(LOG_TAG, "loadAd, onAdLoaded");
      String detailedMessage;
      // For a fill-only placement, the success counts only as a fill: loaded stays false and no
      // broadcast or load event is sent, but onComplete still receives true.
      if (!isFillOnly() ) {
        loaded = true;
        Intent intent = new Intent(
            "ACTION_INTERSTITIAL_AD_LOADED");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        // Records when this ad became available, read from the inherited clock.
        setAdLoadedTimeInMillis(clock.now());
        if (impressionListener != null) {
          impressionListener.onAdLoaded(InmobiInterstitialAdController.this);
        }
        detailedMessage = "load success";
        InsightEvent insightEvent = new InsightEvent(Integer.toString(222));
        sendInsightEvent(insightEvent, waterfallId);
      } else {
        detailedMessage = "fillOnly Placement";
      }

      if (onComplete != null) {
        onComplete.execute(
            true,
            null,
            " Inmobi interstitial - " +
                placementId +
                ", " +
                detailedMessage);
      }
    }

    @Override
    public void onAdLoadFailed(InMobiInterstitial inMobiInterstitial, InMobiAdRequestStatus inMobiAdRequestStatus) {
      Logger.logDebug(LOG_TAG, "loadAd, onAdFailedToLoad, errorCode:"
                               + inMobiAdRequestStatus.getStatusCode());
      adIsLoading = false;
      InsightEvent errorOnAdFailedToLoad = new InsightEvent(Integer.toString(223));
      // The insight event carries the SDK's status message, while the log line and the onComplete
      // text carry the status code.
      errorOnAdFailedToLoad.set("message",inMobiAdRequestStatus.getMessage());
      sendInsightEvent(errorOnAdFailedToLoad, waterfallId);
      // The provider's no-fill wait is applied through AdLoader before onComplete learns of the
      // failure.
      AdLoader.applyWait(adProvider, "wait_on_no_fill_");

      if (onComplete != null) {
        onComplete.execute(
            false,
            null,
            " Inmobi interstitial - "
                + placementId + ", loadAd, onAdFailedToLoad, errorCode:"
                + inMobiAdRequestStatus.getStatusCode());
      }
    }

    @Override
    public void onAdReceived(InMobiInterstitial inMobiInterstitial) {
      // Only logged; loaded and adIsLoading change only in onAdLoadSucceeded and onAdLoadFailed.
      Logger.logDebug(LOG_TAG, "loadAd, onAdReceived");
    }
  };
}
