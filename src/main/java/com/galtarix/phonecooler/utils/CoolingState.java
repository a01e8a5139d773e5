/*
 * Keeps a few flags in its own SharedPreferences file, separate from AppPrefs. The cooled-down
 * state is a timestamp rather than a flag: setCooledDown stores the current time, and isCooledDown
 * compares it with the clock on each call, so the state turns false by itself once the window
 * passes.
 */
package com.galtarix.phonecooler.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * When the phone was last cooled, the temperature unit and the first-launch and shortcut flags.
 */
public class CoolingState {
    private static final String PREFS_NAME = "cooling_state";
    /**
     * How long after a cooling the phone counts as cooled down.
     */
    public static final long COOLED_WINDOW_MILLIS = 5 * 60 * 1000L;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static boolean isCooledDown(Context context) {
        long cooledAt = prefs(context).getLong("cooled_at", 0);
        // A stored 0 means the phone was never cooled. If it was cooled 4 minutes ago, the
        // difference is 240000 ms, under the 300000 ms window, so the result is true; at 5 minutes
        // or later it is false.
        return cooledAt > 0 && System.currentTimeMillis() - cooledAt < COOLED_WINDOW_MILLIS;
    }

    public static void setCooledDown(Context context) {
        prefs(context).edit().putLong("cooled_at", System.currentTimeMillis()).apply();
    }

    public static boolean isCelsius(Context context) {
        return prefs(context).getBoolean("celsius", true);
    }

    public static void setCelsius(Context context, boolean celsius) {
        prefs(context).edit().putBoolean("celsius", celsius).apply();
    }

    public static boolean isFirstLaunch(Context context) {
        return prefs(context).getBoolean("first_launch", true);
    }

    public static void setFirstLaunch(Context context, boolean firstLaunch) {
        prefs(context).edit().putBoolean("first_launch", firstLaunch).apply();
    }

    public static boolean isShortcutCreated(Context context) {
        return prefs(context).getBoolean("shortcut_created", false);
    }

    public static void setShortcutCreated(Context context, boolean created) {
        prefs(context).edit().putBoolean("shortcut_created", created).apply();
    }
}
