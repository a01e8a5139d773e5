/*
 * Drives the main screen: it shows a temperature value produced by CpuTemperatureReader, RAM and
 * CPU percentages and a scrolling temperature graph, and routes taps to the scan, device info,
 * settings and other screens. onCreate wires the views, broadcast receivers and the consent
 * request. onResume starts a main-thread loop that refreshes the stats every updateInterval
 * milliseconds, and onPause stops it. The consent result decides whether ad requests are
 * personalized, then loads a static interstitial and a native ad. Other activities spend that
 * interstitial through showAdThenFinish and showInterstitialAd. A gift box path plays a rewarded
 * video that credits gems.
 */
package com.galtarix.phonecooler.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.navigation.NavigationView;
import com.galtarix.phonecooler.EnableMultiDex;
import com.galtarix.phonecooler.R;
import com.galtarix.phonecooler.activity.tutorial.TutorialActivity;
import com.galtarix.phonecooler.utils.Analytics;
import com.galtarix.phonecooler.utils.AppPrefs;
import com.galtarix.phonecooler.utils.AppUtils;
import com.galtarix.phonecooler.utils.CoolingState;
import com.galtarix.phonecooler.utils.CpuTemperatureReader;
import com.galtarix.phonecooler.utils.DeviceUtils;
import com.galtarix.phonecooler.utils.NativeAdLoader;
import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.GridLabelRenderer;
import com.jjoe64.graphview.series.DataPoint;
import com.jjoe64.graphview.series.LineGraphSeries;
import com.unity3d.ads.UnityAds;
import com.willy.ratingbar.ScaleRatingBar;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Random;

/**
 * Implements both listener interfaces, so one onClick switch handles every button registered with
 * this, and onNavigationItemSelected handles the drawer menu.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener, NavigationView.OnNavigationItemSelectedListener {
    private TextView tempText;
    private ImageView tempStatusIcon;
    private TextView tempStatusText;
    private TextView ramText;
    private TextView cpuText;
    private ProgressBar ramBar;
    private ProgressBar cpuBar;

    /**
     * Created anew by each startUpdatingStats call. stopUpdatingStats removes the runnable from
     * whichever handler is current, so the two calls have to stay paired, as onResume and onPause
     * pair them.
     */
    private Handler handler;
    private Runnable updateRunnable;
    private View overheatingButton;
    private TextView detectNowText;
    /**
     * X coordinate of the last graph point appended. setupGraph leaves it at 10, and each tick
     * adds one.
     */
    private int graphX = 0;
    /**
     * Celsius value that each simulate step starts from and then replaces. Fahrenheit is produced
     * only for display.
     */
    private double currentTemp = 35;
    /**
     * Shown by bindStatusViews until the first tick replaces them. The latest values are passed to
     * the scan screen.
     */
    private int ramPercent = 42;
    private int cpuPercent = 10;
    /**
     * Milliseconds between ticks. At 1500, the graph gains one point every one and a half seconds
     * while the activity is resumed.
     */
    private int updateInterval = 1500;
    /**
     * Set to the activity itself in onCreate. The tick passes it to DeviceUtils and CoolingState.
     */
    private Context appContext;

    /**
     * Built on the first back press that finds it null, then reused for every later back press.
     */
    private BottomSheetDialog quitDialog;
    private Toolbar toolbar;
    private ActionBarDrawerToggle drawerToggle;
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private BroadcastReceiver exitReceiver;
    private LinearLayout myDeviceLayout;
    private TextView deviceNameText;
    private GraphView graphView;
    /**
     * Created in setupGraph. It must exist before the first tick appends to it, and onCreate runs
     * setupGraph before onResume can start the loop.
     */
    private LineGraphSeries<DataPoint> tempSeries;

    private ImageView upgradeButton;
    private ConsentForm consentForm;
    private TextView gemsText;
    private LinearLayout historyLayout;
    private LinearLayout rateUsLayout;
    private LinearLayout batterySaverLayout;
    private LinearLayout uninstallerLayout;
    private TextView dateText;
    private ImageView giftBox;
    Animation giftAnimation;
    /**
     * Registered in onCreate and setupNavigation, and unregistered in onDestroy when not null.
     */
    BroadcastReceiver giftReceiver;
    BroadcastReceiver permissionReceiver;

    /**
     * Set by a failed interstitial load. onResume clears it when it starts a retry.
     */
    boolean adFailed = false;
    int adRetryCount = 0; // Track how many times we’ve retried

    /**
     * Static so other classes can read it. It becomes true in requestPermission and returns to
     * false two seconds after a permission result arrives.
     */
    public static boolean isRequestingPermission;
    /**
     * Loads a rewarded video while a non-cancelable progress dialog waits. Whichever comes first,
     * the load result or the 12-second timeout, dismisses the dialog and reports the outcome. The
     * loser finds the dialog already gone and does nothing. When there is no network, only a toast
     * is shown.
     */
    private void loadRewardedVideo(){
        try {
            if(AppUtils.isNetworkAvailable(MainActivity.this)==true) {
                RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
                    @Override
                    public void onAdLoaded(RewardedAd rewardedAd) {
                        super.onAdLoaded(rewardedAd);
                        // After the 12-second timeout has told the user that it failed, a late ad
                        // is not shown.
                        if (loadingDialog != null && !loadingDialog.isShowing()) return;
                        try {
                            if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Kept in the field, although the ad is shown straight away below.
                        MainActivity.this.rewardedAd = rewardedAd;

                        rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                super.onAdDismissedFullScreenContent();
                                Toast.makeText(MainActivity.this, getString(R.string.thanks_watch_video), Toast.LENGTH_SHORT).show();
                                // rewardEarned stays true for two seconds after the video closes,
                                // and is then cleared so a later read does not see an old reward.
                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            rewardEarned = false;
                                        } catch (Exception ignored) {
                                        }
                                    }
                                }, 2000);
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                super.onAdFailedToShowFullScreenContent(adError);
                            }

                            @Override
                            public void onAdImpression() {
                                super.onAdImpression();
                                // The impression is logged separately from the reward, so a video
                                // that is watched but skipped early still counts here.
                                Analytics.logRewardedImpression(MainActivity.this);
                                Analytics.logEvent(MainActivity.this, "Main", "videoGiftGg");
                            }
                        });
                        // The video is shown as soon as it loads. Gems are credited only through
                        // this listener, which the SDK calls when the user earns the reward.
                        rewardedAd.show(MainActivity.this, new OnUserEarnedRewardListener() {
                            @Override
                            public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                                AppUtils.log("onUserEarnedReward");
                                // Reward logic (user earned)
                                try {
                                    // nextInt(10) gives 0 to 9, so the gift is 1 to 10 gems. For
                                    // example, a draw of 0 gives 1 gem.
                                    int quickRewardAmount = new Random().nextInt(10) + 1;
                                    awardGems(quickRewardAmount, false);
                                    AppPrefs.checkAdCount(MainActivity.this);
                                    rewardEarned = true;

                                } catch (Exception e) {
                                    e.printStackTrace();

                                }
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                        super.onAdFailedToLoad(adError);
                        // Handle ad load failure; after the timeout the user has been told already.
                        if (loadingDialog != null && !loadingDialog.isShowing()) return;
                        try {
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                            // The Unity fallback runs only when Unity is initialized and its
                            // placement is ready. Otherwise the user gets the same failure toast
                            // the timeout would show.
                            if (UnityAds.isInitialized() && UnityAds.isReady(getString(R.string.VIDEO_UNI))) {
                                UnityAds.show(MainActivity.this, getString(R.string.VIDEO_UNI));
                                Analytics.logEvent(MainActivity.this, "Main", "videoGiftUnity");
                                try {
                                    // On this path gems are credited as soon as show is called,
                                    // with the same 1 to 10 range.
                                    int quickRewardAmount = new Random().nextInt(10) + 1;
                                    awardGems(quickRewardAmount, false);
                                    AppPrefs.checkAdCount(MainActivity.this);

                                } catch (Exception e) {
                                    e.printStackTrace();

                                }
                            } else {
                                Toast.makeText(MainActivity.this, getString(R.string.load_video_fail), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();

                        }
                    }
                };
                // The load result arrives later on the main thread, after this method has created
                // and shown loadingDialog, so the callbacks' dialog checks see it.
                AdRequest adRequest = new AdRequest.Builder().build();
                RewardedAd.load(this, getString(R.string.VIDEO_G), adRequest, adLoadCallback);
                try {
                    try {
                        // If the themed constructor throws, a plain ProgressDialog is used
                        // instead.
                        loadingDialog = new ProgressDialog(MainActivity.this, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
                    }catch (Exception e){
                        loadingDialog = new ProgressDialog(MainActivity.this);
                    }
                    loadingDialog.setIcon(R.drawable.ic_gems);
                    loadingDialog.setTitle(R.string.gift_for_you);
                    loadingDialog.setMessage(getString(R.string.wait_video));
                    // Not cancelable, so the dialog closes only through a load callback or the
                    // timeout below.
                    loadingDialog.setCancelable(false);
                    loadingDialog.show();
                }catch (Exception e){
                    e.printStackTrace();
                }

                // The 12-second timeout only dismisses a dialog that is still up and shows the
                // failure toast. The load callbacks above then find the dialog gone and do nothing.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                                Toast.makeText(MainActivity.this, R.string.load_video_fail, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 12000);
            }else{
                // Offline case: no load is attempted and no dialog is shown.
                Toast.makeText(MainActivity.this, R.string.check_connect_internet, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Shared by the load callbacks and the timeout. Whether it is still showing decides which of
     * them handles the outcome.
     */
    ProgressDialog loadingDialog;
    public static boolean rewardEarned;
    /**
     * Static and shared across activities. It holds at most one loaded interstitial, and whoever
     * shows it sets the field back to null.
     */
    public static InterstitialAd interstitialAd;
    /**
     * True between the interstitial's shown and dismissed callbacks.
     */
    public static boolean isInterstitialShowing;
    RewardedAd rewardedAd;
    /**
     * Builds the consent form with personalized, non-personalized and ad-free choices and loads
     * it. The form is shown only after onConsentFormLoaded fires.
     */
    private void showConsentForm() {
        try {
            URL privacyUrl = null;
            try {
                // A malformed policy link is only logged, and privacyUrl stays null when it is
                // passed to the builder.
                privacyUrl = new URL(getString(R.string.LINK_POLICY));
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            consentForm = new ConsentForm.Builder(this, privacyUrl)
                    .withListener(new ConsentFormListener() {
                        @Override
                        public void onConsentFormLoaded() {
                            showConsentFormIfLoaded();
                        }

                        @Override
                        public void onConsentFormOpened() {
                        }

                        @Override
                        public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                            // Choosing ad-free opens VipActivity and skips the status switch, so
                            // no ads are loaded from this path.
                            if (userPrefersAdFree)
                                startActivity(new Intent(MainActivity.this, VipActivity.class));
                            else {
                                // UNKNOWN is handled like NON_PERSONALIZED, so a form closed
                                // without a clear choice still yields non-personalized ads.
                                switch (consentStatus) {
                                    case UNKNOWN:
                                        setNonPersonalizedAds();
                                        break;
                                    case PERSONALIZED:
                                        setPersonalizedAds();
                                        break;
                                    case NON_PERSONALIZED:
                                        setNonPersonalizedAds();
                                        break;
                                }
                            }
                        }

                        @Override
                        public void onConsentFormError(String errorDescription) {

                        }
                    })
                    .withPersonalizedAdsOption()
                    .withNonPersonalizedAdsOption()
                    .withAdFreeOption()
                    .build();
            // Loading is asynchronous. onConsentFormLoaded above shows the form once it is ready.
            consentForm.load();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the temperature exactly as displayed, unit included, plus the CPU and RAM percentages
     * from the latest tick.
     */
    private void openScanScreen() {
        Intent intent = new Intent(MainActivity.this, ScanningActivity.class);
        intent.putExtra("temperature", tempText.getText().toString());
        intent.putExtra("cpu_percent", cpuPercent);
        intent.putExtra("ram_percent", ramPercent);
        startActivity(intent);
    }

    /**
     * Builds the bottom-sheet exit dialog without showing it. onBackPressed shows it. The dialog
     * has two panels: a rating panel and a quit panel.
     */
    private void showQuitDialog() {
        quitDialog = new BottomSheetDialog(this, R.style.TransDialog);
        try {
            quitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        View diaView = LayoutInflater.from(this).inflate(R.layout.dialog_quit_app, null);
        LinearLayout llQuit = diaView.findViewById(R.id.ln_quit);
        TextView tvYesQuit = diaView.findViewById(R.id.tv_quit);
        TextView tvNoQuit = diaView.findViewById(R.id.tv_cancel);
        // Every button is tinted with the color AppUtils picks for the current theme.
        tvYesQuit.setTextColor(ContextCompat.getColor(this, AppUtils.getThemeColor(this)));
        tvYesQuit.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this, AppUtils.getThemeColor(this))));
        tvNoQuit.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this, AppUtils.getThemeColor(this))));
        LinearLayout llRate = diaView.findViewById(R.id.ln_rate);
        TextView tvQuitRate = diaView.findViewById(R.id.tv_submit);
        TextView tvHide = diaView.findViewById(R.id.tvExitAppRate);
        tvQuitRate.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this, AppUtils.getThemeColor(this))));
        tvHide.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this, AppUtils.getThemeColor(this))));
        tvHide.setTextColor(ContextCompat.getColor(this, AppUtils.getThemeColor(this)));
        ScaleRatingBar ratingBar = diaView.findViewById(R.id.simpleRatingBar);
        tvQuitRate.setOnClickListener(v -> {
            // A rating below 4 opens feedback, and 4 or more opens the store page. For example,
            // 3.5 stars sends feedback.
            if (ratingBar.getRating() < 4) {
                AppUtils.sendFeedback(this);
            } else {
                AppUtils.openPlayStore(this, getPackageName());
            }
            // The float rating is truncated, so 3.5 is stored as 3. A stored non-zero rating makes
            // later dialogs open on the quit panel.
            AppPrefs.setRating(MainActivity.this, (int) ratingBar.getRating());
            llRate.setVisibility(View.GONE);
            llQuit.setVisibility(View.VISIBLE);
        });
        // The hide button on the rating panel closes the dialog and ends the activity, as the quit
        // button does.
        tvHide.setOnClickListener(v -> {
            quitDialog.dismiss();
            finish();
        });
        tvNoQuit.setOnClickListener(view -> quitDialog.dismiss());
        tvYesQuit.setOnClickListener(view -> {
            quitDialog.dismiss();
            finish();
        });
        // A native ad is loaded into the dialog's own container each time the dialog is built.
        NativeAdLoader.loadNativeAd(diaView.findViewById(R.id.lnNative), this, true);

        quitDialog.setContentView(diaView);

        // A stored rating of 0 means no rating was submitted yet, so the rating panel comes first.
        if (AppPrefs.getRating(this) == 0) {
            llRate.setVisibility(View.VISIBLE);
            llQuit.setVisibility(View.GONE);
        } else {
            llRate.setVisibility(View.GONE);
            llQuit.setVisibility(View.VISIBLE);
        }
        quitDialog.setOnShowListener(dialog -> {});
    }


    private void showConsentFormIfLoaded() {
        if (consentForm != null)
            consentForm.show();
    }

    /**
     * Shows the shared interstitial and optionally finishes the calling activity. It returns 1
     * when a loaded interstitial was scheduled, 2 when none was loaded (Unity is tried instead),
     * and 3 when the gate below fails.
     */
    public static int showAdThenFinish(final Activity activity, boolean finish) {
        // Ads run only when AppPrefs reports ads enabled, checkAdCount returns true and the user
        // is not ad-free. The first two conditions are read from AppPrefs and are not decided
        // here.
        if (AppPrefs.isAdsEnabled(EnableMultiDex.appContext) && AppPrefs.checkAdCount(activity) && !AppPrefs.isAdFree(EnableMultiDex.appContext)) {
            if (interstitialAd != null) {
                // The ad is taken now, so a gate that passes again during the delay does not show
                // it a second time, and a reload that fails meanwhile does not leave null here.
                final InterstitialAd ad = interstitialAd;
                interstitialAd = null;
                // A progress dialog covers the adDelayMillis wait before the ad appears.
                EnableMultiDex.showProgressDialog(activity);
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ad.show(activity);
                        try {
                            // The activity finishes after show is called, and the progress dialog
                            // is then dismissed if it is still showing.
                            if (finish) activity.finish();
                            if (EnableMultiDex.progressDialog != null && EnableMultiDex.progressDialog.isShowing())
                                EnableMultiDex.progressDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, EnableMultiDex.adDelayMillis);
                return 1;
            } else {
                // Without a loaded interstitial, the activity finishes first and then a ready
                // Unity placement is shown.
                if (finish) activity.finish();
                if (UnityAds.isInitialized() && UnityAds.isReady(activity.getString(R.string.INTER_UNI))) {
                    UnityAds.show(activity, activity.getString(R.string.INTER_UNI));
                }
                return 2;
            }
        } else {
            // Gate failed: no ad is shown, and only the optional finish happens.
            if (finish) activity.finish();
            return 3;
        }
    }

    /**
     * Same gate as showAdThenFinish, but the caller keeps running and nothing is returned. It
     * falls back to Unity when no interstitial is loaded.
     */
    public static void showInterstitialAd(Activity activity) {
        if (AppPrefs.isAdsEnabled(EnableMultiDex.appContext) && AppPrefs.checkAdCount(activity) && !AppPrefs.isAdFree(EnableMultiDex.appContext)) {
            if (interstitialAd != null) {
                interstitialAd.show(activity);
                // A shown ad is used up; its dismissal loads the next one.
                interstitialAd = null;
            } else {
                if (UnityAds.isInitialized() && UnityAds.isReady(activity.getString(R.string.INTER_UNI))) {
                    UnityAds.show(activity, activity.getString(R.string.INTER_UNI));
                }
            }
        }
    }

    /**
     * The consent status is written before the reload because loadInterstitialAd reads it to
     * choose between a plain request and one with non-personalized extras.
     */
    private void setNonPersonalizedAds() {
        ConsentInformation.getInstance(MainActivity.this).setConsentStatus(ConsentStatus.NON_PERSONALIZED);

        refreshInterstitialAd();

        NativeAdLoader.loadNativeAd(findViewById(R.id.lnNative), this, true);
    }

    /**
     * Same sequence as setNonPersonalizedAds, but it stores PERSONALIZED, so the next interstitial
     * request is plain.
     */
    private void setPersonalizedAds() {
        ConsentInformation.getInstance(MainActivity.this).setConsentStatus(ConsentStatus.PERSONALIZED);

        refreshInterstitialAd();

        NativeAdLoader.loadNativeAd(findViewById(R.id.lnNative), this,true);

    }

    /**
     * Each tick reads RAM and CPU usage, steps the temperature along the safe or hot path chosen
     * by CoolingState, restyles the screen to match, prints the value in the chosen unit, appends
     * it to the graph and reposts itself.
     */
    private void startUpdatingStats() {
        handler = new Handler(Looper.getMainLooper());
        updateRunnable = new Runnable() {
            @Override
            public void run() {
                ramPercent = DeviceUtils.getRamUsagePercent(appContext);
                cpuPercent = DeviceUtils.getCpuUsagePercent();
                ramText.setText(ramPercent + "%");
                cpuText.setText(cpuPercent + "%");
                ramBar.setProgress(ramPercent);
                cpuBar.setProgress(cpuPercent);
                // When cooled down, the temperature follows the safe simulation and the screen
                // switches to the safe gradient and colors. Otherwise it follows the hot
                // simulation with warning styling.
                if (CoolingState.isCooledDown(appContext)) {
                    currentTemp = CpuTemperatureReader.simulateSafeTemperature(currentTemp);
                    drawerLayout.setBackgroundResource(R.drawable.bg_safe_gradient);
                    AppUtils.setStatusBarColor(MainActivity.this, R.color.color_safe);
                    tempStatusIcon.setImageResource(R.drawable.ic_temp_ok);
                    tempStatusText.setText(getString(R.string.your_phone_ok));
                    overheatingButton.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(MainActivity.this, R.color.white)));
                    detectNowText.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.colorPrimary));

                } else {
                    currentTemp = CpuTemperatureReader.simulateHotTemperature(currentTemp);

                    drawerLayout.setBackgroundResource(R.drawable.bg_warning_gradient);
                    AppUtils.setStatusBarColor(MainActivity.this, R.color.color_warning);
                    tempStatusIcon.setImageResource(R.drawable.ic_too_hot);
                    tempStatusText.setText(getString(R.string.your_phone_hot));
                    overheatingButton.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(MainActivity.this, R.color.white)));
                    detectNowText.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.orange));
                }
                if (CoolingState.isCelsius(appContext)) {
                    // Double concatenation uses Double.toString, so a value of 35.0 shows as
                    // 35.0°C.
                    tempText.setText(currentTemp + "°C");
                } else {
                    tempText.setText(CpuTemperatureReader.toFahrenheit(currentTemp) + "°F");
                }
                // Append the new reading to the graph
                graphX++;
                // Keeps at most 11 points and scrolls to the newest one. After setupGraph the
                // series holds x = 1 to 10. The first tick adds x = 11, and the second adds x = 12
                // and drops x = 1.
                tempSeries.appendData(new DataPoint(graphX, currentTemp), true, 11);
                // Reposting from inside run keeps the loop going until stopUpdatingStats removes
                // it.
                handler.postDelayed(this, updateInterval);
            }
        };
        // A zero delay runs the first tick on the next pass of the main looper, so the screen
        // updates right after resuming.
        handler.postDelayed(updateRunnable, 0);
    }

    private void stopUpdatingStats() {
        handler.removeCallbacks(updateRunnable);
    }

    /**
     * Closes the drawer before leaving, and passes the displayed temperature text to the device
     * info screen.
     */
    private void openDeviceInfo() {
        drawerLayout.closeDrawer(Gravity.START);
        Intent intent = new Intent(MainActivity.this, DeviceInfoActivity.class);
        intent.putExtra("cpu_temp", tempText.getText().toString());
        startActivity(intent);
    }
    /**
     * Asks the consent SDK for the current status. Users with UNKNOWN status who are in or may be
     * in the EEA get the form. Everyone else goes straight to personalized or non-personalized ad
     * loading.
     */
    private void requestConsent() {
        try {
            String[] publisherIds = {getString(R.string.ID_PUBLISHER)};
            ConsentInformation consentInformation = ConsentInformation.getInstance(MainActivity.this);
            consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
                @Override
                public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                    switch (consentStatus) {
                        case UNKNOWN:

                            if (ConsentInformation.getInstance(getBaseContext()).isRequestLocationInEeaOrUnknown()) {
                                showConsentForm();
                            } else {
                                setPersonalizedAds();
                            }

                            break;
                        case PERSONALIZED:
                            setPersonalizedAds();
                            break;
                        case NON_PERSONALIZED:
                            setNonPersonalizedAds();
                            break;
                    }

                }

                @Override
                public void onFailedToUpdateConsentInfo(String errorDescription) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Fixes the viewport to x 0 to 9 and y 28 to 38 instead of fitting it to the data. It also
     * hides labels and uses the trans color for grid lines.
     */
    private void setupGraph() {
        graphView = findViewById(R.id.graph);

        graphView.getViewport().setXAxisBoundsManual(true);
        graphView.getViewport().setYAxisBoundsManual(true);

        graphView.getViewport().setMinX(0);
        graphView.getViewport().setMaxX(9);
        graphView.getViewport().setMinY(28);
        graphView.getViewport().setMaxY(38);

        graphView.getGridLabelRenderer().setHorizontalLabelsVisible(false);
        graphView.getGridLabelRenderer().setVerticalLabelsVisible(false);
        graphView.getGridLabelRenderer().setHighlightZeroLines(false);
        graphView.getGridLabelRenderer().setNumHorizontalLabels(10);
        graphView.getGridLabelRenderer().setNumVerticalLabels(10);
        graphView.getGridLabelRenderer().setGridColor(ContextCompat.getColor(this,R.color.trans));
        graphView.getGridLabelRenderer().setGridStyle(GridLabelRenderer.GridStyle.BOTH);

        // Prepare empty series
        tempSeries = new LineGraphSeries<DataPoint>();
        tempSeries.setAnimated(true);
        tempSeries.setDrawDataPoints(false);
        tempSeries.setDrawBackground(true);
        tempSeries.setColor(ContextCompat.getColor(this, R.color.white));
        graphView.addSeries(tempSeries);

        // Prefills ten points so the graph is full before the first tick. The temperature walks
        // from 35 along whichever path CoolingState selects now.
        for (int i = 0; i < 10; i++) {
            if (CoolingState.isCooledDown(this)) {
                currentTemp = CpuTemperatureReader.simulateSafeTemperature(currentTemp);
            } else {
                currentTemp = CpuTemperatureReader.simulateHotTemperature(currentTemp);
            }
            graphX++;
            tempSeries.appendData(new DataPoint(graphX, currentTemp), true, 11);
        }
    }

    private void setupDate() {
        dateText = findViewById(R.id.tvDate);
        // The pattern gives the abbreviated weekday, two-digit day, abbreviated month and
        // four-digit year.
        dateText.setText(AppUtils.getFormattedDate("EEE, dd MMM yyyy"));
    }

    private void setupGiftBox() {
        giftAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_gift);
        giftBox = findViewById(R.id.img_gift_box);
        giftBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tap only sends the broadcast that giftReceiver is registered for. The
                // confirmation dialog and video come from that receiver.
                MainActivity.this.sendBroadcast(new Intent("load_video_gift"));
            }
        });
        // The gift box is hidden when offline or for VIP users. The animation below starts only if
        // the box stayed visible.
        if(!AppUtils.isNetworkAvailable(MainActivity.this) || AppPrefs.isVip(MainActivity.this)==true) giftBox.setVisibility(View.GONE);
        if(giftBox.getVisibility() == View.VISIBLE) giftBox.startAnimation(giftAnimation);
        upgradeButton = findViewById(R.id.ivUpgrade);
        upgradeButton.setOnClickListener(this);
        // The upgrade button uses the same two conditions: it is visible only for non-VIP users
        // who are online.
        if(AppPrefs.isVip(MainActivity.this)==false && AppUtils.isNetworkAvailable(MainActivity.this)==true)
            upgradeButton.setVisibility(View.VISIBLE);
        else upgradeButton.setVisibility(View.GONE);

    }
    /**
     * Loads one interstitial into the static field and attaches callbacks. Dismissal triggers the
     * next load, and a failed load records the failure so onResume can retry.
     */
    private void loadInterstitialAd(){
        try {
            AdRequest adRequest;
            // Non-personalized extras are added only when the stored status is not PERSONALIZED
            // and the location is in the EEA or unknown. Statuses are compared by their string
            // names.
            if(!ConsentInformation.getInstance(this).getConsentStatus().toString().equals(ConsentStatus.PERSONALIZED.toString())
                    && ConsentInformation.getInstance(this).isRequestLocationInEeaOrUnknown()){
                adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, NativeAdLoader.getNonPersonalizedExtras()).build();
            }else{
                adRequest = new AdRequest.Builder().build();
            }
            InterstitialAd.load(this, getString(R.string.INTER_G), adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull InterstitialAd ad) {
                    super.onAdLoaded(ad);
                    AppUtils.log("onAdLoaded");
                    // Static, so every activity that calls showAdThenFinish or showInterstitialAd
                    // uses the ad loaded here. It is set only on load and cleared on a failed load
                    // or when the ad is shown.
                    interstitialAd = ad;
                    ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            super.onAdDismissedFullScreenContent();
                            AppUtils.log("onAdDismissedFullScreenContent");
                            // Loading the next ad on dismissal keeps one ready for the next gate
                            // that passes.
                            loadInterstitialAd();
                            isInterstitialShowing = false;
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                            super.onAdFailedToShowFullScreenContent(adError);
                            AppUtils.log("onAdFailedToShowFullScreenContent");
                        }

                        @Override
                        public void onAdImpression() {
                            super.onAdImpression();
                            AppUtils.log("onAdImpression");
                            Analytics.logInterstitialImpression(MainActivity.this);
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            super.onAdShowedFullScreenContent();
                            AppUtils.log("onAdShowedFullScreenContent");
                            isInterstitialShowing = true;

                        }
                    });
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    AppUtils.log("onAdFailedToLoad " + loadAdError.toString());
                    // A failure clears the shared ad, so callers fall back to Unity, and flags a
                    // retry for onResume.
                    interstitialAd = null;
                    adFailed = true;
                    adRetryCount++;
                }
            });

        } catch (Exception exception){
            exception.printStackTrace();
        }
    }
    /**
     * Reload entry used by the consent setters and onResume.
     */
    private void refreshInterstitialAd() {
        loadInterstitialAd();
    }

    private void setupOverheatingButton() {
        overheatingButton = findViewById(R.id.btnOverheating);
        overheatingButton.setOnClickListener(this);
        // detectNowText is restyled on every tick to match the safe or hot state.
        detectNowText = findViewById(R.id.tvDetectNow);
    }

    /**
     * Binds the status views and shows the default 42% RAM and 10% CPU until the first tick.
     */
    private void bindStatusViews() {
        tempText = findViewById(R.id.tvTemp);
        tempStatusIcon = findViewById(R.id.ivTempStatus);
        tempStatusText = findViewById(R.id.tvTempStatus);

        ramText = findViewById(R.id.tvRAM);
        cpuText = findViewById(R.id.tvCPU);
        ramBar = findViewById(R.id.pbRAM);
        cpuBar = findViewById(R.id.pbCPU);

        ramText.setText(ramPercent + "%");
        cpuText.setText(cpuPercent + "%");

        ramBar.setProgress(ramPercent);
        cpuBar.setProgress(cpuPercent);
    }

    /**
     * Sets up the toolbar, drawer toggle, header views, exit and permission receivers, and drawer
     * shortcut rows. gemsText is bound here, and awardGems depends on it.
     */
    private void setupNavigation() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        drawerLayout = findViewById(R.id.drawer_layout);
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);
        // syncState makes the toolbar's drawer icon match the drawer's current open or closed
        // state.
        drawerToggle.syncState();

        findViewById(R.id.imgSettingMain).setOnClickListener(this);
        findViewById(R.id.imgMenuMain).setOnClickListener(this);

        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // Header views are looked up in header index 0 of the NavigationView.
        gemsText = navigationView.getHeaderView(0).findViewById(R.id.tvGemsMain);
        gemsText.setText("" + AppPrefs.getGems(MainActivity.this));

        myDeviceLayout = navigationView.getHeaderView(0).findViewById(R.id.llMyDevice);
        myDeviceLayout.setOnClickListener(this);
        deviceNameText = navigationView.getHeaderView(0).findViewById(R.id.tvDeviceName);
        deviceNameText.setText(Build.MODEL);

        // Any "exitFromRateApp" broadcast closes this activity.
        exitReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                MainActivity.this.finish();
            }
        };
        IntentFilter filter = new IntentFilter("exitFromRateApp");
        AppUtils.registerAppReceiver(this, exitReceiver, filter);

        // Location is checked first, so an intent asking for both requests only location. Each
        // permission gets its own request code, which onRequestPermissionsResult matches.
        permissionReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                boolean isLocation = intent.getBooleanExtra("request_location",false);
                boolean isBluetooth = intent.getBooleanExtra("request_bluetooth",false);
                if(isLocation == true){
                    requestPermission(Manifest.permission.ACCESS_FINE_LOCATION, 754);
                }else if(isBluetooth == true){
                    requestPermission(Manifest.permission.BLUETOOTH_CONNECT, 755);
                }
            }
        };
        IntentFilter permissionFilter = new IntentFilter();
        permissionFilter.addAction("request_location");
        permissionFilter.addAction("request_bluetooth");
        AppUtils.registerAppReceiver(this, permissionReceiver, permissionFilter);
        historyLayout = findViewById(R.id.lnHistory);
        rateUsLayout = findViewById(R.id.lnRateUs);
        batterySaverLayout = findViewById(R.id.lnBatterySaver);
        uninstallerLayout = findViewById(R.id.lnUninstallerApp);
        historyLayout.setOnClickListener(this);
        rateUsLayout.setOnClickListener(this);
        batterySaverLayout.setOnClickListener(this);
        uninstallerLayout.setOnClickListener(this);

    }
    /**
     * Sets the static flag before the system permission dialog opens. The flag is cleared two
     * seconds after the result.
     */
    public void requestPermission(String permission, int requestCode) {
        isRequestingPermission = true;
        ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
    }
    /**
     * Adds amount to the stored gem total, refreshes the header count and shows a gem dialog with
     * a native ad. Passing true for daily switches the dialog to the daily reward title.
     */
    void awardGems(int amount, boolean daily) {
        // Read, add and write back. For example, 7 stored plus 3 stores 10.
        AppPrefs.setGems(MainActivity.this, AppPrefs.getGems(MainActivity.this) + amount);
        // gemsText must already be bound by setupNavigation, which onCreate runs before the daily
        // award.
        gemsText.setText("" + AppPrefs.getGems(MainActivity.this));
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.dialog_gems, null);
        TextView tvTitleDialoGems = dialogView.findViewById(R.id.tvTitleDialogGems);
        TextView tvTitle2DialoGems = dialogView.findViewById(R.id.tvTitle2DialogGems);
        TextView tvGems = dialogView.findViewById(R.id.tvGems);
        TextView tvAcceptGems = dialogView.findViewById(R.id.tvAcceptGems);
        tvAcceptGems.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this, AppUtils.getThemeColor(this))));
        tvGems.setText(amount + "");
        // The daily reward uses its own title and hides the second title line.
        if (daily == true) {
            tvTitleDialoGems.setText(R.string.daily_reward);
            tvTitle2DialoGems.setVisibility(View.GONE);
        }
        tvAcceptGems.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gemsDialog.dismiss();
            }
        });

        NativeAdLoader.loadNativeAd(dialogView.findViewById(R.id.lnNative), this, true);

        builder.setView(dialogView);
        // The field is assigned before show, so it is set by the time the accept button can be
        // tapped.
        gemsDialog = builder.create();
        gemsDialog.setCancelable(true);
        gemsDialog.show();
    }

    AlertDialog gemsDialog;
    /**
     * Back closes an open drawer first. Otherwise it shows the quit dialog, building it on first
     * use, after trying an interstitial.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            if (quitDialog == null) {
                showQuitDialog();
            }
            if (quitDialog != null) {
                showInterstitialAd(this);
                // The 300 ms delay lets showInterstitialAd run before the dialog
                // appears.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        quitDialog.show();
                    }
                }, 300);
            }

        }
    }

    /**
     * Dispatches on view id. The final case needs no break because nothing follows it.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnOverheating:
                Analytics.logEvent(MainActivity.this,"Main","scan");
                openScanScreen();
                break;
            case R.id.imgMenuMain:
                Analytics.logEvent(MainActivity.this,"Main","menu");
                drawerLayout.openDrawer(Gravity.START);
                break;
            case R.id.imgSettingMain:
                Analytics.logEvent(MainActivity.this,"Main","setting");
                startActivity(new Intent(MainActivity.this,SettingActivity.class));
                break;
            case R.id.llMyDevice:
                Analytics.logEvent(MainActivity.this,"Main","device");
                openDeviceInfo();
                break;
            case R.id.lnHistory:
                Analytics.logEvent(MainActivity.this,"Main","history");
                startActivity(new Intent(MainActivity.this, HistoryActivity.class));
                break;
            case R.id.lnRateUs:
                Analytics.logEvent(MainActivity.this,"Main","rate");
                startActivity(new Intent(MainActivity.this, RateUsActivity.class));
                break;
            case R.id.lnBatterySaver:
                Analytics.logEvent(MainActivity.this,"Main","appBattery");
                // These two rows open store pages for package names read from string resources.
                AppUtils.openPlayStore(MainActivity.this, getString(R.string.battery_app));
                break;
            case R.id.lnUninstallerApp:
                Analytics.logEvent(MainActivity.this,"Main","appUninstaller");
                AppUtils.openPlayStore(MainActivity.this, getString(R.string.uninstaller_app));
                break;
            case R.id.ivUpgrade:
                Analytics.logEvent(MainActivity.this,"Main","vip");
                startActivity(new Intent(MainActivity.this, VipActivity.class));
        }
    }

    /**
     * Setup order matters: views and graph come first, then receivers and the consent request,
     * then navigation, and navigation must come before the daily gem award because awardGems uses
     * gemsText.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        appContext=this;
        setupGiftBox();
        setupDate();
        setupGraph();
        bindStatusViews();
        setupOverheatingButton();

        // Answers the gift box broadcast with a confirmation dialog. Accepting starts
        // loadRewardedVideo.
        giftReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                Analytics.logEvent(MainActivity.this,"Main","gift");
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                builder.setIcon(R.drawable.icon);
                builder.setTitle(getString(R.string.gift_for_you));
                builder.setMessage(getString(R.string.gift_detail));
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.setPositiveButton(R.string.app_accept, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        loadRewardedVideo();
                        dialog.dismiss();
                    }
                });
                builder.show();
               } catch (Exception e) {
                e.printStackTrace();
               }
            }

        };
        IntentFilter filter = new IntentFilter("load_video_gift");
        AppUtils.registerAppReceiver(this, giftReceiver, filter);
        // finishReceiver is a field initializer, so it already exists when onCreate registers it
        // here.
        AppUtils.registerAppReceiver(this, finishReceiver, new IntentFilter("action_language_changed"));
        requestConsent();
        setupNavigation();
        // A stored last-open date that differs from today's string awards one daily gem. Today's
        // date is then stored, so later launches on the same day award nothing.
        if(!AppPrefs.getLastOpenDate(this).equals(AppUtils.getCurrentDate())){
            awardGems(1, true);
        }
        AppPrefs.setLastOpenDate(this,AppUtils.getCurrentDate());

    }

    /**
     * Any "action_language_changed" broadcast finishes this activity.
     */
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    /**
     * Unregisters each receiver registered in onCreate and setupNavigation, before the superclass
     * tears down.
     */
    @Override
    protected void onDestroy() {
        if (exitReceiver != null) {
            unregisterReceiver(exitReceiver);
        }
        if (finishReceiver != null) {
            unregisterReceiver(finishReceiver);
        }
        if (giftReceiver != null) {
            unregisterReceiver(giftReceiver);
        }
        if (permissionReceiver != null) {
            unregisterReceiver(permissionReceiver);
        }
        super.onDestroy();
    }

    /**
     * Every item closes the drawer and returns true, which marks the item as handled. Unmatched
     * ids only close the drawer.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
        int id = menuItem.getItemId();

        if (id == R.id.nav_rate_us) {
            Analytics.logEvent(MainActivity.this,"Main","menu_rate");
            startActivity(new Intent(MainActivity.this, RateUsActivity.class));
        } else if (id == R.id.nav_setting) {
            Analytics.logEvent(MainActivity.this,"Main","menu_setting");
            startActivity(new Intent(this, SettingActivity.class));
        } else if (id == R.id.nav_feedback) {
            Analytics.logEvent(MainActivity.this,"Main","menu_feedback");
            AppUtils.sendFeedback(this);
        } else if (id == R.id.nav_policy) {
            Analytics.logEvent(MainActivity.this,"Main","menu_policy");
            startActivity(new Intent(this, PolicyActivity.class));
        } else if (id == R.id.nav_term) {
            Analytics.logEvent(MainActivity.this,"Main","menu_term");
            // PolicyActivity receives "id" false only for the terms entry. The policy entry sends
            // no extra.
            startActivity(new Intent(MainActivity.this, PolicyActivity.class).putExtra("id",false));
        } else if (id == R.id.nav_share) {
            Analytics.logEvent(MainActivity.this,"Main","menu_share");
            AppUtils.shareApp(this);
        } else if (id == R.id.nav_vip) {
            Analytics.logEvent(MainActivity.this,"Main","menu_vip");
            startActivity(new Intent(MainActivity.this, VipActivity.class));
        } else if (id == R.id.nav_tip) {
            Analytics.logEvent(MainActivity.this,"Main","menu_tip");
            startActivity(new Intent(MainActivity.this, TutorialActivity.class).putExtra("id",true));
        } else if (id == R.id.nav_ourapp) {
            Analytics.logEvent(MainActivity.this,"Main","menu_ourApp");
            startActivity(new Intent(MainActivity.this, OurAppActivity.class));
        }

        drawerLayout.closeDrawer(Gravity.START);
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopUpdatingStats();
    }

    /**
     * Handles results for request codes 754 and 755. A denial whose rationale is no longer offered
     * leads to a settings dialog, and any other denial shows a toast. Any exception is swallowed.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        try {
            // Clears isRequestingPermission two seconds after the result, whatever the outcome.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    isRequestingPermission = false;
                }
            }, 2000);
        } catch (Exception e){
            e.printStackTrace();
        }
        try {
            // An empty results array counts as not granted, as does a first result other than
            // PERMISSION_GRANTED.
            boolean granted = (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
            if (requestCode == 754) {
                if (!granted){
                    if (!shouldShowRequestPermissionRationale(permissions[0])) {
                        AppUtils.showPermissionSettingsDialog(this, getString(R.string.permission_location_title), getString(R.string.permission_location_message));
                    } else {
                        Toast.makeText(this, getString(R.string.please_grant_per), Toast.LENGTH_LONG).show();
                    }
                }
            } else if (requestCode == 755) {
                if (!granted) {
                    if (!shouldShowRequestPermissionRationale(permissions[0])) {
                        AppUtils.showPermissionSettingsDialog(this, getString(R.string.permission_bluetooth_title), getString(R.string.permission_bluetooth_message));
                    } else {
                        Toast.makeText(this, getString(R.string.please_grant_per), Toast.LENGTH_LONG).show();
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }
    /**
     * Retries a failed interstitial load when the network is back. Every failure increments
     * adRetryCount, so after the fourth failure the count exceeds 3 and resuming stops retrying.
     */
    @Override
    protected void onResume() {
        super.onResume();

        try{
            if(AppUtils.isNetworkAvailable(this) && adFailed && adRetryCount<=3){
                refreshInterstitialAd();
                // The flag is cleared as soon as the reload starts. A new failure sets it again
                // through onAdFailedToLoad.
                adFailed = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The stats loop runs only while the activity is resumed. onPause removes it.
        startUpdatingStats();
    }

}
