package com.galtarix.phonecooler.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Arrays;
import java.util.Random;

/**
 * Temperatures in °C: the CPU reading from the thermal zones, the dashboard's simulated readings
 * and the drop that one cooling takes off.
 */
public class CpuTemperatureReader {
    // The dashboard graph spans 28..38 °C: safe readings stay in its lower part, hot ones in its upper.
    private static final double SAFE_MIN = 29.0;
    private static final double SAFE_MAX = 33.0;
    private static final double HOT_MIN = 34.0;
    private static final double HOT_MAX = 37.5;
    private static final double MAX_STEP = 0.5;
    private static final Random random = new Random();

    public static double simulateSafeTemperature(double last) {
        return nextReading(last, SAFE_MIN, SAFE_MAX);
    }

    public static double simulateHotTemperature(double last) {
        return nextReading(last, HOT_MIN, HOT_MAX);
    }

    private static double nextReading(double last, double min, double max) {
        double next = last + (random.nextDouble() * 2 - 1) * MAX_STEP;
        return roundOneDecimal(Math.max(min, Math.min(max, next)));
    }

    public static double toFahrenheit(double celsius) {
        return roundOneDecimal(celsius * 1.8 + 32);
    }

    /**
     * The first readable thermal zone, preferring one whose type names the CPU; the fallback when
     * none can be read.
     */
    public static double getCpuTemperature(double fallback) {
        File[] zones = new File("/sys/class/thermal").listFiles((dir, name) -> name.startsWith("thermal_zone"));
        if (zones == null) {
            return fallback;
        }
        Arrays.sort(zones, (a, b) -> Boolean.compare(!isCpuZone(a), !isCpuZone(b)));
        for (File zone : zones) {
            String text = readLine(new File(zone, "temp"));
            try {
                double value = Double.parseDouble(text);
                // Most kernels report millidegrees.
                double celsius = value > 1000 ? value / 1000 : value;
                if (celsius > 0) {
                    return roundOneDecimal(celsius);
                }
            } catch (Exception ignored) {
            }
        }
        return fallback;
    }

    /**
     * A random 1.0 to 5.0 degrees, to one decimal.
     */
    public static double getTemperatureDrop() {
        return roundOneDecimal(1.0 + random.nextDouble() * 4.0);
    }

    private static boolean isCpuZone(File zone) {
        String type = readLine(new File(zone, "type"));
        return type != null && type.toLowerCase().contains("cpu");
    }

    private static String readLine(File file) {
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line = reader.readLine();
            return line == null ? null : line.trim();
        } catch (Exception e) {
            return null;
        }
    }

    private static double roundOneDecimal(double value) {
        return Math.round(value * 10) / 10.0;
    }
}
