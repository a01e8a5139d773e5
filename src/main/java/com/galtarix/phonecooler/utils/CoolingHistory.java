/*
 * Keeps cooling records as one JSON array string under a single key, so every addRecord reads the
 * whole array, appends one object and writes it all back. getHistory rebuilds CoolingRecord
 * objects in stored order, and read turns missing or unparsable text into an empty array.
 */
package com.galtarix.phonecooler.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.galtarix.phonecooler.model.CoolingRecord;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The cooling records, kept in SharedPreferences as a JSON array, oldest first.
 */
public class CoolingHistory {
    private static final String PREFS_NAME = "cooling_history";
    private static final String KEY_RECORDS = "records";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void addRecord(Context context, CoolingRecord record) {
        JSONArray records = read(context);
        try {
            records.put(new JSONObject().put("drop", record.getDrop()).put("time", record.getTimeMillis()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        prefs(context).edit().putString(KEY_RECORDS, records.toString()).apply();
    }

    public static ArrayList<CoolingRecord> getHistory(Context context) {
        JSONArray records = read(context);
        ArrayList<CoolingRecord> history = new ArrayList<>();
        for (int i = 0; i < records.length(); i++) {
            JSONObject record = records.optJSONObject(i);
            if (record != null) {
                // A missing field gives NaN for the drop and 0 for the time; entries that are not
                // objects are skipped by the null check.
                history.add(new CoolingRecord(record.optDouble("drop"), record.optLong("time")));
            }
        }
        return history;
    }

    /**
     * Returns true once the records are removed.
     */
    public static boolean clearHistory(Context context) {
        // commit writes synchronously and reports whether it succeeded, unlike the apply calls
        // used elsewhere.
        return prefs(context).edit().remove(KEY_RECORDS).commit();
    }

    private static JSONArray read(Context context) {
        try {
            return new JSONArray(prefs(context).getString(KEY_RECORDS, "[]"));
        } catch (JSONException e) {
            // Corrupt text reads as no history, and the next addRecord overwrites it with a fresh
            // array.
            return new JSONArray();
        }
    }
}
