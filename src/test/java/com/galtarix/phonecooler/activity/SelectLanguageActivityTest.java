/*
 * Robolectric tests of the language picker. pickAndBack opens the screen, lays out its ten-row
 * list, checks that exactly one row is selected and that it matches the saved label, optionally
 * taps one row, then presses back. A changed language is expected to be saved, applied as the
 * locale, announced by broadcast and followed by a restart through the splash screen with a locale
 * flag. Pressing back without a change only closes the screen.
 */
package com.galtarix.phonecooler.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galtarix.phonecooler.AppTestSupport;
import com.galtarix.phonecooler.R;
import com.galtarix.phonecooler.utils.AppPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SelectLanguageActivityTest {
    @Before
    public void setUp() {
        AppTestSupport.resetStatics();
    }

    /** Opens the screen with its list laid out, taps row {@code pick} (none if -1) and goes back. */
    private static SelectLanguageActivity pickAndBack(int pick) {
        SelectLanguageActivity a = Robolectric.buildActivity(SelectLanguageActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.rvNation);
        // A 10 000-pixel-tall exact layout makes all ten rows bind, so every radio button can be
        // read.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 10000);
        assertEquals(10, rv.getAdapter().getItemCount());
        int checked = 0;
        for (int i = 0; i < 10; i++) {
            View row = rv.findViewHolderForAdapterPosition(i).itemView;
            if (((RadioButton) row.findViewById(R.id.nation_rb)).isChecked()) {
                checked++;
                // The one checked row's name must equal the saved language label.
                assertEquals(AppPrefs.getLanguage(a), ((TextView) row.findViewById(R.id.nation_name)).getText().toString());
            }
        }
        assertEquals(1, checked);
        // -1 skips the tap, so back runs with the language unchanged.
        if (pick >= 0) rv.findViewHolderForAdapterPosition(pick).itemView.findViewById(R.id.ln_nation).performClick();
        // Back, not the tap, applies the choice, so the assertions read the state after it.
        a.onBackPressed();
        return a;
    }

    @Test
    public void job19_newLanguageSavedBroadcastAndSplashRestart() {
        SelectLanguageActivity a = pickAndBack(1);
        // Row 1 is Spanish, so the saved label becomes the es string and the locale becomes es.
        assertEquals(a.getString(R.string.es), AppPrefs.getLanguage(a));
        assertEquals("es", a.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "action_language_changed".equals(i.getAction())));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("intent_set_locale", false));
        assertTrue(a.isFinishing());
    }

    @Test
    public void languageLabelToLocaleMapping_andNoChangeJustCloses() {
        // Indexed by row position, so codes[i] is the locale that row i must produce.
        String[] codes = {"en", "es", "pt", "de", "fr", "ru", "zh", "ja", "hi", "vi"};
        // Preferences persist between passes, so each pick differs from the label saved by the
        // pass before and counts as a change that restarts through the splash screen; row 1 is
        // covered by the test above.
        for (int i : new int[]{6, 2, 3, 4, 5, 7, 8, 9, 0}) {
            SelectLanguageActivity a = pickAndBack(i);
            assertEquals(codes[i], a.getResources().getConfiguration().getLocales().get(0).getLanguage());
            assertEquals(SplashActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }
        // With no tap the screen only finishes and starts nothing.
        SelectLanguageActivity a = pickAndBack(-1);
        assertTrue(a.isFinishing());
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
