// Stand-in for the Google Mobile Ads SDK's AdLoadCallback (not served here): the outcome of a
// full-screen ad load, either the loaded ad or the error; both methods do nothing unless overridden.
package com.google.android.gms.ads;

public abstract class AdLoadCallback<AdT> {
    public void onAdLoaded(AdT ad) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
