/*
 * Robolectric tests of the settings screen. One test clicks each row and checks the activity it
 * starts and the "id" extra. Another uses the unit dialog to switch to Fahrenheit. A third changes
 * the theme index and resumes the screen to check the toolbar colour, then checks that back and a
 * language-changed broadcast close it. Statics are reset before each test so the unit and theme
 * start the same way.
 */
package com.galtarix.phonecooler.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import com.galtarix.phonecooler.AppTestSupport;
import com.galtarix.phonecooler.R;
import com.galtarix.phonecooler.activity.tutorial.TutorialActivity;
import com.galtarix.phonecooler.utils.AppPrefs;
import com.galtarix.phonecooler.utils.CoolingState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    @Before
    public void setUp() {
        AppTestSupport.resetStatics();
    }

    private static ActivityController<SettingActivity> open() {
        return Robolectric.buildActivity(SettingActivity.class).setup();
    }

    @Test
    public void job18_settingsRowsOpenTheirScreens() {
        SettingActivity a = open().get();
        // row id, screen opened, its "id" extra (null: none)
        Object[][] rows = {{R.id.lnVip, VipActivity.class, null}, {R.id.lnRateUs, RateUsActivity.class, null},
                {R.id.lnAboutApp, TutorialActivity.class, true}, {R.id.ln_policy, PolicyActivity.class, true},
                {R.id.lnTermOfUse, PolicyActivity.class, false}, {R.id.lnOurApp, OurAppActivity.class, null},
                {R.id.lnColorApp, ThemeActivity.class, null}, {R.id.lnHistory, HistoryActivity.class, null},
                {R.id.ln_language, SelectLanguageActivity.class, null}};
        for (Object[] row : rows) {
            a.findViewById((Integer) row[0]).performClick();
            Intent next = shadowOf(a).getNextStartedActivity();
            assertEquals(((Class<?>) row[1]).getName(), next.getComponent().getClassName());
            // An intent without extras compares as null, so rows with no extra pass whether the
            // bundle is missing or lacks "id".
            assertEquals(row[2], next.getExtras() == null ? null : next.getExtras().get("id"));
        }
        a.findViewById(R.id.lnShareApp).performClick();
        // Share goes through a chooser, so only the action is checked.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(a).getNextStartedActivity().getAction());
    }

    @Test
    public void unitDialog_savesFahrenheitAndKeepsSettingsOpen() {
        SettingActivity a = open().get();
        a.findViewById(R.id.ln_unit).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // The second radio option is Fahrenheit; saving closes the dialog and updates the unit
        // label while the settings screen stays open.
        d.findViewById(R.id.rb_2).performClick();
        d.findViewById(R.id.tv_save).performClick();
        assertFalse(CoolingState.isCelsius(a));
        assertEquals("°F", ((TextView) a.findViewById(R.id.tv_temp_unit)).getText().toString());
        assertFalse(d.isShowing());
        assertFalse(a.isFinishing());
    }

    @Test
    public void resumeReappliesTheme_backAndLanguageChangeClose() {
        ActivityController<SettingActivity> c = open();
        SettingActivity a = c.get();
        AppPrefs.setThemeIndex(a, 4);
        // The theme is changed while the screen is running, so only the pause and resume can apply
        // colour 4 to the toolbar.
        c.pause().resume();
        int color = ((ColorDrawable) a.findViewById(R.id.toolbar).getBackground()).getColor();
        assertEquals(a.getColor(R.color.color_theme_4), color);
        a.onBackPressed();
        assertTrue(a.isFinishing());

        SettingActivity b = open().get();
        b.sendBroadcast(new Intent("action_language_changed"));
        // Gives the looper time to deliver the broadcast to the screen's receiver before finishing
        // is checked.
        AppTestSupport.idle(100);
        assertTrue(b.isFinishing());
    }
}
