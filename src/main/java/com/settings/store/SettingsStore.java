/*
 * Passes setting reads and writes straight to Save, so Save's context must be set first.
 */
package com.settings.store;

import com.storage.save.Save;

public class SettingsStore {

    public static <T> T get(SettingKey<T> key, T defaultValue) {
        return Save.get(key, defaultValue);
    }

    public static <T> void put(SettingKey<T> key, T value) {
        Save.put(key, value);
    }
}
