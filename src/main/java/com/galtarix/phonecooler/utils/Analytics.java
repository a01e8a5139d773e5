package com.galtarix.phonecooler.utils;

import android.content.Context;
import android.util.Log;

/**
 * App events. No analytics service is served here, so each event is written to the Android log
 * under one tag.
 */
public class Analytics {
    private static final String TAG = "Analytics";

    public static void logEvent(Context context, String screen, String action) {
        Log.i(TAG, screen + "_" + action);
    }

    public static void logSplashOpened(Context context) {
        Log.i(TAG, "splash_opened");
    }

    public static void logInterstitialImpression(Context context) {
        Log.i(TAG, "interstitial_impression");
    }

    public static void logRewardedImpression(Context context) {
        Log.i(TAG, "rewarded_impression");
    }

    public static void logAppOpenImpression(Context context) {
        Log.i(TAG, "app_open_impression");
    }
}
