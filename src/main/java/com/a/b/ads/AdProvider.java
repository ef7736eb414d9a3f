/*
 * Holds one ad provider's settings, such as priority, placement ids, wait times, display type, app
 * key and the fill-only flag. All fields but two are final and set once by the constructor.
 * isLinearProvider and isBinaryWaterfall start false and change only through their setters. Other
 * classes read the settings through the getters.
 */
package com.a.b.ads;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AdProvider {
    private final String id;
    private final int priority;
    private final AdProviderType provider;
    private final int refreshInterval;
    /**
     * When Gson reads this object, the JSON key interRequestWait fills this field, rather than a
     * key named after the field.
     */
    @SerializedName("interRequestWait")
    private final int interRequestWaitOnNoFill;
    private final int interRequestWaitOnFill;
    /**
     * This field, interPlacementIdWaitMillis and repeatOnFill are Integer objects and may hold
     * null, unlike the int fields.
     */
    private final Integer impressionWaitMillis;
    private final Integer interPlacementIdWaitMillis;
    private final AdDisplayType displayType;
    private final List<String> placementIds;
    private final String size;
    private final boolean wifiRequired;
    private final Integer repeatOnFill;
    private final String parallelGroupId;
    private final int expirationTimeInSeconds;
    private final int useInHoursFromEndTime;
    private final boolean useOnWeekend;
    private final String appKey;
    /**
     * Filled from the constructor's clientID argument.
     */
    private final String uuid;
    private final boolean isBackfill;
    private final float adFloor;
    // fill only flag to prevent load from showing
    private final boolean fillOnly;

    /**
     * Neither this flag nor isBinaryWaterfall is final or a constructor argument. Each keeps its
     * default of false until its setter is called.
     */
    private boolean isLinearProvider;
    // flag indicating this waterfall is a binary waterfall
    private boolean isBinaryWaterfall;

    public AdProvider(String id, int priority, AdProviderType provider,
                      int refreshInterval, int interRequestWaitOnNoFill, int interRequestWaitOnFill, Integer impressionWaitMillis,
                      Integer interPlacementIdWaitMillis, AdDisplayType displayType,
                      List<String> placementIds, String size, boolean wifiRequired, Integer repeatOnFill,
                      String parallelGroupId, int expirationTimeInSeconds, int useInHoursFromEndTime,
                      boolean useOnWeekend, String appKey, String clientID, boolean isBackfill, float adFloor,
                      boolean fillOnly) {
        this.id = id;
        this.priority = priority;
        this.provider = provider;
        this.refreshInterval = refreshInterval;
        this.interRequestWaitOnNoFill = interRequestWaitOnNoFill;
        this.interRequestWaitOnFill = interRequestWaitOnFill;
        this.impressionWaitMillis = impressionWaitMillis;
        this.interPlacementIdWaitMillis = interPlacementIdWaitMillis;
        this.displayType = displayType;
        this.placementIds = placementIds;
        this.size = size;
        this.wifiRequired = wifiRequired;
        this.repeatOnFill = repeatOnFill;
        this.parallelGroupId = parallelGroupId;
        this.expirationTimeInSeconds = expirationTimeInSeconds;
        this.useInHoursFromEndTime = useInHoursFromEndTime;
        this.useOnWeekend = useOnWeekend;
        this.appKey = appKey;
        this.uuid = clientID;
        this.isBackfill = isBackfill;
        this.adFloor = adFloor;
        this.fillOnly = fillOnly;
    }

    public String getId() {
        return id;
    }

    public int getPriority() {
        return priority;
    }

    public AdProviderType getProviderType() {
        return provider;
    }


    public int getInterRequestWaitOnNoFill() {
        return interRequestWaitOnNoFill;
    }

    public int getInterRequestWaitOnFill() {
        return interRequestWaitOnFill;
    }

    public AdDisplayType getDisplayType() {
        return displayType;
    }

    /**
     * Returns the stored list itself, so changes made by a caller show up in this provider.
     */
    public List<String> getPlacementIds() {
        return placementIds;
    }

    public String getSize() {
        return size;
    }

    public int getExpirationTimeInSeconds() {
        return expirationTimeInSeconds;
    }

    public float getAdFloor() {
        return adFloor;
    }

    public boolean isFillOnly() {
        return fillOnly;
    }

    /**
     * Both AdMob controllers pass this value to MobileAds.initialize as the app id.
     */
    public String getAppKey() {
        return appKey;
    }

    public boolean isLinearProvider() {
        return isLinearProvider;
    }

    public void setLinearProvider(boolean linearProvider) {
        isLinearProvider = linearProvider;
    }

    public boolean isBinaryWaterfall() {
        return isBinaryWaterfall;
    }

    public void setBinaryWaterfall(boolean binaryWaterfall) {
        isBinaryWaterfall = binaryWaterfall;
    }
}
