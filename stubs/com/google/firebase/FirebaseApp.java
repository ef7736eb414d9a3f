// Stand-in for Firebase (its real package's dependencies can't be had here): FirebaseApp.
package com.google.firebase;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class FirebaseApp {

    private static FirebaseApp instance;
    private final String token;

    private FirebaseApp(String token) {
        this.token = token;
    }

    /**
     * Starts Firebase for this install; the install's token is made on the first start and kept.
     */
    public static synchronized FirebaseApp initializeApp(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("firebase", Context.MODE_PRIVATE);
        String token = preferences.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            preferences.edit().putString("token", token).apply();
        }
        instance = new FirebaseApp(token);
        return instance;
    }

    /**
     * Null before initializeApp.
     */
    public static synchronized FirebaseApp getInstance() {
        return instance;
    }

    public String getToken() {
        return token;
    }
}
