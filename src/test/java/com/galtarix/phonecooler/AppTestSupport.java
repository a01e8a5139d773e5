package com.galtarix.phonecooler;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galtarix.phonecooler.activity.MainActivity;
import com.galtarix.phonecooler.activity.SplashActivity;

import java.time.Duration;

/**
 * Shared by the tests: clears the app's static state, which outlives one test's Application, and
 * runs the main looper's clock.
 */
public final class AppTestSupport {
    private AppTestSupport() {
    }

    public static void resetStatics() {
        MainActivity.interstitialAd = null;
        MainActivity.rewardEarned = false;
        MainActivity.isRequestingPermission = false;
        MainActivity.isInterstitialShowing = false;
        SplashActivity.interstitialAd = null;
        SplashActivity.appOpenAd = null;
        SplashActivity.isAlive = false;
        EnableMultiDex.adDelayMillis = 1500;
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
