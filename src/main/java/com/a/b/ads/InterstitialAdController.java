/*
 * Adds what every interstitial controller shares on top of AdController. That is a loaded flag
 * that subclasses set, the source wait passed in, a global wait read from SettingsStore at
 * construction, the listener told of loads and impressions, and the source of the latest showAd
 * call. sendInsightEvent tags each event with the interstitial source, the kind name, the common
 * ad properties and the waterfall id, then sends it through Insights. Subclasses therefore build
 * only the event name and their own properties.
 */
package com.a.b.ads;

import android.content.Context;

import com.a.b.util.TaskRunner;
import com.a.b.util.TimeProvider;
import com.settings.store.SettingKey;
import com.settings.store.SettingsStore;
import com.syletia.kinesis.event.InsightEvent;
import com.syletia.kinesis.event.Insights;

/**
 * Base of the interstitial controllers: the loaded flag, the impression waits and the insight
 * events they send.
 */
public abstract class InterstitialAdController extends AdController {

    /**
     * The key is read with default 0, so an unset setting means no global wait.
     */
    public static final SettingKey<Integer> GLOBAL_WAIT_ON_IMPRESSION = new SettingKey<>(
            "global_wait_on_impression", Integer.class, true, new String[0]);

    protected boolean loaded;
    protected TimeProvider clock = TimeProvider.getInstance();
    protected ImpressionListener impressionListener;
    protected InterstitialSource interstitialSource;
    protected InterstitialSource showSource;
    protected int globalWaitOnImpression;
    private final int waitOnImpression;
    private long adLoadedTimeInMillis;

    public InterstitialAdController(Context context, InterstitialSource interstitialSource, AdProvider adProvider,
                                    Kind kind, String placementId, int waitOnImpression, String adIntentEvent,
                                    TaskRunner.ResultCallback<Integer> onComplete, ImpressionListener impressionListener) {
        super(context, adProvider, kind, placementId, adIntentEvent, onComplete);
        this.interstitialSource = interstitialSource;
        this.waitOnImpression = waitOnImpression;
        this.impressionListener = impressionListener;
        // Read only once here, so a later change to the setting does not reach a controller that
        // already exists.
        this.globalWaitOnImpression = SettingsStore.get(GLOBAL_WAIT_ON_IMPRESSION, 0);
    }

    public abstract boolean isLoaded();

    public void showAd(InterstitialSource showSource) {
        this.showSource = showSource;
    }

    public boolean isFillOnly() {
        return adProvider.isFillOnly();
    }

    public void setAdLoadedTimeInMillis(long adLoadedTimeInMillis) {
        this.adLoadedTimeInMillis = adLoadedTimeInMillis;
    }

    public long getCurrentSourceWait() {
        return waitOnImpression;
    }

    protected void sendInsightEvent(InsightEvent event, String waterfallId) {
        event.set("source", interstitialSource);
        // A null kind is reported as "Banner".
        event.set("type", kind != null ? kind.name() : "Banner");
        setAdProperties(event);
        event.set("waterfall_id", waterfallId);
        Insights.send(event);
    }
}
