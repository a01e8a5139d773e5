/*
 * Robolectric tests of the splash screen across a first launch and later launches. The first
 * launch shows an intro, counts the open, waits for a tap on start to open the tips screen, and
 * pins a home shortcut once. Later launches hide the intro and move on to the main screen about
 * three seconds after creation, or at once on a tap, but never twice. They also hold back while
 * the screen is stopped. The saved language label decides the locale, and an unknown label falls
 * back to English.
 */
package com.galtarix.phonecooler.activity;

import static com.galtarix.phonecooler.AppTestSupport.idle;
import static com.galtarix.phonecooler.AppTestSupport.resetStatics;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;

import com.galtarix.phonecooler.R;
import com.galtarix.phonecooler.activity.tip.PresentActivity;
import com.galtarix.phonecooler.utils.AppPrefs;
import com.galtarix.phonecooler.utils.CoolingState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private final Application ctx = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        resetStatics();
    }

    @Test
    public void job2_firstLaunchShowsIntroAndStartOpensTips() {
        SplashActivity s = splash();
        assertEquals(View.VISIBLE, s.findViewById(R.id.vFirst).getVisibility());
        // The open counter is incremented on creation, so a fresh install reads 1 and a stored 4
        // reads 5.
        assertEquals(1, AppPrefs.getOpenCount(ctx));
        // The start button's text is the warning colour before any cool-down and the safe colour
        // after one.
        assertStartColor(s, R.color.color_warning);
        s.findViewById(R.id.vPolicy).performClick();
        assertEquals(PolicyActivity.class.getName(), next(s).getComponent().getClassName());
        s.onBackPressed();
        // Five seconds with back pressed must start nothing and leave the screen open, because the
        // first launch waits for start.
        idle(5000); // no automatic advance on the first launch, and back does nothing
        assertNull(next(s));
        assertFalse(s.isFinishing());
        s.findViewById(R.id.btnStart).performClick();
        Intent tips = next(s);
        assertEquals(PresentActivity.class.getName(), tips.getComponent().getClassName());
        assertTrue(tips.getBooleanExtra("first", false));
        assertTrue(s.isFinishing());
        assertFalse(CoolingState.isFirstLaunch(ctx));
        // Tapping start pins one shortcut that opens the home shortcut activity, and the created
        // flag is stored.
        ShortcutInfo pinned = shortcuts(s).getPinnedShortcuts().get(0);
        assertEquals("shortcut1", pinned.getId());
        assertEquals(HomeShortcutActivity.class.getName(), pinned.getIntent().getComponent().getClassName());
        assertTrue(CoolingState.isShortcutCreated(ctx));
    }

    @Test
    public void job2_laterLaunchMovesOnToMainAfterThreeSeconds() {
        CoolingState.setFirstLaunch(ctx, false);
        CoolingState.setShortcutCreated(ctx, true); // made on an earlier launch
        CoolingState.setCooledDown(ctx);
        AppPrefs.setOpenCount(ctx, 4);
        AppPrefs.setVip(ctx, true); // no VIP offer to a VIP user
        // Taken before setup because the intro animations advance the clock; 2900 − (now −
        // created) idles to 100 ms short of three seconds, and the next 200 ms crosses it.
        long created = SystemClock.uptimeMillis();
        SplashActivity s = splash(); // its intro animations run the clock on
        assertEquals(5, AppPrefs.getOpenCount(ctx));
        assertEquals(View.GONE, s.findViewById(R.id.vFirst).getVisibility());
        assertStartColor(s, R.color.color_safe);
        idle(2900 - (SystemClock.uptimeMillis() - created));
        assertNull(next(s));
        idle(200);
        assertEquals(MainActivity.class.getName(), next(s).getComponent().getClassName());
        assertTrue(s.isFinishing());
        // The shortcut was marked as created earlier, so none is pinned again.
        assertTrue(shortcuts(s).getPinnedShortcuts().isEmpty());
    }

    @Test
    public void rule_laterLaunchOpensMainOnceAfterATapAndWaitsWhileLeft() {
        CoolingState.setFirstLaunch(ctx, false);
        AppPrefs.setVip(ctx, true);
        SplashActivity s = splash();
        s.findViewById(R.id.btnStart).performClick();
        assertEquals(MainActivity.class.getName(), next(s).getComponent().getClassName());
        // After a tap has opened the main screen, the three-second timer must not start it a
        // second time.
        idle(3000);
        assertNull(next(s));
        // A splash paused and stopped before three seconds have passed must not advance, even
        // after five seconds.
        ActivityController<SplashActivity> left = Robolectric.buildActivity(SplashActivity.class).setup().pause().stop();
        idle(5000);
        assertNull(next(left.get()));
        left.restart().start().resume();
        idle(3000);
        // After a restart and resume, the move to the main screen happens again within three
        // seconds.
        assertEquals(MainActivity.class.getName(), next(left.get()).getComponent().getClassName());
    }

    @Test
    public void rule_savedLanguageLabelSetsLocale() {
        // Each case maps a saved label to the expected locale; "Klingon" matches no known label
        // and ends up English.
        Object[][] cases = {{ctx.getString(R.string.de), "de"}, {ctx.getString(R.string.cn), "zh"},
                {"Klingon", "en"}, {ctx.getString(R.string.vi), "vi"}};
        for (Object[] c : cases) {
            AppPrefs.setLanguage(ctx, (String) c[0]);
            SplashActivity s = splash();
            assertEquals(c[1], s.getResources().getConfiguration().getLocales().get(0).getLanguage());
        }
    }

    private static SplashActivity splash() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    private static Intent next(SplashActivity s) {
        return shadowOf(s).getNextStartedActivity();
    }

    private static ShortcutManager shortcuts(SplashActivity s) {
        return s.getSystemService(ShortcutManager.class);
    }

    private static void assertStartColor(SplashActivity s, int colorId) {
        assertEquals(s.getColor(colorId), ((Button) s.findViewById(R.id.btnStart)).getCurrentTextColor());
    }
}
