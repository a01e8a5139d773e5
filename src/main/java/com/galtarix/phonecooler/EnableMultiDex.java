/*
 * Application subclass that installs multidex, starts the ad SDK, subscribes to the messaging
 * topic "all", copies remote config values into AppPrefs and adDelayMillis, and may show an
 * app-open ad whenever the whole process returns to the foreground. Activity callbacks record the
 * last resumed activity in currentActivity, and the process lifecycle observer uses it to host the
 * loading dialog and the ad. The static appContext is set first in onCreate, before the observer
 * is registered, because the ad guard reads prefs through it.
 */
package com.galtarix.phonecooler;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import androidx.multidex.MultiDexApplication;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.galtarix.phonecooler.activity.MainActivity;
import com.galtarix.phonecooler.activity.SplashActivity;
import com.galtarix.phonecooler.utils.AppPrefs;

public class EnableMultiDex extends MultiDexApplication implements LifecycleEventObserver {
    /**
     * Milliseconds between showing the loading dialog and showing the app-open ad; it stays 1500
     * until a completed fetch replaces it with config_time_progress_ad.
     */
    public static int adDelayMillis = 1500;
    public static Context appContext = null;
    /**
     * Static so the delayed runnable in onStateChanged can dismiss the dialog; each
     * showProgressDialog call that builds a dialog replaces it.
     */
    public static ProgressDialog progressDialog = null;
    /**
     * Last activity to reach onResume; while it is null, onStateChanged shows neither the dialog
     * nor the ad.
     */
    private Activity currentActivity;

    /**
     * Stores the config_moregame string in AppPrefs; on any exception the error is logged and the
     * stored value is left unchanged.
     */
    private void loadMoreGameConfig() {
        try {
            String moreGameConfig = RemoteConfigManager.getInstance().getRemoteConfig().getString("config_moregame");
            if (!moreGameConfig.equals("false")) {
                AppPrefs.setMoreGameConfig(this, moreGameConfig);
            } else {
                AppPrefs.setMoreGameConfig(this, "false");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadShowAdsTime() {
        try {
            // The config long is narrowed to int, here and in the other loaders, so a value of
            // 2147483648 would be stored as -2147483648.
            AppPrefs.setTimeBetweenAds(this, (int) RemoteConfigManager.getInstance().getRemoteConfig().getLong("config_time_between_ad"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadProgressAdTime() {
        try {
            adDelayMillis = (int) RemoteConfigManager.getInstance().getRemoteConfig().getLong("config_time_progress_ad");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadShowAdsFromServerTime() {
        try {
            AppPrefs.setTimeShowAds(this, (int) RemoteConfigManager.getInstance().getRemoteConfig().getLong("config_time_show_ads"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadAppOpenTime() {
        try {
            AppPrefs.setTimeShowAppOpen(this, (int) RemoteConfigManager.getInstance().getRemoteConfig().getLong("config_time_show_app_open"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a cancelable loading dialog on the given activity, trying the plain constructor if the
     * themed one throws; if both throw it returns without showing anything and progressDialog
     * keeps what it held before.
     */
    public static void showProgressDialog(Activity activity) {
        try {
            progressDialog = new ProgressDialog(activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        } catch (Exception ignored) {
            try {
                progressDialog = new ProgressDialog(activity);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
        try {
            progressDialog.setIcon(R.drawable.icon);
            progressDialog.setCancelable(true);
            progressDialog.setTitle(activity.getString(R.string.loading_ads));
            progressDialog.setMessage(activity.getString(R.string.please_wait));
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void attachBaseContext(Context context) {
        // MultiDex.install runs here, before onCreate, so classes in secondary dex files can load
        // during startup.
        super.attachBaseContext(context);
        androidx.multidex.MultiDex.install(this);
    }

    // Shows the app-open ad when the app comes back to the foreground.
    @Override
    public void onStateChanged(LifecycleOwner owner, Lifecycle.Event event) {
        // Nothing happens unless the process is moving to RESUMED, SplashActivity.isAlive and the
        // listed MainActivity flags are all false, AppPrefs.getOpenCount is at least 2, app-open
        // and ads are both enabled in prefs, and SplashActivity.appOpenAd is non-null.
        if (!event.getTargetState().equals(Lifecycle.State.RESUMED) || SplashActivity.isAlive || MainActivity.rewardEarned || MainActivity.isRequestingPermission || MainActivity.isInterstitialShowing || AppPrefs.getOpenCount(appContext) < 2 || !AppPrefs.isAppOpenEnabled(appContext) || !AppPrefs.isAdsEnabled(appContext) || SplashActivity.appOpenAd == null) {
            return;
        }
        Activity activity = currentActivity;
        if (activity != null) {
            showProgressDialog(activity);
            // Posting after adDelayMillis lets the dialog show first; with the 1500 default the ad
            // follows about 1.5 seconds after resume.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (EnableMultiDex.progressDialog != null && EnableMultiDex.progressDialog.isShowing()) {
                            EnableMultiDex.progressDialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The ad and currentActivity are read again when the delay ends, so the ad
                    // goes to whichever activity resumed last, and an ad cleared during the wait
                    // is skipped.
                    AppOpenAd appOpenAd = SplashActivity.appOpenAd;
                    if (appOpenAd != null) {
                        appOpenAd.show(EnableMultiDex.this.currentActivity);
                    }
                }
            }, adDelayMillis);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        try {
            MobileAds.initialize(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                EnableMultiDex.this.currentActivity = activity;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }
        });
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        try {
            FirebaseMessaging.getInstance().setAutoInitEnabled(true);
            FirebaseMessaging.getInstance().subscribeToTopic("all").addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            FirebaseRemoteConfig instance = FirebaseRemoteConfig.getInstance();
            RemoteConfigManager.getInstance().setRemoteConfig(instance);
            // In-app defaults from R.xml.cooler_configs give the loaders a value for any key the
            // server does not send.
            instance.setConfigSettingsAsync(new FirebaseRemoteConfigSettings.Builder().build());
            instance.setDefaultsAsync(R.xml.cooler_configs);
            // fetch(3600) may reuse cached values up to an hour old; only a successful fetch leads
            // to activation and the loaders, so after a failure prefs and adDelayMillis keep their
            // previous values.
            instance.fetch(3600).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    if (task.isSuccessful()) {
                        // The load calls below wait for fetchAndActivate, so they read the fetched
                        // values.
                        RemoteConfigManager.getInstance().getRemoteConfig().fetchAndActivate().addOnCompleteListener(new OnCompleteListener<Boolean>() {
                            @Override
                            public void onComplete(Task<Boolean> activated) {
                                // The Boolean result is not checked, so the loaders run whether or
                                // not activation changed any value.
                                EnableMultiDex.this.loadMoreGameConfig();
                                EnableMultiDex.this.loadShowAdsFromServerTime();
                                EnableMultiDex.this.loadAppOpenTime();
                                EnableMultiDex.this.loadShowAdsTime();
                                EnableMultiDex.this.loadProgressAdTime();
                            }
                        });
                    }
                }
            });
        } catch (Exception ignored) {
        }
    }
}
