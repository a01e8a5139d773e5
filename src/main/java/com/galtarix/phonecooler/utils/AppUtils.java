/*
 * Static helpers whose only state is constants: the theme colour taken from the saved index in
 * AppPrefs, status bar tinting, receiver registration that varies by API level, device checks,
 * date strings, and intents for the store, mail, sharing and app settings. Store links try the
 * store app's URI first and fall back to the web page when no activity handles it.
 */
package com.galtarix.phonecooler.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.galtarix.phonecooler.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Helpers shared by the screens: logging, theme colours, network state, dates, and the store,
 * mail, share and settings intents.
 */
public class AppUtils {
    private static final String TAG = "PhoneCooler";
    private static final String STORE_WEB_PAGE = "https://play.google.com/store/apps/details?id=";
    /**
     * Eight colours, looked up by theme index minus one.
     */
    private static final int[] THEME_COLORS = {R.color.color_theme_1, R.color.color_theme_2, R.color.color_theme_3,
            R.color.color_theme_4, R.color.color_theme_5, R.color.color_theme_6, R.color.color_theme_7, R.color.color_theme_8};

    public static void log(String text) {
        Log.d(TAG, text);
    }

    /**
     * The colour resource of the saved theme index.
     */
    public static int getThemeColor(Context context) {
        int index = AppPrefs.getThemeIndex(context);
        // Index 3 gives THEME_COLORS[2]; index 0, index 9 or any other value outside 1..8 gives
        // the first colour.
        return index >= 1 && index <= THEME_COLORS.length ? THEME_COLORS[index - 1] : THEME_COLORS[0];
    }

    public static void setStatusBarColor(Activity activity, int colorRes) {
        // The resource id is resolved to a colour int against the activity's theme before it is
        // set.
        activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, colorRes));
    }

    /**
     * The status bar in the theme colour.
     */
    public static void applyTheme(Activity activity) {
        setStatusBarColor(activity, getThemeColor(activity));
    }

    /**
     * Registers a receiver for the app's own broadcasts, which other apps cannot send to it: from
     * API 33 it is not exported, and before that a sender needs the app's signature permission.
     */
    public static void registerAppReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            // The null handler makes onReceive run on the main thread.
            context.registerReceiver(receiver, filter, context.getPackageName() + ".permission.APP_BROADCAST", null);
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network gives null info, which counts as offline; a network that exists but is
        // not connected also gives false.
        return info != null && info.isConnected();
    }

    public static boolean isTablet(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        // Large and xlarge screens both count as tablets, because the size values rise with screen
        // size.
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static int dpToPx(Context context, int dp) {
        // 16 dp at density 2.0 gives 32 px; 1 dp at density 1.5 rounds 1.5 up to 2 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * The pattern is formatted in the device's locale, so month names and digits can differ by
     * language.
     */
    public static String getFormattedDate(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }

    public static String getCurrentDate() {
        // A fixed pattern in Locale.US gives the same ASCII text whatever the device language,
        // which keeps stored values comparable.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    /**
     * The package's store page in the store app, or on the web when no store app answers.
     */
    public static void openPlayStore(Context context, String packageName) {
        openStoreUri(context, "market://details?id=" + packageName, STORE_WEB_PAGE + packageName);
    }

    public static void openDeveloperPage(Context context, String developerName) {
        // Uri.encode escapes spaces and other reserved characters in the name, so it can sit
        // inside the query of both URIs.
        openStoreUri(context, "market://search?q=pub:" + Uri.encode(developerName),
                "https://play.google.com/store/apps/developer?id=" + Uri.encode(developerName));
    }

    private static void openStoreUri(Context context, String storeUri, String webUri) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(storeUri)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webUri)));
        }
    }

    /**
     * Launches the package, or opens its store page when it is not installed.
     */
    public static void openPackage(Activity activity, String packageName) {
        // Null when the package is not installed or has no launcher activity.
        Intent launch = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        if (launch != null) {
            activity.startActivity(launch);
        } else {
            openPlayStore(activity, packageName);
        }
    }

    public static void sendFeedback(Context context) {
        // ACTION_SENDTO with a mailto URI limits the choice to mail apps, and the subject is the
        // app name.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + context.getString(R.string.EMAIL_FEEDBACK)));
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            log("no mail app: " + e.getMessage());
        }
    }

    public static void shareApp(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The shared text ends with the web store page of this app's own package.
        intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_text) + " " + STORE_WEB_PAGE + context.getPackageName());
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.app_name)));
    }

    /**
     * A dialog whose button opens this app's page in the system settings, where a denied
     * permission can be granted.
     */
    public static void showPermissionSettingsDialog(Activity activity, String title, String message) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.settings, (dialog, which) -> activity.startActivity(
                        new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null))))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}
