// Stand-in for the Google Mobile Ads SDK's AdMobAdapter (not served here): only its class is used,
// as the key of the extras bundle (e.g. the non-personalized ads flag) in an AdRequest.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
    private AdMobAdapter() {
    }
}
