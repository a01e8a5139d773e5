/*
 * Checks that the device information screen fills its fields from platform data. The test fakes
 * the activity manager's memory figures and the data directory's file-system stats, then starts
 * the screen with a temperature string in the "cpu_temp" extra. It waits until the brand field has
 * text and compares every field with the exact formatted string it expects. Shared static state is
 * reset before each test so nothing leaks in from an earlier Application.
 */
package com.galtarix.phonecooler.activity;

import static com.galtarix.phonecooler.activity.ScanningActivityTest.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.widget.TextView;

import com.galtarix.phonecooler.AppTestSupport;
import com.galtarix.phonecooler.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoActivityTest {
    /**
     * Kept as a long so that 4000 * MB is computed in long arithmetic: 4000 × 1,048,576 =
     * 4,194,304,000, which is above the int maximum of 2,147,483,647.
     */
    private static final long MB = 1024 * 1024;

    @Before
    public void setUp() {
        AppTestSupport.resetStatics();
    }

    private static String text(DeviceInfoActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    // Job 17, with the RAM and storage percentages (free / total, truncated).
    @Test
    public void job17_deviceInfoShowsDeviceFigures() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Free memory is 1500 of 4000 MB, and 1500 / 4000 = 0.375, which is truncated to the 37
        // expected in "1500MB (37%)".
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 4000 * MB;
        memory.availMem = 1500 * MB;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        // 4 KB blocks: 32 GB in total, 8 GB available
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 8 * 1024 * 1024, 2 * 1024 * 1024, 2 * 1024 * 1024);
        Intent intent = new Intent(context, DeviceInfoActivity.class).putExtra("cpu_temp", "36.5°C");
        // setup() drives the activity through create, start and resume, so its views exist before
        // they are read.
        DeviceInfoActivity activity = Robolectric.buildActivity(DeviceInfoActivity.class, intent).setup().get();
        // waitFor comes from ScanningActivityTest and holds the test until the brand field is
        // non-empty, so the assertions below never read fields that have not been filled yet.
        waitFor(() -> !text(activity, R.id.tvBrandTop).isEmpty());
        assertEquals(Build.MANUFACTURER, text(activity, R.id.tvBrandTop));
        assertEquals(Build.MODEL, text(activity, R.id.tvDeviceName));
        assertEquals("36.5°C", text(activity, R.id.tvCPUTemp));
        DisplayMetrics metrics = new DisplayMetrics();
        // The expected resolution comes from the real metrics of the same display, so this check
        // holds for whatever screen size the test environment sets up.
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        assertEquals(metrics.widthPixels + " x " + metrics.heightPixels, text(activity, R.id.tvScreenResolution));
        assertEquals("4000MB", text(activity, R.id.tvTotalRAM));
        assertEquals("1500MB (37%)", text(activity, R.id.tvAvailableRAM));
        // 8 GB free out of 32 GB gives 25%, and sizes are expected with two decimals and a GB
        // suffix.
        assertEquals("32.00 GB", text(activity, R.id.tvInternalStorage));
        assertEquals("8.00 GB (25%)", text(activity, R.id.tvAvailableStorage));
    }
}
