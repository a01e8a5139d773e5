/*
 * Robolectric tests of the VIP screen. Each test opens VipActivity, clicks its buttons with
 * AppTestSupport.idle after every step, and then checks the latest toast, the VIP, ad-free and gem
 * values in AppPrefs, and which activity was started next. They cover a plan purchase, buying with
 * gems around the 999 threshold, restoring with and without a recorded purchase, the two policy
 * links, and the close button with and without the "id" extra.
 */
package com.galtarix.phonecooler.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.galtarix.phonecooler.AppTestSupport;
import com.galtarix.phonecooler.R;
import com.galtarix.phonecooler.utils.AppPrefs;

import iab.billing.core.BillingManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VipActivityTest {
    @Before
    public void setUp() {
        AppTestSupport.resetStatics();
    }

    /** Opens the VIP screen and lets the billing stand-in post its products. */
    private static VipActivity open(Intent intent) {
        // setup() takes the activity through create, start and resume, so its views and click
        // listeners exist before any click.
        VipActivity a = Robolectric.buildActivity(VipActivity.class, intent).setup().get();
        AppTestSupport.idle(100);
        return a;
    }

    private static void click(VipActivity a, int id) {
        a.findViewById(id).performClick();
        // Idling after the click lets any work the click posted run before the test reads toasts
        // or prefs.
        AppTestSupport.idle(100);
    }

    private static void assertToast(VipActivity a, int res) {
        // getTextOfLatestToast reads only the newest toast, so each check must directly follow the
        // click it belongs to.
        assertEquals(a.getString(res), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void job21_chosenPlanPurchaseEndsInBillingErrorToast() {
        VipActivity a = open(null);
        click(a, R.id.rbSub3Month);
        click(a, R.id.btPurchase);
        assertToast(a, R.string.vip_detail_3);
        assertFalse(AppPrefs.isVip(a));
    }

    @Test
    public void buyWithGems_needs999() {
        VipActivity a = open(null);
        // 998 is one gem short of 999, so this purchase is refused, and the count must stay at 998
        // with neither flag set.
        AppPrefs.setGems(a, 998);
        click(a, R.id.btBuyGems);
        assertToast(a, R.string.dont_enough_gems);
        assertFalse(AppPrefs.isVip(a) || AppPrefs.isAdFree(a));
        assertEquals(998, AppPrefs.getGems(a));
        AppPrefs.setGems(a, 999);
        click(a, R.id.btBuyGems);
        assertToast(a, R.string.buy_success);
        assertTrue(AppPrefs.isVip(a) && AppPrefs.isAdFree(a));
        // Starting from 999 gems, the purchase leaves 200, so it takes 799, and it sets both VIP
        // and ad-free.
        assertEquals(200, AppPrefs.getGems(a));
    }

    // The stand-in keeps test purchases for the JVM's life, so the purchased case comes last.
    @Test
    public void restore_withoutThenWithPurchase() {
        VipActivity a = open(null);
        click(a, R.id.btRestore);
        assertToast(a, R.string.vip_detail_1);
        assertFalse(AppPrefs.isVip(a));
        // A fresh screen b is opened after the purchase is recorded, so its restore finds
        // ID_SUBSCRIPTION_1 and grants VIP and ad-free.
        BillingManager.addPurchaseForTest(a.getString(R.string.ID_SUBSCRIPTION_1));
        VipActivity b = open(null);
        click(b, R.id.btRestore);
        assertToast(b, R.string.vip_detail_2);
        assertTrue(AppPrefs.isVip(b) && AppPrefs.isAdFree(b));
    }

    @Test
    public void policyLinksAndClose() {
        VipActivity a = open(null);
        for (boolean privacy : new boolean[]{true, false}) {
            click(a, privacy ? R.id.btPrivacy : R.id.btTermOfUse);
            Intent next = shadowOf(a).getNextStartedActivity();
            assertEquals(PolicyActivity.class.getName(), next.getComponent().getClassName());
            // The default given is !privacy, so a missing extra fails the check. Privacy must send
            // id true, and Terms of use must send id false.
            assertEquals(privacy, next.getBooleanExtra("id", !privacy));
        }
        click(a, R.id.imgCancel);
        // Closing a screen opened without the extra only finishes it and starts nothing.
        assertTrue(a.isFinishing());
        assertNull(shadowOf(a).getNextStartedActivity());
        // With id true in the intent, closing also starts MainActivity.
        VipActivity b = open(new Intent().putExtra("id", true));
        click(b, R.id.imgCancel);
        assertTrue(b.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(b).getNextStartedActivity().getComponent().getClassName());
    }
}
