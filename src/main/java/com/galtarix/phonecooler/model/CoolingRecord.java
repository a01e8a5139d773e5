package com.galtarix.phonecooler.model;

import android.content.Context;
import android.text.format.DateFormat;

import java.util.Date;

/**
 * One cooling: the drop in °C and when it happened.
 */
public class CoolingRecord {
    private final double drop;
    private final long timeMillis;

    public CoolingRecord(double drop, long timeMillis) {
        this.drop = drop;
        this.timeMillis = timeMillis;
    }

    public double getDrop() {
        return drop;
    }

    public long getTimeMillis() {
        return timeMillis;
    }

    public String getDefaultUnitTemp() {
        return "-" + drop + "°C";
    }

    /**
     * The drop in °F: a difference, so only scaled by 1.8, truncated to one decimal.
     */
    public String getOtherUnitTemp() {
        return "-" + ((int) (1.8d * drop * 10.0d)) / 10.0d + "°F";
    }

    public String getTimeText(Context context) {
        Date date = new Date(timeMillis);
        return DateFormat.getDateFormat(context).format(date) + " " + DateFormat.getTimeFormat(context).format(date);
    }
}
