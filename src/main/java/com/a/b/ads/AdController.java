package com.a.b.ads;

import android.content.Context;
import android.view.ViewGroup;

import com.a.b.util.Logger;
import com.a.b.util.TaskRunner;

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
        return adProvider.getProviderType() != null ? adProvider.getProviderType().name() : "";
    }

    public float getAdFloor() {
        return adProvider.getAdFloor();
    }

    public boolean isBinarySearch() {
        return adProvider.isBinaryWaterfall();
    }
}
