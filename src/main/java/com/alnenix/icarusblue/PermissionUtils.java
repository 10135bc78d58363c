package com.alnenix.icarusblue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.core.app.ActivityCompat;

/**
 * Remembers that a permission was asked for and denied, so "never ask again" (denied before and
 * no rationale offered any more) can be told from a first request (never asked, no rationale).
 */
public class PermissionUtils {

    private static final String PREFS_NAME = "PermissionUtils";

    public static boolean neverAskAgainSelected(final Activity activity, final String permission) {
        SharedPreferences genPrefs = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        boolean prevShouldShowStatus = genPrefs.getBoolean(permission, false);
        return prevShouldShowStatus && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    public static void setShouldShowStatus(final Context context, final String permission) {
        SharedPreferences genPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        genPrefs.edit().putBoolean(permission, true).apply();
    }
}
