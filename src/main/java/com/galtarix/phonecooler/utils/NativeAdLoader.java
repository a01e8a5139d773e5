/*
 * Builds an AdMob AdLoader for the ad unit id in R.string.NATIVE_G and, once an ad loads, fills
 * the given container with plain TextViews taken from it. Loading is asynchronous, so the
 * container keeps its current visibility until either the ad or the failure callback arrives.
 */
package com.galtarix.phonecooler.utils;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtarix.phonecooler.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

/**
 * Fills a screen's ad slot with a native ad. The slot stays hidden with ads removed or when no ad
 * comes.
 */
public class NativeAdLoader {

    /**
     * A large ad shows its body under the headline, a small one the headline alone.
     */
    public static void loadNativeAd(LinearLayout container, Activity activity, boolean large) {
        // isAdsRemoved reads the VIP flag; when it is set, no request is made at all.
        if (AppPrefs.isAdsRemoved(activity)) {
            container.setVisibility(View.GONE);
            return;
        }
        AdLoader adLoader = new AdLoader.Builder(activity, activity.getString(R.string.NATIVE_G))
                .forNativeAd(nativeAd -> {
                    // Clears earlier views so a repeated load on the same container does not stack
                    // ads.
                    container.removeAllViews();
                    TextView headline = new TextView(activity);
                    headline.setText(nativeAd.getHeadline());
                    container.addView(headline);
                    if (large) {
                        TextView body = new TextView(activity);
                        body.setText(nativeAd.getBody());
                        container.addView(body);
                    }
                    container.setVisibility(View.VISIBLE);
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        // Hides the slot so no empty area is left on screen.
                        container.setVisibility(View.GONE);
                    }
                })
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    public static Bundle getNonPersonalizedExtras() {
        Bundle extras = new Bundle();
        // The "npa" extra set to "1" asks AdMob for non-personalised ads when it is added to a
        // request.
        extras.putString("npa", "1");
        return extras;
    }
}
