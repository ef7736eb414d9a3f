package com.storage.save;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * Where Save keeps its values: the app's "save" SharedPreferences, as JSON written by gson.
 */
public class SaveContext {

    private final SharedPreferences preferences;
    private final Gson gson;

    public SaveContext(Context context, Gson gson) {
        this.preferences = context.getSharedPreferences("save", Context.MODE_PRIVATE);
        this.gson = gson;
    }

    SharedPreferences getPreferences() {
        return preferences;
    }

    Gson getGson() {
        return gson;
    }
}
