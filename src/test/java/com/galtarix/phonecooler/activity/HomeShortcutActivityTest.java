/*
 * Tests the home-screen shortcut screen, which is started with a VIEW action. In these tests each
 * start either stores one temperature drop and marks the phone as cooled, or, inside the cooled
 * window, shows the "has optimized" text and stores nothing. setUp pauses the choreographer so
 * that only explicit idles and ShadowSystemClock advances move time. Both the five-second
 * back-press delay and the window check depend on that.
 */
package com.galtarix.phonecooler.activity;

import static com.galtarix.phonecooler.AppTestSupport.idle;
import static com.galtarix.phonecooler.activity.ScanningActivityTest.waitFor;
import static org.junit.Assert.*;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galtarix.phonecooler.AppTestSupport;
import com.galtarix.phonecooler.R;
import com.galtarix.phonecooler.utils.CoolingHistory;
import com.galtarix.phonecooler.utils.CoolingState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class HomeShortcutActivityTest {
    /**
     * The application context is the store that the screen and the assertions both use for history
     * and cooling state.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppTestSupport.resetStatics();
        ShadowChoreographer.setPaused(true); // animation frames must not move the clock
    }

    private HomeShortcutActivity shortcut() {
        // The VIEW action is set explicitly so that the screen is launched the way these tests
        // expect.
        Intent intent = new Intent(context, HomeShortcutActivity.class).setAction(Intent.ACTION_VIEW);
        return Robolectric.buildActivity(HomeShortcutActivity.class, intent).setup().get();
    }

    private static String dropped(HomeShortcutActivity activity) {
        return ((TextView) activity.findViewById(R.id.tvDropped)).getText().toString();
    }

    // Job 16: records a drop, shows "from X to X - drop"; back works only 5 s after the task.
    @Test
    public void job16_shortcutCoolsDownAndShowsRange() throws Exception {
        HomeShortcutActivity activity = shortcut();
        // Exactly one record right after the start shows that a single start stores a single drop.
        assertEquals(1, CoolingHistory.getHistory(context).size());
        assertTrue(CoolingState.isCooledDown(context));
        String text = dropped(activity);
        // The localized prefix is quoted so that any regex characters in it match literally. Two
        // decimal °C values follow, separated by any single word, and are captured as the start
        // and end temperatures.
        Matcher m = Pattern.compile(Pattern.quote(context.getString(R.string.cool_down_from))
                + " ([\\d.]+)°C \\S+ ([\\d.]+)°C").matcher(text);
        assertTrue(text, m.matches());
        double drop = CoolingHistory.getHistory(context).get(0).getDrop();
        // The start minus the stored drop must equal the shown end within 0.11, which leaves room
        // for both temperatures being shown rounded. For example, 40.0 − 1.46 = 38.54, shown as
        // 38.5, is off by only 0.04.
        assertEquals(Double.parseDouble(m.group(1)) - drop, Double.parseDouble(m.group(2)), 0.11);
        // The first back press brings up the dropped view, and the test waits until it is visible.
        // The second press right after it must not close the screen.
        activity.onBackPressed();
        waitFor(() -> activity.findViewById(R.id.vDropped).getVisibility() == View.VISIBLE);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        // Once 5000 ms have passed on the looper clock, a back press finishes the screen.
        idle(5000);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    // Cooling window: right after a cooling, "has optimized" and no record; after the window, a new drop.
    // CoolingState is instrumented so that its System.currentTimeMillis follows the shadow clock.
    @Test
    @Config(instrumentedPackages = "com.galtarix.phonecooler.utils")
    public void shortcutRecordsNoDropWithinCoolingWindow() {
        // Marks a cooling at the current time, so the next shortcut start falls inside the window.
        CoolingState.setCooledDown(context);
        assertEquals(context.getString(R.string.has_optimized), dropped(shortcut()));
        assertTrue(CoolingHistory.getHistory(context).isEmpty());
        // Advancing by exactly the window length is enough for isCooledDown to turn false, so an
        // elapsed time equal to the window counts as outside it.
        ShadowSystemClock.advanceBy(Duration.ofMillis(CoolingState.COOLED_WINDOW_MILLIS));
        assertFalse(CoolingState.isCooledDown(context));
        shortcut();
        assertEquals(1, CoolingHistory.getHistory(context).size());
    }
}

