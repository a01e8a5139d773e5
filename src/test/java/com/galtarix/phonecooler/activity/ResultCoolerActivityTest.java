/*
 * Robolectric tests of the cooling result screen. Each test builds the activity from an intent
 * carrying a fixed temperature label and, when positive, a dropped amount. It then advances the
 * main looper with idle to run the countdown. Finally it checks view visibility, the drop text,
 * how the back button and its dialog behave, and which intents the rating stars and links start.
 * Settings such as the unit and the saved rating live in shared preferences, so they are reset
 * before every test.
 */
package com.galtarix.phonecooler.activity;

import static com.galtarix.phonecooler.AppTestSupport.idle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galtarix.phonecooler.AppTestSupport;
import com.galtarix.phonecooler.R;
import com.galtarix.phonecooler.utils.AppPrefs;
import com.galtarix.phonecooler.utils.CoolingState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ResultCoolerActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Runs before each test, so a unit switched to Fahrenheit or a rating saved by one test
        // does not reach the next.
        AppTestSupport.resetStatics();
    }

    private ResultCoolerActivity result(double drop) {
        Intent intent = new Intent(context, ResultCoolerActivity.class).putExtra("temperature", "36.5°C");
        // With drop 0 the extra is left out entirely rather than put as 0.0, so result(0)
        // exercises the screen's path for an absent extra.
        if (drop > 0) {
            intent.putExtra(ResultCoolerActivity.EXTRA_DROPPED, drop);
        }
        // setup() takes the activity through create, start and resume, so its views exist and its
        // countdown is already posted when the test gets it.
        return Robolectric.buildActivity(ResultCoolerActivity.class, intent).setup().get();
    }

    private static int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    private static String dropped(Activity activity) {
        return ((TextView) activity.findViewById(R.id.tvDropped)).getText().toString();
    }

    /** Clicks the view and returns the started intent's action and data. */
    private static String open(Activity activity, View view) {
        // getNextStartedActivity pops the queue of started intents; if the click starts nothing it
        // returns null and the next line throws, failing the test.
        view.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent.getAction() + " " + intent.getData();
    }

    // Job 14: a drop runs the 21 s countdown, then shows "-X°C".
    @Test
    public void job14_resultShowsDropAfterCountdown() {
        ResultCoolerActivity activity = result(2.5);
        assertEquals(View.VISIBLE, visibility(activity, R.id.vCountDown));
        // Moves the looper clock 21 000 ms, the full countdown, so every tick and the final swap
        // to the drop view run.
        idle(21000);
        assertEquals(View.GONE, visibility(activity, R.id.vCountDown));
        assertEquals(View.VISIBLE, visibility(activity, R.id.vDropped));
        assertEquals("-2.5°C", dropped(activity));
    }

    // No drop: the optimized text and no countdown; in °F the drop is scaled by 1.8 (a difference).
    @Test
    public void resultTextsForNoDropAndFahrenheit() {
        ResultCoolerActivity activity = result(0);
        assertEquals(View.VISIBLE, visibility(activity, R.id.tvOptimized));
        assertEquals(View.GONE, visibility(activity, R.id.vCountDown));
        // The unit is changed after the first screen is built, so only the second screen reads
        // Fahrenheit: 2.5 × 1.8 = 4.5, with no +32 because a temperature difference has no offset.
        CoolingState.setCelsius(context, false);
        activity = result(2.5);
        idle(21000);
        assertEquals("-4.5°F", dropped(activity));
    }

    @Test
    public void backWarnsDuringCountdownOnlyAndOkLeaves() {
        ResultCoolerActivity activity = result(2.5);
        // One second in, the countdown is still running, so back must raise the warning dialog
        // instead of finishing.
        idle(1000);
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs whatever the positive button posted to the main looper before finishing is checked.
        idle(0);
        assertTrue(activity.isFinishing());
        activity = result(2.5);
        idle(21000);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // The latest dialog is still the one from the first screen, which proves no new dialog was
        // shown once the countdown had ended.
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
    }

    // Stars + submit: under 4 -> feedback mail, 4 -> store (the rating is saved); feedback link; sister apps.
    @Test
    public void starsAndLinksOpenFeedbackOrStore() {
        ResultCoolerActivity activity = result(0);
        ViewGroup stars = activity.findViewById(R.id.simpleRatingBar);
        View submit = activity.findViewById(R.id.tv_submit);
        String mail = "android.intent.action.SENDTO mailto:feedback@example.com";
        String store = "android.intent.action.VIEW market://details?id=";
        // Child 2 is the third star, so the rating is 3 and goes to feedback mail; child 3 gives 4
        // and goes to the store.
        stars.getChildAt(2).performClick();
        assertEquals(mail, open(activity, submit));
        assertEquals(3, AppPrefs.getRating(context));
        stars.getChildAt(3).performClick();
        assertEquals(store + "com.galtarix.phonecooler", open(activity, submit));
        assertEquals(4, AppPrefs.getRating(context));
        assertEquals(mail, open(activity, activity.findViewById(R.id.tvFeedback)));
        assertEquals(store + "com.galtarix.batterysaver", open(activity, activity.findViewById(R.id.lnBatterySaver)));
        assertEquals(store + "com.galtarix.uninstaller", open(activity, activity.findViewById(R.id.lnUninstallerApp)));
    }
}
