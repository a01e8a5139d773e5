/*
 * Runs the launch screen: it applies the saved language, animates the brand views, counts the
 * launch, starts Unity, interstitial and app-open ad loading, and then moves on to
 * PresentActivity, VipActivity or MainActivity. On the first launch it waits for a tap on start.
 * On later launches a Runnable posted on the main-thread handler advances after 3000 ms, and
 * onStop/onRestart pause and restart that timer. Loaded ads are kept in static fields so
 * openNextScreen can show one while leaving, and the ad callbacks clear or refill those fields.
 */
package com.galtarix.phonecooler.activity;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.galtarix.phonecooler.EnableMultiDex;
import com.galtarix.phonecooler.R;
import com.galtarix.phonecooler.RemoteConfigManager;
import com.galtarix.phonecooler.activity.tip.PresentActivity;
import com.galtarix.phonecooler.utils.AppPrefs;
import com.galtarix.phonecooler.utils.AppUtils;
import com.galtarix.phonecooler.utils.Analytics;
import com.galtarix.phonecooler.utils.CoolingState;
import com.galtarix.phonecooler.utils.NativeAdLoader;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.util.Arrays;
import java.util.Locale;
import java.util.Random;

public class SplashActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Set true in onCreate and false in onDestroy.
     */
    public static boolean isAlive;
    /**
     * Filled by the interstitial load callback and cleared on load failure or once shown; being
     * static, an ad loaded on one launch can be shown by a later splash instance while the process
     * lives.
     */
    public static InterstitialAd interstitialAd;
    /**
     * Set by the app-open load callback; unlike the interstitial it is not cleared when shown,
     * only on dismissal, which also starts the next load.
     */
    public static AppOpenAd appOpenAd;

    /**
     * Publishes the cool-down shortcut once, guarded by CoolingState's created flag. API 25+ gets
     * a dynamic shortcut, API 26+ also gets a pin request when the launcher supports it, and older
     * versions get the legacy INSTALL_SHORTCUT broadcast; every path targets HomeShortcutActivity
     * with a VIEW action.
     */
    @SuppressLint("WrongConstant")
    private void createShortcut() {
        if (!CoolingState.isShortcutCreated(this)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                try {
                    ShortcutManager shortcutManager = getSystemService(ShortcutManager.class);
                    Intent intent = new Intent(this, HomeShortcutActivity.class);
                    intent.setAction("android.intent.action.VIEW");
                    shortcutManager.setDynamicShortcuts(Arrays.asList(new ShortcutInfo.Builder(this, "shortcut1").setIntent(intent).setShortLabel(getString(R.string.cool_down)).setLongLabel("click to cooldown your phone!").setIcon(Icon.createWithResource(this, R.drawable.ic_shortcut)).build()));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && shortcutManager.isRequestPinShortcutSupported()) {
                        // A ShortcutInfo holding only the id asks to pin the dynamic shortcut
                        // "shortcut1" just published, so its label, icon and intent come from that
                        // shortcut; the result intent is wrapped in a broadcast PendingIntent.
                        ShortcutInfo pinShortcut = new ShortcutInfo.Builder(this, "shortcut1").build();
                        shortcutManager.requestPinShortcut(pinShortcut, PendingIntent.getBroadcast(this, 0, shortcutManager.createShortcutResultIntent(pinShortcut), 0).getIntentSender());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Intent shortcutIntent = new Intent("android.intent.action.VIEW");
                shortcutIntent.setClassName(this, HomeShortcutActivity.class.getName());
                Intent installIntent = new Intent();
                installIntent.putExtra("android.intent.extra.shortcut.INTENT", shortcutIntent);
                installIntent.putExtra("android.intent.extra.shortcut.NAME", getString(R.string.cool_down));
                installIntent.putExtra("android.intent.extra.shortcut.ICON_RESOURCE", Intent.ShortcutIconResource.fromContext(this, R.drawable.ic_shortcut));
                // The extras use the legacy launcher keys; "duplicate" false asks the launcher not
                // to add a second copy.
                installIntent.putExtra("duplicate", false);
                installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                installIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
                sendBroadcast(installIntent);
            }
            CoolingState.setShortcutCreated(this, true);
        }
    }

    /**
     * Maps the stored language choice to a locale code by comparing it with the localized
     * language-name strings; a value matching none of them falls back to "en", as English does.
     * Any exception is swallowed, leaving the current configuration unchanged.
     */
    private void setAppLocale() {
        try {
            Resources resources = getResources();
            DisplayMetrics displayMetrics = resources.getDisplayMetrics();
            Configuration configuration = resources.getConfiguration();
            String language = AppPrefs.getLanguage(this);
            String localeCode = "en";
            if (!language.equals(getString(R.string.en))) {
                if (language.equals(getString(R.string.es))) {
                    localeCode = "es";
                } else if (language.equals(getString(R.string.pt))) {
                    localeCode = "pt";
                } else if (language.equals(getString(R.string.de))) {
                    localeCode = "de";
                } else if (language.equals(getString(R.string.fr))) {
                    localeCode = "fr";
                } else if (language.equals(getString(R.string.ru))) {
                    localeCode = "ru";
                } else if (language.equals(getString(R.string.cn))) {
                    localeCode = "zh";
                } else if (language.equals(getString(R.string.ja))) {
                    localeCode = "ja";
                } else if (language.equals(getString(R.string.hi))) {
                    localeCode = "hi";
                } else if (language.equals(getString(R.string.vi))) {
                    localeCode = "vi";
                }
            }
            // API 17+ uses setLocale; older versions assign the public locale field directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                configuration.setLocale(new Locale(localeCode.toLowerCase()));
            } else {
                configuration.locale = new Locale(localeCode.toLowerCase());
            }
            resources.updateConfiguration(configuration, displayMetrics);
        } catch (Exception unused) {
        }
    }

    /**
     * Loads one app-open ad into the static appOpenAd field unless ads are removed; its
     * full-screen callback logs each impression through Analytics.
     */
    private void loadAppOpenAd() {
        AppOpenAd.AppOpenAdLoadCallback callback = new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(AppOpenAd appOpenAd) {
                super.onAdLoaded(appOpenAd);
                AppUtils.log("app open onAdLoaded");
                SplashActivity.appOpenAd = appOpenAd;
                appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        AppUtils.log("app open onAdDismissedFullScreenContent");
                        SplashActivity.appOpenAd = null;
                        // Reloading from the dismiss callback goes through this same method, which
                        // is why the ads-removed check sits inside it and not only in loadAds.
                        SplashActivity.this.loadAppOpenAd();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        AppUtils.log("app open onAdFailedToShowFullScreenContent");
                    }

                    @Override
                    public void onAdImpression() {
                        super.onAdImpression();
                        Analytics.logAppOpenImpression(SplashActivity.this);
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        AppUtils.log("app open onAdShowedFullScreenContent");
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                AppUtils.log("app open loadAdError");
            }
        };
        AdRequest adRequest = new AdRequest.Builder().build();
        if (!AppPrefs.isAdsRemoved(this)) {
            AppOpenAd.load(this, getString(R.string.INTER_APP_OPEN), adRequest, 1, callback);
        }
    }

    private void initUnityAds() {
        try {
            // Either of two Unity game ids is picked at random
            String gameId = "YOUR_UNITY_GAME_ID";
            // nextInt(100) gives 0..99 and only 51..99 pass "> 50", so the R.string.GAME_ID value
            // is used on 49 of 100 launches and the literal on the other 51.
            if (new Random().nextInt(100) > 50) {
                gameId = getApplicationContext().getString(R.string.GAME_ID);
            }
            if (!AppPrefs.isAdsRemoved(this)) {
                // Initialization is skipped when ads are removed; the final false is the test-mode
                // argument of UnityAds.initialize.
                UnityAds.initialize(this, gameId, new IUnityAdsListener() {
                    @Override
                    public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String message) {
                    }

                    @Override
                    public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
                        // The finish state is not checked, so a skipped Unity ad counts as an
                        // interstitial impression too.
                        Analytics.logInterstitialImpression(SplashActivity.this);
                    }

                    @Override
                    public void onUnityAdsReady(String placementId) {
                    }

                    @Override
                    public void onUnityAdsStart(String placementId) {
                    }
                }, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Colors the background, status bar and start button from the safe or warning palette
     * according to CoolingState, then gives each element a fade-in and a slide-up animation; the
     * policy view and start button also get this activity as click listener.
     */
    private void initViews() {
        this.startButton = findViewById(R.id.btnStart);
        this.rootLayout = findViewById(R.id.rlRoot);
        if (CoolingState.isCooledDown(this)) {
            this.rootLayout.setBackgroundResource(R.drawable.bg_safe_gradient);
            AppUtils.setStatusBarColor(this, R.color.color_safe);
            this.startButton.setTextColor(ContextCompat.getColor(this, R.color.color_safe));
        } else {
            AppUtils.setStatusBarColor(this, R.color.color_warning);
            this.rootLayout.setBackgroundResource(R.drawable.bg_warning_gradient);
            this.startButton.setTextColor(ContextCompat.getColor(this, R.color.color_warning));
        }
        this.appIcon = findViewById(R.id.ivApp);
        // Durations grow by 500 ms per element (icon 500, name 1000, description 1500, policy
        // 2000, start button 2500) and slide distances by 500 px, so the elements settle one after
        // another.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(500);
        this.appIcon.startAnimation(alphaAnimation);
        TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, 0.0f, 2000.0f, 0.0f);
        translateAnimation.setDuration(500);
        this.appIcon.startAnimation(translateAnimation);
        this.appNameView = findViewById(R.id.tvAppName);
        AlphaAnimation alphaAnimation2 = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation2.setDuration(1000);
        this.appNameView.startAnimation(alphaAnimation2);
        TranslateAnimation translateAnimation2 = new TranslateAnimation(0.0f, 0.0f, 2500.0f, 0.0f);
        translateAnimation2.setDuration(1000);
        this.appNameView.startAnimation(translateAnimation2);
        this.appDescriptionView = findViewById(R.id.tvAppDes);
        AlphaAnimation alphaAnimation3 = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation3.setDuration(1500);
        this.appDescriptionView.startAnimation(alphaAnimation3);
        TranslateAnimation translateAnimation3 = new TranslateAnimation(0.0f, 0.0f, 3000.0f, 0.0f);
        translateAnimation3.setDuration(1500);
        this.appDescriptionView.startAnimation(translateAnimation3);
        // firstView is only looked up here; onCreate makes it visible on the first launch.
        this.firstView = findViewById(R.id.vFirst);
        this.policyView = findViewById(R.id.vPolicy);
        AlphaAnimation alphaAnimation4 = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation4.setDuration(2000);
        this.policyView.startAnimation(alphaAnimation4);
        TranslateAnimation translateAnimation4 = new TranslateAnimation(0.0f, 0.0f, 3500.0f, 0.0f);
        translateAnimation4.setDuration(2000);
        this.policyView.startAnimation(translateAnimation4);
        this.policyView.setOnClickListener(this);
        AlphaAnimation alphaAnimation5 = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation5.setDuration(2500);
        this.startButton.startAnimation(alphaAnimation5);
        TranslateAnimation translateAnimation5 = new TranslateAnimation(0.0f, 0.0f, 4000.0f, 0.0f);
        translateAnimation5.setDuration(2500);
        this.startButton.startAnimation(translateAnimation5);
        this.startButton.setOnClickListener(this);
    }

    /**
     * Picks the next screen, finishes the splash, then shows at most one held ad: the interstitial
     * wins over the app-open ad, and each also needs its own enable flag and the general ad-show
     * flag from AppPrefs.
     */
    private void openNextScreen() {
        // A tap on start before the automatic advance opens the next screen once only.
        this.handler.removeCallbacksAndMessages(null);
        createShortcut();
        // The first-launch flag is cleared here, not in onCreate, so it stays set until the user
        // taps start; PresentActivity receives "first"=true.
        if (CoolingState.isFirstLaunch(this)) {
            CoolingState.setFirstLaunch(this, false);
            startActivity(new Intent(this, PresentActivity.class).putExtra("first", true));
        } else if (AppUtils.isNetworkAvailable(this) && !AppPrefs.isVip(this) && AppPrefs.getOpenCount(this) >= 2 && Integer.parseInt(RemoteConfigManager.getInstance().getRemoteConfig().getString("config_show_vip")) >= new Random().nextInt(100)) {
            startActivity(new Intent(this, VipActivity.class).putExtra("id", true));
        } else {
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
        // The ad preferences are read through EnableMultiDex.appContext, since this activity has
        // already been told to finish.
        if (interstitialAd != null && AppPrefs.isInterstitialEnabled(EnableMultiDex.appContext) && AppPrefs.isAdShowAllowed(EnableMultiDex.appContext)) {
            interstitialAd.show(this);
            // A shown ad is used up, so a later splash does not show it again.
            interstitialAd = null;
        } else if (appOpenAd != null && AppPrefs.isAppOpenEnabled(EnableMultiDex.appContext) && AppPrefs.isAdShowAllowed(EnableMultiDex.appContext)) {
            // The app-open ad is not cleared here; its dismiss callback clears and reloads it.
            appOpenAd.show(this);
        }
    }

    /**
     * Called once per onCreate after the open count has been raised. Unity and interstitial
     * loading check ads-removed themselves; the app-open load also waits for an open count of 2,
     * so a count of 1 skips it and 2 loads it.
     */
    void loadAds() {
        initUnityAds();
        loadInterstitialAd();
        if (AppPrefs.getOpenCount(this) >= 2 && !AppPrefs.isAdsRemoved(this)) {
            loadAppOpenAd();
        }
    }

    void loadInterstitialAd() {
        try {
            // Builds a personalized request when consent is PERSONALIZED or the user is known to
            // be outside the EEA; otherwise it attaches NativeAdLoader's non-personalized extras
            // for the AdMob adapter.
            AdRequest adRequest = ConsentInformation.getInstance(this).getConsentStatus() == ConsentStatus.PERSONALIZED || !ConsentInformation.getInstance(this).isRequestLocationInEeaOrUnknown() ? new AdRequest.Builder().build() : new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, NativeAdLoader.getNonPersonalizedExtras()).build();
            if (!AppPrefs.isAdsRemoved(this)) {
                InterstitialAd.load(this, getString(R.string.INTER_G), adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        super.onAdLoaded(interstitialAd);
                        // Stores the ad for openNextScreen; the full-screen callback keeps
                        // MainActivity.isInterstitialShowing true from shown until dismissed and
                        // logs impressions.
                        SplashActivity.interstitialAd = interstitialAd;
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                super.onAdDismissedFullScreenContent();
                                AppUtils.log("onAdDismissedFullScreenContent");
                                MainActivity.isInterstitialShowing = false;
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                super.onAdFailedToShowFullScreenContent(adError);
                                AppUtils.log("onAdFailedToShowFullScreenContent");
                            }

                            @Override
                            public void onAdImpression() {
                                super.onAdImpression();
                                AppUtils.log("onAdImpression");
                                Analytics.logInterstitialImpression(SplashActivity.this);
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                super.onAdShowedFullScreenContent();
                                AppUtils.log("onAdShowedFullScreenContent");
                                MainActivity.isInterstitialShowing = true;
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        AppUtils.log("onAdFailedToLoad " + loadAdError.toString());
                        // With the field null after a failed load, openNextScreen falls through to
                        // the app-open ad.
                        SplashActivity.interstitialAd = null;
                    }
                });
            }
        } catch (Exception e) {
            // An exception here is printed and the interstitial field keeps whatever value it
            // held.
            e.printStackTrace();
        }
    }

    /**
     * Back is ignored here: without the super call the activity is not finished, so only start or
     * the timer leaves it.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Start opens the next screen at once; the policy view opens PolicyActivity without finishing
     * the splash, so onStop pauses the timer until the user returns.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id != R.id.btnStart) {
            if (id == R.id.vPolicy) {
                startActivity(new Intent(this, PolicyActivity.class));
            }
        } else {
            openNextScreen();
        }
    }

    private RelativeLayout rootLayout;

    private ImageView appIcon;

    private TextView appNameView;

    private TextView appDescriptionView;

    private View firstView;

    private View policyView;

    private Button startButton;

    /**
     * Carries only the auto-advance task, so removeCallbacksAndMessages(null) in openNextScreen
     * and onStop clears exactly that.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /** The automatic advance of a later launch; null on the first launch, which has none. */
    private Runnable openNextTask;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The locale is set before setContentView so the inflated layout uses the chosen language.
        setAppLocale();
        setContentView(R.layout.activity_splash);
        isAlive = true;
        initViews();
        try {
            // On API 31+ the system splash view fades to transparent over 1000 ms with an
            // anticipating curve, with SplashViewRemover as the animator listener; any exception
            // from this setup is ignored.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                getSplashScreen().setOnExitAnimationListener(splashScreenView -> {
                    ObjectAnimator fadeOut = ObjectAnimator.ofFloat(splashScreenView, View.ALPHA, 0.0f);
                    fadeOut.setInterpolator(new AnticipateInterpolator());
                    fadeOut.setDuration(1000);
                    fadeOut.addListener(new SplashViewRemover(this, splashScreenView));
                    fadeOut.start();
                });
            }
        } catch (Exception unused) {
        }
        // Raising the count before loadAds means the ">= 2" checks in loadAds and openNextScreen
        // count this launch too.
        AppPrefs.setOpenCount(this, AppPrefs.getOpenCount(this) + 1);
        loadAds();
        Analytics.logSplashOpened(this);
        // First launch: shows firstView and a native ad, then returns without creating
        // openNextTask, so only the start button advances.
        if (CoolingState.isFirstLaunch(this)) {
            this.firstView.setVisibility(View.VISIBLE);
            NativeAdLoader.loadNativeAd(findViewById(R.id.lnNative), this, true);
            return;
        }
        this.openNextTask = new Runnable() {
            @Override
            public void run() {
                SplashActivity.this.openNextScreen();
            }
        };
        // Later launches advance after 3000 ms unless start is tapped first.
        this.handler.postDelayed(this.openNextTask, 3000);
    }

    /**
     * Leaving the screen holds the automatic advance, and coming back starts its 3000 ms again.
     */
    @Override
    protected void onStop() {
        super.onStop();
        this.handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (this.openNextTask != null) {
            this.handler.postDelayed(this.openNextTask, 3000);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isAlive = false;
    }
}
