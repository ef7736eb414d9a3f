package com.a.b.experiment;

import com.settings.store.SettingKey;
import com.settings.store.SettingsStore;

/**
 * The ad experiment flag and the ad-prime window, both read from SettingsStore.
 */
public class AdExperimentFlags {

    private static final SettingKey<Integer> FLAG =
            new SettingKey<>("ad_experiment_flag", Integer.class, true, new String[0]);
    public static final SettingKey<Long> AD_PRIME_WINDOW_START =
            new SettingKey<>("ad_prime_window_start", Long.class, true, new String[0]);
    public static final SettingKey<Long> AD_PRIME_WINDOW_END =
            new SettingKey<>("ad_prime_window_end", Long.class, true, new String[0]);

    public static class Key {
        /**
         * The flag's setting name, which is also its event key.
         */
        public static String getKey() {
            return FLAG.getName();
        }
    }

    public static Integer getFlag() {
        return SettingsStore.get(FLAG, 0);
    }

    /**
     * True when the time lies in the ad-prime window; false while either end is unset.
     */
    public static boolean isInWindow(long timeInMillis) {
        Long start = SettingsStore.get(AD_PRIME_WINDOW_START, null);
        Long end = SettingsStore.get(AD_PRIME_WINDOW_END, null);
        return start != null && end != null && timeInMillis >= start && timeInMillis <= end;
    }
}
