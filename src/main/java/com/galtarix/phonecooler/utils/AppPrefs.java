/*
 * Reads and writes one private SharedPreferences file, and each getter falls back to a default
 * when its key was never written. Setters use apply, which updates the in-memory values at once
 * and writes to disk later, so a get right after a set already sees the new value. The ad rules
 * combine stored values: the VIP or premium flag turns ads off, app-open ads and general ad
 * showing also wait for enough app opens, and checkAdCount keeps a counter across calls that
 * decides when an ad opportunity is due.
 */
package com.galtarix.phonecooler.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.galtarix.phonecooler.R;

/**
 * The app's stored values: gems, rating, theme, language, opens, VIP state, the other-apps list
 * and the ad settings copied from Remote Config, with the ad rules derived from them.
 */
public class AppPrefs {
    private static final String PREFS_NAME = "app_prefs";
    // The same defaults as res/xml/cooler_configs.xml, used until a fetch copies the served values.
    private static final int DEFAULT_TIME_BETWEEN_ADS = 3;
    private static final int DEFAULT_TIME_SHOW_ADS = 2;
    private static final int DEFAULT_TIME_SHOW_APP_OPEN = 2;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static int getGems(Context context) {
        return prefs(context).getInt("gems", 0);
    }

    public static void setGems(Context context, int gems) {
        prefs(context).edit().putInt("gems", gems).apply();
    }

    /**
     * 0 means not rated yet.
     */
    public static int getRating(Context context) {
        return prefs(context).getInt("rating", 0);
    }

    public static void setRating(Context context, int rating) {
        prefs(context).edit().putInt("rating", rating).apply();
    }

    public static int getThemeIndex(Context context) {
        // The default of 1 is the first theme, because AppUtils.getThemeColor treats the index as
        // one-based.
        return prefs(context).getInt("theme_index", 1);
    }

    public static void setThemeIndex(Context context, int index) {
        prefs(context).edit().putInt("theme_index", index).apply();
    }

    /**
     * The label of the chosen language, as the language screen lists it.
     */
    public static String getLanguage(Context context) {
        // Without a saved choice, the label comes from the R.string.en resource rather than a
        // fixed literal.
        return prefs(context).getString("language", context.getString(R.string.en));
    }

    public static void setLanguage(Context context, String language) {
        prefs(context).edit().putString("language", language).apply();
    }

    public static String getLastOpenDate(Context context) {
        return prefs(context).getString("last_open_date", "");
    }

    public static void setLastOpenDate(Context context, String date) {
        prefs(context).edit().putString("last_open_date", date).apply();
    }

    public static int getOpenCount(Context context) {
        return prefs(context).getInt("open_count", 0);
    }

    public static void setOpenCount(Context context, int count) {
        prefs(context).edit().putInt("open_count", count).apply();
    }

    public static boolean isVip(Context context) {
        return prefs(context).getBoolean("vip", false);
    }

    public static void setVip(Context context, boolean vip) {
        prefs(context).edit().putBoolean("vip", vip).apply();
    }

    public static void setPremium(Context context, boolean premium) {
        prefs(context).edit().putBoolean("premium", premium).apply();
    }

    public static void setTutorialShown(Context context, boolean shown) {
        prefs(context).edit().putBoolean("tutorial_shown", shown).apply();
    }

    /**
     * The other-apps list as JSON text, or "false" when there is none.
     */
    public static void setMoreGameConfig(Context context, String config) {
        prefs(context).edit().putString("more_apps", config).apply();
    }

    public static String getMoreApps(Context context) {
        return prefs(context).getString("more_apps", "false");
    }

    public static void setTimeBetweenAds(Context context, int count) {
        prefs(context).edit().putInt("time_between_ads", count).apply();
    }

    public static void setTimeShowAds(Context context, int count) {
        prefs(context).edit().putInt("time_show_ads", count).apply();
    }

    public static void setTimeShowAppOpen(Context context, int count) {
        prefs(context).edit().putInt("time_show_app_open", count).apply();
    }

    public static boolean isAdsRemoved(Context context) {
        return isVip(context);
    }

    /**
     * Reads the key that setPremium writes, while isAdsRemoved reads the VIP key instead.
     */
    public static boolean isAdFree(Context context) {
        return prefs(context).getBoolean("premium", false);
    }

    public static boolean isAdsEnabled(Context context) {
        // Ads stay on only when neither the VIP flag nor the premium flag is set.
        return !isAdsRemoved(context) && !isAdFree(context);
    }

    public static boolean isInterstitialEnabled(Context context) {
        return isAdsEnabled(context);
    }

    public static boolean isAppOpenEnabled(Context context) {
        // With the default of 2, an open count of 1 gives false and 2 or more gives true, provided
        // ads are enabled.
        return isAdsEnabled(context) && getOpenCount(context) >= prefs(context).getInt("time_show_app_open", DEFAULT_TIME_SHOW_APP_OPEN);
    }

    public static boolean isAdShowAllowed(Context context) {
        // Unlike isAppOpenEnabled, this looks only at the open count and not at VIP or premium.
        return getOpenCount(context) >= prefs(context).getInt("time_show_ads", DEFAULT_TIME_SHOW_ADS);
    }

    /**
     * Counts one ad opportunity. Returns true, and starts the count again, once time-between-ads
     * opportunities have been counted.
     */
    public static boolean checkAdCount(Context context) {
        // The stored count is read and incremented in memory first; a missing key counts as 0.
        int count = prefs(context).getInt("ad_count", 0) + 1;
        boolean due = count >= prefs(context).getInt("time_between_ads", DEFAULT_TIME_BETWEEN_ADS);
        // When due, the counter goes back to 0, so the next due result needs time_between_ads more
        // calls. With 3, the calls give false, false, true, then false again. With 1 or less,
        // every call is true.
        prefs(context).edit().putInt("ad_count", due ? 0 : count).apply();
        return due;
    }
}
