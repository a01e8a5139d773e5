/*
 * Robolectric tests of the theme picker. They click colour swatches and check two things after
 * each click: the theme index stored in AppPrefs, and the colour of the toolbar preview. Swatches
 * 1 to 6 are free. For a non-VIP user, swatches 7 and 8 start VipActivity and leave the stored
 * theme unchanged. Once AppPrefs marks the user as VIP, swatches 7 and 8 are picked like the rest
 * and start nothing.
 */
package com.galtarix.phonecooler.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;

import com.galtarix.phonecooler.AppTestSupport;
import com.galtarix.phonecooler.R;
import com.galtarix.phonecooler.utils.AppPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThemeActivityTest {
    /**
     * SWATCHES and COLORS are read by the same 1-based number, so swatch n sits at index n - 1 and
     * previews color_theme_n.
     */
    private static final int[] SWATCHES = {R.id.imgColor1, R.id.imgColor2, R.id.imgColor3, R.id.imgColor4,
            R.id.imgColor5, R.id.imgColor6, R.id.imgColor7, R.id.imgColor8};
    private static final int[] COLORS = {R.color.color_theme_1, R.color.color_theme_2, R.color.color_theme_3,
            R.color.color_theme_4, R.color.color_theme_5, R.color.color_theme_6, R.color.color_theme_7, R.color.color_theme_8};

    private ThemeActivity activity;

    @Before
    public void setUp() {
        AppTestSupport.resetStatics();
    }

    /** Clicks swatch n (1..8) and checks the stored index and the preview's colour. */
    private void pickAndExpect(int n, int index) {
        activity.findViewById(SWATCHES[n - 1]).performClick();
        assertEquals(index, AppPrefs.getThemeIndex(activity));
        // The cast requires the preview's background to be a plain ColorDrawable; any other
        // drawable fails the test with a ClassCastException.
        ColorDrawable preview = (ColorDrawable) activity.findViewById(R.id.lnToolbarPreview).getBackground();
        // The preview is checked against the expected stored index, not the clicked swatch, so a
        // refused swatch 7 with index 2 must still show color_theme_2.
        assertEquals(activity.getColor(COLORS[index - 1]), preview.getColor());
    }

    @Test
    public void job20_swatchesOneToSixSavedAndPreviewed() {
        activity = Robolectric.buildActivity(ThemeActivity.class).setup().get();
        // Each of swatches 1 to 6 is free, so after clicking swatch n the stored index is n.
        for (int n : new int[]{3, 1, 2, 4, 5, 6}) pickAndExpect(n, n);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void vipGate_swatchesSevenAndEightOnlyForVip() {
        activity = Robolectric.buildActivity(ThemeActivity.class).setup().get();
        // Picking 2 first gives a known index that the refused clicks on 7 and 8 must leave in
        // place.
        pickAndExpect(2, 2);
        for (int n : new int[]{7, 8}) {
            pickAndExpect(n, 2);
            // getNextStartedActivity takes the intent off Robolectric's queue, so each pass sees
            // only its own click's intent, and a click that started nothing fails on next being
            // null.
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(VipActivity.class.getName(), next.getComponent().getClassName());
        }
        AppPrefs.setVip(activity, true);
        pickAndExpect(7, 7);
        pickAndExpect(8, 8);
        // Once VIP, neither click may start VipActivity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
