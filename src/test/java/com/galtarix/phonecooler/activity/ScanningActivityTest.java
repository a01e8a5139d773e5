/*
 * Robolectric tests of the app scan and cool-down screen, whose work runs on AsyncTask threads
 * while the test drives the main looper. waitFor and settle interleave looper idling with real
 * sleeps until a condition holds, so background results can post back. Fake packages are installed
 * through the shadow package manager before each scan, and then the list rows, the killed package,
 * the history record and the intent that opens the result screen are checked. The order matters:
 * install first, then scan, then lay out the list before reading rows.
 */
package com.galtarix.phonecooler.activity;

import static com.galtarix.phonecooler.AppTestSupport.idle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class ScanningActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppTestSupport.resetStatics();
    }

    /** Runs the main looper while background AsyncTasks work, until the condition holds (max ~10 s). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Each pass advances the looper 100 ms and sleeps 25 ms of real time so pool threads can
        // progress; 400 passes cap the wait at about 400 × 125 ms ≈ 50 s of looper time and 10 s
        // of real sleep.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            idle(100);
            Thread.sleep(25);
        }
        // Checks once more after the loop, so running out of passes fails with "timed out" instead
        // of returning silently.
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Waits until no AsyncTask runs and the main looper has nothing due. */
    static void settle() throws InterruptedException {
        // The cast exposes getActiveCount; settling needs both an empty pool and an idle main
        // looper, because a finishing task posts its result to the looper.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        waitFor(() -> pool.getActiveCount() == 0 && shadowOf(android.os.Looper.getMainLooper()).isIdle());
    }

    private void install(String pkg, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        // Flags 0 marks a user app that the scan may offer; FLAG_SYSTEM marks a system app that it
        // must skip.
        info.applicationInfo.flags = flags;
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    private ScanningActivity scan() {
        Intent intent = new Intent(context, ScanningActivity.class).putExtra("temperature", "36.5°C")
                .putExtra("cpu_percent", 40).putExtra("ram_percent", 60);
        return Robolectric.buildActivity(ScanningActivity.class, intent).setup().get();
    }

    private RecyclerView scannedList() throws InterruptedException {
        install("com.example.a", 0);
        install("com.example.b", 0);
        install("com.example.sys", ApplicationInfo.FLAG_SYSTEM);
        // Installs entry 2 of package_not_kill as an ordinary user app, so its absence from the
        // list can only come from that exclusion array.
        install(context.getResources().getStringArray(R.array.package_not_kill)[2], 0);
        ScanningActivity activity = scan();
        waitFor(() -> activity.findViewById(R.id.vScanResult).getVisibility() == View.VISIBLE);
        assertEquals("100%", ((TextView) activity.findViewById(R.id.tvScanPercent)).getText().toString());
        RecyclerView list = activity.findViewById(R.id.rv_apps);
        // Without a measure and layout the RecyclerView creates no view holders, and
        // findViewHolderForAdapterPosition would return null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    private View row(RecyclerView list, int position, int id) {
        // Only works for positions that the 1000×2000 layout has bound; other positions give null
        // and a NullPointerException.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    // Job 12; also the exclusions: system apps, package_not_kill and this app are not offered.
    @Test
    public void job12_scanListsNonSystemApps() throws Exception {
        RecyclerView list = scannedList();
        Set<String> names = new HashSet<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(((TextView) row(list, i, R.id.tvAppName)).getText().toString());
            // Every offered app starts checked.
            assertTrue(((CheckBox) row(list, i, R.id.cbKill)).isChecked());
        }
        // Only the two plain user apps remain, which shows the system app, the excluded package
        // and the app itself are all left out.
        assertEquals(Set.of("com.example.a", "com.example.b"), names);
    }

    // Job 13: only the checked app is killed; one record; cooled; a single result screen with the drop.
    @Test
    public void job13_coolDownKillsCheckedAppsAndOpensResult() throws Exception {
        RecyclerView list = scannedList();
        ScanningActivity activity = (ScanningActivity) list.getContext();
        String first = ((TextView) row(list, 0, R.id.tvAppName)).getText().toString();
        // Unchecks the second app, so only the first should be killed.
        row(list, 1, R.id.cbKill).performClick();
        // Rebinding row 0's holder to item 1 mimics a recycled view; the assertions below still
        // expect only the first app killed, so checked flags must follow items, not the reused
        // checkbox.
        list.getAdapter().bindViewHolder(list.findViewHolderForAdapterPosition(0), 1); // a recycled row
        activity.findViewById(R.id.btnCoolDown).performClick();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Waits for the first kill, then settles so any further kills, the history write and the
        // start of the result screen finish before the checks.
        waitFor(() -> shadowOf(am).getBackgroundPackage() != null);
        settle();
        // The shadow keeps the last package passed to killBackgroundProcesses, so equality with
        // the first row means the unchecked second app was not killed after it.
        assertEquals(first, shadowOf(am).getBackgroundPackage());
        assertEquals(1, CoolingHistory.getHistory(context).size());
        assertTrue(CoolingState.isCooledDown(context));
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(ResultCoolerActivity.class.getName(), result.getComponent().getClassName());
        assertTrue(result.getDoubleExtra(ResultCoolerActivity.EXTRA_DROPPED, 0) > 0);
        assertEquals("36.5°C", result.getStringExtra("temperature"));
        // A second pop returns null only if the result screen was started exactly once.
        assertNull("result screen opened twice", shadowOf(activity).getNextStartedActivity());
    }

    // Nothing to offer, or already cooled: straight to the result, without a new record.
    @Test
    public void scanGoesToResultWhenNothingToCoolOrAlreadyCooled() throws Exception {
        // The first pass installs nothing, so there is nothing to offer; the second installs an
        // app but marks the phone already cooled.
        for (boolean cooled : new boolean[] {false, true}) {
            if (cooled) {
                install("com.example.a", 0);
                CoolingState.setCooledDown(context);
            }
            ScanningActivity activity = scan();
            waitFor(activity::isFinishing);
            Intent result = shadowOf(activity).getNextStartedActivity();
            assertEquals(ResultCoolerActivity.class.getName(), result.getComponent().getClassName());
            // The drop is nonzero when the phone was not cooled before and zero on the
            // already-cooled pass.
            assertEquals(cooled, result.getDoubleExtra(ResultCoolerActivity.EXTRA_DROPPED, 0) == 0);
        }
        // Over both passes exactly one history record exists; preferences persist between the
        // passes because the reset runs only before the test.
        assertEquals(1, CoolingHistory.getHistory(context).size());
    }

    @Test
    public void backDuringScanWarnsAndOkLeaves() {
        // An executor that drops every task keeps the scan in progress for good, which is the
        // state where back must warn.
        ShadowPausedAsyncTask.overrideExecutor(task -> { }); // the scan stays in progress
        ScanningActivity activity = scan();
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets the finish posted by the positive button run before it is checked.
        idle(0);
        assertTrue(activity.isFinishing());
    }
}
