/*
 * Keeps a daily interstitial impression count and the time of the last impression in
 * SettingsStore, and checks them against a configured daily maximum. onImpression records each
 * impression and restarts the count when the impression falls on a later local day than the stored
 * time. isNextDay is the day test behind every reader, so a count from an earlier day reads as
 * zero before anything overwrites it.
 */
package com.a.b.ads;

import com.a.b.util.TimeProvider;
import com.settings.store.SettingKey;
import com.settings.store.SettingsStore;

import java.util.Calendar;

public class FrequencyCapEnforcer {
  private TimeProvider clock;

  public static final SettingKey<Integer> GLOBAL_MAX_ADS_PER_DAY = new SettingKey<Integer>(
      "global_max_ads_per_day",
      Integer.class,
      true,
      new String[0]);
  private static final SettingKey<Integer> INTERSTITIAL_IMPRESSION_COUNT_FOR_TODAY = new SettingKey<Integer>(
      "interstitial_impression_count_for_today",
      Integer.class,
      true,
      new String[0]);
  public static final SettingKey<Long> INTERSTITIAL_LAST_IMPRESSION_TIME = new SettingKey<Long>(
      "interstitial_last_impression_time",
      Long.class,
      true,
      new String[0]);

  private static final FrequencyCapEnforcer instance =
      new FrequencyCapEnforcer(TimeProvider.getInstance());

  public static FrequencyCapEnforcer getInstance() {
    return instance;
  }

  FrequencyCapEnforcer(TimeProvider clock) {
    this.clock = clock;
  }

  public boolean isFrequencyCapMet(long loadedTimeInMillis) {
    // A stored or default value of 0 turns the cap off, so this returns false whenever the setting
    // is unset.
    int maxAdsPerDay = SettingsStore.get(GLOBAL_MAX_ADS_PER_DAY, 0);
    if (maxAdsPerDay == 0) {
      // 0 means disabled
      return false;
    } else {
      // If the load time falls on a later day than the last impression, the stored count belongs
      // to an earlier day and cannot fill today's cap.
      if (isNextDay(loadedTimeInMillis)) {
        return false;
      }
      int currentCount = SettingsStore.get(INTERSTITIAL_IMPRESSION_COUNT_FOR_TODAY, 0);
      if (currentCount >= maxAdsPerDay) {
        return true;
      } else {
        return false;
      }
    }
  }

  public int getInterstitialImpressionCountForToday() {
    if (!isNextDay(clock.now())) {
      return SettingsStore.get(INTERSTITIAL_IMPRESSION_COUNT_FOR_TODAY, 0);
    } else {
      return 0;
    }
  }

  public void onImpression(long impressedTimeInMillis) {
    int newCount;
    if (!isNextDay(impressedTimeInMillis)) {
      newCount = SettingsStore.get(INTERSTITIAL_IMPRESSION_COUNT_FOR_TODAY, 0) + 1;
    } else {
      // reset to 1
      newCount = 1;
    }
    SettingsStore.put(INTERSTITIAL_IMPRESSION_COUNT_FOR_TODAY, newCount);
    SettingsStore.put(INTERSTITIAL_LAST_IMPRESSION_TIME, impressedTimeInMillis);
  }

  public boolean isNextDay(long impressedTimeInMillis) {
    Calendar newImpression = Calendar.getInstance();
    newImpression.setTimeInMillis(impressedTimeInMillis);

    int year = newImpression.get(Calendar.YEAR);
    int month = newImpression.get(Calendar.MONTH);
    int day = newImpression.get(Calendar.DAY_OF_MONTH);

    // Calling clear before set also zeroes the milliseconds, so the value is exactly local
    // midnight of the given day in the default time zone.
    newImpression.clear();
    newImpression.set(year, month, day, 0, 0, 0);

    long lastImpressionTimeInMillis =
        SettingsStore.get(INTERSTITIAL_LAST_IMPRESSION_TIME, 0L);

    // Example: a last impression at 23:30 yesterday and an argument of 08:00 today give today's
    // midnight, which is later, so the result is true. With no stored time the default 0 makes any
    // later date true.
    return newImpression.getTimeInMillis() > lastImpressionTimeInMillis;
  }

  public int getImpressionLeftForToday() {
    int maxAdsPerDay = SettingsStore.get(GLOBAL_MAX_ADS_PER_DAY, 0);
    int currentCount = FrequencyCapEnforcer.getInstance().getInterstitialImpressionCountForToday();
    // The result can be negative: a cap of 0 with 3 impressions today gives -3.
    return maxAdsPerDay - currentCount;
  }
}
