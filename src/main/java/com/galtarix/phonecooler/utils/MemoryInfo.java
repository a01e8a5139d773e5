package com.galtarix.phonecooler.utils;

import android.os.Environment;
import android.os.StatFs;

import java.util.Locale;

/**
 * The size of the data partition, both figures in GB.
 */
public class MemoryInfo {
    private static final double BYTES_PER_GB = 1024.0 * 1024 * 1024;

    public static String getTotalInternalStorage() {
        return formatGb(new StatFs(Environment.getDataDirectory().getPath()).getTotalBytes());
    }

    public static String getAvailableInternalStorage() {
        return formatGb(new StatFs(Environment.getDataDirectory().getPath()).getAvailableBytes());
    }

    private static String formatGb(long bytes) {
        // A dot as the decimal mark whatever the locale: DeviceInfoActivity keeps digits and dots.
        return String.format(Locale.US, "%.2f GB", bytes / BYTES_PER_GB);
    }
}
