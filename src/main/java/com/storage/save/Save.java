/*
 * A static store for SaveProperty values, kept as JSON strings under each property's name in the
 * SaveContext's preferences. setSaveContext must run before any get or put.
 */
package com.storage.save;

import android.content.SharedPreferences;

/**
 * Keeps SaveProperty values in the SaveContext set at start.
 */
public class Save {

    private static SaveContext saveContext;

    public static SaveContext getSaveContext() {
        return saveContext;
    }

    public static void setSaveContext(SaveContext saveContext) {
        Save.saveContext = saveContext;
    }

    /**
     * Stores the value and removes every property that depends on it.
     */
    public static <T> void put(SaveProperty<T> property, T value) {
        SharedPreferences.Editor editor = saveContext.getPreferences().edit();
        for (String dependency : property.getDependencies()) {
            editor.remove(dependency);
        }
        // The dependency removals and the new value go into one edit; apply commits it in memory
        // at once and writes to disk asynchronously.
        editor.putString(property.getName(), saveContext.getGson().toJson(value)).apply();
    }

    public static <T> T get(SaveProperty<T> property, T defaultValue) {
        String json = saveContext.getPreferences().getString(property.getName(), null);
        // A stored string that does not parse as the property's type makes Gson throw instead of
        // returning the default.
        return json == null ? defaultValue : saveContext.getGson().fromJson(json, property.getType());
    }
}
