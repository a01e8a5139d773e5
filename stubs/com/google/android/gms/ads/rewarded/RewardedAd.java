// Stand-in for the Google Mobile Ads SDK's RewardedAd (not served here): loads a placeholder
// rewarded ad when the device is online; showing it runs the full-screen callbacks and grants
// its reward before the ad is dismissed.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.internal.PlaceholderAdService;

public final class RewardedAd {
    private final RewardItem reward = new RewardItem(1, "reward");
    private FullScreenContentCallback fullScreenContentCallback;

    private RewardedAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest, RewardedAdLoadCallback loadCallback) {
        PlaceholderAdService.load(context, new RewardedAd(), loadCallback);
    }

    public void setFullScreenContentCallback(FullScreenContentCallback fullScreenContentCallback) {
        this.fullScreenContentCallback = fullScreenContentCallback;
    }

    public void show(Activity activity, final OnUserEarnedRewardListener rewardListener) {
        Runnable grantReward = null;
        if (rewardListener != null) {
            grantReward = new Runnable() {
                @Override
                public void run() {
                    rewardListener.onUserEarnedReward(reward);
                }
            };
        }
        PlaceholderAdService.present(activity, fullScreenContentCallback, grantReward);
    }
}
