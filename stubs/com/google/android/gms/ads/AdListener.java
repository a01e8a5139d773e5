// Stand-in for the Google Mobile Ads SDK's AdListener (not served here): the load events of an
// AdLoader's ads; both methods do nothing unless overridden.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
