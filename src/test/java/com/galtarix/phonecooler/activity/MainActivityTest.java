/*
 * Exercises the main dashboard under Robolectric. Each test builds MainActivity through main(),
 * which idles 100 ms so that work posted during startup runs. The tests then drive clicks,
 * broadcasts, dialogs and the looper clock, and read the results from views, AppPrefs, started
 * intents and messages under the "Analytics" log tag. Before every test the static ad and
 * permission flags are reset and consent is set to personalized, so ads load with no consent form
 * unless a test sets UNKNOWN. Helpers turn started intents into short strings and open the quit
 * sheet while checking its 300 ms delay.
 */
package com.galtarix.phonecooler.activity;

import static com.galtarix.phonecooler.AppTestSupport.idle;
import static com.galtarix.phonecooler.AppTestSupport.resetStatics;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.galtarix.phonecooler.EnableMultiDex;
import com.galtarix.phonecooler.R;
import com.galtarix.phonecooler.utils.AppPrefs;
import com.galtarix.phonecooler.utils.CoolingState;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.material.navigation.NavigationView;
import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.series.Series;
import com.unity3d.ads.UnityAds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * This one Application serves as the context for prefs, consent, connectivity shadows and the
     * receiver registry.
     */
    private final Application ctx = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        resetStatics();
        setConsent(ConsentStatus.PERSONALIZED); // consent known: no form, ads load at once
    }

    @Test
    public void job3_dashboardShowsLoadTemperatureGraphAndDate() {
        MainActivity a = main();
        // Each load label must match its progress bar plus a percent sign, whatever the load
        // figures are.
        assertEquals(((ProgressBar) a.findViewById(R.id.pbRAM)).getProgress() + "%", text(a, R.id.tvRAM));
        assertEquals(((ProgressBar) a.findViewById(R.id.pbCPU)).getProgress() + "%", text(a, R.id.tvCPU));
        assertTrue(text(a, R.id.tvTemp).endsWith("°C"));
        // With no cooling recorded yet, the dashboard is expected to show the hot status and icon.
        assertStatus(a, R.string.your_phone_hot, R.drawable.ic_too_hot);
        assertEquals(new SimpleDateFormat("EEE, dd MMM yyyy", Locale.getDefault()).format(new Date()), text(a, R.id.tvDate));
        Series<?> graph = ((GraphView) a.findViewById(R.id.graph)).getSeries().get(0);
        // The x value of the newest graph point is remembered, so that the next tick can be seen
        // to add exactly one point.
        double lastX = graph.getHighestValueX();
        CoolingState.setCooledDown(ctx);
        CoolingState.setCelsius(ctx, false);
        idle(1500); // one tick: one more point, the new unit and the safe state
        assertEquals(lastX + 1, graph.getHighestValueX(), 0);
        assertTrue(text(a, R.id.tvTemp).endsWith("°F"));
        assertStatus(a, R.string.your_phone_ok, R.drawable.ic_temp_ok);
    }

    @Test
    public void job4_dailyGemOncePerDay() {
        MainActivity a = main();
        // The first open of a day grants one gem and shows the reward dialog with that count. The
        // same count also appears in the header.
        assertEquals(1, AppPrefs.getGems(ctx));
        assertTrue(a.gemsDialog.isShowing());
        assertEquals(a.getString(R.string.daily_reward), text(a.gemsDialog, R.id.tvTitleDialogGems));
        assertEquals("1", text(a.gemsDialog, R.id.tvGems));
        assertEquals("1", ((TextView) view(a, R.id.tvGemsMain)).getText().toString());
        // A second MainActivity on the same day never creates the gems dialog, so the field stays
        // null and the total stays at 1.
        assertNull(main().gemsDialog); // second open the same day
        assertEquals(1, AppPrefs.getGems(ctx));
    }

    @Test
    public void job5_giftVideoAwardsGemsOrAsksForConnection() {
        MainActivity a = main();
        int before = AppPrefs.getGems(ctx);
        acceptGift(a);
        int won = AppPrefs.getGems(ctx) - before;
        // The reward is random, so only its range is checked: 1 to 10 gems inclusive. The dialog
        // must show the exact amount won.
        assertTrue("won " + won, won >= 1 && won <= 10);
        assertTrue(a.gemsDialog.isShowing());
        assertEquals("" + won, text(a.gemsDialog, R.id.tvGems));
        // Clearing the active network makes the next gift attempt show the connection toast and
        // leaves the gem total unchanged.
        shadowOf(ctx.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        acceptGift(a);
        assertEquals(a.getString(R.string.check_connect_internet), ShadowToast.getTextOfLatestToast());
        assertEquals(before + won, AppPrefs.getGems(ctx));
    }

    // A load that fails (the connection drops while it loads) falls back to Unity, which still pays.
    @Test
    public void rule_giftFailedLoadFallsBackToUnity() {
        MainActivity a = main();
        // Unity Ads is initialized first so that the fallback has a provider to show from.
        UnityAds.initialize(a, "game", null, false);
        int before = AppPrefs.getGems(ctx);
        a.findViewById(R.id.img_gift_box).performClick();
        idle(100);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The network is dropped from a posted task rather than before the click, so the gift's
        // load is already under way when it fails. The test expects the fallback to pay a reward
        // that is still between 1 and 10 gems.
        new Handler(Looper.getMainLooper()).post(() -> shadowOf(ctx.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null));
        idle(100);
        int won = AppPrefs.getGems(ctx) - before;
        assertTrue("won " + won, won >= 1 && won <= 10);
        assertTrue(a.gemsDialog.isShowing());
    }

    @Test
    public void job6_drawerItemsAndRowsOpenTheirScreens() {
        MainActivity a = main();
        NavigationView nav = a.findViewById(R.id.nav_view);
        // Each pair holds a drawer menu id or a view id, together with the string that target()
        // should produce for the screen it starts.
        Object[][] items = {{R.id.nav_rate_us, "RateUsActivity"}, {R.id.nav_setting, "SettingActivity"},
                {R.id.nav_feedback, "SENDTO mailto:feedback@example.com"}, {R.id.nav_policy, "PolicyActivity"},
                {R.id.nav_term, "PolicyActivity id=false"}, {R.id.nav_share, "chooser SEND text/plain"},
                {R.id.nav_vip, "VipActivity"}, {R.id.nav_tip, "TutorialActivity id=true"},
                {R.id.nav_ourapp, "OurAppActivity"}, {R.id.imgSettingMain, "SettingActivity"},
                {R.id.ivUpgrade, "VipActivity"}, {R.id.llMyDevice, "DeviceInfoActivity " + text(a, R.id.tvTemp)},
                {R.id.lnHistory, "HistoryActivity"}, {R.id.lnRateUs, "RateUsActivity"},
                {R.id.lnBatterySaver, "VIEW market://details?id=" + a.getString(R.string.battery_app)},
                {R.id.lnUninstallerApp, "VIEW market://details?id=" + a.getString(R.string.uninstaller_app)}};
        for (Object[] item : items) {
            int id = (int) item[0];
            // Drawer menu items are fired through the menu. Every other id is clicked as a view,
            // found either in the content or in the drawer header.
            if (nav.getMenu().findItem(id) != null) {
                nav.getMenu().performIdentifierAction(id, 0);
            } else {
                view(a, id).performClick();
            }
            // getNextStartedActivity removes the intent it returns, so each pass of the loop
            // checks only the intent started by its own item.
            assertEquals(item[1], target(next(a)));
        }
    }

    @Test
    public void job7_quitSheetAsksStarsFirstThenYesCloses() {
        MainActivity a = main();
        // A user who has not rated sees the star panel first, with the quit panel hidden.
        Dialog sheet = quitSheet(a);
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.ln_rate).getVisibility());
        assertEquals(View.GONE, sheet.findViewById(R.id.ln_quit).getVisibility());
        // Three stars route to the feedback mail (SENDTO), store the rating of 3 and then reveal
        // the quit panel, whose button finishes the activity.
        rate(sheet, 3);
        assertEquals("SENDTO mailto:feedback@example.com", target(next(a)));
        assertEquals(3, AppPrefs.getRating(ctx));
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.ln_quit).getVisibility());
        sheet.findViewById(R.id.tv_quit).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void rule_quitRatingFromFourOpensStoreAndRatedUsersSeeQuitPanel() {
        MainActivity a = main();
        // From four stars up, submitting opens the store page for the app's own package.
        rate(quitSheet(a), 4);
        assertEquals("VIEW market://details?id=" + ctx.getPackageName(), target(next(a)));
        assertEquals(4, AppPrefs.getRating(ctx));
        // The rating is now stored, so a new sheet skips the stars and shows the quit panel
        // directly.
        Dialog sheet = quitSheet(main());
        assertEquals(View.GONE, sheet.findViewById(R.id.ln_rate).getVisibility());
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.ln_quit).getVisibility());
    }

    @Test
    public void job8_unknownConsentShowsFormAndChoiceLoadsAds() {
        // Unknown consent makes the dashboard show the consent form and hold back the interstitial
        // until a choice is made.
        setConsent(ConsentStatus.UNKNOWN);
        main();
        assertNull(MainActivity.interstitialAd);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // non-personalized
        idle(100);
        // The choice is saved in ConsentInformation, and only after it does an interstitial get
        // loaded.
        assertEquals(ConsentStatus.NON_PERSONALIZED, ConsentInformation.getInstance(ctx).getConsentStatus());
        assertNotNull(MainActivity.interstitialAd);
    }

    @Test
    public void rule_consentPersonalizedChoiceAndAdFreeOpensVip() {
        setConsent(ConsentStatus.UNKNOWN);
        MainActivity a = main();
        // Choosing the ad-free item opens the VIP screen and loads no ad. Because consent is still
        // unknown, the next dashboard shows the form again.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2); // ad-free
        idle(100);
        assertEquals("VipActivity", target(next(a)));
        assertNull(MainActivity.interstitialAd);
        main();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // personalized
        idle(100);
        assertEquals(ConsentStatus.PERSONALIZED, ConsentInformation.getInstance(ctx).getConsentStatus());
        assertNotNull(MainActivity.interstitialAd);
    }

    @Test
    public void job9_locationRequestDeniedShowsSettingsDialog() {
        MainActivity a = main();
        // The "request_location" broadcast makes the dashboard ask for fine location with request
        // code 754 and set the static requesting flag.
        String[] asked = ask(a, "request_location", 754, Manifest.permission.ACCESS_FINE_LOCATION);
        assertTrue(MainActivity.isRequestingPermission);
        a.onRequestPermissionsResult(754, asked, new int[]{PackageManager.PERMISSION_DENIED});
        // After a denial, within 2000 ms the flag is cleared and a dialog appears whose positive
        // button opens this app's system details settings page.
        idle(2000);
        assertFalse(MainActivity.isRequestingPermission);
        clickPositive();
        Intent settings = next(a);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + ctx.getPackageName(), settings.getDataString());
    }

    @Test
    public void rule_bluetoothRequestAndDenialWithRationaleToast() {
        MainActivity a = main();
        String[] asked = ask(a, "request_bluetooth", 755, Manifest.permission.BLUETOOTH_CONNECT);
        // With the rationale flag set, a denial shows the grant toast.
        shadowOf(ctx.getPackageManager()).setShouldShowRequestPermissionRationale(asked[0], true);
        a.onRequestPermissionsResult(755, asked, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(a.getString(R.string.please_grant_per), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rule_receiversTakeNoBroadcastsFromOtherApps() {
        main();
        Robolectric.buildActivity(SettingActivity.class).setup();
        // Receivers whose first action is one of four names are counted, across the two screens
        // built here. The count must reach five, so at least one action is registered more than
        // once, and every match must carry RECEIVER_NOT_EXPORTED.
        int checked = 0;
        for (ShadowApplication.Wrapper w : shadowOf(ctx).getRegisteredReceivers()) {
            if (java.util.List.of("exitFromRateApp", "request_location", "load_video_gift", "action_language_changed")
                    .contains(w.intentFilter.getAction(0))) {
                assertTrue(w.intentFilter.getAction(0), (w.flags & Context.RECEIVER_NOT_EXPORTED) != 0);
                checked++;
            }
        }
        assertEquals(5, checked);
    }

    @Test
    public void job10_interstitialBeforeQuitSheetAndClosingScreen() {
        MainActivity a = main();
        assertNotNull(MainActivity.interstitialAd);
        // The gate is due on every third call (see the pattern below). Two calls here make the
        // back press the third, so the interstitial shows before the sheet and one impression is
        // logged.
        AppPrefs.checkAdCount(ctx);
        AppPrefs.checkAdCount(ctx);
        a.onBackPressed(); // third ad opportunity: the ad shows before the sheet
        assertEquals(1, impressions());
        idle(300);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Two more gate calls make showAdThenFinish the third, so it returns 1 and shows the
        // progress dialog.
        AppPrefs.checkAdCount(ctx);
        AppPrefs.checkAdCount(ctx);
        assertEquals(1, MainActivity.showAdThenFinish(a, true));
        assertTrue(EnableMultiDex.progressDialog.isShowing());
        // The finish waits exactly adDelayMillis, reset to 1500: one millisecond earlier nothing
        // has finished, and at the full delay the ad is logged, the activity finishes and the
        // progress dialog is gone.
        idle(EnableMultiDex.adDelayMillis - 1);
        assertFalse(a.isFinishing());
        idle(1);
        assertEquals(2, impressions());
        assertTrue(a.isFinishing());
        assertFalse(EnableMultiDex.progressDialog.isShowing());
    }

    @Test
    public void rule_adGateResultsCountsAndPrefs() {
        MainActivity a = main();
        MainActivity b = main();
        boolean[] due = new boolean[6];
        for (int i = 0; i < due.length; i++) {
            due[i] = AppPrefs.checkAdCount(ctx);
        }
        // The gate fires on calls 3 and 6, so it repeats with a period of three.
        assertArrayEquals(new boolean[]{false, false, true, false, false, true}, due);
        // Two more calls leave the count due again, so closing the gate through VIP is the only
        // thing that stops the ad. Here showAdThenFinish returns 3 and still finishes the activity
        // at once.
        AppPrefs.checkAdCount(ctx);
        AppPrefs.checkAdCount(ctx);
        AppPrefs.setVip(ctx, true); // gate closed although an ad is loaded and the count is due
        assertFalse(AppPrefs.isAdsEnabled(ctx));
        assertEquals(3, MainActivity.showAdThenFinish(a, true));
        assertTrue(a.isFinishing());
        AppPrefs.setVip(ctx, false);
        // With ads allowed again but no interstitial loaded, the result is 2 and the activity
        // still finishes. Neither path logs an impression.
        MainActivity.interstitialAd = null;
        assertEquals(2, MainActivity.showAdThenFinish(b, true));
        assertTrue(b.isFinishing());
        assertEquals(0, impressions());
        // App-open ads need an open count of at least 2, so a count of 1 keeps them off.
        AppPrefs.setOpenCount(ctx, 1);
        assertFalse(AppPrefs.isAppOpenEnabled(ctx));
        AppPrefs.setOpenCount(ctx, 2);
        assertTrue(AppPrefs.isAppOpenEnabled(ctx));
        // Premium turns off both the interstitial gate and app-open ads.
        AppPrefs.setPremium(ctx, true);
        assertFalse(AppPrefs.isAdsEnabled(ctx));
        assertFalse(AppPrefs.isAppOpenEnabled(ctx));
    }

    private void setConsent(ConsentStatus status) {
        ConsentInformation.getInstance(ctx).setConsentStatus(status);
    }

    private static MainActivity main() {
        // The 100 ms idle lets work posted during startup run, so tests see the dialogs and loaded
        // ads that startup produces.
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(100);
        return a;
    }

    private static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /** The started screen's class name, or the action and data, with the "id" extra or the passed temperature. */
    private static String target(Intent i) {
        String chooser = "";
        // A share chooser is unwrapped to the intent it carries, and the result is prefixed with
        // "chooser ".
        if (Intent.ACTION_CHOOSER.equals(i.getAction())) {
            chooser = "chooser ";
            i = i.getParcelableExtra(Intent.EXTRA_INTENT);
        }
        // A class target keeps only its simple name, e.g. "...activity.VipActivity" becomes
        // "VipActivity". An action target drops the "android.intent.action." prefix and adds the
        // data URI, or the MIME type when there is no data, e.g. "SEND text/plain".
        String s = chooser + (i.getComponent() != null ? i.getComponent().getClassName().replaceAll(".*\\.", "")
                : i.getAction().replace("android.intent.action.", "") + " " + (i.getData() != null ? i.getData() : i.getType()));
        // The boolean "id" extra is appended only when present, so its default of true is never
        // used.
        if (i.hasExtra("id")) {
            s += " id=" + i.getBooleanExtra("id", true);
        }
        return i.hasExtra("cpu_temp") ? s + " " + i.getStringExtra("cpu_temp") : s;
    }

    private static View view(MainActivity a, int id) {
        View v = a.findViewById(id);
        // Some ids live in the drawer header rather than the content view, so lookup falls back to
        // the first header view.
        return v != null ? v : ((NavigationView) a.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(id);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    private static void assertStatus(MainActivity a, int textId, int iconId) {
        assertEquals(a.getString(textId), text(a, R.id.tvTempStatus));
        // Icons are compared by the resource id the drawable was created from, not by the drawable
        // object.
        assertEquals(iconId, shadowOf(((ImageView) a.findViewById(R.id.ivTempStatus)).getDrawable()).getCreatedFromResId());
    }

    private static void clickPositive() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling after the click lets whatever the button posted run before the test continues.
        idle(100);
    }

    private static void acceptGift(MainActivity a) {
        a.findViewById(R.id.img_gift_box).performClick();
        idle(100);
        clickPositive();
    }

    private static Dialog quitSheet(MainActivity a) {
        a.onBackPressed();
        Dialog before = ShadowDialog.getLatestDialog();
        // After 299 ms the latest dialog must still be the one from before the back press. Only at
        // 300 ms does the sheet appear, and it is returned.
        idle(299);
        assertSame(before, ShadowDialog.getLatestDialog()); // the sheet shows 300 ms after back
        idle(1);
        return ShadowDialog.getLatestDialog();
    }

    private static void rate(Dialog sheet, int stars) {
        ((ViewGroup) sheet.findViewById(R.id.simpleRatingBar)).getChildAt(stars - 1).performClick();
        sheet.findViewById(R.id.tv_submit).performClick();
    }

    private static String[] ask(MainActivity a, String action, int code, String permission) {
        // The broadcast carries its own action name as a true boolean extra, which is the form the
        // dashboard reacts to in these tests.
        a.sendBroadcast(new Intent(action).putExtra(action, true));
        idle(100);
        ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
        assertEquals(code, request.requestCode);
        assertArrayEquals(new String[]{permission}, request.requestedPermissions);
        return request.requestedPermissions;
    }

    private static long impressions() {
        // Interstitial impressions are counted from "interstitial_impression" messages under the
        // Analytics log tag.
        return ShadowLog.getLogsForTag("Analytics").stream().filter(l -> l.msg.equals("interstitial_impression")).count();
    }
}
