// Stand-in for the Google Mobile Ads SDK's ad server connection (not served here, and not an API
// the app calls): shared by the ad stand-ins to load a placeholder ad when the device is online,
// deliver the result on the main thread, and play a full-screen ad's callbacks in the SDK's order.
package com.google.android.gms.ads.internal;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public final class PlaceholderAdService {
    private PlaceholderAdService() {
    }

    /**
     * Gives ad to callback.onAdLoaded when the device has a network connection, and a
     * LoadAdError to callback.onAdFailedToLoad when it has none, later on the main thread.
     */
    public static <AdT> void load(final Context context, final AdT ad, final AdLoadCallback<AdT> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Checked on delivery: a connection lost while the ad loads fails the load.
                if (isConnected(context)) {
                    callback.onAdLoaded(ad);
                } else {
                    callback.onAdFailedToLoad(new LoadAdError(LoadAdError.ERROR_CODE_NETWORK_ERROR,
                            "No network connection", AdError.SDK_DOMAIN));
                }
            }
        });
    }

    /**
     * Shows a full-screen ad over activity: showed, impression, then reward (when not null), then
     * dismissed. Without an activity the ad cannot be shown and the callback is told so.
     */
    public static void present(Activity activity, FullScreenContentCallback callback, Runnable reward) {
        if (activity == null) {
            if (callback != null) {
                callback.onAdFailedToShowFullScreenContent(new AdError(1,
                        "The ad needs an activity to be shown", AdError.SDK_DOMAIN));
            }
            return;
        }
        if (callback != null) {
            callback.onAdShowedFullScreenContent();
            callback.onAdImpression();
        }
        if (reward != null) {
            reward.run();
        }
        if (callback != null) {
            callback.onAdDismissedFullScreenContent();
        }
    }

    @SuppressWarnings("deprecation")
    private static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
