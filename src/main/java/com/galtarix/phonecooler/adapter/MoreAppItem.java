/*
 * Holds one promoted app's display and launch data as plain fields with getters and setters. Unset
 * strings stay null and launchable stays false.
 */
package com.galtarix.phonecooler.adapter;

public class MoreAppItem {
    private String title;
    private String iconUrl;
    private String packageName;
    private String id;
    /**
     * In MoreAppsAdapter this decides whether a tap opens packageName or only shows the title in a
     * toast.
     */
    private boolean launchable;
    /**
     * Shown as text in the install badge of each row.
     */
    private String stateInstall;

    public String getId() {
        return id;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getTitle() {
        return title;
    }

    public boolean isLaunchable() { return launchable; }

    public void setLaunchable(boolean launchable) { this.launchable = launchable; }

    public void setId(String id) {this.id = id; }

    public void setPackageName(String packageName) {this.packageName = packageName; }

    public void setIconUrl(String iconUrl) { this.iconUrl = iconUrl; }

    public void setTitle(String title) {this.title = title; }

    public String getStateInstall() { return stateInstall; }

    public void setStateInstall(String stateInstall) { this.stateInstall = stateInstall; }

    // The value is not stored.
    public void setPosition(int position) {}
}
