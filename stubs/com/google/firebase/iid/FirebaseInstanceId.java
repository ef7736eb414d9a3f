// Stand-in for Firebase (its real package's dependencies can't be had here): FirebaseInstanceId.
package com.google.firebase.iid;

import com.google.firebase.FirebaseApp;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId instance = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    /**
     * The token this install holds, or null before FirebaseApp.initializeApp.
     */
    public String getToken() {
        FirebaseApp app = FirebaseApp.getInstance();
        return app != null ? app.getToken() : null;
    }
}
