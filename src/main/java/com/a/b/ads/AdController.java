/*
 * Holds one ad's provider, kind, placement and completion callback, and reads the provider's
 * priority, type, floor and search mode for logs and events. Subclasses override the load, render,
 * unbind, pause and resume hooks. The base loadAd and renderAdView only write debug lines, and the
 * other hooks do nothing. setAdProperties fills an InsightEvent with provider facts, the
 * experiment flag, whether the current time lies in the ad-prime window, and the keyguard state.
 */
package com.a.b.ads;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.a.b.experiment.AdExperimentFlags;
import com.a.b.util.Logger;
import com.a.b.util.TaskRunner;
import com.a.b.util.Util;
import com.syletia.kinesis.event.InsightEvent;

/**
 * Base of every ad controller: the provider, placement and completion callback of one ad.
 */
public abstract class AdController {
    private static final String LOG_TAG = AdController.class.getName();

    public enum Kind {
        Banner, Interstitial
    }

    protected Context context;
    protected AdProvider adProvider;
    protected Kind kind;
    protected String placementId;
    protected TaskRunner.ResultCallback<Integer> onComplete;

    public AdController(Context context, AdProvider adProvider, Kind kind, String placementId,
                        String adIntentEvent, TaskRunner.ResultCallback<Integer> onComplete) {
        this.context = context;
        this.adProvider = adProvider;
        this.kind = kind;
        this.placementId = placementId;
        this.onComplete = onComplete;
    }

    public void loadAd() {
        Logger.logDebug(LOG_TAG, "loadAd, placementId=" + placementId + ", priority=" + getProviderPriority());
    }

    public void renderAdView(ViewGroup parentContainer, String adPlacementId) {
        Logger.logDebug(LOG_TAG, "renderAdView, adPlacementId=" + adPlacementId);
    }

    public void unbindAdView(boolean removeAdView) {
    }

    public void pauseAd() {
    }

    public void resumeAd() {
    }

    public int getProviderPriority() {
        return adProvider.getPriority();
    }

    public String getProviderTypeString() {
        // Gives an empty string when the provider has no type, so setAdProperties then leaves out
        // the provider key.
        return adProvider.getProviderType() != null ? adProvider.getProviderType().name() : "";
    }

    public float getAdFloor() {
        return adProvider.getAdFloor();
    }

    public boolean isBinarySearch() {
        return adProvider.isBinaryWaterfall();
    }

    /**
     * The provider, placement and experiment properties that every ad event carries.
     */
    protected void setAdProperties(InsightEvent event) {
        if (!TextUtils.isEmpty(getProviderTypeString())) {
            event.set("provider", getProviderTypeString());
        }
        // The floor is stored as text, so 1.5f is written as "1.5".
        event.set("selected_ad_floor_value",  Float.toString(getAdFloor()));
        if (!TextUtils.isEmpty(placementId)) {
            event.set("name", placementId);
        }
        event.set(AdExperimentFlags.Key.getKey(), String.valueOf(AdExperimentFlags.getFlag()));
        event.set("ad_prime_experience", String.valueOf(AdExperimentFlags.isInWindow(System.currentTimeMillis())));
        // Util.isKeyguardLocked reads the keyguard through AppContext, so the app context must be
        // set before any event is built.
        event.set("is_key_guard_locked", String.valueOf(Util.isKeyguardLocked()));
        // Priority goes in as an int, unlike the string values set around it.
        event.set("priority", getProviderPriority());
        event.set("search_type", String.valueOf(isBinarySearch()));
    }
}
