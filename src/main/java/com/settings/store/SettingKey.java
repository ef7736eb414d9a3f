/*
 * A SaveProperty that also records whether the setting is persistent; all storage goes through
 * Save.
 */
package com.settings.store;

import com.storage.save.SaveProperty;

/**
 * A setting kept through Save.
 */
public class SettingKey<T> extends SaveProperty<T> {

    private final boolean persistent;

    public SettingKey(String name, Class<T> type, boolean persistent, String[] dependencies) {
        super(name, type, dependencies);
        this.persistent = persistent;
    }
}
