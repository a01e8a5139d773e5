package com.galtarix.phonecooler.model;

/**
 * An installed app offered for cooling. Every candidate starts checked.
 */
public class AppItem {
    private final String packageName;
    private boolean checked = true;

    public AppItem(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
