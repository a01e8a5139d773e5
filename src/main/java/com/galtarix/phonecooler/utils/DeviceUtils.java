package com.galtarix.phonecooler.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.BatteryManager;
import android.os.Build;
import android.util.DisplayMetrics;

import com.galtarix.phonecooler.model.DeviceKeys;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * RAM, CPU load, screen and battery figures of this device.
 */
public class DeviceUtils {
    private static final long BYTES_PER_MB = 1024 * 1024;
    // The previous /proc/stat sample, so each reading covers the time since the last one.
    private static long lastTotal;
    private static long lastIdle;

    private static ActivityManager.MemoryInfo memoryInfo(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info;
    }

    public static int getRamUsagePercent(Context context) {
        ActivityManager.MemoryInfo info = memoryInfo(context);
        if (info.totalMem <= 0) {
            return 0;
        }
        return (int) ((info.totalMem - info.availMem) * 100 / info.totalMem);
    }

    /**
     * The CPU load from /proc/stat since the previous call, 0 when it cannot be read.
     */
    public static int getCpuUsagePercent() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/stat"))) {
            String[] fields = reader.readLine().trim().split("\\s+");
            long total = 0;
            for (int i = 1; i < fields.length; i++) {
                total += Long.parseLong(fields[i]);
            }
            // idle plus iowait
            long idle = Long.parseLong(fields[4]) + Long.parseLong(fields[5]);
            long totalDiff = total - lastTotal;
            long idleDiff = idle - lastIdle;
            lastTotal = total;
            lastIdle = idle;
            if (totalDiff <= 0) {
                return 0;
            }
            return (int) ((totalDiff - idleDiff) * 100 / totalDiff);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * The manufacturer, or total or free RAM in MB as a plain number.
     */
    public static String getDeviceInfo(Context context, int key) {
        switch (key) {
            case DeviceKeys.DEVICE_MANUFACTURE:
                return Build.MANUFACTURER;
            case DeviceKeys.DEVICE_TOTAL_MEMORY:
                return String.valueOf(memoryInfo(context).totalMem / BYTES_PER_MB);
            case DeviceKeys.DEVICE_FREE_MEMORY:
                return String.valueOf(memoryInfo(context).availMem / BYTES_PER_MB);
            default:
                return "";
        }
    }

    public static String getScreenResolution(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        return metrics.widthPixels + " x " + metrics.heightPixels;
    }

    /**
     * The battery's full capacity in mAh, worked out from its charge counter and charge level.
     */
    public static String getCapacity(Context context) {
        BatteryManager batteryManager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        long chargeMicroAh = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER);
        int level = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        if (chargeMicroAh <= 0 || level <= 0) {
            return "-";
        }
        return (chargeMicroAh * 100 / level / 1000) + " mAh";
    }
}
