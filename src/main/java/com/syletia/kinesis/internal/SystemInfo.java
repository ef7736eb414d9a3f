/*
 * Static helpers for device and app facts: a formatted timestamp, the Android ID, the package
 * name, and the version name and code. The version values are read from the PackageManager through
 * the Kinesis context.
 */
package com.syletia.kinesis.internal;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.syletia.kinesis.AppContext;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Facts about the device and the app that Insights adds to each event.
 */
public class SystemInfo {

    public static String formatTime(long timeInMillis, TimeZone timeZone) {
        // A new formatter on each call avoids sharing SimpleDateFormat, which is not thread-safe;
        // the pattern gives 24-hour time to the millisecond.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
        format.setTimeZone(timeZone);
        return format.format(timeInMillis);
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getAppVersionName() {
        return getPackageInfo().versionName;
    }

    public static long getAppVersionCode() {
        // getLongVersionCode requires API level 28 or later.
        return getPackageInfo().getLongVersionCode();
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    private static PackageInfo getPackageInfo() {
        Context context = AppContext.getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // Looking up the app's own package is not expected to fail; if it does, the failure
            // surfaces as an unchecked exception.
            throw new IllegalStateException(e);
        }
    }
}
