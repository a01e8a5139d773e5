/*
 * Robolectric tests of start-up work: copying Remote Config values into AppPrefs, and showing an
 * app-open ad when the app returns to the foreground. Each test starts from reset statics and no
 * progress dialog, and drives time through the main looper with AppTestSupport.idle, so the
 * assertions depend on the exact delays the app posts.
 */
package com.galtarix.phonecooler;

import static com.galtarix.phonecooler.AppTestSupport.idle;
import static com.galtarix.phonecooler.AppTestSupport.resetStatics;
import static org.junit.Assert.*;

import android.app.Application;

import androidx.arch.core.internal.SafeIterableMap;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.galtarix.phonecooler.activity.MainActivity;
import com.galtarix.phonecooler.activity.SplashActivity;
import com.galtarix.phonecooler.utils.AppPrefs;
import com.galtarix.phonecooler.utils.CoolingState;
import com.google.android.gms.ads.appopen.AppOpenAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AppStartupTest {
    private final Application ctx = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        resetStatics();
        // Cleared so that a dialog left over from an earlier test cannot satisfy the checks on it.
        EnableMultiDex.progressDialog = null;
    }

    @Test
    public void job1_fetchCopiesRemoteConfigIntoPrefs() {
        // Values an earlier fetch stored, which this start's fetch (answered from cooler_configs) replaces.
        AppPrefs.setMoreGameConfig(ctx, "[]");
        AppPrefs.setTimeShowAds(ctx, 9);
        AppPrefs.setTimeShowAppOpen(ctx, 9);
        AppPrefs.setTimeBetweenAds(ctx, 1);
        // Set to 0 so that the final check for 1500 shows the fetch wrote the value.
        EnableMultiDex.adDelayMillis = 0;
        AppPrefs.setOpenCount(ctx, 1);
        idle(0); // the fetch's completion listener
        assertEquals("false", AppPrefs.getMoreApps(ctx));
        // With the old value of 9 these would stay false as well, so the true results below are
        // what prove the new values arrived.
        assertFalse(AppPrefs.isAdShowAllowed(ctx));
        assertFalse(AppPrefs.isAppOpenEnabled(ctx));
        AppPrefs.setOpenCount(ctx, 2); // both ad timings are 2 opens
        assertTrue(AppPrefs.isAdShowAllowed(ctx));
        assertTrue(AppPrefs.isAppOpenEnabled(ctx));
        // time_between_ads is back to 3 from 1, so the counter gives false, false, then true on
        // the third call.
        assertFalse(AppPrefs.checkAdCount(ctx));
        assertFalse(AppPrefs.checkAdCount(ctx));
        assertTrue(AppPrefs.checkAdCount(ctx));
        assertEquals(1500, EnableMultiDex.adDelayMillis);
    }

    @Test
    public void job11_appOpenAdWhenAppReturnsToForeground() {
        startProcessLifecycle();
        CoolingState.setFirstLaunch(ctx, false);
        AppPrefs.setOpenCount(ctx, 1); // this launch is the second open
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        idle(3000); // the splash moves on; no app-open ad over the splash
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        splash.pause().stop().destroy();
        idle(100);
        AppOpenAd ad = SplashActivity.appOpenAd;
        assertNotNull(ad);
        // Null shows that no app-open ad was shown over the splash or the first main screen.
        assertNull(EnableMultiDex.progressDialog);
        main.pause().stop(); // home
        idle(1000);
        main.restart().resume(); // back to the app
        // Returning to the app raises a progress dialog first, and the ad waits adDelayMillis
        // behind it.
        assertTrue(EnableMultiDex.progressDialog.isShowing());
        idle(EnableMultiDex.adDelayMillis - 1);
        // One millisecond before the delay ends nothing is logged, and at the delay a single
        // impression appears, so the ad is shown exactly after adDelayMillis.
        assertEquals(0, appOpenImpressions());
        idle(1);
        assertEquals(1, appOpenImpressions());
        assertFalse(EnableMultiDex.progressDialog.isShowing());
        idle(100); // a shown ad is replaced by a fresh one
        assertNotNull(SplashActivity.appOpenAd);
        // A different instance shows that the ad that was displayed is not reused.
        assertNotSame(ad, SplashActivity.appOpenAd);
    }

    /**
     * Starts the manifest's ProcessLifecycleOwnerInitializer, as the system does before the
     * Application (Robolectric installs no manifest providers), and drops the observers that the
     * Applications of earlier tests left on the one process-wide lifecycle.
     */
    private void startProcessLifecycle() {
        LifecycleRegistry registry = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        // Read by reflection, because LifecycleRegistry keeps its observer map private.
        SafeIterableMap<LifecycleObserver, ?> observers = ReflectionHelpers.getField(registry, "mObserverMap");
        List<LifecycleObserver> stale = new ArrayList<>();
        for (Map.Entry<LifecycleObserver, ?> entry : observers) {
            // The current Application stays registered, while observers left by earlier tests'
            // Applications would otherwise react to this test's lifecycle events too.
            if (entry.getKey() != ctx) {
                stale.add(entry.getKey());
            }
        }
        stale.forEach(registry::removeObserver);
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
    }

    private static long appOpenImpressions() {
        // Counts the lines that Analytics.logAppOpenImpression writes under the Analytics tag.
        return ShadowLog.getLogsForTag("Analytics").stream().filter(l -> l.msg.equals("app_open_impression")).count();
    }
}
