/*
 * Tests the rating screen. Submit stays disabled until a star is picked, the rating is stored as
 * soon as it is clicked, and submit finishes the screen: three stars open a mail intent and four
 * open the store page. A second test opens the screen with the exit flag and checks that its exit
 * button also closes an already running main screen.
 */
package com.galtarix.phonecooler.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.galtarix.phonecooler.AppTestSupport;
import com.galtarix.phonecooler.R;
import com.galtarix.phonecooler.utils.AppPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RateUsActivityTest {
    @Before
    public void setUp() {
        AppTestSupport.resetStatics();
    }

    /** Rates with the given number of stars, submits, and returns the intent the submit started. */
    private static Intent rateAndSubmit(int stars) {
        RateUsActivity a = Robolectric.buildActivity(RateUsActivity.class).setup().get();
        View submit = a.findViewById(R.id.tvSubmitRate);
        // No rating has been chosen yet, so submit must start out disabled.
        assertFalse(submit.isEnabled());
        ((ViewGroup) a.findViewById(R.id.simpleRatingBar)).getChildAt(stars - 1).performClick();
        // The rating is stored on the star click itself, before submit is pressed.
        assertEquals(stars, AppPrefs.getRating(a));
        assertTrue(submit.isEnabled());
        submit.performClick();
        assertTrue(a.isFinishing());
        // The intent that submit started is returned so callers can check where each rating led.
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void job22_starsSavedAndSubmitRoutesByRating() {
        Intent mail = rateAndSubmit(3);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        // Four stars lead to the store page of the app's own package.
        assertEquals("market://details?id=com.galtarix.phonecooler", rateAndSubmit(4).getDataString());
    }

    @Test
    public void exitFlow_broadcastClosesMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RateUsActivity a = Robolectric.buildActivity(RateUsActivity.class,
                new Intent().putExtra("isExit", true)).setup().get();
        View exit = a.findViewById(R.id.tvExitAppRate);
        assertFalse(main.isFinishing());
        assertEquals(View.VISIBLE, exit.getVisibility());
        exit.performClick();
        // Idling lets the exit broadcast reach the main screen, which finishes as well.
        AppTestSupport.idle(100);
        assertTrue(a.isFinishing());
        assertTrue(main.isFinishing());
    }
}
