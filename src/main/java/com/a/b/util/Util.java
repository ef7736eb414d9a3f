package com.a.b.util;

import android.app.KeyguardManager;
import android.content.Context;

import com.google.firebase.iid.FirebaseInstanceId;

public class Util {

    public static boolean isKeyguardLocked() {
        KeyguardManager keyguardManager =
                (KeyguardManager) AppContext.get().getSystemService(Context.KEYGUARD_SERVICE);
        return keyguardManager != null && keyguardManager.isKeyguardLocked();
    }

    /**
     * The FCM token this install holds, or null before Firebase is initialized.
     */
    public static String getFcmId() {
        return FirebaseInstanceId.getInstance().getToken();
    }
}
