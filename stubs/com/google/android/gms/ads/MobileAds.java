// Stand-in for the Google Mobile Ads SDK's MobileAds (not served here): starts the local
// placeholder ad service, which needs no set-up, so it only logs that the app started it.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public final class MobileAds {
    private static final String TAG = "MobileAds";

    private MobileAds() {
    }

    public static void initialize(Context context) {
        Log.i(TAG, "Placeholder ad service started for " + context.getPackageName());
    }
}
