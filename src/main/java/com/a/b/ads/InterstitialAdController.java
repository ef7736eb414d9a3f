package com.a.b.ads;

import android.content.Context;
import android.text.TextUtils;

import com.a.b.experiment.AdExperimentFlags;
import com.a.b.util.TaskRunner;
import com.a.b.util.TimeProvider;
import com.a.b.util.Util;
import com.settings.store.SettingKey;
import com.settings.store.SettingsStore;
import com.syletia.kinesis.event.InsightEvent;
import com.syletia.kinesis.event.Insights;

/**
 * Base of the interstitial controllers: the loaded flag, the impression waits and the insight
 * events they send.
 */
public abstract class InterstitialAdController extends AdController {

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
        event.set("type", kind != null ? kind.name() : "Banner");
        if (!TextUtils.isEmpty(getProviderTypeString())) {
            event.set("provider", getProviderTypeString());
        }
        event.set("selected_ad_floor_value", Float.toString(getAdFloor()));
        if (!TextUtils.isEmpty(placementId)) {
            event.set("name", placementId);
        }
        event.set(AdExperimentFlags.Key.getKey(), String.valueOf(AdExperimentFlags.getFlag()));
        event.set("ad_prime_experience", String.valueOf(AdExperimentFlags.isInWindow(System.currentTimeMillis())));
        event.set("is_key_guard_locked", String.valueOf(Util.isKeyguardLocked()));
        event.set("priority", getProviderPriority());
        event.set("search_type", String.valueOf(isBinarySearch()));
        event.set("waterfall_id", waterfallId);
        Insights.send(event);
    }
}
