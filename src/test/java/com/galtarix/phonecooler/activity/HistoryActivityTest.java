/*
 * Tests the cooling history screen against two records stored before each test: a 1.0 drop from an
 * hour ago and a 2.0 drop from now. One test reads the list rows through the adapter, including
 * after the temperature unit changes. The other deletes the history through the menu and confirm
 * dialog, then checks both the open screen and a freshly built one.
 */
package com.galtarix.phonecooler.activity;

import static com.galtarix.phonecooler.AppTestSupport.idle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galtarix.phonecooler.AppTestSupport;
import com.galtarix.phonecooler.R;
import com.galtarix.phonecooler.model.CoolingRecord;
import com.galtarix.phonecooler.utils.CoolingHistory;
import com.galtarix.phonecooler.utils.CoolingState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {
    /**
     * The same application context is used to seed the records, change the unit and read the
     * stored history back.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppTestSupport.resetStatics();
        // One timestamp is shared so that the order is fixed: the 1.0 record is 3,600,000 ms (one
        // hour) older than the 2.0 record, so the 2.0 record must come first in the list.
        long now = System.currentTimeMillis();
        CoolingHistory.addRecord(context, new CoolingRecord(1.0, now - 3_600_000));
        CoolingHistory.addRecord(context, new CoolingRecord(2.0, now));
    }

    private static HistoryActivity history() {
        return Robolectric.buildActivity(HistoryActivity.class).setup().get();
    }

    private static String rowText(ListView list, int position, int id) {
        // Each row view is built straight from the adapter with no recycled view, so a row can be
        // read without any layout pass.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    // Job 15: newest first, the drop in the chosen unit and a time.
    @Test
    public void job15_historyListsNewestFirst() {
        ListView list = history().findViewById(R.id.lvHistory);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("-2.0°C", rowText(list, 0, R.id.tvTemp));
        assertEquals("-1.0°C", rowText(list, 1, R.id.tvTemp));
        assertFalse(rowText(list, 0, R.id.tvTime).isEmpty());
        // The unit is switched after the list was built, and the row is rebuilt afterwards. A 2.0
        // °C drop becomes 2.0 × 9/5 = 3.6 °F, with no +32 offset because it is a difference.
        CoolingState.setCelsius(context, false);
        assertEquals("-3.6°F", rowText(list, 0, R.id.tvTemp));
    }

    // Delete menu -> confirm -> history cleared and the empty view shown; a new screen stays empty.
    @Test
    public void deleteClearsHistoryAndShowsEmptyView() {
        HistoryActivity activity = history();
        // With two records stored, the empty placeholder starts hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.rlEmpty).getVisibility());
        shadowOf(activity).clickMenuItem(R.id.action_delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // idle(0) runs the tasks already queued on the main looper without moving the clock, so
        // the work that follows the delete has finished before the checks.
        idle(0);
        assertTrue(CoolingHistory.getHistory(context).isEmpty());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rlEmpty).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.lvHistory).getVisibility());
        // A new screen must also show the empty view, which proves the stored history was deleted
        // and not just the list on screen.
        assertEquals(View.VISIBLE, history().findViewById(R.id.rlEmpty).getVisibility());
    }
}
