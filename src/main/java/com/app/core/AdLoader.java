package com.app.core;

import com.a.b.ads.AdProvider;
import com.a.b.util.TimeProvider;
import com.settings.store.SettingKey;
import com.settings.store.SettingsStore;

public class AdLoader {

    /**
     * Stores, under prefix + provider id, the time until which the provider waits before its next
     * request: the fill wait for "wait_on_fill_", the no-fill wait otherwise.
     */
    public static void applyWait(AdProvider provider, String prefix) {
        int wait = "wait_on_fill_".equals(prefix)
                ? provider.getInterRequestWaitOnFill()
                : provider.getInterRequestWaitOnNoFill();
        SettingsStore.put(new SettingKey<>(prefix + provider.getId(), Long.class, true, new String[0]),
                TimeProvider.getInstance().now() + wait);
    }
}
